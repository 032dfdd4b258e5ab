/*
 * Adds no members to Transformation; HelmertTransformation implements it alongside TransformBase.
 */
package com.bratania.geodesy;

public interface ExtendedTransformation extends Transformation {
}

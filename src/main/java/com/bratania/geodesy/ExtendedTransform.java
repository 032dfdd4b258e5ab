/*
 * Marker interface that adds no members to NamedTransform.
 */
package com.bratania.geodesy;

public interface ExtendedTransform extends NamedTransform {
	
}

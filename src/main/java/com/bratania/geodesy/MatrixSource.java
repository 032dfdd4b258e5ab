/*
 * Contract for objects that accept a grid Domain and report whether it was taken.
 */
package com.bratania.geodesy;

public interface MatrixSource {
	public boolean setSource(Domain domain);
}

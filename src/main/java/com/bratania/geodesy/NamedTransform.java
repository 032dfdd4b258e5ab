/*
 * Adds a kind, code-keyed name lookup and a support check to Transformation2.
 */
package com.bratania.geodesy;

public interface NamedTransform extends Transformation2 {
	public SystemId getKind();
	public String getNameByCode(int code);
	public void setNameByCode(int code, String name);
	public boolean isSupported();
}

/*
 * Name resolution and lookup-or-create services, used by MolodenskyTransform for name
 * normalisation.
 */
package com.bratania.geodesy;

public interface TransformResolver {
	public String resolveName(String name);
	public Transformation findOrCreate(String name);
	public Transformation createTemporary(TransformType type, String source);
}

/*
 * Creates a named transform for each TransformList entry not yet in the registry, passing the
 * entry code as the override name and asking for persistence.
 */
package com.bratania.geodesy;

public class TransformRegistrar {

	public static void registerAll(TransformRegistry registry) {
		try
		{
			TransformList.TransformEntry transf;
			
			for (int i = 0, cnt = TransformList.transforms.length; i < cnt; i++)
			{
				transf = TransformList.transforms[i];
				if (registry.contains(transf.code)) continue;
				String ovrName = transf.code;
				boolean persist = true;
				registry.createNamed(transf.method, transf.displayName, persist, ovrName);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

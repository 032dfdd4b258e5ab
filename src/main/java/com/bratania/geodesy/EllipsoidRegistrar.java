/*
 * Registers each EllipsoidList entry whose code is not yet in the registry. Display names starting
 * with WGS or GRS are created non-editable and all others editable, and the prefix test is
 * case-sensitive.
 */
package com.bratania.geodesy;

public class EllipsoidRegistrar {
	
	public static void registerAll(RecordRegistryImpl registry) {
		try
		{
			EllipsoidList.EllipsoidEntry ell;
			
			for (int i = 0, cnt = EllipsoidList.ellipsoids.length; i < cnt; i++)
			{
				ell = EllipsoidList.ellipsoids[i];
				if (registry.contains(ell.code)) continue;
				boolean editable = true;
				if (ell.displayName.startsWith("WGS")) editable = false;
				if (ell.displayName.startsWith("GRS")) editable = false;
				registry.create(ell.displayName, editable, ell.code);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

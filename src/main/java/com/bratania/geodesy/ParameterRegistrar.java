/*
 * Creates a user system for each CoordinateSystemList entry whose code the registry lacks; an
 * exception stops the loop and is only printed.
 */
package com.bratania.geodesy;

public class ParameterRegistrar {
	public static void registerAll(SystemRegistry registry) {
		try
		{
			CoordinateSystemList.CoordinateSystemEntry sys;
			
			for (int i = 0, cnt = CoordinateSystemList.systems.length; i < cnt; i++)
			{
				sys = CoordinateSystemList.systems[i];
				if (registry.hasSystem(sys.code)) continue;
				registry.createUserSystem(sys.resource, sys.displayName, true, sys.code);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

/*
 * Creates a reference frame for each DatumList entry the provider does not already have, setting
 * the frame's five linked names between suspend() and resume(true).
 */
package com.bratania.geodesy;

public final class DatumRegistrar {

	public static void registerAll(SystemProviderImpl provider) {
		// An exception stops the loop at the failing entry, while frames created before it remain,
		// and the stack trace is only printed.
		try
		{
			for (int i = 0, cnt = DatumList.datums.length; i < cnt; i++)
			{
				DatumList.DatumEntry item = DatumList.datums[i];
				if (provider.hasFrame(item.datumCode)) continue;
				ReferenceFrame frame = provider.createFrame(item.displayName, true, item.datumCode);
				if (frame == null) continue;
				frame.suspend();
				frame.setDatumName(item.ellipsoidCode);
				frame.setTransformName(item.transformCode);
				frame.setProjectionName(item.projectionCode);
				frame.setGeoidName(item.geoidCode);
				frame.setCscName(item.cscCode);
				frame.resume(true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

/*
 * Lists the application ids with their numeric codes and the names and flags each reports. Both
 * constants return the same platform, product and folder names, and only APP_ID_BRATANIA counts as
 * a full version.
 */
package com.bratania.base;

public enum AppId
{
	APP_ID_UNKNOWN (-1),
	APP_ID_BRATANIA (3);

	private static class Holder
	{
		private static int value;
	}

	private final int id;
	AppId(int id)
	{
		this.id = id;
		Holder.value = id + 1;
	}

	public String getPlatformName()
	{
		switch (this)
		{
		case APP_ID_BRATANIA: return "Android_Bratania";

		default: return "Android_Bratania";
		}
	}

	public String getProductName()
	{
		switch (this)
		{
		case APP_ID_BRATANIA: return "Cube";

		default: return "Cube";
		}
	}

	public boolean isFullVersion()
	{
		switch (this)
		{
		case APP_ID_BRATANIA: return true;

		default: return false;
		}
	}

	/** No South-branded app id exists in this build. */
	public boolean isSouth()
	{
		return false;
	}

	public String getFolderPrefix()
	{
		return "BrataniaCube/"; // Always use same folder name.
	}
}

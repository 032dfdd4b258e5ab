package com.bratania.geodesy;

public interface Transformation2 {
	public String getSourceName();
	public boolean setSourceName(String name);
	public void suspend();
	/**
	 * resume(true) commits changes made while suspended; false only lifts the suspension.
	 */
	public boolean resume(boolean commit);
	public String getTargetName();
	public boolean setTargetName(String targetName);
	public String normalizeName(String name);
}

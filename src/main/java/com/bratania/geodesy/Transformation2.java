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
	/**
	 * Record access for the database: clear empties the names, setUid and setName set them
	 * without saving, and setModified marks whether the record differs from its stored row.
	 */
	public void clear();
	public void setUid(String uid);
	public void setName(String name);
	public void setModified(boolean modified);
}

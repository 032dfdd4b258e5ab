/*
 * Shared base for database-backed transforms. It keeps the id code (-1 until set), the source and
 * target names, the suspend flag, and weak references to the owning context and its SQL cache.
 * setSourceName, setTargetName and resume(true) call the subclass's save(), while clear, setUid
 * and setName change names without saving.
 */
package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

public abstract class TransformBase implements Transformation2 {
	protected WeakReference<GeodesyContext> owner;
	protected WeakReference<SqlDatabase> cache;
	protected boolean suspended;
	protected int code;
	protected String sourceName;
	protected String targetName;
	protected boolean modified;
	public TransformBase(GeodesyContext owner) {
		this.owner = new WeakReference<GeodesyContext>(owner);
		this.cache = new WeakReference<SqlDatabase>(owner.getCache());
		this.suspended = false;
		this.code = -1;
		this.sourceName = "SYSTEM.NONE";
		this.targetName = this.sourceName;
	}
	public int getCode() {
		return this.code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	@Override
	public void suspend() {
		this.suspended = true;
	}
	@Override
	public boolean resume(boolean commit) {
		boolean res;
		this.suspended = false;
		// resume(false) only lifts the suspension; edits made while suspended stay unsaved until a
		// later save.
		if (commit) res = this.save();
		else res = true;
		return res;
	}
	@Override
	public String getSourceName() {
		return this.sourceName;
	}
	@Override
	public boolean setSourceName(String name) {
		// Succeeds only while the current source name passes isNoneOrEmpty, so a named transform
		// keeps its name. The new name is trimmed and rejected if that leaves it none or empty,
		// and a null name throws NullPointerException.
		if (!StringChecks.isNoneOrEmpty(this.sourceName)) return false;
		this.sourceName = name.trim();
		if (StringChecks.isNoneOrEmpty(this.sourceName)) return false;
		return this.save();		
	}
	@Override
	public String getTargetName() {
		return this.targetName;
	}
	@Override
	public boolean setTargetName(String name) {
		if (this.isUnset()) return false;
		// A name equal to the current one ignoring case is stored exactly as given; any other name
		// goes through normalizeName first. Unset transforms refuse the change.
		if (this.getTargetName().compareToIgnoreCase(name) == 0)
		{ this.targetName = name; }
		else
		{ this.targetName = this.normalizeName(name); }
		return this.save();
	}
	public boolean isUnset() {
		if (StringChecks.isNoneOrEmpty(this.sourceName)) return true;
		return StringChecks.isTemporaryName(this.sourceName);
	}
	@Override
	public void clear() {
		this.sourceName = "SYSTEM.NONE";
		this.targetName = this.sourceName;
	}
	@Override
	public void setUid(String uid) {
		this.sourceName = uid;
	}
	@Override
	public void setName(String name) {
		this.targetName = name;
	}
	@Override
	public void setModified(boolean modified) {
		this.modified = modified;
	}
	protected abstract boolean loadByCode(int code);
	protected abstract boolean computeParams(boolean bool);
	protected abstract boolean save();
}

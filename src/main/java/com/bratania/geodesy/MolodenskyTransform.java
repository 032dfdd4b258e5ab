/*
 * Standard Molodensky transformation whose settings live in a TransformSettings record stored
 * through TransformDao. loadByCode finds the uid for a database id and then loads the stored shift
 * settings. setParams keeps a copy and saves it, and save() does nothing while suspended or while
 * the source name is unset or temporary. The registry and both ellipsoids are held through weak
 * references.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.TransformDao;
import com.bratania.format.Vector3;

import java.lang.ref.WeakReference;

public class MolodenskyTransform extends TransformBase implements MolodenskyHandle {
	private WeakReference<TransformResolver> registry;
	protected TransformSettings params;
	protected WeakReference<Ellipsoid> primaryRef;
	protected WeakReference<Ellipsoid> secondaryRef;
	
	public MolodenskyTransform(GeodesyContext context) {
		super(context);
		this.registry = new WeakReference<TransformResolver>(context.getTransforms());
		this.params = new TransformSettings();
		this.primaryRef = null;
		this.secondaryRef = null;
	}
	@Override
	protected boolean loadByCode(int code) {
		this.code = code;
		this.sourceName = TransformDao.findUidById(cache.get(), this.code);
		// Fails when the id yields no usable uid, before any settings are read.
		if (StringChecks.isNoneOrEmpty(this.sourceName)) return false;
		return computeParams(true);
	}
	@Override
	protected boolean computeParams(boolean bool) {
		// Unset or temporary transforms skip the load, keep their current settings and still
		// return true.
		if (isUnset()) return true;
		this.params = TransformDao.loadShiftParams(cache.get(), this.code);
		return true;
	}
	@Override
	protected boolean save() {
		if (this.suspended) return true;
		if (this.isUnset()) return true;
		return TransformDao.saveShiftParams(this.cache.get(), this);
	}
	@Override
	public String normalizeName(String name) {
		// If the weakly held registry has been collected, get() returns null and this call throws
		// NullPointerException.
		return this.registry.get().resolveName(name);
	}
	@Override
	public boolean loadParameters() {
		this.primaryRef = null;
		this.secondaryRef = null;
		// Drops both ellipsoids and installs neutral settings (zero translation and rotation,
		// scale 1.0, mode 0), then saves them through setParams.
		TransformSettings params = new TransformSettings();
		this.getSourceName();
		params.valid = true;
		params.translation = new Vector3(0,0,0);
		params.rotation = new Vector3(0,0,0);
		params.scale = 1.0;
		params.mode = 0;
		return this.setParams(params);
	}
	@Override
	public TransformType getType() {
		return TransformType.rs_transf_StandardMolodensky;
	}
	@Override
	public Ellipsoid getPrimary() {
		if (this.primaryRef == null) return null;
		return this.primaryRef.get();
	}
	@Override
	public boolean setPrimary(Ellipsoid ellipsoid) {
		if (ellipsoid == null) this.primaryRef = null;
		else this.primaryRef = new WeakReference<Ellipsoid>(ellipsoid);
		return true;
	}
	@Override
	public boolean setSecondary(Ellipsoid ellipsoid) {
		if (ellipsoid == null) this.secondaryRef = null;
		else this.secondaryRef = new WeakReference<Ellipsoid>(ellipsoid);
		return true;
	}
	public TransformSettings getParams() {
		return this.params.copy();
	}
	public boolean setParams(TransformSettings params) {
		this.params = params.copy();
		return this.save();
	}
}

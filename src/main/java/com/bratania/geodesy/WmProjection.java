/*
 * Binds a Web Mercator projection to its stored record even though its parameter object carries no
 * values. Loading by code resolves the uid and calls loadWmParams, and reset or setParams trigger
 * save, so writes take the same path as for the other projection kinds.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

/**
 * Linkage class for Web Mercator (WM) projection
 */
public class WmProjection extends TransformBase implements WmProjectionInterface {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected WmParams params;

    public WmProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        ellipsoid = null;
        params = new WmParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    @Override
    protected boolean loadByCode(int vcode) {
        // The code stays set even when no uid is found and false is returned.
        code = vcode;
        sourceName = ProjectionDao.findUidById(database.get(), code);
        if (StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    @Override
    protected boolean computeParams(boolean vforce) {
        // vforce is not consulted; an unset object loads nothing and still succeeds.
        if (isUnset()) {
            return true;
        }
        params = ProjectionDao.loadWmParams(database.get(), code);
        return true;
    }

    @Override
    protected boolean save() {
        // A suspended or unset object reports success without writing anything.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveWmParams(database.get(), this);
    }

    /**
     * WmParams holds no values, so this call matters mainly for the database write in save.
     */
    public boolean setParams(WmParams vparams) {
        params = vparams.copy();
        return save();
    }

    @Override
    public boolean reset() {
        // Clears the datum reference before saving the empty parameter set.
        ellipsoid = null;
        return setParams(new WmParams());
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_WM;
    }

    @Override
    public boolean setDatum(Ellipsoid datum) {
        if (datum == null) {
            ellipsoid = null;
        } else {
            ellipsoid = new WeakReference<Ellipsoid>(datum);
        }
        return true;
    }

}

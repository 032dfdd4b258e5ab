/*
 * Binds a Transverse Mercator south orientated projection to its stored record, with the same
 * load, copy and save cycle as the other projection kinds. Parameters are loaded by code through
 * loadByCode and computeParams and written back by setParams through save; reset restores the
 * TmSoParams defaults, with no name-based presets.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

/**
 * Linkage class for Transverse Mercator South Orientated (TM SO) projection
 */

public class TmSoProjection extends TransformBase implements TmSoProjectionInterface {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected TmSoParams params;

    public TmSoProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        ellipsoid = null;
        params = new TmSoParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    @Override
    protected boolean loadByCode(int vcode) {
        // The code is stored first; a missing or empty uid ends the load with false and leaves the
        // parameters as they were.
        code = vcode;
        sourceName = ProjectionDao.findUidById(database.get(), code);
        if (StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    @Override
    protected boolean computeParams(boolean vforce) {
        if (isUnset()) {
            return true;
        }
        params = ProjectionDao.loadTmSoParams(database.get(), code);
        return true;
    }

    @Override
    protected boolean save() {
        // Suspended or unset objects report success without writing, so callers cannot tell a
        // skipped save from a stored one.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveTmSoParams(database.get(), this);
    }

    public TmSoParams getParams() {
        return params.copy();
    }

    public boolean setParams(TmSoParams vparams) {
        params = vparams.copy();
        return save();
    }

    @Override
    public boolean reset() {
        ellipsoid = null;
        getSourceName();
        TmSoParams vparams = new TmSoParams();
        return setParams(vparams);
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_TM_SO;
    }

    /**
     * Holds the datum weakly, so it can be reclaimed while this object lives; null clears the
     * field.
     */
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

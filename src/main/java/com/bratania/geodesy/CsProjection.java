/*
 * Links a Cassini-Soldner projection record of the geodesy database to its six BursaParams values.
 * loadByCode finds the record's unique name from its numeric code, then computeParams reads the
 * parameters. setParams and reset store a copy and write it back through save. The projection
 * source, database and ellipsoid are held only weakly, so the context must keep them alive while
 * this object is used.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

/**
 * Linkage class for Cassini-Soldner (CS) projection
 */
public class CsProjection extends TransformBase implements Projection2 {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected BursaParams params;

    public CsProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        ellipsoid = null;
        params = new BursaParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    @Override
    protected boolean loadByCode(int vcode) {
        code = vcode;
        // An empty or missing name means no record has this code, so loading fails before any
        // parameters are read.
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
        params = ProjectionDao.loadBursaParams(database.get(), code);
        return true;
    }

    @Override
    protected boolean save() {
        // While suspended, or while the record is unset, nothing is written and success is
        // reported, so setParams then changes only the object in memory.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveBursaParams(database.get(), this);
    }

    /**
     * BursaParams holds the six Cassini-Soldner parameters; they are written by save.
     */
    public BursaParams getParams() {
        // The caller gets its own copy, so its edits count only once passed back to setParams.
        return params.copy();
    }

    public boolean setParams(BursaParams vparams) {
        params = vparams.copy();
        return save();
    }

    @Override
    public boolean reset() {
        ellipsoid = null;
        return setParams(new BursaParams());
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_CS;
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

/*
 * Binds a HOM projection to its stored record: loadByCode resolves a numeric code to a uid and
 * then pulls the HomParams row, while setParams and reset push values back through save. Callers
 * exchange parameters as copies. The database, projection source and datum are held only through
 * weak references, so this object does not keep them alive.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

/**
 * Linkage class for HOM projection.
 */
public class HomProjection extends TransformBase implements GkProjectionApi {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected HomParams params;

    public HomProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        ellipsoid = null;
        params = new HomParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    @Override
    protected boolean loadByCode(int vcode) {
        // The code is stored before the lookup, so it stays set even when no uid is found and
        // false is returned.
        code = vcode;
        sourceName = ProjectionDao.findUidById(database.get(), code);
        if (StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    @Override
    protected boolean computeParams(boolean vforce) {
        // vforce is not consulted; when the object reports itself unset, nothing is read and the
        // call still succeeds.
        if (isUnset()) {
            return true;
        }
        params = ProjectionDao.loadHomParams(database.get(), code);
        return true;
    }

    @Override
    protected boolean save() {
        // A suspended or unset object skips the write but still reports success.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveHomParams(database.get(), this);
    }

    public HomParams getParams() {
        return params.copy();
    }

    public boolean setParams(HomParams vparams) {
        params = vparams.copy();
        return save();
    }

    @Override
    public boolean reset() {
        ellipsoid = null;
        HomParams vparams = new HomParams();
        return setParams(vparams);
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_HOM;
    }

    @Override
    public boolean setDatum(Ellipsoid datum) {
        if (datum == null) {
            ellipsoid = null;
        } else {
            ellipsoid = new WeakReference<>(datum);
        }
        return true;
    }

}

/*
 * Binds a UTM projection to its stored record, where the parameters are a zone number and a
 * hemisphere. loadByCode resolves the code to a uid and loads the zone; setParams copies values
 * and writes them through save. reset picks the zone from the source name, so the name must be set
 * first.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;

/**
 * Linkage class for Universal Transverse Mercator (UTM) projection
 */
public class UtmProjection extends TransformBase implements UtmProjectionInterface {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected UtmParams params;

    public UtmProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        // Starts as a weak reference with no referent; reset and setDatum(null) instead store null
        // in the field.
        ellipsoid = new WeakReference<Ellipsoid>(null);
        params = new UtmParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    @Override
    protected boolean loadByCode(int vcode) {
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
        params = ProjectionDao.loadUtmZone(database.get(), code);
        return true;
    }

    @Override
    protected boolean save() {
        // Suspended or unset objects skip the write but still report success.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveUtmZone(database.get(), this);
    }

    /**
     * Returns a copy, so callers change the zone only through setParams.
     */
    public UtmParams getParams() {
        return params.copy();
    }

    public boolean setParams(UtmParams vparams) {
        params = vparams.copy();
        return save();
    }

    @Override
    public boolean reset() {
        ellipsoid = null;
        String name = getSourceName();
        UtmParams vparams = new UtmParams();
        // Matching ignores case, so SYSTEM.PROJ.utm33n also selects zone 33 north.
        if (name.equalsIgnoreCase("SYSTEM.PROJ.UTM32N")) {
            vparams.zone = 32;
            vparams.hemisphere = Hemisphere.rs_hem_North;
        } else if (name.equalsIgnoreCase("SYSTEM.PROJ.UTM33N")) {
            vparams.zone = 33;
            vparams.hemisphere = Hemisphere.rs_hem_North;
        } else {
            // Any other name falls back to zone 1 in the north, the same values as the UtmParams
            // defaults.
            vparams.zone = 1;
            vparams.hemisphere = Hemisphere.rs_hem_North;
        }
        return setParams(vparams);
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_UTM;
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

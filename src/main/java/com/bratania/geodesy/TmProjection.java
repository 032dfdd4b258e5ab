/*
 * Binds a Transverse Mercator projection to its stored record and to a table of built-in presets.
 * loadByCode turns a numeric code into a uid and loads the TmParams for that code; setParams
 * copies values in and writes them through save. reset chooses its starting parameters by matching
 * the source name against known system names, so the name must be set before reset is called.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;
import com.bratania.util.GeoMath;

import java.lang.ref.WeakReference;

/**
 * Linkage class for Transverse Mercator Projection
 */
public class TmProjection extends TransformBase implements TmProjectionInterface {
    // References
    private WeakReference<ProjectionSource> source;
    private WeakReference<SqlDatabase> database;
    /**
     * Kept weakly so this object does not hold the datum in memory; setDatum replaces it and reset
     * clears it.
     */
    private WeakReference<Ellipsoid> ellipsoid;
    // Object parameters
    protected TmParams params;

    public TmProjection(GeodesyContext context) {
        super(context);
        source = new WeakReference<>(context.getProjections());
        database = new WeakReference<>(context.getCache());
        ellipsoid = null;
        params = new TmParams();
    }

    @Override
    public String normalizeName(String vname) {
        return source.get().normalizeName(vname);
    }

    /**
     * Returns false when no uid is stored for the code, leaving the code set but the parameters
     * untouched; otherwise returns the outcome of computeParams.
     */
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
        // vforce is ignored; an unset object keeps its current parameters and still reports
        // success.
        if (isUnset()) {
            return true;
        }
        params = ProjectionDao.loadTmParams(database.get(), code);
        return true;
    }
    @Override
    protected boolean save() {
        // A suspended or unset object skips the database write yet returns true, so true does not
        // prove that anything was stored.
        if (suspended) {
            return true;
        }
        if (isUnset()) {
            return true;
        }
        return ProjectionDao.saveTmParams(database.get(), this);
    }

    /**
     * Hands out a copy, so edits by the caller take effect only through setParams.
     */
    public TmParams getParams() {
        return params.copy();
    }

    public boolean setParams(TmParams vparams) {
        params = vparams.copy();
        return save();
    }

    /**
     * Starts from a fresh TmParams and overwrites six fields from a preset, chosen by exact,
     * case-sensitive comparison with the source name, then stores the result through setParams.
     */
    @Override
    public boolean reset() {
        ellipsoid = null;
        String name = getSourceName();
        TmParams vparams = new TmParams();
        // The literal comes first, so a null source name simply falls through to the default
        // branch.
        if ("SYSTEM.PROJ.ITALY-GBZONEW".equals(name)) {
            vparams.falseEasting = 1500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(9., 0., 0., 'E');
            vparams.scaleFactor = 0.9996;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.ITALY-GBZONEE".equals(name)) {
            vparams.falseEasting = 2520000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(15., 0., 0., 'E');
            vparams.scaleFactor = 0.9996;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.CROATIA-HTRS96TM".equals(name)) {
            vparams.falseEasting = 500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(16., 30., 0., 'E');
            vparams.scaleFactor = 0.9999;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.CROATIA-MGIBZONE5".equals(name)) {
            // The three MGI zones share scale 0.9999 and step by three degrees of meridian and one
            // million metres of false easting: zone 5 is 15° E with 5500000, zone 6 is 18° E with
            // 6500000 and zone 7 is 21° E with 7500000.
            vparams.falseEasting = 5500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(15., 0., 0., 'E');
            vparams.scaleFactor = 0.9999;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.CROATIA-MGIBZONE6".equals(name)) {
            vparams.falseEasting = 6500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(18., 0., 0., 'E');
            vparams.scaleFactor = 0.9999;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.CROATIA-MGIBZONE7".equals(name)) {
            vparams.falseEasting = 7500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(21., 0., 0., 'E');
            vparams.scaleFactor = 0.9999;
            vparams.zoneWidth = 6.0;
        } else if ("SYSTEM.PROJ.POLAND-XY2000Z5".equals(name)) {
            // The Poland 2000 zones follow the same step as the MGI zones, from zone 5 at 15° E
            // and 5500000 to zone 8 at 24° E and 8500000, but use scale 0.999923 and a zone width
            // of 3.
            vparams.falseEasting = 5500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(15., 0., 0., 'E');
            vparams.scaleFactor = 0.999923;
            vparams.zoneWidth = 3.0;
        } else if ("SYSTEM.PROJ.POLAND-XY2000Z6".equals(name)) {
            vparams.falseEasting = 6500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(18., 0., 0., 'E');
            vparams.scaleFactor = 0.999923;
            vparams.zoneWidth = 3.0;
        } else if ("SYSTEM.PROJ.POLAND-XY2000Z7".equals(name)) {
            vparams.falseEasting = 7500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(21., 0., 0., 'E');
            vparams.scaleFactor = 0.999923;
            vparams.zoneWidth = 3.0;
        } else if ("SYSTEM.PROJ.POLAND-XY2000Z8".equals(name)) {
            vparams.falseEasting = 8500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(24., 0., 0., 'E');
            vparams.scaleFactor = 0.999923;
            vparams.zoneWidth = 3.0;
        } else if ("SYSTEM.PROJ.GREECE-HTRS2007".equals(name)) {
            // The HTRS2007 presets use a false northing of -2000000, while the GGRS1987 presets
            // below keep 0.
            vparams.falseEasting = 500000.0;
            vparams.falseNorthing = -2000000.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(24., 0., 0., 'E');
            vparams.scaleFactor = 0.9996;
            vparams.zoneWidth = 12.0;
        } else if ("SYSTEM.PROJ.GREECE-HTRS2007-KSTLLRZ".equals(name)) {
            // Among the named presets, only this one uses scale factor 1.0.
            vparams.falseEasting = 500000.0;
            vparams.falseNorthing = -2000000.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(30., 0., 0., 'E');
            vparams.scaleFactor = 1.0;
            vparams.zoneWidth = 1.0;
        } else if ("SYSTEM.PROJ.GREECE-GGRS1987".equals(name)) {
            vparams.falseEasting = 500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(24., 0., 0., 'E');
            vparams.scaleFactor = 0.9996;
            vparams.zoneWidth = 12.0;
        } else if ("SYSTEM.PROJ.GREECE-GGRS1987-KSTLLRZ".equals(name)) {
            vparams.falseEasting = 500000.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = GeoMath.dmsToDegrees(27., 0., 0., 'E');
            vparams.scaleFactor = 0.9996;
            vparams.zoneWidth = 1.0;
        } else {
            // Any other name, including null, gets a neutral TM: no offsets, meridian 0, scale 1.0
            // and width 6.
            vparams.falseEasting = 0.0;
            vparams.falseNorthing = 0.0;
            vparams.latitudeOrigin = 0.0;
            vparams.centralMeridian = 0.0;
            vparams.scaleFactor = 1.0;
            vparams.zoneWidth = 6.0;
        }
        // The write goes through save, so the preset may reach the database immediately.
        return setParams (vparams);
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.rs_proj_TM;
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

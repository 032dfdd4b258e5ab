/*
 * Builds projection objects by kind, either fresh with defaults or filled from their stored
 * database record. findProjection maps a uid to its numeric id through indexOf, asks the database
 * for the stored kind and then loads that id. create makes a new object under a given or random
 * uid and lets reset fill in and save its defaults. Temporary names are never looked up or
 * created, and unsupported kinds yield null rather than an error.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class ProjectionFactory2 implements ProjectionSource {
    // References
    private WeakReference<GeodesyContext> context;
    private WeakReference<SqlDatabase> database;

    private int counter;

    public ProjectionFactory2(GeodesyContext context) {
        this.context = new WeakReference(context);
        this.database = new WeakReference<>(context.getCache());

        counter = 0;
    }

    /**
     * With load true, the stored record for vcode is loaded; with false, the object keeps its
     * constructor defaults. Kinds without a case here, such as NotValid, LCC2SP, LCC1SP, CS_Italy
     * and 1SR, return null.
     */
    private Projection2 createProjection(ProjectionType vkind, int vcode, String vname, boolean load) {
        Projection2 projection = null;
        switch (vkind) {
            case rs_proj_NotValid:
                break;
            // Each supported case follows one pattern: construct with the context, then load only
            // when asked; the cast is needed because loadByCode is declared on the concrete class,
            // not on Projection2.
            case rs_proj_TM:
                projection = new TmProjection(context.get());
                if (load) {
                    ((TmProjection) projection).loadByCode(vcode);
                }
                break;
            case rs_proj_TM_SO:
                projection = new TmSoProjection(context.get());
                if (load) {
                    ((TmSoProjection) projection).loadByCode(vcode);
                }
                break;
            case rs_proj_UTM:
                projection = new UtmProjection(context.get());
                if (load) {
                    ((UtmProjection)projection).loadByCode(vcode);
                }
                break;
            case rs_proj_CS:
                projection = new CsProjection(context.get());
                if (load) {
                    ((CsProjection)projection).loadByCode(vcode);
                }
                break;
            case rs_proj_GK:
                projection = new GkProjection(context.get());
                if (load) {
                    ((GkProjection)projection).loadByCode(vcode);
                }
                break;
            case rs_proj_HOM:
                projection = new HomProjection(context.get());
                if (load) {
                    ((HomProjection)projection).loadByCode(vcode);
                }
                break;
            case rs_proj_LCC2SP:
                break;
            case rs_proj_LCC1SP:
                break;
            case rs_proj_CS_Italy:
                break;
            case rs_proj_EOVVITEL2009:
                projection = new EovProjection(context.get());
                if (load) {
                    ((EovProjection)projection).loadByCode(vcode);
                }
                break;
            case rs_proj_WM:
                projection = new WmProjection(context.get());
                if (load) {
                    ((WmProjection)projection).loadByCode(vcode);
                }
                break;

        }
        return projection;
    }

    @Override
    public Projection2 findProjection(String vname) {
        Projection2 projection = null;
        // Temporary names skip the database entirely and yield null.
        if (!StringChecks.isTemporaryName(vname)) {
            int id = indexOf(vname);
            // Kinds read from the database with no case below, such as LCC2SP or NotValid, leave
            // the result null; the boolean from loadByCode is not checked, so the object is
            // returned whatever the load reported.
            if (id >= 0) {
                switch (ProjectionDao.findTypeById(database.get(), id)) {
                    case rs_proj_TM:
                        projection = new TmProjection(context.get());
                        ((TmProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_TM_SO:
                        projection = new TmSoProjection(context.get());
                        ((TmSoProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_UTM:
                        projection = new UtmProjection(context.get());
                        ((UtmProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_CS:
                        projection = new CsProjection(context.get());
                        ((CsProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_GK:
                        projection = new GkProjection(context.get());
                        ((GkProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_HOM:
                        projection = new HomProjection(context.get());
                        ((HomProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_EOVVITEL2009:
                        projection = new EovProjection(context.get());
                        ((EovProjection)projection).loadByCode(id);
                        break;
                    case rs_proj_WM:
                        projection = new WmProjection(context.get());
                        ((WmProjection)projection).loadByCode(id);
                        break;
                }
            }
        }
        return projection;
    }

    /**
     * True only for a non-empty, non-temporary name whose uid exists in the database, as decided
     * by indexOf.
     */
    public boolean contains(String vname) {
        return indexOf(vname) >= 0;
    }

    public Projection2 create(ProjectionType vkind, String vparent, String vname) {
        // The null check comes first, so a null name reaches the random-uid branch instead of the
        // temporary-name test.
        if (vname != null && StringChecks.isTemporaryName(vname)) {
            return null;
        }
        // The parent name becomes the target name; normalizeName in this class returns it
        // unchanged.
        String name = normalizeName(vparent);
        String uid = vname != null ? vname : UUID.randomUUID().toString();
        // Code -1 with load false means nothing is read from the database.
        Projection2 projection = createProjection(vkind, -1, uid, false);
        if (projection != null) {
            // The source name is set before reset because some kinds pick preset values from it;
            // for example, a TM projection created as SYSTEM.PROJ.POLAND-XY2000Z5 resets to false
            // easting 5500000 and central meridian 15 degrees east.
            projection.setSourceName(uid);
            projection.setTargetName(name);
            // reset ends in setParams and save, so the defaults may be written to the database at
            // once unless the object is suspended or unset.
            projection.reset();
        }
        return projection;
    }

    public int indexOf(String vname) {
        // Null and empty names return -1 without touching the database, as do temporary names
        // below; otherwise the result is whatever id findIdByUid gives for the uid.
        if (vname == null) {
            return -1;
        }

        if (vname.isEmpty()) {
            return -1;
        }

        if (!StringChecks.isTemporaryName(vname)) {
            return ProjectionDao.findIdByUid(database.get(), vname);
        }
        return -1;
    }

    @Override
    public String normalizeName(String vname) {
        // Names pass through unchanged; projections built here call normalizeName on the
        // projection source taken from the context.
        return vname;
    }

}

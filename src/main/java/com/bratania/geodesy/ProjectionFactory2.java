package com.bratania.geodesy;

import com.bratania.db.dao.ProjectionDao;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Builds projection objects, either loaded from stored records or new with defaults. The context
 * and cache are held weakly, so the caller must keep them alive.
 */
public class ProjectionFactory2 implements ProjectionSource {
    // References
    private WeakReference<GeodesyContext> context;
    private WeakReference<SqlDatabase> datum;

    private int counter;

    public ProjectionFactory2(GeodesyContext context) {
        this.context = new WeakReference(context);
        this.datum = new WeakReference<>(context.getCache());

        counter = 0;
    }

    /**
     * With vcreate true, the stored record for vcode is loaded; with false, the object keeps its
     * constructor defaults. Kinds without a case here, such as NotValid, LCC2SP, LCC1SP, CS_Italy
     * and 1SR, return null.
     */
    private Projection2 createProjection(ProjectionType vkind, int vcode, String vname, boolean vcreate) {
        Projection2 project = null;
        switch (vkind) {
            case rs_proj_NotValid:
                break;
            case rs_proj_TM:
                project = new TmProjection(context.get());
                if (vcreate) {
                    ((TmProjection) project).loadByCode(vcode);
                }
                break;
            case rs_proj_TM_SO:
                project = new TmSoProjection(context.get());
                if (vcreate) {
                    ((TmSoProjection) project).loadByCode(vcode);
                }
                break;
            case rs_proj_UTM:
                project = new UtmProjection(context.get());
                if (vcreate) {
                    ((UtmProjection)project).loadByCode(vcode);
                }
                break;
            case rs_proj_CS:
                project = new CsProjection(context.get());
                if (vcreate) {
                    ((CsProjection)project).loadByCode(vcode);
                }
                break;
            case rs_proj_GK:
                project = new GkProjection(context.get());
                if (vcreate) {
                    ((GkProjection)project).loadByCode(vcode);
                }
                break;
            case rs_proj_HOM:
                project = new HomProjection(context.get());
                if (vcreate) {
                    ((HomProjection)project).loadByCode(vcode);
                }
                break;
            case rs_proj_LCC2SP:
                break;
            case rs_proj_LCC1SP:
                break;
            case rs_proj_CS_Italy:
                break;
            case rs_proj_EOVVITEL2009:
                project = new EovProjection(context.get());
                if (vcreate) {
                    ((EovProjection)project).loadByCode(vcode);
                }
                break;
            case rs_proj_WM:
                project = new WmProjection(context.get());
                if (vcreate) {
                    ((WmProjection)project).loadByCode(vcode);
                }
                break;

        }
        return project;
    }

    @Override
    public Projection2 findProjection(String vname) {
        Projection2 project = null;
        // Temporary names never reach the database and give null.
        if (!StringChecks.isTemporaryName(vname)) {
            int id = indexOf(vname);
            if (id >= 0) {
                // The class is chosen from the stored type of the record. Types without a case,
                // including the LCC and Cassini-Italy kinds, give null.
                switch (ProjectionDao.findTypeById(datum.get(), id)) {
                    case rs_proj_TM:
                        project = new TmProjection(context.get());
                        ((TmProjection)project).loadByCode(id);
                        break;
                    case rs_proj_TM_SO:
                        project = new TmSoProjection(context.get());
                        ((TmSoProjection)project).loadByCode(id);
                        break;
                    case rs_proj_UTM:
                        project = new UtmProjection(context.get());
                        ((UtmProjection)project).loadByCode(id);
                        break;
                    case rs_proj_CS:
                        project = new CsProjection(context.get());
                        ((CsProjection)project).loadByCode(id);
                        break;
                    case rs_proj_GK:
                        project = new GkProjection(context.get());
                        ((GkProjection)project).loadByCode(id);
                        break;
                    case rs_proj_HOM:
                        project = new HomProjection(context.get());
                        ((HomProjection)project).loadByCode(id);
                        break;
                    case rs_proj_EOVVITEL2009:
                        project = new EovProjection(context.get());
                        ((EovProjection)project).loadByCode(id);
                        break;
                    case rs_proj_WM:
                        project = new WmProjection(context.get());
                        ((WmProjection)project).loadByCode(id);
                        break;
                }
            }
        }
        return project;
    }

    public boolean contains(String vname) {
        return indexOf(vname) >= 0;
    }

    /**
     * Returns null when an explicit name is temporary or the kind has no class. With no name, a
     * random UUID string becomes the source name. Source and target names are set before reset
     * because reset picks its defaults from the source name.
     */
    public Projection2 create(ProjectionType vkind, String vparent, String vname) {
        if (vname != null && StringChecks.isTemporaryName(vname)) {
            return null;
        }
        String name = normalizeName(vparent);
        String temp = vname != null ? vname : UUID.randomUUID().toString();
        // Code -1 with vcreate false means nothing is read from the database.
        Projection2 project = createProjection(vkind, -1, temp, false);
        if (project != null) {
            project.setSourceName(temp);
            project.setTargetName(name);
            project.reset();
        }
        return project;
    }

    /**
     * Null, empty and temporary names give -1 without a database query; any other name is looked
     * up by uid.
     */
    public int indexOf(String vname) {
        if (vname == null) {
            return -1;
        }

        if (vname.isEmpty()) {
            return -1;
        }

        if (!StringChecks.isTemporaryName(vname)) {
            return ProjectionDao.findIdByUid(datum.get(), vname);
        }
        return -1;
    }

    @Override
    public String normalizeName(String vname) {
        // Names pass through unchanged.
        return vname;
    }

}

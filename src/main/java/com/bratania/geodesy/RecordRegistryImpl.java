/*
 * Hands out GeodeticEllipsoid objects by unique name. It checks an in-memory list of those already
 * loaded first, then the Ellipsoids table through EllipsoidDao. getEllipsoid falls back to a
 * suspended, uncached ellipsoid whose parameters come from selectEllipsoid. create builds one the
 * same way but calls resume(true) and adds it to the list.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.EllipsoidDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Ellipsoid registry kept in the Ellipsoids table; loaded ellipsoids stay cached.
 */
public class RecordRegistryImpl extends ProjectHolder implements RecordRegistry {
    private final List<GeodeticEllipsoid> loaded = new ArrayList<GeodeticEllipsoid>();

    public RecordRegistryImpl(GeodesyContext context) {
        super(context);
    }

    @Override
    public String resolveName(String name) {
        return name;
    }

    public boolean contains(String name) {
        return EllipsoidDao.findIdByUid(getContext().getCache(), name) >= 0;
    }

    @Override
    public Ellipsoid find(String name) {
        for (GeodeticEllipsoid e : loaded) {
            // Cached names are compared ignoring case before any database lookup is made.
            if (e.getSourceName().equalsIgnoreCase(name)) return e;
        }
        int id = EllipsoidDao.findIdByUid(getContext().getCache(), name);
        if (id < 0) return null;
        GeodeticEllipsoid e = new GeodeticEllipsoid(this);
        e.loadByCode(id);
        loaded.add(e);
        return e;
    }

    @Override
    public Ellipsoid getEllipsoid(String name) {
        Ellipsoid e = find(name);
        if (e != null) return e;
        GeodeticEllipsoid temp = new GeodeticEllipsoid(this);
        // This temporary ellipsoid stays suspended and is never added to loaded, so each call for
        // the same unknown name builds a new one.
        temp.suspend();
        temp.setUid(name);
        temp.selectEllipsoid();
        return temp;
    }

    /** Stores a new ellipsoid under code, with the parameters its code names. */
    public GeodeticEllipsoid create(String displayName, boolean editable, String code) {
        GeodeticEllipsoid e = new GeodeticEllipsoid(this);
        e.suspend();
        e.setUid(code);
        e.setName(displayName);
        e.selectEllipsoid();
        e.resume(true);
        // Adding it here lets a later find return this instance without querying the table.
        loaded.add(e);
        return e;
    }
}

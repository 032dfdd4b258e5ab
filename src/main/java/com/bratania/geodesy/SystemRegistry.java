/*
 * Finds coordinate systems by name for a context, first in an in-memory list and then in the
 * coordinate-system table. A hit in the table builds a HungarianEovSystem or a GreekGeodeticSystem
 * from the stored type and caches it. createUserSystem builds a new system that this class does
 * not add to the list. The systems hold this registry weakly and call back into resolveName, which
 * returns names unchanged.
 */
package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;
import com.bratania.db.dao.CoordinateSystemDao;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

public class SystemRegistry implements SystemLookup {
   
    private WeakReference<GeodesyContext>	        contextRef;
    /**
     * Weak references, so the registry keeps neither the context nor the cache alive; after
     * collection, get() returns null.
     */
    private WeakReference<SqlDatabase>	            cacheRef;
    private int                                     count;
    /**
     * Systems loaded by findSystem; the list is only added to, and findByName is checked first, so
     * each name is built once per registry.
     */
    private ArrayList<NamedTransform>		        systems;

    
    // --------------------------------------------------------------------------------------------
    public SystemRegistry(GeodesyContext context) {
        contextRef = new WeakReference<GeodesyContext>(context);
        cacheRef = new WeakReference<SqlDatabase>(context.getCache());
        count = 0;
        systems = new ArrayList<NamedTransform>(4);
    }

    
    // --------------------------------------------------------------------------------------------
    
    public NamedTransform findByName(String name) {
        for (NamedTransform system : systems) {
            // Case is ignored and the first match wins.
            if (system.getSourceName().equalsIgnoreCase(name)) {
                return system;
            }
        }
        return null;
    }
    
    
    private NamedTransform createSystem(SystemId type, int rowid, String name, boolean load) {
        NamedTransform system;
        // Only two kinds produce a system; rs_csc_NotValid gives null. With load, the new system
        // reads its row by rowid right away; createUserSystem passes rowid -1 with load false, so
        // nothing is read.
        switch(type) {
            case rs_csc_Hungarian_EOV_VITEL_2009:
                system = new HungarianEovSystem(this);
                if (load) {
                    ((HungarianEovSystem)system).loadByCode(rowid);
                }
                break;
            case rs_csc_Greek_Geodetic_Ref_System_1987:
                system = new GreekGeodeticSystem(this);
                if (load) {
                    ((GreekGeodeticSystem)system).loadByCode(rowid);
                }
                break;
            default:
                system = null;
                break;
        }
        return system;
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public GeodesyContext getContext() { 
        return contextRef.get(); 
    }
    

    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public NamedTransform findSystem(String name) {
        NamedTransform system = findByName(name);
        if(system == null) {
            // Temporary names are never looked up or cached. Null also stops here, because
            // findByName(null) matches nothing and isTemporaryName(null) is true.
            if(!StringChecks.isTemporaryName(name)) {
                int rowid = indexOf(name);
                if(rowid >= 0) {
                    // The stored type picks the class. A row whose type is not one of the two
                    // built kinds yields null and nothing is cached, so the next call queries the
                    // database again.
                    SystemId type = CoordinateSystemDao.getTypeById(cacheRef.get(), rowid);
                    system = createSystem(type, rowid, name, true);
                    if(system != null) {
                        // Its source name is the uid read by loadByCode, so a later findSystem
                        // with that name is answered from the list.
                        systems.add(system);
                    }
                }
            }
        }
        return system;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public boolean hasSystem(String name) {
        // Checks only the database, not the list, so a system from createUserSystem counts only
        // once its row exists.
        return indexOf(name) >= 0;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public NamedTransform createUserSystem(SystemId type, String targetName, boolean save, String name) {
        NamedTransform system;
        if(name != null) {
            // Temporary names are refused, and null is returned before anything is built.
            if(StringChecks.isTemporaryName(name)) {
                return null;
            }
        } 
        // targetName becomes the system's target and name becomes its source; a null name is
        // replaced by a random UUID.
        String target = resolveName(targetName);
        if(name == null) {
            name = UUID.randomUUID().toString();
        }
        system = createSystem(type, -1, name, false);
        if(system != null) {
            system.setSourceName(name);
            system.setTargetName(target);
            system.isSupported();
        }
        return system;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public int indexOf(String name) {
        // -1 means not found; null, empty and temporary names never reach the database.
        if(name == null) {
            return -1;
        }
        if(name.isEmpty()) {
            return -1;
        }
        if(!StringChecks.isTemporaryName(name)) {
            return CoordinateSystemDao.findIdByUid(cacheRef.get(), name);
        }
        return -1;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public String resolveName(String name) {
        // Identity: names are used exactly as given.
        return name;
    }
    
}

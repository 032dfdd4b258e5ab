/*
 * A coordinate system of kind rs_csc_Greek_Geodetic_Ref_System_1987 whose parameters are read from
 * and written to the shared cache through CoordinateSystemDao. SystemRegistry creates it; when
 * loading, it calls loadByCode, which looks up the stored uid and then runs computeParams. save
 * writes the row, and name normalization is passed to the owning lookup.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.CoordinateSystemDao;
import java.lang.ref.WeakReference;

public class GreekGeodeticSystem extends TransformBase implements GeodeticSystem {
    /**
     * Four name slots, all empty at construction. getNameByCode and setNameByCode accept only
     * indexes 0 to 3; other indexes throw ArrayIndexOutOfBoundsException.
     */
    protected String[]	names;
    
    //-------------------------------
    private final WeakReference<SystemLookup>	systemRef;


    // --------------------------------------------------------------------------------------------
    public GreekGeodeticSystem(SystemLookup systemsPool) {
        super(systemsPool.getContext());
        // Weak, so this system does not keep its lookup alive. normalizeName needs the lookup
        // still reachable, since a cleared reference makes get return null and the call throws
        // NullPointerException.
        systemRef = new WeakReference<SystemLookup>(systemsPool);
        names = new String[4];
        names[0] = "";
        names[1] = "";
        names[2] = "";
        names[3] = "";
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected void finalize() throws Throwable {
        clearState();
        super.finalize();
    }
    
        
    // --------------------------------------------------------------------------------------------
    @Override
    public String normalizeName(String name) {
        return systemRef.get().resolveName(name);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean loadByCode(int index) {
        // The code is stored before the lookup, so a failed load still leaves it set to the
        // requested id.
        code = index;
        sourceName = CoordinateSystemDao.getUidById(cache.get(), code);
        // Returns false for an id with no uid, an empty uid, or the placeholder SYSTEM.NONE.
        if(StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean computeParams(boolean force) {
        // When isUnset reports true, nothing is read and the call counts as a success.
        if(isUnset()) {
            return true;
        }
        return CoordinateSystemDao.loadCoordinateSystem(cache.get(), code, this);
    }


    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean save() {
        // While suspended, nothing is written and true is returned.
        if(suspended) {
            return true;
        }
        if(isUnset()) {
            return true;
        }
        // For a new system (negative code), the returned row id becomes the code, so the next save
        // passes that id. A negative row is reported as failure and leaves the code negative.
        int row = CoordinateSystemDao.saveCoordinateSystem(cache.get(), code, this);
        if(code < 0) {
            if(row < 0) {
                return false;
            }
            code = row;
        }
        return true;
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    public SystemId getKind() {
        return SystemId.rs_csc_Greek_Geodetic_Ref_System_1987;
    }    
    
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String getNameByCode(int index) {
        return names[index];
    }
    
    
    // --------------------------------------------------------------------------------------------
    @Override
    public void setNameByCode(int index, String value) {
        names[index] = value;
    }
    
    
    // --------------------------------------------------------------------------------------------
    private void clearState() {
    }

    @Override
    public boolean isSupported() {
        return true;
    }
    
}

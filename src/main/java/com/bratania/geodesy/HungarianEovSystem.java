/*
 * A coordinate system of kind rs_csc_Hungarian_EOV_VITEL_2009 that loads and saves its parameters
 * through CoordinateSystemDao by code, the same way GreekGeodeticSystem does. Its first name slot
 * defaults to the file name EOV-VITEL2009.prn. It may hold a RandomAccessFile, which finalize
 * releases through closeFile.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.CoordinateSystemDao;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public class HungarianEovSystem extends TransformBase implements ExtendedTransform {
    
    /**
     * Four name slots: slot 0 starts as EOV-VITEL2009.prn and the rest are empty. Indexes outside
     * 0 to 3 throw ArrayIndexOutOfBoundsException.
     */
    protected String[]	                         names;
    private RandomAccessFile                     file;
    //---------------------------------
    private final WeakReference<SystemLookup>    systemRef;
    
    private static final Charset CHARSET = Charset.forName("ISO-8859-1");
    
    
    // --------------------------------------------------------------------------------------------
    public HungarianEovSystem(SystemLookup systemsPool) {
        super(systemsPool.getContext());
        // Weak, so this system does not keep its lookup alive; once the lookup is collected,
        // normalizeName gets null and throws.
        systemRef = new WeakReference<SystemLookup>(systemsPool);
        names = new String[4];
        names[0] = "EOV-VITEL2009.prn";
        names[1] = "";
        names[2] = "";
        names[3] = "";
        file = null;
    }
        
    
    // --------------------------------------------------------------------------------------------
    @Override
    protected void finalize() throws Throwable {
        closeFile();
        super.finalize();
    }

    
    // --------------------------------------------------------------------------------------------
    private void closeFile() {
        if(file != null) {
            try {
                // Close errors are ignored and the field is cleared either way, so a second
                // closeFile call does nothing.
                file.close();
            } catch(Exception ignored) {
            }
            file = null;
        }
    }
    
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String normalizeName(String name) { 
        return systemRef.get().resolveName(name);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean loadByCode(int index) {
        // The code is set before the uid lookup, so it keeps the requested id even when the load
        // returns false.
        code = index;
        sourceName = CoordinateSystemDao.getUidById(cache.get(), code);
        // No uid, an empty uid or SYSTEM.NONE all mean the row is missing.
        if(StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean computeParams(boolean force) {
        // When isUnset reports true, nothing is read and the call succeeds.
        if(isUnset()) {
            return true;
        }
        return CoordinateSystemDao.loadCoordinateSystem(cache.get(), code, this);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean save() {
        // While suspended, nothing is written and the call still reports success.
        if(suspended) {
            return true;
        }
        if(isUnset()) {
            return true;
        }
        // A negative code marks a system without a row. A non-negative result becomes its code; a
        // negative result fails and leaves the code unchanged.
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
        return SystemId.rs_csc_Hungarian_EOV_VITEL_2009;
    }
    
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String getNameByCode(int index) {
        return names[index];
    } 

    @Override
    public void setNameByCode(int index, String value) { 
        names[index] = value;
    }
    
    @Override
    public boolean isSupported() {
        return true;
    }
    
}

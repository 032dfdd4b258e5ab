/*
 * Creates reference frames for a context and keeps them in a list unless they are volatile and
 * carry a system name. hasFrame checks that list first and then the datum table through DatumDao.
 * Frames hold this provider weakly and call back into getContext and resolveName, which returns
 * names unchanged.
 */
package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;
import com.bratania.db.dao.DatumDao;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

public class SystemProviderImpl implements SystemProvider {

    /**
     * Weak references, so the provider keeps neither the context nor the cache alive; after
     * collection, get() returns null.
     */
    private WeakReference<GeodesyContext>	contextRef;
    private WeakReference<SqlDatabase> cacheRef;
    private int count;
    /**
     * Frames kept by createFrame. This class only ever adds to the list, so entries stay for the
     * provider's lifetime.
     */
    private ArrayList<ReferenceFrame> frames;

    
    // --------------------------------------------------------------------------------------------
    public SystemProviderImpl(GeodesyContext context)
    {
        contextRef = new WeakReference<GeodesyContext>(context);
        cacheRef = new WeakReference<SqlDatabase>(context.getCache());
        count = 0;
        frames = new ArrayList<ReferenceFrame>(4);
    }

    
    // --------------------------------------------------------------------------------------------
    public ReferenceFrame findByName(String name) {
        for (ReferenceFrame item : frames) {
            // Matches the frame's source name, which is the frameName given to createFrame. Case
            // is ignored, and the first match wins.
            if (item.getSourceName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }
    

    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public GeodesyContext getContext() { 
        return contextRef.get(); 
    }


    // ----------------------------------------------------------------------------------------------------------------
    public boolean hasFrame(String name) {
        boolean found = false;
        if(!found) {
            ReferenceFrame frame = findByName(name);
            if(frame != null) {
                found = true;
            }
        }
        if(!found) {
            // Reached only when no listed frame matches; a non-negative row id from the datum
            // table also counts as found.
            int rowid = indexOf(name);
            if(rowid >= 0) {
                found = true;
            }
        }
        return found;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public ReferenceFrame createFrame(String sourceName, boolean isVolatile, String frameName) {
        boolean transient_ = false;
        if(frameName != null) {
            // Temporary names are refused, and null is returned before anything is created.
            if (StringChecks.isTemporaryName(frameName)) {
                return null;
            }
            // a volatile frame stays out of the list only when it has a system name
            if (!isVolatile || StringChecks.isSystemName(frameName)) {
                // Example: isVolatile true with SYSTEM.F1 sets transient_ to true, so the frame is
                // not listed; isVolatile true with user1 leaves it false, so the frame is listed.
                transient_ = isVolatile;
            }
        }
        // The sourceName argument becomes the frame's target name, while frameName becomes its
        // source name, which is the key findByName matches.
        String name = resolveName(sourceName);
        // A null frameName gets a random UUID; since transient_ is still false in that case, the
        // frame is always listed.
        if(frameName == null) frameName = UUID.randomUUID().toString();

        ReferenceFrameImpl frame = new ReferenceFrameImpl(this);
        frame.setSourceName(frameName);
        frame.setTargetName(name);

        // reset sets every key to SYSTEM.NONE, so apply then sets the datum through
        // setDatumName("SYSTEM.ELL.WGS1984"), which calls save.
        frame.reset();
        if (!transient_) {
            frames.add(frame);
        }
        
        frame.apply();
        
        return frame;
    }

    
    // --------------------------------------------------------------------------------------------
    public int indexOf(String name) {
        // -1 means not found; null, empty and temporary names never reach the database.
        if (name == null) {
            return -1;
        }
        if (name.isEmpty()) {
            return -1;
        }
        if(!StringChecks.isTemporaryName(name)) {
            return DatumDao.findIdByUid(cacheRef.get(), name);
        }
        return -1;
    }
    
    
    // --------------------------------------------------------------------------------------------
    @Override
    public String resolveName(String name) {
        // Identity: names are used exactly as given.
        return name;
    }
    
}

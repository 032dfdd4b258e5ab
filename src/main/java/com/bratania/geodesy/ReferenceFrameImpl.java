/*
 * A reference frame that stores its components as name keys (transform, datum, projection,
 * projected transform, geoid, csc) and persists them through DatumDao. Each setXxxName trims the
 * name and saves at once. Each getter resolves its key into an object through the provider's
 * context, returning null for a key that StringChecks.isNoneOrEmpty rejects. apply resolves the
 * keys and hands the datum to the transform and projection, while the plain setXxxKey methods only
 * assign.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.DatumDao;
import java.lang.ref.WeakReference;

public class ReferenceFrameImpl extends TransformBase implements ReferenceFrame {

    /**
     * Every getter and normalizeName go through provider.get(), so the provider must still be
     * reachable or these calls throw NullPointerException.
     */
    private WeakReference<SystemProvider>	provider;

    protected String transformKey;
    protected String datumKey;
    protected String projectionKey;
    protected String projectedTransformKey;
    protected String geoidKey;
    protected String cscKey;


    public ReferenceFrameImpl(SystemProvider systemsPool) {
        super(systemsPool.getContext());
        provider = new WeakReference<SystemProvider>(systemsPool);
        // SYSTEM.NONE is the no-value marker. isNoneOrEmpty treats it like null, so a fresh frame
        // resolves every component to null.
        transformKey = "SYSTEM.NONE";
        datumKey = "SYSTEM.NONE";
        projectionKey = "SYSTEM.NONE";
        projectedTransformKey = "SYSTEM.NONE";
        geoidKey = "SYSTEM.NONE";
        cscKey = "SYSTEM.NONE";
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean loadByCode(int index) {
        // The code is stored first, so it stays set even when no datum uid is found.
        code = index;
        sourceName = DatumDao.getUidById(cache.get(), code);
        // An unknown id, an empty uid and SYSTEM.NONE all make the load fail.
        if(StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean computeParams(boolean force) {
        // An unset frame has nothing to read and counts as loaded.
        if(isUnset()) {
            return true;
        }
        return DatumDao.loadDatum(cache.get(), this);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean save() {
        // While suspended, key changes stay in memory only and the setters still return true.
        if(suspended) {
            return true;
        }
        if(isUnset()) {
            return true;
        }
        return DatumDao.saveDatum(cache.get(), this);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    public String normalizeName(String name) {
        return provider.get().resolveName(name);
    }


    // --------------------------------------------------------------------------------------------

    public boolean reset() {
        // Puts every key back to SYSTEM.NONE without saving; the return value is always false.
        transformKey = "SYSTEM.NONE";
        datumKey = "SYSTEM.NONE";
        projectionKey = "SYSTEM.NONE";
        projectedTransformKey = "SYSTEM.NONE";
        geoidKey = "SYSTEM.NONE";
        cscKey = "SYSTEM.NONE";
        return false;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getTransformKey() { 
        return transformKey; 
    }
    
    @Override
    public boolean setTransformName(String name) {
        // trim throws NullPointerException on a null name. The result is that of save, so a failed
        // write shows as false; the other setXxxName methods follow the same rule.
        transformKey = name.trim();
        return save();
    }

    /**
     * With no transform key and a datum of WGS 1984 or GRS 1980 (case ignored), the temporary
     * Helmert transformation TEMPORARY.TRN.IDENTITY is shared and created on first use. Any other
     * datum gives null.
     */
    public Transformation getTransform() { 
        Transformation result;
        if (!StringChecks.isNoneOrEmpty(transformKey)) {
            // A set transform key is resolved by name whatever the datum is, and may still give
            // null if the resolver does not know it.
            result = provider.get().getContext().getTransforms().findOrCreate(transformKey);
        } else if (datumKey.compareToIgnoreCase("SYSTEM.ELL.WGS1984") == 0 || datumKey.compareToIgnoreCase("SYSTEM.ELL.GRS1980") == 0 ) {
            TransformResolver registry = provider.get().getContext().getTransforms();
            // Example: a datumKey of system.ell.grs1980 with transformKey SYSTEM.NONE reaches this
            // branch, because both tests ignore case.
            Transformation transform = registry.findOrCreate("TEMPORARY.TRN.IDENTITY");
            if (transform == null) {
                transform = registry.createTemporary(
                        TransformType.rs_transf_Helmert, 
                        "TEMPORARY.TRN.IDENTITY"
                );
            }
            result = transform;
        } else {
            result = null;
        }
        return result; 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getDatumKey() { 
        return datumKey; 
    }
    
    
    @Override
    public boolean setDatumName(String name) {
        datumKey = name.trim();
        return save();
    }
    
    public Ellipsoid getDatum() { 
        // A placeholder key returns null without asking the ellipsoid registry; otherwise the
        // result is whatever find returns, which may be null.
        return StringChecks.isNoneOrEmpty(datumKey) ?
               null :
               provider.get().getContext().getEllipsoids().find(datumKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getProjectionKey()
    { return projectionKey; 
    }

    @Override
    public boolean setProjectionName(String name) {
        projectionKey = name.trim();
        return save();
    }

    public Projection2 getProjection() { 
        // Same rule as getDatum, resolved through the context's ProjectionSource.
        return StringChecks.isNoneOrEmpty(projectionKey) ?
               null :
               provider.get().getContext().getProjections().findProjection(projectionKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getGeoidKey() { 
        return geoidKey;
    }

    @Override
    public boolean setGeoidName(String name) {
        geoidKey = name.trim();
        return save();
    }

    public GridFile getGeoid() { 
        // Same rule as getDatum; a set key is opened through the context's FileRegistry on every
        // call.
        return StringChecks.isNoneOrEmpty(geoidKey) ?
               null :
               provider.get().getContext().getGeoids().openFile(geoidKey); 
    }
    
    // ----------------------------------------------------------------------------------------------------------------
    public String getCscKey() { 
        return cscKey; 
    }
    
    @Override
    public boolean setCscName(String name) {
        cscKey = name.trim();
        return save();
    }

    public NamedTransform getCsc() { 
        // Same rule as getDatum, resolved through the context's SystemLookup, which may load and
        // cache the system from the database.
        return StringChecks.isNoneOrEmpty(cscKey) ?
               null :
               provider.get().getContext().getSystems().findSystem(cscKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getProjectedTransformKey() { 
        return projectedTransformKey; 
    }
    
    public boolean setProjectedTransformName(String name) {
        projectedTransformKey = name.trim();
        return save();
    }

    public ProjectionFile getProjectedTransform() { 
        // Same rule as getDatum, opened through the context's ProjectionRegistry on every call.
        return StringChecks.isNoneOrEmpty(projectedTransformKey) ?
               null :
               provider.get().getContext().getProjectedTransforms().openProjection(projectedTransformKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean apply()
    {
        
        // Looked up first because WGS 1984 is both the fallback datum and the default primary of
        // the transformation.
        Ellipsoid wgs84 = provider.get().getContext().getEllipsoids().find("SYSTEM.ELL.WGS1984");
        // Null here covers both a placeholder key and a key the ellipsoid registry does not know.
        Ellipsoid datum = getDatum();
        
        if (datum == null) {
            // Writes SYSTEM.ELL.WGS1984 into datumKey and calls save, so apply can persist the
            // frame. datum stays null if the registry has no WGS 1984 entry.
            setDatumName("SYSTEM.ELL.WGS1984");
            datum = wgs84;
        }
        
        // Resolved after the datum fallback, so a frame without a transform key now takes the
        // identity branch of getTransform.
        Transformation transform = getTransform();
        if (transform != null) {
            // An existing primary is kept, while the secondary is always replaced by this frame's
            // datum.
            if (transform.getPrimary() == null) {
                transform.setPrimary(wgs84); 
            }
            transform.setSecondary(datum);
        }
        Projection2 projection = getProjection();
        if (projection != null) {
            projection.setDatum(datum);
        }
        // look up the remaining references; the results are not used here
        getProjectedTransform();
        getGeoid();
        getCsc();
        // Always true, even when no component could be resolved.
        return true;
    }

    // Raw setters for loading a stored row; each is the inverse of the getter of the same name,
    // so a row reads back as it was written.
    public void setTransformKey(String key) {
        // Unlike setTransformName, this does not trim and does not save, so loading a row does not
        // write it straight back; the same holds for the other setXxxKey methods.
        transformKey = key;
    }

    public void setDatumKey(String key) {
        datumKey = key;
    }

    public void setProjectionKey(String key) {
        projectionKey = key;
    }

    public void setGeoidKey(String key) {
        geoidKey = key;
    }

    public void setCscKey(String key) {
        cscKey = key;
    }

    public void setProjectedTransformKey(String key) {
        projectedTransformKey = key;
    }
}

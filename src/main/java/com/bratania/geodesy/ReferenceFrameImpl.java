package com.bratania.geodesy;

import com.bratania.db.dao.DatumDao;
import java.lang.ref.WeakReference;

/**
 * Reference frame persisted through DatumDao. Each component is kept as a key string, and
 * "SYSTEM.NONE" means not set.
 */
public class ReferenceFrameImpl extends TransformBase implements ReferenceFrame {

    /**
     * Held weakly; every getter that resolves a component throws a NullPointerException once the
     * provider is collected.
     */
    private WeakReference<SystemProvider>	owner3;

    protected String ellipsoidKey;
    protected String datumKey;
    protected String projectionKey;
    protected String unitKey;
    protected String zoneKey;
    protected String extraKey;


    public ReferenceFrameImpl(SystemProvider systemsPool) {
        super(systemsPool.getConfig());
        owner3 = new WeakReference<SystemProvider>(systemsPool);
        ellipsoidKey = "SYSTEM.NONE";
        datumKey = "SYSTEM.NONE";
        projectionKey = "SYSTEM.NONE";
        unitKey = "SYSTEM.NONE";
        zoneKey = "SYSTEM.NONE";
        extraKey = "SYSTEM.NONE";
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean loadByCode(int index) {
        // The code is set before the lookup, so it keeps the requested row even on failure.
        code = index;
        sourceName = DatumDao.getUidById(datums.get(), code);
        if(StringChecks.isNoneOrEmpty(sourceName)) {
            return false;
        }
        return computeParams(true);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean computeParams(boolean force) {
        // An unset frame has nothing to load and counts as loaded.
        if(isUnset()) {
            return true;
        }
        return DatumDao.loadDatum(datums.get(), this);
    }

    // --------------------------------------------------------------------------------------------
    @Override
    protected boolean apply2() {
        // Suspended or unset frames are not saved, and the call reports success.
        if(suspended) {
            return true;
        }
        if(isUnset()) {
            return true;
        }
        return DatumDao.saveDatum(datums.get(), this);
    }

    
    // --------------------------------------------------------------------------------------------
    @Override
    public String normalizeName(String name) {
        return owner3.get().resolveName(name);
    }


    // --------------------------------------------------------------------------------------------

    public boolean reset() {
        ellipsoidKey = "SYSTEM.NONE";
        datumKey = "SYSTEM.NONE";
        projectionKey = "SYSTEM.NONE";
        unitKey = "SYSTEM.NONE";
        zoneKey = "SYSTEM.NONE";
        extraKey = "SYSTEM.NONE";
        return false;
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getEllipsoidKey() { 
        return ellipsoidKey; 
    }
    
    @Override
    public boolean setEllipsoidName(String name) {
        // The name is trimmed, so null throws a NullPointerException. The frame is saved
        // immediately unless suspended.
        ellipsoidKey = name.trim();
        return apply2();
    }

    /**
     * With no ellipsoid key and a datum of WGS 1984 or GRS 1980 (case ignored), the temporary
     * Helmert transformation TEMPORARY.TRN.IDENTITY is shared and created on first use. Any other
     * datum gives null.
     */
    public Transformation getEllipsoid() { 
        Transformation ellipsoid;
        if (!StringChecks.isNoneOrEmpty(ellipsoidKey)) {
            ellipsoid = owner3.get().getConfig().getDatums().findOrCreate(ellipsoidKey);
        } else if (datumKey.compareToIgnoreCase("SYSTEM.ELL.WGS1984") == 0 || datumKey.compareToIgnoreCase("SYSTEM.ELL.GRS1980") == 0 ) {
            TransformResolver registry = owner3.get().getConfig().getDatums();
            Transformation transform = registry.findOrCreate("TEMPORARY.TRN.IDENTITY");
            if (transform == null) {
                transform = registry.createTemporary(
                        TransformType.rs_transf_Helmert, 
                        "TEMPORARY.TRN.IDENTITY"
                );
            }
            ellipsoid = transform;
        } else {
            ellipsoid = null;
        }
        return ellipsoid; 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getDatumKey() { 
        return datumKey; 
    }
    
    
    @Override
    public boolean setDatumName(String name) {
        datumKey = name.trim();
        return apply2();
    }
    
    public Ellipsoid getDatum() { 
        // Unset keys give null without touching the provider.
        return StringChecks.isNoneOrEmpty(datumKey) ?
               null :
               owner3.get().getConfig().getTransformations().find(datumKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getProjectionKey()
    { return projectionKey; 
    }

    @Override
    public boolean setProjectionName(String name) {
        projectionKey = name.trim();
        return apply2();
    }

    public Projection2 getProjection() { 
        return StringChecks.isNoneOrEmpty(projectionKey) ?
               null :
               owner3.get().getConfig().getProjections().findProjection(projectionKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getUnitKey() { 
        return zoneKey;
    }

    @Override
    public boolean setUnitName(String name) {
        zoneKey = name.trim();
        return apply2();
    }

    public GridFile getUnit() { 
        return StringChecks.isNoneOrEmpty(zoneKey) ?
               null :
               owner3.get().getConfig().getEllipsoids().openFile(zoneKey); 
    }
    
    // ----------------------------------------------------------------------------------------------------------------
    public String getZoneKey() { 
        return extraKey; 
    }
    
    @Override
    public boolean setZoneName(String name) {
        extraKey = name.trim();
        return apply2();
    }

    public NamedTransform getZone() { 
        return StringChecks.isNoneOrEmpty(extraKey) ?
               null :
               owner3.get().getConfig().getSystems().findSystem(extraKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    public String getExtraKey() { 
        return unitKey; 
    }
    
    public boolean setExtraName(String name) {
        unitKey = name.trim();
        return apply2();
    }

    public ProjectionFile getExtra() { 
        return StringChecks.isNoneOrEmpty(unitKey) ?
               null :
               owner3.get().getConfig().getUnits().openProjection(unitKey); 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean apply()
    {
        
        // Looked up first because WGS 1984 is both the fallback datum and the default primary of
        // the ellipsoid transformation.
        Ellipsoid wgs84 = owner3.get().getConfig().getTransformations().find("SYSTEM.ELL.WGS1984");
        Ellipsoid datum = getDatum();
        
        // A missing datum is replaced by WGS 1984. setDatumName also saves the frame. The datum
        // stays null if WGS 1984 is not registered.
        if (datum == null) {
            setDatumName("SYSTEM.ELL.WGS1984");
            datum = wgs84;
        }
        
        Transformation ellipsoid = getEllipsoid();
        if (ellipsoid != null) {
            // Only a missing primary is filled in, while the secondary is always overwritten with
            // the current datum.
            if (ellipsoid.getPrimary() == null) {
                ellipsoid.setPrimary(wgs84); 
            }
            ellipsoid.setSecondary(datum);
        }
        Projection2 projection = getProjection();
        if (projection != null) {
            projection.setDatum(datum);
        }
        // look up the remaining references; the results are not used here
        getExtra();
        getUnit();
        getZone();
        // Always reports success, whether or not any component resolved.
        return true;
    }

    // Raw setters for loading a stored row; each is the inverse of the getter of the same name,
    // so a row reads back as it was written.
    public void setEllipsoidKey(String key) {
        ellipsoidKey = key;
    }

    public void setDatumKey(String key) {
        datumKey = key;
    }

    public void setProjectionKey(String key) {
        projectionKey = key;
    }

    public void setUnitKey(String key) {
        zoneKey = key;
    }

    public void setZoneKey(String key) {
        extraKey = key;
    }

    public void setExtraKey(String key) {
        unitKey = key;
    }
}

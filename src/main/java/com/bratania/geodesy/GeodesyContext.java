package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;

/**
 * Shared registries and database cache for one geodesy session.
 */
public interface GeodesyContext  {
    
    ContextConfig getConfig();

    RecordRegistry getTransformations();
    
    TransformResolver getDatums();
    
    ProjectionSource getProjections();
    
    FileRegistry getEllipsoids();
    
    SystemLookup getSystems();
    
    ProjectionRegistry getUnits();
    
    SqlDatabase getCache();

}

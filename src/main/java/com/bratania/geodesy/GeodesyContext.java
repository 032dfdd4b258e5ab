/*
 * Gives access to the configuration, registries and SQL cache of one geodesy setup;
 * GeodesyContextImpl builds each of them.
 */
package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;

public interface GeodesyContext  {
    
    ContextConfig getConfig();

    RecordRegistry getEllipsoids();
    
    TransformResolver getTransforms();
    
    ProjectionSource getProjections();
    
    FileRegistry getGeoids();
    
    SystemLookup getSystems();
    
    ProjectionRegistry getProjectedTransforms();
    
    SqlDatabase getCache();

}

/*
 * Builds one geodesy setup. The constructor copies the configuration, opens the SQL cache at
 * databasePath and creates its tables, then constructs every registry and fills it through its
 * registrar. SystemRegistry and SystemProviderImpl keep only weak references to this object and to
 * the cache, so the context must stay strongly reachable while they are used. The getters return
 * the instances created once in initComponents, and finalize closes the cache if it is still open.
 */
package com.bratania.geodesy;

import com.bratania.format.SqlDatabase;
import com.bratania.util.FileUtils;

public class GeodesyContextImpl implements GeodesyContext {

    /**
     * A private copy, so later changes to the caller's ContextConfig fields do not reach this
     * context; the Context object inside is still shared.
     */
    private ContextConfig               configRef;
    
    private RecordRegistry	            ellipsoids;
    private TransformResolver			transforms;
    private ProjectionSource			projections;
    private FileRegistry                         geoids;
    private SystemLookup                systems;
    private ProjectionRegistry                         projectedTransforms;

    private SystemProvider frameProvider;
    
    private ProjectHolder units;

    private SqlDatabase cache;

    
    // --------------------------------------------------------------------------------------------
    public GeodesyContextImpl(ContextConfig config) {
        // Must come first, because initComponents reads geoidUserDir through getConfig.
        configRef = config.copy();
        cache = new SqlDatabase(
                configRef.context, 
                configRef.databasePath, 
                false
        );
        GeodesyDbSchema.createTables(cache);
        // Runs after cache is assigned. SystemRegistry and SystemProviderImpl read getCache in
        // their constructors and would otherwise hold a reference to null.
        initComponents();
        // Runs only after the tables exist and every registrar has run.
        FileUtils.scanMediaFile(configRef.context, configRef.databasePath);
    }


    // --------------------------------------------------------------------------------------------
    @Override
    protected void finalize() throws Throwable {
        // The null check makes a second run harmless, since cache is cleared after closing.
        if(cache != null && cache.isOpen()) {
            cache.close();
            cache = null;
        }
        super.finalize();
    }
    
    
    // --------------------------------------------------------------------------------------------
    private void initComponents() {
        // Every component is constructed and stored in its field before any registrar runs, so
        // each getter already returns an instance during registration.
        RecordRegistryImpl recordRegistry = new RecordRegistryImpl(this);
        ellipsoids = recordRegistry;
        TransformRegistry transformRegistry = new TransformRegistry(this);
        transforms = transformRegistry;
        ProjectionFactory2 projectionFactory = new ProjectionFactory2(this);
        projections = projectionFactory;
        SystemProviderImpl systemProvider = new SystemProviderImpl(this);
        frameProvider = systemProvider;
        FileRegistryImpl fileRegistry = new FileRegistryImpl(this);
        geoids = fileRegistry;
        units = new ProjectHolder(this);
        SystemRegistry systemRegistry = new SystemRegistry(this);
        systems = systemRegistry;
        projectedTransforms = new ProjectionRegistryImpl(this);
        EllipsoidRegistrar.registerAll(recordRegistry);
        TransformRegistrar.registerAll(transformRegistry);
        GridRegistrar.registerAll(fileRegistry);
        // Grid files from the directory named by geoidUserDir are added after the built-in grids are
        // registered.
        GridRegistrar.loadDirectory(fileRegistry, getConfig().geoidUserDir);
        ProjectionRegistrar.registerAll(projectionFactory);
        DatumRegistrar.registerAll(systemProvider);
        ParameterRegistrar.registerAll(systemRegistry);
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public ContextConfig getConfig() { 
        return configRef; 
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public RecordRegistry getEllipsoids() { 
        return ellipsoids; 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public TransformResolver getTransforms() { 
        return transforms; 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public ProjectionSource getProjections() { 
        return projections; 
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public FileRegistry getGeoids() { 
        return geoids; 
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public SystemLookup getSystems() { 
        return systems; 
    }

    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public ProjectionRegistry getProjectedTransforms() { 
        return projectedTransforms; 
    }
    
    
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public SqlDatabase getCache() {
        return cache;
    }

}

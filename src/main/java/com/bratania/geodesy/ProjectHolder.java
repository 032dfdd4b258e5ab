package com.bratania.geodesy;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the geodesy context that owns a registry.
 */
public class ProjectHolder {
    private final WeakReference<GeodesyContext> context;

    public ProjectHolder(GeodesyContext context) {
        this.context = new WeakReference<GeodesyContext>(context);
    }

    public GeodesyContext getContext() {
        return context.get();
    }
}

package com.bratania.geodesy;

import java.lang.ref.WeakReference;

/**
 * Keeps a weak reference to the geodesy context that owns a registry.
 */
public class ProjectHolder {
    private final WeakReference<GeodesyContext> project;

    public ProjectHolder(GeodesyContext project) {
        this.project = new WeakReference<GeodesyContext>(project);
    }

    public GeodesyContext getProject() {
        return project.get();
    }
}

package com.bratania.project;

import java.io.File;

/** Folders of a test's project. */
public final class TestFolders {
    /**
     * Projects go under root. The fixed folders (Config, Input, Export) stay where the
     * ProjectManager singleton of an earlier test put them, in a storage Robolectric has cleared
     * since, so they are made again.
     */
    public static ProjectManager projectsIn(File root) {
        ProjectManager pm = ProjectManager.getInstance();
        pm.setProjectPath(root.getPath());
        for (String dir : new String[]{pm.getConfigPath(), pm.getInputDir(), pm.getExportDir()}) {
            new File(dir).mkdirs();
        }
        return pm;
    }
}

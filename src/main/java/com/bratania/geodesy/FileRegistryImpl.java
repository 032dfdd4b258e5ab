package com.bratania.geodesy;

import com.bratania.db.dao.GeoidDao;

import java.io.File;

/**
 * Geoid grid registry kept in the Geoids table. System grids live in the folder named by
 * ContextConfig.geoidSysDir, user grids in the one named by geoidUserDir.
 */
public class FileRegistryImpl extends ProjectHolder implements FileRegistry {

    public FileRegistryImpl(GeodesyContext context) {
        super(context);
    }

    public String resolveName(String name) {
        return name;
    }

    public boolean contains(String name) {
        return GeoidDao.findIdByUid(getContext().getCache(), name) >= 0;
    }

    private String folder(boolean user) {
        ContextConfig c = getContext().getConfig();
        return user ? c.geoidUserDir : c.geoidSysDir;
    }

    /** Whether the grid file is in the user (true) or system (false) folder; case is ignored. */
    public boolean fileExists(boolean user, String fileName) {
        String[] names = new File(folder(user)).list();
        if (names == null) return false;
        for (String n : names) if (n.equalsIgnoreCase(fileName)) return true;
        return false;
    }

    /** Stores a grid record for a file of the system (or user) folder. */
    public AbstractGridFile createFile(GridFormat format, String fileName, String displayName, boolean system, String code) {
        AbstractGridFile grid = new AbstractGridFile(this);
        grid.suspend();
        grid.setUid(code);
        grid.setName(displayName);
        grid.setFormat(format);
        grid.setField(0, new File(folder(!system), fileName).getPath());
        grid.resume(true);
        return grid;
    }

    @Override
    public GridFile openFile(String name) {
        int id = GeoidDao.findIdByUid(getContext().getCache(), name);
        if (id < 0) return null;
        AbstractGridFile grid = new AbstractGridFile(this);
        return grid.loadByCode(id) ? grid : null;
    }
}

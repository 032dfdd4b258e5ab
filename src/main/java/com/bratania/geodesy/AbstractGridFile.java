/*
 * Holds one geoid grid record: a format plus four file-name fields, loaded from and saved to the
 * database through GeoidDao. loadByCode keeps the id, looks up its unique name, and only if a name
 * comes back loads the remaining columns. save writes only when the record is neither suspended
 * nor unset. Name normalisation goes through the owning registry, which is held weakly.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.GeoidDao;

import java.lang.ref.WeakReference;

/**
 * The stored record of a geoid grid (Geoids table): format and file names.
 */
public class AbstractGridFile extends TransformBase implements GridFile {
    private final WeakReference<FileRegistryImpl> registry;
    private GridFormat format = GridFormat.rs_gmdff_NotValid;
    /**
     * All four slots start empty, and setField stores null as empty, so getField never returns
     * null for indices 0 to 3. Any other index throws.
     */
    private final String[] fields = {"", "", "", ""};

    public AbstractGridFile(FileRegistryImpl registry) {
        super(registry.getContext());
        this.registry = new WeakReference<FileRegistryImpl>(registry);
    }

    @Override
    public String normalizeName(String name) {
        return registry.get().resolveName(name);
    }

    @Override
    protected boolean loadByCode(int id) {
        code = id;
        sourceName = GeoidDao.getUidById(cache.get(), code);
        if (StringChecks.isNoneOrEmpty(sourceName)) return false;
        return computeParams(true);
    }

    @Override
    protected boolean computeParams(boolean force) {
        if (isUnset()) return true;
        return GeoidDao.loadGeoid(cache.get(), this);
    }

    @Override
    protected boolean save() {
        if (suspended || isUnset()) return true;
        return GeoidDao.saveGeoid(cache.get(), this);
    }

    @Override
    public GridFormat getFormat() {
        return format;
    }

    public void setFormat(GridFormat format) {
        this.format = format;
    }

    @Override
    public String getField(int index) {
        return fields[index];
    }

    public void setField(int index, String value) {
        fields[index] = value == null ? "" : value;
    }
}

/*
 * Keeps the in-memory list of loaded transforms and builds new ones by type. findOrCreate searches
 * that list by source name first, then looks the name up in the database and loads the transform
 * by its id. createNamed and createTemporary build fresh objects. Only rs_transf_Helmert and
 * rs_transf_StandardMolodensky yield an object; every other type gives null.
 */
package com.bratania.geodesy;

import com.bratania.db.dao.TransformDao;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

public class TransformRegistry implements TransformResolver {
	private WeakReference<GeodesyContext> owner;
	private WeakReference<SqlDatabase> cache;
	private int tempCounter;
	private ArrayList<Transformation> entries;
	
	public TransformRegistry(GeodesyContext owner) {
		this.owner = new WeakReference<GeodesyContext>(owner);
		this.cache = new WeakReference<SqlDatabase>(owner.getCache());
		this.tempCounter = 0;
		this.entries = new ArrayList<Transformation>(8);
	}
	public Transformation findByName(String name) {
		Transformation transform = null;
		for (int i = 0; i < this.entries.size(); i++) {
			transform = this.entries.get(i);
			String uid = transform.getSourceName();
			// Source names match ignoring case, and the first hit in list order wins.
			if (uid.equalsIgnoreCase(name)) return transform;
		}
		return null;
	}
	/**
	 * With load true, the new object reads its stored row by code; the load result is not checked,
	 * so the object is returned either way.
	 */
	private Transformation createEntry(TransformType type, int code, String name, boolean load) {
		MolodenskyTransform molodensky = null;
		HelmertTransformation helmert = null;
		Transformation transform = null;
		switch (type)
		{
		case rs_transf_Helmert:
			helmert = new HelmertTransformation(this.owner.get());
			transform = helmert;
			if (load) helmert.loadByCode(code);
			break;
		case rs_transf_StandardMolodensky:
			molodensky = new MolodenskyTransform(this.owner.get());
			transform = molodensky;
			if (load) molodensky.loadByCode(code);
			break;
		default:
			transform = null;
			break;
		}
		return transform;
	}
	@Override
	public Transformation findOrCreate(String name) {
		Transformation transform = this.findByName(name);
		if (transform == null)
		{
			// Temporary names are never looked up in the database, so a temporary name not already
			// in the list yields null.
			if (!StringChecks.isTemporaryName(name))
			{
				int code = this.indexOf(name);
				if (code >= 0)
				{
					TransformType type = TransformDao.findTypeById(this.cache.get(), code);
					transform = this.createEntry(type, code, name, true);
					if (transform != null) this.entries.add(transform);
				}
			}
		}
		return transform;
	}
	public boolean contains(String name) {
		return indexOf(name) >= 0;
	}
	public Transformation createNamed(TransformType type, String source, boolean persist, String ovrName) {
		// persist stays true only for a non-temporary override that passes isSystemName. A null
		// override gets a random UUID and persist false.
		if (ovrName != null)
		{
			if (StringChecks.isTemporaryName(ovrName)) return null;
			if (persist && !StringChecks.isSystemName(ovrName))
			{ persist = false; }
		}
		else
		{ persist = false; }
		String name = this.resolveName(source);
		String uid = ovrName;
		if (uid == null) uid = UUID.randomUUID().toString();
		Transformation transform = this.createEntry(type, -1, uid, false);
		if (transform != null)
		{
			transform.setSourceName(uid);
			transform.setTargetName(name);
			transform.loadParameters();
			// Only non-persistent transforms join the in-memory list.
			if (!persist) this.entries.add(transform);
		}
		return transform;
	}
	@Override
	public Transformation createTemporary(TransformType type, String source) {
		Transformation item = this.createEntry(type, -1, "SYSTEM.NONE", false);
		if (item != null)
		{
			// Example: counter 65537 gives TEMPORARY.0001-0001, with the high and low 16 bits
			// forming the two hex groups; the counter advances only when an object was created.
			String temp = "TEMPORARY." + Formats.format("%04X-%04X", this.tempCounter / 65536, this.tempCounter % 65536);
			this.tempCounter++;
			item.setSourceName(temp);
			item.loadParameters();
		}
		return item;
	}
	/**
	 * Returns -1 for null, empty or temporary names, and otherwise whatever id the database lookup
	 * returns.
	 */
	public int indexOf(String name) {
		if (name == null) return -1;
		if (name.isEmpty()) return -1;
		if (!StringChecks.isTemporaryName(name)) return TransformDao.findIdByUid(this.cache.get(), name);
		return -1;
	}
	@Override
	public String resolveName(String name) {
		return name;
	}

}

package com.bratania.geodesy;

import com.bratania.db.dao.TransformDao;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Caches transformations used in this session; stored records are looked up by uid through
 * TransformDao.
 */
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
	/**
	 * Case-insensitive match on the source name over cached entries only; no database lookup.
	 */
	public Transformation findByName(String name) {
		Transformation transform = null;
		for (int i = 0; i < this.entries.size(); i++) {
			transform = this.entries.get(i);
			String uid = transform.getSourceName();
			if (uid.equalsIgnoreCase(name)) return transform;
		}
		return null;
	}
	/**
	 * Only Helmert and standard Molodensky are built; other types give null. With load false the
	 * code is ignored.
	 */
	private Transformation createEntry(TransformType type, int code, String name, boolean load) {
		MolodenskyTransform handle2 = null;
		HelmertTransformation handle = null;
		Transformation transform = null;
		switch (type)
		{
		case rs_transf_Helmert:
			handle = new HelmertTransformation(this.owner.get());
			transform = handle;
			if (load) handle.loadByCode(code);
			break;
		case rs_transf_StandardMolodensky:
			handle2 = new MolodenskyTransform(this.owner.get());
			transform = handle2;
			if (load) handle2.loadByCode(code);
			break;
		default:
			transform = null;
			break;
		}
		return transform;
	}
	@Override
	public Transformation findOrCreate(String name) {
		Transformation list1 = this.findByName(name);
		if (list1 == null)
		{
			if (!StringChecks.isTemporaryName(name))
			{
				int code = this.indexOf(name);
				if (code >= 0)
				{
					TransformType type = TransformDao.findTypeById(this.cache.get(), code);
					list1 = this.createEntry(type, code, name, true);
					if (list1 != null) this.entries.add(list1);
				}
			}
		}
		return list1;
	}
	public boolean contains(String name) {
		return indexOf(name) >= 0;
	}
	public Transformation createNamed(TransformType type, String source, boolean persist, String ovrName) {
		// Persisting needs a system override name; without an override a random UUID names the
		// entry and persist is cleared.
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
		Transformation list1 = this.createEntry(type, -1, uid, false);
		if (list1 != null)
		{
			list1.setSourceName(uid);
			list1.setTargetName(name);
			list1.loadParameters();
			// Persisted entries are not cached here; findOrCreate loads them from the database
			// when first requested.
			if (!persist) this.entries.add(list1);
		}
		return list1;
	}
	@Override
	public Transformation createTemporary(TransformType type, String source) {
		Transformation item = this.createEntry(type, -1, "SYSTEM.NONE", false);
		if (item != null)
		{
			// The counter prints as two 4-digit hex halves, e.g. 65537 gives TEMPORARY.0001-0001.
			String temp = "TEMPORARY." + Formats.format("%04X-%04X", this.tempCounter / 65536, this.tempCounter % 65536);
			this.tempCounter++;
			item.setSourceName(temp);
			item.loadParameters();
		}
		return item;
	}
	/**
	 * Database id for a uid; -1 for null, empty or temporary names.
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

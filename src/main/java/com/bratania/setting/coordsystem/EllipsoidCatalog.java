/*
 * Loads a list of ellipsoids (name, semi-major axis, flattening) from a comma-separated asset and
 * serves them by index. load() must run before getRowCount() and getRow() see any rows, and each
 * call empties the list first, so reloading replaces the rows rather than appending to them.
 */
package com.bratania.setting.coordsystem;

import android.content.res.AssetManager;

import com.bratania.base.AppHelper;
import com.bratania.base.TokenList;
import com.bratania.format.Formats;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EllipsoidCatalog {

	public class Ellipsoid {
		public String name = "";
		public double semiMajorAxis = 0;
		public double flattening = 0;
	}

	private ArrayList<Ellipsoid> ellipsoids = new ArrayList<Ellipsoid>();

	public boolean load() {

		ellipsoids.clear();

		// 读取数据文件
		String fileName = Formats.resolveAssetName("ellipsoid.csv");
		try {
			AssetManager am = AppHelper.getActiveGeoActivity().getResources().getAssets();
			InputStreamReader isr = new InputStreamReader(am.open(fileName));
			BufferedReader br = new BufferedReader(isr);
			String str = null;
			TokenList tokens = new TokenList();
			while ((str = br.readLine()) != null) {
				// One TokenList is reused for every line, and each split replaces the previous
				// row's tokens: column 0 is the name, 1 the axis and 2 the flattening.
				tokens.split(str, ",");

				Ellipsoid item = new Ellipsoid();
				item.name = tokens.getString(0);
				item.semiMajorAxis = tokens.getDouble(1);
				item.flattening = tokens.getDouble(2);

				// skip rows whose semi-major axis is implausibly small
				if (item.semiMajorAxis < 6370000.0)
					continue;

				ellipsoids.add(item);
			}
			isr.close();
			return true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return true;
	}

	public int getRowCount() {
		return ellipsoids.size();
	}

	/**
	 * Returns null for an index below 0 or at or past getRowCount(), so a caller looping from 0 to
	 * the count never gets null.
	 */
	public Ellipsoid getRow(int index) {
		if (index >= 0 && index < ellipsoids.size())
			return ellipsoids.get(index);
		else
			return null;
	}
}

/*
 * Reloads every stored point into the shared records list and rewrites their plane coordinates in
 * one database transaction. Points of type 1 get a plane position recomputed from their geodetic
 * one; others are written back as loaded. At authorization level 4 or above each record is also
 * passed to updateCubePoint.
 */
package com.bratania.project.data;

import com.bratania.base.AppHelper;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

import java.util.ArrayList;

/**
 * 重新计算已存点的平面坐标
 */
public class PointRecalculator {
	public int startIndex = 0;
	public int stepSize = 1;

	public boolean recalculate() {
		SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
		ArrayList<PointRecord> records = ProjectDataManager.getInstance().records;
		synchronized (records) {
			// Returns true when loading fails and false only when nothing was loaded. An exception
			// in the loop is printed, skips setTransactionSuccessful, and the method still returns
			// true.
			if (!PointTable.loadAllPoints(db, records, 99)) {
				return true;
			}
			if (records.size() == 0)
				return false;

			boolean canUpdateCubeServer = AppHelper.isAuthLevelAtLeast(4);
			KeyValueStore ref = new KeyValueStore();
			db.beginTransaction();
			try {
				for (int i = 0; i < records.size(); i++) {
					PointRecord r = records.get(i);
					// Records with a net conversion type above 0 are neither recomputed nor
					// rewritten.
					if (r.netConvertType > 0)
						continue;
					ref.clear();
					if (r.pointType != 0 && r.pointType == 1) {
						CoordSystemManager.getInstance().blhToXyhInto(r.blhPosition.getDLatitude(),
								r.blhPosition.getDLongitude(), r.blhPosition.getDAltitude(), r.xyhPosition, ref);
					}
					PointTable.updateCoordinates(db, r.rowId, r.xyhPosition);
					if (canUpdateCubeServer) {
						ProjectDataManager.getInstance().updateCubePoint(r.rowId, r);
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				db.endTransaction();
			}
			return true;
		}
	}
}

package com.bratania.cube.export;

import android.database.Cursor;
import com.pellatec.roadlib.eRoadStakeMode;
import com.bratania.base.AppHelper;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.format.Vector3;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.WorkMode;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.stakeout.StakeoutData;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class PointExporter {

	private SqlDatabase database;
	private EntityDefinitions cache;
	public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
	protected ArrayList<ExportOptions> items = new ArrayList<ExportOptions>();

	public boolean export(String filePath)
	{
		filePath.trim();
		if (filePath == null || filePath.isEmpty())
			return false;
		if (database == null || !database.isOpen())
			return false;

		synchronized (records)
		{
			// records is both the lock and the load target, so other users of the list must lock
			// on it too.
			if (!PointTable.loadAllPoints(database, records, 1))
				return false;

			// Cleared on every run, so the writers see only entries from this export.
			items.clear();
			for (int i = 0; i < records.size(); ++i)
			{
				PointRecord record = records.get(i);

				StakeoutData stakedata = new StakeoutData();
				ExportOptions addition = new ExportOptions();

				//从放样表中读取
				if (!loadStakeout(record.gpsId, stakedata))
					continue;

				// && binds tighter than ||, so this accepts every existing-line record, and road
				// records only when they are transect stakes.
				if (stakedata.stakeNodes.mode == WorkMode.WORK_MODE_STAKEOUT_EXISTINGLINE.getValue() || stakedata.stakeNodes.mode == WorkMode.WORK_MODE_STAKEOUT_ROAD.getValue() && stakedata.polylines.type == eRoadStakeMode.ROAD_STAKE_TYPE_TRANSECT.swigValue())
				{
					addition.config().name = record.name;
					// Vector3 gets Dy first and Dx second, so x and y are swapped against the
					// record; the writers read only z.
					addition.config().position = new Vector3(record.xyhPosition.getDy(), record.xyhPosition.getDx(), record.xyhPosition.getDh());
					addition.config().code = record.code;
					addition.setLimit(stakedata.polylines.limit);
					addition.setInterval(stakedata.stakeNodes.interval);
					addition.setThreshold(stakedata.stakeNodes.threshold);
					// An interval below 1e-6, including any negative one, marks the entry
					// disabled. The writers put disabled entries on the below side, so -2.5 goes
					// below and 3.0 goes above.
					if (addition.getInterval() < 0.000001)
						addition.setEnabled(false);
					else
						addition.setEnabled(true);

					items.add(addition);
				}
			}
		}

		if (items.size() > 0) {
			try {
				// 0 writes hdm and dmx, 1 the comma-separated pair, 2 goes to exportHdm and 3
				// writes hdm only. Any other value returns false.
				if (getExportSettings().getFileFormat() == 0) {
					return writeHdmAndDmx(filePath);
				} else if (getExportSettings().getFileFormat() == 1) {
					return exportCsvPair(filePath);
				} else if (getExportSettings().getFileFormat() == 2) {
					return exportHdm(filePath);
				} else if (getExportSettings().getFileFormat() == 3) {
					return writeHdm(filePath);
				}

			} catch (IOException e) {
				e.printStackTrace();
				// Any write failure removes filePath and ends with false.
				deleteFile(filePath);
			}
		}

		return false;
	}

	/**
	 * Returns false for a null or empty id, a closed database or a query exception. Otherwise it
	 * returns true, whether or not a row was found.
	 */
	private boolean loadStakeout(String gpsId, StakeoutData stakedata)
	{
		if (gpsId == null)
			return false;

		gpsId.trim();
		if (gpsId.isEmpty())
			return false;
		if (database == null || !database.isOpen())
			return false;

		Cursor cursor = null;
		try {
			// Single quotes are doubled to keep the id inside the SQL literal, so A'1 becomes
			// 'A''1'.
			String sql = Formats.format(Locale.CHINESE, "select * from Stakeout where GPSID=='%s';", gpsId.replace("'", "''"));
			cursor = database.rawQuery(sql, null);
			if (cursor == null)
				return true;

			// Only the first matching row is read. Columns are taken by position 1 to 15 and
			// column 0 is skipped, so this depends on the Stakeout table's column order.
			if (cursor.moveToNext()) {
				stakedata.fileName = cursor.getString(1);
				stakedata.stakeNodes.mode = cursor.getInt(2);
				stakedata.stakeNodes.name = cursor.getString(3);
				stakedata.stakeNodes.startEasting = cursor.getDouble(4);
				stakedata.stakeNodes.startNorthing = cursor.getDouble(5);
				stakedata.stakeNodes.startHeight = cursor.getDouble(6);
				stakedata.stakeNodes.threshold = cursor.getDouble(7);
				stakedata.stakeNodes.interval = cursor.getDouble(8);

				stakedata.polylines.type = cursor.getInt(9);
				stakedata.polylines.name = cursor.getString(10);
				stakedata.polylines.offsetA = cursor.getDouble(11);
				stakedata.polylines.offsetB = cursor.getDouble(12);
				stakedata.polylines.offsetC = cursor.getDouble(13);
				stakedata.polylines.limit = cursor.getDouble(14);
				stakedata.polylines.step = cursor.getDouble(15);

				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return true;
	}

	protected boolean writeHdm(String filePath) throws IOException
	{
		// Replaces the last three characters, so "road.txt" becomes "road.hdm". A path shorter
		// than three characters throws StringIndexOutOfBoundsException.
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";

		FileOutputStream afsout = new FileOutputStream(exportFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();
		ExportOptions temp = new ExportOptions();

		ArrayList<Double> differentTypeValues = new ArrayList<>();
		// Groups entries by limit with a 0.0001 tolerance, and the first value seen names the
		// group. Limits 10.00000, 10.00005 and 20 give two groups, 10.00000 and 20.
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		// With no items the file has already been created empty before this returns false.
		if (differentTypeValues.size() == 0) {
			afsout.close();
			AppHelper.setFileIndexed(exportFileName, false);
			return false;
		}

		// Each group's reference entry is the one with the smallest |interval|, and on near-ties
		// the earlier one stays. For intervals -3, 1.5 and -0.5 the choice is -0.5. Heights below
		// are measured from its z.
		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean first = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001) {
					continue;
				}

				if (first) {
					first = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			if (!first)
				optGroup.add(selecteddata);
		}

		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			// Enabled entries go above and the others below, split by the interval sign set in
			// export.
			belowLine.clear();
			aboveLine.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
				}
			}

			// Each group writes three lines: the limit, the below side and the above side. An
			// empty side still writes a bare line break.
			String templimitStr = Formats.format(Locale.CHINESE, "%.3f\r\n", staData.getLimit());
			afsout.write(templimitStr.getBytes());

			String left = "";
			double accHeight = 0;
			double accParaA = 0;
			if (belowLine.size() > 0) {
				// Sorts by ascending |interval|, so the points nearest the reference come first.
				for (int j = 0; j < (belowLine.size() - 1); j++) {
					for (int k = j + 1; k < belowLine.size(); k++) {
						if (Math.abs(belowLine.get(k).getInterval()) < Math.abs(belowLine.get(j).getInterval())) {
							ExportOptions temp2 = belowLine.get(j);
							belowLine.set(j, belowLine.get(k));
							belowLine.set(k, temp2);
						}
					}
				}
				left = Formats.format(Locale.CHINESE, "%.3f %.3f ", Math.abs(belowLine.get(0).getInterval()), belowLine.get(0).config().position.z - staData.config().position
						.z);//起始桩距
				for (int j = 1; j < belowLine.size(); j++) {
					// Mode 1 writes each pair as an offset from the reference. Mode 0 writes the
					// difference from the previous point. With intervals -1 and -3, z 10.2 and
					// 10.5, and reference z 10.0, mode 1 gives 1,0.2 then 3,0.5. Mode 0 gives
					// 1,0.2 then 2,0.3. Any other mode repeats the last pair, starting from 0,0.
					if (getExportSettings().getElevationMode() == 1) {
						accHeight = belowLine.get(j).config().position.z - staData.config().position.z;
						accParaA = Math.abs(belowLine.get(j).getInterval());
					} else if (getExportSettings().getElevationMode() == 0) {
						accHeight = belowLine.get(j).config().position.z - belowLine.get(j - 1).config().position.z;
						accParaA = Math.abs(belowLine.get(j).getInterval() - belowLine.get(j - 1).getInterval());
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", Math.abs(accParaA), accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else {
				left = "\r\n";
				afsout.write(left.getBytes());
			}

			if (aboveLine.size() > 0) {
				for (int j = 0; j < (aboveLine.size() - 1); j++) {
					for (int k = j + 1; k < aboveLine.size(); k++) {
						if (Math.abs(aboveLine.get(k).getInterval()) < Math.abs(aboveLine.get(j).getInterval())) {
							ExportOptions temp2 = aboveLine.get(j);
							aboveLine.set(j, aboveLine.get(k));
							aboveLine.set(k, temp2);
						}
					}
				}
				left += Formats.format(Locale.CHINESE, "%.3f %.3f ", aboveLine.get(0).getInterval(), aboveLine.get(0).config().position.z - staData.config().position
						.z);//起始桩距
				for (int j = 1; j < aboveLine.size(); j++) {
					if (getExportSettings().getElevationMode() == 1) {
						accHeight = aboveLine.get(j).config().position.z - staData.config().position.z;
						accParaA = aboveLine.get(j).getInterval();
					} else if (getExportSettings().getElevationMode() == 0) {
						accHeight = aboveLine.get(j).config().position.z - aboveLine.get(j - 1).config().position.z;
						accParaA = aboveLine.get(j).getInterval() - aboveLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				afsout.write("\r\n".getBytes());
			} else
				afsout.write("\r\n".getBytes());
		}
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		return true;
	}

	protected boolean writeHdmAndDmx(String filePath) throws IOException
	{
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";
		String exportDmxFileName = filePath.substring(0, filePath.length() - 3) + "dmx";

		FileOutputStream afsout = new FileOutputStream(exportFileName);
		FileOutputStream afsoutdmx = new FileOutputStream(exportDmxFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();

		ArrayList<Double> differentTypeValues = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		if (differentTypeValues.size() == 0) {
			afsoutdmx.close();
			afsout.close();
			AppHelper.setFileIndexed(exportFileName, false);
			AppHelper.setFileIndexed(exportDmxFileName, false);
			return false;
		}

		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean firsttime = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001)
					continue;
				if (firsttime) {
					firsttime = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			if (!firsttime) {
				optGroup.add(selecteddata);
				// The dmx file gets one line per group holding the limit and the reference height.
				// It is finished and closed before the hdm body is written.
				String templimitdmxStr = Formats.format(Locale.CHINESE, "%.3f %.3f\r\n", selecteddata.getLimit(), selecteddata.config().position.z);
				afsoutdmx.write(templimitdmxStr.getBytes());
			}
		}
		afsoutdmx.close();

		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		ArrayList<ExportOptions> alldata = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			belowLine.clear();
			aboveLine.clear();
			alldata.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
					alldata.add(indata);
				}
			}

			String templimitStr = Formats.format(Locale.CHINESE, "%.3f\r\n", staData.getLimit());
			afsout.write(templimitStr.getBytes());

			double accParaA = 0;
			double accHeight = 0;
			if (belowLine.size() > 0) {
				// Sorting happens only for sort type 0. Otherwise points keep the database load
				// order.
				if (getExportSettings().getSortType() == 0) {
					for (int j = 0; j < (belowLine.size() - 1); j++) {
						for (int k = j + 1; k < belowLine.size(); k++) {
							if (Math.abs(belowLine.get(k).getInterval()) < Math.abs(belowLine.get(j).getInterval())) {
								ExportOptions temp2 = belowLine.get(j);
								belowLine.set(j, belowLine.get(k));
								belowLine.set(k, temp2);
							}
						}
					}
				}

				int count = belowLine.size();
				// Each side line here starts with its point count.
				String left = Formats.format(Locale.CHINESE, "%d ", count);//数点数目
				// Unlike writeHdm, the below-side intervals keep their sign here.
				left += Formats.format(Locale.CHINESE, "%.3f %.3f ", belowLine.get(0).getInterval(), belowLine.get(0).config().position.z - staData.config().position.z);//起始桩距
				for (int j = 1; j < belowLine.size(); j++) {
					if (getExportSettings().getElevationMode() == 1) {
						accHeight = belowLine.get(j).config().position.z - staData.config().position.z;
						accParaA = belowLine.get(j).getInterval();
					} else if (getExportSettings().getElevationMode() == 0) {
						accHeight = belowLine.get(j).config().position.z - belowLine.get(j - 1).config().position.z;
						accParaA = belowLine.get(j).getInterval() - belowLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else
				afsout.write("\r\n".getBytes());

			if (aboveLine.size() > 0) {
				if (getExportSettings().getSortType() == 0) {
					for (int j = 0; j < (aboveLine.size() - 1); j++) {
						for (int k = j + 1; k < aboveLine.size(); k++) {
							if (Math.abs(aboveLine.get(k).getInterval()) < Math.abs(aboveLine.get(j).getInterval())) {
								ExportOptions temp2 = aboveLine.get(j);
								aboveLine.set(j, aboveLine.get(k));
								aboveLine.set(k, temp2);
							}
						}
					}
				}
				int count = aboveLine.size();
				String left = Formats.format(Locale.CHINESE, "%d ", count);//数点数目
				left += Formats.format(Locale.CHINESE, "%.3f %.3f ", aboveLine.get(0).getInterval(), aboveLine.get(0).config().position.z - staData.config().position.z);//起始桩距
				for (int j = 1; j < aboveLine.size(); j++) {

					if (getExportSettings().getElevationMode() == 1) {
						accHeight = aboveLine.get(j).config().position.z - staData.config().position.z;
						accParaA = aboveLine.get(j).getInterval();
					} else if (getExportSettings().getElevationMode() == 0) {
						accHeight = aboveLine.get(j).config().position.z - aboveLine.get(j - 1).config().position.z;
						accParaA = aboveLine.get(j).getInterval() - aboveLine.get(j - 1).getInterval();
					}
					left += Formats.format(Locale.CHINESE, "%.3f %.3f ", accParaA, accHeight);
				}
				left += "\r\n";
				afsout.write(left.getBytes());
			} else
				afsout.write("\r\n".getBytes());
		}
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		AppHelper.setFileIndexed(exportDmxFileName, false);
		return true;
	}

	/**
	 * Writes comma-separated rows into the .hdm name plus the same dmx file as writeHdmAndDmx.
	 */
	protected boolean exportCsvPair(String filePath) throws IOException
	{
		String exportFileName = filePath.substring(0, filePath.length() - 3) + "hdm";
		String exportDmxFileName = filePath.substring(0, filePath.length() - 3) + "dmx";

		FileOutputStream afsout = new FileOutputStream(exportFileName);
		FileOutputStream afsoutdmx = new FileOutputStream(exportDmxFileName);

		ArrayList<ExportOptions> optGroup = new ArrayList<>();
		optGroup.clear();
		ExportOptions selecteddata = new ExportOptions();

		ArrayList<Double> differentTypeValues = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			ExportOptions indata = items.get(i);
			boolean newType = true;
			for (int j = 0; j < differentTypeValues.size(); j++) {
				if (Math.abs(differentTypeValues.get(j) - indata.getLimit()) < 0.0001)
					newType = false;
			}
			if (newType)
				differentTypeValues.add(indata.getLimit());
		}

		// Close errors are swallowed here, so an empty item list always ends in false.
		if (differentTypeValues.size() == 0) {
			try {
				afsoutdmx.close();
				afsout.close();
				AppHelper.setFileIndexed(exportFileName, false);
				AppHelper.setFileIndexed(exportDmxFileName, false);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		for (int i = 0; i < differentTypeValues.size(); i++) {
			double controlvalue = differentTypeValues.get(i);
			boolean firsttime = true;
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - controlvalue) > 0.0001)
					continue;
				if (firsttime) {
					firsttime = false;
					selecteddata = indata;
				} else if (Math.abs(selecteddata.getInterval()) - Math.abs(indata.getInterval()) > 0.0001) {
					selecteddata = indata;
				}
			}
			if (!firsttime) {
				optGroup.add(selecteddata);
				String templimitdmxStr = Formats.format(Locale.CHINESE, "%.3f %.3f\r\n", selecteddata.getLimit(), selecteddata.config().position.z);
				afsoutdmx.write(templimitdmxStr.getBytes());
			}
		}
		afsoutdmx.close();

		ArrayList<ExportOptions> belowLine = new ArrayList<>();
		ArrayList<ExportOptions> alldata = new ArrayList<>();
		ArrayList<ExportOptions> aboveLine = new ArrayList<>();
		for (int i = 0; i < optGroup.size(); i++) {
			ExportOptions staData = optGroup.get(i);
			belowLine.clear();
			aboveLine.clear();
			alldata.clear();
			for (int j = 0; j < items.size(); j++) {
				ExportOptions indata = items.get(j);
				if (Math.abs(indata.getLimit() - staData.getLimit()) < 0.0001) {
					if (indata.isEnabled())
						aboveLine.add(indata);
					else
						belowLine.add(indata);
					alldata.add(indata);
				}
			}

			//导出csv文件
			if (alldata.size() < 1)
				continue;
			// The first row is the limit followed by below-side pairs of |interval| and absolute
			// z, unsorted, with a trailing comma.
			String templimitStr = Formats.format(Locale.CHINESE, "%.3f,", staData.getLimit());

			if (belowLine.size() > 0) {
				for (int j = 0; j < belowLine.size(); j++)
					templimitStr += Formats.format(Locale.CHINESE, "%.3f,%.3f,", Math.abs(belowLine.get(j).getInterval()), belowLine.get(j).config().position.z);
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			} else {
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			}

			if (aboveLine.size() > 0) {
				// The second row starts with an empty cell so above-side pairs line up under the
				// below-side pairs.
				templimitStr = ",";
				for (int j = 0; j < aboveLine.size(); j++)
					templimitStr += Formats.format(Locale.CHINESE, "%.3f,%.3f,", Math.abs(aboveLine.get(j).getInterval()), aboveLine.get(j).config().position.z);
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());

			} else {
				templimitStr = ",";
				templimitStr += "\r\n";
				afsout.write(templimitStr.getBytes());
			}
		}
		afsout.close();
		AppHelper.setFileIndexed(exportFileName, false);
		AppHelper.setFileIndexed(exportDmxFileName, false);
		return true;
	}
}

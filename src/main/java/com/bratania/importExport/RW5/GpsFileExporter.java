/*
 * Exports the non-deleted rows of the Point table from an open PointExporter database into a
 * Cp1252 text file of comma-separated records with CRLF line endings. exportFile writes the JB, MO
 * and comment header lines first. It then walks the Point cursor, and for each point joins the
 * GPSCoordinate, GPSBackup, Covariance and CalcPtInfo tables to build BP, LS, GPS, G0 to G3 and
 * comment lines. All lines go through bufferLine into the shared lines list, and flushBuffer
 * writes them out once per point. Base-station and rover-antenna state are carried from point to
 * point, so BP and LS records are written only when those values change.
 */
package com.bratania.importExport.RW5;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.cube.export.PointExporter;
import com.bratania.device.config.MeasureType;
import com.bratania.project.data.database.CalcParamColumns;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.GpsCoordinateColumns;
import com.bratania.project.data.database.PointColumns;
import com.bratania.software.version.VersionUtils;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public final class GpsFileExporter {
	
	// Length of a GPS week in milliseconds
	private static final double MILLIS_PER_WEEK	= 6.048E8;
	
	// Global instances
	private Context		 context			= null;
	/**
	 * Must be non-null and open, otherwise exportFile returns false before touching the file
	 * system.
	 */
	private PointExporter database			= null;	
	
	// Private member variables
	private File 				outputFile	= null;
	/**
	 * Stream chain opened by exportFile for each export; flushBuffer writes through
	 * bufferedWriter, so it cannot be called before the chain exists.
	 */
	private FileOutputStream	fileStream	= null;
	private OutputStreamWriter	streamWriter= null;
	private BufferedWriter		bufferedWriter	= null;
	/**
	 * Reusable line slots. Only indexes below bufferedCount are pending. Slots from that index up
	 * to size() are stale and get overwritten instead of appended, and flushed slots are set to
	 * "?".
	 */
	private ArrayList<String>	lines			= new ArrayList<String>();
	/**
	 * Number of pending lines in lines. It is reset by flushBuffer and at the start of every point
	 * in exportFile, which discards anything not yet flushed.
	 */
	private int 				bufferedCount	= 0;
		
	// Constructors
    public GpsFileExporter(Context context, PointExporter database) {
    	this.context	= context; 	 
    	this.database	= database; 	 
    }
    
    // Returns the number of lines in the buffer (starts from 1)
    private int bufferLine(String line) {
    	// Appends only when every slot is in use. Otherwise it overwrites the first free slot.
    	// Example: after three lines were flushed, size is 3 and the count is 0, so the next call
    	// sets index 0 and returns 1.
    	int count = lines.size();
    	if (bufferedCount == count)
    		lines.add(line);
    	else
    		lines.set(bufferedCount, line);
    	
    	// Pre-increment returns the 1-based position of the line just buffered.
    	return ++bufferedCount;
    }
    
    // Flushes buffer to file
    private boolean flushBuffer() {
    	try {
	    	// Writes each pending line in buffer order, each followed by CRLF, to the writer
	    	// opened in exportFile.
	    	for (int i = 0; i < bufferedCount; ++i) {
	    		bufferedWriter.write(lines.get(i));
	    		bufferedWriter.write("\r\n");
	    		lines.set(i, "?");
	    	}
    	} catch (IOException e) {
			e.printStackTrace();
			// The count is cleared on failure too, so lines not yet written are dropped and not
			// repeated by the next flush.
			bufferedCount = 0;
			return false;
    	}
    	
		bufferedCount = 0;
		return true;
    }
    
    // Exports file
    public boolean exportFile(String path, ExportSettings settings) {
		// Nothing is created or deleted unless the database is usable.
		if (database == null || !database.isDatabaseOpen()) return false;
		
		// Whitespace around the path is ignored, and a blank path is rejected.
		path = path.trim();
		if (path.isEmpty()) return false;
		
		// Replace an existing file
		outputFile	= new File(path);
		// A directory is never replaced. An existing file must be deletable, otherwise the export
		// stops before writing anything.
		if (outputFile.isDirectory()) return false;		
		if (outputFile.exists() && !outputFile.delete()) return false;
		
		try {
			// The empty file is created here. The FileOutputStream opened below on the same path
			// then writes into it.
			outputFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		
		// Base station of the current session
		class BaseReference {
			/**
			 * Sentinel values far from any real station, so the comparison at the first valid
			 * coordinate sees a change and writes a BP line.
			 */
			public String baseId = "$$$improbableBaseId$$$";
			public double baseLatitude = -9999.0;
			public double baseLongitude = -9999.0;
			public double baseHeight = -9999.0;
			public double baseSeparation = -9999.0;
			/**
			 * One-element arrays used as output parameters of NumberUtils.blhToXyz. They hold the
			 * base in Cartesian form and are reused for every baseline of the session.
			 */
			double[] baseX = new double[1];
			double[] baseY = new double[1];
			double[] baseZ = new double[1];
		}
		
		// Rover antenna settings last written
		class RoverSettings {
			/**
			 * The -9999 heights make the first GPS point differ and emit its LS line, even though
			 * the default mode already matches Pole.
			 */
			public double antennaHeight = -9999.0;
			public double shownHeight = -9999.0;
			public MeasureType antennaMode = MeasureType.Pole;
		}
		
		// Point with its calculation info
		class ExportEntry {
			/**
			 * Filled for points exported from CalcPtInfo. The base field refers to the same
			 * BaseReference object that later points update, not a copy of it.
			 */
			public PointRecord point = null;
			public BaseReference base = null;
			public CalcParamColumns.CalcRecord calcInfo = null;
		}
		
		// Write header
		try {
			// Checked once, so the Covariance table is queried per point only when it exists.
			boolean hasCovariance = database.tableExists("Covariance");
			
			fileStream = new FileOutputStream(path);
			// Output is encoded as Cp1252 and buffered. Every line reaches the file through
			// bufferedWriter.
			streamWriter = new OutputStreamWriter(fileStream, "Cp1252");
			bufferedWriter = new BufferedWriter(streamWriter);
			
			String jobName = settings.jobName;
			// The month is written one higher than stored, so a settings.month of 0 prints as 01.
			String date = Formats.format(Locale.ENGLISH, "%02d-%02d-%04d", settings.month + 1, settings.day, settings.year);
			String time = Formats.format(Locale.ENGLISH, "%02d:%02d:%02d", settings.hour, settings.minute, settings.second);
			bufferLine(Formats.format(Locale.ENGLISH, "JB,NM%s,DT%s,TM%s", jobName, date, time)); 
			bufferLine(Formats.format(Locale.ENGLISH, "MO,AD%d,UN%d,SF%.8f,EC%d,EO%.1f,AU%d", 
					settings.azimuthDir, settings.distanceUnit, settings.scaleFactor, settings.earthCurvature, settings.edmOffset, settings.angularUnit));
			bufferLine("--" + VersionUtils.formatVersion(settings.version, true, true));
			bufferLine("--CRD: Alphanumeric");
			bufferLine("--Grid Adjustment File: None");
			bufferLine("--GPS Scale: 1.00000000");
			// The header is written before the body cursor is opened.
			flushBuffer();
			
			// Write body
			Cursor c = database.query("select * from Point where DeleteSign = 0;", null);
			
			PointRecordReader cc = null;
			// The first moveToNext positions the cursor on the first row, and the column reader is
			// built only if that row exists. An empty table leaves a file with only the header.
			if (c.moveToNext()) {
				cc = ColumnReaderCache.getBackupColumns(c);
			}
			
			if (cc != null) {
				double[] x = new double[1];
				double[] y = new double[1];
				double[] z = new double[1];
				BaseReference base = new BaseReference();
				RoverSettings rover = new RoverSettings();
				ArrayList<String> gridPoints = new ArrayList<String>();
				
				ArrayList<ExportEntry> dumpedEntries = new ArrayList<ExportEntry>(16);
				
				GpsCoordinateColumns gcs = null;
				PointColumns scs = null;
				CalcParamColumns ccs = null;
				boolean basePointWritten = false;
				
				// The loop ends when readRecord returns null. The cursor is advanced by hand at
				// the end of each pass, because a point can be processed twice.
				while (true)
				{
					PointRecord rec = cc.readRecord(c);
					if (rec == null) break;
					
					// Lines left pending from the previous pass are discarded so each point starts
					// with an empty buffer.
					bufferedCount = 0;
					
					String centralId = c.getString(cc.gpsIdColumn);
					
					boolean invalidCentralCoordinate = true;
					
					// Get the row in GPSCoordinate that links point data and raw gps data
					Cursor c2 = database.query("select * from GPSCoordinate where ID=?; LIMIT 1;",
							new String[] { centralId });
					// A point without a GPSCoordinate row is handled by the no-raw-data branch
					// further down.
					if (c2.moveToFirst()) invalidCentralCoordinate = false;
					
					String centralName = "";
					double centralLatitude = 0;
					double centralLongitude = 0;
					double centralAltitude = 0;	
					double centralGeoidSeparation = 0;
					
					// Count the rows in GPSBackup that match the coordinate Id
					Cursor c4 = database.query("select * from GPSBackup where ID=?;",
							new String[] { centralId });
					int coordinateMultiples = 0;
					// Each matching GPSBackup row counts as one second when the GT end time is
					// computed. Zero rows are treated as one, so the end time equals the start
					// time.
					while (c4.moveToNext()) { coordinateMultiples++; }
					c4.close();
					if (coordinateMultiples == 0) coordinateMultiples = 1;
					
					if (!invalidCentralCoordinate) {
						// The column reader is built from the first GPSCoordinate cursor and
						// reused for every later one, which relies on all of them having the same
						// column layout.
						if (gcs == null)
							gcs = ColumnReaderCache.getCoordinateColumns(c2);
						
						centralName			= c2.getString(gcs.refStationId);
						centralLatitude 	= c2.getDouble(gcs.refLatitude);
						centralLongitude 	= c2.getDouble(gcs.refLongitude);
						centralAltitude 	= c2.getDouble(gcs.refAltitude);
						
						// A coordinate without a station name is treated the same as a missing
						// one.
						if (centralName.isEmpty()) invalidCentralCoordinate = true;
					}
					
					boolean saveBase = true;
					if (!invalidCentralCoordinate) {
						// Values within 0.01 of the stored base count as unchanged. Example: a
						// latitude of 40.000 against a stored 40.005 differs by 0.005, so no new
						// base is written if every other field also matches.
						saveBase =	// true if any attribute has changed
								(!centralName.equalsIgnoreCase(base.baseId))				||
								(Math.abs(centralLatitude - base.baseLatitude) > 0.01)		||
								(Math.abs(centralLongitude - base.baseLongitude) > 0.01)	||
								(Math.abs(centralAltitude - base.baseHeight) > 0.01)		||
								(Math.abs(centralGeoidSeparation - base.baseSeparation) > 0.01);
						
						if (saveBase) {
							// Update all of the central coordinates for the current session
							base.baseId = centralName;
							base.baseLatitude = centralLatitude;
							base.baseLongitude = centralLongitude;
							base.baseHeight = centralAltitude;
							base.baseSeparation = centralGeoidSeparation;
							// The new base is converted once here, and later points of the same
							// session reuse the cached X, Y and Z.
							NumberUtils.blhToXyz(base.baseLatitude, base.baseLongitude, base.baseHeight, base.baseX, base.baseY, base.baseZ);							
						}
					}
					
					if (!invalidCentralCoordinate)
					{
						if (saveBase)
						{
							// A new base is written first; the same point is read again in the next pass
							String baseIdStr = base.baseId;
							String latStr = settings.formatAngle(base.baseLatitude, 10);
							String lonStr = settings.formatAngle(base.baseLongitude, 10);
							String hgtStr = settings.formatDistance(base.baseHeight, 6);
							String snSepStr = "";
							// The AG and PA fields are always written as zero, followed by an
							// empty comment.
							String joinStr = Formats.format(Locale.ENGLISH, "BP,PN%s,LA%s,LN%s,EL%s,AG%.4f,PA%.4f,--%s", baseIdStr, latStr, lonStr, hgtStr, 0.0, 0.0, snSepStr);
							bufferLine(joinStr);
							basePointWritten = true;
						}
						else
						{
							String pointName = c.getString(cc.nameColumn);
							String pointCode = c.getString(cc.codeColumn);
							double dumpedAS = c2.getDouble(gcs.slantHeight);
							double dumpedHS = c2.getDouble(gcs.antennaHeight);
							MeasureType antennaMode = MeasureType.fromValue(c2.getInt(gcs.measureType));
							double dumpedLatitude = c.getDouble(cc.latitudeColumn);
							double dumpedLongitude = c.getDouble(cc.longitudeColumn);
							// The stored slant-height value is added to the ellipsoidal height
							// before conversion, so both the EL field and the DX/DY/DZ vector use
							// the raised height.
							double dumpedAltitude = c.getDouble(cc.altitudeColumn) + dumpedAS;
							NumberUtils.blhToXyz(dumpedLatitude, dumpedLongitude, dumpedAltitude, x, y, z);
							// Baseline vector from the base to the point in Cartesian coordinates,
							// point minus base. Example: an x of 1000.5 against a base x of 1000.0
							// gives DX 0.500.
							double dx = x[0] - base.baseX[0];
							double dy = y[0] - base.baseY[0];
							double dz = z[0] - base.baseZ[0];
							
							// NaN means not read. G2 and G3 are written only when all six values
							// were found.
							double m00 = Double.NaN;
							double m01 = Double.NaN;
							double m02 = Double.NaN;
							double m11 = Double.NaN;
							double m12 = Double.NaN;
							double m22 = Double.NaN;
							
							if (hasCovariance) {
								c4 = database.query("select * from Covariance where ID=?; LIMIT 1;",
										new String[] { centralId });
								
								if (c4.moveToNext()) {
									if (scs == null)
										scs = ColumnReaderCache.getPointColumns(c4);
									
									m00 = c4.getDouble(scs.xxColumn); // VX
									m01 = c4.getDouble(scs.xyColumn); // XY
									m02 = c4.getDouble(scs.xzColumn); // XZ
									m11 = c4.getDouble(scs.yyColumn); // VY
									m12 = c4.getDouble(scs.yzColumn); // YZ
									m22 = c4.getDouble(scs.zzColumn); // VZ
								}
								
								c4.close();
							}
							
							// DOP values default to 1.0 and the horizontal and vertical sigmas to
							// 0.5 when their columns are null.
							double pdop = 1.0;
							if (!c2.isNull(gcs.pdop))
								pdop = c2.getDouble(gcs.pdop);
							double vdop = 1.0;
							if (!c2.isNull(gcs.vdop))
								vdop = c2.getDouble(gcs.vdop);
							double hdop = 1.0;
							if (!c2.isNull(gcs.hdop))
								hdop = c2.getDouble(gcs.hdop);
							double hsdv = 0.5;
							if (!c2.isNull(gcs.hrms))
								hsdv = c2.getDouble(gcs.hrms);
							double vsdv = 0.5;
							if (!c2.isNull(gcs.vrms))
								vsdv = c2.getDouble(gcs.vrms);
							
							// Get rover coordinates
							double roverNorth = Double.NaN;
							double roverEast = Double.NaN;
							double roverHeight = Double.NaN;
							if (!c.isNull(cc.northColumn) && !c.isNull(cc.eastColumn)) {
								roverNorth = c.getDouble(cc.northColumn);
								roverEast = c.getDouble(cc.eastColumn);
							}
							if (!c.isNull(cc.heightColumn)) {
								roverHeight = c.getDouble(cc.heightColumn);
							}
							
							// Date and time columns are joined with a space before parsing. The
							// start time feeds the GT, DT and TM lines, the stop time the G0 line.
							String roverDateTimeStart = c2.getString(gcs.startDate) + " " + c2.getString(gcs.startTime);
							String roverDateTimeStop = c2.getString(gcs.lastDate) + " " + c2.getString(gcs.lastTime);
							
							GnssDataTime init = NumberUtils.parseDateTime(roverDateTimeStart);
							GnssDataTime fini = NumberUtils.parseDateTime(roverDateTimeStop);
							
							// Write rover settings only when they change
							boolean flushRover = 
									(rover.antennaMode 		!= antennaMode	)	||
									(rover.antennaHeight 	!= dumpedAS		)	||
									(rover.shownHeight 		!= dumpedHS		);
						
							if (flushRover) {
								rover.antennaMode 		= antennaMode;
								rover.antennaHeight 	= dumpedAS;
								rover.shownHeight 		= dumpedHS;
							
								String antennaModeString = null;
								if (rover.antennaMode == MeasureType.Slanting)
									antennaModeString = "Slant";
								else if (rover.antennaMode == MeasureType.Pole)
									antennaModeString = "Vertical";
								else {
									rover.antennaMode = MeasureType.Pole;
									rover.shownHeight = rover.antennaHeight;
									antennaModeString = "Vertical";
								}
								
								// Both heights are converted through settings. The comment line
								// shows the entered height and LS carries the antenna height.
								bufferLine(Formats.format(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", settings.convertDistance(rover.shownHeight), antennaModeString));
								bufferLine(Formats.format(Locale.ENGLISH, "LS,HR%.4f", settings.convertDistance(rover.antennaHeight)));
							}
							
							String latPoint = settings.formatAngle(dumpedLatitude, 10);
							String lonPoint = settings.formatAngle(dumpedLongitude, 10);
							String altPoint = settings.formatDistance(dumpedAltitude, 6);
							bufferLine(Formats.format(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", pointName, latPoint, lonPoint, altPoint, pointCode));
							// Names written as GPS records are remembered so the no-raw-data
							// branches skip a later point with the same name.
							if (!gridPoints.contains(pointName))
								gridPoints.add(pointName);
							
							// Do not write a grid point if that point has no local coordinates
							if (!Double.isNaN(roverNorth) && !Double.isNaN(roverEast)) {
								String nthPoint = settings.formatDistance(roverNorth, 4);
								String etPoint = settings.formatDistance(roverEast, 4);
								String htPoint = "";
								if (!Double.isNaN(roverHeight)) htPoint = settings.formatDistance(roverHeight, 4);
								bufferLine(Formats.format(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", pointName, nthPoint, etPoint, htPoint, pointCode));
							}
							
							// GPS week and time of week (ms) of the observation start
							GpsTime gpsTime = null;
							try {
								gpsTime = new GpsTime(init);
							} catch (ParseException e) {
								// no GT line without a valid time
							}
							if (gpsTime != null) {
								int st_wn = gpsTime.getWeek();
								double st_tow = gpsTime.getSeconds() * 1000.0;
								// The end time is start plus one second per extra backup row.
								// Example: a start of 604,799,000 ms with 3 rows gives
								// 604,801,000. That is at least a week, so the end week becomes
								// the start week plus 1 and the end time 1000.
								double en_tow = (coordinateMultiples - 1) * 1000 + st_tow;
								int en_wn = st_wn;
								if (en_tow >= MILLIS_PER_WEEK) {
									en_wn = (int) (st_wn + Math.floor(en_tow / MILLIS_PER_WEEK));
									en_tow %= MILLIS_PER_WEEK;
								}
								bufferLine(Formats.format(Locale.ENGLISH, "--GT,PN%s,SW%d,ST%.0f,EW%d,ET%.0f", pointName,
										st_wn, st_tow, en_wn, en_tow));
							}
							
							// G0 carries the stop time as month/day/year with the base ID stored
							// for the session.
							String dateTime = Formats.format(Locale.ENGLISH, "%02d/%02d/%04d", fini.getMonth(), fini.getDay(), fini.getYear());
							dateTime += " ";
							dateTime += Formats.format(Locale.ENGLISH, "%02d:%02d:%02d", fini.getHour(), fini.getMinute(), fini.getSecond());
							bufferLine(Formats.format(Locale.ENGLISH, "G0,%s,(Average) - Base ID read at rover: %s", dateTime, base.baseId)); 
							
							bufferLine(Formats.format(Locale.ENGLISH, "G1,BP%s,PN%s,DX%.3f,DY%.3f,DZ%.3f", base.baseId, pointName, dx, dy, dz));
							
							if (!Double.isNaN(m00) && !Double.isNaN(m01) && !Double.isNaN(m02) && !Double.isNaN(m11) && !Double.isNaN(m12) && !Double.isNaN(m22)) {
								bufferLine(Formats.format(Locale.ENGLISH, "G2,VX%.8f,VY%.8f,VZ%.8f", m00, m11, m22));
								bufferLine(Formats.format(Locale.ENGLISH, "G3,XY%.8f,XZ%.8f,YZ%.8f", m01, m02, m12));
							}
							
							String status = "";
							// A negative column index means the column is absent. Status then
							// defaults to SINGLE and the satellite count to 4.
							if (gcs.label >= 0)
								status = c2.getString(gcs.label);
							if (status == null || status.isEmpty())
								status = "SINGLE";
							int satellites = 4;
							if (gcs.lockedSatellites >= 0)  
								satellites = c2.getInt(gcs.lockedSatellites);
							
							bufferLine(Formats.format(Locale.ENGLISH, "--HSDV:%.3f, VSDV:%.3f, STATUS:%s, SATS:%d, PDOP:%.3f, HDOP:%.3f, VDOP:%.3f", settings.convertDistance(hsdv), settings.convertDistance(vsdv), status, satellites, pdop, hdop, vdop));
							
							// DT and TM repeat the observation start date and time in the header's
							// dash-separated style.
							dateTime = Formats.format(Locale.ENGLISH, "%02d-%02d-%04d", init.getMonth(), init.getDay(), init.getYear());
							bufferLine(Formats.format(Locale.ENGLISH, "--DT%s", dateTime));  
							dateTime = Formats.format(Locale.ENGLISH, "%02d:%02d:%02d", init.getHour(), init.getMinute(), init.getSecond());
							bufferLine(Formats.format(Locale.ENGLISH, "--TM%s", dateTime));  
						}
					} 
					
					if (invalidCentralCoordinate) {
						boolean dumped = false;
						
						// Points without raw gps data that have calculation info
						if (rec.getPointType() == 4 && !gridPoints.contains(rec.getName())) {
							Cursor c3 = database.query(Formats.format(Locale.ENGLISH, 
									"select * from CalcPtInfo where PointID=%d; LIMIT 1;",
									rec.rowId),
									null);
							
							if (c3.moveToNext()) {
								// The CalcPtInfo column reader is cached like the other readers.
								if (ccs == null)
									ccs = ColumnReaderCache.getDataColumns(c3);
								
								ExportEntry dumpEntry = new ExportEntry();
								dumpEntry.point = rec;
								dumpEntry.base = base;
								dumpEntry.calcInfo = ccs.readRecord(c3);
								dumpedEntries.add(dumpEntry);
								
								// These points are written as a vertical pole with zero height. LS
								// is re-emitted only if the current rover state differs from that.
								boolean flushRover = !(rover.antennaMode == MeasureType.Pole
										&& rover.antennaHeight == 0.0
										&& rover.shownHeight == 0.0);
								if (flushRover) {
									rover.antennaMode   = MeasureType.Pole;
									rover.antennaHeight = 0.0;
									rover.shownHeight   = 0.0;
									
									String antennaModeString = null;
									if (rover.antennaMode == MeasureType.Slanting)
										antennaModeString = "Slant";
									else if (rover.antennaMode == MeasureType.Pole)
										antennaModeString = "Vertical";
									else {
										rover.antennaMode = MeasureType.Pole;
										rover.shownHeight = rover.antennaHeight;
										antennaModeString = "Vertical";
									}
									
									bufferLine(Formats.format(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", settings.convertDistance(rover.shownHeight), antennaModeString));
									bufferLine(Formats.format(Locale.ENGLISH, "LS,HR%.4f", settings.convertDistance(rover.antennaHeight)));
								}
								
								String latPoint = settings.formatAngle(rec.getBlhPosition().getDLatitude(), 10);
								String lonPoint = settings.formatAngle(rec.getBlhPosition().getDLongitude(), 10);
								// The rover antenna height was just set to zero, so EL is the
								// stored altitude unchanged.
								String altPoint = settings.formatDistance(rec.getBlhPosition().getDAltitude() + rover.antennaHeight, 6);
								bufferLine(Formats.format(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", rec.getName(), latPoint, lonPoint, altPoint, rec.getCode()));
								
								// Do not write a grid point if that point has no local coordinates
								double roverNorth = rec.getXyhPosition().getDx();
								double roverEast = rec.getXyhPosition().getDy();
								double roverHeight = rec.getXyhPosition().getDh();
								
								if (!Double.isNaN(roverNorth) && !Double.isNaN(roverEast)) {
									String nthPoint = settings.formatDistance(roverNorth, 4);
									String etPoint = settings.formatDistance(roverEast, 4);
									String htPoint = "";
									if (!Double.isNaN(roverHeight)) htPoint = settings.formatDistance(roverHeight, 4);
									bufferLine(Formats.format(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", rec.getName(), nthPoint, etPoint, htPoint, rec.getCode()));
								}
								dumped = true;
							}
							c3.close();
						}
						
						// Other points are written once a base has been written
						if (!dumped && basePointWritten && !gridPoints.contains(rec.getName())) {
							boolean flushRover = !(rover.antennaMode == MeasureType.Pole
									&& rover.antennaHeight == 0.0
									&& rover.shownHeight == 0.0);
							
							if (flushRover) {
								rover.antennaMode   = MeasureType.Pole;
								rover.antennaHeight = 0.0;
								rover.shownHeight   = 0.0;
								
								String antennaModeString = null;
								if (rover.antennaMode == MeasureType.Slanting)
									antennaModeString = "Slant";
								else if (rover.antennaMode == MeasureType.Pole)
									antennaModeString = "Vertical";
								else {
									rover.antennaMode = MeasureType.Pole;
									rover.shownHeight = rover.antennaHeight;
									antennaModeString = "Vertical";
								}
								
								bufferLine(Formats.format(Locale.ENGLISH, "--Entered Rover HR: %.4f, %s", settings.convertDistance(rover.shownHeight), antennaModeString));
								bufferLine(Formats.format(Locale.ENGLISH, "LS,HR%.4f", settings.convertDistance(rover.antennaHeight)));
							}
							
							String latPoint = settings.formatAngle(rec.getBlhPosition().getDLatitude(), 10);
							String lonPoint = settings.formatAngle(rec.getBlhPosition().getDLongitude(), 10);
							String altPoint = settings.formatDistance(rec.getBlhPosition().getDAltitude() + rover.antennaHeight, 6);
							bufferLine(Formats.format(Locale.ENGLISH, "GPS,PN%s,LA%s,LN%s,EL%s,--%s", rec.getName(), latPoint, lonPoint, altPoint, rec.getCode()));
							
							// Do not write a grid point if that point has no local coordinates
							double roverNorth = rec.getXyhPosition().getDx();
							double roverEast = rec.getXyhPosition().getDy();
							double roverHeight = rec.getXyhPosition().getDh();
							
							if (!Double.isNaN(roverNorth) && !Double.isNaN(roverEast)) {
								String nthPoint = settings.formatDistance(roverNorth, 4);
								String etPoint = settings.formatDistance(roverEast, 4);
								String htPoint = "";
								if (!Double.isNaN(roverHeight)) htPoint = settings.formatDistance(roverHeight, 4);
								bufferLine(Formats.format(Locale.ENGLISH, "--GS,PN%s,N %s,E %s,EL%s,--%s", rec.getName(), nthPoint, etPoint, htPoint, rec.getCode()));
							}
						}
					}
					
					// This point's lines are written before its GPSCoordinate cursor is closed.
					flushBuffer();
					
					c2.close();
					
					// Advance to the next point
					if (invalidCentralCoordinate || !saveBase)
						c.moveToNext();
				}
			}
			
			// Flushing runs outermost-buffer first so that buffered text reaches the file before
			// the streams close.
			bufferedWriter.flush();
			streamWriter.flush();
			fileStream.flush();
			bufferedWriter.close();
			streamWriter.close();
			fileStream.close();
			c.close();
			// Set file index
			AppHelper.setFileIndexed(outputFile.getAbsolutePath(), false);
		} catch (SQLException e) {
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
    	
		return true;
    }
}

/*
 * Exports the open project's survey points and CAD drawing as an ASCII DXF file declaring the R12
 * format (AC1009). exportToDxf first checks that both data sources are open, then writes the
 * HEADER, TABLES (line types from LineType, then layers), BLOCKS and ENTITIES sections in that
 * order, and ends with EOF. Every DXF fragment goes through bufferLine into a reusable list, and
 * flushLines writes it to the BufferedWriter. The per-entity writers share that buffer and the
 * writer fields, so they are only valid while exportToDxf holds the stream open. Each entity
 * writer emits a group code line followed by its value line.
 */
package com.bratania.importExport.DXF;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.cad.Arc2;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.Circle;
import com.bratania.cube.cad.EntityList;
import com.bratania.cube.cad.Image;
import com.bratania.cube.cad.LayerManager;
import com.bratania.cube.cad.PointCursor;
import com.bratania.cube.cad.Point2;
import com.bratania.cube.cad.Polyline;
import com.bratania.cube.cad.ThreePointCircle;
import com.bratania.cube.cad.Vertex;
import com.bratania.cube.export.PointExporter;
import com.bratania.format.Formats;
import com.bratania.format.Vector3;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.survey.record.PointRecord;
import com.bratania.util.GeoMath;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

public final class DxfWriter {
	//******************************************************************************
	//******************************************************************************
	//* member
	private Context              context = null;
	/**
	 * Source of the point rows written as POINT and TEXT entities.
	 */
	private PointExporter        database = null;
	/**
	 * Supplies the CAD database whose layers and entities are exported.
	 */
	private ProjectDataManager   project = null;
	/**
	 * The writer fields are opened inside exportToDxf and closed there once every section has been
	 * written.
	 */
	private File                 file = null;
	private FileOutputStream      fileStream = null;
	private OutputStreamWriter    streamWriter = null;
	private BufferedWriter        bufferedWriter = null;

	//******************************************************************************
	//******************************************************************************
	//* constructor
	public DxfWriter(Context ctx,
					 PointExporter db,
					 ProjectDataManager prj) {

		context = ctx;
		database = db;
		project = prj;
	}

	//******************************************************************************
	//******************************************************************************
	//*

	/**
	 * Substitutes all chars different from a-z A-Z 0-9 with _
	 * Used to format layer names.
	 * @param text The string to format.
	 * @return The sanitized string.
	 */
	private static final String sanitize(String text) {
		// Replaces each character outside ASCII letters and digits, so "Wall 1/A" becomes
		// "Wall_1_A" and an accented letter also becomes '_'; an empty input gives an empty
		// result.
		String result = "";
		for (int i=0, l=text.length(); i < l; i++) {
			char c = text.charAt(i);
			if (!( ((c >= 'a') && (c <= 'z')) ||
				   ((c >= 'A') && (c <= 'Z')) ||
				   ((c >= '0') && (c <= '9')) )) {
				c = '_';
			}
			result += c;
		}
		return result;
	}

	//******************************************************************************
	//******************************************************************************
	//* lines buffering
	private ArrayList<String> pendingLines = new ArrayList<String>();
	/**
	 * Logical length of pendingLines: only slots below this index hold lines still to be written,
	 * and the list itself is never shrunk, so its slots are reused.
	 */
	private int pendingCount = 0;

	// Add a line to the buffer
	private int bufferLine(String text) {
		// After a flush the list keeps its old size while pendingCount drops to 0, so with 5
		// stored slots the next call sees idx 5 != 0 and overwrites slot 0 instead of growing the
		// list.
		int idx = pendingLines.size();
		if (idx==pendingCount) {
			// Appends to the array
			pendingLines.add(text);
		} else {
			// Replaces in the array
			pendingLines.set(pendingCount, text);
		}
		pendingCount++;
		// Returns the number of lines now pending, counting the one just added.
		return pendingCount;
	}

	// Flush pending lines to the stream
	private boolean flushLines()
	{
		String text;
		try
		{
			for (int i=0; i<pendingCount; i++)
			{
				text = pendingLines.get(i);
				bufferedWriter.write(text);
				// Buffered fragments already end in CRLF; only a fragment without that ending gets
				// the writer's platform line separator appended.
				if (!text.endsWith("\r\n")) bufferedWriter.newLine();
				pendingLines.set(i, "?"); // Free the content
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the pending lines are dropped and the method returns false.
			pendingCount = 0;
			return false;
		}
		pendingCount = 0;
		return true;
	}

	//******************************************************************************
	//******************************************************************************
	//* saving DXF
	public boolean exportToDxf(String filePath, DxfExportParams params) {
		// Check that data are available
		if ((database==null) || !database.isDatabaseOpen()) return false;
		if ((project==null) || !project.isDatabaseOpen()) return false;

		// Check CAD object
		CadDatabase cad = project.getCube();
		// Without a CAD database nothing is written and no file is created.
		if (cad==null) return false;

		// Create a file
		filePath.trim();
		if (filePath.isEmpty()) return false;
		file = new File(filePath);
		if (file.isDirectory()) return false;
		// An existing file is deleted first; if it cannot be deleted the export stops before
		// anything is written.
		if (file.exists() && !file.delete()) return false;
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Open DXF file
		try {
			fileStream = new FileOutputStream(filePath);
			// UTF-8 encoding, so layer and point names outside ASCII are written as multi-byte
			// sequences.
			streamWriter = new OutputStreamWriter(fileStream, "UTF-8");
			bufferedWriter = new BufferedWriter(streamWriter);

			// Write the header
			bufferLine("999\r\nDXF output by Bratania Cube-a v"+AppHelper.version+"\r\n");
			// HEADER section: each variable is a group 9 name followed by its value groups.
			bufferLine("0\r\nSECTION\r\n2\r\nHEADER\r\n");
			bufferLine("9\r\n$ACADVER\r\n1\r\nAC1009\r\n");
			bufferLine("9\r\n$INSBASE\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n");
			bufferLine("9\r\n$EXTMIN\r\n10\r\n0.000000\r\n20\r\n0.000000\r\n30\r\n0.000000\r\n");
			bufferLine("9\r\n$EXTMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n30\r\n10.000000\r\n");
			bufferLine("9\r\n$LIMMIN\r\n10\r\n0\r\n20\r\n0\r\n9\r\n$LIMMAX\r\n10\r\n10.000000\r\n20\r\n10.000000\r\n");
			bufferLine("9\r\n$PDMODE\r\n70\r\n2\r\n9\r\n$PDSIZE\r\n40\r\n0.0\r\n");
			bufferLine("9\r\n$CLAYER\r\n8\r\n0\r\n");
			bufferLine("0\r\nENDSEC\r\n");

			// Write line types
			bufferLine("0\r\nSECTION\r\n2\r\nTABLES\r\n");
			// LTYPE table: one entry for each of the five LineType values, with group 73 holding
			// the element count and group 40 the total pattern length.
			bufferLine("0\r\nTABLE\r\n2\r\nLTYPE\r\n70\r\n2\r\n");
			for (LineType type : LineType.values()) {
				int segmentCount = 0;
				double[] dashPattern = type.getDashPattern();
				if (dashPattern!=null) segmentCount = dashPattern.length;

				bufferLine(
					"0\r\nLTYPE\r\n" +
					"2\r\n" + type.getName()+"\r\n" +        // line type name
					"70\r\n" + type.getFlags()+"\r\n" +      // no flags
					"3\r\n" + type.getDescription()+"\r\n" + // description
					"72\r\n65\r\n" +                         // alignment code
					"73\r\n"+segmentCount+"\r\n" +           // number of segments
					"40\r\n"+Formats.format(Locale.ENGLISH, "%f", type.getPatternLength())+"\r\n"
				);
				if (segmentCount>0) {
					for (double segment : dashPattern) {
						// Locale.ENGLISH keeps '.' as the decimal separator whatever the device
						// locale, which DXF readers require.
						bufferLine("49\r\n"+Formats.format(Locale.ENGLISH, "%f",segment)+"\r\n"); // segment
					}
				}
			}
			bufferLine("0\r\nENDTAB\r\n");

			// Write layers
			bufferLine("0\r\nTABLE\r\n2\r\nLAYER\r\n70\r\n1\r\n");
			LayerManager styles = cad.getStyles();
			Iterator<Map.Entry<Integer, LayerManager.Layer>> iter = styles.layerIterator();
			while (iter.hasNext()) {
				LayerManager.Layer layer = iter.next().getValue();
				bufferLine(
					"0\r\nLAYER\r\n"+
					"2\r\n"+sanitize(layer.name)+"\r\n"+           // name
					"70\r\n0\r\n" +                                // flags
					"62\r\n"+String.valueOf(layer.color)+"\r\n" +   // color
					"6\r\n"+linetypeName(layer.lineType)+"\r\n"      // linetype name
				);
			}
			bufferLine("0\r\nENDTAB\r\n");
			bufferLine("0\r\nENDSEC\r\n");

			// Write blocks
			bufferLine("0\r\nSECTION\r\n2\r\nBLOCKS\r\n");
			// Writes empty $MODEL_SPACE and $PAPER_SPACE block definitions; group 67 with value 1
			// marks the paper space block.
			bufferLine("0\r\nBLOCK\r\n8\r\n0\r\n2\r\n$MODEL_SPACE\r\n70\r\n0\r\n10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n3\r\n$MODEL_SPACE\r\n1\r\n\r\n0\r\nENDBLK\r\n5\r\n21\r\n8\r\n0\r\n0\r\nBLOCK\r\n67\r\n1\r\n8\r\n0\r\n2\r\n$PAPER_SPACE\r\n70\r\n0\r\n10\r\n0.0\r\n20\r\n0.0\r\n30\r\n0.0\r\n3\r\n$PAPER_SPACE\r\n1\r\n\r\n0\r\nENDBLK\r\n5\r\nD5\r\n67\r\n1\r\n8\r\n0\r\n");
			bufferLine("0\r\nENDSEC\r\n");
			bufferLine("0\r\nSECTION\r\n2\r\nENTITIES\r\n");

			double x, y, h;
			String pText;
			// Write points
			Cursor cursor = database.query("select * from Point where DeleteSign = 0;", (String[]) null);
			PointRecordReader reader = null;
			// Moves onto the first row before building the column reader, so an empty result
			// leaves reader null and no points are written, but the cursor is still closed below.
			if (cursor.moveToNext()) {
				reader = ColumnReaderCache.getBackupColumns(cursor);
			}
			// Writes the header, tables and blocks before the point loop, so the buffer starts
			// empty.
			flushLines();
			if (reader!=null) {
				while (true) {
					PointRecord record = reader.readRecord(cursor);
					if (record==null) break;

					// The record's Dy becomes the DXF X (group 10) and its Dx the DXF Y (group
					// 20).
					x = NumberUtils.toDisplayUnit(record.xyhPosition.getDy()); // swap X and Y
					y = NumberUtils.toDisplayUnit(record.xyhPosition.getDx()); // swap X and Y
					h = NumberUtils.toDisplayUnit(record.xyhPosition.getDh());
					pText = Formats.format(Locale.ENGLISH, "10\r\n%.5f\r\n20\r\n%.5f\r\n30\r\n%.5f\r\n", x, y, h);

					bufferLine(
						Formats.format(Locale.ENGLISH,
							"0\r\nPOINT\r\n"+
							"  8\r\n0\r\n"+
							"  6\r\nCONTINUOUS\r\n"+
							"%s",
							pText
						)
					);
					// A TEXT entity at the same position labels each point with its name, 0.1
					// units high and unrotated.
					bufferLine(
						Formats.format(Locale.ENGLISH,
							"0\r\nTEXT\r\n" +
							"8\r\n0\r\n" +
							"6\r\nCONTINUOUS\r\n" +
							"%s" +
							"40\r\n0.100000\r\n" +
							"50\r\n0.000000\r\n" +
							"1\r\n%s\r\n",
							pText, record.name
						)
					);
					// Flushing after every point keeps at most two fragments buffered, however
					// many points there are.
					flushLines();

					cursor.moveToNext();
				}
			}
			flushLines();
			cursor.close();

			// Write entities (if available)
			if (cad.getEntityCount()>0) {
				EntityList entities = cad.getEntities();
				// Holds the monitor of the backing entity collection while iterating, so code that
				// synchronizes on the same collection cannot change it mid-export.
				synchronized(entities.getEntities()) {
					ListIterator<CadEntity> iterE = entities.listIterator(true);
					LayerManager.Layer layer;
					try {
						while (iterE.hasNext()) {
							CadEntity entity = iterE.next();
							layer = styles.getLayer(entity.getLayerId());
							// Entities whose layer id is not found are written on layer "0".
							if (layer==null) layer = styles.findLayer("0");
							writeEntity(entity, layer, params);
						}
					}
					catch(Exception ex) {
						// An exception here ends the entity loop early, but the footer is still
						// written and the method still returns true.
						ex.printStackTrace();
					}
				}
			}

			// Write footer
			bufferLine("0\r\nENDSEC\r\n");
			bufferLine("0\r\nEOF\r\n");
			flushLines();
			bufferedWriter.flush();
			streamWriter.flush();
			fileStream.flush();
			bufferedWriter.close();
			streamWriter.close();
			fileStream.close();
			AppHelper.setFileIndexed(file.getAbsolutePath(), false);
			return true;
		} catch (SQLException e) {
			// A database error while querying or reading points makes the export return false.
			return false;
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes one CAD entity by kind code: 1 point, 2 polyline, 3 circle, 4 arc, 5 image; any other
	 * kind writes nothing.
	 */
	private void writeEntity(CadEntity entity, LayerManager.Layer layer, DxfExportParams params) {
		try {
			// With skipHiddenEntities set, invisible entities are omitted.
			if ((params.skipHiddenEntities) && !entity.isVisible()) return;
			switch (entity.getKind()) {
				case 1: writePoint((Point2)entity, layer, params);        break;
				case 2: writePolyline((Polyline)entity, layer, params);   break;
				case 3: writeCircle((Circle)entity, layer, params);       break;
				case 4: writeArc((Arc2)entity, layer, params);            break;
				case 5: writeFace((Image)entity, layer, params);          break;
			}
			flushLines();
		}
		catch(Exception ex) {
			// Errors are caught per entity, so one entity that fails to write does not stop the
			// others.
			ex.printStackTrace();
		}
	}

	private void writePoint(Point2 pt, LayerManager.Layer layer, DxfExportParams params) {
	}


	private void writePolyline(Polyline poly, LayerManager.Layer layer, DxfExportParams params) {
		// Test geometry
		int vertexCount = poly.countVertices();
		int minVertices = poly.getMinVertices();
		if (vertexCount < poly.getMaxVertices()) return;

		// Start polyline
		bufferLine("0\r\nPOLYLINE\r\n");
		bufferLine("8\r\n" + sanitize(layer.name) + "\r\n");

		// Line type
		String tsName = linetypeName(poly.getLineTypeId());
		if (tsName!=null) bufferLine("6\r\n"+tsName+"\r\n");

		// Color
		int cColor = poly.getColorId();
		// Colors 0 and 256 are the DXF BYBLOCK and BYLAYER values; omitting group 62 for them lets
		// readers apply the default color.
		if ((cColor!=0) && (cColor!=256)) bufferLine("62\r\n"+String.valueOf(cColor)+"\r\n");

		// Flags and Z elevation
		int vFlags = 0;
		// Group 66 with value 1 announces that VERTEX entities follow, ending at the SEQEND
		// written below; the 10/20/30 groups give a zero base point.
		bufferLine(
			"66\r\n"+"1\r\n" +            // vertex follow
			"10\r\n0.0\r\n"+              // x
			"20\r\n0.0\r\n"+              // y
			"30\r\n0.0\r\n"               // z
		);
		// Group 70 bit 1 marks the polyline as closed.
		bufferLine("70\r\n"+String.valueOf(poly.isClosed()?1:0)+"\r\n");

		// Save vertices
		switch(minVertices) {
			case 2: case 3: case 4: {
				// Vertices from 3D points
				Vector3[] points = poly.computeCorners();
				if (points==null) {
					// Fallback points
					points = new Vector3[] {
							new Vector3(-100.0f, -100.0f, -10.0f),
							new Vector3(100.0f, 100.0f, 10.0f)
					};
				}
				// Vertex flag 32 marks a 3D polyline vertex; with force2D the flag is 0 and every
				// height is 0.
				if (params.force2D) vFlags=0; else vFlags=32;
				for (Vector3 point : points) {
					double x = point.x;
					double y = point.y;
					double h = (params.force2D ? 0.0 : point.z);
					// Write vertex
					writeVertex(layer, x, y, h, vFlags,params);
					// Flushing once more than 64 lines are pending keeps memory bounded for long
					// polylines.
					if (pendingCount>64) flushLines();
				}
				break;
			}
			default: {
				// vFlags stays 0 here when force2D is set.
				if (!params.force2D) vFlags=32;
				// Write all points
				PointCursor iter = poly.vertexCursor(true);
				while (iter.hasNext()) {
					Vertex vtx = iter.next();
					double x = vtx.getPosX();
					double y = vtx.getPosY();
					double h = (params.force2D ? 0.0 : vtx.getPosZ());
					// Write vertex
					writeVertex(layer,x,y,h,vFlags,params);
					if (pendingCount>64) flushLines();
				}
				break;
			}
		}

		// Write END
		bufferLine("0\r\nSEQEND\r\n8\r\n0\r\n");
		flushLines();
	}

	private void writeCircle(Circle circle, LayerManager.Layer layer, DxfExportParams params) {
		// Two vertices give the center and a point on the circle; three or more give three points
		// on its circumference.
		int count = circle.countVertices();
		if (count<2) return;

		// Read vertexes
		PointCursor iter = circle.vertexCursor(true);
		Vector3 p1 = iter.next().fillVector(new Vector3());
		Vector3 p2 = iter.next().fillVector(new Vector3());

		// Create a circle
		double h;
		ThreePointCircle circ = new ThreePointCircle();
		if (count==2) {
			// The center is p1 and the radius is its distance to p2: p1 (0,0,2) and p2 (3,4,2)
			// give radius 5 and height 2.
			h = (p1.z+p2.z)*0.5;
			double r = p1.distance(p2);
			circ.setCircle(p1.x,p1.y,r);
		} else {
			Vector3 p3 = iter.next().fillVector(new Vector3());
			h = (p1.z+p2.z+p3.z)/3.0;
			circ.setThreePoints(p1, p2, p3);
		}
		// When ThreePointCircle reports an invalid circle, nothing is written.
		if (!circ.valid) return;
		if (params.force2D) h = 0.0;

		// Write CIRCLE
		bufferLine("0\r\nCIRCLE\r\n");
		bufferLine("8\r\n" + sanitize(layer.name) + "\r\n");

		// Line type
		String tsName = linetypeName(circle.getLineTypeId());
		if (tsName!=null) bufferLine("6\r\n"+tsName+"\r\n");

		// Color
		int cColor = circle.getColorId();
		if ((cColor!=0) && (cColor!=256)) bufferLine("62\r\n"+String.valueOf(cColor)+"\r\n");

		// Save geometry
		bufferLine("10\r\n" + params.formatLength(circ.center.x,5) + "\r\n");
		bufferLine("20\r\n" + params.formatLength(circ.center.y,5) + "\r\n");
		bufferLine("30\r\n" + params.formatLength(h,5) + "\r\n");
		bufferLine("40\r\n" + params.formatLength(circ.radius,5) + "\r\n");

		// Dump pending buffer
		flushLines();
	}

	private void writeArc(Arc2 arc, LayerManager.Layer layer, DxfExportParams params) {
		// Test geometry
		int vertexCount = arc.countVertices();
		if (vertexCount < 3) return;

		// Read vertexes
		PointCursor iter = arc.vertexCursor(true);
		Vector3 p1 = iter.next().fillVector(new Vector3());
		Vector3 p2 = iter.next().fillVector(new Vector3());
		Vector3 p3 = iter.next().fillVector(new Vector3());
		// Flattening the heights here also makes the height written below 0.
		if (params.force2D) p1.z = p2.z = p3.z = 0.0;

		// Create a circle from 3 points
		ThreePointCircle circ = new ThreePointCircle();
		circ.setThreePoints(p1, p2, p3);
		if (!circ.valid) return;
		// The z component of (p1-p2)×(p3-p2) gives the turn direction: p1 (1,0), p2 (0,1), p3
		// (-1,0) give -2, so sign is -1 and the angles are not swapped.
		double crossing = ((p1.x - p2.x) * (p3.y - p2.y)) - ((p1.y - p2.y) * (p3.x - p2.x));
		int sign = (crossing < 0) ? -1 : 1;
		// Each angle is π/2 minus the bearing from the center to that endpoint, so only the
		// endpoints set the sweep and p2 only picks the direction.
		double angPl1 = (Math.PI / 2) - GeoMath.bearing(circ.center, p1);
		double angPl3 = (Math.PI / 2) - GeoMath.bearing(circ.center, p3);
		// DXF arcs run counterclockwise from the start angle (group 50) to the end angle (group
		// 51); swapping keeps the written sweep passing through the same side of the circle as p2.
		if (sign>0) {
			// Reverse angles
			double temp = angPl1;
			angPl1 = angPl3;
			angPl3 = temp;
		}
		double ang1 = GeoMath.radToDeg(angPl1);
		double ang2 = GeoMath.radToDeg(angPl3);

		// Write ARC
		bufferLine("0\r\nARC\r\n");
		bufferLine("8\r\n" + sanitize(layer.name) + "\r\n");

		// Line type
		String tsName = linetypeName(arc.getLineTypeId());
		if (tsName!=null) bufferLine("6\r\n"+tsName+"\r\n");

		// Color
		int cColor = arc.getColorId();
		if ((cColor!=0) && (cColor!=256)) bufferLine("62\r\n"+String.valueOf(cColor)+"\r\n");

		// Save geometry
		double h = (p1.z+p2.z+p3.z)/3.0;
		bufferLine("10\r\n" + params.formatLength(circ.center.x,5) + "\r\n");
		bufferLine("20\r\n" + params.formatLength(circ.center.y,5) + "\r\n");
		bufferLine("30\r\n" + params.formatLength(h,5) + "\r\n");
		bufferLine("40\r\n" + params.formatLength(circ.radius,5) + "\r\n");
		bufferLine("51\r\n" + Formats.format(Locale.ENGLISH, "%f", ang2) + "\r\n");
		bufferLine("50\r\n" + Formats.format(Locale.ENGLISH, "%f", ang1) + "\r\n");

		// Flush
		flushLines();
	}

	private void writeFace(Image image, LayerManager.Layer layer, DxfExportParams params) {

	}

	/**
	 * Returns null for -1 so callers leave out group 6; unknown ids fall back to CONTINUOUS.
	 */
	private static final String linetypeName(int patId) {
		switch(patId) {
			case -1: return null;
			case 1: return "HIDDEN";
			case 2: return "DOT";
			case 3: return "DASHDOT";
			case 4: return "DIVIDE";
		}
		return "CONTINUOUS";
	}

	private void writeVertex(LayerManager.Layer layer,double x, double y, double h, int vFlags, DxfExportParams params)
	{
		// Each vertex repeats the polyline's layer and writes its coordinates through
		// params.formatLength with 5 decimals.
		bufferLine(
			"0\r\nVERTEX\r\n" +
			"8\r\n"+sanitize(layer.name)+"\r\n" +
			"10\r\n" + params.formatLength(x,5) + "\r\n" +
			"20\r\n" + params.formatLength(y,5) + "\r\n" +
			"30\r\n" + params.formatLength(h,5) + "\r\n" +
			"70\r\n" + String.valueOf(vFlags) + "\r\n"
		);
	}

}

/*
 * Writes a KML document for the open project: first every undeleted survey point from the Point
 * table as an icon placemark, then every visible CAD entity of the project's drawing as a line, a
 * polygon, or a sampled circle or arc. Coordinates are geographic. They are taken from stored
 * latitude/longitude or converted from plane coordinates through the shared CoordSystemManager.
 * Each feature is first built as a Placemark, then turned into KML text lines that are buffered
 * and flushed to a UTF-8 BufferedWriter. The writer fields are set only inside export, so the
 * private write methods work only while an export call is running.
 */
package com.bratania.importExport.kml;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.AppHelper;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.format.Vector3;
import com.bratania.util.GeoMath;
import com.bratania.cube.cad.Arc2;
import com.bratania.cube.cad.CadDatabase;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.Circle;
import com.bratania.cube.cad.EntityList;
import com.bratania.cube.cad.Image;
import com.bratania.cube.cad.LayerManager;
import com.bratania.cube.cad.LineWeight;
import com.bratania.cube.cad.Point2;
import com.bratania.cube.cad.PointCursor;
import com.bratania.cube.cad.Polyline;
import com.bratania.cube.cad.ThreePointCircle;
import com.bratania.cube.cad.Vertex;
import com.bratania.cube.export.PointExporter;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Locale;

public class KmlExporter
{
	private Context context;
	private PointExporter database;
	private ProjectDataManager project;
	private File file = null;
	private FileOutputStream outputStream = null;
	private OutputStreamWriter writer = null;
	private BufferedWriter bufferedWriter = null;
	//用于缓存输出的数据
	private ArrayList<String> lines = new ArrayList<String>();
	/**
	 * Number of pending lines at the front of lines. Slots past it hold old values and are reused,
	 * so the list grows only to the largest batch and never shrinks.
	 */
	private int lineCount = 0;
	
	public KmlExporter(Context context, PointExporter source, ProjectDataManager project)
	{
		this.context = context;
		this.database = source;
		this.project = project;
	}

	/**
	 * 缓存输出的数据, 由 flushBuffer 写入文件.
	 */
	private int buffer(String str)
	{
		// Appends when every slot is in use, otherwise overwrites the first stale slot. It returns
		// the new pending count, for example 3 after the third line of a batch.
		if (lineCount == lines.size())
		{
			lines.add(str);
		}
		else
		{
			lines.set(lineCount, str);
		}
		lineCount++;
		return lineCount;
	}
	
	/**
	 * Writes the pending lines in order and resets the count whether or not writing fails, so the
	 * lines of a failed batch are dropped and false is returned. A newline is added only when a
	 * line lacks a trailing CRLF; every line built in this class ends in \r\n and is written
	 * unchanged.
	 */
	private boolean flushBuffer()
	{
		try
		{
			for (int i=0; i<lineCount; i++)
			{
				String line = lines.get(i);
				bufferedWriter.write(line);
			    if (!line.endsWith("\r\n")) bufferedWriter.newLine();
			    // Replaces the written string with a placeholder so the reused list no longer
			    // holds it.
			    lines.set(i, "?");
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			lineCount = 0;
			return false;
		}
		lineCount = 0;
		return true;
	}
	
	/**
	 * Escapes & first so the & of the entities added after it is not escaped again; for example
	 * a<b&c becomes a&lt;b&amp;c. Null passes through as null.
	 */
	private static String escapeXml(String text)
	{
		if (text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private void writePointPlacemark(Placemark placemark)
	{
		// A point placemark needs exactly one coordinate; any other count writes nothing.
		if (placemark.getPoints().size() != 1)
		{
			return;
		}
		buffer("\t<Placemark>\r\n");
		buffer(Formats.format(Locale.ENGLISH, "\t<name>%s</name>\r\n", escapeXml(placemark.getName())));
		String description = placemark.getDescription();
		// An empty description produces no description element.
		if (!description.isEmpty())
		{
			buffer(Formats.format(Locale.ENGLISH, "\t<description>%s</description>\r\n", escapeXml(description)));
		}
		// Refers to the khStyle style that export writes in the document header, then overrides
		// only the icon color.
		buffer("\t<styleUrl>#khStyle</styleUrl>\r\n");
		buffer("\t<Style>\r\n");
		buffer("\t<IconStyle>\r\n");
		// A KML color is alpha followed by six hex digits. ff makes it opaque, and the low 24 bits
		// of the stored color follow as they stand, so 0x00A0FF gives ff00a0ff.
		buffer(String.format(Locale.ENGLISH, "\t<color>ff%06x</color>\r\n", placemark.getColor()));
		buffer("\t</IconStyle>\r\n");
		buffer("\t</Style>\r\n");
		buffer("\t<Point>\r\n");
		buffer("\t<coordinates>\r\n");
		Coord3 pt = placemark.getPoints().get(0);
		// KML takes longitude,latitude,altitude. Coord3 holds latitude in x and longitude in y, as
		// export fills it, so y is written first.
		buffer(Formats.format(Locale.ENGLISH, "\t%.10f,%.10f,%.4f\r\n", pt.y, pt.x, pt.z));
		buffer("\t</coordinates>\r\n");
		buffer("\t</Point>\r\n");
		buffer("\t</Placemark>\r\n");
		
		flushBuffer();
	}
	
	private void writeLinePlacemark(Placemark placemark)
	{
		int pointCount = placemark.getPoints().size();
		// Fewer than two points cannot form a line or ring, so nothing is written.
		if (pointCount < 2)
		{
			return;
		}
		boolean areaStyle = placemark.getType() == GeometryType.Polygon;
		
		buffer("\t<Placemark>\r\n");
		buffer(Formats.format(Locale.ENGLISH, "\t<name>%s</name>\r\n", escapeXml(placemark.getName())));
		String description = placemark.getDescription();
		if (!description.isEmpty())
		{
			buffer(Formats.format(Locale.ENGLISH, "\t<description>%s</description>\r\n", escapeXml(description)));
		}
		buffer("\t<Style>\r\n");
		buffer("\t<LineStyle>\r\n");
		buffer(String.format(Locale.ENGLISH, "\t<color>ff%06x</color>\r\n", placemark.getColor()));
		buffer("\t<width>1</width>\r\n");
		buffer("\t</LineStyle>\r\n");
		if (areaStyle)
		{
			buffer("\t<PolyStyle>\r\n");
			// The fill uses alpha 80 hex (128 of 255), about half transparent, over the same color
			// as the outline.
			buffer(String.format(Locale.ENGLISH, "\t<color>80%06x</color>\r\n", placemark.getColor()));
			buffer("\t</PolyStyle>\r\n");
		}
		buffer("\t</Style>\r\n");
		
		if (areaStyle)
		{
			buffer("\t<Polygon>\r\n");
			buffer("\t<tessellate>1</tessellate>\r\n");
			buffer("\t<outerBoundaryIs>\r\n");
			buffer("\t<LinearRing>\r\n");
		}
		else
		{
			buffer("\t<LineString>\r\n");
		}
		buffer("\t<tessellate>0</tessellate>\r\n");
		// clampedToGround makes viewers draw the geometry on the terrain, so the written altitudes
		// do not position it.
		buffer("\t<altitudeMode>clampedToGround</altitudeMode>\r\n");
		buffer("\t<coordinates>\r\n");
		
		// A polygon ring repeats its first point to close. With 4 points, count is 5, and i=4 maps
		// back to index 0 through i%pointCount.
		int count = pointCount;
		if (placemark.getType() == GeometryType.Polygon)
		{
			count += 1;
		}
		for (int i=0; i<count; i++)
		{
			Coord3 pt = placemark.getPoints().get(i%pointCount);
			buffer(Formats.format(Locale.ENGLISH, "\t%.10f,%.10f,%.4f\r\n", pt.y, pt.x, pt.z));
			// Flushes after every 100 coordinates (i = 99, 199, ...) so long lines do not pile up
			// in the buffer.
			if (i%100==99) flushBuffer();
		}
		
		buffer("\t</coordinates>\r\n");
		if (areaStyle)
		{
			buffer("\t</LinearRing>\r\n");
			buffer("\t</outerBoundaryIs>\r\n");
			buffer("\t</Polygon>\r\n");
		}
		else
		{
			buffer("\t</LineString>\r\n");
		}
		buffer("\t</Placemark>\r\n");
		
		flushBuffer();
	}
	
	private void writePlacemark(Placemark placemark)
	{
		// Line, Polyline and Polygon share the line writer, which picks a LineString or a Polygon
		// from the type. Photo has no case and writes nothing.
		switch (placemark.getType())
		{
		case Point: 
			writePointPlacemark(placemark);
			break;
		case Line:
			writeLinePlacemark(placemark);
			break;
		case Polyline:
			writeLinePlacemark(placemark);
			break;
		case Polygon:
			writeLinePlacemark(placemark);
			break;
		}
	}
	
	public boolean export(String filePath)
	{
		// Returns false without touching the file unless the point source, the project database
		// and its CAD drawing are all available and the path is non-empty and not a directory.
		if (database == null || !database.isDatabaseOpen()) return false;
		if (project == null || !project.isDatabaseOpen()) return false;
		
		CadDatabase cube = project.getCube();
		if (cube == null) return false;
		
		String filename = filePath.trim();
		if (filename.isEmpty()) return false;
		
		file = new File(filename);
		if (file.isDirectory()) return false;
		// An existing file is replaced; if it cannot be deleted the export stops with false.
		if (file.exists())
		{
			if (!file.delete())
			{
				return false;
			}
		}
		try
		{
			file.createNewFile();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			return false;
		}
		CoordSystemManager coordSystem = CoordSystemManager.getInstance();
		try
		{
			outputStream = new FileOutputStream(filename);
			// The XML declaration written below says UTF-8, so the writer must use the same
			// encoding.
			writer = new OutputStreamWriter(outputStream, "UTF-8");
			bufferedWriter = new BufferedWriter(writer);
			
			buffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
			buffer("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n");
			buffer("<Document>\r\n");
			buffer("\t<name>" + "from-Cube-a" + "</name>\r\n");
			buffer("\t<open>1</open>\r\n");
			// Shared style that every point placemark references as #khStyle: a small donut icon
			// and smaller labels.
			buffer("\t<Style id=\"khStyle\">\r\n");
			buffer("\t<IconStyle>\r\n");
			buffer("\t<scale>0.6</scale>\r\n");
			buffer("\t<Icon><href>http://maps.google.com/mapfiles/kml/shapes/donut.png</href></Icon>\r\n");
			buffer("\t</IconStyle>\r\n");
			buffer("\t<LabelStyle>\r\n");
			buffer("\t<scale>0.7</scale>\r\n");
			buffer("\t</LabelStyle>\r\n");
			buffer("\t</Style>\r\n");
			
			flushBuffer();
			
			/*** write points ***/
			Cursor cursor = null;
			// Rows with a nonzero DeleteSign are skipped.
			String sql = "select * from Point where DeleteSign = 0;";
			try
			{
				cursor = database.query(sql, null);
				// moveToNext positions the cursor on the first row before readRecord reads it; an
				// empty result writes no points.
				if (cursor!=null && cursor.moveToNext())
				{
					PointRecordReader reader = ColumnReaderCache.getBackupColumns(cursor);
					PointRecord record;
					// One Placemark is reused for all rows. This works because each one is written
					// out before the next row overwrites it.
					Placemark placemark = new Placemark();
					// The loop ends only when readRecord returns null; the cursor is advanced at
					// the end of each pass.
					while ((record=reader.readRecord(cursor))!=null)
					{
						placemark.setType(GeometryType.Point);
						placemark.setName(record.getName());
						Coord3 pos = new Coord3();
						pos.set(record.blhPosition.getDLatitude(), record.blhPosition.getDLongitude(), record.blhPosition.getDAltitude());
						//经纬度优先, 如果是0, 则由平面坐标换算
						if (pos.x==0 && pos.y==0 && pos.z==0)
						{
							BLHCoord blh = coordSystem.xyhToBlh(record.xyhPosition.getDx(), record.xyhPosition.getDy(), record.xyhPosition.getDh(), null);
							pos.set(blh.getDLatitude(), blh.getDLongitude(), blh.getDAltitude());
						}
						// Clearing first keeps exactly one point, which writePointPlacemark
						// requires.
						placemark.getPoints().clear();
						placemark.getPoints().add(pos);
						writePlacemark(placemark);
						
						cursor.moveToNext();
					}
				}
				
				flushBuffer();
			}
			finally
			{
				// The cursor is closed even when the query or a read throws.
				if (cursor != null) cursor.close();
			}
			
			/*** write Cad Entities ***/
			if (cube.getEntityCount() > 0)
			{
				LayerManager styleManager = cube.getStyles();
				EntityList entities = cube.getEntities();
				// Holds the lock on the backing entity list for the whole pass, so other code
				// synchronizing on that list cannot change it during iteration.
				synchronized (entities.getEntities())
				{
					ListIterator<CadEntity> iter = entities.listIterator(true);
					try
					{
						while (iter.hasNext())
						{
							CadEntity entity = iter.next();
							
							LayerManager.Layer layer = styleManager.getLayer(entity.getLayerId());
							// An entity whose layer id is unknown falls back to the layer named
							// "0".
							if (layer == null) layer = styleManager.findLayer("0");
							
							writeFeature(entity, layer);
						}
					}
					catch (Exception e)
					{
						// writeFeature catches its own errors, so this catches iterator failures;
						// they end the entity pass, but the document is still closed and true
						// returned.
						e.printStackTrace();
					}
				}
			}
			
			flushBuffer();
			
			buffer("</Document>\r\n");
			buffer("</kml>\r\n");
			
			flushBuffer();
	
			bufferedWriter.flush();
			writer.flush();
			outputStream.flush();
			bufferedWriter.close();
			writer.close();
			outputStream.close();
			
			AppHelper.setFileIndexed(file.getAbsolutePath(), false);
		}
		catch (SQLException e)
		{
			// SQL errors return false without printing a stack trace.
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private void writeFeature(CadEntity entity, LayerManager.Layer layer)
	{
		try
		{
			// Invisible entities are not exported.
			if (!entity.isVisible()) return;
			
			// 实体类型: 1点, 2多段线, 3圆, 4圆弧, 5图片
			switch (entity.getKind())
			{
			case 1:
				writePointFeature((Point2)entity, layer);
				break;
			case 2:
				writePolylineFeature((Polyline)entity, layer);
				break;
			case 3:
				writeCircleFeature((Circle)entity, layer);
				break;
			case 4:
				writeArcFeature((Arc2)entity, layer);
				break;
			case 5:
				writePhotoFeature((Image)entity, layer);
				break;
			}

			flushBuffer();
		}
		catch (Exception e)
		{
			// Any failure, such as a cast that does not match the kind, is printed, and only that
			// entity is skipped.
			e.printStackTrace();
		}
	}
	
	private void writePointFeature(Point2 entity, LayerManager.Layer layer)
	{
	}
	
	private void writePolylineFeature(Polyline entity, LayerManager.Layer layer)
	{
		int pointCount = entity.countVertices();
		int ptype = entity.getMinVertices();
		// The polyline needs at least getMaxVertices() vertices or nothing is written.
		// getMinVertices() then decides how the coordinates are gathered.
		if (pointCount < entity.getMaxVertices()) return;
		boolean closed = entity.isClosed();
		
		Placemark placemark = new Placemark();
		placemark.setName(entity.getName());
		placemark.setDescription(entity.getParam(0));
		// With more than two points, a closed polyline becomes a filled Polygon and an open one a
		// Polyline; two or fewer points become a Line.
		if (pointCount > 2)
		{
			if (closed)
			{
				placemark.setType(GeometryType.Polygon);
			}
			else
			{
				placemark.setType(GeometryType.Polyline);
			}
		}
		else
		{
			placemark.setType(GeometryType.Line);
		}
		LineWeight color = new LineWeight();
		entity.applyColor(color);
		// Only the low 24 bits are kept, because the KML writers prepend their own alpha.
		placemark.setColor(color.getColor() & 0xFFFFFF);
		
		CoordSystemManager coordSystem = CoordSystemManager.getInstance();
		
		switch (ptype)
		{
		// For these ptype values the coordinates come from computeCorners instead of the vertices.
		// If it returns null, a 200 by 200 box around the origin with heights -10 and 10 is used,
		// giving two corner points.
		case 2:
		case 3:
		case 4:
			Vector3[] vecs = entity.computeCorners();
			if (vecs == null)
			{
				vecs = new Vector3[2];
				vecs[0] = new Vector3(-100.0F,-100.0F,-10.0F);
				vecs[1] = new Vector3(100.0F,100.0F,10.0F);
			}
			for (Vector3 vector: vecs)
			{
				// Here the vector's y is passed first and x second.
				BLHCoord position = coordSystem.xyhToBlh(vector.y, vector.x, vector.z, null);
				Coord3 coord = new Coord3();
				coord.set(position.getDLatitude(), position.getDLongitude(), position.getDAltitude());
				placemark.getPoints().add(coord);
			}
			break;
		default:
			// Other shapes use every vertex in cursor order, passed as x, y, z.
			PointCursor cursor = entity.vertexCursor(true);
			while (cursor.hasNext())
			{
				Vertex vertex = cursor.next();
				BLHCoord position = coordSystem.xyhToBlh(vertex.getX(), vertex.getY(), vertex.getPosZ(), null);
				Coord3 coord = new Coord3();
				coord.set(position.getDLatitude(), position.getDLongitude(), position.getDAltitude());
				placemark.getPoints().add(coord);
			}
			break;
		}
		
		writePlacemark(placemark);
	}
	
	private void writeCircleFeature(Circle entity, LayerManager.Layer layer)
	{
		int pointCount = entity.countVertices();
		// A circle needs at least two vertices. With exactly two, p1 is the center and its
		// distance to p2 is the radius; with more, the circle runs through the first three.
		if (pointCount < 2) return;
		
		PointCursor cursor = entity.vertexCursor(true);
		Vector3 p1 = cursor.next().fillVector(new Vector3());
		Vector3 p2 = cursor.next().fillVector(new Vector3());
		
		ThreePointCircle circle = new ThreePointCircle();
		double z;
		if (pointCount == 2)
		{
			// The height is the mean of the defining points, so z values of 10 and 12 give 11.
			z = (p1.z+p2.z)*0.5;
			double radius = p1.distance(p2);
			circle.setCircle(p1.x, p1.y, radius);
		}
		else
		{
			Vector3 p3 = cursor.next().fillVector(new Vector3());
			z = (p1.z+p2.z+p3.z)/3.0;
			circle.setThreePoints(p1, p2, p3);
		}
		// Nothing is written when the circle could not be set up.
		if (!circle.valid) return;
		
		Placemark placemark = new Placemark();
		placemark.setName(entity.getName());
		// Written as a closed Polygon, so the ring gets its first sample repeated: 72 samples at 0
		// to 355 degrees, 73 coordinates in all.
		placemark.setType(GeometryType.Polygon);
		LineWeight color = new LineWeight();
		entity.applyColor(color);
		placemark.setColor(color.getColor() & 0xFFFFFF);
		
		CoordSystemManager coordSystem = CoordSystemManager.getInstance();
		
		//每隔5度取一个点
		for (int i=0; i<72; i++)
		{
			double alpha = Math.toRadians(i*5.0);
			double cosa = Math.cos(alpha);
			double sina = Math.sin(alpha);
			double a = circle.center.x + circle.radius*cosa;
			// The first argument is center y plus r·sin, the second center x plus r·cos, the same
			// y-first order as the corner branch of writePolylineFeature. At i=18 (90 degrees) the
			// sample is the center shifted by r in y.
			BLHCoord position = coordSystem.xyhToBlh(circle.center.y + circle.radius*sina, a, z, null);
			Coord3 coord = new Coord3();
			coord.set(position.getDLatitude(), position.getDLongitude(), position.getDAltitude());
			placemark.getPoints().add(coord);
		}
		
		writePlacemark(placemark);
	}
	
	private void writeArcFeature(Arc2 entity, LayerManager.Layer layer)
	{
		// The arc is defined by start p1, a middle point p2 and end p3, so at least three vertices
		// are needed.
		if (entity.countVertices() < 3) return;
		
		PointCursor cursor = entity.vertexCursor(true);
		Vector3 p1 = cursor.next().fillVector(new Vector3());
		Vector3 p2 = cursor.next().fillVector(new Vector3());
		Vector3 p3 = cursor.next().fillVector(new Vector3());
		
		ThreePointCircle circle = new ThreePointCircle();
		circle.setThreePoints(p1, p2, p3);
		if (!circle.valid) return;
		
		double dx1 = p1.x - p2.x;
		double dx3 = p3.x - p2.x;
		double dy1 = p1.y - p2.y;
		// The sign of the cross product of p1-p2 and p3-p2 gives the turning sense. For example,
		// p1=(1,0), p2=(0,1), p3=(-1,0) gives 1·(-1) - (-1)·(-1) = -2, so direction is -1.
		int direction = (dx1*(p3.y-p2.y) - dy1*dx3 < 0) ? -1 : 1;
		// Both angles are PI/2 minus the GeoMath bearing from the center; the sampling loop feeds
		// them, in degrees, to cos for x and sin for y.
		double startAngle = Math.PI/2 - GeoMath.bearing(circle.center, p1);
		double endAngle = Math.PI/2 - GeoMath.bearing(circle.center, p3);
		//叉积为正时交换起止角
		if (direction > 0)
		{
			double temp = startAngle;
			startAngle = endAngle;
			endAngle = temp;
		}
		double angle = GeoMath.radToDeg(startAngle);
		double end = GeoMath.radToDeg(endAngle);
		// The sweep always runs upward from angle to end, and a crossing of 0 is unwrapped, so 350
		// to 20 becomes 350 to 380.
		if (end < angle) end += 360.0;
		
		double z = (p1.z+p2.z+p3.z)/3.0;
		
		Placemark placemark = new Placemark();
		placemark.setName(entity.getName());
		// The Polyline type keeps the arc open, so the first point is not repeated.
		placemark.setType(GeometryType.Polyline);
		LineWeight color = new LineWeight();
		entity.applyColor(color);
		placemark.setColor(color.getColor() & 0xFFFFFF);
		
		CoordSystemManager coordSystem = CoordSystemManager.getInstance();
		
		//每隔5度取一个点
		for (; angle < end; angle += 5.0)
		{
			double cosa = Math.cos(Math.toRadians(angle));
			double sina = Math.sin(Math.toRadians(angle));
			double a = circle.radius*cosa + circle.center.x;
			BLHCoord position = coordSystem.xyhToBlh(circle.center.y + circle.radius*sina, a, z, null);
			Coord3 coord = new Coord3();
			coord.set(position.getDLatitude(), position.getDLongitude(), position.getDAltitude());
			placemark.getPoints().add(coord);
		}
		//补上终点
		if (angle-5.0 < end - 0.01)
		{
			double cosa = Math.cos(Math.toRadians(end));
			double sina = Math.sin(Math.toRadians(end));
			double a = circle.center.x + circle.radius*cosa;
			BLHCoord position = coordSystem.xyhToBlh(circle.center.y + circle.radius*sina, a, z, null);
			Coord3 coord = new Coord3();
			coord.set(position.getDLatitude(), position.getDLongitude(), position.getDAltitude());
			placemark.getPoints().add(coord);
		}
		
		writePlacemark(placemark);
	}

	private void writePhotoFeature(Image entity, LayerManager.Layer layer)
	{
	}
}

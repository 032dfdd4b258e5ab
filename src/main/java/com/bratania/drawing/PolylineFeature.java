/*
 * Represents an open polyline feature tagged etPolyline and answers centre and intersection
 * queries by building a JTS geometry from its vertices through WKT text.
 */
package com.bratania.drawing;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

public class PolylineFeature extends Feature
{
	public PolylineFeature(int id)
	{
		super(id);
		
		this.type = ShapeType.etPolyline;
	}
	
	@Override
	public boolean getCenter(double[] x, double[] y)
	{
		// The centre is the midpoint of the first two vertices, not of the whole line:
		// (0,0),(4,2),(10,10) gives (2,1); a single vertex is its own centre.
		if (this.points.size() >= 2)
		{
			x[0] = (this.points.get(0).x + this.points.get(1).x) / 2;
			y[0] = (this.points.get(0).y + this.points.get(1).y) / 2;
			
			return true;
		}
		else if (this.points.size() >= 1)
		{
			x[0] = this.points.get(0).x; 
			y[0] = this.points.get(0).y;
			return true;
		}
		else
			return false;   
	}
	
	@Override
	public boolean intersects(Geometry geometry)
	{
		// With no vertices there is nothing to test; a null geometry from a failed parse also
		// counts as no intersection.
		if (this.points.size() < 1)
			return false;
		
		Geometry geo = this.toGeometry();
		if (geo == null)
			return false;
		
		if (geometry.intersects(geo))
			return true;
		else
			return false;
	}
	
	public Geometry toGeometry()
	{
		GeometryFactory fa = new GeometryFactory();
		WKTReader reader = new WKTReader(fa);
		String s;
		
		// WKT text: a single vertex becomes a point, more vertices a line string
		if (this.points.size() == 1)
			s = "POINT (";
		else
			s = "LINESTRING (";

		for (int i = 0; i < points.size(); i++)
		{
			if (i != 0)
				s += ",";

			// Two vertices (0,0) and (1,2) give LINESTRING (0.0 0.0,1.0 2.0).
			s += Double.toString(points.get(i).x);
			s += " ";
			s += Double.toString(points.get(i).y);
		}
		
		s += ")";

		Geometry geometry = null;
		try
        {
            geometry = reader.read(s);
        }
        catch (ParseException e)
        {
             geometry = null;
        }
        
		return geometry;  
	}
}

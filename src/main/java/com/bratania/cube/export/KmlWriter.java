/*
 * Writes a KML document to a file as UTF-8 text, one element string at a time. open closes any
 * earlier writer and stream, opens the file and writes the header, which defines the shared
 * khStyle. Each writeFeature call then turns a Placemark into KML elements according to its
 * geometryType. close writes the footer and closes both streams. The private start and end helpers
 * only append text, so each pair must be called in matching order for the elements to nest
 * correctly.
 */
package com.bratania.cube.export;

import com.pellatec.coordconvert.BLHCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds at most one open output at a time: open replaces writer and stream together, and close or
 * closeQuietly closes them together.
 */
public class KmlWriter{

	
	/**
	 * One feature to export. writeFeature handles geometryType 0 to 3, and any other value writes
	 * nothing. As a non-static inner class, it needs an enclosing KmlWriter instance to be
	 * created.
	 */
	public class Placemark{ 
		/**
		 * Read directly by the switch in writeFeature. A new Placemark starts at 0 by Java field
		 * defaults.
		 */
		private int geometryType;
	    /**
	     * Written as ff followed by %06x. KML reads the digits as alpha, blue, green, red, so
	     * 0x0000FF gives opaque red.
	     */
	    private int color;
	    /**
	     * Vertices in drawing order. getCoords returns this same list, so callers add points to it
	     * in place.
	     */
	    private ArrayList<BLHCoord> coords=new ArrayList<BLHCoord>();
	    /**
	     * Starts empty, so writeDescription leaves out the description element until the text is
	     * changed.
	     */
	    private String description="";
	    private String name="";

	    public String getName(){
	    	return name;
	    }
	    
	    public void setName(String value){
	    	name=value;
	    }    
	    
	    /**
	     * Returns the live list, not a copy.
	     */
	    public ArrayList<BLHCoord> getCoords(){
	    	return coords;
	    }

	    public String getDescription(){
	    	return description;
	    }
	    
	    public int getColor(){
	    	return color;
	    }
	 }; 	
	
    protected ArrayList<Placemark>  features=new ArrayList<Placemark>();
    /**
     * Both stream and writer are null until open. writer wraps stream, which is why writer is
     * always closed before stream.
     */
    private OutputStream stream;
    private OutputStreamWriter writer;
    

    /**
     * Writes the XML declaration, opens kml and Document, and defines khStyle, which
     * writePointStyle references through styleUrl. Any exception, including a null writer before
     * open, is caught and reported as false instead of thrown.
     */
    public boolean writeHeader(String documentName, boolean preferStars){
    	try {
    			String name="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"+
    					   "<kml xmlns=\"http://www.opengis.net/kml/2.2\">\r\n"+
			    		   "<Document>\r\n"+
			               "\t<name>"+documentName+"</name>\r\n"+
			               "\t<open>1</open>\r\n";
				this.writer.write(name);
			    // A label scale of 0.7 shows placemark names next to the icons, and 0.0 hides
			    // them.
			    String scale=preferStars ? "\t<scale>0.7</scale>\r\n":"\t<scale>0.0</scale>\r\n"; 
			    String FILES_DEFAULT_POI_ICON="http://maps.google.com/mapfiles/kml/shapes/donut.png";
			    // The nine %s match the nine pieces in order, so adding a piece needs one more %s.
			    name=Formats.format(Locale.CHINESE, "%s%s%s%s%s%s%s%s%s",			    		                                                
			    		                                                "\t<Style id=\"khStyle\">\r\n",
			    		                                                "\t<IconStyle>\r\n",
			    		                                                "\t<scale>0.6</scale>\r\n",
			    		                                                "\t<Icon><href>"+FILES_DEFAULT_POI_ICON+"</href></Icon>\r\n",
			    		                                                "\t</IconStyle>\r\n",
			    		                                                "\t<LabelStyle>\r\n",
			    		                                                scale,
			    		                                                "\t</LabelStyle>\r\n",
			    		                                                "\t</Style>\r\n");
				this.writer.write(name);
    		   return true;
    	}
    	catch (Exception e) {
    		   return false;
		}    	
    }	
    
    /**
     * Closes Document and kml, so it has to be the last text written. Only close calls it.
     */
    private boolean writeFooter(){    	
    	String name=Formats.format(Locale.CHINESE,"</Document>\r\n"+ "</kml>\r\n");
    	try {
			this.writer.write(name);
			return true;
		} catch (IOException e) {
			return false;
		}   
    }
    
    /**
     * Each call has to be matched by endFolder. writeFeature uses folders to group the numbered
     * vertex markers of a feature.
     */
    private boolean startFolder(String name) throws IOException{
    	name=Formats.format(Locale.CHINESE,"<Folder>\r\n\t<name>%s</name>\r\n",name);
    	this.writer.write(name);
    	return true;    	
    }	
    private boolean endFolder() throws IOException{
    	this.writer.write("</Folder>\r\n");
    	return true;    	    	
    }	    
    private boolean startPlacemark() throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t<Placemark>\r\n");
    	this.writer.write(name);
    	return true;    	    	    	
    }
    /**
     * The name is escaped before formatting, so a name such as A&B is written as A&amp;B.
     */
    private boolean writeName(String name) throws IOException{
    	name=Formats.format(Locale.CHINESE,"\t<name>%s</name>\r\n",escapeXml(name));
    	this.writer.write(name);
    	return true;    	        	    	    
    }    

    /**
     * & is replaced first so the ampersands introduced for &lt; and &gt; are not escaped a second
     * time; for example a<b&c becomes a&lt;b&amp;c. Quotes are left as they are, since element
     * text does not need them escaped. Null is returned as null.
     */
    private static String escapeXml(String s){
    	if (s==null){
    		return null;
    	}
    	return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
    }
    private boolean endPlacemark() throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t</Placemark>\r\n");
    	this.writer.write(name);
    	return true;    	            	    	    
    }

    /**
     * Writes an inline Style with an opaque line color and a line width. The ten format specifiers
     * line up with the ten arguments, and the color goes through the same ff plus %06x scheme as
     * Placemark.color.
     */
    private boolean writeLineStyle(int color, int width) throws IOException{
         
    	String name=Formats.format(Locale.CHINESE,
    			                    "%s%s%s%06x%s%s%d%s%s%s",
    			                    "\t<Style>\r\n",
    			                    "\t<LineStyle>\r\n",
			                         "\t<color>ff",
			                         color,
			                         "</color>\r\n",
			                         "\t<width>",
			                         width,
			                         "</width>\r\n",
			                         "\t</LineStyle>\r\n",
			                         "\t</Style>\r\n"
    			    );    	
    	this.writer.write(name);
    	return true;    	            	    	        		
    }

    /**
     * Writes a polygon fill style and an outline style. When fillColor is 0, a fill element is
     * added so only the outline is drawn. writeFeature always passes 0, and the outline width is
     * fixed at 2.
     */
    private boolean writePolyStyle(int fillColor, int lineColor) throws IOException{
        String name=Formats.format(Locale.CHINESE,
                "%s%s%s%06x%s%s",
                "\t<Style>\r\n",
                "\t<PolyStyle>\r\n",
                "\t<color>ff",
                fillColor,
                "</color>\r\n",
                "\t<colorMode>random</colorMode>");
        if (fillColor == 0) {
            name=Formats.format(Locale.CHINESE,"%s%s",name,"<fill>0</fill>");
        }
        // Appends the closing PolyStyle and the LineStyle to the text built so far, so the fill
        // element from the step above stays inside PolyStyle.
        name =Formats.format(Locale.CHINESE,"%s%s%s%s%06x%s%s%s%s",
        		name,
                "\t</PolyStyle>\r\n",
                "\t<LineStyle>\r\n",
                "\t<color>ff",
                lineColor,
                "</color>\r\n",
                "\t<width>2</width>\r\n",
                "\t</LineStyle>\r\n",
                "\t</Style>\r\n"
        );
        this.writer.write(name);
        return true;
    }

    /**
     * Opens a LineString and its coordinates, which endLineString closes. With clampedToGround,
     * the altitudes written by writeCoordinate do not change where the line is drawn.
     */
    private boolean startLineString() throws IOException{
         
    	String name=Formats.format(Locale.CHINESE,
    			                     "%s%s%s%s",                            
    			                     "\t<LineString>\r\n",
									 "\t<tessellate>0</tessellate>\r\n",
									 "\t<altitudeMode>clampedToGround</altitudeMode>\r\n",
									 "\t<coordinates>\r\n"
		);    	
    	this.writer.write(name);    
    	return true;    	            	    	            	    	        		
    }
    

    private boolean endLineString() throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t</coordinates>\r\n"+ "\t</LineString>\r\n");    	
    	this.writer.write(name);
    	return true;  
    }

    /**
     * An empty description writes nothing, and a null description throws NullPointerException from
     * isEmpty. The text is written as given, so the <br /> tags that writeFeature builds reach the
     * output as markup.
     */
    private boolean writeDescription(String description) throws IOException{
    	if (description.isEmpty()){    	
    		return true;
    	}
    	String name=Formats.format(Locale.CHINESE,"\t<description>%s</description>\r\n",description);    	
    	this.writer.write(name);
    	return true;  
    }

    /**
     * Opens a polygon with a single outer ring. The coordinates of the ring go between this call
     * and endPolygon.
     */
    private boolean startPolygon() throws IOException{
    	String name=Formats.format(Locale.CHINESE,"%s%s%s%s%s",                       
								 "\t<Polygon>\r\n",
								 "\t<tessellate>1</tessellate>\r\n",
								 "\t<outerBoundaryIs>\r\n",
								 "\t<LinearRing>\r\n",
								 "\t<coordinates>\r\n"	
		 		 );		             	    	
    	this.writer.write(name);    
    	return true;    	            	    	
    }

    private boolean endPolygon() throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t</coordinates>\r\n"+ "\t</LinearRing>\r\n"+ "\t</outerBoundaryIs>\r\n"+ "\t</Polygon>\r\n");    	
    	this.writer.write(name);
		return true;    	            	    	    	    	    	    	    	    	
    }        
    
    /**
     * Points the placemark at the shared khStyle and then overrides only the icon color inline. It
     * also opens Point and coordinates, which endPoint closes, so exactly one writeCoordinate
     * belongs between the two calls.
     */
    private boolean writePointStyle(int color) throws IOException{
    	String name=Formats.format(Locale.CHINESE,"%s%s%s%s%06x%s%s%s%s%s",
                                                "\t<styleUrl>#khStyle</styleUrl>\r\n",
                                                "\t<Style>\r\n",
                                                "\t<IconStyle>\r\n",
                                                "\t<color>ff",
                                                color,
                                                "</color>\r\n",
                                                "\t</IconStyle>\r\n",
                                                "\t</Style>\r\n",
                                                "\t<Point>\r\n",
                                                "\t<coordinates>\r\n"
    			   );
    	this.writer.write(name);    
    	return true;    	            	    	    	        				        	
    }
    
    /**
     * Like writePointStyle, but with a given icon, a fixed icon color and label scale 0.0, which
     * hides the name. It leaves Point and coordinates open for endPoint.
     */
    private boolean writeIconStyle(String iconUrl) throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t<Style>"+
		 		                                "\t<IconStyle>\r\n"+
		 		                                "\t<scale>0.6</scale>\r\n"+
		 		                                "\t<color>fff0ff0f</color>\r\n"+
		 		                                "\t<Icon><href>%s</href></Icon>\r\n"+
		 		                                "\t</IconStyle>"+
		 		                                "\t<LabelStyle>\r\n"+
		 		                                "\t<scale>0.0</scale>\r\n"+
		 		                                "\t</LabelStyle>\r\n"+
		 		                                "\t</Style>\r\n"+
		 		                                "\t<Point>\r\n"+
		 		                                "\t<coordinates>\r\n",iconUrl
		 		   );
    	this.writer.write(name);    
    	return true;    	            	    	    	        				        	
    	
    }


    /**
     * Uses KML order: longitude, then latitude, then altitude. For example, (116.3, 39.9, 50) is
     * written as 116.3000000000,39.9000000000,50.0000.
     */
    private  boolean writeCoordinate(double lng, double lat, double alt) throws IOException{
    	String name=Formats.format(Locale.CHINESE,"\t%.10f,%.10f,%.4f\r\n",lng, lat,alt);    	 
    	this.writer.write(name);
    	return true;
    }

    private boolean endPoint() throws IOException{
    	String name="\t</coordinates>\r\n"+ "\t</Point>\r\n";    	
    	this.writer.write(name);
    	return true;    	    	    	    	    	
    }
        
    
    /**
     * Closing the previous writer and stream first lets the same KmlWriter be reopened without
     * leaving the old file open. FileOutputStream replaces any existing file content. The result
     * of writeHeader is not checked, so the method returns true whenever nothing is thrown.
     */
    public boolean open(String filePath,boolean preferStars) throws IOException 
    {    
    	if (this.writer!=null){
    		this.writer.close();
    	}
    	if (this.stream!=null){
    		this.stream.close();
    	}    	
    	this.stream = new FileOutputStream(filePath);
    	this.writer = new OutputStreamWriter(this.stream, "UTF-8") ;		
		// The document name is the file name without its extension. For example, /data/route.kml
		// gives route. A path with no '.' makes substring throw.
		String str=filePath.substring(0,filePath.lastIndexOf('.'));
		// Only '/' is treated as a separator. When there is none, lastIndexOf gives -1, the
		// substring starts at 0, and "route.kml" gives "route".
		writeHeader(str.substring(str.lastIndexOf('/')+1),preferStars);

    	return true;
    }
    
    /**
     * A null feature is ignored. An IOException during writing closes both streams and the method
     * returns normally, so the caller is not told about the failure.
     */
    public void writeFeature(Placemark featureGeometry){
    	if (featureGeometry==null){
    		return;
    	} 
    	
    	// 上一个节点坐标
    	BLHCoord currentCoord = new BLHCoord();    	
		try {
			switch (featureGeometry.geometryType) {
			case 0: // 点
				// Every coordinate becomes its own Placemark with the feature's name and
				// description repeated, so three coordinates give three point placemarks.
				int num = featureGeometry.getCoords().size();    
	    		for (int i = 0; i < num; i++) {   
	    			BLHCoord coord = featureGeometry.getCoords().get(i);			    			
	    			startPlacemark();
	    			writeName(featureGeometry.getName());
					writeDescription(featureGeometry.getDescription());
	    			writePointStyle(featureGeometry.getColor());                    			    			    
	    			writeCoordinate(coord.getDLongitude(), coord.getDLatitude(), coord.getDAltitude());
	        		endPoint();
	        		endPlacemark();
	        	}			    									
				break;
			case 1: // 线
				startPlacemark();
				writeName(featureGeometry.getName());
				String lineDescription=featureGeometry.getDescription();
				// Only a line with exactly two points has its length added to the description. The
				// length comes from NumberUtils.distance and is printed with four decimals and an
				// m suffix.
				if (featureGeometry.getCoords().size()==2){
					lineDescription=Formats.format(Locale.CHINESE,"%s\r\n\tDistance:%.4fm",
							                             featureGeometry.getDescription(),
							                             NumberUtils.distance(featureGeometry.getCoords().get(0),
							                            		              featureGeometry.getCoords().get(1), false));
				}
				writeDescription(lineDescription);    									
				writeLineStyle(featureGeometry.getColor(),2);										
				startLineString();    
				for (int i = 0; i < featureGeometry.getCoords().size(); i++){
					BLHCoord pt=featureGeometry.getCoords().get(i);
					writeCoordinate(pt.getDLongitude(),pt.getDLatitude(),pt.getDAltitude());
				}	
				endLineString();
				endPlacemark();
				// Lines with more than two vertices also get a folder with one numbered marker per
				// vertex. Every vertex after the first shows the distance from the previous vertex
				// and the running total. Each inner vertex also shows its turn angle; for three
				// vertices, marker 2 shows Distance(1-2), Mileage and Corner(1->2->3), and marker
				// 3 shows no corner.
				if (featureGeometry.getCoords().size()>2){
					startFolder("Node: "+featureGeometry.getName()); 											
					String newDescription="";
					double distance=0.0;
					double mileage=0.0;
					for (int i = 0; i < featureGeometry.getCoords().size(); i++){
						BLHCoord pt=featureGeometry.getCoords().get(i);		    			    			
						startPlacemark();
						// Marker names are 1-based, so index 0 is shown as 1.
						writeName(Formats.format(Locale.CHINESE, "%d",i+1)); 
						if (i!=0){
					   	    distance=NumberUtils.distance(currentCoord,pt, false);
					   	    mileage+=distance;
							newDescription=Formats.format(Locale.CHINESE,"Number:%d<br /> \r\n\tDistance:%.4fm(%d-%d)<br /> \r\n\tMileage:%.4fm",
									                      i+1,distance,i,i+1,mileage);
							if (i<featureGeometry.getCoords().size()-1){
								double angle=turnAngle(currentCoord,pt,featureGeometry.getCoords().get(i+1));
							    String s=AngleConverter.format(angle,1,2);								
							    newDescription=Formats.format(Locale.CHINESE,"%s<br /> \r\n\tCorner:%s(%d->%d->%d)",newDescription,s,i,i+1,i+2);
							}
							writeDescription(newDescription);									                								                                	
						}							
						writePointStyle(featureGeometry.getColor());							                        			    			    
						writeCoordinate(pt.getDLongitude(), pt.getDLatitude(), pt.getDAltitude());
						endPoint();
						endPlacemark();
						// Updated only after the description is written, so the distance and the
						// turn angle always use the previous vertex.
						currentCoord=pt;
					}	 											    									
					endFolder();
				}
				break;
			case 2: // 面
				startPlacemark();
				writeName(featureGeometry.getName());   									
				writeDescription(featureGeometry.getDescription());
   									
				// Passing 0 as the fill color draws only the outline of the polygon.
				writePolyStyle(0, featureGeometry.getColor()); 
				                  									
				startPolygon();	   									   
				for (int i = 0; i < featureGeometry.getCoords().size(); i++){
					BLHCoord pt=featureGeometry.getCoords().get(i);
					writeCoordinate(pt.getDLongitude(),pt.getDLatitude(),pt.getDAltitude());
				}
				// 闭合多边形
				if (featureGeometry.getCoords().size()>2){
					BLHCoord coord= featureGeometry.getCoords().get(0);
					writeCoordinate(coord.getDLongitude(),coord.getDLatitude(),coord.getDAltitude());										        									        										    										
				}
				endPolygon();
				endPlacemark();									

				// Unlike the line case, this folder is written whatever the vertex count is, so an
				// empty coordinate list gives an empty folder.
				startFolder("Node: "+featureGeometry.getName());											
   									
				String newDescription="";   									
				double angle=0;
				double distance=0;
				double mileage=0;
				for (int i = 0; i < featureGeometry.getCoords().size(); i++){
					BLHCoord pt=featureGeometry.getCoords().get(i);		    			    			
					startPlacemark();
					writeName(Formats.format(Locale.CHINESE, "%d",i+1)); 
					// Vertex 1 gets no description. Mileage adds the edges in list order and
					// leaves out the closing edge back to vertex 1.
					if (i!=0){
					   	distance=NumberUtils.distance(currentCoord,pt, false);
					   	mileage+=distance;
						newDescription=Formats.format(Locale.CHINESE,"Number:%d<br /> \r\n\tDistance:%.4fm(%d-%d)<br /> \r\n\tMileage:%.4fm",
								                      i+1,distance,i,i+1,mileage);   
						// Inner vertices take their corner from the next vertex in the list, as in
						// the line case.
						if (i<featureGeometry.getCoords().size()-1){
						    angle=turnAngle(currentCoord,pt,featureGeometry.getCoords().get(i+1));
						    String s=AngleConverter.format(angle,1,2);								
						    newDescription=Formats.format(Locale.CHINESE,"%s<br /> \r\n\tCorner:%s(%d->%d->%d)",newDescription,s,i,i+1,i+2);
						}
						else
						{
							// 最后一个节点与首个节点之间的转角
							angle=turnAngle(currentCoord,pt,featureGeometry.getCoords().get(0));
							String s=AngleConverter.format(angle,1,2);								
						    newDescription=Formats.format(Locale.CHINESE,"%s<br /> \r\n\tCorner:%s(%d->%d->%d)",newDescription,s,i,i+1,1);
						}
						writeDescription(newDescription);									                								                                				
					}
					writePointStyle(featureGeometry.getColor());							                        			    			    
					writeCoordinate(pt.getDLongitude(), pt.getDLatitude(), pt.getDAltitude());
					endPoint();
					endPlacemark();
					currentCoord=pt;
				}	 											    									
				endFolder();
				break;
			case 3: // 照片点
				// Only the first coordinate is used. An empty list returns before anything is
				// written, so no empty Placemark is started.
				int n=featureGeometry.getCoords().size();
				if (n<1) {
					return;
				}
				else {
					BLHCoord pt=featureGeometry.getCoords().get(0);										                											
					startPlacemark();
					writeName(featureGeometry.getName());
					writeDescription(featureGeometry.getDescription());
					writeIconStyle("http://maps.google.com/mapfiles/kml/shapes/camera.png");
					
					writeCoordinate(pt.getDLongitude(), pt.getDLatitude(), pt.getDAltitude());
	    			endPoint();
	    			endPlacemark();															
				}
				break;				
			default:
				break;
			}						
		} catch (IOException e) {		  
			closeQuietly();
		}    	

    } 
    
    /**
     * Swallows every exception, including the one thrown when open was never called and both
     * fields are null. No footer is written here.
     */
    private void closeQuietly(){
    	try {
			this.writer.close();
			this.stream.close();
    	} catch (Exception e) {
		}
    }
    
    /**
     * Writes the footer before closing, so it must come after the last writeFeature. Closing
     * errors are ignored.
     */
    void close(){
	 	this.writeFooter();    	
	 	try {
	 		this.writer.close();
	 		this.stream.close();
		} catch (IOException e) {
		}	
    }
    
    /**
     * 计算两段连线方向之间的转角（度），结果在-180~180之间
     */
    double turnAngle(BLHCoord currentCoord,BLHCoord nextCoord,BLHCoord nextnextCoord){
    	// Takes the heading of each segment in degrees with atan2, using the latitude difference
    	// as y and the longitude difference as x. The result is the second heading minus the
    	// first, so a left (counter-clockwise) turn is positive. For example, going east and then
    	// north gives headings 360 and 90, so the difference is -270, which wraps to +90.
    	double angle=0;
    	angle = Math.atan2(nextCoord.getDLatitude() - currentCoord.getDLatitude(), nextCoord.getDLongitude()- currentCoord.getDLongitude()) * 180.0 / Math.PI;
    	// atan2 gives values in (-180, 180]. Any heading below 1e-9, including an exact 0 for due
    	// east, is moved up by 360, so each heading lies in [1e-9, 360].
    	if (angle < 1e-9) {
			angle += 360.0;
		}
		double angleA = angle;

		angle = Math.atan2(nextnextCoord.getDLatitude()	- nextCoord.getDLatitude(),	nextnextCoord.getDLongitude() - nextCoord.getDLongitude()) * 180.0 / Math.PI;
		if (angle < 1e-9) {
			angle += 360.0;
		}
		double angleB = angle;

		// Both headings lie in [1e-9, 360], so the raw difference is within about ±360, and a
		// single add or subtract brings it into [-180, 180]. For example, north then east gives
		// 360 - 90 = 270, which becomes -90.
		double angleDiff = angleB - angleA;
		if (angleDiff < -180) {
			angleDiff += 360.0;
		}

		if (angleDiff > 180) {
			angleDiff -= 360.0;
		}
    	return angleDiff;
    }

	/**
	 * Runs closeQuietly when the object is finalized, so a writer that was never closed does not
	 * keep the file open. No footer is written on this path.
	 */
	@Override
	protected void finalize() throws Throwable {					
		super.finalize();
		closeQuietly();
	}

	
	
}

/*
 * Holds one road design in the shared instance that getInstance returns, built on the road
 * library's stake manager. The library side keeps alignment elements or intersection points,
 * broken chains and vertical curve sections. This class adds cross-section layers on each side and
 * slope groups split into four side and cut-or-fill lists. The text loaders clear the stored data
 * and set designType before reading, loadXml clears it on its first parser event, saveXml writes
 * everything back as XML, and calculate passes designType to the library. The geometry methods
 * combine the library's vertical design height with layer widths and slopes, and with slope groups
 * picked or interpolated by mileage, to give design heights at an offset, cross-section polylines,
 * slope labels and profile samples.
 */
package com.bratania.survey.activity_road;

import android.util.Xml;

import com.pellatec.roadlib.CStakeRoadManage;
import com.pellatec.roadlib.VectorNodeNE;
import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagBrokenChainItem;
import com.pellatec.roadlib.tagElementItem;
import com.pellatec.roadlib.tagIntersectItem;
import com.pellatec.roadlib.tagNodeNE;
import com.pellatec.roadlib.tagNodeText;
import com.pellatec.roadlib.tagStakeNode;
import com.pellatec.roadlib.tagVtcSectionItem;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.XmlWriter;
import com.bratania.format.Formats;
import com.bratania.project.ProjectManager;
import com.bratania.survey.stakeout.PointCoord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Extends the library's stake manager, so element, intersection, broken-chain, vertical-section
 * and road-node data live in the library object and are reached through the inherited methods
 * called here.
 */
public class RoadDataManager extends CStakeRoadManage {

    /**
     * Null until a text loader, a FlatcurveType tag in loadXml or setDesignType sets it. While it
     * is null, calculate does nothing and saveXml writes an empty Flat_Curve section. clearAll
     * leaves it as is; only reset clears it.
     */
    protected com.pellatec.roadlib.eRoadDesignType designType = null;

    private static RoadDataManager instance = null;
    /**
     * Set from a ROADNAME line by the text loaders. loadXml and saveXml neither read nor write it,
     * and clearAll keeps it.
     */
    private String roadName = "";

    /**
     * Cross-section layers on each side, with index 0 nearest the centreline. offsetMileage,
     * getLeftWidth, getRightWidth and getSectionLines walk them outward in index order, and the
     * index is the level (InSectionIndex) that SuperHigh and Widen items use to find their layer.
     */
    protected ArrayList<RoadAlignment> rightAlignments = new ArrayList<RoadAlignment>();
    protected ArrayList<RoadAlignment> leftAlignments = new ArrayList<RoadAlignment>();
    /**
     * Slope groups split by side and by cutOrFill (0 rises outward, 1 falls outward). Each list is
     * kept sorted by mileage.
     */
    protected ArrayList<ElementGroup> leftCutGroups = new ArrayList<ElementGroup>();
    protected ArrayList<ElementGroup> leftFillGroups = new ArrayList<ElementGroup>();
    protected ArrayList<ElementGroup> rightCutGroups = new ArrayList<ElementGroup>();
    protected ArrayList<ElementGroup> rightFillGroups = new ArrayList<ElementGroup>();

    /**
     * Creates the instance on the first call and sets its mileage interval only then. reset and
     * clearAll do not touch that interval, so it stays for the life of the instance.
     */
    public static RoadDataManager getInstance() {
        if (instance == null) {
            instance = new RoadDataManager();
            instance.SetMileageInterval(10000000000.0);
        }
        return instance;
    }

    /**
     * Unlike clearAll, this also forgets the design type and the road name.
     */
    public void reset() {
        designType = null;
        roadName = "";
        clearAll();
    }

    /**
     * Empties the library-held data through ClearFile, then the layer lists and all four
     * slope-group lists, keeping designType and roadName. The text loaders and loadXml call it
     * before reading, so loading replaces the design rather than merging into it.
     */
    public void clearAll() {
        ClearFile();
        rightAlignments.clear();
        leftAlignments.clear();
        leftCutGroups.clear();
        leftFillGroups.clear();
        rightCutGroups.clear();
        rightFillGroups.clear();
    }

    /**
     * The library's design computation runs only when a design type is known; with designType null
     * nothing is computed.
     */
    public void calculate() {
        if (designType != null) {
            DesignCalculate(designType);
        }
    }

    /**
     * Dispatches on the file's extension. Names shorter than four characters are rejected, and a
     * leading character with code 64 is replaced by the project folder path. An unknown extension
     * returns false without touching the stored data.
     */
    public boolean loadFile(String filename) {

        if (filename.length() < 4) return false;
        if (filename.charAt(0) == 64) {
            filename = ProjectManager.getInstance().getProjectFolder() + filename.substring(1);
        }

        // The extension runs from the first dot to the end, so a dot in a folder name makes it
        // longer, but the endsWith tests look only at its tail. Example: "roads/k1.le" gives
        // ".LE", which matches "LE" and goes to loadElementFile.
        String extension = filename.indexOf('.') < 0 ? "" : filename.substring(filename.indexOf('.')).toUpperCase();
        // The tests run in the order RP, LE, RE, REC, IP. ".REC" does not end with "RE", so it
        // still reaches loadXml.
        if (extension.endsWith("RP")) {
            return loadPointFile(filename);
        } else if (extension.endsWith("LE")) {
            return loadElementFile(filename);
        } else if (extension.endsWith("RE")) {
            return loadElementDesignFile(filename);
        } else if (extension.endsWith("REC")) {
            return loadXml(filename);
        } else if (extension.endsWith("IP")) {
            // Intersection files go to the library's LoadRoadFile without clearAll, so this
            // class's layers and slope groups are kept.
            designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
            return LoadRoadFile(filename);
        }

        return false;

    }

    //获取线路终点里程
    public double getEndMileage() {

        // With one element or none (at most the start point), the end is the start mileage.
        // Otherwise it is the last element's mileage plus its length; mileage 1200 and length 80
        // give 1280.
        if (GetElementCount() > 1) {
            tagElementItem item = new tagElementItem();
            GetElementItem(GetElementCount() - 1, item);
            return item.getMileage() + item.getLength();
        } else {
            return GetStartMileage();
        }

    }

    /**
     * North and east of the start point (element 0), or an empty text without elements.
     */
    public String getStartCoordinateText() {
        if (GetElementCount() <= 0) {
            return "";
        }
        tagElementItem item = new tagElementItem();
        GetElementItem(0, item);
        return Formats.format(Locale.CHINESE, "%.3f, %.3f", NumberUtils.toDisplayUnit(item.getNorth()), NumberUtils.toDisplayUnit(item.getEast()));
    }

    /**
     * Azimuth in degrees at the end of an element: its start azimuth turned by its length times
     * its mean curvature (lines do not turn, spirals turn by half the sum of their end
     * curvatures). Element 0 is the start point, whose azimuth is returned as is.
     */
    public double getElementLastAzimuth(int index) {
        // Returns 0 when the library has no element at this index.
        tagElementItem item = new tagElementItem();
        if (!GetElementItem(index, item)) {
            return 0;
        }
        double curvature = 0;
        if (item.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
            // A non-positive radius counts as zero curvature, the same as a straight line.
            curvature = item.getStartRadius() > 0 ? 1 / item.getStartRadius() : 0;
        } else if (item.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
            // Example: start radius 0 and end radius 200 give (0 + 0.005) / 2 = 0.0025.
            curvature = ((item.getStartRadius() > 0 ? 1 / item.getStartRadius() : 0) + (item.getEndRadius() > 0 ? 1 / item.getEndRadius() : 0)) / 2;
        }
        // The turn in radians is length times curvature; it is converted to degrees and made
        // negative for a left-hand element. A right circle of radius 100 and length 50 turns 0.5
        // rad, about 28.648 degrees.
        double turn = Math.toDegrees(item.getLength() * curvature) * (item.getDirectionR() ? 1 : -1);
        // Java's % keeps the sign of the dividend, so 360 is added before a second % to bring the
        // result into [0, 360). Azimuth 10 with a left turn of 28.648 gives -18.648, then 341.352.
        return ((item.getAzimuth() + turn) % 360 + 360) % 360;
    }

    public void setRoadName(String name) {
        roadName = name;
    }

    public String getRoadName() {
        return roadName;
    }

    //导入交点
    public boolean loadPointFile(String filename) {

        // The design type is set and the stored data cleared before the filename is checked, so a
        // rejected name or a missing file still leaves the manager empty with the intersection
        // type.
        designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
        clearAll();
        filename = filename.trim();
        if (filename.length() < 4) return false;
        if (filename.charAt(0) == '@') {
            filename = ProjectManager.getInstance().getProjectFolder() + filename.substring(1);
        }

        File file = new File(filename);
        if(!file.exists()) {
            return false;
        }

        try {
            // The whole file is read into memory in 1 KB chunks and decoded with the platform
            // default charset.
            FileInputStream fis = new FileInputStream(filename);

            // read whole file
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
            while ((length = fis.read(buffer)) != -1) {
                arrayStream.write(buffer, 0, length);
            }
            fis.close();
            arrayStream.close();

            String sourceString = new String(arrayStream.toByteArray());
            // Only CR LF separates lines. A file with bare LF line ends is read as a single line,
            // so only its first key and value pair is looked at.
            String[] lines = sourceString.split("\r\n");
            for (int i = 0; i < lines.length; i++) {

                // Each line has the form KEY:v0,v1,...; text after a second colon is dropped, and
                // lines without a colon are skipped.
                String[] params = lines[i].split(":");
                if (params != null) {
                    if (params.length < 2) continue;

                    String type = params[0].trim();
                    String[] values = params[1].split(",");
                    if (values == null) continue;
                    if (values.length < 1) continue;
                    if (type.compareTo("ROADNAME") == 0) {
                        roadName = values[0];
                    } else if (type.compareTo("CROSSPT") == 0) {
                        // A CROSSPT line needs at least nine values. Values 3 and 4 are not read;
                        // 5, 6 and 7 give A1, the radius and A2, and 8 gives the mileage. Example:
                        // "CROSSPT:JD1,1000,2000,x,x,60,500,60,1500" adds JD1 at north 1000 and
                        // east 2000 with radius 500 and mileage 1500.
                        if (values.length >= 9) {
                            //交点名称，交点北坐标，交点东坐标，左缓和曲线长，曲线半径，右缓和曲线长，桩号
                            tagIntersectItem item = new tagIntersectItem();
                            item.setName(values[0]);
                            item.setNorth(NumberUtils.parseDouble(values[1]));
                            item.setEast(NumberUtils.parseDouble(values[2]));
                            item.setA1(NumberUtils.parseDouble(values[5]));
                            item.setRadius(NumberUtils.parseDouble(values[6]));
                            item.setA2(NumberUtils.parseDouble(values[7]));
                            item.setMileage(NumberUtils.parseDouble(values[8]));
                            AddIntersectItem(item);
                        }
                    }

                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read errors after the existence check are printed, and true is still returned with
        // whatever items were added before the error.
        return true;
    }


    //导入线元
    public boolean loadElementFile(String filename) {

        // As in loadPointFile, the type is set and the data cleared before the filename is
        // checked.
        designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
        clearAll();
        filename = filename.trim();
        if (filename.length() < 4) return false;
        if (filename.charAt(0) == '@') {
            filename = ProjectManager.getInstance().getProjectFolder() + filename.substring(1);
        }

        File file = new File(filename);
        if(!file.exists()) {
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(filename);

            // read whole file
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
            while ((length = fis.read(buffer)) != -1) {
                arrayStream.write(buffer, 0, length);
            }
            fis.close();
            arrayStream.close();

            String sourceString = new String(arrayStream.toByteArray());
            String[] lines = sourceString.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String[] params = lines[i].split(":");
                if (params != null) {
                    if (params.length < 2) continue;

                    String type = params[0].trim();
                    String[] values = params[1].split(",");
                    if (values == null) continue;
                    if (values.length < 1) continue;
                    // A MILEAGE line sets the start mileage, but a POINTELEMENT line sets it again
                    // from its own mileage. Whichever of the two comes last in the file wins.
                    if (type.compareTo("ROADNAME") == 0) {
                        roadName = values[0];
                    } else if (type.compareTo("MILEAGE") == 0) {
                        //断链起测里程值
                        SetStartMileage(NumberUtils.parseDouble(values[0]));
                    } else if (type.compareTo("POINTELEMENT") == 0) {
                        //起点线元：北坐标，东坐标，里程，长度，方位角，
                        if (values.length >= 7) {
                            //导入起点
                            tagElementItem item = new tagElementItem();
                            // A POINTELEMENT line needs at least seven values. Values 0 and 3 are
                            // not read; 1 and 2 give north and east, 4 the mileage, 5 the length
                            // and 6 the start azimuth.
                            item.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                            item.setNorth(NumberUtils.parseDouble(values[1]));
                            item.setEast(NumberUtils.parseDouble(values[2]));
                            item.setMileage(NumberUtils.parseDouble(values[4]));
                            item.setLength(NumberUtils.parseDouble(values[5]));
                            item.setAzimuth(NumberUtils.parseDouble(values[6]));
                            AddElementItem(item);
                            // The start point's mileage is the road's start mileage, as in loadXml.
                            SetStartMileage(item.getMileage());
                        }

                    } else if (type.compareTo("LINEELEMENT") == 0) {
                        //线路元素：类型，转向，起始半径，终点半径，长度
                        if (values.length >= 5) {
                            //类型，左右转，起点半径，终点半径，长度
                            tagElementItem item = new tagElementItem();
                            // The type number goes straight to the library enum through
                            // swigToEnum. Direction 1 means a right-hand element and any other
                            // number a left-hand one. The sixth value, the azimuth, is optional;
                            // without it the item keeps its default.
                            item.setType(tagElementItem.eElementType.swigToEnum(NumberUtils.parseInt(values[0])));
                            item.setDirectionR(NumberUtils.parseInt(values[1]) == 1);
                            item.setStartRadius(NumberUtils.parseDouble(values[2]));
                            item.setEndRadius(NumberUtils.parseDouble(values[3]));
                            item.setLength(NumberUtils.parseDouble(values[4]));
                            if (values.length > 5) {
                                item.setAzimuth(NumberUtils.parseDouble(values[5]));
                            }
                            AddElementItem(item);
                        }
                    }

                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }


    /**
     * Reads ELEMENT lines that give each element as a type code plus a fixed field layout, then
     * fills in values implied by the neighbouring elements. It does no project-folder expansion
     * itself; loadFile expands the prefix before calling it.
     */
    private boolean loadElementDesignFile(String filename) {

        designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
        clearAll();
        filename = filename.trim();
        if (filename.isEmpty()) return false;

        File file = new File(filename);
        if(!file.exists()) {
            return false;
        }

        try {


            FileInputStream fis = new FileInputStream(filename);

            // read whole file
            int length;
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
            while ((length = fis.read(buffer)) != -1) {
                arrayStream.write(buffer, 0, length);
            }
            fis.close();
            arrayStream.close();

            String sourceString = new String(arrayStream.toByteArray());
            String[] lines = sourceString.split("\r\n");
            for (int i = 0; i < lines.length; i++) {

                String[] params = lines[i].split(":");
                if (params != null) {
                    if (params.length < 2) continue;

                    String type = params[0].trim();
                    String[] values = params[1].split(",");
                    if (values == null) continue;
                    if (values.length < 1) continue;
                    if (type.compareTo("ROADNAME") == 0) {
                        roadName = values[0];
                    } else if (type.compareTo("MILEAGE") == 0) {
                        //断链起测里程值
                        SetStartMileage(NumberUtils.parseDouble(values[0]));
                    } else if (type.compareTo("ELEMENT") == 0) {
                        //类型(0)，北坐标(2)，东坐标(3)，方位角(6)，长度(7)，半径(8)
                        if (values.length >= 9) {
                            tagElementItem item = new tagElementItem();

                            // Codes: 1 is the start point (north and east only, with the start
                            // mileage coming from a MILEAGE line), 2 a line, 3 a circle and 4 a
                            // spiral. Any other code adds an item with the library's default
                            // fields. Elements must come in road order, because cases 2 to 4 read
                            // or change the element added just before.
                            switch (NumberUtils.parseInt(values[0])) {
                                case 1: {
                                    item.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                                    item.setNorth(NumberUtils.parseDouble(values[2]));
                                    item.setEast(NumberUtils.parseDouble(values[3]));
                                }
                                break;

                                case 2: {
                                    item.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                                    item.setLength(NumberUtils.parseDouble(values[7]));
                                    // When the start point is the only stored element, the first
                                    // line's azimuth is copied onto it, which gives the start
                                    // point its direction.
                                    if(GetElementCount() == 1) {
                                        tagElementItem startPoint = new tagElementItem();
                                        GetElementItem(0, startPoint);
                                        startPoint.setAzimuth(NumberUtils.parseDouble(values[6]));
                                        SetElementItem(0, startPoint);
                                    }
                                    item.setAzimuth(NumberUtils.parseDouble(values[6]));
                                }
                                break;

                                case 3: {
                                    item.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
                                    item.setLength(NumberUtils.parseDouble(values[7]));
                                    // The sign of the radius carries the turn side: negative means
                                    // a left turn, and the stored radius is its absolute value. A
                                    // radius of -300 is stored as 300 with directionR false.
                                    double radius = NumberUtils.parseDouble(values[8]);
                                    item.setStartRadius(Math.abs(radius));
                                    if(radius < 0) {
                                        item.setDirectionR(false);
                                    } else {
                                        item.setDirectionR(true);
                                    }
                                    //前一段缓和曲线的终点半径同本圆
                                    if(GetElementCount() > 1) {
                                        // A count above 1 keeps the start point at index 0 out of
                                        // this. A spiral just before the circle takes the circle's
                                        // radius as its end radius and the circle's side, so a
                                        // spiral followed by a circle of -300 ends at radius 300
                                        // turning left.
                                        tagElementItem preItem = new tagElementItem();
                                        GetElementItem(GetElementCount() - 1, preItem);
                                        if(preItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
                                            preItem.setEndRadius(item.getStartRadius());
                                            preItem.setDirectionR(item.getDirectionR());
                                            SetElementItem(GetElementCount() - 1, preItem);
                                        }

                                    }
                                }
                                break;

                                case 4: {
                                    item.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
                                    item.setLength(NumberUtils.parseDouble(values[7]));
                                    //缓和曲线起点半径，默认同前面的圆
                                    if(GetElementCount() > 1) {
                                        // A spiral right after a circle starts at that circle's
                                        // radius and side. After a line or another spiral, its
                                        // start radius stays at the item's default.
                                        tagElementItem preItem = new tagElementItem();
                                        GetElementItem(GetElementCount() - 1, preItem);
                                        if(preItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
                                            item.setStartRadius(preItem.getStartRadius());
                                            item.setDirectionR(preItem.getDirectionR());
                                        }
                                    }

                                }
                                break;

                                default:
                                    break;
                            }

                            AddElementItem(item);
                        }
                    }

                }

            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Writes the library data, the layers and the slope groups in the XML form loadXml reads.
     * Short names and the leading code-64 prefix are handled as in loadFile. It returns false only
     * on an IOException and flags the file through AppHelper.setFileIndexed after a successful
     * write.
     */
    public boolean saveXml(String filename) {

        if (filename.length() < 4) return false;
        if (filename.charAt(0) == 64) {
            filename = ProjectManager.getInstance().getProjectFolder() + filename.substring(1);
        }

        File dstFile = new File(filename);

        try {
            // Any existing file is deleted and created again, with missing parent folders made
            // first.
            if(dstFile.exists()) {
                dstFile.delete();
            }

            dstFile.getParentFile().mkdirs();
            dstFile.createNewFile();

            XmlSerializer serializer = Xml.newSerializer();
            XmlWriter writer = new XmlWriter(serializer);
            FileWriter fileWriter = new FileWriter(dstFile);
            serializer.setOutput(fileWriter);

            writer.writeHeader("UTF-8");
            writer.openElement("HEAD");
            writer.openElement("RoadLibrary");
            writer.writeElement("Ver", "1.0.1.1");

            //write break chain items
            writer.openElement("Scisson");

            // Each broken chain is written with its jump: Type 1 when the after mileage is larger,
            // otherwise 0, and Length as the absolute difference. Before 1000 and after 1050 give
            // Type 1 and Length 50.0. loadXml reads back only the two mileages.
            for(int i = 0; i < GetBrokenChainCount(); ++i) {

                tagBrokenChainItem bcItem = new tagBrokenChainItem();
                if(!GetBrokenChainItem(i, bcItem)) {
                    continue;
                }

                //write data
                writer.openElement("Scisson_Item");
                double deltaMileage = bcItem.getAfterMileage() - bcItem.getBeforMileage();
                if(deltaMileage > 0) {
                    writer.writeElement("Type", "1");
                } else {
                    writer.writeElement("Type", "0");
                }
                writer.writeElement("Length", Math.abs(deltaMileage) + "");
                writer.writeElement("Before_mileage", bcItem.getBeforMileage() + "");
                writer.writeElement("After_mileage", bcItem.getAfterMileage() + "");
                writer.closeElement("Scisson_Item");

            }

            writer.closeElement("Scisson");

            //write flat curve data
            writer.openElement("Flat_Curve");
            // FlatcurveType 0 holds intersection points and 2 holds full element items. loadXml
            // also accepts 1, the per-type ELEMENT form, which this method does not write.
            if(designType != null) {
                if(com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT == designType) {
                    writer.writeElement("FlatcurveType", "0");
                    for(int i = 0; i < GetIntersectCount(); ++i) {
                        tagIntersectItem irItem = new tagIntersectItem();
                        if(!GetIntersectItem(i, irItem)) {
                            continue;
                        }
                        //write data
                        writer.openElement("CROSSPT");
                        writer.writeElement("Name", irItem.getName());
                        writer.writeElement("Dx", irItem.getNorth() + "");
                        writer.writeElement("Dy", irItem.getEast() + "");
                        writer.writeElement("CurveLength_Left", irItem.getA1() + "");
                        writer.writeElement("CurveLength_Right", irItem.getA2() + "");
                        writer.writeElement("Radius", irItem.getRadius() + "");
                        writer.writeElement("Mileage", irItem.getMileage() + "");
                        writer.writeElement("FullParam", irItem.getFullParam() ? "1" : "0");
                        // The four extra curve values are written only when FullParam is set;
                        // loadXml reads them whenever their tags are present.
                        if(irItem.getFullParam()) {
                            writer.writeElement("Circle_Length1", irItem.getLength() + "");
                            writer.writeElement("Circle_Length2", irItem.getLength2() + "");
                            writer.writeElement("Radius2", irItem.getRadius2() + "");
                            writer.writeElement("CurveLength3", irItem.getA3() + "");
                        }

                        writer.closeElement("CROSSPT");


                    }

                } else if(com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT == designType){
                    writer.writeElement("FlatcurveType", "2");
                    // Each element is written with its stored mileage, side flag and both radii,
                    // which loadXml restores directly under FlatcurveType 2.
                    for(int i = 0; i < GetElementCount(); ++i) {
                        tagElementItem leItem = new tagElementItem();
                        if(!GetElementItem(i, leItem)) {
                            continue;
                        }
                        writer.openElement("LINEELEMENT");
                        writer.writeElement("Dx", leItem.getNorth() + "");
                        writer.writeElement("Dy", leItem.getEast() + "");
                        writer.writeElement("Type", leItem.getType().swigValue() + "");
                        writer.writeElement("Mileage", leItem.getMileage() + "");
                        writer.writeElement("Deviation", leItem.getDirectionR() ? "1" : "0");
                        writer.writeElement("StartRadius", leItem.getStartRadius() + "");
                        writer.writeElement("EndRadius", leItem.getEndRadius() + "");
                        writer.writeElement("Length", leItem.getLength() + "");
                        writer.writeElement("Azimuth", leItem.getAzimuth() + "");
                        writer.closeElement("LINEELEMENT");
                    }
                }
            }
            writer.closeElement("Flat_Curve");

            //write vertical curve items
            writer.openElement("Vertical_Curve");
            // CurveL is the sum of the in and out lengths, and CalMode is written as 0. loadXml
            // reads back only Mileage, High, Radius, I1 and I2.
            for(int i = 0; i < GetVtcSectionCount(); ++i) {
                tagVtcSectionItem vcItem = new tagVtcSectionItem();
                if(!GetVtcSectionItem(i, vcItem)) {
                    continue;
                }
                //write data
                writer.openElement("Curve_Item");
                writer.writeElement("Mileage", vcItem.getMileage() + "");
                writer.writeElement("High", vcItem.getElevation() + "");
                writer.writeElement("Radius", vcItem.getRadius() + "");
                writer.writeElement("I1", vcItem.getSlopeRatio1() + "");
                writer.writeElement("I2", vcItem.getSlopeRatio2() + "");
                writer.writeElement("CurveL", (vcItem.getInLength() + vcItem.getOutLength()) + "");
                writer.writeElement("InLength", vcItem.getInLength() + "");
                writer.writeElement("OutLength", vcItem.getOutLength() + "");
                writer.writeElement("CalMode", "0");   //固定输出为第0种计算模式
                writer.closeElement("Curve_Item");
            }
            writer.closeElement("Vertical_Curve");

            //super height and widen items, collected from the cross sections
            ArrayList<ProfileLine> profiles = new ArrayList<ProfileLine>();
            // One profile line per layer is gathered while the sections are written.
            // horizontalPoints go to SuperHigh and verticalPoints to Widen, each tagged with the
            // side (kind 0 left, 1 right) and the layer's index within its side.
            ArrayList<ProfileLine> widens = new ArrayList<ProfileLine>();
            //General
            writer.openElement("Cross_Section");
            // Left layers are written with LeftOrRight 0 and then right layers with 1, each in
            // index order, so loadXml rebuilds the indexes from document order. Slope is stored
            // multiplied by 100 and divided back on load; 0.02 is written as 2.0.
            for(int i = 0; i < getLeftCount(); ++i) {
                RoadAlignment rightAlignment = leftAlignments.get(i);
                writer.openElement("Section");
                writer.writeElement("LeftOrRight", "0");
                writer.writeElement("ModuleName", rightAlignment.name);
                writer.writeElement("Width", rightAlignment.defaultVertical + "");
                writer.writeElement("Slope", (rightAlignment.defaultHorizontal * 100) + "");
                writer.writeElement("Roadteeth", rightAlignment.defaultCrossSlope + "");
                writer.closeElement("Section");
                ProfileLine profile = new ProfileLine();
                ProfileLine widen = new ProfileLine();
                profile.label = rightAlignment.name;
                widen.label = rightAlignment.name;
                profile.kind = 0;
                widen.kind = 0;
                profile.level = i;
                widen.level = i;
                profile.points.clear();
                profile.points.addAll(rightAlignment.horizontalPoints);
                widen.points.clear();
                widen.points.addAll(rightAlignment.verticalPoints);
                profiles.add(profile);
                widens.add(widen);
            }
            for(int i = 0; i < getRightCount(); ++i) {
                RoadAlignment rightAlignment = rightAlignments.get(i);
                writer.openElement("Section");
                writer.writeElement("LeftOrRight", "1");
                writer.writeElement("ModuleName", rightAlignment.name);
                writer.writeElement("Width", rightAlignment.defaultVertical + "");
                writer.writeElement("Slope", (rightAlignment.defaultHorizontal * 100) + "");
                writer.writeElement("Roadteeth", rightAlignment.defaultCrossSlope + "");
                writer.closeElement("Section");
                ProfileLine profile = new ProfileLine();
                ProfileLine widen = new ProfileLine();
                profile.label = rightAlignment.name;
                widen.label = rightAlignment.name;
                profile.kind = 1;
                widen.kind = 1;
                profile.level = i;
                widen.level = i;
                profile.points.clear();
                profile.points.addAll(rightAlignment.horizontalPoints);
                widen.points.clear();
                widen.points.addAll(rightAlignment.verticalPoints);
                profiles.add(profile);
                widens.add(widen);
            }
            writer.closeElement("Cross_Section");

            //always written empty
            writer.openElement("Change_Section");
            writer.closeElement("Change_Section");

            //super height
            writer.openElement("SuperHigh");
            for(int i = 0; i < profiles.size(); ++i) {
                ProfileLine profile = profiles.get(i);
                writer.openElement("SuperHighItem");
                writer.writeElement("LeftRight", profile.kind + "");
                writer.writeElement("SectionName", profile.label);
                writer.writeElement("InSectionIndex", profile.level + "");
                writer.openElement("Value_Array");
                for(int j = 0; j < profile.points.size(); ++j) {
                    ProfilePoint point = profile.points.get(j);
                    // Superelevation values are written as station|elevation*100|curveType.
                    // Station 120.5, elevation 0.02 and type 0 give "120.500|2.000|0", and loadXml
                    // divides the middle field by 100.
                    String value = Formats.format(Locale.CHINESE, "%.3f|%.3f|%d", point.station, point.elevation * 100, point.curveType);
                    writer.writeElement("Value", value);
                }
                writer.closeElement("Value_Array");
                writer.closeElement("SuperHighItem");
            }
            writer.closeElement("SuperHigh");

            //Widen
            writer.openElement("Widen");
            for(int i = 0; i < widens.size(); ++i) {
                ProfileLine profile = widens.get(i);
                writer.openElement("WidenItem");
                writer.writeElement("LeftRight", profile.kind + "");
                writer.writeElement("SectionName", profile.label);
                writer.writeElement("InSectionIndex", profile.level + "");
                writer.openElement("Value_Array");
                for(int j = 0; j < profile.points.size(); ++j) {
                    ProfilePoint point = profile.points.get(j);
                    // Widen values keep their elevation unscaled, and loadXml reads it back the
                    // same way.
                    String value = Formats.format(Locale.CHINESE, "%.3f|%.3f|%d", point.station, point.elevation, point.curveType);
                    writer.writeElement("Value", value);
                }
                writer.closeElement("Value_Array");
                writer.closeElement("WidenItem");
            }
            writer.closeElement("Widen");

            //slope items
            writer.openElement("SlopeCrossSection");
            // Groups are numbered by their position in getGroup's combined order, and each of
            // their elements gets that number in its index field, so the stored elements are
            // changed. The elements are then written as one flat list whose Index points to their
            // group, which loadXml uses to rejoin them.
            ArrayList<RoadElement> slopeItems = new ArrayList<>();
            for(int i = 0; i < getGroupCount(); ++i) {
                ElementGroup crossSectionItem = getGroup(i);
                writer.openElement("SlopeCrossSection_Array");
                writer.writeElement("Index", String.valueOf(i));
                writer.writeElement("Type", crossSectionItem.cutOrFill + "");
                writer.writeElement("LeftRight", crossSectionItem.rightSide ? "1" : "0");
                writer.writeElement("Mileage", crossSectionItem.mileage + "");
                writer.closeElement("SlopeCrossSection_Array");

                //element list
                for(int j = 0; j < crossSectionItem.elements.size(); ++j) {
                    RoadElement slopeItem = crossSectionItem.elements.get(j);
                    slopeItem.index = i;
                    slopeItems.add(slopeItem);
                }
            }
            for(int i = 0; i < slopeItems.size(); ++i) {
                RoadElement slopeItem = slopeItems.get(i);
                writer.openElement("SlopeItem_Array");
                writer.writeElement("Index", String.valueOf(slopeItem.index));
                writer.writeElement("Mode", slopeItem.elementType + "");
                writer.writeElement("SlopeH", slopeItem.radius + "");
                writer.writeElement("SlopeScale", slopeItem.direction + "");
                writer.writeElement("Width", slopeItem.length + "");
                writer.closeElement("SlopeItem_Array");
            }
            slopeItems.clear();
            writer.closeElement("SlopeCrossSection");

            writer.closeElement("RoadLibrary");
            writer.closeElement("HEAD");

            serializer.endDocument();
            serializer.flush();
            fileWriter.close();

            AppHelper.setFileIndexed(dstFile.getAbsolutePath(), false);


        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Reads the XML that saveXml writes, using a pull parser. The same short tag names (Type,
     * Mileage, Radius, Width, LeftRight, Index) mean different fields in different sections. sType
     * is set on a section's start tag and returned to NULL on its end tag, and it decides how each
     * leaf is read.
     */
    public boolean loadXml(String filename) {

        filename = filename.trim();
        if (filename.isEmpty()) return false;
        // After trimming, the project-folder prefix is expanded as in loadFile.
        if (filename.charAt(0) == 64) {
            filename = ProjectManager.getInstance().getProjectFolder() + filename.substring(1);
        }

        File dstFile = new File(filename);
        if(!dstFile.exists()) {
            return false;
        }

        try {

            XmlPullParser parser = Xml.newPullParser();

            FileInputStream inputStream = new FileInputStream(dstFile);
            parser.setInput(inputStream, "UTF-8");

            // The parser starts at START_DOCUMENT, so the first pass through the loop clears all
            // stored data. designType is set only by a FlatcurveType tag.
            int    eventType = parser.getEventType();
            String tag = parser.getName();

            ItemType sType = ItemType.ROAD_ITEM_TYPE_NULL;

            // Each holder is created on its item's start tag and filled by the leaf tags inside.
            // On the item's end tag it is handed to the library or a list and set back to null.
            tagBrokenChainItem     bcItem = null;
            tagIntersectItem       irItem = null;
            tagElementItem         leItem = null;
            tagVtcSectionItem      vScItem = null;
            RoadAlignment          crossSection = null;
            RoadElement            slopeItem = null;
            ElementGroup           crossSectionItem = null;
            ProfileLine            profileItem = null;
            ArrayList<RoadElement> slopeItems = new ArrayList<RoadElement>();

            // These locals are used only for FlatcurveType 1, where an ELEMENT's fields are
            // gathered here and applied when it closes. They are not reset between elements, so a
            // field left out of one ELEMENT keeps the previous element's value.
            int flatcurveType = 0;
            double north = 0;
            double east = 0;
            double mileage = 0;
            double radius = 0;
            double length = 0;
            double azimuth = 0;
            int elementType = 0;

            // value holds the text of the latest TEXT event, and each END_TAG reads it. A leaf's
            // value is therefore the last text seen before its closing tag.
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {

                    case XmlPullParser.START_DOCUMENT:
                        clearAll();
                        break;

                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        // Item start tags are handled in any section; only end tags are filtered
                        // by sType.
                        if(tag.equals("Scisson")) {
                            sType = ItemType.ROAD_ITEM_TYPE_SCISSION;
                        } else if(tag.equals("Flat_Curve")) {
                            sType = ItemType.ROAD_ITEM_TYPE_FLAT_CURVE;
                        } else if(tag.equals("Vertical_Curve")) {
                            sType = ItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE;
                        } else if(tag.equals("Cross_Section")) {
                            sType = ItemType.ROAD_ITEM_TYPE_CROSS_SECTION;
                        } else if(tag.equals("SlopeCrossSection")) {
                            sType = ItemType.ROAD_ITEM_TYPE_SLOPE;
                        } else if(tag.equals("SuperHigh")) {
                            sType = ItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT;
                        } else if(tag.equals("Widen")) {
                            sType = ItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH;
                        } else if (tag.equals("Scisson_Item")) {
                            bcItem = new tagBrokenChainItem();
                        } else if (tag.equals("CROSSPT")) {
                            irItem = new tagIntersectItem();
                        } else if (tag.equals("ELEMENT")) {
                            leItem = new tagElementItem();
                        } else if (tag.equals("LINEELEMENT")) {
                            leItem = new tagElementItem();
                        } else if (tag.equals("Curve_Item")) {
                            vScItem = new tagVtcSectionItem();
                        } else if (tag.equals("Section")) {
                            crossSection = new RoadAlignment();
                        } else if (tag.equals("SlopeCrossSection_Array")) {
                            crossSectionItem = new ElementGroup();
                        } else if (tag.equals("SlopeItem_Array")) {
                            slopeItem = new RoadElement();
                        } else if(tag.equals("SuperHighItem")) {
                            profileItem = new ProfileLine();
                        } else if(tag.equals("WidenItem")) {
                            profileItem = new ProfileLine();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        if(ItemType.ROAD_ITEM_TYPE_SCISSION == sType) {
                            if(tag.equals("Scisson")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (tag.equals("Scisson_Item")) {
                                // The before and after mileages set inside the item are passed to
                                // the library on its closing tag.
                                AddChainItem(bcItem);
                                bcItem = null;
                            } else if (tag.equals("Before_mileage")) {
                                bcItem.setBeforMileage(NumberUtils.parseDouble(value));
                            } else if (tag.equals("After_mileage")) {
                                bcItem.setAfterMileage(NumberUtils.parseDouble(value));
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_FLAT_CURVE == sType) {
                            if(tag.equals("Flat_Curve")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if(tag.equals("FlatcurveType")) {
                                // An unknown FlatcurveType ends the flat-curve section early, so
                                // its remaining children are skipped. flatcurveType -1 matches
                                // none of the branches below.
                                if(value.equals("0")) {
                                    designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT;
                                    flatcurveType = 0;
                                } else if(value.equals("1")) {
                                    designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
                                    flatcurveType = 1;
                                } else if(value.equals("2")) {
                                    designType = com.pellatec.roadlib.eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT;
                                    flatcurveType = 2;
                                } else {
                                    sType = ItemType.ROAD_ITEM_TYPE_NULL;
                                    flatcurveType = -1;
                                }
                            } else if(tag.equals("Dx")) {
                                // Dx, Dy and Mileage go to the element item for type 2, the
                                // intersection item for type 0, or the gathering locals for type
                                // 1.
                                if(flatcurveType == 2) {
                                    leItem.setNorth(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 0) {
                                    irItem.setNorth(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    north = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("Dy")) {
                                if(flatcurveType == 2) {
                                    leItem.setEast(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 0) {
                                    irItem.setEast(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    east = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("Mileage")) {
                                if(flatcurveType == 2) {
                                    leItem.setMileage(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 0) {
                                    irItem.setMileage(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    mileage = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("Name")) {
                                irItem.setName(value);
                            } else if(tag.equals("CurveLength_Left")) {
                                irItem.setA1(NumberUtils.parseDouble(value));
                            } else if(tag.equals("CurveLength_Right")) {
                                irItem.setA2(NumberUtils.parseDouble(value));
                            } else if(tag.equals("FullParam")) {
                                irItem.setFullParam(NumberUtils.parseInt(value) == 1);
                            } else if(tag.equals("Circle_Length1")) {
                                irItem.setLength(NumberUtils.parseDouble(value));
                            } else if(tag.equals("Circle_Length2")) {
                                irItem.setLength2(NumberUtils.parseDouble(value));
                            } else if(tag.equals("Radius2")) {
                                irItem.setRadius2(NumberUtils.parseDouble(value));
                            } else if(tag.equals("CurveLength3")) {
                                irItem.setA3(NumberUtils.parseDouble(value));
                            } else if(tag.equals("Radius")) {
                                if(flatcurveType == 0) {
                                    irItem.setRadius(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    radius = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("Type")) {
                                if(flatcurveType == 2) {
                                    leItem.setType(tagElementItem.eElementType.swigToEnum(NumberUtils.parseInt(value)));
                                } else if(flatcurveType == 1) {
                                    elementType = NumberUtils.parseInt(value);
                                }

                            } else if(tag.equals("Deviation")) {
                                if(flatcurveType == 2) {
                                    leItem.setDirectionR(NumberUtils.parseInt(value) == 1);
                                }

                            } else if(tag.equals("StartRadius")) {
                                if(flatcurveType == 2) {
                                    leItem.setStartRadius(NumberUtils.parseDouble(value));
                                }

                            } else if(tag.equals("EndRadius")) {
                                if(flatcurveType == 2) {
                                    leItem.setEndRadius(NumberUtils.parseDouble(value));
                                }
                            } else if(tag.equals("Length")) {
                                if(flatcurveType == 2) {
                                    leItem.setLength(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    length = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("Azimuth")) {
                                if(flatcurveType == 2) {
                                    leItem.setAzimuth(NumberUtils.parseDouble(value));
                                } else if(flatcurveType == 1) {
                                    azimuth = NumberUtils.parseDouble(value);
                                }
                            } else if(tag.equals("ELEMENT")) {

                                // Applies the gathered values the same way loadElementDesignFile
                                // handles codes 1 to 4, including the azimuth copy onto the start
                                // point and the radius links between circles and spirals. Here
                                // code 1 also sets the start mileage from the gathered Mileage.
                                switch (elementType) {
                                    case 1: {
                                        leItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_POINT);
                                        leItem.setNorth(north);
                                        leItem.setEast(east);
                                        SetStartMileage(mileage);
                                    }
                                    break;

                                    case 2: {
                                        leItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_LINE);
                                        leItem.setLength(length);
                                        if(GetElementCount() == 1) {
                                            tagElementItem startPoint = new tagElementItem();
                                            GetElementItem(0, startPoint);
                                            startPoint.setAzimuth(azimuth);
                                            SetElementItem(0, startPoint);
                                        }
                                        leItem.setAzimuth(azimuth);
                                    }
                                    break;

                                    case 3: {
                                        leItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE);
                                        leItem.setLength(length);
                                        leItem.setStartRadius(Math.abs(radius));
                                        if(radius < 0) {
                                            leItem.setDirectionR(false);
                                        } else {
                                            leItem.setDirectionR(true);
                                        }
                                        //前一段缓和曲线的终点半径同本圆
                                        if(GetElementCount() > 1) {
                                            tagElementItem preItem = new tagElementItem();
                                            GetElementItem(GetElementCount() - 1, preItem);
                                            if(preItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_EASE) {
                                                preItem.setEndRadius(leItem.getStartRadius());
                                                preItem.setDirectionR(leItem.getDirectionR());
                                                SetElementItem(GetElementCount() - 1, preItem);
                                            }

                                        }
                                    }
                                    break;

                                    case 4: {
                                        leItem.setType(tagElementItem.eElementType.ELEMENT_TYPE_EASE);
                                        leItem.setLength(length);
                                        //缓和曲线起点半径，默认同前面的圆
                                        if(GetElementCount() > 1) {
                                            tagElementItem preItem = new tagElementItem();
                                            GetElementItem(GetElementCount() - 1, preItem);
                                            if(preItem.getType() == tagElementItem.eElementType.ELEMENT_TYPE_CIRCLE) {
                                                leItem.setStartRadius(preItem.getStartRadius());
                                                leItem.setDirectionR(preItem.getDirectionR());
                                            }
                                        }

                                    }
                                    break;

                                    default:
                                        break;
                                }

                                AddElementItem(leItem);
                                leItem = null;
                            } else if(tag.equals("LINEELEMENT")) {
                                // For FlatcurveType 2, the first element read sets the road's
                                // start mileage from its own Mileage.
                                AddElementItem(leItem);
                                if(GetElementCount() == 1) {
                                    SetStartMileage(leItem.getMileage());
                                }
                                leItem = null;
                            } else if(tag.equals("CROSSPT")) {
                                AddIntersectItem(irItem);
                                irItem = null;
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_VERTICAL_CURVE == sType) {
                            if(tag.equals("Vertical_Curve")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if (tag.equals("Curve_Item")) {
                                // Vertical curve items are handed to the library in document
                                // order.
                                AddVtcSectionItem(vScItem);
                                vScItem = null;
                            } else if(tag.equals("Mileage")) {
                                vScItem.setMileage(NumberUtils.parseDouble(value));
                            } else if(tag.equals("High")) {
                                vScItem.setElevation(NumberUtils.parseDouble(value));
                            } else if(tag.equals("Radius")) {
                                vScItem.setRadius(NumberUtils.parseDouble(value));
                            } else if(tag.equals("I1")) {
                                vScItem.setSlopeRatio1(NumberUtils.parseDouble(value));
                            } else if(tag.equals("I2")) {
                                vScItem.setSlopeRatio2(NumberUtils.parseDouble(value));
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_CROSS_SECTION == sType) {
                            if(tag.equals("Cross_Section")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if(tag.equals("Section")) {
                                // The LeftOrRight flag is stored in rightSide, and 1 sends the
                                // section to the right list. Sections are appended in document
                                // order, and that position is the InSectionIndex the SuperHigh and
                                // Widen items refer to.
                                if(crossSection.rightSide) {
                                    addRightAlignment(crossSection);
                                } else {
                                    addLeftAlignment(crossSection);
                                }
                                crossSection = null;
                            } else if(tag.equals("ModuleName")) {
                                crossSection.name = value;
                            } else if(tag.equals("Width")) {
                                crossSection.defaultVertical = NumberUtils.parseDouble(value);
                            } else if(tag.equals("Slope")) {
                                // Undoes saveXml's multiplication of Slope by 100.
                                crossSection.defaultHorizontal = NumberUtils.parseDouble(value) / 100;
                            } else if(tag.equals("Roadteeth")) {
                                crossSection.defaultCrossSlope = NumberUtils.parseDouble(value);
                            } else if(tag.equals("LeftOrRight")) {
                                crossSection.rightSide = NumberUtils.parseInt(value) == 1;
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_SLOPE == sType) {
                            // On the section's end tag, each stored group gets the elements whose
                            // index equals the group's Index from the file, in file order. A group
                            // that addGroup rejected (a duplicate mileage in its list, or
                            // cutOrFill other than 0 or 1) is not stored, so its elements are
                            // dropped.
                            if(tag.equals("SlopeCrossSection")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                                //bind slope elements
                                for(int i = 0; i < getGroupCount(); ++i) {
                                    ElementGroup crossSectionItem1 = getGroup(i);
                                    for(int j = 0; j < slopeItems.size(); ++j) {
                                        RoadElement slopeItem1 = slopeItems.get(j);
                                        if(slopeItem1.index == crossSectionItem1.index) {
                                            crossSectionItem1.elements.add(slopeItem1);
                                        }
                                    }
                                }
                            } else if(tag.equals("SlopeCrossSection_Array")) {
                                addGroup(crossSectionItem);
                                crossSectionItem = null;
                            } else if(tag.equals("SlopeItem_Array")) {
                                slopeItems.add(slopeItem);
                                slopeItem = null;
                            } else if(tag.equals("Index")) {
                                // Index belongs to the group while a SlopeCrossSection_Array is
                                // open and to a slope element otherwise. This test works because
                                // crossSectionItem is set back to null when its array closes.
                                if(crossSectionItem != null) {
                                    crossSectionItem.index = NumberUtils.parseInt(value);
                                } else if(slopeItem != null) {
                                    slopeItem.index = NumberUtils.parseInt(value);
                                }
                            } else if(tag.equals("Type")) {
                                // In this section Type is the group's cutOrFill and Width is an
                                // element's length.
                                crossSectionItem.cutOrFill = NumberUtils.parseInt(value);
                            } else if(tag.equals("LeftRight")) {
                                crossSectionItem.rightSide = NumberUtils.parseInt(value) == 1;
                            } else if(tag.equals("Mileage")) {
                                crossSectionItem.mileage = NumberUtils.parseDouble(value);
                            } else if(tag.equals("Mode")) {
                                slopeItem.elementType = NumberUtils.parseInt(value);
                            } else if(tag.equals("SlopeH")) {
                                slopeItem.radius = NumberUtils.parseDouble(value);
                            } else if(tag.equals("SlopeScale")) {
                                slopeItem.direction = NumberUtils.parseDouble(value);
                            } else if(tag.equals("Width")) {
                                slopeItem.length = NumberUtils.parseDouble(value);
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_ULTRAL_HEIGHT == sType) {
                            if(tag.equals("SuperHigh")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if(tag.equals("SuperHighItem")) {
                                // Closing an item replaces the matching layer's points. The
                                // Cross_Section layers must already be loaded, which holds for
                                // files from saveXml, where Cross_Section comes before SuperHigh
                                // and Widen.
                                setHorizontalValues(profileItem);
                                profileItem = null;
                            } else if(tag.equals("LeftRight")) {
                                profileItem.kind = NumberUtils.parseInt(value);
                            } else if(tag.equals("SectionName")) {
                                profileItem.label = value;
                            } else if(tag.equals("InSectionIndex")) {
                                profileItem.level = NumberUtils.parseInt(value);
                            } else if(tag.equals("Value")) {
                                ProfilePoint vertex = new ProfilePoint();
                                // A value splits on the pipe into station, elevation and curve
                                // type, so it needs all three parts. For SuperHigh the elevation
                                // is divided by 100 to undo saveXml's scaling.
                                String[] params = value.trim().split("\\|");
                                vertex.station = NumberUtils.parseDouble(params[0]);
                                vertex.elevation = NumberUtils.parseDouble(params[1]) / 100;
                                vertex.curveType = NumberUtils.parseInt(params[2]);
                                profileItem.points.add(vertex);
                            }
                        } else if(ItemType.ROAD_ITEM_TYPE_ULTRAL_WIDTH == sType) {
                            if(tag.equals("Widen")) {
                                sType = ItemType.ROAD_ITEM_TYPE_NULL;
                            } else if(tag.equals("WidenItem")) {
                                setVerticalValues(profileItem);
                                profileItem = null;
                            } else if(tag.equals("LeftRight")) {
                                profileItem.kind = NumberUtils.parseInt(value);
                            } else if(tag.equals("SectionName")) {
                                profileItem.label = value;
                            } else if(tag.equals("InSectionIndex")) {
                                profileItem.level = NumberUtils.parseInt(value);
                            } else if(tag.equals("Value")) {
                                ProfilePoint vertex = new ProfilePoint();
                                String[] params = value.trim().split("\\|");
                                vertex.station = NumberUtils.parseDouble(params[0]);
                                vertex.elevation = NumberUtils.parseDouble(params[1]);
                                vertex.curveType = NumberUtils.parseInt(params[2]);
                                profileItem.points.add(vertex);
                            }
                        }
                        break;
                    case XmlPullParser.TEXT:
                        value = parser.getText();
                }
                eventType = parser.next();
            }

            inputStream.close();

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parse and other errors are printed, and the method still returns true, keeping what was
        // read before the error.
        return true;
    }

    /**
     * Replaces the width points of the layer chosen by kind (0 left, 1 right) and level, but only
     * when the label matches that layer's name ignoring case; other kinds are ignored. level must
     * be a valid index on that side, or get throws IndexOutOfBoundsException.
     */
    public void setVerticalValues(ProfileLine profileItem) {

        switch (profileItem.kind) {
            case 0: {
                if(profileItem.label.equalsIgnoreCase(leftAlignments.get(profileItem.level).name)) {
                    leftAlignments.get(profileItem.level).verticalPoints.clear();
                    leftAlignments.get(profileItem.level).verticalPoints.addAll(profileItem.points);
                }
            }
            break;

            case 1: {
                if(profileItem.label.equalsIgnoreCase(rightAlignments.get(profileItem.level).name)) {
                    rightAlignments.get(profileItem.level).verticalPoints.clear();
                    rightAlignments.get(profileItem.level).verticalPoints.addAll(profileItem.points);
                }
            }
            break;
        }

    }

    /**
     * Works like setVerticalValues, but replaces the slope points in horizontalPoints.
     */
    public void setHorizontalValues(ProfileLine profileItem) {

        switch (profileItem.kind) {
            case 0: {
                if(profileItem.label.equalsIgnoreCase(leftAlignments.get(profileItem.level).name)) {
                    leftAlignments.get(profileItem.level).horizontalPoints.clear();
                    leftAlignments.get(profileItem.level).horizontalPoints.addAll(profileItem.points);
                }
            }
            break;

            case 1: {
                if(profileItem.label.equalsIgnoreCase(rightAlignments.get(profileItem.level).name)) {
                    rightAlignments.get(profileItem.level).horizontalPoints.clear();
                    rightAlignments.get(profileItem.level).horizontalPoints.addAll(profileItem.points);
                }
            }
            break;
        }

    }

    /**
     * Section states for loadXml; NULL holds between sections.
     */
    enum ItemType {
        ROAD_ITEM_TYPE_NULL,
        ROAD_ITEM_TYPE_SCISSION,
        ROAD_ITEM_TYPE_FLAT_CURVE,
        ROAD_ITEM_TYPE_VERTICAL_CURVE,
        ROAD_ITEM_TYPE_CROSS_SECTION,
        ROAD_ITEM_TYPE_ULTRAL_HEIGHT,
        ROAD_ITEM_TYPE_ULTRAL_WIDTH,
        ROAD_ITEM_TYPE_SLOPE
    }



    public eRoadDesignType getDesignType() {
        return designType;
    }

    public void setDesignType(eRoadDesignType designType) {
        this.designType = designType;
    }

    public void addRightAlignment(RoadAlignment profile) {
        rightAlignments.add(profile);
    }

    public int getRightCount() {
        return rightAlignments.size();
    }

    public RoadAlignment getRightAlignment(int nIndex) {
        return rightAlignments.get(nIndex);
    }

    /**
     * Builds a new layer with the name, defaults, side flag and both point lists of the left or
     * right layer at level. The new layer is not added to either list.
     */
    public RoadAlignment copyAlignment(int level, boolean isLeft) {

        RoadAlignment clone = new RoadAlignment();

        if(isLeft) {

            clone.name = leftAlignments.get(level).name;
            clone.defaultVertical = leftAlignments.get(level).defaultVertical;
            clone.defaultHorizontal = leftAlignments.get(level).defaultHorizontal;
            clone.defaultCrossSlope = leftAlignments.get(level).defaultCrossSlope;
            clone.rightSide = leftAlignments.get(level).rightSide;
            clone.horizontalPoints.clear();
            clone.horizontalPoints.addAll(leftAlignments.get(level).horizontalPoints);
            clone.verticalPoints.clear();
            clone.verticalPoints.addAll(leftAlignments.get(level).verticalPoints);

        } else {

            clone.name = rightAlignments.get(level).name;
            clone.defaultVertical = rightAlignments.get(level).defaultVertical;
            clone.defaultHorizontal = rightAlignments.get(level).defaultHorizontal;
            clone.defaultCrossSlope = rightAlignments.get(level).defaultCrossSlope;
            clone.rightSide = rightAlignments.get(level).rightSide;
            clone.horizontalPoints.clear();
            clone.horizontalPoints.addAll(rightAlignments.get(level).horizontalPoints);
            clone.verticalPoints.clear();
            clone.verticalPoints.addAll(rightAlignments.get(level).verticalPoints);

        }

        return clone;
    }

    public void clearRightAlignments() {
        rightAlignments.clear();
    }

    public void addLeftAlignment(RoadAlignment profile) {
        leftAlignments.add(profile);
    }

    public int getLeftCount() {
        return leftAlignments.size();
    }

    public RoadAlignment getLeftAlignment(int nIndex) {
        return leftAlignments.get(nIndex);
    }

    public void clearLeftAlignments() {
        leftAlignments.clear();
    }

    /**
     * Number of cross-section layers on both sides.
     */
    public int getCrossSectionCount() {
        return leftAlignments.size() + rightAlignments.size();
    }

    /**
     * Left layers first, then right layers.
     */
    public RoadAlignment getCrossSection(int nIndex) {
        // With 2 left and 3 right layers, index 3 gives rightAlignments[1].
        return nIndex < leftAlignments.size() ? leftAlignments.get(nIndex) : rightAlignments.get(nIndex - leftAlignments.size());
    }
    
    /**
     * Groups are split into four lists by side (rightSide) and cutOrFill (0 upper, 1 lower).
     * Any other cutOrFill is rejected. A group within 0.0001 of an existing group's mileage is also
     * rejected. Each list stays sorted ascending by mileage, which findGroupAt depends on.
     */
    public boolean addGroup(ElementGroup group) {
        ArrayList<ElementGroup> lists = null;

        if(!group.rightSide && group.cutOrFill == 0) {
            lists = leftCutGroups;
        } else if(!group.rightSide && group.cutOrFill == 1) {
            lists = leftFillGroups;
        } else if(group.rightSide && group.cutOrFill == 0) {
            lists = rightCutGroups;
        } else if(group.rightSide && group.cutOrFill == 1) {
            lists = rightFillGroups;
        } else {
            return false;
        }

        // Duplicates are checked only within the chosen list, so the same mileage may appear in
        // both the cut and the fill list of a side.
        for(int i = 0; i < lists.size(); ++i) {
            ElementGroup _group = lists.get(i);
            if(Math.abs(_group.mileage - group.mileage) < 0.0001) {
                return false;
            }
        }

        lists.add(group);
        sortGroups(lists);
        return true;
    }

    public int getGroupCount() {
        return leftCutGroups.size() + leftFillGroups.size() + rightCutGroups.size() + rightFillGroups.size();
    }

    public ArrayList<ElementGroup> getLeftCutGroups() {
        return leftCutGroups;
    }

    public ArrayList<ElementGroup> getLeftFillGroups() {
        return leftFillGroups;
    }

    public ArrayList<ElementGroup> getRightCutGroups() {
        return rightCutGroups;
    }

    public ArrayList<ElementGroup> getRightFillGroups() {
        return rightFillGroups;
    }

    /**
     * Treats the four lists as one sequence: left 0, left 1, right 0, right 1. For example, with
     * sizes 2, 1, 3, 0, index 4 is rightCutGroups[1]. Returns null past the end.
     */
    public ElementGroup getGroup(int nIndex) {

        if(nIndex < leftCutGroups.size()) {
            return leftCutGroups.get(nIndex);
        }

        nIndex -= leftCutGroups.size();
        if(nIndex < leftFillGroups.size()) {
            return leftFillGroups.get(nIndex);
        }

        nIndex -= leftFillGroups.size();
        if(nIndex < rightCutGroups.size()) {
            return rightCutGroups.get(nIndex);
        }

        nIndex -= rightCutGroups.size();
        if(nIndex < rightFillGroups.size()) {
            return rightFillGroups.get(nIndex);
        }

        return null;
    }

    /**
     * Insertion sort by mileage. Each element moves in front of the first earlier element with a
     * larger mileage. Equal mileages keep their order. For example, 100, 200, 150 becomes 100, 150,
     * 200.
     */
    public void sortGroups(ArrayList<ElementGroup> list) {

        if(list == null) {
            return;
        }

        if(list.size() <= 1) {
            return;
        }

        for(int i = 1; i < list.size(); ++i) {
            for(int j = 0; j < i; ++j) {
                ElementGroup elementItem = list.get(i);
                ElementGroup referenceItem = list.get(j);
                if(elementItem.mileage < referenceItem.mileage) {
                    list.remove(i);
                    list.add(j, elementItem);
                    break;
                }
            }
        }
    }

    public void clearGroups() {
        leftCutGroups.clear();
        leftFillGroups.clear();
        rightCutGroups.clear();
        rightFillGroups.clear();
    }

    /**
     * Samples the vertical design along the road for a profile plot: each node's east is the
     * mileage and its north the design height. Sampling starts at the later of mileageBegin and
     * the start mileage, and steps by mileageSpace while below the earlier of mileageEnd and the
     * end mileage. A last node is then added at that end, so 0 to 25 with step 10 gives 0, 10, 20
     * and 25. mileageSpace must be positive for the loop to end. Returns false without vertical
     * sections.
     */
    public boolean getNodeListByBounds(double mileageSpace, VectorNodeNE nodes, double mileageBegin, double mileageEnd) {

        if (GetVtcSectionCount() <= 0) return false;
        double mileage = Math.max(mileageBegin, GetStartMileage());
        double nMileageEnd = Math.min(mileageEnd, getEndMileage());
        while (mileage < nMileageEnd) {
            tagNodeNE node = new tagNodeNE();
            node.setNorth(getVtcSectionDesignHeight(mileage));
            node.setEast(mileage);
            nodes.add(node);
            mileage = mileage + mileageSpace;
        }

        tagNodeNE node = new tagNodeNE();
        node.setEast(nMileageEnd);
        node.setNorth(getVtcSectionDesignHeight(node.getEast()));
        nodes.add(node);

        return true;
    }

    /**
     * Fills single-slot arrays. heightBegin and heightEnd get the lowest and highest elevation
     * among the vertical section items. mileageBegin gets the later of the road start and the
     * first item's start mileage, and mileageEnd the earlier of the road end and the last item's
     * end mileage. With no vertical sections it returns false and leaves the arrays untouched.
     */
    public boolean getRange(double[] heightBegin, double[] mileageBegin, double[] heightEnd, double[] mileageEnd) {

        if(GetVtcSectionCount() <= 0) return false;

        mileageBegin[0] = GetStartMileage();
        mileageEnd[0] = getEndMileage();

        // One item object is reused for every index.
        tagVtcSectionItem item = new tagVtcSectionItem();
        for(int i = 0; i < GetVtcSectionCount(); ++i) {
            GetVtcSectionItem(i, item);
            if(i == 0) {
                heightBegin[0] = heightEnd[0] = item.getElevation();
                mileageBegin[0] = Math.max(mileageBegin[0], item.getStartMileage());
            } else {
                heightBegin[0] = Math.min(heightBegin[0], item.getElevation());
                heightEnd[0] = Math.max(heightEnd[0], item.getElevation());
            }

            if(i == GetVtcSectionCount() - 1) {
                mileageEnd[0] = Math.min(mileageEnd[0], item.getEndMileage());
            }

        }

        return true;
    }

    /**
     * Returns the design height at a mileage and a signed offset, negative to the left. Through
     * ds, an array of at least two slots, it also reports where the given height meets the slope
     * along the cross section.
     */
    public double calculateDesignHeight(double mileage, double height, double offset, double[] ds)
    {

        // Both slots start at a large value, which stays when no slope group exists or no crossing
        // is found.
        ds[0] = ds[1] = 10000000000d;

        //计算设计位置
        double deltaHeight = getVtcSectionDesignHeight(mileage);
        // The surface height at the offset is the vertical design height plus offsetMileage's
        // change across the layers. Slope elements are added to it only when the offset lies past
        // the road edge.
        double dOffsetHeight = offsetMileage(mileage, offset);
        double originHeight = deltaHeight + dOffsetHeight;
        //获取坡度模型
        ElementGroup group = findGroupAt(mileage, height < originHeight, offset > 0.0, true);
        // The group list depends on whether the given height is below that surface height: below
        // picks the cutOrFill 1 list, otherwise the cutOrFill 0 list. With bUseZero, an empty
        // choice falls back to the other list on the same side. With no group at all, the surface
        // height is returned as is.
        if(group == null) {
            return originHeight;
        }

        //偏距所在一侧的路幅宽度
        double dHorizonLink = 0;
        // An offset of exactly 0 uses the right side's width.
        if(offset < 0) {
            dHorizonLink = getLeftWidth(mileage);
        } else {
            dHorizonLink = getRightWidth(mileage);
        }

        //偏距超出路幅时，沿坡度模型计算设计高
        double dHorizonDis = Math.abs(offset) - dHorizonLink;
        // Beyond the edge by more than 0.0001, the height is carried outward across the slope
        // elements. Whole elements add their full signed rise, and the element holding the offset
        // adds its covered horizontal distance divided by its direction value. Example: left width
        // 12 and offset -15 leave 3; a first element 4 long with direction 1.5 adds 3 / 1.5 = 2.
        // Past the last element, the sum of all elements is kept.
        if(dHorizonDis > 0.0001) {

            double linkValue = 0;
            for(int i = 0; i < group.elements.size(); ++i) {
                int dir = 1;
                // cutOrFill 1 groups run downward from the edge, so every signed size and partial rise
                // is negated.
                if(group.cutOrFill == 1) {
                    dir = -1;
                }
                RoadElement slopeItem = group.elements.get(i);
                double linkDis = slopeItem.getLength();
                if(dHorizonDis - linkValue > linkDis ||
                        linkDis < 0.0001) {     //如果长度为0，直接跳过
                    originHeight += slopeItem.getSignedSize() * dir;
                    linkValue += linkDis;
                } else {
                    double slope = 0;
                    if(Math.abs(slopeItem.direction) > 0.0001) {
                        slope = slopeItem.direction;
                        slope = dir * (dHorizonDis - linkValue) / slope;
                    }
                    originHeight += slope;
                    break;
                }
            }
        }

        /** 计算地面高 */
        double dGroundHeight = getVtcSectionDesignHeight(mileage);
        // The ground search restarts at the road edge on the offset's side, using the surface
        // height there.
        dOffsetHeight = offsetMileage(mileage, offset >= 0 ? dHorizonLink : -dHorizonLink);

        dGroundHeight += dOffsetHeight;
        //find ground height
        for(int i = 0; i < group.elements.size(); ++i) {

            // Each element spans from dGroundHeight to dGroundHeight plus its signed rise. An
            // upper group stops at the element the height reaches from below; a lower group stops
            // at the element whose downward span holds it. ds[0] is then the horizontal distance
            // from the offset to that crossing, and ds[1] the height above the element's start.
            // Example: edge at 12 m and height 100, an element 6 long rising 4, height 102 and
            // offset 12 give ds[1] = 2 and ds[0] = 12 + 6 * 2 / 4 - 12 = 3.
            int dir = 1;
            if(group.cutOrFill == 1) {
                dir = -1;
            }
            RoadElement slopeItem = group.elements.get(i);
            double dHorizon = slopeItem.getLength();
            double dGround = slopeItem.getSignedSize();
            //判断在坡上
            if(group.cutOrFill == 0 && dGroundHeight < height) {
                //坡高大于高程差
                if(height < dGroundHeight + dGround * dir) {
                    //计算断面距
                    double dMileageSpan = (height - dGroundHeight);
                    ds[0] = dHorizonLink + (dHorizon * (dMileageSpan / (dGround * dir))) - Math.abs(offset);
                    ds[1] = dMileageSpan;
                    return originHeight;
                }
            }

            //判断在坡下
            if(group.cutOrFill == 1 &&
                    dGroundHeight + (slopeItem.getSignedSize() * dir) < height &&
                    dGroundHeight > height) {
                //计算断面距
                double dMileageSpan = (height - dGroundHeight);
                ds[0] = dHorizonLink + (dHorizon * (dMileageSpan / (dGround * dir))) - Math.abs(offset);
                ds[1] = dMileageSpan;
                return originHeight;
            }

            dGroundHeight += (dGround * dir);
            dHorizonLink += dHorizon;
        }

        return originHeight;
    }

    /**
     * Builds a cross-section drawing at a mileage, with north as the offset (negative to the left)
     * and east as the height. outList is the road surface from the left edge through the centre to
     * the right edge. leftList and rightList are the slopes on each side, each running from the
     * outer end of the upper group in to the road edge, then out along the lower group. All three
     * lists are cleared first.
     */
    public boolean getSectionLines(
            double mileage,
            ArrayList<PointCoord> leftList,
            ArrayList<PointCoord> outList,
            ArrayList<PointCoord> rightList)
    {

        leftList.clear();
        outList.clear();
        rightList.clear();

        if(leftAlignments.size() < 0 &&
                rightAlignments.size() < 0 &&
                getGroupCount() < 0) {
            return false;
        }

        // This is the library's vertical design height at this mileage; every point adds it to a
        // height relative to the centre.
        double deltaHeight = getVtcSectionDesignHeight(mileage);

        //中线点
        PointCoord outPoint = new PointCoord();
        outPoint.north = 0.0;
        outPoint.east = deltaHeight;
        outList.add(outPoint);

        //向左循环
        double sumHeight = 0.0;
        double sumHorizon = 0.0;
        for(int i = 0; i < leftAlignments.size(); ++i) {
            RoadAlignment rightAlignment = leftAlignments.get(i);
            // A layer's defaultCrossSlope is a height step at its inner side; a nonzero step adds
            // an extra point at the same offset before the layer's slope is applied. Example: one
            // left layer 3.5 wide with slope -0.02, no step and centre height 100 gives the points
            // (0, 100) and (-3.5, 99.93).
            sumHeight += rightAlignment.defaultCrossSlope;
            if(Math.abs(rightAlignment.defaultCrossSlope) > 0.0001) {
                //Point item
                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                // Left points go to the front, so outList stays ordered from left to right.
                outList.add(0, point);
            }

            double dHorizon = rightAlignment.sampleVertical(mileage);
            sumHeight += rightAlignment.sampleHorizontal(mileage) * dHorizon;
            sumHorizon -= dHorizon;

            //Point item
            PointCoord point = new PointCoord();
            point.north = sumHorizon;
            point.east = sumHeight + deltaHeight;
            outList.add(0, point);
        }

        //计算设计位置
        ElementGroup group = findGroup(mileage, false, false);
        // The left upper group continues from the edge height and offset that the layer loop left
        // behind. Its points go to the front, so leftList starts at the slope's outer end.
        // findGroup does no fallback, so an empty list draws no slope.
        if(group != null) {

            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }
                RoadElement slopeItem = group.elements.get(i);
                double dHorizon = slopeItem.getLength();
                sumHeight += slopeItem.getSignedSize() * dir;
                sumHorizon -= dHorizon;

                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                leftList.add(0, point);
            }
        }

        // outList's first point is the left road edge, where the lower group starts again.
        leftList.add(outList.get(0));
        sumHeight = outList.get(0).east - deltaHeight;
        sumHorizon = outList.get(0).north;
        group = findGroup(mileage, true, false);
        if(group != null) {

            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }
                RoadElement slopeItem = group.elements.get(i);
                double dHorizon = slopeItem.getLength();
                sumHeight += slopeItem.getSignedSize() * dir;
                sumHorizon -= dHorizon;

                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                leftList.add(point);

            }

        }

        //向右循环
        sumHeight = 0.0;
        // The right side repeats the walk from the centre with growing offsets, appending to
        // outList.
        sumHorizon = 0.0;
        for(int i = 0; i < rightAlignments.size(); ++i) {
            RoadAlignment rightAlignment = rightAlignments.get(i);
            sumHeight += rightAlignment.defaultCrossSlope;
            if(Math.abs(rightAlignment.defaultCrossSlope) > 0.0001) {
                //Point item
                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                outList.add(point);
            }

            double dHorizon = rightAlignment.sampleVertical(mileage);
            sumHeight += rightAlignment.sampleHorizontal(mileage) * dHorizon;
            sumHorizon += dHorizon;

            //Point item
            PointCoord point = new PointCoord();
            point.north = sumHorizon;
            point.east = sumHeight + deltaHeight;
            outList.add(point);
        }

        //计算设计位置
        group = findGroup(mileage, false, true);
        if(group != null) {

            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }
                RoadElement slopeItem = group.elements.get(i);
                double dHorizon = slopeItem.getLength();
                sumHeight += slopeItem.getSignedSize() * dir;
                sumHorizon += dHorizon;

                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                rightList.add(0, point);

            }

        }

        // outList's last point is the right road edge, where rightList's lower slope begins.
        rightList.add(outList.get(outList.size() - 1));
        sumHeight = outList.get(outList.size() - 1).east - deltaHeight;
        sumHorizon = outList.get(outList.size() - 1).north;
        group = findGroup(mileage, true, true);
        if(group != null) {

            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }
                RoadElement slopeItem = group.elements.get(i);
                double dHorizon = slopeItem.getLength();
                sumHeight += slopeItem.getSignedSize() * dir;
                sumHorizon += dHorizon;

                PointCoord point = new PointCoord();
                point.north = sumHorizon;
                point.east = sumHeight + deltaHeight;
                rightList.add(point);

            }

        }

        return true;
    }

    /**
     * Makes slope-ratio labels for the four slope groups at a mileage, one at the middle of each
     * element of type 0. Here north is the height and east the offset, the reverse of the points
     * in getSectionLines. Each label is "1:" followed by the element's direction, so 1.5 gives
     * "1:1.5".
     */
    public ArrayList<tagNodeText> getSectionTexts(double mileage) {

        ArrayList<tagNodeText> nodeTexts = new ArrayList<tagNodeText>();

        //计算设计位置
        double deltaHeight = getVtcSectionDesignHeight(mileage);

        //left top
        double sumHorizon = -getLeftWidth(mileage);
        // Each of the four walks starts at the road edge, at the vertical design height plus
        // offsetMileage's change out to that edge.
        double sumHeight = offsetMileage(mileage, sumHorizon);
        double offsetHeight = sumHeight + deltaHeight;

        ElementGroup group = findGroup(mileage, false, false);
        if(group != null) {

            RoadElement slopeItem;
            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }

                slopeItem = group.elements.get(i);
                double dLeft = slopeItem.getLength();
                double dSlopeDif = slopeItem.getSignedSize() * dir;
                offsetHeight += dSlopeDif;
                sumHorizon -= dLeft;

                if(slopeItem.elementType == 0) {
                    //渲染名称
                    tagNodeText nodeText = new tagNodeText();
                    // Both running totals already include this element, so half its rise and half
                    // its length are taken back to place the label at its midpoint. On the left
                    // the offset falls as the walk goes outward, so half the length is added back.
                    nodeText.setNorth(offsetHeight - dSlopeDif / 2);
                    nodeText.setEast(sumHorizon + dLeft / 2);
                    String numText = "1:" + String.valueOf(slopeItem.direction);
                    nodeText.setName(numText);
                    nodeTexts.add(nodeText);
                }
            }
        }

        //left bottom
        sumHorizon = -getLeftWidth(mileage);
        sumHeight = offsetMileage(mileage, sumHorizon);
        offsetHeight = sumHeight + deltaHeight;
        group = findGroup(mileage, true, false);
        if(group != null) {

            RoadElement slopeItem;
            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }

                slopeItem = group.elements.get(i);
                double dLeft = slopeItem.getLength();
                double dSlopeDif = slopeItem.getSignedSize() * dir;
                offsetHeight += dSlopeDif;
                sumHorizon -= dLeft;

                if(slopeItem.elementType == 0) {
                    //渲染名称
                    tagNodeText nodeText = new tagNodeText();
                    nodeText.setNorth(offsetHeight - dSlopeDif / 2);
                    nodeText.setEast(sumHorizon + dLeft / 2);
                    String numText = "1:" + String.valueOf(slopeItem.direction);
                    nodeText.setName(numText);
                    nodeTexts.add(nodeText);
                }
            }
        }

        //right top
        sumHorizon = getRightWidth(mileage);
        sumHeight = offsetMileage(mileage, sumHorizon);
        offsetHeight = sumHeight + deltaHeight;
        group = findGroup(mileage, false, true);
        if(group != null) {

            RoadElement slopeItem;
            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }

                slopeItem = group.elements.get(i);
                double dLeft = slopeItem.getLength();
                double dSlopeDif = slopeItem.getSignedSize() * dir;
                offsetHeight += slopeItem.getSignedSize() * dir;
                sumHorizon += dLeft;

                if(slopeItem.elementType == 0) {
                    //渲染名称
                    tagNodeText nodeText = new tagNodeText();
                    nodeText.setNorth(offsetHeight - dSlopeDif / 2);
                    nodeText.setEast(sumHorizon - dLeft / 2);
                    String numText = "1:" + String.valueOf(slopeItem.direction);
                    nodeText.setName(numText);
                    nodeTexts.add(nodeText);
                }
            }
        }

        //right bottom
        sumHorizon = getRightWidth(mileage);
        sumHeight = offsetMileage(mileage, sumHorizon);
        offsetHeight = deltaHeight + sumHeight;
        group = findGroup(mileage, true, true);
        if(group != null) {

            RoadElement slopeItem;
            for(int i = 0; i < group.elements.size(); ++i) {

                int dir = 1;
                if(group.cutOrFill == 1) {
                    dir = -1;
                }

                slopeItem = group.elements.get(i);
                double dLeft = slopeItem.getLength();
                double dSlopeDif = slopeItem.getSignedSize() * dir;
                offsetHeight += slopeItem.getSignedSize() * dir;
                sumHorizon += dLeft;

                if(slopeItem.elementType == 0) {
                    //渲染名称
                    tagNodeText nodeText = new tagNodeText();
                    nodeText.setNorth(offsetHeight - dSlopeDif / 2);
                    nodeText.setEast(sumHorizon - dLeft / 2);
                    String numText = "1:" + String.valueOf(slopeItem.direction);
                    nodeText.setName(numText);
                    nodeTexts.add(nodeText);
                }
            }
        }

        return nodeTexts;
    }

    /**
     * findGroupAt with no fallback to the other list.
     */
    private ElementGroup findGroup(double mileage, boolean isLower, boolean isRight) {
        return findGroupAt(mileage, isLower, isRight, false);
    }

    /**
     * Picks the slope group for one side at a mileage. isLower selects list 1 (cutOrFill 1), otherwise
     * list 0. With bUseZero, an empty choice falls back to list 0, then list 1, on the same side.
     * The lists must be sorted ascending by mileage, which addGroup keeps.
     */
    private ElementGroup findGroupAt(double mileage, boolean isLower, boolean isRight, boolean bUseZero) {

        ArrayList<ElementGroup> groups = null;

        if(isRight) {
            if(!isLower && rightCutGroups.size() > 0) {
                groups = rightCutGroups;
            } else if(isLower && rightFillGroups.size() > 0) {
                groups = rightFillGroups;
            } else if(bUseZero) {
                if(rightCutGroups.size() > 0) {
                    groups = rightCutGroups;
                } else if(rightFillGroups.size() > 0) {
                    groups = rightFillGroups;
                }
            }
        } else {
            if(!isLower && leftCutGroups.size() > 0) {
                groups = leftCutGroups;
            } else if(isLower && leftFillGroups.size() > 0) {
                groups = leftFillGroups;
            } else if(bUseZero) {
                if(leftCutGroups.size() > 0) {
                    groups = leftCutGroups;
                } else if(leftFillGroups.size() > 0) {
                    groups = leftFillGroups;
                }
            }
        }

        if(groups == null) {
            return null;
        }

        ElementGroup group = null;
        // A single group, or a mileage before the first group, uses the first group as is.
        if(groups.size() == 1 || groups.get(0).mileage > mileage) {
            group = groups.get(0);
        } else {
            // A group within 0.01 of the mileage is used as is, and past the last group the last
            // one is used. Between two groups, a new group is interpolated and is not stored.
            for(int i = 0; i < groups.size(); ++i) {
                if(Math.abs(groups.get(i).mileage - mileage) < 0.01) {
                    group = groups.get(i);
                    break;
                }

                if(groups.get(i).mileage > mileage) {
                    if(i == 0) {
                        group = groups.get(0);
                    } else {
                        ElementGroup lowerGroup = groups.get(i - 1);
                        ElementGroup upperGroup = groups.get(i);
                        group = new ElementGroup();
                        group.mileage = mileage;
                        group.rightSide = isRight;
                        // cutOrFill (upper or lower) is taken from the lower-mileage neighbour.
                        group.cutOrFill = lowerGroup.cutOrFill;
                        // Elements are paired by position; pairs of different types are skipped,
                        // and elements past the shorter group's end are dropped. Type 0 elements
                        // interpolate radius and direction, other types length and direction.
                        // Example: groups at 100 and 200 with mileage 150 give coe 0.5, so radii 2
                        // and 4 give 3.
                        for(int j = 0; j < lowerGroup.elements.size() && j < upperGroup.elements.size(); ++j) {
                            RoadElement leftItem = lowerGroup.elements.get(j);
                            RoadElement rightItem = upperGroup.elements.get(j);
                            if(leftItem.elementType == rightItem.elementType) {
                                RoadElement item = new RoadElement();
                                item.elementType = rightItem.elementType;
                                //计算系数
                                double coe = (mileage - lowerGroup.mileage) / (upperGroup.mileage - lowerGroup.mileage);
                                if(rightItem.elementType == 0) {    //当前坡度模型
                                    item.radius = leftItem.radius + (rightItem.radius - leftItem.radius) * coe;
                                    item.direction = leftItem.direction + (rightItem.direction - leftItem.direction) * coe;
                                } else {    //补充坡度模型
                                    item.length = leftItem.length + (rightItem.length - leftItem.length) * coe;
                                    item.direction = leftItem.direction + (rightItem.direction - leftItem.direction) * coe;
                                }
                                group.elements.add(item);
                            }
                        }

                    }
                    break;
                } else if(i == groups.size() - 1) {
                    group = groups.get(groups.size() - 1);
                    break;
                }
            }
        }

        return group;
    }

    /**
     * Sum of the widths that the left layers give at this mileage.
     */
    public double getLeftWidth(double mileage) {
        double width = 0.0;
        for(int i = 0; i < leftAlignments.size(); ++i) {
            width += leftAlignments.get(i).sampleVertical(mileage);
        }
        return width;
    }

    public double getRightWidth(double mileage) {
        double width = 0.0;
        for(int i = 0; i < rightAlignments.size(); ++i) {
            width += rightAlignments.get(i).sampleVertical(mileage);
        }
        return width;
    }

    /**
     * Returns the height change from the centreline out to a horizontal offset (negative to the
     * left), walking the layers outward. Each layer adds its step, then its slope times the part
     * of its width the offset covers. Example: widths 3.5 and 2, slopes -0.02 and -0.03, no steps
     * and offset -4.5 give -0.07 + -0.03 * 1 = -0.10. Offsets within 0.0001 of zero give 0.
     */
    private double offsetMileage(double mileage, double horizon) {

        double offsetHeight = 0.0;
        if(horizon < -0.0001) {
            double sumHorizon = 0.0;
            for(int i = 0; i < leftAlignments.size(); ++i) {
                RoadAlignment rightAlignment = leftAlignments.get(i);
                double dHorizon = rightAlignment.sampleVertical(mileage);
                offsetHeight += rightAlignment.defaultCrossSlope;
                // The layer holding the offset adds only the covered part and ends the walk; an
                // offset exactly on a layer's outer edge counts as inside it. Past all layers,
                // only the full layers are summed.
                if(!(Math.abs(horizon) - sumHorizon > dHorizon)) {
                    offsetHeight += (Math.abs(horizon) - sumHorizon) * rightAlignment.sampleHorizontal(mileage);
                    break;
                } else {
                    offsetHeight += rightAlignment.sampleHorizontal(mileage) * dHorizon;
                    sumHorizon += dHorizon;
                }
            }
        } else if(horizon > 0.0001) {
            double sumHorizon = 0.0;
            for(int i = 0; i < rightAlignments.size(); ++i) {
                RoadAlignment rightAlignment = rightAlignments.get(i);
                double dHorizon = rightAlignment.sampleVertical(mileage);
                offsetHeight += rightAlignment.defaultCrossSlope;
                if(!(Math.abs(horizon) - sumHorizon > dHorizon)) {
                    offsetHeight += (Math.abs(horizon) - sumHorizon) * rightAlignment.sampleHorizontal(mileage);
                    break;
                } else {
                    offsetHeight += rightAlignment.sampleHorizontal(mileage) * dHorizon;
                    sumHorizon += dHorizon;
                }
            }
        }

        return offsetHeight;
    }


    /**
     * 导出分析里程
     * @param filename  文件名称
     * @return 文件已存在或写入失败时返回false
     */
    public boolean exportRoadNodes(String filename) {

        // No project-folder expansion is done; filename is used as given.
        File file = new File(filename);
        if(file.exists()) {
            return false;
        }

        try {
            FileOutputStream oStream = new FileOutputStream(filename);
            int mileageCount = GetRoadNodeCount();
            tagStakeNode node = new tagStakeNode();
            for(int i = 0; i < mileageCount; ++i) {
                GetRoadNodeItem(i, node);
                // One line per road node: name, north, east, height, mileage and the library's
                // current offset in display units with four decimals, then the azimuth with ten
                // decimals and no unit conversion, ending in CR LF. The offset is the same on
                // every line, and one node object is reused for every index.
                String format = Formats.format(Locale.CHINESE, "%s,%.4f,%.4f,%.4f,%.4f,%.4f,%.10f\r\n",
                                               node.getName(),
                                               NumberUtils.toDisplayUnit(node.getNorth()),
                                               NumberUtils.toDisplayUnit(node.getEast()),
                                               NumberUtils.toDisplayUnit(node.getHeight()),
                                               NumberUtils.toDisplayUnit(node.getMileage()),
                                               NumberUtils.toDisplayUnit(GetOffset()),
                                               node.getAzimuth());
                // Bytes use the platform default charset, and each line is flushed as it is
                // written.
                oStream.write(format.getBytes());
                oStream.flush();
            }

            oStream.close();
            AppHelper.setFileIndexed(filename, false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}

/*
 * Reads a WKT projection text file and turns it into the ellipsoid and projection parameters that
 * the getters return. load resets both results to null, reads the whole file and builds a node
 * tree with parseNode, which relies on extractBody and splitTopLevel. It then uses findNode to
 * locate SPHEROID and PROJCS, and getParamValue to read their PARAMETER entries. The getters hold
 * meaningful values only after load returns true. A failure after the SPHEROID step can leave the
 * ellipsoid set while the projection stays null.
 */
package com.bratania.drawing;

import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.bratania.base.TokenList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ProjectionFileReader {

    private String wktText = "";
    private CoordinateSystem_EllipsoidParameter ellipsoidPar = null;
    private CoordinateSystem_ProjectParameter projectPar = null;

    public CoordinateSystem_EllipsoidParameter getEllipsoidPar() { return ellipsoidPar; }
    public CoordinateSystem_ProjectParameter getProjectPar() { return projectPar; }

    /**
     * One bracketed WKT element. name is the text before its first '['. value is the body inside
     * the outer brackets, with quotes removed. children are the bracketed items found at the top
     * level of that body.
     */
    private class WktNode {
        public String name = "";
        public String value = "";
        public List<WktNode> children = new ArrayList<>();
    }

    public boolean load(String path) {
        File file = new File(path);
        wktText = "";
        ellipsoidPar = null;
        projectPar = null;
        // Both results were cleared above, so a missing file leaves both getters returning null.
        if (!file.exists()) return false;

        int nLen;
        byte[] szBuffer = new byte[1024];
        String text = "";
        try {
            InputStream stream = new FileInputStream(file);
            while (true) {
                nLen = stream.read(szBuffer);
                if (nLen == -1) break;
                String st = new String(szBuffer, 0, nLen);
                text += st;
            }
            stream.close();
        } catch (Exception e) {
            return false;
        }
        // parseNode gives null when the text has no '['. findNode then returns null, so load fails
        // at the SPHEROID check.
        WktNode node = parseNode(text);

        TokenList token = new TokenList();
        WktNode ellipsoid = findNode(node, "SPHEROID");
        if (ellipsoid == null) return false;

        // The SPHEROID body must split into exactly three fields. The first becomes the name, and
        // the second and third are passed to setDa and setDf.
        if (token.split(ellipsoid.value, ",") != 3) return false;

        ellipsoidPar = new CoordinateSystem_EllipsoidParameter();
        ellipsoidPar.setStrName(token.getString(0));
        ellipsoidPar.setDa(token.getDouble(1));
        ellipsoidPar.setDf(token.getDouble(2));

        WktNode projInfo = findNode(node, "PROJCS");
        if (projInfo == null) return false;

        projectPar = new CoordinateSystem_ProjectParameter();
        WktNode tmp = findNode(projInfo, "PROJECTION");
        // PROJECTION is searched for only inside PROJCS. If it is missing or empty, the projection
        // object is discarded and the load fails.
        String szFormat = tmp != null ? tmp.value : "";
        if (szFormat.isEmpty()) {
            projectPar = null;
            return false;
        }

        // Each recognized projection name sets its own type code and parameter set. Any parameter
        // absent from the file comes back from getParamValue as 0. False northing is stored in the
        // X offset and false easting in the Y offset, matching the north-pointing X axis used by
        // ShapeLayer.
        if (szFormat.equalsIgnoreCase("Lambert_Conformal_Conic_1SP")) {
            projectPar.setNType(6);
            projectPar.setDCentralMeridian(getParamValue(projInfo, "central_meridian"));
            projectPar.setDTx(getParamValue(projInfo, "false_northing"));
            projectPar.setDTy(getParamValue(projInfo, "false_easting"));
            projectPar.setDTK(getParamValue(projInfo, "scale_factor"));
            projectPar.setDReferenceLatitude(getParamValue(projInfo, "latitude_of_origin"));
        } else if (szFormat.equalsIgnoreCase("Lambert_Conformal_Conic_2SP")) {
            projectPar.setNType(7);
            projectPar.setDCentralMeridian(getParamValue(projInfo, "central_meridian"));
            projectPar.setDReferenceLatitude(getParamValue(projInfo, "latitude_of_origin"));
            projectPar.setDTx(getParamValue(projInfo, "false_northing"));
            projectPar.setDTy(getParamValue(projInfo, "false_easting"));
            projectPar.setDParallel1(getParamValue(projInfo, "standard_parallel_1"));
            projectPar.setDParallel2(getParamValue(projInfo, "standard_parallel_2"));
        } else if (szFormat.equalsIgnoreCase("Transverse_Mercator")) {
            projectPar.setNType(2);
            projectPar.setDCentralMeridian(getParamValue(projInfo, "central_meridian"));
            projectPar.setDTx(getParamValue(projInfo, "false_northing"));
            projectPar.setDTy(getParamValue(projInfo, "false_easting"));
            projectPar.setDTK(getParamValue(projInfo, "scale_factor"));
            projectPar.setDReferenceLatitude(getParamValue(projInfo, "latitude_of_origin"));
        } else {
            // Unrecognized projection names still succeed, with type 0 and the same parameters as
            // the Transverse_Mercator case.
            projectPar.setNType(0);
            projectPar.setDCentralMeridian(getParamValue(projInfo, "central_meridian"));
            projectPar.setDTx(getParamValue(projInfo, "false_northing"));
            projectPar.setDTy(getParamValue(projInfo, "false_easting"));
            projectPar.setDTK(getParamValue(projInfo, "scale_factor"));
            projectPar.setDReferenceLatitude(getParamValue(projInfo, "latitude_of_origin"));
        }

        return true;
    }

    /**
     * Items without any '[', such as plain numbers or names inside a body, yield null and are
     * dropped by the caller, so children contain only bracketed elements. Recursion depth follows
     * the bracket nesting.
     */
    private WktNode parseNode(String text) {
        int nLen = text.indexOf('[');    //nameLen
        if (nLen < 0) return null;

        WktNode node = new WktNode();

        int i;
        WktNode itemNodes;
        List<String> subString;

        node.name = text.substring(0, nLen);
        node.value = extractBody(text);
        subString = splitTopLevel(node.value);

        for (i = 0;i < subString.size();i++) {
            itemNodes = parseNode(subString.get(i));
            if (itemNodes != null) node.children.add(itemNodes);
        }
        return node;
    }

    /**
     * Depth-first, pre-order search. It tests the node itself before its children and returns the
     * first name that matches ignoring case, so the earliest match in document order wins.
     */
    public WktNode findNode(WktNode node, String name) {
        if (node == null) return null;
        if (node.name.equalsIgnoreCase(name)) return node;

        WktNode result;
        for (int i = 0;i < node.children.size();i++) {
            result = findNode(node.children.get(i), name);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Only direct children named PARAMETER are checked. Once quotes are stripped, a body such as
     * central_meridian,117 gives the name as the first field and the value as the second. Returns
     * 0 when the node is null or no parameter matches.
     */
    public double getParamValue(WktNode node, String name) {
        if (node == null) return 0;
        WktNode tmp;
        for (int i=0;i<node.children.size();i++) {
            tmp = node.children.get(i);
            if (!tmp.name.equalsIgnoreCase("PARAMETER")) continue;

            TokenList token = new TokenList();
            token.split(tmp.value, ",");
            if (name.equalsIgnoreCase(token.getString(0))) {
                return token.getDouble(1);
            }
        }
        return 0;
    }

    /**
     * On ']' the level drops before the append check, and on '[' it rises after it, so only
     * characters strictly inside the outermost pair are kept. For A["x",B[y]] this gives x,B[y].
     * Every double quote in the text is removed.
     */
    private String extractBody(String text) {
        char c;
        int nLevel = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0;i < text.length();i++) {
            c = text.charAt(i);
            if (c=='\"') continue;
            if (c==']') nLevel--;
            if (nLevel>0) buffer.append(text.charAt(i));
            if (c=='[') nLevel++;
        }
        return buffer.toString();
    }

    /**
     * Splits on commas only at bracket depth zero, so x,B[y,z] gives x and B[y,z]. An empty text
     * still yields one empty field.
     */
    private List<String> splitTopLevel(String text) {
        int level = 0;
        List<String> fields = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            if (level == 0 && text.charAt(i) == ',') {
                fields.add(buffer.toString());
                buffer = new StringBuffer();
            } else  {
                if (text.charAt(i) == '[') level++;
                if (text.charAt(i) == ']') level--;
                buffer.append(text.charAt(i));
            }
        }
        fields.add(buffer.toString());
        return fields;
    }

}

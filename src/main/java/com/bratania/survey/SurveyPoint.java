/*
 * Holds a survey point as a flat, Gson-serialisable object and converts it to and from a
 * PointRecord. Each field is marked for exposure and carries the JSON key it is written under, so
 * renaming a field does not change the JSON. fromRecord and toRecord copy the same set of fields,
 * so a point copied out of a record and back keeps every value listed here.
 */
package com.bratania.survey;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bratania.survey.record.PointRecord;

public class SurveyPoint
{
    @Expose
    @SerializedName("m_nID")
    public int id;

    @Expose
    @SerializedName("HostIMEI")
    public String hostImei;

    @Expose
    @SerializedName("m_strName")
    public String name;

    @Expose
    @SerializedName("m_strCode")
    public String code;

    @Expose
    @SerializedName("m_strGPSID")
    public String gpsId;

    @Expose
    @SerializedName("m_Lat")
    public double latitude;

    @Expose
    @SerializedName("m_Lon")
    public double longitude;

    @Expose
    @SerializedName("m_EllH")
    public double ellipsoidalHeight;

    /**
     * Taken from the x component of the plane coordinate, so northing pairs with x and easting
     * with y.
     */
    @Expose
    @SerializedName("m_Northing")
    public double northing;

    @Expose
    @SerializedName("m_Easting")
    public double easting;

    @Expose
    @SerializedName("m_Elevation")
    public double elevation;
    
    @Expose
    @SerializedName("m_nCoordinateType")
    public int coordinateType;

    @Expose
    @SerializedName("m_nPointType")
    public int pointType;

    /**
     * Copied to and from the record's deleteFlag unchanged; nothing in this class filters deleted
     * points.
     */
    @Expose
    @SerializedName("m_bDeleteSign")
    public boolean deleteFlag;

    @Expose
    @SerializedName("m_nEntityID")
    public long entityId;

    @Expose
    @SerializedName("m_nPtNetConvertType")
    public int netConvertType;

    @Expose
    @SerializedName("dTotalxyhDis")
    public double totalXyhDistance;

    @Expose
    @SerializedName("dLastxyhDis")
    public double lastXyhDistance;

    @Expose
    @SerializedName("dTotalspaceDis")
    public double totalSpaceDistance;

    @Expose
    @SerializedName("dLastspaceDis")
    public double lastSpaceDistance;
    
    @Expose
    @SerializedName("nElevMask")
    public int elevMask;

    @Expose
    @SerializedName("StartTime")
    public String startTime;

    @Expose
    @SerializedName("EndTime")
    public String endTime;

    @Expose
    @SerializedName("CODEMode")
    public int codeMode;

    /**
     * Strings start empty rather than null, which Gson would omit by default, so a fresh point
     * serialises with empty text and codeMode -1.
     */
    public SurveyPoint ()
    {
        hostImei = "";
        name     = "";
        code     = "";
        gpsId    = "";
        startTime = "";
        endTime   = "";
        codeMode  = -1;
    }

    /**
     * Overwrites every field of this point from the record and returns this, so the call can
     * follow the constructor directly; the record and its blhPosition must be non-null since both
     * are dereferenced.
     */
    public SurveyPoint fromRecord (PointRecord record)
    {
        id = record.rowId;
        hostImei = record.hostImei;
        name = record.name;
        code = record.code;
        latitude = record.blhPosition.getDLatitude();
        longitude = record.blhPosition.getDLongitude();
        ellipsoidalHeight = record.blhPosition.getDAltitude();
        northing = record.getXyhPosition().getDx();
        easting = record.getXyhPosition().getDy();
        elevation = record.getXyhPosition().getDh();
        coordinateType = record.coordinateType;
        pointType = record.pointType;
        deleteFlag = record.deleteFlag;
        gpsId = record.gpsId;
        entityId = record.entityId;
        netConvertType = record.netConvertType;
        totalXyhDistance = record.totalXyhDistance;
        lastXyhDistance = record.lastXyhDistance;
        totalSpaceDistance = record.totalSpaceDistance;
        lastSpaceDistance = record.lastSpaceDistance;
        elevMask = record.elevMask;
        startTime = record.startTime;
        endTime   = record.endTime;
        codeMode  = record.codeMode;

        return this;
    }

    /**
     * Writes this point into the caller's record and returns that same record; both positions are
     * passed as newly built coordinate objects filled from the stored numbers.
     */
    public PointRecord toRecord (PointRecord record)
    {
        record.rowId = id;
        record.hostImei = hostImei;
        record.name = name;
        record.code = code;
        BLHCoord pt1 = new BLHCoord();
        pt1.setDLatitude(latitude);
        pt1.setDLongitude(longitude);
        pt1.setDAltitude(ellipsoidalHeight);
        record.setBlhPosition(pt1);
        xyhCoord pt2 = new xyhCoord();
        // Northing goes back into x and easting into y, mirroring fromRecord.
        pt2.setDx(northing);
        pt2.setDy(easting);
        pt2.setDh(elevation);
        record.setXyhPosition(pt2);
        record.coordinateType = coordinateType;
        record.pointType = pointType;
        record.deleteFlag = deleteFlag;
        record.gpsId = gpsId;
        record.entityId = entityId;
        record.netConvertType = netConvertType;
        record.totalXyhDistance = totalXyhDistance;
        record.lastXyhDistance = lastXyhDistance;
        record.totalSpaceDistance = totalSpaceDistance;
        record.lastSpaceDistance = lastSpaceDistance;
        record.elevMask = elevMask;
        record.startTime = startTime;
        record.endTime   = endTime;
        record.codeMode  = codeMode;

        return record;
    }
}

package com.bratania.cube.export;

import android.database.Cursor;
import android.database.SQLException;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssPoseSensorData;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.SqlDatabase;
import com.bratania.device.config.SurveyParams;
import com.bratania.project.data.database.CovarianceTable;
import com.bratania.project.dataexport.ExportFormatManager;
import com.bratania.project.dataexport.ExportFormatType;
import com.bratania.project.dataexport.FormatField;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyRecordRow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes the non-deleted points of the open project database as delimited text, one line per
 * point, with CRLF line ends. Columns follow the codes parsed from the export file info.
 */
public class PointExporter {

    public ArrayList<PointRecord> records = new ArrayList<PointRecord>();
    private SqlDatabase database;
    private ExportSettings exportSettings = new ExportSettings();

    /**
     * Returns true only when every qualifying point was written and the stream closed. It returns
     * false for a blank name, a missing or closed database, or an SQL or I/O failure; on those
     * failures the output file is deleted.
     */
    public boolean exportRecords(String fileName, DataFileInfo fileInfo, String charset) {
        // Surrounding whitespace is not part of the path. A name of only whitespace is rejected.
        fileName = fileName.trim();
        
         if(fileName.isEmpty()) {
            return false;
        }
        
        if(database == null || !database.isOpen()) {
            return false;
        }                
        
        FileOutputStream fileOutput = null;
        
        try {          
            ArrayList<Integer> outFields = new ArrayList<Integer>();
            ArrayList<FormatField> allFields = ExportFormatManager.getInstance().getFieldList();
            ArrayList<FormatField> pointCodes = fileInfo.parsePointCodes();
            
            for (int i = 0; i < pointCodes.size(); i++) {
                for(int j = 0; j < allFields.size(); j++) {
                    // Fields match by reference, and j is the field's position in the global field
                    // list. That position is then used as an index into pointValues, so values
                    // must be appended below in exactly that list order.
                    if(pointCodes.get(i) == allFields.get(j)) {
                        outFields.add(j);    
                        break;
                    }
                }
            }         
                        
            ArrayList<String> pointValues = new ArrayList<String>();
            
            fileOutput = new FileOutputStream(fileName);
            
            Cursor cursor = null;
            boolean hasHeader = fileInfo.headerIncluded;
            
            try {                    

                // Rows with DeleteSign equal to 1 are never exported.
                cursor = database.rawQuery("select * from Point where DeleteSign!=1;", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        PointRecord record = new PointRecord();
                        record.loadFromCursor(cursor, null);                        
                        
                        SurveyRecordRow surveyRecord = null;
                            
                        // The survey point CSV ignores the user filter and keeps only type 1
                        // points. Every other format goes through matchesFilter.
                        if(fileInfo.id == ExportFormatType.FormatType_SURVEY_POINT_CSV.getValue()){                                
                            // the survey point format only takes points of type 1
                            if(record.pointType != 1) {
                                continue;
                            }                                                               
                        } else {
                            if(!matchesFilter(record)) {
                                continue;
                            }
                        }
                        
                        // A point with no GNSS id, or whose id finds no record, is skipped further
                        // down.
                        if(record.gpsId != null && !record.gpsId.isEmpty()) {
                            surveyRecord = findGpsRecord(record.gpsId);
                        }
                        
                        // One list is reused for every point, so it has to start empty. Otherwise
                        // indices from the previous point would shift.
                        pointValues.clear();                        
                        pointValues.add(record.name);
                        pointValues.add(record.code);  
                        
                        String value = AngleConverter.format(record.blhPosition.getDLatitude(), fileInfo.formatVersion, 5);                        
                        pointValues.add(value);                                     
                        
                        value = AngleConverter.format(record.blhPosition.getDLongitude(), fileInfo.formatVersion, 5);
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(record.blhPosition.getDAltitude()));
                        pointValues.add(value);
                                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(record.xyhPosition.getDx()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(record.xyhPosition.getDy()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(record.xyhPosition.getDh()));
                        pointValues.add(value);
                        
                        // points without a GNSS survey record are not written
                        if(surveyRecord == null) {
                            // Values already gathered for this point are dropped. The list is
                            // cleared again for the next row.
                            continue;
                        }

                        value = Formats.format(Locale.CHINESE, "%d", surveyRecord.surveyPoint.getSolutionState());                                                
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%d", surveyRecord.surveyPoint.getSatelliteCount());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyRecord.surveyPoint.getHrms()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyRecord.surveyPoint.getVrms()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getPdop());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getHdop());
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", surveyRecord.surveyPoint.getVdop());
                        pointValues.add(value);
                        
                        pointValues.add(surveyRecord.surveyPoint.getLabel());             
                        
                        value = Formats.format(Locale.CHINESE, "%d", surveyRecord.surveyPoint.getEpochCount());
                        pointValues.add(value);
                        
                        GnssDataTime gnssDataTime = surveyRecord.surveyPoint.getTime(); 
                        
                        value = Formats.format(Locale.CHINESE, "%d-%02d-%02d", gnssDataTime.getYear(), gnssDataTime.getMonth(), gnssDataTime.getDay());                            
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%02d:%02d:%02d", gnssDataTime.getHour(), gnssDataTime.getMinute(), gnssDataTime.getSecond());                            
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyRecord.gnssInfo.getAntennaHeight()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyRecord.surveyPoint.getDeviation().horizontal));
                        pointValues.add(value);
                                                                                
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyRecord.surveyPoint.getDeviation().vertical));
                        pointValues.add(value);
                                                    
                        pointValues.add("" + surveyRecord.surveyPoint.getTiltMode());
                                
                        GnssPoseSensorData gnssPoseSensor = surveyRecord.surveyPoint.getPoseSensorData();
                        
                        // tilt angle in degrees from pitch and roll
                        double polerTiltValue = Math.asin(Math.sqrt(Math.pow(Math.sin(gnssPoseSensor.getDPitch()*Math.PI/180),2.0) +
                                Math.pow(Math.sin(gnssPoseSensor.getDRoll()*Math.PI/180),2.0)))*180/Math.PI;                                
                        
                        // Past 80 degrees of roll, the reported tilt is the roll magnitude itself.
                        // Otherwise it is the combined formula. For example, pitch 30 and roll 40
                        // give asin(sqrt(0.25 + 0.413)), which is about 54.5 degrees.
                        if(Math.abs(gnssPoseSensor.getDRoll())>80)
                            polerTiltValue = Math.abs(gnssPoseSensor.getDRoll());
                        
                        value = AngleConverter.format(polerTiltValue, fileInfo.formatVersion, 6);
                        pointValues.add(value);
                        
                        double TILT_LENGTH = Math.asin(Math.sqrt(Math.pow(Math.sin(gnssPoseSensor.getDPitch()*Math.PI/180),2.0) + 
                                Math.pow(Math.sin(gnssPoseSensor.getDRoll()*Math.PI/180),2.0)))*180/Math.PI;
                        
                        // Below 80 degrees of roll this becomes 90 minus |roll|, so roll 40 gives
                        // 50. At exactly 80 neither override applies, and both values keep the
                        // combined formula.
                        if(Math.abs(gnssPoseSensor.getDRoll())<80)
                            TILT_LENGTH = 90 - Math.abs(gnssPoseSensor.getDRoll());
                        
                        value = AngleConverter.format(TILT_LENGTH, fileInfo.formatVersion, 6);
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(gnssPoseSensor.getDCorrect_x()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(gnssPoseSensor.getDCorrect_y()));
                        pointValues.add(value);
                        
                        value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(gnssPoseSensor.getDCorrect_h()));
                        pointValues.add(value);
                        
                        SurveyParams surveyParams = new SurveyParams();
                        // With no stored covariance for this GNSS id, nine zero placeholders are
                        // written instead.
                        if(CovarianceTable.loadCovariance(database, record.gpsId, surveyParams)) {                           
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m00));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m01));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m02));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m10));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m11));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m12));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m20));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m21));
                            pointValues.add(value);
                            
                            value = Formats.format(Locale.CHINESE, "%.3f", NumberUtils.scaleValue(surveyParams.m22));
                            pointValues.add(value);
                   
                        } else {
                            // Nine placeholders stand in for the 3x3 covariance, so any values
                            // appended after this stay at the same indices as when a covariance is
                            // found.
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                            pointValues.add("0.0");
                        }                            
                                                
                        // The header is written lazily, just before the first row that passes
                        // every filter. If no point qualifies, the file is left empty with no
                        // header. The header names every parsed code, while rows carry only codes
                        // found in the field list.
                        if (hasHeader) {
                            String outString = "";    
                            
                            for(int k = 0; k < pointCodes.size(); k++) {  
                                FormatField field = pointCodes.get(k);              
                                if(k != 0) {
                                    outString += fileInfo.separator;
                                }                                
                                outString += field.toString();                                
                            }         
                            outString += "\r\n";
                            fileOutput.write(outString.getBytes(charset));

                            // The header is written at most once per file.
                            hasHeader = false;
                        }
                        
                        String outString = "";     
                        for(int k = 0; k < outFields.size(); k++) {                            
                            int fieldIndex = outFields.get(k);                            
                            if(k != 0) {
                                outString += fileInfo.separator;
                            }
                            // An index past the gathered values gives an empty cell, but the
                            // separator is still written, so the column count stays the same.
                            if(fieldIndex >= 0 && fieldIndex < pointValues.size()) {
                                outString += pointValues.get(fieldIndex);
                            }
                        }    
                        outString += "\r\n";
                        
                        // Outside the default language, GB18030 output spells the degree, minute
                        // and second signs as the letters d, m and s.
                        if(!AppHelper.isDefaultLanguage() && charset.equals("GB18030")) {
                            outString = outString.replace("\u00b0", "d").replace("\u2032", "m").replace("\u2033", "s");
                        }

                        fileOutput.write(outString.getBytes(charset));

                    }
                }
            } 
            catch (SQLException e) {
                // The stream must be closed before the partial file is removed. The cursor is
                // still closed by the finally block.
                fileOutput.close();
                deleteFile(fileName);
                return false;
            }
            finally {
                if (cursor != null)
                    cursor.close();
            }
            
            fileOutput.close();
            
            AppHelper.setFileIndexed(fileName, false);
            
            return true;
        } 
        catch (IOException e) {
            // This also covers an unknown charset name, because UnsupportedEncodingException is an
            // IOException. Any partly written file is removed.
            deleteFile(fileName);
            return false;
        }    
        
    }    
    
    /**
     * A missing file is ignored, and the result of delete is not checked.
     */
    public void deleteFile(String fileName)
    {
       File file = new File(fileName);
       if(file.exists())
       {
           file.delete();
       }
    }
    
}

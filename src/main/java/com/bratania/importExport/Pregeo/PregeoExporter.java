/*
 * Writes a survey project's points to a pipe-delimited text file encoded as Cp1252, with CRLF line
 * ends. It checks the database and target path first and maps each failure to an ExportResult. The
 * export method emits header records 0 and 9, then walks the undeleted Point rows. It writes a
 * record 1 and 6 pair when the reference base of a GNSS point changes (or once, for a chosen
 * starting base), and a record 2 per point as a vector from that base. Lines are staged through
 * appendLine into a reused buffer and written by writePendingLines, which resets the count. Some
 * computation points of type 4 are held back and written after the walk, first as auxiliary
 * points, then as records 4 and 5.
 */
package com.bratania.importExport.Pregeo;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.parse.GnssDataTime;
import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.export.PointExporter;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.database.CalcParamColumns;
import com.bratania.project.data.database.ColumnReaderCache;
import com.bratania.project.data.database.GpsCoordinateColumns;
import com.bratania.project.data.database.PointColumns;
import com.bratania.project.data.database.PointRecordReader;
import com.bratania.survey.record.PointRecord;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * An instance keeps the writer chain and the staged-line buffer in fields, so that state is shared
 * by everything one export call does and is reused by the next call.
 */
public class PregeoExporter {

    //Enumerati
    public enum ExportResult {
        /**
         * Returned only after the walk and both delayed passes finish, the writers are closed and
         * the file is passed to AppHelper.
         */
        perOk,
        /**
         * Returned before any writing starts: a null or closed database, an empty file name, a
         * path that is a directory, or a file that cannot be deleted or created.
         */
        perIOError,
        /**
         * Returned when an SQLException or IOException is thrown after the file has been opened
         * for writing.
         */
        perInternalError,
        /**
         * Returned when getPointNames yields an empty list; no file is created in that case.
         */
        perNoGNSSBases,
        /**
         * Returned when getPointKeys finds no keys for the base names; the file is not touched
         * yet.
         */
        perNoGNSSPoints
    }

    /**
     * Source of every query and of both base lists; export returns perIOError while it is null or
     * reports the database closed.
     */
    private PointExporter database = null;

    public PregeoExporter(PointExporter dB) {
        database = dB;
    }

    /**
     * Quotes a value for direct insertion into SQL text. String.valueOf turns null into the text
     * null, and sqlEscapeString wraps the result in single quotes and doubles any inner quote, so
     * a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    //File di Testo
    private File 				outputFile      = null;
    /**
     * Opened in export around the same path, wrapped as stream, Cp1252 encoder and buffer; all
     * records go through writer, and the three are closed in the order buffer, encoder, stream.
     */
    private FileOutputStream 	fileStream      = null;
    private OutputStreamWriter 	streamWriter    = null;
    private BufferedWriter 		writer          = null;

    //Linee da scrivere sul file
    private ArrayList<String>   pendingLines     = new ArrayList<String>();

    /**
     * Stages one line at slot pendingCount, reusing slots left from earlier batches so the list
     * only grows to the size of the largest batch. It returns the new count; with three old slots
     * and pendingCount 0, the line overwrites slot 0 and the result is 1.
     */
    private int appendLine(String line) {
        // pendingCount never exceeds the list size, so equality means every slot is in use and the
        // list must grow by one.
        if (pendingLines.size() == pendingCount) {
            pendingLines.add(line);
        }
        else {
            pendingLines.set(pendingCount, line);
        }
        ++pendingCount;

        return pendingCount;
    }

    //Scrittura effettiva delle linee
    private int pendingCount = 0;

    private boolean writePendingLines () {
        try {
            for (int i = 0; i < pendingCount; ++i) {
                writer.write(pendingLines.get(i));
                writer.write ("\r\n");
                // The written slot gets a placeholder; appendLine overwrites it again in a later
                // batch.
                pendingLines.set(i, "?");
            }
        } catch (IOException e) {
            e.printStackTrace();
            pendingCount = 0;
            return false;
        }
        pendingCount = 0;

        return true;
    }


    /**
     * Runs the whole export into exportFile. params supply the header fields, the optional
     * starting base (mergeIndex) and the rule for delaying computation points
     * (hiddenPtAsArtifact). It returns perOk or the first failure reason, and any existing file at
     * the path is replaced.
     */
    public ExportResult export(String exportFile, PregeoExportParams params) {

        //recupero dei dati necessari
        if (database == null || !database.isDatabaseOpen()) {
            return ExportResult.perIOError;
        }

        //controllo dei nomi dei files
        exportFile.trim();
        // Only an empty name is rejected here; the path itself is checked once both base lists
        // exist.
        if (exportFile.isEmpty()) {
            return ExportResult.perIOError;
        }

        //recupero delle basi gps
        ArrayList<String> basePointNames = database.getPointNames();
        // Base names are fetched first; without any there is nothing to measure from, and the
        // export stops before the file is created.
        if (basePointNames.size() < 1) {
            return ExportResult.perNoGNSSBases;
        }

        //recupero dei vettori delle basi gps
        ArrayList<String> basePointKeys = database.getPointKeys(basePointNames, 500);
        // The second argument 500 is passed to getPointKeys as given. An empty key list stops the
        // export here as well.
        if (basePointKeys.size() < 1) {
            return ExportResult.perNoGNSSPoints;
        }

        //creo il file
        outputFile = new File (exportFile);
        // A directory at the path is refused. An existing file is deleted so the export starts
        // from an empty file, and a failed delete is reported as perIOError.
        if (outputFile.isDirectory()) { return ExportResult.perIOError; }
        if (outputFile.exists()) {
            if (!outputFile.delete()) { return ExportResult.perIOError; }
        }
        try {
            // Only an IOException ends the export here; the FileOutputStream opened below writes
            // to the same path.
            outputFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return ExportResult.perIOError;
        }

        //preparazione ed esportazione vera propria
        class ReferenceBasePoint {
            /**
             * Sentinel values that a real base does not carry, so the first comparison against a
             * fresh instance marks the base as changed.
             */
            public String baseId        = "$$$improbableBaseId$$$";
            public double latitude      = -9999.0;
            public double longitude     = -9999.0;
            public double altitude      = -9999.0;
            public double elevation     = -9999.0;
            /**
             * One-element arrays serve as output parameters of NumberUtils.blhToXyz, which fills
             * them with the base's converted coordinates. Every vector written later is a point's
             * converted coordinates minus these three values.
             */
            double [] 		proiezioneGauss	= new double[1];
            double [] 		est     		= new double[1];
            double [] 		quota   		= new double[1];
        }

        // Set only when params.mergeIndex selects a starting base and its GPSCoordinate row
        // exists; while set, it replaces the per-point base comparison.
        ReferenceBasePoint primaBase = null;
        // Becomes true once the first record 1 and 6 pair is staged. Points without GNSS data are
        // written only after that, and both delayed passes require it.
        boolean gpsInfoExisted = false;
        try {
            // Checked once, so the loop queries Covariance only when the table exists; otherwise
            // all six covariance terms are written as zero.
            boolean covarianceTablePresent = database.tableExists("Covariance");

            //apro file
            fileStream = new FileOutputStream (exportFile);
            // OutputStreamWriter replaces characters that Cp1252 cannot encode, so names and notes
            // outside that code page do not reach the file as typed.
            streamWriter = new OutputStreamWriter(fileStream, "Cp1252");
            writer = new BufferedWriter(streamWriter);

            // Two digits each for day, month and year. The month is incremented by one, so
            // params.month is zero-based, and the year is reduced modulo 100.
            String dateStr = Formats.format(Locale.ENGLISH, "%02d%02d%02d",
                    params.day, params.month+1, params.year%100);

            String codComune = params.getComuneCode();
            // Normalises the code to four characters. A shorter code first gets a trailing 0; if
            // it is still short, it is left-padded with zeros and cut to its last four. So ABC
            // becomes ABC0, A1 becomes A10, then 000A10, then 0A10, and an empty code becomes
            // 0000. Codes of four or more characters pass unchanged.
            if (codComune.length() < 4) { codComune += "0"; }
            if (codComune.length() < 4) {
                codComune = "000" + codComune;
                codComune = codComune.substring(codComune.length() - 4, codComune.length());
            }
            String codComuneName = params.getComuneName();

            // Record 0 carries dateStr, the protocol number, the comune name and its
            // four-character code, then the sheet, map ids, technician and note fields of params,
            // each closed by a pipe.
            appendLine (Formats.format(Locale.ENGLISH, "0|%s|%d|%s|%s|%s|%s|%s|%s|",
                    dateStr, params.protocolNumber,
                    codComuneName, codComune, params.sheetNumber,
                    params.mapIds, params.technicianName, params.note));

            // Record 9 takes the four integer codes from params, a fixed software label, and the
            // update type and qualification strings.
            appendLine(Formats.format(Locale.ENGLISH, "9|%d|%d|%d|%d|%s|%s|%s|",
                    params.linearPrecCode, params.angularPrecCode, params.avgZ, params.avgX,
                    "PREGEO 10.00-G,APAG 2.08",
                    params.updateType,
                    params.qualification));

            // An update type of exactly CM (case-sensitive, since compareTo must return 0) adds a
            // record 6 with the text conferma.
            if (params.updateType.compareTo("CM") == 0) { appendLine("6|conferma|"); }

            // The header lines reach the writer before any point query runs.
            writePendingLines();

            //ciclo sui punti
            Cursor pointsCursor = database.query (
                    "select * from Point where DeleteSign = 0;", null);
            PointRecordReader pointsColumns = null;

            // moveToNext places the cursor on the first row, which the loop reads first. With no
            // undeleted points the column reader stays null, and only the header is written.
            if (pointsCursor.moveToNext()) {
                pointsColumns = ColumnReaderCache.getBackupColumns(pointsCursor);
            } else {
                pointsColumns = null;
            }

            if (pointsColumns != null) {
                Cursor gpsCoordCursor;
                GpsCoordinateColumns gpsColumns = null;
                PointColumns covarianceColumns = null;
                CalcParamColumns cpiColumns = null;
                PointRecord pointRecord;

                //coord point
                double [] 		coordN	= new double[1];
                double [] 		coordE	= new double[1];
                double [] 		coordU	= new double[1];

                //base di riferimento corrente
                ReferenceBasePoint referenceBase = new ReferenceBasePoint();

                //punti di calcolo cpi da scrivere dopo il ciclo sui punti
                class CPIDelayedPoints {
                    /**
                     * One computation point saved for after the walk: the point, the base object
                     * current when it was met, and its CalcPtInfo record.
                     */
                    public PointRecord							point = null;
                    public ReferenceBasePoint 	ref   = null;
                    public CalcParamColumns.CalcRecord			part = null;
                }

                //mappe per tener traccia dei punti di calcolo cpi
                ArrayList<String>			codiciCalcoloCPI = new ArrayList<String>();
                // codiciCalcoloCPI collects names already written as record 2, which stops an
                // auxiliary point from being written twice when several computation points share
                // it. puntiCalcoloCPI keeps the delayed points in the order they were met.
                ArrayList<CPIDelayedPoints> puntiCalcoloCPI  = new ArrayList<CPIDelayedPoints>(16);

                //se e` stata scelta una base gps iniziale, ne riprendo le coordinate adesso
                if (params.mergeIndex > 0) {
                    // Values from 1 to 499999 pick basePointNames[mergeIndex - 1]; values from
                    // 500000 upward pick basePointKeys[mergeIndex - 500000]. For example, 3
                    // selects basePointNames[2] and 500001 selects basePointKeys[1]. Zero or less
                    // selects no starting base.
                    if (params.mergeIndex < 500000) {
                        int index = params.mergeIndex - 1;
                        String baseId = basePointNames.get(index);

                        String query = Formats.format(Locale.ENGLISH,
                                "select * from GPSCoordinate where Base_ID=%s; LIMIT 1;", sqlLiteral(baseId));
                        Cursor coordinateCursor = database.query(query, null);

                        // The name branch reads the reference station fields of the first row
                        // whose Base_ID matches, with elevation 0. Without a row, primaBase stays
                        // null and the walk compares each point's own base instead.
                        if (coordinateCursor.moveToFirst()) {
                            gpsColumns = ColumnReaderCache.getCoordinateColumns(coordinateCursor);

                            primaBase = new ReferenceBasePoint();
                            primaBase.baseId = coordinateCursor.getString(gpsColumns.refStationId);
                            primaBase.elevation = 0.00;
                            primaBase.latitude = coordinateCursor.getDouble(gpsColumns.refLatitude);
                            primaBase.longitude = coordinateCursor.getDouble(gpsColumns.refLongitude);
                            primaBase.altitude = coordinateCursor.getDouble(gpsColumns.refAltitude);

                            NumberUtils.blhToXyz(primaBase.latitude, primaBase.longitude,
                                    primaBase.altitude, primaBase.proiezioneGauss, primaBase.est,
                                    primaBase.quota);
                        }
                        coordinateCursor.close();
                    } else {
                        // The key is split on the pipe: the first field is the GPSCoordinate ID to
                        // look up and the second becomes the base name. A key 17|B1 reads row 17
                        // and names the base B1.
                        int index = params.mergeIndex - 500000;
                        String key = basePointKeys.get(index);
                        String [] fields = key.split("\\|");
                        String baseId = fields[0];
                        String baseName = fields[1];

                        String query = Formats.format(Locale.ENGLISH,
                                "select * from GPSCoordinate where ID =%s; LIMIT 1;", sqlLiteral(baseId));
                        Cursor coordinateCursor = database.query(query, null);

                        if (coordinateCursor.moveToFirst()) {
                            gpsColumns = ColumnReaderCache.getCoordinateColumns(coordinateCursor);

                            primaBase = new ReferenceBasePoint();
                            primaBase.baseId = baseName;
                            // Unlike the name branch, this base takes the row's own position and
                            // its slant height as elevation rather than the reference station
                            // fields.
                            primaBase.elevation = coordinateCursor.getDouble(gpsColumns.slantHeight);
                            primaBase.latitude = coordinateCursor.getDouble(gpsColumns.latitude);
                            primaBase.longitude = coordinateCursor.getDouble(gpsColumns.longitude);
                            primaBase.altitude = coordinateCursor.getDouble(gpsColumns.altitude);

                            NumberUtils.blhToXyz(primaBase.latitude, primaBase.longitude,
                                    primaBase.altitude, primaBase.proiezioneGauss, primaBase.est,
                                    primaBase.quota);
                        }
                        coordinateCursor.close();
                    }
                }

                //ciclo
                while ((pointRecord = pointsColumns.readRecord(pointsCursor)) != null) {

                    // Each point starts a fresh batch. readRecord reads the row under the cursor,
                    // and the cursor moves only through the moveToNext at the end of this body, so
                    // one row can be handled on two passes.
                    pendingCount = 0;

                    //leggiamo le informazioni sulla base gps di riferimento per quel punto
                    String query = Formats.format(Locale.ENGLISH,
                            "select * from GPSCoordinate where ID=%s; LIMIT 1;",
                            sqlLiteral(pointsCursor.getString(pointsColumns.gpsIdColumn)));
                    gpsCoordCursor = database.query(query, null);

                    // The point's GPSCoordinate row is found through its GPS id; without a row,
                    // the point is handled further down as a point without GNSS data.
                    boolean gpsInfoFound = gpsCoordCursor.moveToFirst();

                    String baseId      = "";
                    double baseLatitude  = 0, baseLongitude = 0, baseAltitude = 0;

                    if (gpsInfoFound) {
                        // Column positions come from the first GPSCoordinate cursor opened and are
                        // reused for every later query on that table.
                        if (gpsColumns == null) {
                            gpsColumns = ColumnReaderCache.getCoordinateColumns(gpsCoordCursor);
                        }
                        baseId = gpsCoordCursor.getString(gpsColumns.refStationId);
                        baseLatitude = gpsCoordCursor.getDouble(gpsColumns.refLatitude);
                        baseLongitude = gpsCoordCursor.getDouble(gpsColumns.refLongitude);
                        baseAltitude = gpsCoordCursor.getDouble(gpsColumns.refAltitude);
                    }

                    //se la base cambia, il punto viene riletto dopo aver stampato la base
                    boolean isDifferentBase = true;

                    // When the base changes, this pass stages only the base records and leaves the
                    // cursor in place. The next pass rereads the same point, finds the base
                    // unchanged and writes its record 2.
                    if (gpsInfoFound) {
                        // With a chosen starting base, only the first GNSS point counts as a
                        // change, because gpsInfoExisted is still false then. referenceBase is
                        // replaced by primaBase for the rest of the walk.
                        if (primaBase != null) {
                            //abbiamo una prima base di riferimento, la usiamo subito
                            isDifferentBase = !gpsInfoExisted;
                            referenceBase = primaBase;
                        }
                        else {
                            //nuova base?
                            isDifferentBase = false;
                            // A base id that differs ignoring case, or a latitude, longitude or
                            // altitude more than 0.01 away from the stored one, marks a new base.
                            if (!baseId.equalsIgnoreCase(referenceBase.baseId)) {
                                isDifferentBase = true;
                            }
                            if (Math.abs(baseLatitude-referenceBase.latitude) > 0.01) {
                                isDifferentBase = true;
                            }
                            if (Math.abs(baseLongitude-referenceBase.longitude) > 0.01) {
                                isDifferentBase = true;
                            }
                            if (Math.abs(baseAltitude-referenceBase.altitude) > 0.01) {
                                isDifferentBase = true;
                            }
                            // This branch always stores elevation 0, so the elevation test fires
                            // only against the -9999 sentinel on the first GNSS point.
                            if (Math.abs(0-referenceBase.elevation) > 0.01) {
                                isDifferentBase = true;
                            }

                            // The same referenceBase object is updated in place, so delayed points
                            // saved earlier with this object see the new values.
                            if (isDifferentBase) {
                                referenceBase.baseId = baseId;
                                referenceBase.latitude = baseLatitude;
                                referenceBase.longitude = baseLongitude;
                                referenceBase.altitude = baseAltitude;
                                referenceBase.elevation = 0.00;
                                NumberUtils.blhToXyz (referenceBase.latitude, referenceBase.longitude,
                                        referenceBase.altitude, referenceBase.proiezioneGauss,
                                        referenceBase.est, referenceBase.quota);
                            }
                        }

                        // Base records are staged on a detected change when no starting base is
                        // set, or on the first GNSS point in either mode. Record 1 holds the base
                        // id, its converted coordinates to three decimals and its elevation.
                        if ((isDifferentBase && primaBase == null) || !gpsInfoExisted) {
                            //stampiamo la base dalla quale iniziano le misure
                            appendLine(Formats.format(Locale.ENGLISH,
                                    "1|%s|%.3f,%.3f,%.3f|%.3f|%s%s|",
                                    referenceBase.baseId,
                                    referenceBase.proiezioneGauss[0],
                                    referenceBase.est[0],
                                    referenceBase.quota[0],
                                    referenceBase.elevation,
                                    "",
                                    ""
                            ));

                            // The start date and time columns are joined with a space before
                            // parsing. The result is printed as day, month, four-digit year, then
                            // hour:minute, used as both start and end of record 6 with the fixed
                            // PDOP=1.
                            GnssDataTime time = NumberUtils.parseDateTime(
                                    gpsCoordCursor.getString(gpsColumns.startDate) + " "
                                            + gpsCoordCursor.getString(gpsColumns.startTime));
                            String timeStr = Formats.format(Locale.ENGLISH, "%02d%02d%04d-%02d:%02d",
                                    time.getDay(), time.getMonth(), time.getYear(),
                                    time.getHour(), time.getMinute());
                            appendLine(Formats.format(Locale.ENGLISH, "6|L2|%s|%s|RTK|%s|",
                                    timeStr, timeStr, "PDOP=1"));

                            // From here on points without GNSS data can be written, and both
                            // delayed passes may run.
                            gpsInfoExisted = true;
                        }
                        else {
                            //terza istanza: stampa dei punti...
                            String pointID = pointsCursor.getString(pointsColumns.nameColumn);

                            // A point whose name equals the current base id, ignoring case, gets
                            // no record 2.
                            if (!pointID.equalsIgnoreCase(referenceBase.baseId)) {

                                String codice = pointsCursor.getString(pointsColumns.codeColumn);
                                // The slant height of the point's GPSCoordinate row is added to
                                // the point's altitude before conversion, and it is also printed
                                // as the antenna height.
                                double antennaHeight = gpsCoordCursor.getDouble(gpsColumns.slantHeight);

                                //punto elaborato...
                                NumberUtils.blhToXyz(pointsCursor.getDouble(pointsColumns.latitudeColumn),
                                        pointsCursor.getDouble(pointsColumns.longitudeColumn),
                                        pointsCursor.getDouble(pointsColumns.altitudeColumn) + antennaHeight,
                                        coordN, coordE, coordU);

                                double [] 	coordKN = new double[1];
                                double [] 	coordKE = new double[1];
                                double [] 	coordKU = new double[1];

                                // The vector is the difference between the converted coordinates
                                // of point and base; a point at 1000.25 against a base at 990.00
                                // gives 10.25. Record 2 prints it with five decimals.
                                coordKN[0] = coordN[0] - referenceBase.proiezioneGauss[0];
                                coordKE[0] = coordE[0] - referenceBase.est[0];
                                coordKU[0] = coordU[0] - referenceBase.quota[0];

                                double cxx = 0,cxy = 0,cxz = 0,cyy = 0,cyz = 0,czz = 0;

                                //scrittura della matrice di covarianza
                                if (covarianceTablePresent) {

                                    // The covariance row is looked up by the same GPS id as the
                                    // coordinate row; if none is found, the six terms stay zero.
                                    query = Formats.format(Locale.ENGLISH,
                                            "select * from Covariance where ID=%s; LIMIT 1;",
                                            sqlLiteral(pointsCursor.getString(pointsColumns.gpsIdColumn)));
                                    Cursor covarianceCursor = database.query(query, null);

                                    if (covarianceCursor.moveToNext()) {
                                        if (covarianceColumns == null) {
                                            covarianceColumns = ColumnReaderCache.getPointColumns(covarianceCursor);
                                        }
                                        // Terms are read and printed in the order xx, xy, xz, yy,
                                        // yz, zz, each with ten decimals.
                                        cxx = covarianceCursor.getDouble(covarianceColumns.xxColumn); cxy = covarianceCursor.getDouble(covarianceColumns.xyColumn); cxz = covarianceCursor.getDouble(covarianceColumns.xzColumn);
                                        cyy = covarianceCursor.getDouble(covarianceColumns.yyColumn); cyz = covarianceCursor.getDouble(covarianceColumns.yzColumn);
                                        czz = covarianceCursor.getDouble(covarianceColumns.zzColumn);
                                    }
                                    covarianceCursor.close();

                                }

                                //scrittura delle coordinate
                                String pdopStr = "PDOP=1";
                                // A stored PDOP is rounded up, so 1.3 prints PDOP=2 and 2.0 prints
                                // PDOP=2; a null column keeps PDOP=1.
                                if (!gpsCoordCursor.isNull(gpsColumns.pdop)) {
                                    //pdop c'e...
                                    double pdop = gpsCoordCursor.getDouble(gpsColumns.pdop);
                                    pdop = Math.ceil(pdop);
                                    pdopStr = Formats.format(Locale.ENGLISH, "PDOP=%.0f", pdop);
                                }

                                String note = "";

                                // A code starting with a digit gets the prefix Nota: in the last
                                // field, so 12A prints as Nota: 12A while PALO prints unchanged;
                                // an empty code prints nothing.
                                if (codice.length() > 0) {
                                    if (codice.charAt(0) >= '0' && codice.charAt(0) <= '9') {
                                        note = "Nota: ";
                                    }
                                }

                                //scrittura per il punto
                                appendLine(Formats.format(Locale.ENGLISH,
                                        "2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
                                        pointID,
                                        coordKN[0], coordKE[0], coordKU[0],
                                        cxx, cxy, cxz, cyy, cyz, czz,
                                        pdopStr, antennaHeight,
                                        note,
                                        codice));

                                //tengo traccia dei punti scritti...
                                if (!codiciCalcoloCPI.contains(pointID)) {
                                    // Recording the name makes the first delayed pass skip an
                                    // auxiliary point with the same name.
                                    codiciCalcoloCPI.add(pointID);
                                }
                            }
                        }
                    }


                    //punto senza coordinate gps: controlliamo se e` un punto di calcolo carta delle pendenze
                    if (!gpsInfoFound) {
                        boolean puntoDiCalcolo = false;

                        // Only points of type 4 with a CalcPtInfo row keyed by their row id can be
                        // delayed. rowId is formatted with %d, so it goes into the SQL text
                        // without quoting.
                        if (pointRecord.getPointType() == 4) {
                            query = Formats.format(Locale.ENGLISH,
                                    "select * from CalcPtInfo where PointID=%d; LIMIT 1;",
                                    pointRecord.rowId);
                            Cursor cpiCursor = database.query(query, null);

                            if (cpiCursor.moveToNext()) {
                                if (cpiColumns == null) {
                                    cpiColumns = ColumnReaderCache.getDataColumns(cpiCursor);
                                }
                                CPIDelayedPoints dp = new CPIDelayedPoints();
                                dp.point = pointRecord;
                                // dp.ref holds the current referenceBase object itself, so the
                                // delayed record uses whatever values that object holds when the
                                // passes run after the walk.
                                dp.ref = referenceBase;
                                dp.part = cpiColumns.readRecord(cpiCursor);

                                // The point is delayed when params.hiddenPtAsArtifact is set or
                                // its calcMode is not 0; otherwise it falls through to the branch
                                // below like any point without GNSS data.
                                if (params.hiddenPtAsArtifact || dp.part.calcMode != 0) {
                                    //cpi delayed point
                                    puntiCalcoloCPI.add(dp);
                                    puntoDiCalcolo = true;
                                }
                            }
                            cpiCursor.close();
                        }

                        // Points without GNSS data that come before the first base is staged are
                        // skipped, since there is no base to subtract yet.
                        if (!puntoDiCalcolo && gpsInfoExisted) {
                            String pointID = pointRecord.getName();
                            String pointNote = pointRecord.getCode();

                            //scrittura per il punto corrente
                            NumberUtils.blhToXyz(pointRecord.getBlhPosition().getDLatitude(),
                                    pointRecord.getBlhPosition().getDLongitude(),
                                    pointRecord.getBlhPosition().getDAltitude() + 0,
                                    coordN, coordE, coordU);

                            // This vector comes from the point's own stored position, with no
                            // antenna height, zero covariance and PDOP=1.
                            coordN[0] = coordN[0] - referenceBase.proiezioneGauss[0];
                            coordE[0] = coordE[0] - referenceBase.est[0];
                            coordU[0] = coordU[0] - referenceBase.quota[0];

                            double cxx = 0,cxy = 0,cxz = 0,cyy = 0,cyz = 0,czz = 0;
                            double antennaHeight = 0.0000;

                            String note = "";
                            if (pointNote.length() > 0) {
                                if (pointNote.charAt(0) >= '0' && pointNote.charAt(0) <= '9') {
                                    note = "Nota: ";
                                }
                            }

                            appendLine(Formats.format(Locale.ENGLISH,
                                    "2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
                                    pointID, coordN[0], coordE[0], coordU[0],
                                    cxx, cxy, cxz, cyy, cyz, czz,
                                    "PDOP=1", antennaHeight,
                                    note,
                                    pointNote));

                            //tengo traccia...
                            if (!codiciCalcoloCPI.contains(pointID)) {
                                codiciCalcoloCPI.add(pointID);
                            }
                        }
                    }

                    //prosegui...
                    writePendingLines();
                    gpsCoordCursor.close();

                    // The cursor advances unless this pass staged a new base for a GNSS point;
                    // that point is read again on the next pass.
                    if (!gpsInfoFound || !isDifferentBase) {
                        pointsCursor.moveToNext();
                    }
                }
                pointsCursor.close();


                //per prima cosa calcolo eventuali punti di calcolo cpi intercalati
                if (gpsInfoExisted && puntiCalcoloCPI.size() > 0) {
                    // First delayed pass. An item whose CalcPtInfo record is null gets its own
                    // record 2. A calcMode 0 item gets its two auxiliary points. An item with any
                    // other calcMode writes nothing in this pass.
                    Iterator<CPIDelayedPoints> iterator = puntiCalcoloCPI.iterator();
                    while (iterator.hasNext()) {
                        CPIDelayedPoints item = iterator.next();
                        if (item.ref == null) {
                            continue;
                        }
                        pendingCount = 0;

                        //verifichiamo che gia` non sia presente il punto
                        String pointID = item.point.getGpsId();

                        // An item goes on only without a GNSS row. An empty GPS id counts as
                        // having none; otherwise a GPSCoordinate lookup by that id must return no
                        // row.
                        boolean inserted = pointID.isEmpty()? true:false;
                        if (!inserted) {
                            String query = Formats.format(Locale.ENGLISH,
                                    "select * from GPSCoordinate where ID=%s; LIMIT 1;", sqlLiteral(pointID));
                            Cursor gpsCursor = database.query(query, null);
                            inserted = gpsCursor.moveToFirst()? false:true;
                            gpsCursor.close();
                        }

                        if (inserted) {
                            BLHCoord blhPtPe = item.point.getBlhPosition();
                            // It must then also have a stored latitude and altitude of zero, as
                            // tested here; an item with a stored position is skipped in this pass.
                            inserted = blhPtPe.getDLatitude() == 0 &&
                                    blhPtPe.getDLatitude() == 0 &&
                                    (blhPtPe.getDAltitude() + 0) == 0? true:false;
                        }

                        if (!inserted) {
                            continue;
                        }

                        // part is null only when readRecord returned null for the CalcPtInfo row.
                        // The point is then written from its own position, as in the walk.
                        if (item.part == null) {
                            String pointName = item.point.getName();
                            String pointNote = item.point.getCode();

                            //scrittura per il punto corrente
                            NumberUtils.blhToXyz(item.point.getBlhPosition().getDLatitude(), item.point.getBlhPosition().getDLongitude(),
                                    item.point.getBlhPosition().getDAltitude() + 0, coordN, coordE, coordU);

                            coordN[0] = coordN[0] - item.ref.proiezioneGauss[0];
                            coordE[0] = coordE[0] - item.ref.est[0];
                            coordU[0] = coordU[0] - item.ref.quota[0];

                            double cxx = 0,cxy = 0,cxz = 0,cyy = 0,cyz = 0,czz = 0;
                            double antennaHeight = 0.0000;

                            String note = "";
                            if (pointNote.length() > 0) {
                                if (pointNote.charAt(0) >= '0' && pointNote.charAt(0) <= '9') {
                                    note = "Nota: ";
                                }
                            }

                            appendLine(Formats.format(Locale.ENGLISH,
                                    "2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
                                    pointName, coordN[0], coordE[0], coordU[0],
                                    cxx, cxy, cxz, cyy, cyz, czz,
                                    "PDOP=1", antennaHeight,
                                    note,
                                    pointNote));

                            if (!codiciCalcoloCPI.contains(pointName)) {
                                codiciCalcoloCPI.add(pointName);
                            }
                        }

                        else if (item.part.calcMode == 0) {
                            //stampo il punto di calcolo vero e proprio...
                            if (!codiciCalcoloCPI.contains(item.part.paramS1)) {
                                // The first auxiliary point is named paramS1. Its values F2, F1
                                // and F3 go to xyhToBlh in that order; the result goes through
                                // blhToXyz and is made relative to the item's base.
                                String pointName = item.part.paramS1;
                                KeyValueStore temp = new KeyValueStore();

                                CoordSystemManager csManager = CoordSystemManager.getInstance();
                                BLHCoord pe = csManager.xyhToBlh(item.part.paramF2, item.part.paramF1,
                                                                    item.part.paramF3, temp);

                                //scrittura per il punto corrente
                                NumberUtils.blhToXyz (pe.getDLatitude(), pe.getDLongitude(),
                                        pe.getDAltitude() + 0, coordN, coordE, coordU);

                                coordN[0] = coordN[0] - item.ref.proiezioneGauss[0];
                                coordE[0] = coordE[0] - item.ref.est[0];
                                coordU[0] = coordU[0] - item.ref.quota[0];

                                double cxx = 0,cxy = 0,cxz = 0,cyy = 0,cyz = 0,czz = 0;
                                double antennaHeight = 0.0000;

                                String note = "";
                                // The code is the fixed text Aux1, which starts with a letter, so
                                // no Nota: prefix is added.
                                String pointCode = "Aux1";
                                if (pointCode.length() > 0) {
                                    if (pointCode.charAt(0) >= '0' && pointCode.charAt(0) <= '9') {
                                        note = "Nota: ";
                                    }
                                }

                                appendLine(Formats.format(Locale.ENGLISH,
                                        "2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
                                        pointName,
                                        coordN[0], coordE[0], coordU[0],
                                        cxx, cxy, cxz, cyy, cyz, czz,
                                        "PDOP=1", antennaHeight,
                                        note,
                                        pointCode));

                                // Adding the name makes any later item that uses the same name as
                                // paramS1 or paramS2 skip this point.
                                codiciCalcoloCPI.add(pointName);
                            }

                            // The second auxiliary point, paramS2, is built the same way from F5,
                            // F4 and F6, with code Aux2.
                            if (!codiciCalcoloCPI.contains(item.part.paramS2)) {
                                String pointName = item.part.paramS2;
                                KeyValueStore temp = new KeyValueStore();

                                CoordSystemManager csManager = CoordSystemManager.getInstance();
                                BLHCoord pe = csManager.xyhToBlh(item.part.paramF5, item.part.paramF4,
                                                                    item.part.paramF6, temp);

                                //scrittura per il punto corrente
                                NumberUtils.blhToXyz (pe.getDLatitude(), pe.getDLongitude(),
                                                pe.getDAltitude() + 0,
                                                coordN, coordE, coordU);

                                coordN[0] = coordN[0] - item.ref.proiezioneGauss[0];
                                coordE[0] = coordE[0] - item.ref.est[0];
                                coordU[0] = coordU[0] - item.ref.quota[0];

                                double cxx = 0,cxy = 0,cxz = 0,cyy = 0,cyz = 0,czz = 0;
                                double antennaHeight = 0.0000;

                                String note = "";
                                String pointCode = "Aux2";
                                if (pointCode.length() > 0) {
                                    if (pointCode.charAt(0) >= '0' && pointCode.charAt(0) <= '9') {
                                        note = "Nota: ";
                                    }
                                }

                                appendLine(Formats.format(Locale.ENGLISH,
                                        "2|%s|%.5f,%.5f,%.5f|%.10f,%.10f,%.10f,%.10f,%.10f,%.10f|%s|%.4f|%s%s|",
                                        pointName,
                                        coordN[0], coordE[0], coordU[0],
                                        cxx, cxy, cxz, cyy, cyz, czz,
                                        "PDOP=1", antennaHeight,
                                        note,
                                        pointCode));

                                codiciCalcoloCPI.add(pointName);
                            }
                        }

                        //scrivo le linee del punto
                        writePendingLines();
                    }
                }



                //poi stampo la carta delle pendenze
                if (gpsInfoExisted && puntiCalcoloCPI.size() > 0) {
                    // Second delayed pass. For each calcMode 0 item that passes the same GNSS
                    // check, it writes records 4 and 5 linking the two auxiliary points and the
                    // computation point. The zero-position test of the first pass is not repeated
                    // here.
                    Iterator<CPIDelayedPoints> iterator = puntiCalcoloCPI.iterator();
                    while (iterator.hasNext()) {
                        CPIDelayedPoints item = iterator.next();
                        if (item.ref == null) {
                            continue;
                        }
                        pendingCount = 0;

                        //verifichiamo che gia` non sia presente il punto
                        String pointID = item.point.getGpsId();

                        boolean inserted = pointID.isEmpty()? true:false;
                        if (!inserted) {
                            String query = Formats.format(Locale.ENGLISH,
                                    "select * from GPSCoordinate where ID=%s; LIMIT 1;", sqlLiteral(pointID));
                            Cursor gpsCursor = database.query(query, null);
                            inserted = gpsCursor.moveToFirst()? false:true;
                            gpsCursor.close();
                        }
                        if (!inserted) {
                            continue;
                        }
                        if (item.part == null) {
                            continue;
                        }

                        if (item.part.calcMode == 0) {
                            //stampo l'indice della carta delle pendenze...
                            String prima = item.part.paramS1; String dopo = item.part.paramS2;

                            // Records come in two pairs. First a record 4 from paramS1 to paramS2
                            // with the fixed value -30.000 and *V*, then a record 5 for the point
                            // with paramF7. Then the reverse record 4 with +30.000, and a record 5
                            // with paramF8, all to five decimals.
                            appendLine(Formats.format(Locale.ENGLISH,
                                    "4|%s|%s|%.5f|%s|", prima, dopo, -30.000, "*V*"));
                            pointID = item.point.getName();
                            appendLine(Formats.format(Locale.ENGLISH,
                                    "5|%s|%.5f|%.5f|%s|", pointID, item.part.paramF7, 0.000,
                                    "*V*"));
                            appendLine(Formats.format(Locale.ENGLISH,
                                    "4|%s|%s|%.5f|%s|", dopo, prima, +30.000, "*V*"));
                            pointID = item.point.getName();
                            appendLine(Formats.format(Locale.ENGLISH,
                                    "5|%s|%.5f|%.5f|%s|", pointID, item.part.paramF8, 0.000,
                                    "*V*"));
                        }

                        //scrivo le linee della carta delle pendenze
                        writePendingLines();
                    }
                }

            }

            //chiudo il file
            writer.flush();
            // Each layer is flushed, then the three are closed starting from the buffer.
            streamWriter.flush();
            fileStream.flush();
            writer.close();
            streamWriter.close();
            fileStream.close();

            // After closing, the file's absolute path is passed to AppHelper.setFileIndexed with
            // false.
            AppHelper.setFileIndexed (outputFile.getAbsolutePath(), false);
        } catch (SQLException e1) {
            // SQL failures from any query in the walk or the delayed passes become
            // perInternalError without a stack trace.
            return ExportResult.perInternalError;
        } catch (IOException e) {
            e.printStackTrace();
            // I/O errors after the file is opened map to perInternalError, while perIOError covers
            // failures before writing begins.
            return ExportResult.perInternalError;
        }

        return ExportResult.perOk;
    }
}

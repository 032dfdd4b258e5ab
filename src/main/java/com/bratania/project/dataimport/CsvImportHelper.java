/*
 * Reads point rows from a CSV file into memory. loadCsv gives the context's CsvReader a row
 * listener, shows a modal progress dialog and runs the load. For each row, the listener fills an
 * ImportedPoint from fixed column numbers chosen by the parser type, as either plane or geographic
 * coordinates. It appends the point to the context's list when enough coordinates were found. The
 * parser types are indices registered by name in CsvInputRegistry when this class is initialised.
 */
package com.bratania.project.dataimport;

import android.app.Activity;
import android.app.Dialog;

import com.bratania.base.AngleConverter;
import com.bratania.cube.v4.R;
import com.bratania.format.Coord3;
import com.bratania.format.Vector3;
import com.bratania.importExport.csv.CsvReader;
import com.bratania.importExport.csv.CsvReader.CsvCell;
import com.bratania.importExport.csv.CsvReader.LoadResult;
import com.bratania.importExport.csv.CsvReader.RowListener;
import com.bratania.project.GeodeticConverter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

public final class CsvImportHelper {

    /**
     * The registry returns the existing position for a name it already holds, ignoring case, so
     * each index stays fixed for the life of the process and other code can look it up by the same
     * name.
     */
    public final static int gridEnzcdIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:GRID_ENZCD");
    public final static int gridNezcdIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:GRID_NEZCD");
    public final static int geogDegBlhcdIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:GEOG_deg_BLHCD");
    public final static int geogDmsBlhcdIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:GEOG_dms_BLHCD");
    public final static int geogXyzcdIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:GEOG_XYZCD");
    public final static int customIndex = CsvInputRegistry.getInstance().getOrAddIndex("CSVIN:CUSTOM");

    /**
     * One parsed row; NaN in a numeric field means the value was absent, which is what the
     * has-checks test.
     */
    public static final class ImportedPoint {
        public String name;
        public String code;

        public double x;
        public double y;
        public double z;

        public double latitude;
        public double longitude;
        public double height;

        public ImportedPoint() {
            clear();
        }

        public void clear() {
            name = null;
            code = null;
            x = Double.NaN;
            y = Double.NaN;
            z = Double.NaN;
            latitude = Double.NaN;
            longitude = Double.NaN;
            height = Double.NaN;
        }

        /**
         * Only x and y are required; a NaN z still counts as having plane coordinates, and
         * likewise height is optional for hasGeoCoords.
         */
        public final boolean hasPlaneCoords() {
            return !Double.isNaN(x) && !Double.isNaN(y);
        }

        public final boolean hasGeoCoords() {
            return !Double.isNaN(latitude) && !Double.isNaN(longitude);
        }

        /**
         * Fills latitude, longitude and height from the Coord3 that
         * GeodeticConverter.cartesianToGeodetic returns. If anything throws, the stack trace is
         * printed and false is returned. The three fields then keep their old values, since they
         * are assigned only after the call returns.
         */
        public boolean convertFromXyz(double x, double y, double h) {
            try {
                final Vector3 xyzInGeod = new Vector3(x, y, h);
                final Coord3 blh = GeodeticConverter.cartesianToGeodetic(xyzInGeod, false);
                this.latitude = blh.x;
                this.longitude = blh.y;
                this.height = blh.z;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }
    }

    /**
     * Carries what one import needs and collects its result. loadCsv hands this same object to the
     * reader as userData[0], and the listener appends accepted points to points.
     */
    public static final class ImportContext {
        public Activity activity;
        public CsvReader importer;
        public String filePath;
        public int parserType;
        public int sourceType;
        public LinkedList<ImportedPoint> points = new LinkedList<>();
    }

    /**
     * parserType inside the callback is the RowListener's own field, built from
     * context.parserType, and it selects which column numbers are read.
     */
    private static RowListener createLoadListener(final ImportContext context) {
        return new RowListener(context.parserType) {
            @Override
            public boolean onRow(int rowIndex, int rowCount, ArrayList<CsvCell> cells, Object[] userData) {
                final ImportedPoint point = new ImportedPoint();
                boolean succeeded = false;

                // Both grid types share these columns: 1 is the name, 2 is the code, and 10 to 12
                // are x, y and z. Empty cells are skipped, so those fields stay NaN.
                if (parserType == gridEnzcdIndex || parserType == gridNezcdIndex) {
                    for (CsvCell cell : cells) {
                        switch (cell.columnIndex) {
                            case 1: { // name
                                point.name = cell.getString();
                                break;
                            }
                            case 2: { // code
                                point.code = cell.getString();
                                break;
                            }
                            case 10: {
                                if (!cell.isNull) {
                                    point.x = cell.getFloat();
                                }
                                break;
                            }
                            case 11: {
                                if (!cell.isNull) {
                                    point.y = cell.getFloat();
                                }
                                break;
                            }
                            case 12: {
                                if (!cell.isNull) {
                                    point.z = cell.getFloat();
                                }
                                break;
                            }
                        }
                    }

                    // A row lacking x or y is dropped, yet the method still returns true for it.
                    if (point.hasPlaneCoords()) {
                        succeeded = true;
                    }
                } else if (parserType == geogDegBlhcdIndex || parserType == geogDmsBlhcdIndex ||
                        parserType == geogXyzcdIndex) {
                    // Values from columns 30 to 32 are held here and used only when all three are
                    // present.
                    double x = Double.NaN;
                    double y = Double.NaN;
                    double h = Double.NaN;

                    for (CsvCell cell : cells) {
                        switch (cell.columnIndex) {
                            case 1: { // name
                                point.name = cell.getString();
                                break;
                            }
                            case 2: { // code
                                point.code = cell.getString();
                                break;
                            }
                            case 20: {
                                if (!cell.isNull) {
                                    // The DMS type prints the number with ten decimals in an
                                    // English locale, so the decimal separator is a dot whatever
                                    // the device locale. That text is then parsed in the packed
                                    // DMS format; for example, 30.5 becomes "30.5000000000" before
                                    // parsing.
                                    if (parserType == geogDmsBlhcdIndex) {
                                        double value = cell.getFloat();
                                        point.latitude = AngleConverter.parse(String.format(Locale.ENGLISH, "%.10f", value), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode());
                                    } else {
                                        // Degrees or XYZCD
                                        point.latitude = cell.getFloat();
                                    }
                                }
                                break;
                            }
                            case 21: {
                                if (!cell.isNull) {
                                    if (parserType == geogDmsBlhcdIndex) {
                                        double value = cell.getFloat();
                                        point.longitude = AngleConverter.parse(String.format(Locale.ENGLISH, "%.10f", value), AngleConverter.AngleFormat.FORMAT_ANGLE_DU_DECIMAL_DMS.getCode());
                                    } else {
                                        // Degrees or XYZCD
                                        point.longitude = cell.getFloat();
                                    }
                                }
                                break;
                            }
                            case 22: {
                                if (!cell.isNull) {
                                    point.height = cell.getFloat();
                                }
                                break;
                            }
                            case 30: {
                                if (!cell.isNull) {
                                    x = cell.getFloat();
                                }
                                break;
                            }
                            case 31: {
                                if (!cell.isNull) {
                                    y = cell.getFloat();
                                }
                                break;
                            }
                            case 32: {
                                if (!cell.isNull) {
                                    h = cell.getFloat();
                                }
                                break;
                            }
                        }
                    }

                    // With all three present, the conversion overwrites any latitude, longitude
                    // and height read from columns 20 to 22. If the conversion fails, the column
                    // values stay.
                    if (!(Double.isNaN(x) || Double.isNaN(y) || Double.isNaN(h))) {
                        point.convertFromXyz(x, y, h);
                    }

                    if (point.hasGeoCoords()) {
                        succeeded = true;
                    }
                } else {
                    // An unregistered parser type gets false, whereas every row of a known type
                    // gets true, whether accepted or not.
                    return false;
                }

                if (succeeded) {
                    // Takes the context from userData rather than the captured one; in loadCsv
                    // they are the same object.
                    final ImportContext context = (ImportContext) userData[0];
                    context.points.add(point);
                }

                return true;
            }
        };
    }

    /**
     * Runs the whole load on the calling thread and returns the reader's result.
     */
    public static LoadResult loadCsv(final ImportContext context) {
        final RowListener listener = createLoadListener(context);
        context.importer.setSkipRows(context.sourceType);

        LoadResult result = LoadResult.loadCSVAborted;
        Dialog dialog = null;

        try {
            // The dialog ignores touches outside it and stays up until load returns.
            dialog = new Dialog(context.activity, R.style.new_circle_progress);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.layout_loadingdata);
            dialog.show();

            Object[] userData = new Object[]{
                    context
            };
            result = context.importer.load(context.filePath, listener, userData);
        } finally {
            // Runs even when load throws; the exception then propagates and no result is returned.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        return result;
    }
}

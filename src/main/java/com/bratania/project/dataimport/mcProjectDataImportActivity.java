/*
 * Imports survey points into the current project from a file the user picks, in one of several CSV
 * layouts, a PREGEO file or a NETCAD file. The user chooses a format on one spinner and, for CSV,
 * a field separator on another. A file selector opens at the project's input directory, and up to
 * 100 lines of the chosen file appear as a read-only preview. On OK the file is checked, and the
 * format's registry name picks the reader: CSV and NETCAD rows become SurveyPoint objects added
 * through SurveyPointManager, while each PREGEO point is handed with a GNSS row and optional
 * covariance to the table helpers on the project database and then added to the manager's list.
 * The chosen format and separator are static, so they survive recreation of the screen within the
 * process.
 */
package com.bratania.project.dataimport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.cube.config.CorrectParameter;
import com.bratania.cube.config.FileUtils;
import com.bratania.cube.v4.R;
import com.bratania.device.config.MeasureType;
import com.bratania.device.config.SurveyParams;
import com.bratania.format.Coord3;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.SqlDatabase;
import com.bratania.importExport.Pregeo.ActivityLink;
import com.bratania.importExport.Pregeo.PointList;
import com.bratania.importExport.Pregeo.PregeoReader;
import com.bratania.importExport.csv.CsvReader;
import com.bratania.importExport.text.ImportSettings;
import com.bratania.importExport.text.TextImporter;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.GeodeticConverter;
import com.bratania.project.ProjectManager;
import com.bratania.project.SystemType;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.project.data.SurveyPoint;
import com.bratania.project.data.SurveyPointManager;
import com.bratania.project.data.database.CovarianceTable;
import com.bratania.project.data.database.GpsCoordinateTable;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.PointRecord;
import com.bratania.survey.record.SurveyPointState;
import com.bratania.survey.record.SurveyRecordRow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Also serves as the item listener of the format spinner, so onItemSelect receives its selections.
 */
public class mcProjectDataImportActivity extends GeoBaseActivity implements GeoDropDownSpinner.ItemSelectListener {

    @BindView(R.id.btn_back)
    Button mBtnBack;
    @BindView(R.id.button_cancel)
    Button mBtnCancel;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.button_ok)
    Button mBtnOk2;
    @BindView(R.id.btn_Open)
    Button mBtnOpen;
    @BindView(R.id.editTextPreview)
    EditText mEditPreview;
    @BindView(R.id.spinner_FileFormat)
    GeoDropDownSpinner mSpinnerFormat;
    @BindView(R.id.spinner_FieldSep)
    GeoDropDownSpinner mSepSpinner;

    /**
     * Path of the file chosen in the selector; empty means nothing is chosen. It is cleared
     * whenever the format changes, so a file picked for one format is not kept after a switch.
     */
    private String filePath = "";

    /**
     * Registry ids for the two non-CSV formats, fetched or created once when the class loads under
     * their registry keys; importSelectedFile maps the selected id back to its key with getName to
     * choose the reader.
     */
    public static final int pregeoFormatId = CsvInputRegistry.getInstance().getOrAddIndex("DATIN:PREGEO");
    public static final int netcadFormatId = CsvInputRegistry.getInstance().getOrAddIndex("NCNIN:NETCAD");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_project_data_import);

        ButterKnife.bind(this);
        setupSpinners();
    }

    private void setupSpinners() {
        // Each spinner entry carries a format id as its item id: the CSV ids come from
        // CsvImportHelper and the NETCAD id from the registry.
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_csv_gridpts_1_desc), CsvImportHelper.gridEnzcdIndex);
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_csv_gridpts_2_desc), CsvImportHelper.gridNezcdIndex);
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_csv_geogpts_1_desc), CsvImportHelper.geogDegBlhcdIndex);
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_csv_geogpts_3_desc), CsvImportHelper.geogDmsBlhcdIndex);
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_csv_geogpts_2_desc), CsvImportHelper.geogXyzcdIndex);
        mSpinnerFormat.addItem(getString(R.string.dataimport_fmt_ncn_netcad_desc), netcadFormatId);
        // Restores the static selection, so the format last used in this process is shown again.
        mSpinnerFormat.selectById(selectedFormat);
        mSpinnerFormat.setItemSelectListener(this);

        // Separator ids 0 to 3 match the cases in buildCsvFormat; for example, id 3 gives a tab
        // character.
        mSepSpinner.addItem(",", 0);
        mSepSpinner.addItem(";", 1);
        mSepSpinner.addItem("|", 2);
        mSepSpinner.addItem("(tab)", 3);
        mSepSpinner.selectById(fieldSepIndex);

        // make read-only
        mEditPreview.setKeyListener(null);
    }

    /**
     * Static so they outlive the activity: selectedFormat is set by the format handlers, and
     * fieldSepIndex is set only when buildCsvFormat reads the separator spinner at import time.
     */
    static int selectedFormat = CsvImportHelper.gridEnzcdIndex;
    static int fieldSepIndex = 0;

    // Time in milliseconds of the last uid given to an imported PREGEO point.
    private static long lastPregeoUidTime = 0;

    @OnClick
    void OnBtnBackClicked() {
        finish();
    }

    @OnClick
    void OnBtnOkClicked() {
        importSelectedFile();
    }

    @OnClick
    void OnSpinnerFormatClicked() {
        // Switching to a different format drops the chosen path, its label and the preview.
        int newId = this.mSpinnerFormat.getSelectedId();
        if (newId != selectedFormat) {
            selectedFormat = newId;
            filePath = "";
            this.setTextViewText(R.id.textView_FilePath, "");
            this.mEditPreview.setText("");
        }
        // Only formats whose registry name starts with CSVIN: show the separator options; all
        // others hide them.
        String s = CsvInputRegistry.getInstance().getName(mSpinnerFormat.getSelectedId());

        View csvOptions = this.findViewById(R.id.layout_csv_options);
        if (csvOptions != null)
            csvOptions.setVisibility(s.startsWith("CSVIN:") ? View.VISIBLE : View.GONE);
    }

    @OnClick
    void OnBtnOpenClicked() {
        openFileSelector();
    }

    @Override
    public void onItemSelect(final View picker, final String item, final int itemIndex) {
        int id = picker.getId();
        // file format changed: reset the selected file
        if (id == R.id.spinner_FileFormat) {
            if (itemIndex != selectedFormat) {
                selectedFormat = itemIndex;
                filePath = "";

                setTextViewText(R.id.textView_FilePath, "");
                this.mEditPreview.setText("");
            }

            // Same visibility rule as OnSpinnerFormatClicked: separator options show only for
            // CSVIN: formats.
            String s = CsvInputRegistry.getInstance().getName(itemIndex);

            View csvOptions = this.findViewById(R.id.layout_csv_options);
            if (csvOptions != null)
                csvOptions.setVisibility(s.startsWith("CSVIN:") ? View.VISIBLE : View.GONE);
        }

    }


    // Activity launch request codes
    protected final int CONTENT_PICK_REQUEST = 1;

    private void openFileSelector() {
        // Each known format maps to a mask resource; a format with no match falls back to *.*
        // below.
        String fmask = "";
        if (selectedFormat == CsvImportHelper.gridEnzcdIndex)
            fmask = getString(R.string.dataimport_fmt_csv_gridpts_1_mask);
        else if (selectedFormat == CsvImportHelper.gridNezcdIndex)
            fmask = getString(R.string.dataimport_fmt_csv_gridpts_2_mask);
        else if (selectedFormat == CsvImportHelper.geogDegBlhcdIndex)
            fmask = getString(R.string.dataimport_fmt_csv_geogpts_1_mask);
        else if (selectedFormat == CsvImportHelper.geogXyzcdIndex)
            fmask = getString(R.string.dataimport_fmt_csv_geogpts_2_mask);
        else if (selectedFormat == CsvImportHelper.geogDmsBlhcdIndex)
            fmask = getString(R.string.dataimport_fmt_csv_geogpts_3_mask);
        else if (selectedFormat == mcProjectDataImportActivity.pregeoFormatId)
            fmask = getString(R.string.dataimport_fmt_dat_pregeo_mask);
        else if (selectedFormat == mcProjectDataImportActivity.netcadFormatId)
            fmask = getString(R.string.dataimport_fmt_ncn_netcad_mask);

        if (fmask.isEmpty()) fmask = "*.*";

        // A mask can list several patterns separated by semicolons; for example, a mask
        // "*.csv;*.txt" gives the selector two entries.
        String[] extensions = fmask.split(";");

        List<String> fmask_list = new ArrayList<>();
        for (String ext : extensions)
            fmask_list.add(ext);

        Intent fsIntent = new Intent(this, FileSelectActivity.class);
        // The selector starts at the project's input directory and is told to report success as
        // RESULT_OK, which onActivityResult checks.
        fsIntent.putExtra("RootPath", ProjectManager.getInstance().getInputDir());
        fsIntent.putStringArrayListExtra("FileFormatList", (ArrayList) fmask_list);

        // result code the file selector reports on success
        fsIntent.putExtra("ResultCodeOK", Activity.RESULT_OK);
        startActivityForResult(fsIntent, CONTENT_PICK_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and missing data are ignored, so any earlier selection stays in place.
        if ((data == null) || (resultCode != Activity.RESULT_OK)) {
            return;
        }

        switch (requestCode) {
            case CONTENT_PICK_REQUEST:
                // The selector returns the chosen path under the same RootPath key that passed in
                // the start directory; a missing or empty value also leaves the current selection
                // unchanged.
                String sel_item = data.getStringExtra("RootPath");
                if ((sel_item == null) || sel_item.isEmpty()) return;

                filePath = sel_item;
                setTextViewText(R.id.textView_FilePath, filePath);

                loadPreview();
        }
    }

    private String readPreviewText(String pathName, int numLines) {

        File file = new File(pathName);
        // A missing file gives an empty preview instead of an error.
        if (!file.exists()) return "";
        // Reads at most numLines lines, joined with newlines.
        String result = FileUtils.readLines(pathName, "\n", numLines);

        return result;
    }

    private void loadPreview() {
        TextView txtLabel = (TextView) findViewById(R.id.editTextPreview);
        try {
            File f = new File(filePath);
            // The preview is capped at 100 lines; any exception leaves it blank and only logs the
            // stack trace.
            txtLabel.setText(readPreviewText(filePath, 100));
        } catch (Exception e1) {
            txtLabel.setText("");
            e1.printStackTrace();
        }
    }

    private CsvReader buildCsvFormat() {
        // Comma is used when the options layout is absent, and in that case fieldSepIndex is not
        // updated.
        int fieldSeparator = ','; // default
        View csvOptions = this.findViewById(R.id.layout_csv_options);
        if (csvOptions != null) {
            GeoDropDownSpinner sepSpinner = (GeoDropDownSpinner) csvOptions.findViewById(R.id.spinner_FieldSep);
            // Stores the choice statically so the separator spinner reopens on it.
            fieldSepIndex = sepSpinner.getSelectedId();

            switch (fieldSepIndex) {
                case 0:
                    fieldSeparator = ',';
                    break;
                case 1:
                    fieldSeparator = ';';
                    break;
                case 2:
                    fieldSeparator = '|';
                    break;
                case 3:
                    fieldSeparator = '\t';
                    break;
            }
        }

        CsvReader csv = new CsvReader();
        csv.setSeparator((char) fieldSeparator);

        // Every layout reads five fields: a text field first and last, with three numbers between
        // them. The two grid layouts differ only in the order of the first two numbers: with
        // gridEnzcd the second and third fields go to column ids 10 then 11, and with gridNezcd to
        // 11 then 10.
        if ((selectedFormat == CsvImportHelper.gridEnzcdIndex) || (selectedFormat == CsvImportHelper.gridNezcdIndex)) {
            csv.addColumn(CsvReader.ColumnType.dtString, 1);

            if (selectedFormat == CsvImportHelper.gridEnzcdIndex) {
                csv.addColumn(CsvReader.ColumnType.dtFloat, 10);
                csv.addColumn(CsvReader.ColumnType.dtFloat, 11);
            } else {
                csv.addColumn(CsvReader.ColumnType.dtFloat, 11);
                csv.addColumn(CsvReader.ColumnType.dtFloat, 10);
            }
            csv.addColumn(CsvReader.ColumnType.dtFloat, 12);
            csv.addColumn(CsvReader.ColumnType.dtString, 2);
        } else if ((selectedFormat == CsvImportHelper.geogDegBlhcdIndex) || (selectedFormat == CsvImportHelper.geogDmsBlhcdIndex)) {
            csv.addColumn(CsvReader.ColumnType.dtString, 1);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 20);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 21);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 22);
            csv.addColumn(CsvReader.ColumnType.dtString, 2);
        } else if (selectedFormat == CsvImportHelper.geogXyzcdIndex) {
            csv.addColumn(CsvReader.ColumnType.dtString, 1);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 30);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 31);
            csv.addColumn(CsvReader.ColumnType.dtFloat, 32);
            csv.addColumn(CsvReader.ColumnType.dtString, 2);
        } else {
            // Any other format yields null, which importCsvFile reports as an unknown format id.
            return null; // internal error
        }

        return csv;
    }

    private void importSelectedFile() {
        // Checks run in order: no selection, then a missing file, then a directory or unreadable
        // file. Each failure shows its own toast and keeps the screen open.
        if (filePath.isEmpty()) {
            this.showToastById(R.string.dataimport_err_nofileselected, false);
            return;
        }
        File f = new File(filePath);
        if (!f.exists()) {
            this.showToastById(R.string.dataimport_err_filenotfound, false);
            return;
        }
        if (f.isDirectory() || !f.canRead()) {
            this.showToastById(R.string.dataimport_err_fileaccessdenied, false);
            return;
        }

        // The format's registry name picks the importer: any CSVIN: name goes to the CSV reader,
        // and the two exact keys go to the PREGEO and NETCAD readers.
        String fk = CsvInputRegistry.getInstance().getName(selectedFormat);
        if (fk.startsWith("CSVIN:"))
            importCsvFile();
        else if (fk.equals("DATIN:PREGEO"))
            importPregeoFile();
        else if (fk.equals("NCNIN:NETCAD"))
            importNcnFile();
        else {
            showToast("Internal error: unhandled file format.", true);
            return;
        }
        // Reached after any of the three importers returns, including one that showed an error
        // toast and returned early; only an unhandled format keeps the screen open.
        this.finish();
    }

    private void importCsvFile() {
        CsvReader im = buildCsvFormat();
        if (im == null) {
            showToast("Internal error: unknown file format id", true);
            return;
        }
        if (im.getColumnCount() == 0) {
            showToast("Internal error: field count is zero", true);
            return;
        }

        // The context carries the file, format id and configured reader into
        // CsvImportHelper.loadCsv, which leaves the parsed rows in context.points.
        CsvImportHelper.ImportContext context = new CsvImportHelper.ImportContext();
        context.activity = this;
        context.filePath = filePath;
        context.parserType = selectedFormat;
        context.sourceType = 0;
        context.importer = im;

        CsvReader.LoadResult loadResult = CsvImportHelper.loadCsv(context);
        // Any result other than loadCSVOk is shown as a message, and no points are added.
        if (loadResult != CsvReader.LoadResult.loadCSVOk) {
            String errorMsg = csvErrorMessage(loadResult);
            this.showToastWithGravityAndFlags(errorMsg, 0, true, false);
            return;
        }

        // The count is the size of the parsed list and is shown before the points are added.
        String ms = this.getString(R.string.toast_npoints_imported, context.points.size());
        this.showToastWithGravityAndFlags(ms, 0, true, false);

        addImportedPoints(context.parserType, context.points);
    }

    /**
     * Turns parsed rows into SurveyPoint objects and adds each through
     * SurveyPointManager.addPoint. Grid layouts and NETCAD take x, y and z as easting, northing
     * and elevation; geographic layouts take latitude, longitude and height and derive the grid
     * values from them.
     */
    private void addImportedPoints(int importType, LinkedList<CsvImportHelper.ImportedPoint> allPoints) {
        // Advances only after a point is added and names rows that have no name; for example, an
        // unnamed third row becomes CSVPt3.
        int pointIndex = 1;

        // One store is reused for every conversion and cleared at the top of each pass, so no
        // values carry over from one point to the next.
        KeyValueStore argStore = new KeyValueStore();

        for (CsvImportHelper.ImportedPoint p : allPoints) {
            argStore.clear();

            if ((p.name == null) || p.name.isEmpty()) {
                p.name = Formats.format(Locale.ENGLISH, "CSVPt%d", pointIndex);
            }

            boolean coordsOk;
            SurveyPoint pt = new SurveyPoint();
            // Every imported point starts with point type 3, no delete mark, entity id 0 and all
            // distances zero.
            pt.setPointType(3);
            pt.setDeleteSign(0);
            pt.setEntityId(0);

            {
                pt.setMileage(0);
                pt.setDistance(0);
                pt.setTotalXyhDistance(0);
                pt.setLastXyhDistance(0);
                pt.setTotalSpaceDistance(0);
                pt.setLastSpaceDistance(0);
                pt.setNetConvertType(0);

                if ((importType == CsvImportHelper.gridEnzcdIndex) || (importType == CsvImportHelper.gridNezcdIndex) ||
                        (importType == netcadFormatId)) {
                    // grid system
                    pt.setCoordinateType(0);
                    pt.setEasting(p.x);
                    pt.setNorthing(p.y);
                    pt.setElevation(p.z);

                    coordsOk = true;
                } else if ((importType == CsvImportHelper.geogDegBlhcdIndex) || (importType == CsvImportHelper.geogDmsBlhcdIndex) ||
                        (importType == CsvImportHelper.geogXyzcdIndex)) {

                    // geographic system
                    pt.setCoordinateType(1);
                    pt.setLatitude(p.latitude);
                    pt.setLongitude(p.longitude);
                    pt.setAltitude(p.height);

                    // update grid
                    xyhCoord ipt = CoordSystemManager.getInstance().blhToXyh(p.latitude, p.longitude, p.height, argStore);
                    pt.setNorthing(ipt.getDx());
                    pt.setEasting(ipt.getDy());
                    pt.setElevation(ipt.getDh());

                    coordsOk = true;
                } else {
                    coordsOk = false; // unknown coordinates type
                }
            }

            // An unknown import type ends the whole loop; points already added remain in the
            // manager.
            if (!coordsOk) break;

            pt.setGpsId("");
            pt.setName(p.name);
            pt.setCode(p.code);
            pt.setHostImei("");

            SurveyPointManager.getInstance().addPoint(pt);
            ++pointIndex;
        } // for over points
    }

    private String csvErrorMessage(CsvReader.LoadResult lr) {
        String ms;
        switch (lr) {
            case loadCSVAborted:
                ms = getString(R.string.dataimport_err_aborted);
                break;
            case loadCSVIOError:
                ms = getString(R.string.dataimport_err_ioerror);
                break;
            case loadCSVDataError:
                ms = getString(R.string.dataimport_err_dataerror);
                break;
            default:
                ms = "Internal error";
        }
        return ms;
    }

    private void importPregeoFile() {
        ActivityLink context = new ActivityLink();
        context.activity = this;
        context.url = filePath;

        PregeoReader pregeo = new PregeoReader(context);
        PregeoReader.ParseResult pr = pregeo.parse();
        if (pr != PregeoReader.ParseResult.pirOk) {
            this.showToast(pregeoErrorMessage(pr), false);
            return;
        }

        addPregeoPoints(context, pregeo);
    }

    private void importNcnFile() {
        ImportSettings settings = new ImportSettings();
        settings.activity = this;
        settings.filePath = filePath;

        TextImporter ncn = new TextImporter(settings);
        TextImporter.ImportResult ir = ncn.load();
        if (ir != TextImporter.ImportResult.irOk) {
            this.showToast(ncnErrorMessage(ir), false);
            return;
        }

        LinkedList<CsvImportHelper.ImportedPoint> points = ncn.getRecords();
        addImportedPoints(netcadFormatId, points);
        String ms = this.getString(R.string.toast_npoints_imported, points.size());
        this.showToastWithGravityAndFlags(ms, 0, true, false);
    }

    /**
     * Builds a SurveyPoint for each PREGEO point and stores the point through saveRecord together
     * with its parent.
     */
    private void addPregeoPoints(ActivityLink ln, PregeoReader pregeo) {
        PointList points = pregeo.getPoints();
        final List<Object> clist = new ArrayList<>(4);

        int pindex = 1;

        KeyValueStore argStore = new KeyValueStore();

        for (PointList.Point2 p : points) {
            argStore.clear();

            // A point with no code gets DATPt plus the index, for example DATPt1. The index
            // advances only for points that reach saveRecord, because points without coordinates
            // are skipped below.
            if ((p.code == null) || p.code.isEmpty()) {
                p.code = Formats.format(Locale.ENGLISH, "DATPt%d", pindex);
            }
            // make the point name unique
            String ptName = SurveyPointManager.getInstance().makeUniqueName(p.code);
            // When the manager returns a different name, compared ignoring case, the list is asked
            // to replace the old code with it.
            if (!ptName.equalsIgnoreCase(p.code))
                points.replaceCode(p.code, ptName);

            SurveyPoint pt = new SurveyPoint();
            pt.setPointType(3);
            pt.setDeleteSign(0);
            pt.setEntityId(0);

            pt.setMileage(0);
            pt.setDistance(0);
            pt.setTotalXyhDistance(0);
            pt.setLastXyhDistance(0);
            pt.setTotalSpaceDistance(0);
            pt.setLastSpaceDistance(0);
            pt.setNetConvertType(0);

            // localCoord is checked first: it is converted by cartesianToGeodetic, p.height is
            // subtracted from the height, and the result is projected to grid. With only
            // globalCoord, x is easting and y is northing, and the geographic values are converted
            // from them. A point with neither coordinate is skipped.
            if (p.localCoord != null) {
                pt.setCoordinateType(1);
                Coord3 c = GeodeticConverter.cartesianToGeodetic(p.localCoord, false);
                pt.setLatitude(c.x);
                pt.setLongitude(c.y);
                pt.setAltitude(c.z - p.height);

                // update grid
                xyhCoord ipt = CoordSystemManager.getInstance().blhToXyh(pt.getLatitude(), pt.getLongitude(), pt.getAltitude(), argStore);
                pt.setNorthing(ipt.getDx());
                pt.setEasting(ipt.getDy());
                pt.setElevation(ipt.getDh());
            } else if (p.globalCoord != null) {
                pt.setCoordinateType(0);
                pt.setEasting(p.globalCoord.x);
                pt.setNorthing(p.globalCoord.y);
                pt.setElevation(p.globalCoord.z);
                // update geodetic
                BLHCoord c = CoordSystemManager.getInstance().xyhToBlh(pt.getNorthing(), pt.getEasting(), pt.getElevation(), argStore);
                pt.setLatitude(c.getDLatitude());
                pt.setLongitude(c.getDLongitude());
                pt.setAltitude(c.getDAltitude());
            } else
                continue;

            pt.setGpsId("");
            pt.setName(p.code);
            // Merges description and remark: if one is empty the other is used, matching texts
            // (ignoring case) keep the description, and otherwise both are joined with a slash,
            // for example TREE and old give TREE/old.
            if (p.description.isEmpty())
                pt.setCode(p.remark);
            else if (p.remark.isEmpty())
                pt.setCode(p.description);
            else if (p.description.equalsIgnoreCase(p.remark))
                pt.setCode(p.description);
            else
                pt.setCode(p.description + "/" + p.remark);

            pt.setHostImei("");

            if (p.parent != null) {
                clist.indexOf(p.parent);
            }
            // store the point in the database
            saveRecord(p.parent, p);
            ++pindex;

        } // for over points
    }

    /**
     * Maps the parser's empty-file and invalid-format results to messages; any other result reads
     * as an internal error.
     */
    private String pregeoErrorMessage(PregeoReader.ParseResult lr) {
        String ms;
        switch (lr) {
            case pirFileIsEmpty:
                ms = getString(R.string.dataimport_err_fileisempty);
                break;
            case pirInvalidFileFormat:
                ms = getString(R.string.dataimport_err_invalidfileformat);
                break;
            default:
                ms = "Internal error";
        }
        return ms;
    }

    /**
     * Only the empty-file result has its own message; every other result reads as an internal
     * error.
     */
    private String ncnErrorMessage(TextImporter.ImportResult lr) {
        String ms;
        switch (lr) {
            case irFileIsEmpty:
                ms = getString(R.string.dataimport_err_fileisempty);
                break;
            default:
                ms = "Internal error";
        }
        return ms;
    }

    /**
     * Builds a point record and a GNSS row for one PREGEO point and passes them, with any
     * covariance, to the table helpers on the project database. It then adds a matching
     * SurveyPoint to the manager's list.
     */
    private void saveRecord(PointList.Point2 parent, PointList.Point2 p)
    {
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();

        PointRecord rec = new PointRecord();
        SurveyRecordRow grec = new SurveyRecordRow();
        rec.name = p.code;
        rec.deleteFlag = false;

        // The stored geodetic altitude includes p.height. From localCoord it is added to the
        // converted height; from globalCoord, whose y is passed as northing and x as easting, it
        // is added to the converted altitude.
        if (p.localCoord != null) {
        Coord3 c = GeodeticConverter.cartesianToGeodetic(p.localCoord, false);
        c.z += p.height;
        rec.blhPosition.setDLatitude( c.x );
        rec.blhPosition.setDLongitude( c.y );
        rec.blhPosition.setDAltitude( c.z );
        } else {
            BLHCoord b = CoordSystemManager.getInstance().xyhToBlh(p.globalCoord.y, p.globalCoord.x, p.globalCoord.z, new KeyValueStore());
            rec.blhPosition.setDLatitude( b.getDLatitude() );
            rec.blhPosition.setDLongitude( b.getDLongitude() );
            rec.blhPosition.setDAltitude( b.getDAltitude() + p.height );
        }

        // globalCoord is stored directly as grid, with y as Dx and x as Dy. Otherwise the grid
        // comes from the stored geodetic position with p.height taken off again, so the grid
        // matches the height without p.height.
        if (p.globalCoord != null) {
        rec.xyhPosition.setDx( p.globalCoord.y );
        rec.xyhPosition.setDy( p.globalCoord.x );
        rec.xyhPosition.setDh( p.globalCoord.z );
        } else {
            xyhCoord ipt = CoordSystemManager.getInstance().blhToXyh(rec.blhPosition.getDLatitude(), rec.blhPosition.getDLongitude(), rec.blhPosition.getDAltitude() - p.height, new KeyValueStore());
            rec.xyhPosition.setDx( ipt.getDx() );
            rec.xyhPosition.setDy( ipt.getDy() );
            rec.xyhPosition.setDh( ipt.getDh() );
        }

        rec.pointType = 1;
        rec.coordinateType = 1;

        // An empty remark gives the description and an empty description gives the remark.
        // Otherwise both are joined with a slash even when they match, for example TREE and TREE
        // give TREE/TREE.
        if (p.remark.isEmpty())
            rec.code = p.description;
        else if (p.description.isEmpty())
            rec.code = p.remark;
        else
            rec.code = p.description + "/" + p.remark;
        rec.codeMode = -1;

        grec.pointType = 1;
        grec.coordinateType = 1;
        grec.netConvertType = PointRecordMode.POINT_RECORD_MODE_LANDFORM.getValue();
        grec.gnssInfo.setMeasureType(MeasureType.Upright);
        // The GNSS row is marked as an upright measurement, with p.height as the antenna height.
        grec.gnssInfo.setAntennaHeight( p.height );
        grec.surveyPoint = new SurveyPointState();
        grec.hostImei = "";
        rec.hostImei = "";
        grec.correction = new CorrectParameter();
        // The uid is built from the clock, at least one second after the previous uid, as year,
        // then zero-padded month and day, an underscore, and zero-padded hour, minute and second.
        // All rows written for this point share it: the point row, the GNSS row and the
        // covariance row.
        long uidTime = Math.max(System.currentTimeMillis() / 1000 * 1000, lastPregeoUidTime + 1000);
        lastPregeoUidTime = uidTime;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(uidTime);
        // Calendar.MONTH counts from 0, hence the +1.
        rec.gpsId = Formats.format(Locale.CHINESE, "%d%02d%02d_%02d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));

        rec.netConvertType = SystemType.SYSTEM_TYPE_LOCAL.getValue();

        grec.name = rec.gpsId;

        // The point record goes first, then the GNSS row; both carry the same uid, held in
        // grec.name for the GNSS row.
        PointTable.buildInsertSql( db, rec);
        GpsCoordinateTable.insertRecord(db, grec);

        SurveyParams pcv = new SurveyParams();
        // Covariance is stored only when present; entries 0 to 4 are read, so the array needs at
        // least five values.
        if ( p.covariance != null ) {
            pcv.enabled = true;
            pcv.east = p.covariance[0];
            pcv.north = p.covariance[1];
            pcv.up = p.covariance[2];
            pcv.roll = pcv.north;
            pcv.pitch = p.covariance[3];
            pcv.yaw = p.covariance[4];
            pcv.scale = pcv.up;
            pcv.offset = pcv.yaw;
            pcv.limit = p.covariance[4];
            CovarianceTable.insertCovariance(db, rec.gpsId, pcv);
        }
        {
            SurveyPointManager pointManager = SurveyPointManager.getInstance();
            SurveyPoint pt = new SurveyPoint();
            pt.setGpsId(rec.gpsId);
            // entityId reads rec.getRowId() after the table calls above, and the other fields copy
            // the record, so the manager's point matches what was passed to the tables.
            pt.setEntityId(rec.getRowId());
            pt.setCode(rec.code);
            pt.setName(rec.name);
            pt.setLatitude(rec.blhPosition.getDLatitude());
            pt.setLongitude(rec.blhPosition.getDLongitude());
            pt.setAltitude(rec.blhPosition.getDAltitude());
            pt.setNorthing(rec.xyhPosition.getDx());
            pt.setEasting(rec.xyhPosition.getDy());
            pt.setElevation(rec.xyhPosition.getDh());
            pt.setPointType(rec.pointType);
            pt.setLastXyhDistance(rec.lastXyhDistance);
            pt.setTotalXyhDistance(rec.totalXyhDistance);
            pt.setLastSpaceDistance(rec.lastSpaceDistance);
            pt.setTotalSpaceDistance(rec.totalSpaceDistance);
            pt.setCodeMode(rec.codeMode);
            // The point goes straight into the manager's list rather than through addPoint, as the
            // CSV path does. It carries the uid as its gpsId and the record's row id as its
            // entityId.
            pointManager.getPoints().add(pt);
        }

    }

}

/*
 * Lets the user describe a delimited point file and then imports it into the project's point
 * table. The layout comes from either the fixed column orders in the file-format spinner or, for
 * the first entry, field labels picked one by one into formatItems. Whichever layout is used is
 * shown as bracketed text in formatDescrText. That text, together with the delimiter, angle format
 * and point type, is copied into formatConfig when OK is pressed, and the file selector is opened.
 * importFile later splits the displayed text again to learn the type of each column, then reads
 * every line into a SurveyPoint and inserts them all in one database transaction.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatec.coordconvert.BLHCoord;
import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.FileSelectActivity;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.v4.R;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.ProjectManager;
import com.bratania.project.data.database.PointTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class InputPointLibraryForDefineFormatActivity extends GeoBaseActivity implements View.OnClickListener {

    /**
     * Delimiter typed by the user; every change rebuilds the format preview, and its text is used
     * both to join preview labels and to split file lines.
     */
    private EditText splitorEdit = null;//分隔符
    private Spinner angleFormatSpinner = null;
    private Spinner importTypeSpinner = null;
    private Spinner fileFormatSpinner = null;
    private TextView formatDescrText = null;

    private LinearLayout importDefineLayout = null;

    /**
     * Field labels chosen in custom mode, in column order; refreshFormatDescr turns them into the
     * bracketed preview.
     */
    private ArrayList<String> formatItems = new ArrayList<String>();
    /**
     * Last label appended by either append path; an append is refused while currentItem equals it
     * ignoring case, so the same field cannot be added twice in a row.
     */
    private String previousItem = "";
    /**
     * Label of the most recently clicked field text view; empty until a field is clicked, so
     * pressing add before that does nothing because both strings are "".
     */
    private String currentItem = "";
    /**
     * The three indices stay -1 until their spinner reports a selection; updateFormatDescr matches
     * no branch for -1, so the preview is left unchanged.
     */
    private int fileFormatIndex = -1;//文件格式引索号
    private int importTypeIndex = -1;//文件类型索引号
    private int angleFormatIndex = -1;//角度格式引索号

    /**
     * Field text view currently highlighted; a second click on this same view appends its label.
     */
    private View selectedFieldView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pointlibrary_import_defined);
        // Views must be looked up before initSpinners, which attaches adapters and listeners to
        // the fields that initViews fills in.
        initViews();
        initSpinners();
    }

    //初始化视窗
    private void initViews()
    {
        //确定按钮
        Button btnOK = (Button)findViewById(R.id.btn_ok);
        if (btnOK != null)
            btnOK.setOnClickListener(this);

        //返回按钮
        Button btnBack = (Button)findViewById(R.id.btn_back);
        if (btnBack != null)
            btnBack.setOnClickListener(this);

        //添加按钮
        Button btnAdd = (Button)findViewById(R.id.btn_add);
        if (btnAdd != null)
            btnAdd.setOnClickListener(this);

        //删除按钮
        Button btnDelete = (Button)findViewById(R.id.btn_delete);
        if (btnDelete != null)
            btnDelete.setOnClickListener(this);

        //文字选择框
        TextView nameTextView = (TextView)findViewById(R.id.textView_define_name);
        // Every field label shares one listener that tells the views apart by id, so a new field
        // only needs a text view with a matching id there.
        nameTextView.setOnClickListener(fieldClickListener);
        TextView codeTextView = (TextView)findViewById(R.id.textView_define_code);
        codeTextView.setOnClickListener(fieldClickListener);
        TextView latitudeTextView = (TextView)findViewById(R.id.textView_define_latitude);
        latitudeTextView.setOnClickListener(fieldClickListener);
        TextView longitudeTextView = (TextView)findViewById(R.id.textView_define_longitude);
        longitudeTextView.setOnClickListener(fieldClickListener);
        TextView altitudeTextView = (TextView)findViewById(R.id.textView_define_altitude);
        altitudeTextView.setOnClickListener(fieldClickListener);
        TextView northTextView = (TextView)findViewById(R.id.textView_define_north);
        northTextView.setOnClickListener(fieldClickListener);
        TextView eastTextView = (TextView)findViewById(R.id.textView_define_east);
        eastTextView.setOnClickListener(fieldClickListener);
        TextView heightTextView = (TextView)findViewById(R.id.textView_define_height);
        heightTextView.setOnClickListener(fieldClickListener);

        //获取隔符
        splitorEdit = (EditText)findViewById(R.id.edit_splitor);
        //获取角度格式选择Spinner
        angleFormatSpinner = (Spinner)findViewById(R.id.spn_angle_format);
        importTypeSpinner = (Spinner)findViewById(R.id.spn_import_type);
        fileFormatSpinner = (Spinner)findViewById(R.id.spn_file_format);
        formatDescrText = (TextView)findViewById(R.id.tv_format_descr_show);
        importDefineLayout = (LinearLayout)findViewById(R.id.layout_import_define);

    }

    //初始化spinner
    private void initSpinners()
    {
        // The preview embeds the delimiter, so it is rebuilt whenever the delimiter text changes.
        splitorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the currently selected file format; in custom mode this re-joins
                // formatItems with the new delimiter.
                updateFormatDescr(fileFormatIndex);
            }
        });

        //角度格式选择spinner
        ArrayList<String> angleFormat = new ArrayList<String>();
        // Order matters: the selected position is stored in angleFormatIndex and later passed to
        // AngleConverter.parse as the angle format, so these five entries must stay in the order
        // that parser expects.
        angleFormat.add(getResources().getString(R.string.radio_angle_format_dd_mmssss));
        angleFormat.add(getResources().getString(R.string.radio_angle_format_dd_mm_ssss));
        angleFormat.add(getResources().getString(R.string.radio_angle_format_dd_mm_ssss_));
        angleFormat.add(getResources().getString(R.string.radio_angle_format_dd_dddddd));
        angleFormat.add(getResources().getString(R.string.radio_angle_format_ssssssss));
        ArrayAdapter<String> angleAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, angleFormat);

        angleFormatSpinner.setAdapter(angleAdapter);
        angleFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                // 选择项切换时触发
                angleFormatIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // 表选项为空
            }
        });
        angleFormatSpinner.setSelection(0);

        //点类型选择spinner

        ArrayList<String> typeAngleFormat = new ArrayList<String>();
        // Position 0 (the first entry) becomes point type 2 in startFileSelect and any other
        // position becomes 5.
        typeAngleFormat.add(getResources().getString(R.string.string_control_point));
        typeAngleFormat.add(getResources().getString(R.string.string_stakeout_point));
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, typeAngleFormat);

        importTypeSpinner.setAdapter(typeAdapter);
        importTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                // 选择项切换时触发
                importTypeIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // 表选项为空
            }
        });
        importTypeSpinner.setSelection(0);

        //文件格式
        String[] formatArray = getResources().getStringArray(R.array.Import_filetype);
        // Position in this resource array selects the branch in updateFormatDescr: 0 is custom,
        // and 1 to 4 are the fixed column orders built there.
        ArrayAdapter<String> formatAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, formatArray)
        {
        };
        fileFormatSpinner.setAdapter(formatAdapter);
        fileFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                // 选择项切换时触发
                fileFormatIndex = position;
                // Switching format also switches the layout between custom and fixed mode and
                // rewrites the preview.
                updateFormatDescr(fileFormatIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // 表选项为空
            }
        });
        fileFormatSpinner.setSelection(0);

        // Setting the default delimiter fires the text watcher, which refreshes the preview for
        // whatever format index is stored at that moment.
        splitorEdit.setText(",");
    }

    /**
     * Filled in startFileSelect and read by importFile: firstColumn holds the file format index,
     * secondColumn the angle format index, thirdColumn the point type code, and delimiter and
     * headerText hold the column layout.
     */
    protected CsvSettings formatConfig= new CsvSettings();
    @Override
    public void onClick(View v) {
        // Dispatches the four buttons; field text views use fieldClickListener instead.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_ok:
                startFileSelect();
                break;
            case R.id.btn_add:
                addCurrentItem();
                break;
            case R.id.btn_delete:
                removeLastItem();
                break;
        }
    }

    private void startFileSelect() {

        // Copies the current UI state into formatConfig before leaving, because importFile runs
        // after the file selector returns and reads only formatConfig.
        formatConfig.firstColumn=fileFormatIndex;
        if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty())
        {
            formatConfig.delimiter=splitorEdit.getText().toString();
        } else {
            // An empty delimiter makes every line split into single characters, because
            // String.split treats "" as a pattern that matches between every pair of characters.
            formatConfig.delimiter="";
        }
        formatConfig.secondColumn=angleFormatIndex;
        // The header text is the displayed preview, e.g. "[Name],[North],[East]"; importFile
        // recovers the column types by splitting this string.
        formatConfig.headerText=formatDescrText.getText().toString();
        // Maps the point type spinner to the stored point type: the first entry gives 2, anything
        // else gives 5.
        if (importTypeIndex == 0)
        {
            formatConfig.thirdColumn=2;
        }else {
            formatConfig.thirdColumn=5;
        }
        Intent intent = new Intent(this, FileSelectActivity.class);
        ArrayList<String> strFormat = new ArrayList<String>();
        // Only files with these extensions are offered by the file selector.
        strFormat.add("*.csv");
        strFormat.add("*.dat");
        strFormat.add("*.txt");
        // // 根路径
        intent.putExtra("RootPath",
                ProjectManager.getInstance().getInputDir());
        // 文件格式列表
        intent.putStringArrayListExtra("FileFormatList",
                strFormat);
        // Request code 3 is the one onActivityResult checks before importing.
        startActivityForResult(intent, 3);
    }

    private void addCurrentItem()
    {
        // Refuses an immediate repeat of the last added label, including the case where no field
        // has been chosen yet.
        if (previousItem.equalsIgnoreCase(currentItem))
            return;

        // removeLastItem does not reset previousItem, so after removing a label the same label can
        // only be added again once a different one has been added in between.
        formatItems.add(currentItem);
        refreshFormatDescr();
        previousItem = currentItem;
    }

    private void removeLastItem()
    {
        // Nothing happens when the list is already empty.
        if (formatItems.size() > 0)
        {
            formatItems.remove(formatItems.size() - 1);
            refreshFormatDescr();
        }
    }

    private void refreshFormatDescr()
    {
        if (formatItems == null)
            return;
        if (formatDescrText == null)
            return;

        // Builds "[a]" for the first label and "<delimiter>[b]" for each later one; for example,
        // labels Name and Code with ";" give "[Name];[Code]", and with an empty delimiter give
        // "[Name][Code]".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < formatItems.size(); i++)
        {
            if (i == 0)
            {
                builder.append(Formats.format(Locale.CHINESE,"[%s]", formatItems.get(i)));
            }
            else
            {
                if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty())
                {
                    builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                            splitorEdit.getText(), formatItems.get(i)));
                } else {
                    builder.append(Formats.format(Locale.CHINESE,"%s[%s]", "", formatItems.get(i)));
                }
            }
        }

        // In custom mode this text becomes formatConfig.headerText, so its bracket-and-delimiter
        // shape must match what importFile splits on.
        formatDescrText.setText(builder);
    }

    private View.OnClickListener fieldClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The label is read for every click, even one that only highlights, so the add button
            // always appends the last clicked field.
            currentItem = getTextViewText(v.getId());

            if (selectedFieldView != null)
            {
                // A second click on the already highlighted field acts like the add button, with
                // the same repeat check against previousItem.
                if (selectedFieldView.equals(v))
                {
                    if (previousItem.equalsIgnoreCase(currentItem))
                        return;

                    formatItems.add(currentItem);
                    refreshFormatDescr();
                    previousItem = currentItem;
                    return;
                }
                else
                {
                    // Clicking a different field clears the old highlight before the new one is
                    // set below.
                    selectedFieldView.setBackgroundColor(getResources().getColor(
                            R.color.transparent));
                }
            }

            // A first click only highlights and remembers the view; nothing is appended yet.
            selectedFieldView = v;
            v.setBackgroundColor(getResources().getColor(
                    R.color.highlight));
        }
    };

    /**
     * Index 0 shows the custom picker and enables add and delete; indices 1 to 4 hide it, disable
     * both buttons and write a fixed five-column header, using an empty separator when the
     * delimiter box is empty; any other index changes nothing.
     */
    private void updateFormatDescr(int index) {
        StringBuilder builder = new StringBuilder();
        if (index == 0) { //自定义
            importDefineLayout.setVisibility(View.VISIBLE);
            setEnabledById(R.id.btn_add, true);
            setEnabledById(R.id.btn_delete, true);
            // Clearing first means an empty formatItems leaves an empty preview instead of the
            // last fixed layout.
            formatDescrText.setText("");
            refreshFormatDescr();
            return;
        }
        else if (index == 1) { //点名,北坐标,东坐标,海拔高,编码
            // Each fixed layout below follows the same pattern and differs only in which two
            // coordinate labels come second and third, matching the position order of the
            // Import_filetype array.
            importDefineLayout.setVisibility(View.GONE);
            setEnabledById(R.id.btn_add, false);
            setEnabledById(R.id.btn_delete, false);

            // For example, with delimiter "," this yields "[name],[north],[east],[height],[code]"
            // in the label strings of the resources.
            if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {

                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_north)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_east)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_height)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_code)));
            } else {
                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_north)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "",getString(R.string.project_file_export_define_east)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_height)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_code)));
            }
            formatDescrText.setText(builder);
        }
        else if (index == 2) { //点名,东坐标,北坐标,海拔高,编码
            importDefineLayout.setVisibility(View.GONE);
            setEnabledById(R.id.btn_add, false);
            setEnabledById(R.id.btn_delete, false);

            if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {

                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_east)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_north)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_height)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_code)));
            } else {
                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_east)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "",getString(R.string.project_file_export_define_north)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_height)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_code)));
            }
            formatDescrText.setText(builder);
        }
        else if (index == 3) { //点名,纬度,经度,海拔,编码
            // The two geographic layouts use latitude, longitude and altitude labels instead of
            // the plane labels of the layouts above.
            importDefineLayout.setVisibility(View.GONE);
            setEnabledById(R.id.btn_add, false);
            setEnabledById(R.id.btn_delete, false);

            if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty()) {

                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_latitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_longitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_altitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_code)));
            } else {
                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_latitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "",getString(R.string.project_file_export_define_longitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_altitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_code)));
            }
            formatDescrText.setText(builder);
        }
        else if (index == 4) { //点名,经度,纬度,海拔,编码
            importDefineLayout.setVisibility(View.GONE);
            setEnabledById(R.id.btn_add, false);
            setEnabledById(R.id.btn_delete, false);

            if(splitorEdit.getText() != null && !splitorEdit.getText().toString().isEmpty())
            {
                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_longitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_latitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_altitude)));

                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        splitorEdit.getText(),
                        getString(R.string.project_file_export_define_code)));
            } else {
                builder.append(Formats.format(Locale.CHINESE,"[%s]",
                        getString(R.string.project_file_export_define_name)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_longitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "",getString(R.string.project_file_export_define_latitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_altitude)));
                builder.append(Formats.format(Locale.CHINESE,"%s[%s]",
                        "", getString(R.string.project_file_export_define_code)));
            }
            formatDescrText.setText(builder);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent is ignored, so backing out of the file selector leaves this
        // screen open.
        if (data == null)
            return;

        // Only request code 3 from startFileSelect with result code 2 triggers an import; the
        // chosen path comes back in the "RootPath" extra.
        if (resultCode == 2 && requestCode == 3) {
            String selectedFilePath = data.getStringExtra("RootPath");
            if (selectedFilePath != null && importFile(selectedFilePath)) {
                // This screen closes only after a successful import; a failed import leaves it
                // open so the format can be adjusted.
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
        }
    }

    public boolean importFile(String filePath)
    {
        filePath.trim();

        // An empty path or a missing file returns false without any message to the user.
        if (filePath.isEmpty())
            return false;

        File fs = new File(filePath);
        if (!fs.exists())
            return false;

        ProjectDataManager dataManager = ProjectDataManager.getInstance();

        try
        {
            // The whole file is buffered in memory in 1 KB chunks and then decoded as UTF-8.
            FileInputStream in = new FileInputStream(filePath);
            byte[] buf = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int size = -1;
            while((size = in.read(buf)) != -1)
                outputStream.write(buf, 0, size);


            in.close();
            outputStream.close();

            String fileContents = new String(outputStream.toByteArray(), "UTF-8");
            // Lines are split on "\r\n" or a bare "\n". A trailing line ending adds no empty row,
            // because split drops trailing empty
            // strings.
            String[] linesString = fileContents.split("\r?\n");
            // Only the first line is checked for the delimiter; for an empty file split returns
            // one empty string, so a non-empty delimiter is not found and the format error toast
            // is shown.
            int i=0;
            if (linesString[i].indexOf(formatConfig.delimiter) == -1) {
                showToastById(R.string.project_file_export_format_define_analysis_ded_error,false);
                return false;
            }
            // Splitting on "]" plus the delimiter recovers the column labels; for example
            // "[A],[B],[C]" with "," gives "[A", "[B" and "[C]", each keeping its opening bracket.
            String delimterString="]"+formatConfig.delimiter;
            String[] headerStrings = formatConfig.headerText.split(delimterString);
            // Type codes per column: 0 name, 1 longitude, 2 latitude, 3 altitude, 4 north, 5 east,
            // 6 height, 7 code; the codes are consumed by the switch below.
            int[] fieldTypes = new int[headerStrings.length];
            //为几个字段确定类型
            for (int j = 0; j < headerStrings.length; j++) {
                // A piece is typed by checking whether a bracket label resource contains it,
                // trying the resources in this order; the first match wins, and a piece matching
                // none keeps the array default 0, the name type.
                if (getString(R.string.string_bracket_point_name).contains(headerStrings[j])) {
                    fieldTypes[j] = 0; // 点名
                } else if (getString(R.string.string_bracket_longitude).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 1; // 经度
                } else if (getString(R.string.string_bracket_latitude).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 2; // 纬度
                } else if (getString(R.string.string_bracket_altitude).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 3; // 海拔高
                } else if (getString(R.string.string_bracket_point_x).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 4; // 点x
                } else if (getString(R.string.string_bracket_point_y).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 5; // 点y
                } else if (getString(R.string.string_bracket_point_h).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 6; // 点h
                } else if (getString(R.string.string_bracket_encode).contains(
                        headerStrings[j])) {
                    fieldTypes[j] = 7; // 编码
                }
            }


            /**
             * 开始事务处理
             */
            dataManager.getDatabase().beginTransaction();
            try
            {
                // Every line, including the first, is treated as data; a header row in the file is
                // imported like any other line.
                for (int k = 0; k < linesString.length; k++) {
                    SurveyPoint surveyPoint = new SurveyPoint();

                    // String.split drops trailing empty strings, so "P1,100,200,10," splits into
                    // four parts, not five.
                    String parts_New[] = linesString[k].split(formatConfig.delimiter);

                    // Each row must have one part per header column, except that it may have one
                    // fewer when the last column is the code; for example, a five-column header
                    // ending in code accepts "P1,100,200,10" and leaves the code unset.
                    if(parts_New.length!=headerStrings.length)
                    {
                        //对于最后一位是编码时，可以不填写
                        if(!(fieldTypes[headerStrings.length - 1] == 7 && parts_New.length == headerStrings.length - 1))
                        {
                            showToastById(R.string.project_file_export_format_define_analysis_ded_error,false);
                            // Returning here skips setTransactionSuccessful, so the rows inserted
                            // before this line are not kept when endTransaction runs in finally.
                            return false;
                        }
                    }

                    // Loops over the row's parts rather than the header, so a shorter row with its
                    // code omitted never reads past the end of parts_New.
                    for (int m = 0; m < parts_New.length; m++) {
                        switch (fieldTypes[m]) {
                            case 0: // 点名
                                surveyPoint.setName(parts_New[m]);
                                break;
                            case 1: // 经度
                                // Both geographic angles are parsed with the angle format chosen
                                // in the spinner, while heights and plane coordinates are parsed
                                // as plain decimals.
                                surveyPoint.setLongitude(AngleConverter.parse(parts_New[m],
                                        formatConfig.secondColumn));
                                break;
                            case 2: // 纬度
                                surveyPoint.setLatitude(AngleConverter.parse(parts_New[m],
                                        formatConfig.secondColumn));
                                break;
                            case 3: // 海拔高
                                surveyPoint.setAltitude(NumberUtils.parseDouble(parts_New[m]));
                                break;
                            case 4: // 点X(北)坐标
                                surveyPoint.setNorthing(NumberUtils.parseDouble(parts_New[m]));
                                break;
                            case 5: // 点Y(东)坐标
                                surveyPoint.setEasting(NumberUtils.parseDouble(parts_New[m]));;
                                break;
                            case 6: // 点H(高)坐标
                                surveyPoint.setElevation(NumberUtils.parseDouble(parts_New[m]));
                                break;
                            case 7: // 编码
                                surveyPoint.setCode(parts_New[m]);
                                break;
                        }
                    }
                    // All points from one file get the same type code chosen before the file was
                    // selected.
                    surveyPoint.setPointType(formatConfig.thirdColumn);

                    //点的平面坐标为0，由经纬度计算平面坐标
                    if(Math.abs(surveyPoint.getNorthing()) < 0.0001 && Math.abs(surveyPoint.getEasting()) < 0.0001)
                    {
                        // When both plane coordinates are below 0.0001 in absolute value, they are
                        // computed from the geographic values through the project's coordinate
                        // system, and the elevation is overwritten by the converted height.
                        KeyValueStore kvs = new KeyValueStore();
                        xyhCoord temp = CoordSystemManager.getInstance().blhToXyh(surveyPoint.getLatitude(),surveyPoint.getLongitude(),surveyPoint.getAltitude(),kvs);
                        surveyPoint.setNorthing(temp.getDx());
                        surveyPoint.setEasting(temp.getDy());
                        surveyPoint.setElevation(temp.getDh());
                    }
                    //点的经纬度坐标为0，由平面坐标计算经纬度坐标
                    if(Math.abs(surveyPoint.getLatitude()) < 0.0001 && Math.abs(surveyPoint.getLongitude()) < 0.0001)
                    {
                        // This runs after the block above, so a row whose plane values were just
                        // computed from nonzero geographic values skips it; only when both angles
                        // are also below 0.0001 are they recomputed from the plane values.
                        KeyValueStore kvs = new KeyValueStore();
                        BLHCoord blh = CoordSystemManager.getInstance().xyhToBlh(surveyPoint.getNorthing(),surveyPoint.getEasting(),surveyPoint.getElevation(),kvs);
                        surveyPoint.setLatitude(blh.getDLatitude());
                        surveyPoint.setLongitude(blh.getDLongitude());
                        surveyPoint.setAltitude(blh.getDAltitude());
                    }

                    // Every insert joins the transaction opened before the loop, so rows are
                    // written together or not at all.
                    PointTable.insertPoint(dataManager.getDatabase(), surveyPoint);
                }

                // Reached only after every line was parsed and inserted; endTransaction in finally
                // then keeps the rows.
                dataManager.getDatabase().setTransactionSuccessful();
            }
            catch(Exception e)
            {
                // A parse or conversion failure in any row leaves the transaction without success,
                // so the whole file is discarded and false is returned.
                e.printStackTrace();
                return false;
            }
            finally
            {
                //结束事务处理
                dataManager.getDatabase().endTransaction();
            }
        }
        catch(Exception e)
        {
            // Catches read and decode failures raised before the transaction, as well as any
            // raised when it ends.
            e.printStackTrace();
            return false;
        }

        // True means every line was inserted, which is what makes onActivityResult close this
        // screen.
        return true;
    }

}

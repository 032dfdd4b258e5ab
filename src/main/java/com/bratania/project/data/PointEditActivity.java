/*
 * Edits the name and code of one stored point and opens its antenna height, detail and
 * photo/sketch screens. onCreate reads the point id and name from the intent, looks up the record
 * to get the code, and initViews puts both into the edit fields. The click handlers carry no view
 * ids here; PointEditActivity_ViewBinding attaches each one to its view. On OK, the trimmed inputs
 * are compared with the loaded values and a name already used by another point is rejected.
 * Otherwise the point is rewritten in the database and the survey point labels are updated to
 * match.
 */
package com.bratania.project.data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;
import com.bratania.format.SqlDatabase;
import com.bratania.photoandsketch.PhotoSketchLauncher;
import com.bratania.project.data.database.PointTable;
import com.bratania.survey.record.PointRecord;

public class PointEditActivity extends GeoBaseActivity {
    @BindView(R.id.point_name)
    EditText edPointName;
    @BindView(R.id.code)
    EditText edPointCode;

    private String pointName;
    private String pointCode;
    private int pointId;
    private PointRecord pointRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_edit);
        ButterKnife.bind(this);
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        Intent intent = getIntent();
        pointName = intent.getStringExtra("PointName");
        pointId = intent.getIntExtra("PointID", -1);
        // With no matching record the code falls back to an empty string, and pointRecord stays
        // null so the photo launcher gets no coordinates.
        pointRecord = PointTable.getPointByIdAndName(db, pointId, pointName);
        if (pointRecord != null) {
            pointCode = pointRecord.code;
        } else {
            pointCode = "";
        }
        initViews();
    }

    protected void initViews() {
        edPointName.setText(pointName);
        edPointCode.setText(pointCode);
        LinearLayout layout = findViewById(R.id.l_photoandsketch);
        // At authorization level 4 or above, the photo and sketch row and its spacer are hidden.
        if (AppHelper.isAuthLevelAtLeast(4)) {
            layout.setVisibility(View.GONE);
            findViewById(R.id.spacer_photoandsketch).setVisibility(View.GONE);
        }
    }

    @OnClick
    void OnBtnOkClicked() {
        String newName = edPointName.getText().toString().trim();
        String newCode = edPointCode.getText().toString().trim();
        // The comparison is against the values loaded in onCreate, after trimming. For example,
        // adding only surrounding spaces counts as no change, and the screen closes without
        // touching the database.
        if (newName.equals(pointName) && newCode.equals(pointCode)) {
            this.showToastById(R.string.toast_no_point_change, false);
            finish();
            return;
        }
        SqlDatabase db = ProjectDataManager.getInstance().getDatabase();
        // A negative id means no point has this name. Finding the point's own id is allowed, so
        // keeping the name while changing only the code passes.
        long existingId = PointTable.getIdByName(db, newName);
        // Another point already uses the new name
        if (existingId >= 0 && existingId != pointId) {
            this.showToastById(R.string.toast_pointnamealreadyused, false);
            return;
        }
        // The result is used as a count of changed rows. Zero shows a no-change toast; otherwise
        // the count is prefixed to the success text, so 1 gives "1 " followed by the message.
        int updated = PointTable.copyPointWithName(db, pointId, pointName, newName, newCode, 0);
        if (updated == 0) {
            this.showToastById(R.string.toast_no_change, false);
        } else {
            // The fields are updated before the label manager call so that it receives the new
            // name and code.
            pointName = newName;
            pointCode = newCode;
            SurveyPointManager.getInstance().updatePointLabels(pointId, pointName, pointCode);
            String result = updated + " " + getString(R.string.toast_data_changed);
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @OnClick
    void OnEditAntHeightClicked() {
        Intent intent = new Intent();
        intent.setClass(this, EditPointAntennalHeightActivity.class);
        intent.putExtra("PointID", pointId);
        intent.putExtra("PointName", pointName);
        // Request code 1 identifies this launch if a result comes back.
        this.startActivityForResult(intent, 1);
    }

    @OnClick
    void OnShowPtDetailsClicked() {
        Intent intent = new Intent();
        intent.setClass(this, PointDetailActivity.class);
        // This value must equal PointDetailActivity's VIEW_DATA_SOURCE to select the survey point
        // detail set.
        intent.putExtra("From", "ViewDataActivity");
        intent.putExtra("PointName", pointName);
        intent.putExtra("PointID", pointId);
        this.startActivity(intent);
    }

    @OnClick
    void OnBtnCancelClicled() {
        finish();
    }

    @OnClick
    void OnBtnPhotoAndSketchClicked() {
        PhotoSketchLauncher.LaunchParams params = PhotoSketchLauncher.LaunchParams.create();
        params.activity = this;
        params.pointName = pointName;
        params.pointCode = pointCode;
        if (pointRecord != null) {
            params.pointNorth = pointRecord.getXyhPosition().getDx();
            params.pointEast = pointRecord.getXyhPosition().getDy();
            params.pointElev = pointRecord.getXyhPosition().getDh();
        }
        PhotoSketchLauncher.launch(params);
    }
}

/*
 * Screen for entering or editing a transition curve. In edit mode it fills the form from intent
 * extras, it lets the user pick coordinates from the point library, and on OK it runs
 * CurveDesigner on the entered values. Only a successful calculation closes the screen. It then
 * returns every input plus the computed start mileage and total length as extras under result code
 * 10, using the same extra names that edit mode reads. Lengths and coordinates go through
 * NumberUtils display-unit conversion in both directions, and angles go through AngleConverter.
 * The reference radio group switches between an entered azimuth and a reference point.
 */
package com.bratania.survey.curve;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.data.PointLibraryActivity;

import java.util.Locale;

/**
 * 编辑缓和曲线参数
 */
public class EditCurveItemTransitionActivity extends GeoBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

  /**
   * Listeners are bound before the intent data is applied, so a check change made while loading
   * already reaches onCheckedChanged.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_curve_transition);

    bindListeners();
    loadIntentData();
  }

  /**
   * The mileage-type and offset-direction radios are handled through onClick rather than a group
   * listener, and setMileageTypeRadio and setOffsetTypeRadio keep each pair exclusive.
   */
  private void bindListeners() {
    ((RadioButton) findViewById(R.id.radio_Startpoint)).setOnClickListener(this);
    ((RadioButton) findViewById(R.id.radio_Endpoint)).setOnClickListener(this);
    ((RadioButton) findViewById(R.id.radio_Offset_Left)).setOnClickListener(this);
    ((RadioButton) findViewById(R.id.radio_Offset_Right)).setOnClickListener(this);

    ((ImageButton) findViewById(R.id.btn_start_from_lib)).setOnClickListener(this);
    ((ImageButton) findViewById(R.id.btn_end_from_lib)).setOnClickListener(this);

    ((Button) findViewById(R.id.button_Back)).setOnClickListener(this);
    ((Button) findViewById(R.id.button_OK)).setOnClickListener(this);

    RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
    // Without a radiogroup view in the layout, no check-change listener is installed.
    if (radioGroup != null) radioGroup.setOnCheckedChangeListener(this);
  }

  private void loadIntentData() {
    Intent intent = getIntent();
    // Without EditMode the form keeps its layout defaults; with it, the fields are filled from the
    // same extras that saveCurve writes.
    if (intent.getBooleanExtra("EditMode", false)) {
      // 曲线名称
      setTextViewText(R.id.editText_Name, intent.getStringExtra("CurveName"));
      //设计半径
      setTextViewText(R.id.editText_Radius, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("CurveRadius", 0))));
      // 缓和曲线长度
      setTextViewText(R.id.editText_HuanHeQuXian, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("CurveLength", 0))));
      // 已知里程
      setTextViewText(R.id.editText_Mileage, String.valueOf(NumberUtils.toDisplayUnit(intent.getDoubleExtra("Mileage", 0))));
      // 已知里程为起点里程或终点里程
      if (intent.getIntExtra("MileageType", 0) == 0) setMileageTypeRadio(true);
      else setMileageTypeRadio(false);
      // 偏角
      setTextViewText(R.id.editText_Corner, AngleConverter.format(intent.getDoubleExtra("OffsetAngle", 0), 0, 6));
      // 偏角朝向
      if (intent.getIntExtra("OffsetAngleType", 0) == 0) setOffsetTypeRadio(true);
      else setOffsetTypeRadio(false);

      // radio starts on the azimuth option and is switched below when RefMode is non-zero; the N,
      // E and H fields that follow show the end point with three decimals.
      RadioButton radio = (RadioButton) findViewById(R.id.RadioButton_ReferenceAngle);
      // HY/YZ点坐标
      setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndNorth", 0))));
      setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndEast", 0))));
      setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("EndHeight", 0))));
      // 切线角计算法方式
      if (intent.getIntExtra("RefMode", 0) == 0) radio.setChecked(true);
      else {
        // Any RefMode other than 0 selects the reference-point option, matching the refMode 1 that
        // saveCurve writes.
        radio = (RadioButton) findViewById(R.id.RadioButton_StartPoint);
        radio.setChecked(true);
      }
      // 参照方位角
      setTextViewText(R.id.editText_ReferenceAngle, AngleConverter.format(intent.getDoubleExtra("RefAzimuth", 0), 0, 6));
      // 参照点坐标
      setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefNorth", 0))));
      setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefEast", 0))));
      setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(intent.getDoubleExtra("RefHeight", 0))));
    }
  }

  @Override
  public void onClick(View v) {
    // The request code passed to openPointLibrary decides which coordinate fields onActivityResult
    // fills.
    switch (v.getId()) {
      // Request code 1 fills the North1, East1 and Height1 fields, which hold the HY/YZ end point.
      case R.id.btn_start_from_lib: {
        openPointLibrary(1);
        break;
      }
      // Request code 2 fills the reference point fields North2, East2 and Height2.
      case R.id.btn_end_from_lib: {
        openPointLibrary(2);
        break;
      }
      case R.id.button_Back: {
        finish();
        break;
      }
      // saveCurve closes the screen only when the calculation succeeds.
      case R.id.button_OK: {
        saveCurve();
        break;
      }
      // Each click sets both radios of the pair explicitly, so exactly one of start and end
      // mileage stays checked.
      case R.id.radio_Startpoint: {
        setMileageTypeRadio(true);
        break;
      }
      case R.id.radio_Endpoint: {
        setMileageTypeRadio(false);
        break;
      }
      case R.id.radio_Offset_Left: {
        setOffsetTypeRadio(true);
        break;
      }
      case R.id.radio_Offset_Right: {
        setOffsetTypeRadio(false);
        break;
      }
      default: { break; }
    }
  }

  /**
   * Builds a transition-curve CurveParams from the form, filling only the end and reference
   * points, and needs a non-empty name before anything is calculated.
   */
  private void saveCurve() {
    CurveParams params = new CurveParams();
    // Type 3 selects the transition-curve branch of CurveDesigner.calculate, which uses the end
    // point and the reference data but not startPoint.
    params.curveType = 3;

    String csName = getTextViewText(R.id.editText_Name);
    // A blank name stops here with a toast, and nothing is calculated.
    if (csName.isEmpty()) {
      showToastById(R.string.toast_input_name, false);
      return;
    } else {
      params.name = csName;
    }
    // 设计半径
    String radiusStr = getTextViewText(R.id.editText_Radius);
    params.radius = NumberUtils.parseDisplayValue(radiusStr);
    // 缓和曲线长度
    String transitionStr = getTextViewText(R.id.editText_HuanHeQuXian);
    params.transitionLength = NumberUtils.parseDisplayValue(transitionStr);
    // 已知里程
    String mileageStr = getTextViewText(R.id.editText_Mileage);
    params.mileage = NumberUtils.parseDisplayValue(mileageStr);
    // If neither radio is checked, mileageType keeps the constructor default 0, the start-mileage
    // case.
    if (((RadioButton) findViewById(R.id.radio_Endpoint)).isChecked()) {
      params.mileageType = 1;
    } else if (((RadioButton) findViewById(R.id.radio_Startpoint)).isChecked()) {
      params.mileageType = 0;
    }
    // 偏角
    String angleStr = getTextViewText(R.id.editText_Corner);
    params.offsetAngle = AngleConverter.parse(angleStr, 0);
    // 偏角朝向
    if (((RadioButton) findViewById(R.id.radio_Offset_Right)).isChecked()) {
      // If neither radio is checked, offsetAngleType keeps the constructor default 0, a left
      // offset.
      params.offsetAngleType = 1;
    } else if (((RadioButton) findViewById(R.id.radio_Offset_Left)).isChecked()) {
      params.offsetAngleType = 0;
    }
    // HY/YZ点坐标
    String northStr = getTextViewText(R.id.editText_North1);
    params.endPoint.position.north = NumberUtils.parseDisplayValue(northStr);
    String eastStr = getTextViewText(R.id.editText_East1);
    params.endPoint.position.east = NumberUtils.parseDisplayValue(eastStr);
    String heightStr = getTextViewText(R.id.editText_Height1);
    params.endPoint.position.height = NumberUtils.parseDisplayValue(heightStr);
    // 参照点坐标
    String northStr2 = getTextViewText(R.id.editText_North2);
    // 参照ZH点方位角计算方式
    if (((RadioButton) findViewById(R.id.RadioButton_StartPoint)).isChecked()) {
      // refMode 1 makes calculate derive refAzimuth from the reference point to the end point,
      // overwriting the azimuth read just below.
      params.refMode = 1;
    } else if (((RadioButton) findViewById(R.id.RadioButton_ReferenceAngle)).isChecked()) {
      params.refMode = 0;
    }
    // 方位角
    String angleRefStr = getTextViewText(R.id.editText_ReferenceAngle);
    params.refAzimuth = AngleConverter.parse(angleRefStr, 0);
    // 参照点坐标
    params.refPoint.position.north = NumberUtils.parseDisplayValue(northStr2);
    String eastStr2 = getTextViewText(R.id.editText_East2);
    params.refPoint.position.east = NumberUtils.parseDisplayValue(eastStr2);
    String heightStr2 = getTextViewText(R.id.editText_Height2);
    params.refPoint.position.height = NumberUtils.parseDisplayValue(heightStr2);

    CurveDesigner designer = new CurveDesigner();
    if (designer.calculate(params)) {
      // Extras are taken after calculate, so RefAzimuth is the computed azimuth when refMode is 1,
      // and StartMileage and TotalLength are the designer's results; the other names match those
      // loadIntentData reads.
      Intent intent = new Intent();
      // 曲线名称
      intent.putExtra("CurveName", params.name);
      //设计半径
      intent.putExtra("CurveRadius", params.radius);
      // 缓和曲线长度
      intent.putExtra("CurveLength", params.transitionLength);
      // 已知里程
      intent.putExtra("Mileage", params.mileage);
      // 已知里程为起点里程或终点里程
      intent.putExtra("MileageType", params.mileageType);
      // 偏角
      intent.putExtra("OffsetAngle", params.offsetAngle);
      // 偏角朝向
      intent.putExtra("OffsetAngleType", params.offsetAngleType);
      // HY/YZ点坐标
      intent.putExtra("EndNorth", params.endPoint.position.north);
      intent.putExtra("EndEast", params.endPoint.position.east);
      intent.putExtra("EndHeight", params.endPoint.position.height);
      // 切线角计算方式
      intent.putExtra("RefMode", params.refMode);
      // 参照方位角
      intent.putExtra("RefAzimuth", params.refAzimuth);
      // 参照方位角点坐标
      intent.putExtra("RefNorth", params.refPoint.position.north);
      intent.putExtra("RefEast", params.refPoint.position.east);
      intent.putExtra("RefHeight", params.refPoint.position.height);
      // 起点里程
      intent.putExtra("StartMileage", params.startMileage);
      // 曲线总长
      intent.putExtra("TotalLength", params.totalLength);
      // Result code 10 is also the only code onActivityResult accepts from the point library.
      setResult(10, intent);
      finish();
    } else {
      // On failure the screen stays open with the entered values intact.
      showToastById(R.string.toast_curve_design_calculate_fail, false);
    }
  }

  /**
   * Checks one radio and clears the other, so exactly one mileage type is selected.
   */
  private void setMileageTypeRadio(boolean isStartpoint) {
    ((RadioButton) findViewById(R.id.radio_Startpoint)).setChecked(isStartpoint);
    ((RadioButton) findViewById(R.id.radio_Endpoint)).setChecked(!isStartpoint);
  }

  /**
   * isLeft true checks the left offset and clears the right; false does the reverse.
   */
  private void setOffsetTypeRadio(boolean isLeft) {
    ((RadioButton) findViewById(R.id.radio_Offset_Left)).setChecked(isLeft);
    ((RadioButton) findViewById(R.id.radio_Offset_Right)).setChecked(!isLeft);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result without data is ignored, as is any result code other than 10.
    if (data == null)
      return;
    if (resultCode == 10) {
      switch (requestCode) {
        case 1: {
          // Picked coordinates arrive under point_N, point_E and point_Z, are converted with
          // toDisplayUnit, and are shown with three decimals.
          setTextViewText(R.id.editText_North1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
          setTextViewText(R.id.editText_East1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
          setTextViewText(R.id.editText_Height1, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
          break;
        }
        case 2: {
          setTextViewText(R.id.editText_North2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_N", 0))));
          setTextViewText(R.id.editText_East2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_E", 0))));
          setTextViewText(R.id.editText_Height2, Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(data.getDoubleExtra("point_Z", 0))));
          break;
        }
        default: { break; }
      }
    }
  }

  /**
   * PointLibraryFlag 1 is passed to the library screen, and the request code is returned unchanged
   * to pick the target fields.
   */
  private void openPointLibrary(int requestCode) {
    Intent intent = new Intent();
    intent.putExtra("PointLibraryFlag", 1);
    intent.setClass(this, PointLibraryActivity.class);
    startActivityForResult(intent, requestCode);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Azimuth mode shows the angle entry and hides the coordinate entry; reference-point mode does
    // the reverse and also shows btn_end_from_lib, the button that fills the reference point.
    if (R.id.RadioButton_ReferenceAngle == group.getCheckedRadioButtonId()) {
      setVisibilityById(R.id.LinearLayout_Ref_Angle, View.VISIBLE);
      setVisibilityById(R.id.LinearLayout_Ref_Coord, View.GONE);
    } else if (R.id.RadioButton_StartPoint == group.getCheckedRadioButtonId()) {
      setVisibilityById(R.id.LinearLayout_Ref_Angle, View.GONE);
      setVisibilityById(R.id.btn_end_from_lib, View.VISIBLE);
      setVisibilityById(R.id.LinearLayout_Ref_Coord, View.VISIBLE);
    }
  }
}

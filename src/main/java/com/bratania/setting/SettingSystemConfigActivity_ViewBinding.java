/*
 * Connects a SettingSystemConfigActivity to its inflated layout. The constructor finds twelve
 * widgets inside the given source view and writes them into the activity's fields. It then
 * attaches a click listener to thirteen more views, and each listener forwards to one handler
 * method on the activity. Those thirteen views are kept here so unbind can later detach their
 * listeners. unbind may run only once; after it, the activity's widget fields are null and the
 * views no longer call back into it.
 */
package com.bratania.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.v4.R;

public class SettingSystemConfigActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled in. unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private SettingSystemConfigActivity target;

  /**
   * Each of these view fields is read only by unbind, which uses it to remove the listener set on
   * that view.
   */
  private View landformPointView;

  private View controlPointView;

  private View quickPointView;

  private View continuumPointView;

  private View houseCornerPointView;

  private View farthestPointView;

  private View latestPointView;

  private View surveyPointView;

  private View lastPointView;

  private View nextPointView;

  private View tiltPointView;

  private View okButtonView;

  private View backButtonView;

  /**
   * Every lookup is required: ButterKnife's Utils throws IllegalStateException when an id is
   * missing from source, putting the quoted description in the message. The AsType variants also
   * throw when the view is not of the requested class, so a mismatched layout fails here rather
   * than at first use.
   */
  public SettingSystemConfigActivity_ViewBinding(SettingSystemConfigActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn; each result is copied into its own field right after
    // the lookup.
    View view;
    target.spinner_ZoneTime = Utils.findRequiredViewAsType(source, R.id.spinner_ZoneTime, "field 'spinner_ZoneTime'", GeoEditDropdownSpinner.class);
    target.spinner_mapsprovider = Utils.findRequiredViewAsType(source, R.id.spinner_maps_provider, "field 'spinner_mapsprovider'", GeoDropDownSpinner.class);
    // The three radio buttons come from the ids radio0, radio1 and radio2, which go to
    // radioDisabled, radioEBubble and radioTiltCorrection respectively.
    target.radioDisabled = Utils.findRequiredViewAsType(source, R.id.radio0, "field 'radioDisabled'", RadioButton.class);
    target.radioEBubble = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radioEBubble'", RadioButton.class);
    target.radioTiltCorrection = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radioTiltCorrection'", RadioButton.class);
    target.mToggleBtnAppVoices = Utils.findRequiredViewAsType(source, R.id.ToggleBtn_AppVoices, "field 'mToggleBtnAppVoices'", ToggleButton.class);
    target.ToggleBtn_EnableMockLocations = Utils.findRequiredViewAsType(source, R.id.ToggleBtn_MockLocations, "field 'ToggleBtn_EnableMockLocations'", ToggleButton.class);
    target.CheckBox_EnableGPSWiFi = Utils.findRequiredViewAsType(source, R.id.cb_EnableGPSWiFi, "field 'CheckBox_EnableGPSWiFi'", CheckBox.class);
    target.CheckBox_EnableGPSTTS = Utils.findRequiredViewAsType(source, R.id.CheckBox_EnableGPSTTS, "field 'CheckBox_EnableGPSTTS'", CheckBox.class);
    target.soluTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_SoluType, "field 'soluTypeSpinner'", GeoDropDownSpinner.class);
    target.lbandZoneTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_AtlasLbandZone, "field 'lbandZoneTypeSpinner'", GeoDropDownSpinner.class);
    // Only this spinner is bound as a plain Spinner; the spinners above must be the Geo spinner
    // types in the layout, or the typed lookup throws.
    target.UnitTypeSpinner = Utils.findRequiredViewAsType(source, R.id.spinner_Unit, "field 'UnitTypeSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.edittext_LandformPoint, "method 'On_edittext_LandformPoint_Clicked'");
    landformPointView = view;
    // The anonymous listener captures the constructor's target parameter, not the field, so it
    // would keep calling the activity even after unbind nulls this.target; that is why unbind
    // removes every listener. ButterKnife's DebouncingOnClickListener drops clicks that arrive
    // right after one it has just passed on, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_LandformPoint_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_ControlPoint, "method 'On_edittext_ControlPoint_Clicked'");
    controlPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_ControlPoint_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_QuickPoint, "method 'On_edittext_QuickPoint_Clicked'");
    quickPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_QuickPoint_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_ContinuumPoint, "method 'On_edittext_ContinuumPoint_Clicked'");
    continuumPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_ContinuumPoint_Clicked();
      }
    });
    // The description string and the call below both use On_Onedittext_HouseCornerPoint_Clicked,
    // the name the activity has to declare.
    view = Utils.findRequiredView(source, R.id.edittext_HouseCornerPoint, "method 'On_Onedittext_HouseCornerPoint_Clicked'");
    houseCornerPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_Onedittext_HouseCornerPoint_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_farthest_point, "method 'On_edittext_farthest_point_Clicked'");
    farthestPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_farthest_point_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_latest_point, "method 'On_edittext_latest_point_Clicked'");
    latestPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_latest_point_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_survey_point, "method 'On_edittext_survey_point_Clicked'");
    surveyPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_survey_point_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_last_point, "method 'On_edittext_last_point_Clicked'");
    lastPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_last_point_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_next_point, "method 'On_edittext_next_point_Clicked'");
    nextPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_next_point_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edittext_TiltPoint, "method 'On_edittext_TiltPoint_Clicked'");
    tiltPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_edittext_TiltPoint_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_OK, "method 'On_button_OK_Clicked'");
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_button_OK_Clicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_Back, "method 'On_button_Back_Clicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.On_button_Back_Clicked();
      }
    });
  }

  @Override
  public void unbind() {
    SettingSystemConfigActivity target = this.target;
    // The local copy is taken and the field nulled before any clearing, so a repeated unbind finds
    // null and throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, activity code that reads these widget fields sees null.
    target.spinner_ZoneTime = null;
    target.spinner_mapsprovider = null;
    target.radioDisabled = null;
    target.radioEBubble = null;
    target.radioTiltCorrection = null;
    target.mToggleBtnAppVoices = null;
    target.ToggleBtn_EnableMockLocations = null;
    target.CheckBox_EnableGPSWiFi = null;
    target.CheckBox_EnableGPSTTS = null;
    target.soluTypeSpinner = null;
    target.lbandZoneTypeSpinner = null;
    target.UnitTypeSpinner = null;

    // Each listener is removed before its reference is dropped, so the view keeps no path back to
    // the activity. These fields are non-null here because the constructor either sets all
    // thirteen or throws.
    landformPointView.setOnClickListener(null);
    landformPointView = null;
    controlPointView.setOnClickListener(null);
    controlPointView = null;
    quickPointView.setOnClickListener(null);
    quickPointView = null;
    continuumPointView.setOnClickListener(null);
    continuumPointView = null;
    houseCornerPointView.setOnClickListener(null);
    houseCornerPointView = null;
    farthestPointView.setOnClickListener(null);
    farthestPointView = null;
    latestPointView.setOnClickListener(null);
    latestPointView = null;
    surveyPointView.setOnClickListener(null);
    surveyPointView = null;
    lastPointView.setOnClickListener(null);
    lastPointView = null;
    nextPointView.setOnClickListener(null);
    nextPointView = null;
    tiltPointView.setOnClickListener(null);
    tiltPointView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}

/*
 * Edits and guards the admin settings held in the AdminConfig singleton: the admin password and
 * how password fields are shown. onCreate fills the form from the config. OK writes the form back,
 * saves and closes, while Cancel closes without writing anything. The static checkAdminAccess
 * opens this screen directly when no password is set and otherwise asks for the password first.
 * applyPasswordVisibility lets other screens apply the chosen visibility mode to one of their
 * password fields.
 */
package com.bratania.cube;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.cube.config.AdminConfig;
import com.bratania.cube.config.AdminConfig.AdminVisibility;
import com.bratania.cube.v4.R;

public class AdminActivity extends GeoBaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin);

        populatePasswordOptions();

        findViewById(R.id.button_Cannel).setOnClickListener(this);
        findViewById(R.id.button_OK).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_OK:
                // savePasswordSettings returns true on every path, so OK always closes the screen
                // after saving.
                if (savePasswordSettings()) {
                    finish();
                }

                break;
            case R.id.button_Cannel:
                finish();

                break;
            default:
                break;
        }
    }

    private void populatePasswordOptions() {
        AdminConfig config = AdminConfig.getInstance();
        setEditTextText(R.id.adminopt_adminpassword,
                config.getAdminPassword());

        int id;
        AdminVisibility visibility = config.getVisibility();
        // Maps the stored mode to one of three radio buttons; any value other than Show or Hide
        // selects the "hide but can show" button.
        switch (visibility) {
            case Show:
                id = R.id.adminopt_passwords_show;
                break;
            case Hide:
                id = R.id.adminopt_passwords_hide;
                break;
            case HideButAllowToShow:
            default:
                id = R.id.adminopt_passwords_hidebutcanshow;
                break;
        }

        setRadioButtonChecked(id, true);
    }

    private boolean savePasswordSettings() {
        AdminConfig config = AdminConfig.getInstance();
        // The text stored here is what checkAdminAccess later compares against; an empty stored
        // password lets that method open this screen without a prompt.
        config.setAdminPassword(getEditTextText(R.id.adminopt_adminpassword, ""));

        AdminVisibility visibility;
        // The buttons are tested in the order Show, then Hide; if neither is checked, the fallback
        // is HideButAllowToShow, the same default that populatePasswordOptions uses.
        if (isRadioButtonChecked(R.id.adminopt_passwords_show)) {
            visibility = AdminVisibility.Show;
        } else if (isRadioButtonChecked(R.id.adminopt_passwords_hide)) {
            visibility = AdminVisibility.Hide;
        } else {
            visibility = AdminVisibility.HideButAllowToShow;
        }

        config.setVisibility(visibility);
        // saveConfig runs after both setters, so the password and the visibility mode are
        // persisted together.
        config.saveConfig();

        return true;
    }

    public static void checkAdminAccess(final GeoBaseActivity activity) {
        // An empty admin password means no protection is set, so the settings screen opens without
        // asking.
        if (AdminConfig.getInstance().getAdminPassword().isEmpty()) {
            // The intent is built from and started on AppHelper.getActiveGeoActivity(), not on the
            // activity argument.
            Intent intent = new Intent(AppHelper.getActiveGeoActivity(),
                    AdminActivity.class);
            AppHelper.getActiveGeoActivity().startActivity(intent);
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A null parent is passed because the inflated view becomes the dialog's content
            // rather than part of an existing layout.
            @SuppressLint("InflateParams") View viewDialog = inflater.inflate(R.layout.layout_dialog_password_input, null);
            final EditText_new passwordInput = (EditText_new) viewDialog.findViewById(R.id.edit_coordinate_password);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.string_input_password)
                    .setView(viewDialog)
                    .setPositiveButton(activity.getString(R.string.button_ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    String pass = passwordInput.getText().toString();
                                    // The configured password opens the admin settings
                                    if (pass.equals(AdminConfig.getInstance().getAdminPassword())) {
                                        Intent intent = new Intent(AppHelper.getActiveGeoActivity(),
                                                AdminActivity.class);
                                        AppHelper.getActiveGeoActivity().startActivity(intent);
                                    } else {
                                        // The comparison is exact and case-sensitive. After a
                                        // wrong entry the toast shows and the dialog closes, so
                                        // the user has to start the check again.
                                        activity.showToastById(R.string.string_password_error, false);
                                    }
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                // The Cancel button does nothing beyond the dialog's own
                                // dismissal.
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            })
                    .show();
        }
    }

    public static void applyPasswordVisibility(final GeoBaseActivity activity, EditText passwordEdit, int checkBoxId) {
        // If no checkbox with checkBoxId exists in the activity, passwordEdit is left unchanged.
        CheckBox checkbox = (CheckBox) activity.findViewById(checkBoxId);
        if (checkbox != null) {
            AdminVisibility visibility = AdminConfig.getInstance().getVisibility();
            switch (visibility) {
                case Show:
                    checkbox.setVisibility(View.GONE);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;
                case Hide:
                    checkbox.setVisibility(View.GONE);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case HideButAllowToShow:
                default:
                    checkbox.setVisibility(View.VISIBLE);
                    // The checkbox state is read only at the time of the call: checked shows the
                    // text and unchecked masks it.
                    if (!checkbox.isChecked()) {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    break;
            }

        }
    }
}

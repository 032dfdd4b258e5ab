/*
 * Shows the APN entries held by the ApnConfigManager singleton as a list and lets the user add,
 * edit, delete and save them. onCreate loads the entries before super.onCreate. getRowCount and
 * getRowData supply the rows, with each row's columns in the order of the views that findTextViews
 * returns. Add and modify open the same dialog layout, build a config from its country spinner and
 * four text fields, push it into the manager and call refreshAdapter. Delete goes through
 * showDeleteConfirm, and the deleteRow and deleteAllRows overrides change the manager's list.
 * Edits stay only in the manager until Save calls saveConfigs, and dataModified decides whether
 * Back asks first.
 */
package com.bratania.device.rtk_setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.custom.CommonListActivity;
import com.bratania.cube.v4.R;
import com.bratania.util.CountryList;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class OperatorManageActivity extends CommonListActivity {

    /**
     * One-element holder handed to CountryList.loadCountries. setupCountrySpinner overwrites its
     * single slot with the country to preselect, and the spinner position is then looked up from
     * that country's code.
     */
    private CountryList.Country[] selectedCountry = new CountryList.Country[1];
    private CountryList.CountryCollection countryHelper = null;
    /**
     * Built once in onCreate from the country names and shared by the spinner of every add or
     * modify dialog, so getSelectedItem on those spinners returns a name string.
     */
    private ArrayAdapter<String> countryAdapter = null;
    /**
     * Holds the codes from getCodes, not names. setupCountrySpinner uses the index of a code here
     * as the spinner position in countryAdapter, so the two lists are read as being in the same
     * order.
     */
    private ArrayList<String> countryNames = null;
    /**
     * Add, modify and delete set this flag, and only Save clears it. While it is true,
     * Back asks whether to save before closing.
     */
    private boolean dataModified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two layout ids and the loaded configs are all in place before super.onCreate runs.
        itemLayoutId = R.layout.head_operator_item;
        layoutId = R.layout.activity_operator_manage;
        ApnConfigManager.getInstance().loadConfigs();
        super.onCreate(savedInstanceState);
        // bind needs each of the five buttons wired in OperatorManageActivity_ViewBinding to be
        // present among the activity's views, and it throws if one is missing.
        ButterKnife.bind(this);
        CountryList.CountryOptions countryOptions = new CountryList.CountryOptions();
        countryOptions.europe = true;
        countryOptions.worldwide = true;
        countryHelper = CountryList.loadCountries(this, selectedCountry, countryOptions);
        countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, countryHelper.getNames());
        countryNames = countryHelper.getCodes();
        // Fills the list from the configs loaded at the top of onCreate.
        refreshAdapter();
    }

    @Override
    protected ArrayList<TextView> findTextViews(View view) {
        // The six views must stay in the same order as the six values that getRowData returns for
        // a row.
        ArrayList<TextView> textViews = new ArrayList<>();
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_index));
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_country));
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_operator));
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_name));
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_user));
        textViews.add((TextView) view.findViewById(R.id.head_operator_item_text_password));
        return textViews;
    }

    @Override
    protected int getRowCount() {
        return ApnConfigManager.getInstance().getCount();
    }

    @Override
    protected ArrayList<String> getRowData(int index) {
        final ApnConfigManager.ApnConfig apnConfig = ApnConfigManager.getInstance().getConfig(index);
        ArrayList<String> data = new ArrayList<>();
        // Columns are the one-based row number (index 0 shows "1"), group (the country name),
        // name, apn, userName and password. The view with the operator id shows name, and the view
        // with the name id shows apn.
        data.add("" + (index + 1));
        data.add(apnConfig.group);
        data.add(apnConfig.name);
        data.add(apnConfig.apn);
        data.add(apnConfig.userName);
        data.add(apnConfig.password);
        return data;
    }

    @OnClick
    void OnBtnBackClick() {
        // Yes saves through OnBtnSaveClick and closes. No closes without calling saveConfigs, so
        // the edits are not persisted. Cancelling the dialog keeps the screen open.
        if (dataModified) {
            new AlertDialog.Builder(OperatorManageActivity.this).
                    setIcon(R.drawable.menu_icon_3_pressed).
                    setTitle(R.string.dialog_title_datamodified_asksave).
                    setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnBtnSaveClick();
                            finish();
                        }
                    }).setNegativeButton(R.string.button_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setCancelable(true).show();
        } else {
            finish();
        }
    }

    @OnClick
    void OnBtnAddClick() {
        // Inflated without a parent; OnBtnModifyClick inflates the same layout.
        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_operator_item, null, false);
        AlertDialog.Builder dialog = new AlertDialog.Builder(OperatorManageActivity.this).setTitle(R.string.activity_operator_manage_dialog_add_title);
        dialog.setView(dialogView);
        dialog.setIcon(R.drawable.x_add_selected);

        dialog.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every added entry gets a new random UUID string passed to its constructor.
                final ApnConfigManager.ApnConfig apnConfig = new ApnConfigManager.ApnConfig(UUID.randomUUID().toString());

                // The spinner holds country names. A selection is stored as the name in group and,
                // through codeForName, as a code in state. With no selection, both fields are set
                // to empty strings.
                Object o = ((Spinner) dialogView.findViewById(R.id.layout_dialog_operator_spinner_country)).getSelectedItem();
                if (o != null) {
                    String name = (String)o;
                    apnConfig.state = countryHelper.codeForName(name);
                    apnConfig.group = name;
                } else {
                    apnConfig.state = "";
                    apnConfig.group = "";
                }
                // Field names and view ids cross over here: the edit_operator box fills name and
                // the edit_name box fills apn, which matches the column layout in getRowData.
                apnConfig.name = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_operator)).getText().toString();
                apnConfig.apn = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_name)).getText().toString();
                apnConfig.userName = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_user)).getText().toString();
                apnConfig.password = ((TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_password)).getText().toString();

                ApnConfigManager.getInstance().addConfig(apnConfig);
                // Marks unsaved work so that Back will ask before closing, then redraws the list.
                dataModified = true;
                refreshAdapter();
            }
        });
        dialog.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null);
        AlertDialog dialog2 = dialog.create();

        // An empty code makes setupCountrySpinner start from the device locale's country.
        setupCountrySpinner(dialogView, R.id.layout_dialog_operator_spinner_country, "");
        dialog2.show();
    }

    @OnClick
    void OnBtnModifyClick() {
        // -1 means no row is selected; in that case only a toast is shown and no dialog opens.
        if (getSelectedPosition() == -1) {
            showToast(getString(R.string.error_selected_nothing), false);
            return;
        }
        // The spinner is preselected from the entry's stored code in state, and the four boxes are
        // prefilled with the entry's current values.
        final ApnConfigManager.ApnConfig apnConfig = ApnConfigManager.getInstance().getConfig(getSelectedPosition());

        final View dialogView = getLayoutInflater().inflate(R.layout.layout_dialog_add_operator_item, null, false);
        setupCountrySpinner(dialogView, R.id.layout_dialog_operator_spinner_country, apnConfig.state);
        final TextView operatorEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_operator);
        operatorEdit.setText(apnConfig.name);
        final TextView nameEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_name);
        nameEdit.setText(apnConfig.apn);
        final TextView userEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_user);
        userEdit.setText(apnConfig.userName);
        final TextView passwordEdit = (TextView) dialogView.findViewById(R.id.layout_dialog_add_operator_item_edit_password);
        passwordEdit.setText(apnConfig.password);

        AlertDialog.Builder dialog = new AlertDialog.Builder(OperatorManageActivity.this);
        dialog.setTitle(R.string.activity_operator_manage_dialog_modify_title);
        dialog.setView(dialogView);
        dialog.setIcon(R.drawable.x_edit_selected);
        dialog.setPositiveButton(R.string.activity_server_ip_manage_dialog_add_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writes the dialog values into the entry that was read when the dialog opened. It
                // then stores that entry at the position selected at the moment of confirming,
                // because getSelectedPosition is called again there.
                Object o = ((Spinner) dialogView.findViewById(R.id.layout_dialog_operator_spinner_country)).getSelectedItem();
                if (o != null) {
                    String name = (String)o;
                    apnConfig.state = countryHelper.codeForName(name);
                    apnConfig.group = name;
                } else {
                    apnConfig.state = "";
                    apnConfig.group = "";
                }
                apnConfig.name = operatorEdit.getText().toString();
                apnConfig.apn = nameEdit.getText().toString();
                apnConfig.userName = userEdit.getText().toString();
                apnConfig.password = passwordEdit.getText().toString();

                ApnConfigManager.getInstance().setConfig(getSelectedPosition(), apnConfig);
                dataModified = true;
                refreshAdapter();
            }
        });
        dialog.setNegativeButton(R.string.activity_server_ip_manage_dialog_add_cancel, null);
        dialog.show();
    }

    @OnClick
    void OnBtnDeleteClick() {
        // The deleteRow and deleteAllRows overrides below are what change the manager's list and
        // set dataModified.
        super.showDeleteConfirm();
    }

    @OnClick
    void OnBtnSaveClick() {
        // Persists through saveConfigs and clears the flag, so Back would no longer ask, then
        // closes the screen.
        ApnConfigManager.getInstance().saveConfigs();
        dataModified = false;
        finish();
    }

    /**
     * Picks the country to preselect and attaches the shared adapter. An empty code falls back to
     * the locale's three-letter ISO country, or to empty if getISO3Country throws. The loop then
     * takes the first country whose code matches while ignoring case (so "abc" matches "ABC"), or
     * simply the first country when code is still empty. If nothing matches, selectedCountry[0]
     * keeps its earlier value.
     */
    private void setupCountrySpinner(View view, int spinnerId, String code) {
        if (code.isEmpty()) {
            try {
                code = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                code = "";
            }
        }
        for (CountryList.Country country : countryHelper.countries) {
            if (code.isEmpty() || country.code.equalsIgnoreCase(code)) {
                selectedCountry[0] = country;
                break;
            }
        }
        Spinner spinner = (Spinner) view.findViewById(spinnerId);
        spinner.setAdapter(countryAdapter);
        // The chosen country's code is found in countryNames, and that index is used as the
        // position in the names adapter.
        spinner.setSelection(countryNames.indexOf(selectedCountry[0].code));
    }

    @Override
    protected void deleteAllRows() {
        // Empties the manager's list and marks the data as modified; nothing is persisted until
        // Save.
        ApnConfigManager.getInstance().clearConfigs();
        dataModified = true;
        refreshAdapter();
    }

    @Override
    protected void deleteRow(int index) {
        // index is the row position, which getRowData also uses as the manager index.
        ApnConfigManager.getInstance().removeConfig(index);
        dataModified = true;
        refreshAdapter();
    }
}

/*
 * Builds the registration dialog around AppHelper's stored auth status. isRegistered and
 * statusText each call AppHelper.getAuthStatus, which also fills the shared daysLeft array. check
 * decides whether the dialog appears and whether it can be cancelled, and show wires its buttons.
 * register runs the code checks, saves through AppHelper and then reads the status again, so every
 * later status read reflects the save.
 */
package com.bratania.software.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.software.register.LicenseCodeChecker;
import com.bratania.software.register.PurchaseCodeGenerator;
import com.bratania.software.register.PurchaseCodeValidator;

import java.util.Date;

/**
 * Shows the registration state of the app and takes a device serial number, purchase code and
 * activation code. A code is kept only when PurchaseCodeGenerator accepts it for that serial and
 * purchase code. When the dialog guards the start, leaving it unregistered closes the activity.
 */
public class LicenseDialog {

    private final Activity activity;
    private final String appName;
    private final boolean exitWhenUnregistered;
    /**
     * One-element array passed to getAuthStatus as an out parameter; statusText reads daysLeft[0]
     * right after the call that fills it, so the timed message shows the current count.
     */
    private final int[] daysLeft = new int[1];

    public LicenseDialog(Activity activity, String appName, boolean exitWhenUnregistered) {
        this.activity = activity;
        this.appName = appName;
        this.exitWhenUnregistered = exitWhenUnregistered;
    }

    public boolean isRegistered() {
        // Both permanent and timed registration count as registered; an expired timed licence and
        // every other status count as not registered.
        AppHelper.AuthResult status = AppHelper.getAuthStatus(activity, daysLeft);
        return status == AppHelper.AuthResult.acrRegistered || status == AppHelper.AuthResult.acrTimedRegistered;
    }

    /** Shows the dialog when the app is not registered, or always when alwaysShow is set. */
    public boolean check(boolean alwaysShow) {
        boolean registered = isRegistered();
        // Example: when exitWhenUnregistered is true and the app is unregistered, show(false)
        // gives a non-cancelable dialog with Exit. When the app is registered and alwaysShow is
        // set, it gives show(true). When exitWhenUnregistered is false, the dialog is always
        // cancelable.
        if (!registered || alwaysShow) {
            show(!exitWhenUnregistered || registered);
        }
        return registered;
    }

    private String statusText() {
        switch (AppHelper.getAuthStatus(activity, daysLeft)) {
            case acrRegistered:
                return activity.getString(R.string.license_status_registered);
            case acrTimedRegistered:
                return Formats.format(activity.getString(R.string.license_status_timed), daysLeft[0]);
            case acrTimedExpired:
                return activity.getString(R.string.license_status_expired);
            default:
                return activity.getString(R.string.license_status_not_registered);
        }
    }

    /** Builds and shows the dialog; cancelable leaves it with Close instead of Exit. */
    public AlertDialog show(final boolean cancelable) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_license, null);
        final TextView statusView = (TextView) view.findViewById(R.id.license_status);
        final EditText serialEdit = (EditText) view.findViewById(R.id.license_serial);
        final EditText purchaseEdit = (EditText) view.findViewById(R.id.license_purchase_code);
        final EditText activationEdit = (EditText) view.findViewById(R.id.license_activation_code);
        statusView.setText(statusText());

        // The positive button gets a null listener here; its real handler is set after show, so a
        // refused code does not dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(appName)
                .setView(view)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.license_register, null)
                .setNegativeButton(cancelable ? R.string.license_close : R.string.license_exit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                // Exit checks registration again, so the activity finishes only
                                // when it is still unregistered at that moment.
                                if (!cancelable && !isRegistered()) {
                                    activity.finish();
                                }
                            }
                        })
                .create();
        dialog.show();
        // Registering keeps the dialog open until a code is accepted.
        Button register = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serial = serialEdit.getText().toString().trim();
                String purchase = purchaseEdit.getText().toString().trim();
                String activation = activationEdit.getText().toString().trim();
                // On refusal only the status line changes, and the typed codes stay in their
                // fields for correction.
                if (register(serial, purchase, activation)) {
                    statusView.setText(statusText());
                    dialog.dismiss();
                } else {
                    statusView.setText(R.string.license_code_refused);
                }
            }
        });
        return dialog;
    }

    /** Stores the registration when the codes are accepted; returns whether they were. */
    public boolean register(String serial, String purchaseCode, String activationCode) {
        // Cheap checks come first: an empty serial or activation code, or a purchase code that
        // LicenseCodeChecker rejects, returns false without calling deriveCode.
        if (serial.isEmpty() || !LicenseCodeChecker.validate(purchaseCode) || activationCode.isEmpty()) {
            return false;
        }
        // One-element out array for deriveCode's expiration date; this method does not read it.
        Date[] expiration = new Date[1];
        PurchaseCodeValidator.ValidationResult result =
                PurchaseCodeGenerator.deriveCode(serial, purchaseCode, activationCode, expiration);
        // Only kcrNotValid and kcrExpired are refused; any other result goes on to be saved.
        if (result == PurchaseCodeValidator.ValidationResult.kcrNotValid
                || result == PurchaseCodeValidator.ValidationResult.kcrExpired) {
            return false;
        }
        // The keys "PC" and "SERIAL" pair by position with the purchase code and serial; the
        // activation code is passed separately.
        AppHelper.saveRegistration(activity, new String[]{"PC", "SERIAL"},
                new String[]{purchaseCode, serial}, activationCode);
        // Returns the status read back after saving, so a save that AppHelper does not count as
        // registered still yields false.
        return isRegistered();
    }
}

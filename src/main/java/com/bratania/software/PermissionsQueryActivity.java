/*
 * Requests the app's runtime permissions from an empty screen and reports back to its caller
 * through the activity result, copying the caller's extras into both the OK and cancelled results.
 * On API 23 and above onCreate starts the request and onRequestPermissionsResult decides the
 * outcome. If all are granted it finishes with RESULT_OK. Any refusal shows a dialog that either
 * opens this app's settings page or finishes cancelled. Below API 23 it finishes with RESULT_OK at
 * once.
 */
package com.bratania.software;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

// 权限申请界面
public final class PermissionsQueryActivity extends GeoBaseActivity {
    /**
     * Sent with the request and checked in the callback, so results for any other request code are
     * ignored.
     */
    private final int requestCode = 1;


    public static boolean isMockLocationEnabled(Context context){
        boolean isMockLocation = false;
        try {
            //if marshmallow
            if(Build.VERSION.SDK_INT>=23) {
                // From API 23 the check asks AppOpsManager whether this app's uid, under this
                // package name, is allowed the mock-location operation.
                AppOpsManager opsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOpNoThrow(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(), "com.bratania.cube.v4") == AppOpsManager.MODE_ALLOWED);
            } else {
                // Before API 23 the global secure setting decides, and any value other than "0"
                // counts as enabled. A null value throws inside the try, so false is returned.
                String mockLocation = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION);
                isMockLocation =  !mockLocation.equals("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isMockLocation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.empty_generic_layout);
        // True only below API 23, where nothing is asked at run time; otherwise the activity stays
        // open until the permission callback arrives.
        if (requestPermissionsIfNeeded()) {
            finishWithResult();
        }
    }

    private boolean checkMockLocation() {
        return isMockLocationEnabled(getApplicationContext());
    }

    private boolean requestPermissionsIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 申请权限
            ActivityCompat.requestPermissions(this,
                    requiredPermissions,
                    requestCode);
            return false;
        } else {
            return true;
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void finishCancelled() {
        Intent intent = new Intent();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        this.setResult(RESULT_CANCELED, intent);
        finish();
    }

    // 申请结果返回
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
        // An empty permissions array arrives when the request was interrupted; nothing is decided
        // then and the activity stays open.
        if (requestCode != this.requestCode || permissions.length <= 0) {
            return;
        }

        // 判断权限是否申请成功
        boolean hasPermissionDismissed = false;
        for (int i = 0; i < grantResults.length; i++) {
            // A single refused permission is enough to show the explanation dialog.
            hasPermissionDismissed |= (grantResults[i] != PackageManager.PERMISSION_GRANTED);
        }
        // 如果所有的权限都赋权成功，跳过引导
        if (!hasPermissionDismissed) {

            // When AppHelper reports mock location as wanted but the system does not allow it for
            // this package, the location settings screen is opened. The activity still finishes
            // with RESULT_OK straight after.
            if (AppHelper.isMockLocationEnabled(this)) {
                if (!checkMockLocation()) {
                    openLocationSettings();
                }
            }

            finishWithResult();
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.activity_splash_permission_dialog_title)
                .setMessage(R.string.activity_splash_permission_dialog_message)
                .setPositiveButton(R.string.activity_splash_permission_dialog_pos,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings. No result is
                                // set and the activity stays open behind it.
                                Uri uri = Uri.parse("package:" + getPackageName());
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.activity_splash_permission_dialog_neg,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishCancelled();
                            }
                        }).show();
    }

    private void openLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(settingsIntent, 0);
    }

    // 申请权限列表
    final static String[] requiredPermissions = {
            // 读取存储卡
            Manifest.permission.READ_EXTERNAL_STORAGE,
            // 存入存储卡
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            // 读取电话状态
            Manifest.permission.READ_PHONE_STATE,
            // 访问粗略定位信息
            Manifest.permission.ACCESS_COARSE_LOCATION,
            // 定位
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };
}

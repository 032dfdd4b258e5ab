package com.bratania.cube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.format.Formats;
import com.bratania.cube.v4.R;
import com.bratania.software.license.LicenseDialog;

public class AboutProgramActivity extends GeoBaseActivity {
    /**
     * Counts logo taps since the last reset; it belongs to this activity instance, so a recreated
     * screen starts again from zero.
     */
    private int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_about);
        // Binding has to follow setContentView, because the click handlers are attached to views
        // of the inflated layout.
        ButterKnife.bind(this);
        populateAboutInfo();
    }

    private void populateAboutInfo() {
        String companyName = getString(R.string.string_company_app_Bratania);
        String telephone = getString(R.string.string_telephone_app_bratania);

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        ImageView logoView = (ImageView) findViewById(R.id.imageViewLogoBratania);
        // The logo view may be absent from the layout, so every use of it is null-checked;
        // imageView1 is used without a check.
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        imageView1.setImageResource(R.drawable.bratania_cubea);

        // The logo is made visible before its animation starts, so the jump animation plays from
        // its first frame.
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hyperspace_jump3));
        }
        imageView1.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hyperspace_jump3));

        String version = Formats.format(getString(R.string.string_version_app),
                AppHelper.appId.getProductName());
        // The version text is the formatted label followed directly by AppHelper.version, with no
        // separator added here.
        version += AppHelper.version;
        String copyright = Formats.format(getString(R.string.string_copyright_app),
                AppHelper.appId.getProductName());
        String copyright_en = Formats.format(getString(R.string.string_copyright_app_en),
                companyName);

        setTextViewText(R.id.textView_version, version);
        setTextViewText(R.id.textView_copyright, copyright);
        setTextViewText(R.id.textView_copyright_en, copyright_en);
        setTextViewText(R.id.textView_Company, companyName);
        setTextViewText(R.id.textView_Telephone, telephone);

        if (telephone.isEmpty()) {
            setVisibilityById(R.id.textView_Telephone, View.GONE);
        }

        if (copyright.isEmpty()) {
            setVisibilityById(R.id.textView_copyright, View.GONE);
        }

    }

    @OnClick
    void OnImageViewLogoBrataniaClicked() {
        this.clickCount++;

        // Seven taps on the logo reset the registration
        if (this.clickCount == 7) {
            // Resetting the count means each further reset needs seven more taps: the 7th and 14th
            // taps each clear the registration, and the 8th to 13th do nothing.
            this.clickCount = 0;
            AppHelper.clearAuth(this);
            showToastById(R.string.auth_reg_resetdone, false);

        }
    }


    @OnClick
    void OnVersionLayoutClicked() {
        new LicenseDialog(this, AppHelper.appId.getProductName(), false)
                .show(true);
    }


    @OnClick
    void OnUpdInfoLayoutClicked() {
        Intent intent = new Intent(this, UpdInfoActivity.class);
        startActivity(intent);
    }

    @OnClick
    void OnBtnBackClicked() {
        finish();
    }
}

/*
 * Shows or hides two measure-button groups, left and right, from two toggle buttons. Each side has
 * its own flag in this listener, starting true (shown). A click flips the flag, loads the matching
 * arrow bitmap into the toggle and sets the group's visibility. The flags are not read back from
 * the views, so they match the screen only while these clicks are the only thing changing the
 * groups' visibility.
 */
package com.bratania.survey.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;

import java.lang.ref.WeakReference;

public class PanelToggleClickListener implements View.OnClickListener {

    private WeakReference<MainSurveyActivity> activityRef;

    // 控制左右菜单弹出/关闭的bool
    private boolean mleft = true;
    private boolean mright = true;

    public PanelToggleClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        View showview = null;
        Bitmap bitmap = null;
        int id = v.getId();
        switch (id) {
            case R.id.imageButton_Leftshow:
                // Example: the first left click flips mleft from true to false, loads button_up1
                // and sets the left group to GONE, so it takes no layout space. The next click
                // restores it.
                this.mleft = !this.mleft;
                bitmap = AppHelper.loadRawBitmap(activity, this.mleft ? R.drawable.button_down1 : R.drawable.button_up1);
                ((ImageButton)v).setImageDrawable(new BitmapDrawable(bitmap));
                // A null lookup still leaves the flag and icon changed; only the visibility step
                // is skipped.
                showview = activity.findViewById(R.id.ShowMeasurebutton_left);
                if (showview != null) showview.setVisibility(this.mleft ? View.VISIBLE : View.GONE);
                break;
            case R.id.imageButton_Rightshow:
                this.mright = !this.mright;
                bitmap = AppHelper.loadRawBitmap(activity, this.mright ? R.drawable.button_down1 : R.drawable.button_up1);
                ((ImageButton)v).setImageDrawable(new BitmapDrawable(bitmap));
                showview = activity.findViewById(R.id.ShowMeasurebutton_Right);
                if (showview != null) showview.setVisibility(this.mright ? View.VISIBLE : View.GONE);
                break;
        }
    }
}

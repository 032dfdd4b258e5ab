/*
 * Handles clicks and activity results for the stakeout acquisition bar fragment, which it holds
 * weakly so that calls after the fragment is gone do nothing. The antenna-height views launch the
 * height query screen with request code 102, and handleActivityResult completes that round trip.
 * The next and previous buttons step the work-mode manager, and only on success reload data,
 * refresh views and ask the listener to invalidate graphics. The movement readouts log the
 * fragment's speech text, and every other id is forwarded to the fragment's listener as a zone
 * click.
 */
package com.bratania.survey.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratania.base.ActivityResultHandler;
import com.bratania.cube.v4.R;
import com.bratania.survey.QueryAntHeightActivity;
import com.bratania.survey.SurveyController;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.fragment_gnss_acqbarforstakeout;

import java.lang.ref.WeakReference;

public class StakeoutClickHandler implements View.OnClickListener, ActivityResultHandler {

    WeakReference<fragment_gnss_acqbarforstakeout> fragmentRef;

    public StakeoutClickHandler(fragment_gnss_acqbarforstakeout fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment_gnss_acqbarforstakeout fragment = fragmentRef.get();
        if (fragment == null) return;

        int id = v.getId();
        switch (id) {
            case R.id.acqptinfo_hant_box:
            case R.id.acqptinfo_hant_lbl:
            case R.id.acqptinfo_hint_imgview:
                launchAntHeightQuery();
                break;

            case R.id.btn_stkout_selnextpt:
                // Next point calls resumeWork and previous point calls suspendWork. The reload,
                // refresh and invalidate steps run in that order only when the call returns true.
                if (SurveyWorkModeManager.getInstance().resumeWork()) {
                    fragment.loadDataAsync();
                    fragment.refreshViews();
                    fragment.notifyListener(fragment_gnss_acqbarforstakeout.StakeoutEvent.itInvalidateGraphics, null);
                }
                break;
            case R.id.btn_stkout_selprevpt:
                if (SurveyWorkModeManager.getInstance().suspendWork()) {
                    fragment.loadDataAsync();
                    fragment.refreshViews();
                    fragment.notifyListener(fragment_gnss_acqbarforstakeout.StakeoutEvent.itInvalidateGraphics, null);
                }
                break;
            case R.id.btn_stkout_showptlist:
                SurveyWorkModeManager.getInstance().startWorkModeActivity(fragment.getActivity(), 10000, "", "");
                break;

            case R.id.stkout_move_leftright_val:
            case R.id.stkout_move_updown_val:
            case R.id.stkout_move_fwdbkd_val:
            case R.id.stkout_move_leftright_arrow:
            case R.id.stkout_move_updown_arrow:
            case R.id.stkout_move_fwdbkd_arrow: {
                // Only a non-null, non-empty hint is logged, under the stakeout feature with a
                // delay value of 100.
                String hint = fragment.getSpeechText();
                if (hint != null && !hint.isEmpty()) {
                    SurveyController.logDelayedUnchecked(SurveyController.Feature.scStakeout, 100,
                            hint
                    );
                }
                break;
            }

            default: {
                // Any id not listed above ends up here. The bundle carries the clicked view's id
                // under "zoneid" so the listener can tell which zone was tapped.
                Bundle bd = new Bundle();
                bd.putInt("zoneid", v.getId());
                fragment.notifyListener(fragment_gnss_acqbarforstakeout.StakeoutEvent.itZoneClick, bd);
            }
            break;
        }//switch
    }

    private void launchAntHeightQuery() {
        fragment_gnss_acqbarforstakeout fragment = fragmentRef.get();
        if (fragment == null) return;

        Intent intent = new Intent(fragment.getActivity(), QueryAntHeightActivity.class);
        // Started from the fragment rather than its activity, so the result arrives at the
        // fragment with code 102.
        fragment.startActivityForResult(intent, 102);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        fragment_gnss_acqbarforstakeout fragment = fragmentRef.get();
        if (fragment == null) return false;

        // A result other than OK, such as a cancel, is reported as not handled.
        if (resultCode != Activity.RESULT_OK) return false;

        // Returns true only for code 102 with an OK result; false tells the caller the result was
        // not consumed. The height is loaded, then shown, then its box redrawn, and only then is
        // the listener told it changed.
        switch (requestCode) {
            case 102:
                fragment.loadAntHeight();
                fragment.showAntHeight();
                fragment.invalidateViewById(R.id.acqptinfo_hant_box);
                fragment.notifyListener(fragment_gnss_acqbarforstakeout.StakeoutEvent.itAntHeightChanged, null);
                return true;
        }
        return false;
    }
}

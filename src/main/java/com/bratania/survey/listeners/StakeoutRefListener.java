/*
 * Applies the stakeout reference direction chosen from a menu. Point takes a second step: a work
 * mode activity is started with request code 10000, and handleActivityResult saves Point as the
 * reference only when that result comes back OK. Every other choice is saved at once by
 * showStakeoutHint, which stores the setting, refreshes the activity's reference icon and shows a
 * hint toast. The activity is held through a WeakReference, and each method returns early once it
 * has been collected.
 */
package com.bratania.survey.listeners;

import android.app.Activity;
import android.content.Intent;

import com.bratania.base.ActivityResultHandler;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.config.SystemConfig.ReferenceDirection;
import com.bratania.cube.v4.R;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.MenuEntry;
import com.bratania.survey.SelectionCallback;
import com.bratania.survey.SurveyWorkModeManager;
import com.bratania.survey.WorkMode;
import com.bratania.survey.stakeout.StakeoutController;

import java.lang.ref.WeakReference;

public class StakeoutRefListener implements ActivityResultHandler, SelectionCallback.ItemClickListener {
	
	/** 定义父Activity */
	private WeakReference<MainSurveyActivity> activityRef;
	
	public StakeoutRefListener(MainSurveyActivity activity) {
		activityRef = new WeakReference<MainSurveyActivity>(activity);
	}

	@Override
	public void onItemClick(MenuEntry entry, int position) {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		
		if(entry == null)
			return;
		
		// The menu entry's item id is read as a reference direction code.
		ReferenceDirection refDirection = ReferenceDirection.fromCode(entry.itemId);
		switch (refDirection) {
			case Point:
				this.askReferencePoint();
				break;
			case Line:
				this.chooseLine();
				break;
			case North:
			case South:
			case Sun:
			case Shadow:
			// Any other direction returned by fromCode also lands here and is saved as is.
			default:
				this.showStakeoutHint(refDirection);
				break;
		}
	}
	
	private void askReferencePoint() {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		
		// The request code must match the 10000 checked in handleActivityResult, and the last
		// argument is the tag compared there.
		SurveyWorkModeManager.getInstance().startWorkModeActivity(activity, 10000, "choosestkrefpoint", "setstkref:topoint");
	}
	
	private void chooseLine() {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		
		// No line is picked here; Line is saved and hinted in the same way as the fixed
		// directions.
		this.showStakeoutHint(ReferenceDirection.Line);
	}
	
	private void showStakeoutHint(ReferenceDirection refDirection) {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return;
		}
		
		// Set and written to storage on every call, including repeats of the current value.
		SystemConfig.getInstance().setStakeoutReference(refDirection);
		SystemConfig.getInstance().saveConfig();
		activity.updateStakeoutRefIcon();
		switch (refDirection) {
		case North:
			activity.showToastById(R.string.stkouthint_rotatetohavenorthinfront, false);
			break;
		case Shadow:
			activity.showToastById(R.string.stkouthint_rotatetohavesunbehind, false);
			break;
		case Sun:
			activity.showToastById(R.string.stkouthint_rotatetohavesuninfront, false);
			break;
		case South:
			activity.showToastById(R.string.stkouthint_rotatetohavesouthinfront, false);
			break;
		case Point:
			activity.showToastById(R.string.stkouthint_rotatetohaverefptinfront, false);
			break;
		case Line:
			WorkMode workMode = SurveyWorkModeManager.getInstance().getWorkMode();
			// The Line hint depends on the current work mode.
			switch (workMode) {
			case WORK_MODE_STAKEOUT_LINE:
			case WORK_MODE_STAKEOUT_GEOLOGYLINE:
				activity.showToastById(R.string.stkouthint_rotatetohavestklineatonesideandparallel, false);
				break;
			case WORK_MODE_STAKEOUT_POINT:
			case WORK_MODE_STAKEOUT_PEG_POINT:
				// In point modes without both line ends, a prompt to pick them is shown. Once both
				// ends are set, control falls through to the default hint.
				if(!StakeoutController.getInstance().hasLineEnds()) {
					activity.showToastById(R.string.stkout_hint_setreflinepointsusingthehandselection, false);
					break;
				}
			default:
				activity.showToastById(R.string.stkouthint_rotatetohavereflineatonesideandparallel, false);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		MainSurveyActivity activity = activityRef.get();
		if(activity == null) {
			return false;
		}
		
		// Results with other request codes return false and are left for other handlers.
		if(requestCode == 10000) {
			if(resultCode == Activity.RESULT_OK) {
				if(data != null) {
					String extraParam = data.getStringExtra("ExtraParam");
					// A missing extra is treated as empty so the comparison cannot throw.
					if (extraParam == null)
				        extraParam = "";
					// Point is saved only here, so cancelling the picker leaves the previous
					// reference in place.
					if (extraParam.equalsIgnoreCase("setstkref:topoint")) {
						this.showStakeoutHint(ReferenceDirection.Point);
					}
					
					StakeoutController stakeoutController = StakeoutController.getInstance();
					if(stakeoutController.hasCurrentNode()) {
						activity.refreshStakeoutBar();
					}
				}
				
				// Any OK result for this request counts as handled, even one with no data.
				return true;
			}
		}
		return false;
	}
}

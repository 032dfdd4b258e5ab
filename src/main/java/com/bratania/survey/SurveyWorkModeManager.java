/*
 * Holds the app-wide current survey work mode in a lazily created singleton and routes
 * mode-dependent actions to the matching stakeout handler. dispatchMeasureData hands each incoming
 * GNSS fix to that handler, either as a built record or as northing, easting and height. Stake
 * navigation, peg adding and screen launches switch on the same field, so setWorkMode must come
 * before them. With WORK_MODE_NULL, every call either does nothing, returns false or opens a
 * default screen. exitWorkMode steps back from a nested mode to its parent mode.
 */
package com.bratania.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.roadlib.eRoadStakeMode;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AppHelper;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.project.data.ProjectDataViewActivity;
import com.bratania.setting.ScanAndGoSurveyConfigActivity;
import com.bratania.setting.SettingRecordConfigActivity;
import com.bratania.setting.SettingStakeoutLineActivity;
import com.bratania.setting.SettingStakeoutPointActivity;
import com.bratania.setting.SettingStakeoutRoadActivity;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.activity_road.RoadStakeoutActivity;
import com.bratania.survey.curve.CurveAddPegActivity;
import com.bratania.survey.curve.CurveStakeoutListActivity;
import com.bratania.survey.curve.CurveStakeoutManager;
import com.bratania.survey.electric.ElectricLineStakeout;
import com.bratania.survey.electric.ElectricStakeout;
import com.bratania.survey.electric.TowerStakeoutLibraryActivity;
import com.bratania.survey.road.BridgeLineLibraryManageActivity;
import com.bratania.survey.road.StakeoutRoadAddPegActivity;
import com.bratania.survey.road.StakeoutRoadWayAddPegActivity;
import com.bratania.survey.stakeout.ExistingLineStakeout;
import com.bratania.survey.stakeout.GeologyLineStakeout;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutLineAddPegActivity;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.stakeout.StakeoutSession;
import com.bratania.survey.triangle.ElevationControlActivity;
import com.bratania.survey.triangle.TriangleStakeoutManager;

public class SurveyWorkModeManager {
    /**
     * Shared by all callers and created on the first getInstance call.
     */
    private static SurveyWorkModeManager instance;
    /**
     * Written only by setContext, and by showToast when it is still null.
     */
    private Context context;
    /**
     * Starts as WORK_MODE_NULL, and no switch below lists that value, so until setWorkMode is
     * called every switch takes its default branch.
     */
    private WorkMode workMode = WorkMode.WORK_MODE_NULL;

    public static SurveyWorkModeManager getInstance() {
        if (instance == null) {
            instance = new SurveyWorkModeManager();
        }
        return instance;
    }

    public void setWorkMode(WorkMode mode){
        workMode = mode;
    }

    public void setContext(Context ctx){
        context = ctx;
    }

    public WorkMode getWorkMode(){
        return workMode;
    }

    /**
     * Northing, easting and height are read from the coordinate's dx, dy and dh before the switch,
     * so info and its coordinate must be non-null even for modes that ignore them. The point, peg
     * point, line, geology line and tower handlers receive info.buildRecord(). The electric
     * survey, existing line, road, triangle and curve handlers receive the three doubles. Modes
     * without a case, such as plain survey, drop the fix.
     */
    public void dispatchMeasureData(GnssLocationInfo info){
        xyhCoord coord = info.getXyhCoord();
        double n = coord.getDx();
        double e = coord.getDy();
        double h = coord.getDh();
        switch (workMode){
            case WORK_MODE_STAKEOUT_POINT:
                StakeoutController.getInstance().computeResult(info.buildRecord());
                break;
            case WORK_MODE_STAKEOUT_PEG_POINT:
                StakeoutSession.getInstance().computeResult(info.buildRecord());
                break;
            case WORK_MODE_STAKEOUT_LINE:
                StakeoutManager.getInstance().computeStakeResult(info.buildRecord());
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                StakeNodeBuilder.getInstance().computeResult(info.buildRecord());
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
            // Both electric survey modes feed the same ElectricLineStakeout handler.
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
                ElectricLineStakeout.getInstance().calculateStake(n, e, h);
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                ElectricStakeout.getInstance().calculateStake(info.buildRecord());
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                ExistingLineStakeout.getInstance().computeStake(n, e, h);
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                RoadStakeoutActivity.getInstance().computeStake(n, e, h);
                break;
            case WORK_MODE_TRIANGLE:
                TriangleStakeoutManager.getInstance().stake(n, e, h);
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                CurveStakeoutManager.getInstance().calculateStake(n, e, h);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the data or library screen for the current mode, passing reason and extra as "Reason"
     * and "ExtraParam". Only the point mode and the default branch look at id: a positive id
     * starts the screen for a result with id as request code, and zero or below starts it
     * normally. The other modes always start without a result. The method is synchronized on this
     * manager, so concurrent calls run one after the other.
     */
    public synchronized void startWorkModeActivity(Activity activity, int id, String reason, String extra){
        switch (workMode){
            case WORK_MODE_STAKEOUT_POINT:
            {
                Intent intent = new Intent(activity, PointLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                if(id > 0){
                    // The point library gets PointLibraryFlag -1 only when it is started for a
                    // result.
                    intent.putExtra("PointLibraryFlag", -1);
                    activity.startActivityForResult(intent,id);
                }else{
                    activity.startActivity(intent);
                }
                break;
            }
            case WORK_MODE_STAKEOUT_LINE:
            {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                // Line, geology line, existing line and electric survey all open the same line
                // library and differ only in LineLibraryFlag: 0, 1, 2 and 3 respectively.
                intent.putExtra("LineLibraryFlag", 0);
                intent.putExtra("LineBooleanFlag", true);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_STAKEOUT_GEOLOGYLINE: {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("LineLibraryFlag", 1);
                intent.putExtra("LineBooleanFlag", true);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_ELECTRIC_SURVEY:
            {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("LineLibraryFlag", 3);
                intent.putExtra("LineBooleanFlag", true);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_ELECTRIC_TOWER: {
                Intent intent = new Intent(activity, TowerStakeoutLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("TowerBooleanFlag", true);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_STAKEOUT_EXISTINGLINE: {
                Intent intent = new Intent(activity, StakeoutLineLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("LineLibraryFlag", 2);
                intent.putExtra("LineBooleanFlag", true);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_STAKEOUT_ROAD:
            {
                Intent intent = new Intent(activity, RoadLibraryActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                activity.startActivity(intent);
                break;
            }
            case WORK_MODE_TRIANGLE: {
                Intent intent = new Intent(activity, ElevationControlActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("ElevationControlFlag",true);
                activity.startActivity(intent);
                // Returning here has the same effect as break, as nothing follows the switch.
                return;
            }
            case WORK_MODE_STAKEOUT_CURVE: {
                Intent intent = new Intent(activity, CurveStakeoutListActivity.class);
                intent.putExtra("Reason", reason);
                intent.putExtra("ExtraParam", extra);
                intent.putExtra("CurveStakeoutFlag", true);
                activity.startActivity(intent);
                return;
            }
            default: {
                Intent intent = new Intent(activity, ProjectDataViewActivity.class);
                intent.putExtra("Reason",reason);
                intent.putExtra("ExtraParam",extra);
                if(id > 0){
                    activity.startActivityForResult(intent,id);
                }else{
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Opens the settings screen for the current mode. Survey, triangle and geology line share the
     * record settings that the default branch also opens. Point and peg point share the point
     * stakeout settings, and line and electric survey share the line stakeout settings.
     */
    public void startSettingActivity(Context ctx){
        switch (workMode){
            case WORK_MODE_SCANSURVEY:
                ctx.startActivity(new Intent(ctx, ScanAndGoSurveyConfigActivity.class));
                break;
            case WORK_MODE_SURVEY:
            case WORK_MODE_TRIANGLE:
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                ctx.startActivity(new Intent(ctx, SettingRecordConfigActivity.class));
                break;
            case WORK_MODE_STAKEOUT_POINT:
            case WORK_MODE_STAKEOUT_PEG_POINT:
                ctx.startActivity(new Intent(ctx, SettingStakeoutPointActivity.class));
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                Intent intent=new Intent(ctx, unused_SurveyInformationShowActivity.class);
                // Only the curve case passes its mode value to the target screen, under
                // "SurveyWorkMode".
                intent.putExtra("SurveyWorkMode", WorkMode.WORK_MODE_STAKEOUT_CURVE.getValue());
                ctx.startActivity(intent);
                break;
            case WORK_MODE_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_SURVEY:
                ctx.startActivity(new Intent(ctx, SettingStakeoutLineActivity.class));
                break;
            case WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE:
            case WORK_MODE_ELECTRIC_TOWER:
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                ctx.startActivity(new Intent(ctx, unused_SurveyInformationShowActivity.class));
                break;
            case WORK_MODE_STAKEOUT_ROAD:
            {
                // Road mode picks the screen at call time from the road handler's stake mode.
                // Construction mode gets the same screen as the tower and existing line modes, and
                // every other stake mode gets the road stakeout settings.
                if(RoadStakeoutActivity.getInstance().GetStakeMode() == eRoadStakeMode.ROAD_STAKE_TYPE_CONSTRUCTION){
                    ctx.startActivity(new Intent(ctx, unused_SurveyInformationShowActivity.class));
                }else{
                    ctx.startActivity(new Intent(ctx, SettingStakeoutRoadActivity.class));
                }
                break;
            }
            default: {
                ctx.startActivity(new Intent(ctx, SettingRecordConfigActivity.class));
                break;
            }
        }
    }

    /**
     * Writes the current stake's name and code into nameAndCode[0] and [1], so the array needs at
     * least two slots. Only the line and point modes can return true. Otherwise both slots are set
     * to "" so no stale name is left.
     */
    public boolean fillCurrentStake(String[] nameAndCode){
        // loaded starts true, but each path reaching the check below sets it to false, so only the
        // early returns inside the two cases report success.
        boolean loaded = true;
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
            {
                StakeoutManager stakeoutManager = StakeoutManager.getInstance();
                // Line mode reads StakeoutManager's current node and point mode reads
                // StakeoutController's; a null node falls through to the blanking below.
                tagStakeNode node = stakeoutManager.getCurrentStakeNode();
                if(node != null){
                    nameAndCode[0] = node.getName();
                    nameAndCode[1] = node.getCode();
                    return true;
                }
                loaded = false;
                break;
            }
            case WORK_MODE_STAKEOUT_POINT:
            {
                StakeoutController stakeoutController = StakeoutController.getInstance();
                tagStakeNode node = stakeoutController.getCurrentNode();
                if(node != null){
                    nameAndCode[0] = node.getName();
                    nameAndCode[1] = node.getCode();
                    return true;
                }
                loaded = false;
                break;
            }
            default:
                loaded = false;
                break;
        }

        if(!loaded){
            nameAndCode[0] = "";
            nameAndCode[1] = "";
        }
        return loaded;
    }

    /**
     * Loads the stake one index before the current one into nameAndCode. Range checks on the index
     * belong to the handlers. Any failure, or a mode other than line or point, leaves both slots
     * as "" and returns false.
     */
    public boolean loadPrevStake(String[] nameAndCode){
        boolean loaded = false;
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
            {
                StakeoutManager stakeoutManager = StakeoutManager.getInstance();
                // Line mode looks nothing up unless the manager is in stake mode, so outside stake
                // mode the result is false with blank slots.
                if(stakeoutManager.isStakeMode()){
                    loaded = stakeoutManager.findStakeNode(stakeoutManager.getLatestNodeIndex() - 1, true, nameAndCode);
                }
                break;
            }

            case WORK_MODE_STAKEOUT_POINT:
            {
                StakeoutController stakeoutController = StakeoutController.getInstance();
                loaded = stakeoutController.getNodeNameAndCode(stakeoutController.getCurrentIndex() - 1,true,nameAndCode);
                break;
            }
            default:
                break;
        }

        if(!loaded){
            nameAndCode[0] = "";
            nameAndCode[1] = "";
        }
        return loaded;
    }

    /**
     * Works like loadPrevStake but asks for index + 1: if the point controller's current index is
     * 4, the name and code at 5 are requested. As there, line mode also needs isStakeMode. On
     * failure, or in any other mode, both slots become "" and false is returned.
     */
    public boolean loadNextStake(String[] nameAndCode){
        boolean loaded = false;
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
            {
                StakeoutManager stakeoutManager = StakeoutManager.getInstance();
                if(stakeoutManager.isStakeMode()){
                    loaded = stakeoutManager.findStakeNode(stakeoutManager.getLatestNodeIndex() + 1, true, nameAndCode);
                }
                break;
            }
            case WORK_MODE_STAKEOUT_POINT:
            {
                StakeoutController stakeoutController = StakeoutController.getInstance();
                loaded = stakeoutController.getNodeNameAndCode(stakeoutController.getCurrentIndex() + 1,true,nameAndCode);
                break;
            }
            default:
                break;
        }

        if(!loaded){
            nameAndCode[0] = "";
            nameAndCode[1] = "";
        }
        return loaded;
    }

    /**
     * Steps the current mode's handler back one item, except in line mode, where the stake data is
     * cleared instead. Returns true for every mode with a case, whatever the handler did. Modes
     * such as electric survey stakeout line, triangle, plain survey and null return false without
     * touching anything.
     */
    public boolean suspendWork(){
        boolean suspend = true;
        switch (workMode){
            case WORK_MODE_STAKEOUT_POINT:
                StakeoutController.getInstance().previousNode();
                break;
            case WORK_MODE_STAKEOUT_PEG_POINT:
                StakeoutSession.getInstance().previousNode();
                break;
            case WORK_MODE_STAKEOUT_LINE:
                StakeoutManager.getInstance().clearStakeData();
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                StakeNodeBuilder.getInstance().previousNode();
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
                ElectricLineStakeout.getInstance().selectPrevious();
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                ElectricStakeout.getInstance().previousPolyline();
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                ExistingLineStakeout.getInstance().selectPrevious();
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                RoadStakeoutActivity.getInstance().previousStake();
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                CurveStakeoutManager.getInstance().previousNode();
                break;
            default:
                suspend = false;
                break;
        }
        return suspend;
    }

    /**
     * Counterpart of suspendWork over the same modes, moving each handler to its next item; line
     * mode clears its stake nodes instead of advancing. Returns true whenever a case matched.
     */
    public boolean resumeWork(){
        boolean resume = true;
        switch (workMode){
            case WORK_MODE_STAKEOUT_POINT:
                StakeoutController.getInstance().nextNode();
                break;
            case WORK_MODE_STAKEOUT_PEG_POINT:
                StakeoutSession.getInstance().nextNode();
                break;
            case WORK_MODE_STAKEOUT_LINE:
                StakeoutManager.getInstance().clearStakeNodes();
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                StakeNodeBuilder.getInstance().nextNode();
                break;
            case WORK_MODE_ELECTRIC_SURVEY:
                ElectricLineStakeout.getInstance().selectNext();
                break;
            case WORK_MODE_ELECTRIC_TOWER:
                ElectricStakeout.getInstance().nextPolyline();
                break;
            case WORK_MODE_STAKEOUT_EXISTINGLINE:
                ExistingLineStakeout.getInstance().selectNext();
                break;
            case WORK_MODE_STAKEOUT_ROAD:
                RoadStakeoutActivity.getInstance().nextStake();
                break;
            case WORK_MODE_STAKEOUT_CURVE:
                CurveStakeoutManager.getInstance().nextNode();
                break;
            default:
                resume = false;
                break;
        }
        return resume;
    }

    /**
     * Only line and geology line modes act: the line manager moves to its previous node and the
     * geology builder steps back. True means a case matched, not that a step actually happened.
     */
    public boolean removeLastStake(){
        boolean success = true;
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
                StakeoutManager.getInstance().movePrevious();
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                StakeNodeBuilder.getInstance().stepBack();
                break;
            default:
                success = false;
                break;
        }
        return success;
    }

    /**
     * Reverses removeLastStake for the same two modes through moveNext and stepForward; any other
     * mode returns false.
     */
    public boolean undoLastStake(){
        boolean success = true;
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
                StakeoutManager.getInstance().moveNext();
                break;
            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
                StakeNodeBuilder.getInstance().stepForward();
                break;
            default:
                success = false;
                break;
        }
        return  success;
    }

    public void addStakePeg(Activity activity){
        switch (workMode){
            case WORK_MODE_STAKEOUT_LINE:
            {
                if(StakeoutManager.getInstance().getCurrentPolyline() != null){
                    Intent intent = new Intent(activity, StakeoutLineAddPegActivity.class);
                    activity.startActivityForResult(intent, 1);
                }else{
                    showToast(R.string.toast_can_not_add_stake_peg);
                }
                break;
            }

            case WORK_MODE_STAKEOUT_GEOLOGYLINE:
            {
                if(GeologyLineStakeout.getInstance().getSelectedItem() != null){
                    Intent intent = new Intent(activity, StakeoutLineAddPegActivity.class);
                    intent.putExtra("GeologyLineStake", true);
                    activity.startActivityForResult(intent, 3);
                }else{
                    showToast(R.string.toast_can_not_add_stake_peg);
                }
                break;
            }
            case WORK_MODE_STAKEOUT_EXISTINGLINE: {
                ExistingLineStakeout.getInstance().appendLineToLatestPoint();
                break;
            }

            case WORK_MODE_STAKEOUT_ROAD:
            {
                int count = RoadStakeoutActivity.getInstance().GetElementCount();
                if(count > 0){
                    // Skew bridge road mode opens the bridge line library without a result. Way
                    // mode and every other road mode open their peg screens under request code 2.
                    if(eRoadStakeMode.ROAD_STAKE_TYPE_SKEW_BRIDGE == RoadStakeoutActivity.getInstance().GetStakeMode()){
                        Intent intent = new Intent(activity, BridgeLineLibraryManageActivity.class);
                        activity.startActivity(intent);
                    }else{
                        if(eRoadStakeMode.ROAD_STAKE_TYPE_WAY == RoadStakeoutActivity.getInstance().GetStakeMode()){
                            Intent intent = new Intent(activity, StakeoutRoadWayAddPegActivity.class);
                            activity.startActivityForResult(intent, 2);
                        }else{
                            Intent intent = new Intent(activity, StakeoutRoadAddPegActivity.class);
                            activity.startActivityForResult(intent, 2);
                        }
                    }
                }else{
                    showToast(R.string.toast_can_not_add_stake_peg);
                }
                break;
            }
            case WORK_MODE_STAKEOUT_CURVE:
            {
                int count = CurveStakeoutManager.getInstance().GetElementCount();
                if(count > 0){
                    Intent intent = new Intent(activity, CurveAddPegActivity.class);
                    activity.startActivityForResult(intent, 4);
                }else{
                    showToast(R.string.toast_can_not_add_stake_peg);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Peg point mode returns to the mode that StakeoutSession holds and then resets the session.
     * Electric survey stakeout line saves the line handler's defaults and falls back to electric
     * survey. Both return true, meaning a parent mode is still active. Any other mode clears to
     * WORK_MODE_NULL and returns false.
     */
    public boolean exitWorkMode(){
        // 退出带逻辑的测量功能
        if(WorkMode.WORK_MODE_STAKEOUT_PEG_POINT == workMode){
            workMode = StakeoutSession.getInstance().getWorkMode();
            StakeoutSession.getInstance().resetSession();
            return true;
        }else if(WorkMode.WORK_MODE_ELECTRIC_SURVEY_STAKEOUT_LINE == workMode){
            ElectricLineStakeout.getInstance().saveDefault();
            workMode = WorkMode.WORK_MODE_ELECTRIC_SURVEY;
            return true;
        }else{
            workMode = WorkMode.WORK_MODE_NULL;
            return false;
        }
    }

    /**
     * Shows the string resource centred on the activity that AppHelper reports as active, and
     * fills context from that same activity when context is unset.
     */
    private void showToast(int resid){
        if(context == null){
            context = AppHelper.getActiveGeoActivity();
        }
        AppHelper.getActiveGeoActivity().showToastByIdWithGravityAndFlags(resid, Gravity.CENTER,false,false);
    }
}

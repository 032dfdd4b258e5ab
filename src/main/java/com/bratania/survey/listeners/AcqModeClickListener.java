/*
 * Handles clicks on the survey screen's acquisition buttons. It holds the activity only through a
 * weak reference, so a click after the activity is collected does nothing. onClick first maps the
 * button id to a (mode, submode) pair; ids with no pair go to the left-menu switch instead (end or
 * change entity, the mode popup, the survey tools screen). Both paths read the data manager's
 * current session, whose entity and paused flag decide whether to act at once or hand over to an
 * activity dialog. A dialog receives the pending id or mode pair, so the activity can finish the
 * action once the user answers.
 */
package com.bratania.survey.listeners;

import android.content.Intent;
import android.view.View;

import com.bratania.tools.ToolsSurveyCalculateActivity;
import com.bratania.cube.cad.CadEntity;
import com.bratania.cube.cad.OpenEntityStore;
import com.bratania.cube.v4.R;
import com.bratania.project.data.ProjectDataManager;
import com.bratania.survey.MainSurveyActivity;
import com.bratania.survey.ViewUtils;

import java.lang.ref.WeakReference;

public class AcqModeClickListener implements View.OnClickListener {

    /**
     * Weak so that views holding this listener do not keep the activity alive; every handler
     * re-reads it and returns if it is gone.
     */
    private WeakReference<MainSurveyActivity> activityRef;

    public AcqModeClickListener(MainSurveyActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onClick(View v) {
        MainSurveyActivity activity = activityRef.get();
        if (activity == null) return;

        ProjectDataManager dataManager = ProjectDataManager.getInstance();
        if (dataManager == null) return;

        int id = v.getId();
        int mode = -1;
        int submode = -1;
        // acqmodes
        switch (id) {
            case R.id.btn_acq_point: {
                mode = 1;
                submode = 0;
            }
            break;
            case R.id.btn_acq_parcel: {
                mode = 2;
                submode = 1;//WidePoly
            }
            break;
            case R.id.btn_acq_pline: {
                mode = 2;
                submode = 0;//Polyline
            }
            break;
            case R.id.btn_acq_arc3p: {
                mode = 4;
                submode = 0; //ThreePoints
            }
            break;
            case R.id.btn_acq_square2p: {
                mode = 2;
                submode = 2; // SquareTwoPoints
            }
            break;
            case R.id.btn_acq_rectable_sideplus3rd:
                mode = 2;
                submode = 3;//BaseLineAddPoint
                break;
            case R.id.btn_acq_rectable_centerplusmidpoints:
                mode = 2;
                submode = 4; // CenterPlusMidPoint
                break;
            case R.id.btn_acq_circle2p:
                mode = 3;
                submode = 0;// DiameterTwoPoints:
                break;
            case R.id.btn_acq_circle3p:
                mode = 3;
                submode = 1;// ThreePoints
                break;
        }
        // With no session, curEntity stays null and the paused flag stays false, so both branches
        // behave as if nothing is being acquired.
        boolean bCurSessionIsPaused = false;
        CadEntity curEntity = null;
        OpenEntityStore.OpenEntityState sess = dataManager.getCurrentSession();
        if (sess != null) {
            curEntity = sess.entityRef.get();
            bCurSessionIsPaused = sess.paused;
        }
        if (mode == -1) {
            // left menu buttons
            switch (id) {
                case R.id.btn_end_entacq:
                case R.id.btn_change_enttype: {
                    if (curEntity != null) {
                        int sz = sess.entityRef.get().countVertices();
                        int maxsz = curEntity.getMaxVertices();
                        curEntity.getVertexCount();
                        // A partly drawn entity is never dropped without asking. With 2 vertices
                        // and a maximum of 4, the continue-paused or unsaved-entity dialog is
                        // shown, and the break skips freeing the session.
                        if (sz > 0 && sz < maxsz) {
                            if (bCurSessionIsPaused) {
                                activity.showContinuePausedDialog(id, curEntity, false, -1, -1);
                            } else {
                                activity.showUnsavedEntityDialog(id, curEntity, false, -1, -1);
                            }
                            break;
                        }
                        boolean bGoToLayerTOC = id == R.id.btn_change_enttype;
                        boolean bFreeSession = true;
                        // An open kind-2 entity with more than 2 vertices gets a close-line
                        // prompt. The session is kept and the layer panel stays closed, leaving
                        // both to the dialog.
                        if (sz > 0 && curEntity.getKind() == 2 && sz > 2 && !curEntity.isClosed()) {
                            activity.showCloseLineDialog(id, curEntity, -1, -1);
                            bFreeSession = false;
                            bGoToLayerTOC = false;
                        }
                        if (bFreeSession)
                            dataManager.clearCurrentSession();
                        if (bGoToLayerTOC)
                            activity.setViewVisibilityPanel(true, false);
                    } else {
                        // With no entity, change-type opens the panel with its submenu, while
                        // end-acquisition passes false twice.
                        boolean bIsOpenSubMenu = id == R.id.btn_change_enttype;
                        activity.setViewVisibilityPanel(bIsOpenSubMenu, bIsOpenSubMenu);
                    }
                }
                break;
                case R.id.btn_change_acqmode: {
                    if (activity.leftMenu != null) {
                        int loc[] = new int[2];
                        v.getLocationOnScreen(loc);
                        // getLocationOnScreen gives y from the top, but the menu is passed the
                        // distance from the bottom. With screen height 1920 and the button at y
                        // 1500, it gets 420.
                        loc[1] = ViewUtils.getScreenHeight(activity) - loc[1];
                        activity.leftMenu.show(v, loc);
                    }
                }
                break;
                case R.id.btn_surveytools:
                    Intent i = new Intent(activity.getBaseContext(), ToolsSurveyCalculateActivity.class);
                    // Request code 100, so the result comes back to the activity.
                    activity.startActivityForResult(i, 100);
                    break;
                default:
                    break;
            }
        } else {
            // acqmodes
            activity.setViewVisibilityPanel(false, false);
            boolean fAlreadySelect = false;
            if (curEntity != null) {
                int sz = curEntity.countVertices();
                int maxsz = curEntity.getMaxVertices();
                curEntity.getVertexCount();
                // An entity at its vertex maximum prompts only when it is an open kind-2 line with
                // more than 2 vertices. Otherwise fAlreadySelect stays false and the new mode is
                // committed directly.
                if (sz >= maxsz) {
                    if (curEntity.getKind() == 2 && sz > 2 && !curEntity.isClosed()) {
                        activity.showCloseLineDialog(-1, curEntity, mode, submode);
                        fAlreadySelect = true;
                    }
                } else {
                    // An empty entity just resets the session before the commit. An entity with
                    // vertices under the maximum shows the unsaved dialog carrying the new mode
                    // pair, and on this branch its third argument is false.
                    if (sz == 0) {
                        dataManager.resetCurrentSession();
                    } else {
                        activity.showUnsavedEntityDialog(-1, curEntity, sz >= maxsz, mode, submode);
                        fAlreadySelect = true;
                    }
                }
            }
            // Commit only when no dialog has taken over the choice.
            if (!fAlreadySelect) {
                activity.commitOpenEntity(mode, submode);
            }
        }
        // The entity-type button is refreshed after every click, including ids that matched no case.
        activity.updateEntTypeButton(false);
    }
}

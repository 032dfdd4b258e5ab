/*
 * Base type for the calibration pages: each page keeps its inflated root view and accepts pose
 * updates pushed by its host.
 */
package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pellatec.parse.GnssPoseSensorData;

public abstract class BaseCalibrationFragment extends Fragment
{

    protected View rootView = null;

    public abstract void updatePose(GnssPoseSensorData pose);

}

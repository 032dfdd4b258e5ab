/*
 * Abstract Fragment base that gives subclasses a shared root view field and a refresh() hook.
 */
package com.bratania.device.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseSateFragment extends Fragment {
    protected View rootView = null;

    public abstract void refresh();
}

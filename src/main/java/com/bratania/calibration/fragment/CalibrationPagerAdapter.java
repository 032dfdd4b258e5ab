package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.j;
import android.support.v4.app.m;
import android.support.v4.app.n;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves the fragment list passed in. The list is held by reference, not copied.
 */
public class CalibrationPagerAdapter extends m
{
    private List<BaseCalibrationFragment> fragments;// 每个Fragment对应一个Page

    j fragmentManager;

    @Override
    public Fragment a(int position)
    {
        return getFragment(position);
    }

    public CalibrationPagerAdapter(j fm, List<BaseCalibrationFragment> fragments)
    {
        super(fm);
        this.fragments = fragments;

        this.fragmentManager = fm;
    }

    /** 得到每个page */
    public BaseCalibrationFragment getFragment(int arg0)
    {
        return fragments.get(arg0);
    }

    /** 种类数目 */
    @Override
    public int b()
    {
        return fragments.size();
    }

    /** 生成page */
    @Override
    public Object a(ViewGroup container, int position)
    {
        Fragment fragment = (Fragment) super.a(container, position);

        String title = fragment.getTag();

        // When the instance returned differs from the list entry, the list entry takes its place
        // under the same tag. This keeps getFragment and the page on screen in agreement.
        if (!fragment.equals(fragments.get(position)))
        {
            n ft = fragmentManager.a();

            ft.a(fragment);

            fragment = fragments.get(position);

            ft.a(container.getId(), fragment, title);
            ft.c(fragment);
            ft.c();
        }

        return fragment;
    }

}

/*
 * Supplies the pager with calibration fragments from a list it shares with the host activity, and
 * makes sure the fragment shown at each position is the list's own instance. When the fragment
 * manager returns a different fragment for a position, instantiateItem replaces it with the list
 * entry under the same tag. As a result, pose updates sent to getFragment(i) reach the page that
 * is actually visible.
 */
package com.bratania.calibration.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class CalibrationPagerAdapter extends FragmentPagerAdapter
{
    /**
     * Holds the list passed in rather than a copy, so getCount follows any later changes to it.
     */
    private List<BaseCalibrationFragment> fragments;// 每个Fragment对应一个Page

    FragmentManager fragmentManager;

    @Override
    public Fragment getItem(int position)
    {
        return getFragment(position);
    }

    public CalibrationPagerAdapter(FragmentManager fm, List<BaseCalibrationFragment> fragments)
    {
        super(fm);
        this.fragments = fragments;

        this.fragmentManager = fm;
    }

    /** 得到每个page */
    public BaseCalibrationFragment getFragment(int position)
    {
        return fragments.get(position);
    }

    /** 种类数目 */
    @Override
    public int getCount()
    {
        return fragments.size();
    }

    /** 生成page */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The base class may return a fragment the fragment manager already holds for this
        // position instead of calling getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        String title = fragment.getTag();

        if (!fragment.equals(fragments.get(position)))
        {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.remove(fragment);

            fragment = fragments.get(position);

            // The list instance goes into the same container under the old tag, so later lookups
            // by that tag find the replacement.
            ft.add(container.getId(), fragment, title);
            ft.attach(fragment);
            ft.commit();
        }

        return fragment;
    }

}

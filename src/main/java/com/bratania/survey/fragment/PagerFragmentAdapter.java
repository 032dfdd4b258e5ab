/*
 * Supplies a FragmentPagerAdapter with a fixed list of BaseRecordPointFragment pages, one per
 * position, where the count and each item come straight from that list. instantiateItem checks the
 * fragment the manager hands back; if it is not the list's own instance, one committed transaction
 * detaches it and adds the list's fragment under the same tag.
 */
package com.bratania.survey.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

/**
 * 不同采点模式的Fragment适配器
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseRecordPointFragment> items;
    FragmentManager fragmentManager;

    public PagerFragmentAdapter(FragmentManager fm, List<BaseRecordPointFragment> pointInfos) {
        super(fm);
        items = pointInfos;
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return getItemAt(position);
    }
    public BaseRecordPointFragment getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment) super.instantiateItem(container, position);
        //判断缓存的Fragment是否与当前前台的Fragment一致,
        //如果不一致,则不让缓存生效
        String tag = f.getTag();

        // Fragment.equals is identity, so any other instance at this position, such as one the
        // manager kept from earlier, fails this test and is replaced.
        boolean flag = f.equals(items.get(position));
        if (!flag) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.detach(f);
            f = items.get(position);
            ft.add(container.getId(), f, tag);
            ft.attach(f);
            ft.commit();
        }
        return f;
    }
}

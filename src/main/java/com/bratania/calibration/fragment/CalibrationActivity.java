/*
 * Hosts three calibration pages in a pager with three tab views, and routes each incoming pose
 * event only to the page currently shown. The shown index lives in currentPage, which the
 * page-change listener and the tab click listener write and the pose handler reads. Selecting page
 * 0 or 1 asks the device for sensor frequency 5 and page 2 asks for 1; frequency 1 is also sent on
 * create and on destroy. The pose handler reads the adapter without a null check, so initViews2
 * must have built it before any pose event arrives.
 */
package com.bratania.calibration.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratania.base.GeoBaseFragmentActivity;
import com.bratania.cube.v4.R;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.event.PoseEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CalibrationActivity extends GeoBaseFragmentActivity
{

    /**
     * Pages in pager order; this same list object is handed to the adapter, so index i here is
     * pager page i and tab i.
     */
    ArrayList<BaseCalibrationFragment> pages = new ArrayList<BaseCalibrationFragment>();

    private ViewPager viewPager;

    public List<View> tabViews;

    private CalibrationPagerAdapter adapter = null;

    /**
     * Index of the page on screen; it decides which fragment receives pose updates.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_calibration);

        // Frequency 1 is sent first, then initViews2 raises it to 5 through onPageSelected(0),
        // because page 0 is shown first.
        DeviceConnector.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
        initViews2();
    }

    protected void initViews2()
    {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // tab按钮
        View tab0 = findViewById(R.id.tab1);
        View tab1 = findViewById(R.id.tab2);
        View tab2 = findViewById(R.id.tab3);

        tabViews = new ArrayList<View>();
        tabViews.add(tab0);
        tabViews.add(tab1);
        tabViews.add(tab2);

        tab0.setOnClickListener(new TabClickListener(0));
        tab1.setOnClickListener(new TabClickListener(1));
        tab2.setOnClickListener(new TabClickListener(2));

        HorizonCalibrationFragment horizonCalibrationActivity = new HorizonCalibrationFragment();
        pages.add(horizonCalibrationActivity);
        MagneticInclineCalibrationFragment magneticInclineCalibrationFragment = new MagneticInclineCalibrationFragment();
        pages.add(magneticInclineCalibrationFragment);
        InclineCalibrationFragment inclineCalibrationFragment = new InclineCalibrationFragment();
        pages.add(inclineCalibrationFragment);

        if (adapter == null)
        {
            adapter = new CalibrationPagerAdapter(getSupportFragmentManager(), pages);
        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        PageChangeListener pageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(pageChangeListener);

        currentPage = 0;
        // The listener is attached after setCurrentItem(0), so it never saw that selection.
        // Calling onPageSelected(0) here sends the frequency and highlights tab 0.
        pageChangeListener.onPageSelected(0);

        // A limit of 3 with three pages keeps every page instantiated, so a fragment's views
        // survive while other pages are shown.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onDestroy()
    {

        super.onDestroy();
        // Restores frequency 1 on leaving, whichever page was selected last.
        DeviceConnector.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        // 页面选中
        @Override
        public void onPageSelected(int position)
        {
            // 首页和倾斜校准高频
            currentPage = position;
            // Pages 0 and 1 ask for five readings per second; any other index, here only page 2,
            // asks for one.
            if (currentPage == 1 || currentPage == 0)
            {
                // 一秒五个
                DeviceConnector.getInstance().sendCommand("SET,SENSOR.FREQUENCY,5\r\n");
            }
            else
            {
                DeviceConnector.getInstance().sendCommand("SET,SENSOR.FREQUENCY,1\r\n");
            }

            // Every tab is reset to the overlay colour before the selected one turns light grey,
            // so only one tab stays highlighted; position must be a valid index into tabViews.
            for (View view : tabViews)
            {
                view.setBackgroundColor(getResources().getColor(R.color.black_overlay));
            }
            tabViews.get(position).setBackgroundColor(Color.LTGRAY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PoseEvents.PoseEvent event)
    {
        if (event == null)
        {
            return;
        }

        // Only the fragment at currentPage receives the pose, and the other pages keep their last
        // display. For example, on index 2 only InclineCalibrationFragment is updated.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (i == currentPage)
            {
                BaseCalibrationFragment fragment = adapter.getFragment(i);
                fragment.updatePose(event.getPose());
            }

        }
    }

    public class TabClickListener implements View.OnClickListener
    {
        private int tabIndex = 0;

        public TabClickListener(int index)
        {
            this.tabIndex = index;
        }

        @Override
        public void onClick(View v)
        {
            // When the page actually changes, setCurrentItem makes the pager call the page-change
            // listener, which sends the frequency and highlights the tab; currentPage is also set
            // here directly.
            viewPager.setCurrentItem(tabIndex);
            currentPage = tabIndex;
        }

    }

}

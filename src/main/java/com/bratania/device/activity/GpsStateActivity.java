/*
 * Hosts five GPS status pages in one container and switches among them from a row of tab labels,
 * highlighting the label of the page shown. onCreate adds a detail page first, marks tab 1, then
 * asks for the page number passed in the intent. Every later switch runs showTabFragment, then
 * replaceFragment, then updateTab. currentTab is the guard that stops the shown page from being
 * rebuilt, and currentFragment holds the page added last. Events handled by onEventMainThread are
 * passed to that page's refresh.
 */
package com.bratania.device.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratania.base.GeoEventBaseActivity;
import com.bratania.base.Messages;
import com.bratania.cube.v4.R;
import com.bratania.device.event.PoseEvents.EmptyEvent;
import com.bratania.device.fragment.AntennaHeightFragment;
import com.bratania.device.fragment.BaseSateFragment;
import com.bratania.device.fragment.GpsDetailFragment;
import com.bratania.device.fragment.SateBarChartFragment;
import com.bratania.device.fragment.SateTableFragment;
import com.bratania.device.fragment.SateViewFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab numbers 1 to 5 are used the same way in onClick, showTabFragment and updateTab: details,
 * base station, satellite view, satellite table, satellite bar chart.
 */
public class GpsStateActivity extends GeoEventBaseActivity implements View.OnClickListener{

    // 当前 Fragment
    private BaseSateFragment currentFragment = null;

    // 当前选择tab
    private int currentTab = 0;

    // =============================================================================================
    // Activity方法
    // =============================================================================================


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Paired with the matching "out" message at the end of the method, so the log marks entry
        // and exit.
        Messages.showMessage("in GpsStateActivity.onCreate");

        // callthe base class
        super.onCreate(savedInstanceState);

        // attach the layout to this Activity
        setContentView(R.layout.gps_state_newn);

        // 设置按键监听事件
        ((TextView) findViewById(R.id.tv_detail_info)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_base_point_info)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_sate_view)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_sate_info)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_sate_info_barchart)).setOnClickListener(this);
        ((Button) findViewById(R.id.button_Cannel)).setOnClickListener(this);

        // 重置上次解状态
        GpsDetailFragment.lastSolution = "";

        // 获取显示第几页,默认情况下,显示1即详细信息页面，如果是2显示基站设置页面
        int pageNumber = getIntent().getIntExtra("SelectPage",1);

        // Any exception from building or committing the first page is only printed, and the
        // activity stays open with whatever was set up before the failure.
        try {
            // 初始化数据
            currentFragment = new GpsDetailFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Uses the same "details" tag that replaceFragment gives a new detail page.
            transaction.add(R.id.gps_state_frg_content, currentFragment, "details");

            transaction.commit();
            // Must run before showTabFragment. With currentTab already 1, a request for page 1
            // returns early instead of adding a second detail page. With page 2, the detail page
            // is replaced by the antenna height page and tab 2 is highlighted.
            updateTab(1);
            // A missing extra defaults to 1. A number outside 1 to 5, such as 7, matches no
            // branch, so the detail page stays.
            showTabFragment(pageNumber);
        } catch (Exception ex) {

            ex.printStackTrace();
        }

        Messages.showMessage("out GpsStateActivity.onCreate");

    }

    // =============================================================================================
    // 事件处理方法
    // =============================================================================================

    // 事件方法:标签处理事件
    private void updateTab(int tab) {

        Messages.showMessage("in GpsStateActivity.updateTab");

        // 得到颜色
        currentTab = tab;
        // The selected label gets the highlight color and every other label gets the transparent
        // color.
        int backColor = getResources().getColor(R.color.highlight);
        int noColor = getResources().getColor(R.color.transparent);

        // 获得所有的界面查看按钮
        TextView detailsButton = (TextView) findViewById(R.id.tv_detail_info);
        TextView baseStationButton = (TextView) findViewById(R.id.tv_base_point_info);
        TextView satelliteMapButton = (TextView) findViewById(R.id.tv_sate_view);
        TextView satelliteListButton = (TextView) findViewById(R.id.tv_sate_info);
        TextView satelliteBarChartButton = (TextView) findViewById(R.id.tv_sate_info_barchart);

        // 根据现在的状态设置按钮
        switch (currentTab) {

            // TAB_DETAILS:
            case 1:
                detailsButton.setBackgroundColor(backColor);
                baseStationButton.setBackgroundColor(noColor);
                satelliteMapButton.setBackgroundColor(noColor);
                satelliteListButton.setBackgroundColor(noColor);
                satelliteBarChartButton.setBackgroundColor(noColor);
                break;

            // TAB_BASESTATION:
            case 2:
                detailsButton.setBackgroundColor(noColor);
                baseStationButton.setBackgroundColor(backColor);
                satelliteMapButton.setBackgroundColor(noColor);
                satelliteListButton.setBackgroundColor(noColor);
                satelliteBarChartButton.setBackgroundColor(noColor);
                break;

            // TAB_SATELLITEMAP:
            case 3:
                detailsButton.setBackgroundColor(noColor);
                baseStationButton.setBackgroundColor(noColor);
                satelliteMapButton.setBackgroundColor(backColor);
                satelliteListButton.setBackgroundColor(noColor);
                satelliteBarChartButton.setBackgroundColor(noColor);
                break;

            // TAB_SATELLITELIST:
            case 4:
                detailsButton.setBackgroundColor(noColor);
                baseStationButton.setBackgroundColor(noColor);
                satelliteMapButton.setBackgroundColor(noColor);
                satelliteListButton.setBackgroundColor(backColor);
                satelliteBarChartButton.setBackgroundColor(noColor);
                break;

            // TAB_SATELLITEBARCHART:
            case 5:
                detailsButton.setBackgroundColor(noColor);
                baseStationButton.setBackgroundColor(noColor);
                satelliteMapButton.setBackgroundColor(noColor);
                satelliteListButton.setBackgroundColor(noColor);
                satelliteBarChartButton.setBackgroundColor(backColor);
                break;

            default:
                break;
        }

        Messages.showMessage("out GpsStateActivity.updateTab");

    }


    // 覆写关闭移动方法
    @Override
    public void finish() {

        // 调用基类的关闭移动
        super.finish();
    }


    // =============================================================================================
    // 响应按钮触发的事件
    // =============================================================================================


    // 事件方法:响应按钮触发的事件
    @Override
    public void onClick(View view) {

        Messages.showMessage("in GpsStateActivity.onClick");

        // 得到事件id
        int vid = view.getId();

        // 分配事件
        switch (vid) {
            // 详细界面按钮
            case R.id.tv_detail_info:
                // Each label id is mapped to its tab number. showTabFragment decides whether
                // anything changes.
                showTabFragment(1);
                break;

            // 基站设置按钮
            case R.id.tv_base_point_info:
                showTabFragment(2);
                break;

            // 卫星视图按钮
            case R.id.tv_sate_view:
                showTabFragment(3);
                break;

            // 卫星列表按钮
            case R.id.tv_sate_info:
                showTabFragment(4);
                break;

            //卫星条形图按钮
            case R.id.tv_sate_info_barchart:
                showTabFragment(5);
                break;

            // 取消按钮 关闭
            case R.id.button_Cannel:
                // Closes through the overridden finish, which only calls the base implementation.
                this.finish();
                break;

            // 其他默认
            default:
                break;
        }

        Messages.showMessage("out GpsStateActivity.onClick");

    }

    /**
     * 切换碎片 5个碎片切换，编号从1-5
     *
     * @param tabNum 碎片编号
     */

    private void showTabFragment(int tabNum) {
        // In each branch, clicking the tab already shown returns before any fragment is created.
        // That early return also skips the closing log message.
        Messages.showMessage("in GpsStateActivity.OnButtonFragment");
        // 显示的哪一个
        if (1 == tabNum) {

            // 如果已经是当前tab
            if (currentTab == 1) {
                return;
            }

            // 切换到tab 1
            replaceFragment(1, new GpsDetailFragment(), "details");

        } else if (2 == tabNum) {

            // 如果已经是当前tab
            if (currentTab == 2) {
                return;
            }

            // 切换到tab 2
            replaceFragment(2, new AntennaHeightFragment(), "base_point");

        } else if (3 == tabNum) {

            // 如果已经是当前tab
            if (currentTab == 3) {
                return;
            }

            // 切换到tab 3
            replaceFragment(3, new SateViewFragment(), "sate_view");

        } else if (4 == tabNum) {

            // 如果已经是当前tab
            if (currentTab == 4) {
                return;
            }

            // 切换到tab 4
            replaceFragment(4, new SateTableFragment(), "sate_table");

        } else if (5 == tabNum) {

            // 如果已经是当前tab
            if (currentTab == 5) {
                return;
            }

            // 切换到tab 5
            replaceFragment(5, new SateBarChartFragment(), "sate_list");

        }

        Messages.showMessage("out GpsStateActivity.OnButtonFragment");
    }

    /**
     * 替换新的碎片
     *
     * @param newTab  新的tab编号
     * @param newFrag 新的碎片
     * @param tag     碎片的标签
     */

    private void replaceFragment(int newTab, BaseSateFragment newFrag, String tag) {
        // 设置当前的碎片
        currentFragment = newFrag;

        // currentFragment is set before the transaction, so events arriving after this call go to
        // the new page.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // 移除原先的并加入新的
        transaction.replace(R.id.gps_state_frg_content, currentFragment, tag);
        // replace takes out every fragment in the container, including the one added in onCreate,
        // before adding the new one under the given tag.
        transaction.commit();

        // 更新tab
        updateTab(newTab);
    }

    /**
     * Runs on the main thread. A non-null event refreshes only the page now shown. A null event,
     * or no page yet, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EmptyEvent event) {
        Messages.showMessage("in GpsStateActivity.onEventMainThread");
        if (event != null) {
            if (currentFragment != null) {
                // 现实更新
                currentFragment.refresh();
            }
        }
        Messages.showMessage("out GpsStateActivity.onEventMainThread");
    }
}

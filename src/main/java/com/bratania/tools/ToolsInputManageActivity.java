/*
 * Presents a two-tile grid menu that opens either the point library or the stakeout line library,
 * plus an exit button that closes the screen. onCreate inflates the layout and calls initGrid,
 * which builds ConfigHolder tiles and installs a GridMenuAdapter with this activity as the click
 * listener. onItemClick drops taps that isRapidClick rejects, reads the tile's MenuType value back
 * from the adapter, and starts the matching activity.
 */
package com.bratania.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.ConfigHolder;
import com.bratania.cube.MenuType;
import com.bratania.cube.v4.R;
import com.bratania.project.data.PointLibraryActivity;
import com.bratania.survey.activity_road.RoadLibraryActivity;
import com.bratania.survey.curve.CurveLibraryActivity;
import com.bratania.survey.stakeout.StakeoutLineLibraryActivity;

import java.util.ArrayList;

public class ToolsInputManageActivity extends GeoBaseActivity implements AdapterView.OnItemClickListener {
    private GridView gridView = null;
    private GridMenuAdapter adapter = null;
    /**
     * Time in milliseconds of the last click that isRapidClick accepted; starting at 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_library);
        gridView = (GridView) findViewById(R.id.gridview);
        // Must run after gridView is looked up, since initGrid installs the adapter and click
        // listener on it.
        initGrid();

        Button exitButton = (Button) findViewById(R.id.button_jiaozhun_close1);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the two grid tiles. menuType holds the MenuType value, label the caption and iconId the
     * icon resource.
     */
    private void initGrid() {
        ArrayList<ConfigHolder> MenuItems = new ArrayList<ConfigHolder>();
        MenuItems.clear();
        ConfigHolder menu = new ConfigHolder();
        menu.menuType = MenuType.MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY.getValue();
        menu.label = getString(R.string.main_menu_tools_input_point_library);
        menu.iconId = R.drawable.x_cor_point_lib;
        MenuItems.add(menu);

        menu = new ConfigHolder();
        menu.menuType = MenuType.MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY.getValue();
        menu.label = getString(R.string.main_menu_tools_input_line_library);
        menu.iconId = R.drawable.x_fany_line;
        MenuItems.add(menu);

        // If the adapter cannot be built, initGrid returns before installing an adapter or
        // listener, so the grid shows no tiles and no item clicks arrive.
        try {
            adapter = new GridMenuAdapter(this, MenuItems);
        } catch (Exception ex) {
            return;
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when fewer than 1200 ms have passed since the last accepted click, and only
     * accepted clicks update lastClickTime. Example: after a click accepted at t=1000, a tap at
     * t=1800 (offset 800) is rejected and a tap at t=2300 (offset 1300) is accepted. An offset of
     * 0 or less also counts as accepted.
     */
    public boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long offsetTime = currentTime - lastClickTime;
        if (0 < offsetTime && offsetTime < 1200) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isRapidClick())
            return;

        Intent intent = null;
        // The position is mapped back to the MenuType value set in initGrid; a type with no case
        // leaves intent null, so nothing starts.
        switch (MenuType.fromValue(adapter.getItemType(position))) {
            case MENU_TYPE_TOOLS_INPUT_POINT_LIBRARY:
                intent = new Intent(ToolsInputManageActivity.this, PointLibraryActivity.class);
                break;

            case MENU_TYPE_TOOLS_INPUT_LINE_LIBRARY:
                intent = new Intent(ToolsInputManageActivity.this, StakeoutLineLibraryActivity.class);
                break;

            case MENU_TYPE_TOOLS_INPUT_ROAD_LIBRARY:
                intent = new Intent(ToolsInputManageActivity.this, RoadLibraryActivity.class);
                break;

            case MENU_TYPE_TOOLS_INPUT_CUTVE_LIBRARY:
                intent = new Intent(ToolsInputManageActivity.this, CurveLibraryActivity.class);
                break;

            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }
}

/*
 * Base for single-page grid menus. Subclasses supply a page title, the item list and a click
 * controller, and onCreate lays out the page, wires the back button and fills the grid. Item
 * clicks pass through the controller's throttle, highlight the tapped view and dispatch the item's
 * menuType.
 */
package com.bratania.cube;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.GridMenuAdapter;
import com.bratania.cube.v4.R;

import java.util.ArrayList;

public abstract class NavitationBarSinglePage extends GeoBaseActivity implements View.OnClickListener, View.OnTouchListener {

    private GridView gridView = null;
    private GridMenuAdapter itemAdapter = null;
    /**
     * Created in onCreate before initGrid, because the item-click listener reads it.
     */
    private ClickThrottle itemController = null;

    /**
     * Called once from onCreate with this activity as the argument.
     */
    protected abstract ClickThrottle createItemController(GeoBaseActivity act);

    protected abstract String getPageTitle();

    /**
     * Called from initGrid; the returned list becomes the adapter's data, and each entry must be a
     * ConfigHolder with a menuType.
     */
    protected abstract ArrayList<ConfigHolder> createItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigationbarsinglepage);

        this.setTextViewText(R.id.textview_Title, getPageTitle());

        this.findViewById(R.id.btn_back).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.grid);
        gridView.setOnTouchListener(this);

        // The controller is created before the grid is filled, so it exists by the first click.
        itemController = createItemController(this);

        initGrid();
    }

    private void initGrid() {

        ArrayList<ConfigHolder> items = createItems();

        try {
            itemAdapter = new GridMenuAdapter(this, items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        itemAdapter.notifyDataSetChanged();

        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps that come too soon after the last one are dropped before the highlight.
                if (itemController.isRapidRepeat()) {
                    return;
                }

                view.setBackgroundColor(getResources().getColor(R.color.highlight));

                if (itemController != null) {
                    // Positions outside the adapter are skipped. The item's own menuType is
                    // passed, not its grid position, so item order in the grid does not change
                    // which action runs.
                    if (position >= 0 && position < itemAdapter.getCount()) {
                        ConfigHolder item = (ConfigHolder) itemAdapter.getItem(position);
                        itemController.onThrottledAction(item.menuType, false);
                    }
                }

                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so every touch passes on to the grid's own handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it closes the page.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

}

/*
 * Shows the road's stake nodes in a list whose rows scroll sideways together with a fixed header
 * row. loadNodes copies every node from the RoadDataManager singleton into a list that the adapter
 * shares, then refreshes the adapter. Touches on the header or the list are passed to the header's
 * horizontal scroll view. That view's scroll listeners then move each row's own scroll view to the
 * same offset. When the app uses its default language and the design type is intersect, a Switch
 * button replaces OK and sets the design type to element before closing.
 */
package com.bratania.survey.road;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellatec.roadlib.eRoadDesignType;
import com.pellatec.roadlib.tagStakeNode;
import com.bratania.base.AngleConverter;
import com.bratania.base.AppHelper;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.CustomHScrollView;
import com.bratania.base.NumberUtils;
import com.bratania.base.MileageType;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.survey.activity_road.RoadDataManager;

import java.util.ArrayList;
import java.util.Locale;

public class RoadNodeListActivity extends GeoBaseActivity implements View.OnClickListener
{
	private ListView listView;
	private RoadNodeAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so loadNodes can clear and refill it in
	 * place and the adapter sees the change.
	 */
	private ArrayList<tagStakeNode> nodes;
	
	/**
	 * Header row holding the horizontalScrollView1 that every row follows.
	 */
	private RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_node_list_activity);
		
		// Runs before the adapter is built because it assigns listView, which is used just below.
		initViews();
		
		nodes = new ArrayList<tagStakeNode>();
		adapter = new RoadNodeAdapter(this, nodes, R.layout.road_node_title);
		listView.setAdapter(adapter);
		
		// The Switch button only appears when both conditions hold; otherwise the layout's own
		// visibility of both buttons is kept.
		if (AppHelper.isDefaultLanguage())
		{
			if (eRoadDesignType.ROAD_DESIGN_TYPE_INTERSECT == RoadDataManager.getInstance().getDesignType()) {
				setVisibilityById(R.id.button_Switch, View.VISIBLE);
				setVisibilityById(R.id.button_OK, View.GONE);
			}
		}
		
		loadNodes();
	}
	
	private void initViews()
	{
		((Button)findViewById(R.id.button_OK)).setOnClickListener(this);
		((Button)findViewById(R.id.button_back)).setOnClickListener(this);
		((Button)findViewById(R.id.button_Switch)).setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.listView1);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		
		// A clickable view consumes the down event in its own touch handling, so it keeps
		// receiving the move events that the touch listener forwards to the header.
		titleLayout.setFocusable(true);
		titleLayout.setClickable(true);
		
		titleLayout.setOnTouchListener(new ScrollTouchListener());
		
		listView.setOnTouchListener(new ScrollTouchListener());
	}
	
	void loadNodes()
	{
		nodes.clear();
		// The count is read on every pass, and each index fills a fresh tagStakeNode; with a count
		// of zero the list stays empty.
		for (int i = 0; i < RoadDataManager.getInstance().GetRoadNodeCount(); i++)
		{
			tagStakeNode node = new tagStakeNode();
			RoadDataManager.getInstance().GetRoadNodeItem(i, node);
			nodes.add(node);
		}
		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.button_Switch == v.getId())
		{
			// The design type is changed before finish so whatever screen resumes next reads
			// element rather than intersect.
			RoadDataManager.getInstance().setDesignType(eRoadDesignType.ROAD_DESIGN_TYPE_ELEMENT);
			finish();
		}
		else if (R.id.button_OK == v.getId())
		{
			finish();
		}
		else if (R.id.button_back == v.getId())
		{
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without adding any items.
		return true;
	}
	
	class RoadNodeAdapter extends BaseAdapter
	{
		protected ArrayList<tagStakeNode> nodes;
		protected Context context;
		protected LayoutInflater inflater;
		protected int layoutResId;
		
		/**
		 * -1 means no row is highlighted.
		 */
		private int selectedPosition = -1;
		
		private RoadNodeAdapter(Context c, ArrayList<tagStakeNode> nodes, int layoutResId)
		{
			this.nodes = nodes;
			this.context = c;
			this.layoutResId = layoutResId;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount()
		{
			return nodes.size();
		}

		@Override
		public Object getItem(int position)
		{
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			// Remembered so that only a freshly inflated row registers a scroll listener; a
			// recycled row already has one.
			boolean isNewRow = (view == null);
			if (isNewRow) {
				view = inflater.inflate(layoutResId, null);
			}
			CustomHScrollView scrollView = (CustomHScrollView) view.findViewById(R.id.horizontalScrollView1);
			
			tagStakeNode item = nodes.get(position);
			TextView point_name = (TextView)view.findViewById(R.id.point_name);
			TextView mileage = (TextView)view.findViewById(R.id.mileage);
			TextView north_point = (TextView)view.findViewById(R.id.north_point);
			TextView east_point = (TextView)view.findViewById(R.id.east_point);
			TextView azimuth = (TextView)view.findViewById(R.id.azimuth);
			
			String pointname = item.getName();
			MileageType mType = SystemConfig.getInstance().getMileageType();

			point_name.setText(pointname);
			// The stored mileage is converted to display units first, then formatted by the
			// mileage type from the system config.
			mileage.setText(mType.formatMileage(NumberUtils.toDisplayUnit(item.getMileage())));
			// Three decimals with a fixed locale rather than the device's, e.g. 1234.56789 shows
			// as 1234.568.
			north_point.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getNorth())));
			east_point.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(item.getEast())));
			azimuth.setText(AngleConverter.format(item.getAzimuth(), 2, 6));

			// The header scroll view drives the horizontal position of every row
			if (isNewRow) {
				CustomHScrollView headSrcrollView = (CustomHScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);
				// Each new row's scroll view is added as a listener on the header, so the header's
				// offset is copied to it.
				headSrcrollView.addScrollListener(new ScrollSyncListener(scrollView));
			}

			// The row carries its node as its tag.
			view.setTag(item);
			
			// Rows are reused, so both branches must set the background.
			if (selectedPosition == position) {
				view.setBackgroundColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
			}else{
				view.setBackgroundColor(Color.WHITE);
			}
			
			// Drops a selection that points past the end, e.g. after a reload that shrinks the
			// list from 10 to 4 nodes.
			if (selectedPosition >= nodes.size()) {
				selectedPosition = -1;
			}
			
			return view;
		}
		
		/**
		 * Copies the header's new scroll position to one row's scroll view.
		 */
		class ScrollSyncListener implements CustomHScrollView.OnScrollChangedListener {
			CustomHScrollView scrollView;

			public ScrollSyncListener(CustomHScrollView scrollView) {
				this.scrollView = scrollView;
			}

			@Override
			public void onScrolled(int l, int t, int oldl, int oldt) {
				// Smooth scrolling moves the row to the header's x and y offset.
				scrollView.smoothScrollTo(l, t);
			}
		}
	}
	
	// Forwards touches to the header scroll view so header and rows scroll together
	class ScrollTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			HorizontalScrollView scrollView = (HorizontalScrollView) titleLayout.findViewById(R.id.horizontalScrollView1);
			scrollView.onTouchEvent(event);
			// Returning false lets the touched view still handle the event itself, so the list
			// keeps its own vertical scrolling.
			return false;
		}
	}
}

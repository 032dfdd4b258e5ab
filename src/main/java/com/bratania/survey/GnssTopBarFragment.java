/*
 * Fragment showing a top bar of GNSS status panels from a layout, and sending panel clicks to one
 * registered listener. After the view exists, callers use bindStatusPanel to give a panel its
 * contents type and route its clicks to onClick. onClick packs the clicked view's id under
 * "zoneid" and passes it on through notifyZoneClick. The listener is cleared on detach, so it has
 * to be set again after each re-attach.
 */
package com.bratania.survey;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bratania.cube.v4.R;
import com.bratania.survey.GNSSStatusPanels.GNSSStatusPanel;

public class GnssTopBarFragment extends Fragment implements View.OnClickListener{
    private String firstParam;
    private String secondParam;
    private OnZoneClickListener listener;

    /**
     * The parameters go into the fragment's argument bundle so that onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static GnssTopBarFragment newInstance(String param1, String param2){
        GnssTopBarFragment fragment = new GnssTopBarFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_gnss_top_bar, container, false);
    }

    public void setListener(OnZoneClickListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing while no listener is set, so clicks before setListener or after onDetach are
     * dropped.
     */
    public void notifyZoneClick(View view, ZoneClickType type, Bundle extra){
        if(listener != null){
            listener.onItemClick(view, type, extra);
        }
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // refreshView only acts once getView returns a view, so this call changes nothing while no
        // view has been created.
        refreshView();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        listener = null;
    }

    public boolean isViewReady(){
        return getView() != null;
    }

    /**
     * Returns null if the view isn't created yet, or if the id is missing or isn't a
     * GNSSStatusPanel. Otherwise the panel gets the given contents type, and this fragment becomes
     * its click listener.
     */
    public GNSSStatusPanel bindStatusPanel(int panelId, GNSSStatusPanel.ContentsType type){
        GNSSStatusPanel panel = null;

        View rlayout = getView();
        if(rlayout != null){
            View view = rlayout.findViewById(panelId);
            if(null != view &&  view instanceof GNSSStatusPanel){
                panel = (GNSSStatusPanel)view;
            }
        }

        if(null != panel){
            panel.setContentsType(type);
            panel.setOnClickListener(this);
        }
        return panel;
    }

    /**
     * For a GNSSStatusPanel id, the panel's parent view is shown or hidden, not the panel itself;
     * any other view with that id is toggled directly. bWinter true sets GONE and false sets
     * VISIBLE.
     */
    public void setPanelVisible(int panelId, boolean bWinter){
        View rlayout = getView();
        if(rlayout != null){
            View view = rlayout.findViewById(panelId);
            if(null != view && view instanceof GNSSStatusPanel){
                ViewParent parent = view.getParent();
                if(parent instanceof View){
                    view = (View)parent;
                }else{
                    // If the panel's parent isn't a View, nothing changes.
                    view = null;
                }
            }

            if(view != null){
                view.setVisibility(bWinter ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Walks the hierarchy depth first and invalidates only leaf views; ViewGroups are recursed
     * into but not invalidated themselves.
     */
    private void invalidateTree(ViewGroup layout){
        int count = layout.getChildCount();
        for(int i = 0; i < count; ++i){
            View view = layout.getChildAt(i);
            if(view instanceof ViewGroup){
                invalidateTree((ViewGroup)view);
            }else{
                view.invalidate();
            }
        }
    }

    synchronized public void refreshView(){
        View view = getView();
        if(view != null){
            // The root view must be a ViewGroup, since the cast throws otherwise.
            ViewGroup layout = (ViewGroup)view;
            if(layout != null){
                invalidateTree(layout);
            }
        }
    }

    @Override
    public void onClick(View v){
        Bundle bundle = new Bundle();
        // The listener tells zones apart by this view id.
        bundle.putInt("zoneid", v.getId());
        notifyZoneClick(v, ZoneClickType.itZoneClick, bundle);
        v.invalidate();
    }

    public enum ZoneClickType{
        itNone,
        itZoneClick
    }

    public interface OnZoneClickListener{
        void onItemClick(View clickView, ZoneClickType type, Bundle extra);
    }
}

/*
 * Inflates the bottom information layout of the record-point page and requires its host to
 * implement FragmentInteractionListener, an interface with no methods. onCreate copies the
 * "param1" and "param2" string arguments into fields when arguments exist. onAttach stores the
 * host as the listener and onDetach clears it.
 */
package com.bratania.survey.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.cube.v4.R;

/**
 * 采点页面底部信息视图
 */
public class bottom_info_view extends Fragment {

    private String firstParam;
    private String secondParam;
    private FragmentInteractionListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, both parameter fields stay null.
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bottom_info_view, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach throw a RuntimeException whose
        // message starts with the context's string form.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener releases the reference to the host once the fragment is detached.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface FragmentInteractionListener {
    }

}

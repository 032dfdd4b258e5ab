/*
 * Inflates the layout for the point stakeout modes panel and keeps two optional string arguments
 * read in onCreate. onAttach requires the host context to implement the empty
 * ModesInteractionListener and keeps a reference to it until onDetach clears it.
 */
package com.bratania.survey;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.cube.v4.R;

public class fragment_ptstakeout_modes extends Fragment {
	
    private String param1;
    private String param2;
    
    private ModesInteractionListener listener;
    
    public fragment_ptstakeout_modes() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Both values stay null when the fragment was created without arguments, or when a key
            // is absent.
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }
    
    @Override
    public View onCreateView(
    	LayoutInflater inflater, 
    	ViewGroup container,
        Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_ptstakeout_modes, container, false);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // Any host that does not implement ModesInteractionListener makes attachment fail with
            // a RuntimeException.
            if (context instanceof ModesInteractionListener) {
                listener = (ModesInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface ModesInteractionListener {
    }
}

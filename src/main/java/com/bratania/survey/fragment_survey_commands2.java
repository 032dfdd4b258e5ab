/*
 * Inflates the survey command layout as a fragment that can only be attached to a host
 * implementing its listener interface. onCreate reads two optional string arguments, param1 and
 * param2, onAttach keeps the host as listener and onDetach releases it.
 */
package com.bratania.survey;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratania.cube.v4.R;

public class fragment_survey_commands2 extends Fragment
{
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public fragment_survey_commands2()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them both parameters stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_survey_commands2, container, false);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            // A host that does not implement the interface makes attaching throw, so mListener is
            // never null while attached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by the context this fragment
     * is attached to.
     */
    public interface OnFragmentInteractionListener
    {

    }
}

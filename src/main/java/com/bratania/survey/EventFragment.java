/*
 * Routes view clicks and activity results to registered handlers. Bound views get the fragment
 * itself as click listener, and onClick looks up the real listener by the clicked view's ID.
 * onActivityResult offers each result to the added handlers in order and falls back to the base
 * Fragment when none claims it.
 */
package com.bratania.survey;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.OnClickListener;

import com.bratania.base.ActivityResultHandler;

import java.util.ArrayList;
import java.util.Hashtable;

public class EventFragment extends Fragment implements View.OnClickListener
{
    /**
     * Keyed by view ID; binding the same ID again replaces the earlier listener.
     */
    private Hashtable<Integer, View.OnClickListener> clickListeners = new Hashtable<>(8);

    public synchronized <V extends View> V bindClickListener (int viewId, OnClickListener listener)
    {
        View v =  getView();
        // Before the fragment's view exists nothing can be found, so null is returned and nothing
        // is registered.
        if (v == null)
            return null;

        v = v.findViewById(viewId);
        if (v != null)
        {
            clickListeners.put(viewId, listener);
            v.setOnClickListener(this);
        }

        return (V)v;
    }

    public synchronized OnClickListener getClickListener (int viewId)
    {
        return clickListeners.get(viewId);
    }

    public void onClick (View v)
    {
        OnClickListener listener = getClickListener(v.getId());
        // Skipping the fragment itself keeps a listener that is this fragment from calling onClick
        // into itself endlessly.
        if (listener != null && listener != (OnClickListener)this)
            listener.onClick(v);
    }

    public void addResultHandler (ActivityResultHandler handler)
    {
        if (resultHandlers == null)
            resultHandlers = new ArrayList<ActivityResultHandler>();

        if (resultHandlers.contains(handler) == false)
            resultHandlers.add(handler);
    }

    public ActivityResultHandler dispatchActivityResult (int requestCode, int resultCode, Intent data)
    {
        if (resultHandlers != null)
        {
            ActivityResultHandler handler = null;
            for (ActivityResultHandler h : resultHandlers)
            {
                try
                {
                    // The first handler returning true claims the result and stops the loop; a
                    // handler that throws is logged and the next one is tried.
                    if (h.handleActivityResult(requestCode, resultCode, data) == true)
                    {
                        handler = h;
                        break;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            return handler;

        }
        return null;
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        ActivityResultHandler handler = dispatchActivityResult(requestCode, resultCode, data);
        if (handler == null)
            super.onActivityResult(requestCode, resultCode, data);
    }

    private ArrayList<ActivityResultHandler> resultHandlers = null;

}

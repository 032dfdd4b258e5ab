package com.bratania.custom;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.bratania.cube.v4.R;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends AppCompatSpinner implements
        View.OnTouchListener, SearchableListDialog.ItemPickListener {

    /**
     * The dialog keeps this same list instance, so the list is refilled in place and never
     * replaced.
     */
    private List items;
    private SearchableListDialog searchDialog;
    /**
     * Holds the caller's real adapter even while the placeholder adapter is displayed. The search
     * dialog reads its items from here.
     */
    private ArrayAdapter sourceAdapter;
    private Context context;

    // Spinner placeholder.
    private String placeholder;

    // Used by this control to set a valid spinner adapter when the placeholder is displayed.
    private boolean skipAdapterUpdate;

    // When set, the real adapter and selection are used even if a placeholder is set.
    private boolean selectionEnabled;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Only this constructor reads the placeholder attribute. Index 0 of the styleable is the
        // placeholder text.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        int count = a.getIndexCount();

        int idx;
        for (int i = 0; i < count; i++) {
            idx = a.getIndex(i);
            if (idx == 0)
                placeholder = a.getString(idx);
        }

        a.recycle();
        initialize();
    }

    /**
     * This constructor does not read the placeholder attribute, so placeholder stays null and
     * adapters are used as given.
     */
    public SearchableSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    private void initialize () {

        items = new ArrayList<>();
        searchDialog = SearchableListDialog.newInstance(items, this);
        this.setOnTouchListener(this);

        // Captures the adapter present after base construction, if any. The cast requires an
        // ArrayAdapter.
        sourceAdapter = (ArrayAdapter)getAdapter();

        if (!TextUtils.isEmpty(placeholder)) {
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                            new String[] { placeholder });
            // Must be set before setAdapter so the override installs the placeholder adapter
            // directly. It keeps sourceAdapter and clears the flag after that one call.
            skipAdapterUpdate = true;
            setAdapter(adapter);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // The dialog opens only on release. Returning true for every action keeps the base
            // spinner popup from opening.
            if (event.getAction() == MotionEvent.ACTION_UP){
                if (sourceAdapter != null) {
                    items.clear();
                    for (int i=0; i<sourceAdapter.getCount();i++)
                        items.add(sourceAdapter.getItem(i));        // Populate our list of items

                    // If no activity is found, the resulting exception is caught and logged and no
                    // dialog appears.
                    searchDialog.show((findActivity(context).getSupportFragmentManager()),"TAG");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            super.onClick(dialog, which);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAdapter (SpinnerAdapter adapter) {
        try {
            if (!skipAdapterUpdate) {
                // The cast requires an ArrayAdapter. This reference is updated even when the
                // placeholder is what gets displayed.
                sourceAdapter = (ArrayAdapter) adapter;

                // Valid spinner adapter set only if placeholder message is not set or if
                // selection is enabled.
                if (TextUtils.isEmpty(placeholder) || selectionEnabled)
                    super.setAdapter(adapter);
                else
                    super.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, new String[]{placeholder}));
            }
            else {
                // One-shot bypass used by initialize for the placeholder adapter.
                skipAdapterUpdate = false;
                super.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String strTitle){
        searchDialog.setTitle(strTitle);
    }

    public void setPositiveButton(String strPositiveButtonText){
        searchDialog.setPositiveButtonText(strPositiveButtonText);
    }

    public void setOnSearchTextChangedListener(SearchableListDialog.SearchTextListener searchTextListener){
        searchDialog.setSearchTextListener(searchTextListener);
    }

    private FragmentActivity findActivity(Context context) {
        if (context == null)
            return null;

        // The activity must be a FragmentActivity for this cast to succeed.
        if (context instanceof Activity) {
            return (FragmentActivity)context;
        }

        // Walks through wrapper contexts until an activity is found or the chain ends.
        if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }

        return null;
    }

    /**
     * The position returned is always -1 if a placeholder has been set and selection is not
     * enabled, because the placeholder does not really have an entry in the spinner page.
     * @return The selected item position.
     */
    @Override
    public int getSelectedItemPosition() {
        try {
            if (TextUtils.isEmpty(placeholder) || selectionEnabled)
                return super.getSelectedItemPosition();
            else
                return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * If a placeholder is set and selection is not enabled, this method returns a null value,
     * because the placeholder does not really have an entry in the spinner page.
     * @return The selected item.
     */
    @Override
    public Object getSelectedItem() {
        try {
            if (TextUtils.isEmpty(placeholder) || selectionEnabled)
                return super.getSelectedItem();
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemPicked (Object item, int position) {
        try {
            if (!TextUtils.isEmpty(placeholder) && !selectionEnabled) {
                selectionEnabled = true;
                super.setAdapter(sourceAdapter);
            }
            super.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

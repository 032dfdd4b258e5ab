/*
 * Shows a modal list picker: an AlertDialog holding a SearchView above a ListView whose
 * ArrayAdapter text filter narrows the rows as the query changes. newInstance stores the items in
 * the fragment arguments and the pick listener in a field; onCreateDialog inflates the layout and
 * initViews wires the views, and the title and button text are read only at that point. A row
 * click records selectedItem, then resets the filter with this fragment as FilterListener, so
 * onFilterComplete can report the item's index in the full list before dismissing. selectedItem is
 * kept across recreation in the saved state under the key "item".
 */
package com.bratania.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;

import com.bratania.cube.v4.R;

import java.io.Serializable;
import java.util.List;

public class SearchableListDialog extends DialogFragment implements Filter.FilterListener, android.widget.SearchView.OnCloseListener, android.widget.SearchView.OnQueryTextListener {

    private ListView listView;
    private SearchView searchView;
    private ArrayAdapter adapter;
    private String positiveButtonText;
    private DialogInterface.OnClickListener positiveClickListener;
    private String title;
    private Serializable selectedItem;
    private ItemPickListener itemPickListener;
    private SearchTextListener searchTextListener;

    public interface ItemPickListener {
        void onItemPicked(Object item, int position);
    }

    public interface SearchTextListener {
        void onTextChanged(String text);
    }

    public static SearchableListDialog newInstance(List items, ItemPickListener itemPickListener) {

        SearchableListDialog searchableListDialog = new SearchableListDialog();
        searchableListDialog.setItemPickListener(itemPickListener);
        Bundle bundle = new Bundle();
        // The cast needs the list itself to be Serializable, such as an ArrayList; initViews reads
        // it back under the same key.
        bundle.putSerializable("items", (Serializable) items);
        searchableListDialog.setArguments(bundle);

        return searchableListDialog;
    }

    private void setItemPickListener(ItemPickListener itemPickListener) {
        this.itemPickListener = itemPickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Asks for the keyboard to be shown when the window appears; getDialog() here relies on
        // the dialog already built by onCreateDialog.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater= LayoutInflater.from(getActivity());
        // Brings back the last clicked item after recreation; on first creation selectedItem stays
        // null.
        if (savedInstanceState != null) {
            selectedItem = savedInstanceState.getSerializable("item");
        }

        View convertView = inflater.inflate(R.layout.searchable_list_dialog, null);
        initViews(convertView);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(convertView);
        // Falls back to fixed labels when the setters were not called before the dialog was built.
        alertDialogBuilder.setPositiveButton(positiveButtonText == null ? "CLOSE" : positiveButtonText, positiveClickListener);
        alertDialogBuilder.setTitle(title == null ? "Select Item" : title);

        AlertDialog dialog = alertDialogBuilder.create();
        dialog.getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("item",selectedItem);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set Dialog title
     */
    public void setTitle(String title) {
        // Only read in onCreateDialog, so it has to be set before the dialog is shown.
        this.title = title;
    }

    /**
     * Set Text for Positive Button
     */
    public void setPositiveButtonText(String positiveButtonText) {
        // Like the title, this is only read when the dialog is built in onCreateDialog.
        this.positiveButtonText = positiveButtonText;
    }


    @Override
    public void onFilterComplete(int count) {

        // This runs after filter(null) has restored the full list, so getPosition gives the index
        // in the original items, not in the filtered rows: with items A, B, C and the query "C", C
        // is row 0 while filtered but position 2 here. A result of -1 skips the callback, but the
        // dialog is dismissed either way.
        int position = ((ArrayAdapter) listView.getAdapter()).getPosition(selectedItem);
        if (position >= 0) {
            itemPickListener.onItemPicked(selectedItem, position);
        }

        dismiss();

    }

    public void setSearchTextListener(SearchTextListener listener){
        this.searchTextListener = listener;
    }

    private void initViews(View convertView) {

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) convertView.findViewById(R.id.search);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        // Keeps the query field expanded instead of showing only the search icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Drops focus from the query field and then hides any keyboard open for its window.
        searchView.clearFocus();

        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);


        // The list comes from the arguments set in newInstance.
        List items = (List) getArguments().getSerializable("items");
        listView = (ListView) convertView.findViewById(R.id.listItems);
        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so the position refers to the currently
                // filtered rows.
                selectedItem =(Serializable) adapter.getItem(position);
                if (itemPickListener != null) {
                    ArrayAdapter arrayAdapter = (ArrayAdapter) listView.getAdapter();
                    // Filtering runs asynchronously; the callback and the dismissal happen later
                    // in onFilterComplete once the full list is back.
                    arrayAdapter.getFilter().filter(null, SearchableListDialog.this);
                } else {
                    // Without a pick listener a click only closes the dialog.
                    getDialog().dismiss();
                }
            }
        });

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning true marks the submit as handled, so SearchView does not start its own search.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // An empty query passes null to the filter, which brings back every item.
        if (TextUtils.isEmpty(newText)) {

            ((ArrayAdapter)listView.getAdapter()).getFilter().filter(null);

        } else {
            ((ArrayAdapter)listView.getAdapter()).getFilter().filter(newText);
        }

        if(searchTextListener != null){
            // The listener gets the raw text, including empty strings, after the filter has been
            // started.
            searchTextListener.onTextChanged(newText);
        }

        return true;
    }

    @Override
    public boolean onClose() {

        // Returning false lets SearchView carry out its default close handling.
        return false;
    }
}

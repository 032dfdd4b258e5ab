/*
 * Binds the six @BindView fields of UserCustomFileFormatActivity in the ButterKnife manner. The
 * constructor finds each view in the source view by id and assigns it to the matching field.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, so the layout must
 * contain all six ids with these types. unbind clears the same fields and the stored target so the
 * views can be released.
 */
package com.bratania.project.dataexport;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;

import com.bratania.base.widget.GeoDropDownSpinner;
import com.bratania.base.widget.GeoEditDropdownSpinner;
import com.bratania.cube.v4.R;

public class UserCustomFileFormatActivity_ViewBinding implements Unbinder {
    private UserCustomFileFormatActivity target;

    /**
     * The field names in the message strings appear in the error raised when a view is missing,
     * which helps trace which binding failed.
     */
    public UserCustomFileFormatActivity_ViewBinding(UserCustomFileFormatActivity viewListener, View source) {
        this.target = viewListener;
        viewListener.listView_DataList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listView_DataList, "field 'listView_DataList'", ListView.class);
        viewListener.linearLayout_FileHeader = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linearLayout_FileHeader, "field 'linearLayout_FileHeader'", LinearLayout.class);
        viewListener.geo_spinner_angle_format = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.geo_spinner_angle_format, "field 'geo_spinner_angle_format'", GeoDropDownSpinner.class);
        viewListener.geo_spinner_file_header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.geo_spinner_file_header, "field 'geo_spinner_file_header'", GeoDropDownSpinner.class);
        viewListener.geo_spinner_extension = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.geo_spinner_extension, "field 'geo_spinner_extension'", GeoEditDropdownSpinner.class);
        viewListener.geo_spinner_splitor = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.geo_spinner_splitor, "field 'geo_spinner_splitor'", GeoEditDropdownSpinner.class);
    }

    @Override
    public void unbind() {
        UserCustomFileFormatActivity viewListener = this.target;
        // A second call to unbind fails here, because the first call already set target to null.
        if (viewListener == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field set in the constructor is cleared here, so the activity keeps no references
        // to its views after unbinding.
        viewListener.listView_DataList = null;
        viewListener.linearLayout_FileHeader = null;
        viewListener.geo_spinner_angle_format = null;
        viewListener.geo_spinner_file_header = null;
        viewListener.geo_spinner_extension = null;
        viewListener.geo_spinner_splitor = null;
    }
}

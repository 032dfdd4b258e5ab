/*
 * Checks that a subclass of GeoBaseFragmentActivity can call setContentView from its initViews
 * override. It builds such an activity through the full Robolectric lifecycle and then looks up a
 * view from that layout.
 */
package com.bratania.base;

import static org.junit.Assert.assertNotNull;

import com.bratania.cube.v4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen built on GeoBaseFragmentActivity may set its layout in the initViews hook. */
@RunWith(RobolectricTestRunner.class)
public class GeoBaseFragmentActivityTest {

    public static class LayoutInInitViews extends GeoBaseFragmentActivity {
        @Override
        protected void initViews() {
            setContentView(R.layout.electronic_bubble);
        }
    }

    @Test
    public void aLayoutSetInInitViewsOpens() {
        LayoutInInitViews a = Robolectric.buildActivity(LayoutInInitViews.class).setup().get();
        // A non-null tv_h shows that the layout set in initViews was in place once setup returned.
        assertNotNull(a.findViewById(R.id.tv_h));
    }
}

/*
 * Empty subclass of GeoBaseFragmentActivity that adds no members.
 */
package com.bratania.survey;

import com.bratania.base.GeoBaseFragmentActivity;

public class BaseSurveyActivity extends GeoBaseFragmentActivity {
}

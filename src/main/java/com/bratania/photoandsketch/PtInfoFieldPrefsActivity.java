/*
 * A preference screen of on/off settings for point-info fields, kept in the default shared
 * preferences. OK returns every setting as a boolean extra under the names in the block comment.
 * Back and Cancel return RESULT_CANCELED with no data.
 */
package com.bratania.photoandsketch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;

import com.bratania.cube.v4.R;

/*
-PTNAME   
-PTCODE
-PTEAST
-PTNORTH
-PTELEV
-ENORDER
*/

public class PtInfoFieldPrefsActivity extends PreferenceActivity implements View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_photoandsketch_ptinfo);

		// The custom layout provides the back, OK and Cancel buttons wired to onClick below.
		setContentView(R.layout.pref_photoandsketch_ptinfo);
		View view;
		view = findViewById(R.id.btn_back);    view.setOnClickListener(this);
		view = findViewById(R.id.button_OK);    view.setOnClickListener(this);
		view = findViewById(R.id.button_Cancel);    view.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId()) {
			// Back falls through to Cancel, so both close the screen without result data.
			case R.id.btn_back:
			case R.id.button_Cancel: {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
			case R.id.button_OK: {
        SharedPreferences sharedPreferences;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = new Intent();
        // Each setting defaults to true, so a field the user never changed is returned as enabled.
        intent.putExtra("PTNAME", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_name", true));
        intent.putExtra("PTCODE", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_code", true));
        intent.putExtra("PTEAST", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_east", true));
        intent.putExtra("PTNORTH", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_north", true));
        intent.putExtra("PTELEV", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_elev", true));
        intent.putExtra("ENORDER", sharedPreferences.getBoolean("pref_photoandsketch_ptinfo_enorder", true));
        setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
}

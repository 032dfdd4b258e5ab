/*
 * Shows a calendar and stores, as strings, the last date the user changes to. OK returns that date
 * with result code 10, and cancel finishes without setting a result. The date fields stay null
 * until the calendar reports a change, so confirming the initial date sends null extras.
 */
package com.bratania.base.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.Toast;

import com.bratania.base.GeoBaseActivity;
import com.bratania.cube.v4.R;

public class SelectCalendarActivity extends GeoBaseActivity implements View.OnClickListener, CalendarView.OnDateChangeListener {
	
	String selectedYear;
	String selectedMonth;
	String selectedDay;
	
	Button okButton;
	Button cancelButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_show);
		initViews();
	}

	private void initViews() {
		okButton = (Button) findViewById(R.id.btn_lt);
		cancelButton = (Button) findViewById(R.id.btn_r);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				intent.putExtra("year", selectedYear);
				intent.putExtra("month", selectedMonth);
				intent.putExtra("day", selectedDay);
				// Callers recognise a picked date by result code 10 and read it from the "year",
				// "month" and "day" extras.
				setResult(10, intent);
				SelectCalendarActivity.this.finish();
				
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectCalendarActivity.this.finish();
				
			}
		});
		
		final CalendarView calendarView = (CalendarView) findViewById(R.id.calendarView1);
		calendarView.setOnDateChangeListener(this);
	}

	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Toast.makeText(SelectCalendarActivity.this,
							year + getString(R.string.string_year) + month + getString(R.string.string_month)
								+ dayOfMonth + getString(R.string.string_day),
						Toast.LENGTH_LONG).show();
		
		// month arrives from CalendarView as 0 to 11 and is shown and stored unchanged, so March
		// is sent as "2".
		selectedYear = String.valueOf(year);
		selectedMonth = String.valueOf(month);
		selectedDay = String.valueOf(dayOfMonth);
	}

	@Override
	public void onClick(View v) {
		if (R.id.btn_lt == v.getId()) {
			Intent intent = new Intent();
			
			intent.putExtra("year", selectedYear);
			intent.putExtra("month", selectedMonth);
			intent.putExtra("day", selectedDay);
			setResult(10, intent);
			this.finish();
		} else if (R.id.btn_r == v.getId()) {
			this.finish();
		}
	}
}

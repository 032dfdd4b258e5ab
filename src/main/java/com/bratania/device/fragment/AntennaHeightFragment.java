/*
 * Shows the current reference station's id, position, projected coordinates, a percentage from the
 * receiver's fix solution and the distance to it as a two-column list, and lets the user edit
 * antenna height and height measurement type. onActivityCreated copies the stored antenna settings
 * into antennaParams, then refresh rebuilds the rows from buildBaseInfo. The save button opens the
 * dialog from createAntennaDialog, whose spinner and text watcher update antennaParams and the
 * pole height shown as they change. OK stores antennaParams in GpsConfigManager and, when a base
 * exists, starts SaveBasePointActivity with the base latitude, longitude and altitude minus the
 * pole height.
 */
package com.bratania.device.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.pellatec.coordconvert.xyhCoord;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.base.custom.EditText_new;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.GpsConfigManager;
import com.bratania.cube.v4.R;
import com.bratania.device.config.FixSolution;
import com.bratania.device.config.MeasureHeightCalc;
import com.bratania.device.config.MeasureType;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.project.CoordSystemManager;
import com.bratania.project.data.SaveBasePointActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AntennaHeightFragment extends BaseSateFragment implements
		View.OnClickListener {
	/**
	 * Row list reused by every refresh; baseInfoAdapter is built over this same instance.
	 */
	private java.util.ArrayList<Map<String, String>> baseInfoRows = null;
	private String[] baseInfoTitles = null;
	private SimpleAdapter baseInfoAdapter = null;

	private EditText_new antennaHeightEdit;
	private Spinner heightTypeSpinner;
	private EditText_new heightResultEdit;
	/**
	 * Working antenna settings shared by the list and the dialog; its pole height is subtracted
	 * from every base altitude shown or saved.
	 */
	AntennaConfig antennaParams = new AntennaConfig();
	/**
	 * Measure type codes parallel to the spinner entries, so spinner position i selects code i.
	 */
	protected java.util.ArrayList<Integer> heightTypeCodes = new java.util.ArrayList<Integer>();

	public AntennaHeightFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no stored antenna config, antennaParams keeps the defaults of a new AntennaConfig.
		MeasureHeightCalc config = GpsConfigManager.getInstance()
				.getAntenna();

		if (config != null) {
			antennaParams.setMeasureType(config.getMeasureType());
			antennaParams.setAntennaHeight(config.getAntennaHeight());
		}


		// refresh reads rootView, which onCreateView has already set by this point.
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gps_state_base, container, false);

		Button btnSaveBase = (Button) rootView.findViewById(R.id.btn_Save_Base);
		btnSaveBase.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void refresh() {
		ListView lvBasePoint = (ListView) rootView.findViewById(R.id.base_point_list);
		RefStationInfo base = GnssLocationInfo.getInstance().getDataSource();
		
		Button btnSave = (Button) rootView.findViewById(R.id.btn_Save_Base);
		// Saving needs a base, so the button stays disabled while none is known.
		btnSave.setEnabled(base != null);

		// Cleared in place rather than replaced, because the adapter holds this list and would
		// otherwise keep showing the old rows.
		if (baseInfoRows == null)
			baseInfoRows = new java.util.ArrayList<Map<String, String>>();
		else
			baseInfoRows.clear();

		if (baseInfoTitles == null)
			baseInfoTitles = getResources().getStringArray(R.array.base_info);

		String[] rowVals = buildBaseInfo();

		// The titles decide the row count: a title with no matching value gets empty content, and
		// values beyond the last title are dropped.
		for (int i = 0; i < baseInfoTitles.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("Title", baseInfoTitles[i]);
			String content = "";
			if (i < rowVals.length)
				content = rowVals[i];
			row.put("Content", content);
			baseInfoRows.add(row);
		}

		// The first refresh binds the adapter; later ones only tell it the shared list changed.
		if (baseInfoAdapter == null) {
			baseInfoAdapter = new SimpleAdapter(rootView.getContext(),
					baseInfoRows, R.layout.doublelistitem, new String[] {
							"Title", "Content" }, new int[] { R.id.l_text,
							R.id.r_text });
			lvBasePoint.setAdapter(baseInfoAdapter);
		} else {
			baseInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns nine strings in the order of the base_info titles: id, latitude, longitude, height,
	 * x, y, h, percentage and baseline length. Any value that cannot be computed stays empty.
	 */
	public String[] buildBaseInfo() {
		String latBuf = "";
		String lonBuf = "";
		String diffHBuf = "";
		String xBuf = "";
		String yBuf = "";
		String HBuf = "";
		String ageBuf = "";
		String lastLengthBuf = "";

		GnssLocationInfo pi = GnssLocationInfo.getInstance();
		RefStationInfo diffInfo = pi.getDataSource();

		String baseId = "";

		if (diffInfo != null) {
			baseId = diffInfo.getId();

			// The base is shown only if it has an id or a non-zero position
			if (!baseId.isEmpty()
					|| (diffInfo.getLatitude() != 0 && diffInfo.getLongitude() != 0)) {
				latBuf = AngleConverter.format(diffInfo.getLatitude(), 2, 6);
				lonBuf = AngleConverter.format(diffInfo.getLongitude(), 2, 6);
				// The height is altitude minus pole height, then converted for display; an
				// altitude of 52.000 with a pole height of 1.800 gives 50.2 before conversion.
				diffHBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(diffInfo.getAltitude() - antennaParams.calcPoleHeight()));

				KeyValueStore store = new KeyValueStore();
				// Projects the base's geodetic position into the project's plane coordinates; the
				// new store is passed in but not read here.
				xyhCoord xyh = CoordSystemManager.getInstance().blhToXyh(diffInfo.getLatitude(),
						diffInfo.getLongitude(), diffInfo.getAltitude(), store);

				xBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(xyh.getDx()));
				yBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(xyh.getDy()));
				HBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(xyh.getDh() - antennaParams.calcPoleHeight()));
				// Baseline length is the distance from the receiver's own current position to the
				// base, both taken with latitude, longitude and altitude.
				double baselen = NumberUtils.distance(pi.getLatitude(),
						pi.getLongitude(), pi.getAltitude(),
						diffInfo.getLatitude(), diffInfo.getLongitude(),
						diffInfo.getAltitude());

				lastLengthBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(baselen));
			}
		}

		// The percentage is shown only when a solution object exists and is marked valid.
		FixSolution sol = ReceiverProtocol.getInstance().radioOptions;

		if (sol != null && sol.valid)
			ageBuf = sol.fixQuality + "%";

		return new String[] { baseId, latBuf, lonBuf, diffHBuf, xBuf, yBuf,
				HBuf, ageBuf, lastLengthBuf };
	}

	@Override
	public void onClick(View v) {
		// Each click builds a fresh dialog, and the edit and spinner fields are rebound to its new
		// views.
		AlertDialog.Builder dialog = createAntennaDialog();
		dialog.create().show();
	}

	public AlertDialog.Builder createAntennaDialog() {
		View antennaHeightView = LayoutInflater.from(getActivity()).inflate(
				R.layout.antennaheight, null);
		antennaHeightEdit = (EditText_new) antennaHeightView
				.findViewById(R.id.edittext1);
		heightTypeSpinner = (Spinner) antennaHeightView.findViewById(R.id.spinner1);
		heightResultEdit = (EditText_new) antennaHeightView
				.findViewById(R.id.edittext2);
		// Refreshed with the dialog so spinner positions index the codes of the list shown now.
		heightTypeCodes = antennaParams.getTypes();

		String[] probTypeArray = antennaParams.getTypeNames();
		// Position of the current measure type within the same lists, used as the initial spinner
		// selection.
		int selIdx = antennaParams.getIndex();


		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_dropdown_item, probTypeArray) {

		};

		heightTypeSpinner.setAdapter(adapter);
		heightTypeSpinner.setSelection(selIdx);
		
		// Both fields show values converted to display units with three decimals.
		antennaHeightEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(antennaParams.getAntennaHeight())));
		heightResultEdit.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight())));
		

		heightTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Maps the chosen position to its code, sets the measure type, then
						// recomputes the pole height shown.
						int typeValue = heightTypeCodes.get(position).intValue();

						antennaParams.setMeasureType(MeasureType.fromValue(typeValue));

						double result = NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight());
						heightResultEdit.setText(Formats.format(Locale.CHINESE,
								"%.3f", result));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		antennaHeightEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-parses the whole text, stores it as the antenna height and
				// recomputes the pole height shown.
				double antennaHeight = NumberUtils.parseDouble(antennaHeightEdit.getText().toString());
				antennaParams.setAntennaHeight(antennaHeight);
				double result = NumberUtils.toDisplayUnit(antennaParams.calcPoleHeight());
				heightResultEdit.setText(Formats.format(Locale.CHINESE, "%.3f", result));
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Not cancelable, so the dialog closes only through OK or Cancel.
		builder.setTitle(R.string.title_antenna_param)
				.setView(antennaHeightView)
				.setCancelable(false)
				.setPositiveButton(R.string.button_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Only OK writes antennaParams back to GpsConfigManager; Cancel
								// just dismisses, while antennaParams keeps the edits made in the
								// dialog.
								GpsConfigManager.getInstance()
										.setAntenna(antennaParams);
								
								RefStationInfo base = GnssLocationInfo.getInstance().getDataSource();
								if (base != null) {
									Intent saveBaseIntent = new Intent();
									saveBaseIntent.putExtra("Base_B", base.getLatitude());
									saveBaseIntent.putExtra("Base_L", base.getLongitude());
									// Same height the list shows, but without conversion to
									// display units.
									saveBaseIntent.putExtra("Base_H", base.getAltitude() - antennaParams.calcPoleHeight());
									saveBaseIntent.setClass(getActivity(), SaveBasePointActivity.class);
									startActivity(saveBaseIntent);	
								}
								
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.button_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		return builder;
	}

}

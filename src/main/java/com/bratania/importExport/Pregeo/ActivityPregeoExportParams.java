/*
 * Android screen for editing the Pregeo export parameters of a point project. onCreate reads the
 * parameters as JSON from the "pregeo_params_json" extra, loads the province and commune
 * catalogues, and opens the project named by "dbfile". It then builds every spinner in
 * setupSpinners and copies the parameters into the widgets in fillFromParams, in that order,
 * because the second step selects items in spinners and arrays that the first creates. When OK is
 * pressed, readParamsFromUi validates the widgets top to bottom and stops at the first error. On
 * success the new parameters go back as @Expose-only JSON with RESULT_OK, together with the
 * unchanged file extension. Changing the cadastral province spinner refills the commune spinner
 * through onItemSelected.
 */
package com.bratania.importExport.Pregeo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.custom.EditText_new;
import com.bratania.base.widget.DatePicker_new;
import com.bratania.base.widget.SpinnerHelper;
import com.bratania.cube.export.PointExporter;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityPregeoExportParams extends GeoBaseActivity implements AdapterView.OnItemSelectedListener {
	@BindView(R.id.editText_AvgX) EditText_new ctrl_AvgX;
	@BindView(R.id.editText_AvgZ) EditText_new ctrl_AvgZ;
	/**
	 * Starts with an empty list; fillFromParams replaces its adapter and onItemSelected swaps the
	 * adapter's contents in place, so it must stay an ArrayAdapter.
	 */
	@BindView(R.id.geo_spinner_Comune) Spinner ctrl_CatastID_Comune;
	/**
	 * Bound by ButterKnife, then reassigned with the spinner that SpinnerHelper returns in
	 * setupSpinners, which registers this activity for selection events.
	 */
	@BindView(R.id.geo_spinner_Province2) Spinner ctrl_CatastID_Province;
	@BindView(R.id.datePicker) DatePicker_new ctrl_Date;
	@BindView(R.id.editText_Maps) EditText_new ctrl_Maps;
	@BindView(R.id.editText_Note) EditText_new ctrl_Note;
	@BindView(R.id.editText_Protocol) EditText_new ctrl_Protocol;

	@BindView(R.id.editText_Sheet) EditText_new ctrl_Sheet;
	@BindView(R.id.geo_spinner_Province) Spinner ctrl_Tech_Province;
	@BindView(R.id.editText_Technician) EditText_new ctrl_Technician;
	@BindView(R.id.cb_hiddenpt_as_artifact) CheckBox ctrl_hiddenpt_as_artifact;
	/**
	 * These four spinners and the merge spinner are not bound by ButterKnife; setupSpinners
	 * assigns them, so they are null until it runs.
	 */
	Spinner qualificationSpinner;
	Spinner linearPrecSpinner;
	Spinner angularPrecSpinner;
	Spinner updateTypeSpinner;
	Spinner gnssMergeSpinner;
	private String fileExtension = null;
	private PointExporter database = null;
	/**
	 * Input parameters from the intent; readParamsFromUi replaces this only with a fully validated
	 * copy.
	 */
	private PregeoExportParams params = null;
	private ArrayList<String> provinces = null;
	/**
	 * Point names from the project; their count is the boundary between name entries and line
	 * entries in the merge arrays.
	 */
	private ArrayList<String> baseMapNames = null;
	/**
	 * Each element is "value|label"; setupSpinners splits it on the first two parts.
	 */
	private ArrayList<String> mergeCandidateLines = null;
	/**
	 * Parallel arrays indexed by merge-spinner position: 0 is "none" with value "", then one entry
	 * per point name, then one per candidate line.
	 */
	private String[] mergeLabels = null;
	private String[] mergeValues = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pregeo_export_params);
		ButterKnife.bind(this);
		String dbFile;

		// Read the input params
		this.fileExtension = this.getIntent().getStringExtra("file_extension");
		String getParamsJson = this.getIntent().getStringExtra("pregeo_params_json");
		Gson gson = new Gson();
		// fillFromParams dereferences this object, so the extra must hold the JSON of a
		// PregeoExportParams.
		this.params = gson.fromJson(getParamsJson, PregeoExportParams.class);

		// Load the province list; both catalogues read their asset on first use
		ProsigleCatalog.init(this.getBaseContext());
		// Each call builds a new index; with skipLoad set, nothing is read here and listCommunes
		// loads one province on demand.
		PregeoCommuneIndex.initialize(this.getBaseContext());
		this.provinces = ProsigleCatalog.getInstance().listCodes(this.getBaseContext());

		// Attempt to open a points db
		dbFile = this.getIntent().getStringExtra("dbfile");
		this.database = new PointExporter(this);
		// The project must be open before the point names and keys below are read from it.
		this.database.openProject(dbFile);

		// Load the merge candidates
		this.baseMapNames = this.database.getPointNames();
		// The returned strings must have the "value|label" form that setupSpinners splits.
		this.mergeCandidateLines = this.database.getPointKeys(this.baseMapNames, 500);

		// Initialize all the spinners
		this.setupSpinners();

		// Fill all the data from the stuff that has been sent
		this.fillFromParams();
	}

	/**
	 * Builds every spinner and fills the merge label and value arrays. The item order of the
	 * precision spinners matters, because their selected ids are later passed as indexes to
	 * setLinearPrec and setAngularPrec.
	 */
	private void setupSpinners () {
		String[] list;

		// Qualification Spinner
		list = new String[] {
				"ARCHITETTO",
				"DOTT. AGRONOMO O F.",
				"GEOMETRA",
				"INGEGNERE",
				"PERITO AGRARIO",
				"PERITO EDILE"
		};
		// A null event target means selections in this spinner trigger no callback here.
		this.qualificationSpinner = SpinnerHelper.setupSpinner(
				this,				// Context
				R.id.view_Qualification,	// Containing view
				R.id.geo_spinner_Qualification,			// Id of the spinner element
				list, 				// Items to display
				null			// Event target
		);

		// Technician Province Spinner
		this.ctrl_Tech_Province.setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, this.provinces) {}
		);

		// Catastrid Province spinner
		this.ctrl_CatastID_Province = SpinnerHelper.setupSpinner(
				this,				// Context
				R.id.view_Province2,	// Containing view
				R.id.geo_spinner_Province2,			// Id of the spinner element
				this.provinces, 				// Items to display
				this			// Event target
		);

		// Catastrid Commune spinner
		final ArrayList<String> communesProv = new ArrayList<String>();
		// Only a placeholder; the real commune list depends on the selected province and is set in
		// fillFromParams.
		this.ctrl_CatastID_Comune.setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, communesProv) {}
		);

		// Precisione lineare
		list = new String[] {
				"10",
				"100"
		};
		// Order must match setLinearPrec and getLinearPrecIndex: index 0 is 10, index 1 is 100.
		this.linearPrecSpinner = SpinnerHelper.setupSpinner(
				this,				// Context
				R.id.view_PrecL,	// Containing view
				R.id.geo_spinner_PrecL,			// Id of the spinner element
				list, 				// Items to display
				null			// Event target
		);

		// Precisione Angolare
		list = new String[] {
				"200",
				"20"
		};
		// Order must match setAngularPrec and getAngularPrecIndex: index 0 is 200, index 1 is 20.
		this.angularPrecSpinner = SpinnerHelper.setupSpinner(
				this,				// Context
				R.id.view_PrecA,	// Containing view
				R.id.geo_spinner_PrecA,			// Id of the spinner element
				list, 				// Items to display
				null			// Event target
		);

		// Tipo di aggiornamento
		list = new String[] {
				"FR - Tipo di Frazionamento",
				"MC - Tipo Mappale per Nuova Costruzione",
				"TM - Tipo Mappale per Variazione",
				"CM - Tipo Mappale per Conferma di Mappa",
				"SC - Tipo Mappale con Stralcio di Corte",
				"FM - Tipo Frazionamento con Mappale"
		};
		// Each label must begin with its two-letter code, because readParamsFromUi keeps only the
		// first two characters and fillFromParams matches on a two-character prefix.
		this.updateTypeSpinner = SpinnerHelper.setupSpinner(
				this,				// Context
				R.id.view_UpdType,	// Containing view
				R.id.geo_spinner_UpdType,			// Id of the spinner element
				list, 				// Items to display
				null			// Event target
		);

		//GNSS Merge
		int nCodes, nLines;
		nCodes = this.baseMapNames.size();
		nLines = this.mergeCandidateLines.size();

		// One slot for "none" plus one per name and one per line, e.g. 2 names and 3 lines give 6
		// slots: 0 none, 1 and 2 names, 3 to 5 lines.
		this.mergeLabels = new String[1 + nCodes + nLines];
		this.mergeValues = new String[1 + nCodes + nLines];

		this.mergeLabels[0] = this.getString(R.string.pregeo_basemergemode_none);
		this.mergeValues[0] = "";

		for (int i = 0; i < nCodes; i++) {
			this.mergeLabels[1 + i] = this.baseMapNames.get(i);
			this.mergeValues[1 + i] = this.baseMapNames.get(i);
		}

		// Each line is "value|label"
		for (int i = 0; i < nLines; i++) {
			// The pipe is escaped because split takes a regular expression; a line without "|" has
			// no lineParts[1] and throws here.
			String[] lineParts = this.mergeCandidateLines.get(i).split("\\|");
			this.mergeLabels[1 + nCodes + i] = lineParts[1];
			this.mergeValues[1 + nCodes + i] = lineParts[0];
		}

		// The spinner shows only the labels, while readParamsFromUi reads the value at the same
		// position from mergeValues.
		this.gnssMergeSpinner = SpinnerHelper.setupSpinner(
				this,			// Context
				R.id.view_GNSSBasesMerging,	// Containing view
				R.id.geo_spinner_GNSSBaseMergingMode,	// Id of the spinner element
				this.mergeLabels, 				// Items to display
				null			// Event target
		);
	}

	/**
	 * Copies this.params into the widgets. Each spinner falls back to its first entry when the
	 * stored value is not found, so a stale or unknown value never leaves a spinner without a
	 * selection.
	 */
	private void fillFromParams () {
		// Simple textBoxes
		this.ctrl_Date.setDateValues(this.params.year, 1+this.params.month, this.params.day);
		this.ctrl_Protocol.setText(String.valueOf(this.params.protocolNumber));
		this.ctrl_Technician.setText(this.params.technicianName);

		// Qualification Spinner
		if (SpinnerHelper.selectItem(this.qualificationSpinner, this.params.qualification) < 0)
			SpinnerHelper.selectPosition(this.qualificationSpinner, 0);

		// Technician Province
		if (SpinnerHelper.selectItem(this.ctrl_Tech_Province, this.params.technicianProvince) < 0)
			SpinnerHelper.selectPosition(this.ctrl_Tech_Province, 0);

		// Catastral ID - Province
		if (SpinnerHelper.selectItem(this.ctrl_CatastID_Province, this.params.catastralProvince) < 0)
			SpinnerHelper.selectPosition(this.ctrl_CatastID_Province, 0);

		// Catastral ID - Commune
		String selectedProvince = SpinnerHelper.getSelectedText(this.ctrl_CatastID_Province);
		// Passing false makes listCommunes treat the selected text as a province name and look up
		// its code. Its entries have the form "NAME (<CODE>)", the same form stored in
		// catastralComune, so selectItem below can match it.
		ArrayList<String> communes = PregeoCommuneIndex.getInstance().listCommunes(this.getBaseContext(), selectedProvince, false);
		this.ctrl_CatastID_Comune.setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, communes) {}
		);
		if (SpinnerHelper.selectItem(this.ctrl_CatastID_Comune, this.params.catastralComune) < 0)
			SpinnerHelper.selectPosition(this.ctrl_CatastID_Comune, 0);

		// Sheet and map
		this.ctrl_Sheet.setText(this.params.sheetNumber);
		this.ctrl_Maps.setText(this.params.mapIds);

		// Average Z and X
		this.ctrl_AvgZ.setText(Formats.format(Locale.ENGLISH, "%.0f", Double.valueOf(this.params.avgZ)));
		this.ctrl_AvgX.setText(Formats.format(Locale.ENGLISH, "%.0f", Double.valueOf(this.params.avgX)));

		// Precision Spinners
		if (SpinnerHelper.selectItemById(this.linearPrecSpinner, this.params.getLinearPrecIndex()) == false)
			SpinnerHelper.selectPosition(this.linearPrecSpinner, 0);
		// The angular fallback selects item id 0 instead of position 0.
		if (SpinnerHelper.selectItemById(this.angularPrecSpinner, this.params.getAngularPrecIndex()) == false)
			SpinnerHelper.selectItemById(this.angularPrecSpinner, 0);

		// Update type spinner
		if (SpinnerHelper.selectItemByPrefix(this.updateTypeSpinner,this.params.updateType,2) < 0 && SpinnerHelper.selectItemByPrefix(this.updateTypeSpinner,"FR",2) < 0)
			SpinnerHelper.selectPosition(this.updateTypeSpinner, 0);

		// Note
		this.ctrl_Note.setText(this.params.note);

		// GNSS MergeMode spinner
		if (this.params.mergeIndex < 1) {
			// A mergeIndex of 0 or below means no merge, so the "none" entry is selected.
			this.gnssMergeSpinner.setSelection(0);
		}
		else if (this.params.mergeIndex < 500000) {
			// A name entry is stored as its spinner position, e.g. mergeIndex 3 gives idx 2 and
			// position 3. An idx at or past count-1, i.e. past the last entry, falls back to
			// "none".
			int idx = this.params.mergeIndex - 1;
			if (idx >= this.gnssMergeSpinner.getCount() - 1)
				this.gnssMergeSpinner.setSelection(0);
			else
				this.gnssMergeSpinner.setSelection(idx + 1);
		}
		else {
			// A line entry k is stored as 500000+k and shown at position names+1+k. With 2 names,
			// 500001 gives idx 1 and position 4; an idx past the number of line entries falls back
			// to "none".
			int idx = this.params.mergeIndex - 500000;
			if (idx >= this.gnssMergeSpinner.getCount() - 1 - this.baseMapNames.size())
				this.gnssMergeSpinner.setSelection(0);
			else
				this.gnssMergeSpinner.setSelection(this.baseMapNames.size() + 1 + idx);
		}

		// Append pt as artifact
		this.ctrl_hiddenpt_as_artifact.setChecked(this.params.hiddenPtAsArtifact);
	}

	/**
	 * Builds a fresh PregeoExportParams from the widgets. The for loop makes a single pass: each
	 * failed check sets msg and breaks, so only the first error is reported. On failure it shows a
	 * toast, returns false and leaves this.params untouched.
	 */
	private final boolean readParamsFromUi () {
		PregeoExportParams ret = new PregeoExportParams(this.getBaseContext());
		String msg = "";

		for ( ; ; ) {
			// Date
			if (!msg.isEmpty())
				break;
			ret.day = this.ctrl_Date.getDay();
			// Converts the widget's one-based month back to the zero-based form used by Calendar.
			ret.month = this.ctrl_Date.getMonth() - 1;
			ret.year = this.ctrl_Date.getYear();

			// Protocol
			if (!msg.isEmpty())
				break;
			// Accepts only integers from 1 to 999999; -1 is the fallback, so any negative result
			// means the text was not a valid protocol number.
			ret.protocolNumber = this.ctrl_Protocol.parseIntInRange(1, 999999, -1);
			if (ret.protocolNumber < 0) {
				msg = this.getString(R.string.pregeo_params_err_invalid_protocol);
				break;
			}

			// Technician
			if (!msg.isEmpty())
				break;
			// Trimming first means a name of only spaces is rejected as missing.
			ret.technicianName = this.ctrl_Technician.getText().toString().trim();
			if (ret.technicianName.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_missing_technician);
				break;
			}

			// Qualification
			if (!msg.isEmpty())
				break;
			ret.qualification = SpinnerHelper.getSelectedText(this.qualificationSpinner).trim();
			if (ret.qualification.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_selectaqualification);
				break;
			}

			if (!msg.isEmpty())
				break;
			ret.technicianProvince = SpinnerHelper.getSelectedText(this.ctrl_Tech_Province).trim();
			if (ret.technicianProvince.isEmpty()) {
				msg = this.getString(R.string.preogeo_params_err_selecttechprovince);
				break;
			}

			// Cadastral id
			if (!msg.isEmpty())
				break;
			ret.catastralProvince = SpinnerHelper.getSelectedText(this.ctrl_CatastID_Province).trim();
			if (ret.catastralProvince.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_cadastrid_selectaprovince);
				break;
			}
			if (!msg.isEmpty())
				break;
			ret.catastralComune = SpinnerHelper.getSelectedText(this.ctrl_CatastID_Comune).trim();
			if (ret.catastralComune.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_cadastrid_selectacomune);
				break;
			}

			// Sheet number and maps
			if (!msg.isEmpty())
				break;
			ret.sheetNumber = this.ctrl_Sheet.getText().toString().trim();
			if (ret.sheetNumber.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_entersheetnumber);
				break;
			}
			if (!msg.isEmpty())
				break;
			ret.mapIds = this.ctrl_Maps.getText().toString().trim();
			if (ret.mapIds.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_entermapidlist);
				break;
			}

			// Avg Of Z and X
			if (!msg.isEmpty())
				break;
			// Accepts -9999 to 9999; the fallback -99999 lies outside that range, so it cannot be
			// confused with a real value.
			ret.avgZ = this.ctrl_AvgZ.parseIntInRange(-9999, 9999, -99999);
			if (ret.avgZ == -99999) {
				msg = this.getString(R.string.pregeo_params_err_invalidavgz);
				break;
			}
			if (!msg.isEmpty())
				break;
			// Accepts -9999999 to 9999999, with a fallback -99999999 that is also out of range.
			ret.avgX = this.ctrl_AvgX.parseIntInRange(-9999999, 9999999, -99999999);
			if (ret.avgX == -99999999) {
				msg = this.getString(R.string.pregeo_params_err_invalidavgx);
				break;
			}

			// Linear precision spinner
			if (!msg.isEmpty())
				break;
			// The selected item id is used as the index; setLinearPrec returns false for anything
			// other than 0 or 1.
			if (!ret.setLinearPrec((int) this.linearPrecSpinner.getSelectedItemId())) {
				msg = this.getString(R.string.pregeo_params_err_enterlinearprec);
				break;
			}

			// Angular precision spinner
			if (!msg.isEmpty())
				break;
			if (!ret.setAngularPrec((int) this.angularPrecSpinner.getSelectedItemId())) {
				msg = this.getString(R.string.pregeo_params_err_enterangularprec);
				break;
			}

			// Update type spinner
			if (!msg.isEmpty())
				break;
			// Keeps the two-letter code from a label such as "TM - Tipo Mappale per Variazione",
			// which gives "TM".
			ret.updateType = SpinnerHelper.getSelectedText(this.updateTypeSpinner).substring(0, 2).trim();
			if (ret.updateType.isEmpty()) {
				msg = this.getString(R.string.pregeo_params_err_enterupdatetype);
				break;
			}

			// Note
			if (!msg.isEmpty())
				break;
			ret.note = this.ctrl_Note.getText().toString().trim();
			// The note always ends up starting with text: exactly "Nota:" in any case gets a
			// trailing space, and an empty note becomes "Nota: ".
			if (ret.note.compareToIgnoreCase("Nota:") == 0)
				ret.note += " ";
			else if (ret.note.isEmpty())
				ret.note = "Nota: ";

			// GNSS Merge mode
			if (!msg.isEmpty())
				break;
			// This is the inverse of the decoding in fillFromParams. With 2 names, position 2
			// gives mergeIndex 2, and position 4 gives 500000 + (4-2-1) = 500001. mergeBaseCode
			// gets the name or the value part of the line.
			int selectedIndex = this.gnssMergeSpinner.getSelectedItemPosition();
			if (selectedIndex <= 0) {
				//no merging
				ret.mergeIndex = 0;
				ret.mergeBaseCode = "";
			}
			else if (selectedIndex <= this.baseMapNames.size()) {
				// This equals selectedIndex, so a name entry is stored as its spinner position.
				ret.mergeIndex = selectedIndex-1 + 1; //1..n: plain name entries
				ret.mergeBaseCode = this.mergeValues[selectedIndex];
			}
			else {
				ret.mergeIndex = (selectedIndex - this.baseMapNames.size() - 1) + 500000; //500000+: split line entries
				ret.mergeBaseCode = this.mergeValues[selectedIndex];
			}

			// Add point as artifacts
			if (!msg.isEmpty())
				break;
			ret.hiddenPtAsArtifact =  this.ctrl_hiddenpt_as_artifact.isChecked();

			// Every field passed, so the single pass ends here with msg still empty.
			break;
		}

		// Alert the user when errors are found
		if (!msg.isEmpty()) {
			this.showToast(msg, false);
			return (false);
		}

		// On success, set the final struct
		this.params = ret;
		return (true);
	}

	/**
	 * Both this and OnBtnCancel finish without setting a result, so the caller receives
	 * RESULT_CANCELED and no parameters.
	 */
	@OnClick
	void OnBtnBack() {
		this.OnBtnCancel();
	}

	@OnClick
	void OnBtnCancel() {
		this.finish();
	}

	/**
	 * Only a successful validation closes the screen; on failure the toast has already been shown
	 * and the user stays on the form.
	 */
	@OnClick
	void OnBtnOkClicked() {
		if (this.readParamsFromUi() == true) {
			Intent outIntent = new Intent();
			outIntent.putExtra("file_extension", this.fileExtension);

			GsonBuilder builder = new GsonBuilder();
			// Only @Expose fields are written, so helper methods and any other fields do not reach
			// the JSON.
			builder.excludeFieldsWithoutExposeAnnotation();
			Gson gson = builder.create();
			String jsonParams = gson.toJson(this.params);

			outIntent.putExtra("pregeo_params_json", jsonParams);
			this.setResult(Activity.RESULT_OK, outIntent);
			this.finish();
		}
	}

	/**
	 * Called for spinners that registered this activity, and only the cadastral province spinner
	 * is handled. It saves the current commune text, reloads that province's communes into the
	 * existing adapter, then reselects the saved commune, or the first one when it is not in the
	 * new list.
	 */
	@Override
	public void onItemSelected(AdapterView<?> spinner, View view, int i, long l) {
		if (spinner.getId() == R.id.geo_spinner_Province2) {
			String selectedItem = SpinnerHelper.getSelectedText(this.ctrl_CatastID_Comune);
			String selectedProvince = SpinnerHelper.getSelectedText(this.ctrl_CatastID_Province);
			ArrayList<String> communes = PregeoCommuneIndex.getInstance().listCommunes(this.getBaseContext(), selectedProvince, false);
			// The raw ArrayAdapter cast relies on the adapter installed in fillFromParams being an
			// ArrayAdapter subclass.
			ArrayAdapter adapter = (ArrayAdapter) this.ctrl_CatastID_Comune.getAdapter();
			// Change notifications are turned off during clear and addAll so the list refreshes
			// only once, through notifyDataSetChanged.
			adapter.setNotifyOnChange(false);
			adapter.clear();
			adapter.addAll(communes);
			adapter.setNotifyOnChange(true);
			adapter.notifyDataSetChanged();
			// The size check avoids selecting position 0 in an empty list when the province has no
			// communes or the lookup failed.
			if (SpinnerHelper.selectItem(this.ctrl_CatastID_Comune, selectedItem) < 0 && communes.size() > 0)
				SpinnerHelper.selectPosition(this.ctrl_CatastID_Comune, 0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> spinner) {
	}
}

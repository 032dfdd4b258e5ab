/*
 * Builds a two-column list of the receiver's live position, projected coordinates, speed, heading,
 * solution text, accuracy, satellite counts, dilution values, times and base distance, then
 * inserts optional L-band and grid rows. refresh calls buildDetailValues, which fills both the
 * value array, in GPS_detail title order, and a keyed map; refresh logs the map's "sol" entry when
 * it changes and turns its grid entries into extra rows. Two static fields keep the last logged
 * solution and last L-band signal across refreshes and instances, so announcements fire only on
 * changes.
 */
package com.bratania.device.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pellatec.coordconvert.xyhCoord;
import com.pellatec.parse.GnssDataTime;
import com.pellatec.parse.GnssSateInfoList;
import com.bratania.base.AngleConverter;
import com.bratania.base.NumberUtils;
import com.bratania.format.Formats;
import com.bratania.format.KeyValueStore;
import com.bratania.format.StoredValue;
import com.bratania.common.format.ValueType;
import com.bratania.cube.config.GpsConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.PositionRecord;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.data.RefStationInfo;
import com.bratania.survey.SurveyController;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GpsDetailFragment extends BaseSateFragment {
	private java.util.ArrayList<Map<String, String>> detailRows = null;
	private String[] detailTitles = null;
	private SimpleAdapter detailAdapter = null;
	private ListView detailList;

	/**
	 * Static, so shared by all instances; starting empty means the first non-empty solution text
	 * is logged.
	 */
	public static String lastSolution = "";
	/**
	 * Last L-band signal value seen; zero stands for no signal, and changes to or from zero
	 * trigger the in-view messages.
	 */
	public static int lbandSignal = 0;

	public GpsDetailFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Looked up here because rootView exists only after onCreateView; refresh needs it to
		// attach the adapter.
		detailList = (ListView) rootView.findViewById(R.id.detail_list);

		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_data_list, container,
				false);

		return rootView;
	}

	@Override
	public void refresh() {

		if (detailRows == null)
			detailRows = new java.util.ArrayList<Map<String, String>>();
		else
			detailRows.clear();

		if (detailTitles == null)
			detailTitles = getResources().getStringArray(R.array.GPS_detail);

		Map<String, String> extraData = new HashMap<String, String>(32);

		// buildDetailValues always puts "sol" into extraData, so the lookup below never returns
		// null.
		String[] rowVals = buildDetailValues(extraData);

		String sol = extraData.get("sol");
		// Compared ignoring case; the solution text is logged once per change, not on every
		// refresh.
		if (!sol.equalsIgnoreCase(lastSolution))
		{
			lastSolution = sol;
			SurveyController.logIfEnabled(SurveyController.Feature.scGNSSFix, sol);
		}

		// Rows missing a value get empty content; values beyond the last title are dropped.
		for (int i = 0; i < detailTitles.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("Title", detailTitles[i]);
			String content = "";
			if (i < rowVals.length)
				content = rowVals[i];
			row.put("Content", content);
			detailRows.add(row);
		}
		
		
		// These rows are inserted at positions 9 to 11, shifting the base rows below them, so
		// GPS_detail needs at least nine titles.
		PositionRecord diff = GnssLocationInfo.getInstance().getDiffInfo();
		if (diff != null && diff.valid) {
			Map<String, String> myRow = new HashMap<String, String>();
			myRow.put("Title", getString(R.string.string_lband_frequency));
			myRow.put("Content", diff.height + "MHZ");
			detailRows.add(9, myRow);

			Map<String, String> myRow1 = new HashMap<String, String>();
			myRow1.put("Title", getString(R.string.string_lband_error_rate));
			myRow1.put("Content", diff.time);
			detailRows.add(10, myRow1);

			Map<String, String> myRow2 = new HashMap<String, String>();
			myRow2.put("Title", getString(R.string.string_lband_signal));
			myRow2.put("Content", "" + diff.satellites);
			detailRows.add(11, myRow2);

		} else {
			// The receiver's L-band rows are added only when the state is usable and the receiver
			// reports time or heading.
			GnssLocationInfo.SolutionState lbandState = GnssLocationInfo.getState();
			// With no state object, no L-band rows are added and lbandSignal is left unchanged.
			if (lbandState != null)
			{
				if (!lbandState.isUsable()) {
					// Resetting to zero means the next usable state with a nonzero source logs the
					// now-in-view message.
					lbandSignal = 0;
				} else {
					boolean L_Bandresult = ReceiverProtocol.getInstance().supportsLband() || ReceiverProtocol.getInstance().hasHeading();
					if (L_Bandresult) {
						Map<String, String> myRow = new HashMap<String, String>();
						myRow.put("Title", getString(R.string.string_lband_frequency));
						myRow.put("Content", lbandState.latency + "MHZ");
						detailRows.add(9, myRow);

						Map<String, String> myRow1 = new HashMap<String, String>();
						myRow1.put("Title", getString(R.string.string_lband_error_rate));
						myRow1.put("Content", lbandState.text);
						detailRows.add(10, myRow1);

						Map<String, String> myRow2 = new HashMap<String, String>();
						myRow2.put("Title", getString(R.string.string_lband_signal));
						myRow2.put("Content", "" + lbandState.source);
						detailRows.add(11, myRow2);

						// Announce when the L-band satellite goes out of or comes into view
						if (lbandSignal != 0) {
							lbandSignal = lbandState.source;
							if (lbandSignal == 0) {
								String content = getResources().getString(R.string.lband_satelittenomoreinview);
								SurveyController.logIfEnabled(SurveyController.Feature.scGNSSFix, content);
							}

						} else {
							lbandSignal = lbandState.source;
							if (lbandSignal != 0) {
								String content = getResources()
										.getString(R.string.lband_satelittenowinview);
								SurveyController.logIfEnabled(SurveyController.Feature.scGNSSFix,content);
							}
						}
					}
				}
			}
		}

		// Grid rows also go in at positions 9 to 11, after any L-band rows, so they land in front
		// of them; with all three grid rows present the L-band frequency row moves from 9 to 12.
		String nameofgrid = extraData.get("nameofgrid");
		if (nameofgrid != null) {
			Map<String, String> myRow = new HashMap<String, String>();
			myRow.put("Title", getString(R.string.refSysGridName));
			myRow.put("Content", nameofgrid);
			detailRows.add(9, myRow);
		}

		String outofgrid = extraData.get("outofgrid");
		if (outofgrid != null) {
			Map<String, String> myRow2 = new HashMap<String, String>();
			myRow2.put("Title", getString(R.string.refSysPosOutsideOfGrid));
			// buildDetailValues stores this flag as "1" or "0"; "1" shows yes, anything else no.
			myRow2.put("Content", outofgrid == "1"
					? getString(R.string.flagYes)
					: getString(R.string.flagNo));
			detailRows.add(10, myRow2);
		}

		String gridapproxcoords = extraData.get("gridapproxcoords");
		if (gridapproxcoords != null) {
			Map<String, String> myRow3 = new HashMap<String, String>();
			myRow3.put("Title", getString(R.string.refSysGridPosIsApproximate));
			myRow3.put("Content", gridapproxcoords == "1"
					? getString(R.string.flagYes)
					: getString(R.string.flagNo));
			detailRows.add(11, myRow3);
		}

		// First refresh binds the adapter to detailRows; later ones only notify it of the changed
		// list.
		if (detailAdapter == null) {
			detailAdapter = new SimpleAdapter(rootView.getContext(),
					detailRows, R.layout.doublelistitem, new String[] {
							"Title", "Content" }, new int[] { R.id.l_text,
							R.id.r_text });
			detailList.setAdapter(detailAdapter);
		} else {
			detailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns twenty display strings in GPS_detail title order and refills extraData with the same
	 * values under short keys. All values stay empty when the position is not fresh, though every
	 * key is still written.
	 */
	private String[] buildDetailValues(Map<String, String> extraData) {
		String latBuf = "";
		String lonBuf = "";
		String altBuf = "";
		String xBuf = "";
		String yBuf = "";
		String zBuf = "";
		String veloBuf = "";
		String headBuf = "";
		String solBuf = "";
		String hrmsBuf = "";
		String vrmsBuf = "";
		String staBuf = "";
		String modeBuf = "";
		String ageBuf = "";
		String pDopBuf = "";
		String hDopBuf = "";
		String vDopBuf = "";
		String utcTimeBuf = "";
		String locTimeBuf = "";
		String baseLenBuf = "";

		GnssLocationInfo pi = GnssLocationInfo.getInstance();

		// Nothing is formatted from a stale fix.
		if (pi.isFresh()) {
			latBuf = AngleConverter.format(pi.getBlhCoord().getDLatitude(), 2, 6);
			lonBuf = AngleConverter.format(pi.getBlhCoord().getDLongitude(), 2, 6);
			altBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(pi.getBlhCoord().getDAltitude()));

			xyhCoord coord1 = pi.getXyhCoord();
			xBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(coord1.getDx()));
			yBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(coord1.getDy()));
			zBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(coord1.getDh()));
			solBuf = pi.getDisplayText();

			// Mode text: a base with rover settings shows their protocol, a rover shows AUTO, and
			// any other case leaves it empty.
			if (ReceiverProtocol.getInstance().settings.roverSettings != null
					&& ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Base) {
				modeBuf = ReceiverProtocol.getInstance().settings.roverSettings.protocol.toString();
			} else if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover)
				modeBuf = "AUTO";

			ageBuf = pi.getAgeOfDiff() + "";
			GnssSateInfoList sats = pi.getSatInfoList();

			if (sats != null) {
				String satsInLock = "";

				// Each constellation count above zero gets its letter, joined by plus signs, then
				// the number in view; counts 8, 0, 6, 3 with 20 in view give G8+C6+E3/20.
				if (sats.getGpsInLock() > 0)
					satsInLock += Formats.format(Locale.CHINESE, "G%d", sats.getGpsInLock());

				if (sats.getGlonassInLock() > 0) {
					if (!satsInLock.isEmpty())
						satsInLock += "+";

					satsInLock += Formats.format(Locale.CHINESE, "R%d", sats.getGlonassInLock());
				}

				if (sats.getBdInLock() > 0) {
					if (!satsInLock.isEmpty())
						satsInLock += "+";

					satsInLock += Formats.format(Locale.CHINESE, "C%d", sats.getBdInLock());
				}

				if (sats.getGaileoInLock() > 0) {
					if (!satsInLock.isEmpty())
						satsInLock += "+";

					satsInLock += Formats.format(Locale.CHINESE, "E%d", sats.getGaileoInLock());
				}

				staBuf = Formats.format(Locale.CHINESE, "%s/%d", satsInLock, sats.getSatInView());

			}
			pDopBuf = pi.getPdop() + "";
			hDopBuf = pi.getHdop() + "";
			vDopBuf = pi.getVdop() + "";

			// Accuracy values below 0.0001 are shown as NA instead of a number.
			if (pi.getHrms() < 0.0001)
				hrmsBuf = "NA";
			else
				hrmsBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(pi.getHrms()));

			if (pi.getVrms() < 0.0001)
				vrmsBuf = "NA";
			else
				vrmsBuf = Formats.format(Locale.CHINESE, "%1$.4f", NumberUtils.toDisplayUnit(pi.getVrms()));

			GnssDataTime time = pi.getDatatime();
			// Date and time are formatted with month, day, hour, minute and second zero-padded to
			// two digits.
			utcTimeBuf = Formats.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
					time.getYear(), time.getMonth(), time.getDay(),
					time.getHour(), time.getMinute(), time.getSecond());

			time = pi.getLocalTime();
			locTimeBuf = Formats.format(Locale.CHINESE, "%d-%02d-%02d %02d:%02d:%02d",
					time.getYear(), time.getMonth(), time.getDay(),
					time.getHour(), time.getMinute(), time.getSecond());

			RefStationInfo diffInfo = pi.getDataSource();
			// Base distance is shown only for a rover with a known base and an RTK type that is
			// not network RTK; otherwise the none string is used.
			if (diffInfo != null && !GpsConfig.getInstance().getRtkType().isNetworkRtk()
					&& ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover) {
				double baseLen = NumberUtils.toDisplayUnit(NumberUtils.distance(pi.getLatitude(), pi.getLongitude(), pi.getAltitude(),
						diffInfo.getLatitude(), diffInfo.getLongitude(),
						diffInfo.getAltitude()));
				baseLenBuf = Formats.format(Locale.CHINESE, "%1$.4f", baseLen);
			} else
				baseLenBuf = getString(R.string.value_none);

			// m/s to km/h
			veloBuf = Formats.format(Locale.CHINESE, "%1$.4f", pi.getVelocity() * 3.6);
			// Heading is the azimuth with two decimals.
			headBuf = Formats.format(Locale.CHINESE, "%1$.2f", pi.getAzimuth());
		}

		if (extraData != null) {
			// Cleared first so grid keys from an earlier call do not remain when the store no
			// longer holds them.
			extraData.clear();
			extraData.put("lat", latBuf);
			extraData.put("lon", lonBuf);
			extraData.put("alt", altBuf);

			extraData.put("n", xBuf);
			extraData.put("e", yBuf);
			extraData.put("h", zBuf);

			extraData.put("vel", veloBuf);
			extraData.put("head", headBuf);
			extraData.put("sol", solBuf);

			extraData.put("hrms", hrmsBuf);
			extraData.put("vrms", vrmsBuf);
			extraData.put("sats", staBuf);

			extraData.put("diffmode", modeBuf);
			extraData.put("diffage", ageBuf);
			extraData.put("pdop", pDopBuf);
			extraData.put("hdop", hDopBuf);
			extraData.put("vdop", vDopBuf);

			extraData.put("t.utc", utcTimeBuf);
			extraData.put("t.loc", locTimeBuf);

			extraData.put("basedist", baseLenBuf);

			// The store is locked while the three grid values are read, so they come from one
			// consistent state; each key is added only when the store holds a value.
			KeyValueStore ecfact = pi.getSyncLock();
			if (ecfact != null) {
				synchronized (ecfact) {
					StoredValue strVal = ecfact.getValue(
							"nameofgrid", ValueType.eciidtString);
					if (strVal != null)
						extraData.put("nameofgrid", (String) strVal.value);
					strVal = ecfact.getValue("outofgrid",
							ValueType.eciidtBoolean);
					if (strVal != null)
						extraData.put("outofgrid",
								((Boolean) strVal.value) ? "1" : "0");
					strVal = ecfact.getValue("gridapproxcoords",
							ValueType.eciidtBoolean);
					if (strVal != null)
						extraData.put("gridapproxcoords",
								((Boolean) strVal.value) ? "1" : "0");
				}
			}

		}
		// Order must match the GPS_detail titles, since refresh pairs them by index.
		return new String[] { latBuf, lonBuf, altBuf, xBuf, yBuf, zBuf,
				veloBuf, headBuf, solBuf, hrmsBuf, vrmsBuf, staBuf, modeBuf,
				ageBuf, pDopBuf, hDopBuf, vDopBuf, utcTimeBuf, locTimeBuf,
				baseLenBuf };
	}

}

/*
 * Draws a grouped bar chart of per-satellite signal strengths taken from the GnssLocationInfo
 * singleton's satellite list. onCreateView inflates the layout, and onActivityCreated calls
 * refresh. On its first run, refresh finds and configures the chart through setupChart. Each call
 * then rebuilds the labels and three entry lists, wraps them in three coloured data sets and
 * replaces the chart's data. refresh must not run before onCreateView, because setupChart looks
 * the chart up in view. Only SATSYS_GPS, SATSYS_BD and SATSYS_GLONASS satellites are charted;
 * other types are skipped.
 */
package com.bratania.device.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellatec.parse.GnssSateInfo;
import com.pellatec.parse.GnssSateInfoList;
import com.pellatec.parse.VectorGnssSateInfo;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.bratania.cube.v4.R;
import com.bratania.device.connection.GnssLocationInfo;

import java.util.ArrayList;

public class SateBarChartFragment extends BaseSateFragment {
    protected Activity activity;

    private View view;
    private ArrayList<String> labels;
    private BarChart chart;
    private ArrayList<BarDataSet> dataSets;

    /**
     * Signal values for the first, second and third band of each charted satellite; the lists are
     * kept across refreshes and emptied at the start of each one.
     */
    private ArrayList<BarEntry> snr1Values;
    private ArrayList<BarEntry> snr2Values;
    private ArrayList<BarEntry> snr3Values;
    private BarDataSet l1DataSet, l2DataSet, l5DataSet;
    private BarData barData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.gps_state_sate_barchart, container, false);
        return view;
    }

    @Override
    public void refresh() {
        // The chart is looked up and styled only once, on the first refresh, which needs view to
        // be already inflated.
        if (chart == null) {
            setupChart();
        }

        if (labels == null)
            labels = new ArrayList<String>();
        labels.clear();

        if (snr1Values == null)
            snr1Values = new ArrayList<>();
        snr1Values.clear();
        if (snr2Values == null)
            snr2Values = new ArrayList<>();
        snr2Values.clear();
        if (snr3Values == null)
            snr3Values = new ArrayList<>();
        snr1Values.clear();
        snr2Values.clear();
        snr3Values.clear();

        GnssSateInfoList ssiList = GnssLocationInfo.getInstance().getSatInfoList();
        // With no satellite list the method returns before setData, so the chart keeps showing
        // whatever data it had from the previous refresh.
        if (ssiList == null)
            return;
        VectorGnssSateInfo satelliteInfo = ssiList.getSateInfoList();
        // Each BarEntry takes i, the index of the satellite's label in labels, as its x index.
        for (int n = 0; n < satelliteInfo.size(); n++) {
            GnssSateInfo ssi = satelliteInfo.get(n);
            // i is read before the label is added, so each entry's x index is the position of its
            // own label: the third charted satellite gets i = 2. Skipped satellite types add no
            // label, so the indices stay without gaps.
            int i = labels.size();
            switch (ssi.getType()) {
            case SATSYS_GPS:
                // PRNs below 10 are padded to two digits: PRN 7 becomes "G07" and PRN 12 stays
                // "G12"; the same rule applies to the C and R prefixes below.
                if (ssi.getPrn() < 10) {
                    labels.add("G0" + ssi.getPrn());
                } else {
                    labels.add("G" + ssi.getPrn());
                }
                snr1Values.add(new BarEntry(ssi.getSnr1(), i));
                snr2Values.add(new BarEntry(ssi.getSnr2(), i));
                snr3Values.add(new BarEntry(ssi.getSnr3(), i));
                break;
            case SATSYS_BD:
                if (ssi.getPrn() < 10) {
                    labels.add("C0" + ssi.getPrn());
                } else {
                    labels.add("C" + ssi.getPrn());
                }
                snr1Values.add(new BarEntry(ssi.getSnr1(), i));
                snr2Values.add(new BarEntry(ssi.getSnr2(), i));
                snr3Values.add(new BarEntry(ssi.getSnr3(), i));
                break;
            case SATSYS_GLONASS:
                if (ssi.getPrn() < 10) {
                    labels.add("R0" + ssi.getPrn());
                } else {
                    labels.add("R" + ssi.getPrn());
                }
                snr1Values.add(new BarEntry(ssi.getSnr1(), i));
                snr2Values.add(new BarEntry(ssi.getSnr2(), i));
                snr3Values.add(new BarEntry(ssi.getSnr3(), i));
                break;
            default:
                break;
            }
        }

        // New data sets are built on every refresh, always in the order L1/B1, L2/B2, L5/B3, each
        // with a fixed colour, so a satellite's bars appear in that order within its group.
        l1DataSet = new BarDataSet(snr1Values, "L1/B1");
        l1DataSet.setColor(Color.rgb(104, 241, 175));
        l2DataSet = new BarDataSet(snr2Values, "L2/B2");
        l2DataSet.setColor(Color.rgb(164, 228, 251));
        l5DataSet = new BarDataSet(snr3Values, "L5/B3");
        l5DataSet.setColor(Color.rgb(242, 247, 158));

        dataSets = new ArrayList<>();
        dataSets.add(l1DataSet);
        dataSets.add(l2DataSet);
        dataSets.add(l5DataSet);

        // Pairs the label list with the three data sets, so each x index shows one bar per band,
        // side by side.
        barData = new BarData(labels, dataSets);
        String baseInfo = barData.getXValCount() + "\uff0c" + barData.getYValCount();
        barData.setGroupSpace(100f);
        // setData swaps in the new data, notifyDataSetChanged makes the chart recompute from it,
        // and invalidate schedules the redraw.
        chart.setData(barData);
        chart.notifyDataSetChanged();
        chart.invalidate();
    }

    private void setupChart() {
        // view is the layout inflated in onCreateView; calling this earlier fails on a null view.
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setDescription("");
        chart.setUnit("");
        // Keeps the value axis anchored at zero, so bar heights stay comparable between refreshes.
        chart.setStartAtZero(true);

        chart.setDrawYValues(true);
        chart.setDrawXLabels(true);

        XLabels xLabels = chart.getXLabels();
        xLabels.setTextColor(Color.BLACK);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setTextSize(10f);
        xLabels.setCenterXLabelText(true);
        chart.setPinchZoom(false);

        // Formats the values drawn on the bars, which are shown because setDrawYValues is enabled
        // above.
        chart.setValueFormatter(new LargeValueFormatter());

        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(true);
        chart.setDrawHorizontalGrid(true);
    }

}

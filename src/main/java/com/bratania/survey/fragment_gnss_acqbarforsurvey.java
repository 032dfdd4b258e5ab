package com.bratania.survey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratania.base.NumberUtils;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.base.AppHelper;
import com.bratania.survey.record.PointRecorder;

import java.util.Locale;

/**
 * Bottom bar shown while surveying: point name, point code and antenna height. Tapping one opens a
 * query activity; its result is stored in PointRecorder and reported to the host.
 */
public class fragment_gnss_acqbarforsurvey extends Fragment implements View.OnClickListener {
	
    //// interfaccia con le attivita' chiamanti - begin
	// richieste + notifiche
	public enum SurveyEvent {
		itNone,
		itZoneClick,
		itAntHeightChanged,
		itPointNameChanged,
		itPointCodeChanged,
	}
	
	// listener chiamato dagli eventi
	public interface SurveyInteractionListener {
		void onEvent(SurveyEvent event, Bundle parms);
	}
	
	private SurveyInteractionListener listener;
    //// interfaccia con le attivita' chiamanti - end

    private String pointName;  // nome punto
    private String pointCode;  // codice punto
    private boolean codeIsId;   // valore descrittivo o id del punto
    
    private double antHeight;  // altezza di installazione antenna, in metri
    
    public fragment_gnss_acqbarforsurvey() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(
    	LayoutInflater inflater, 
    	ViewGroup container,
        Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_gnss_acqbarforsurvey, container, false);
        return view;
    }
    
    // callback di inizializzazione prima dell'apertura della GUI
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// All seven ids must exist in the layout. Otherwise findViewById returns null and
    	// setOnClickListener throws.
    	View fragview = getView();
    	
    	// setta il listener sulla stringa del nome e del codice del punto
    	fragview.findViewById(R.id.acqptinfo_ptname_lbl2).setOnClickListener(this);
    	fragview.findViewById(R.id.acqptinfo_ptname_lbl).setOnClickListener(this);
		fragview.findViewById(R.id.acqptinfo_ptcode_lbl2).setOnClickListener(this);
		fragview.findViewById(R.id.acqptinfo_ptcode_lbl).setOnClickListener(this);

    	// setta il listener sulla stringa dell'altezza antenna
    	fragview.findViewById(R.id.acqptinfo_hant_box).setOnClickListener(this);
		fragview.findViewById(R.id.acqptinfo_hant_lbl).setOnClickListener(this);
		fragview.findViewById(R.id.acqptinfo_hint_imgview).setOnClickListener(this);

    	// carica le diciture dati
    	loadAndRefresh(true);
	}
    
    /////////////////////////////////////////////////////////////////////////////////
    // notifica evento all'interfaccia
    public void notifyListener(SurveyEvent event, Bundle parms) {
        if (listener!=null)
        	listener.onEvent(event,parms);
    }
   
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // A host that is not a SurveyInteractionListener fails with a RuntimeException at
            // attach time.
            if (context instanceof SurveyInteractionListener) {
                listener = (SurveyInteractionListener) context;
            } else {
                throw new RuntimeException(context.toString()
                        + " must implement OnFragmentInteractionListener");
            }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

	private void invalidateChildren(ViewGroup vg) {
    	int cnt = vg.getChildCount();
		for (int i=0;i<cnt;i++) {
			View child = vg.getChildAt(i);
			if (child instanceof ViewGroup)
				invalidateChildren((ViewGroup) child);
			else
			    child.invalidate();
		}
	}
	
	// ricalcola un elemento della vista
	public synchronized void invalidateViewById(int id) {
		// trova l'oggetto
		ViewGroup view = (ViewGroup) getView();
		View child = view.findViewById(id);
		
		// aggiorna la vista
		if (child!=null) {
			if (child instanceof ViewGroup)
				invalidateChildren(view);
			else
				child.invalidate();
		}
	}
	
	// caricamento dati e refresh delle viste
	public void loadAndRefresh(boolean load) {
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Unlike the stakeout bar, the refresh runs inside the same runnable, after
					// both loads.
					loadPointInfo(load);
					loadAntHeight();
					refreshViews();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// caricamento dati per il miniform di ripresa
	public synchronized void loadPointInfo(boolean forced) {
		PointRecorder precorder = PointRecorder.getInstance();
		if (precorder!=null) {
			if (forced)
				precorder.refresh();
			
			// estrae i dati del punto
			pointName = precorder.getPointName();
			pointCode = precorder.getPointCode();
			codeIsId = precorder.isAutoNumber();
			
		} else {
			// punto tipo
			pointName = "P1";
			pointCode = "";
			codeIsId = true;
		}
	}
	
	// memorizzazione dati per il miniform di ripresa
	public synchronized void savePointName(String name) {
		PointRecorder precorder = PointRecorder.getInstance();
		if (precorder!=null) {
			precorder.setPointName(name);
			
			// riaggiorna
			pointName = precorder.getPointName();
			
		} else {
			pointName = "P1";
		}
	}
	
	// memorizzazione dati per il miniform di ripresa
	public synchronized void savePointCode(String code, boolean isid) {
		PointRecorder precorder = PointRecorder.getInstance();
		if (precorder!=null) {
			precorder.setPointCode(code,isid);

			pointName = precorder.getPointName();
			
		} else {
			pointCode = code;
			codeIsId = isid;
		}
	}
	
	// carica altezza antenna
	public synchronized void loadAntHeight() {
	    // carica le misure di accosamento antenna dalla configurazione strumento 
		AntennaConfig config = AntennaConfig.getInstance();
		if (config!=null)
		     antHeight = config.getAntennaHeight();
		else
			 antHeight = 0.0;
	}

	/////////////////////////////////////////////////////////////////////////////////

	// refresh dei singoli elementi
	public void showPointName() 	
	{
		View view = getView();
		if (view==null) return;

		TextView text = (TextView) view.findViewById(R.id.acqptinfo_ptname_lbl);
		// There is no null check here, so the layout must contain this id.
		text.setText(pointName);
	}
	
	public void showPointCode() 	
	{
		View view = getView();
		if (view==null) return;

		TextView text = (TextView) view.findViewById(R.id.acqptinfo_ptcode_lbl);
		text.setText(pointCode);
		
		// il tag non nullo indica che il codice e' un id automatico
		text.setTag(R.id.TAG_CODEMODE, (codeIsId) ? "*dummy*" : null);
	}

	public void showAntHeight() 	
	{
		View view = getView();
		if (view==null) return;
		
		TextView text = (TextView) view.findViewById(R.id.acqptinfo_hant_lbl);
		if (text!=null)
		    text.setText(Formats.format(Locale.ENGLISH, "%.3f", NumberUtils.toDisplayUnit(antHeight)) );
	}
	
	// refresh globale
	public void refreshViews() 	
	{
		showPointName();
		showPointCode();
		showAntHeight();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.acqptinfo_ptname_lbl:
			case R.id.acqptinfo_ptname_lbl2:
				openPointNameQuery();
				break;

			case R.id.acqptinfo_ptcode_lbl:
			case R.id.acqptinfo_ptcode_lbl2:
				openPointCodeQuery();
				break;


			case R.id.acqptinfo_hant_box:
			case R.id.acqptinfo_hant_lbl:
			case R.id.acqptinfo_hint_imgview:
				// altezza dell'antenna
			    openAntHeightQuery();
				break;

			// Any other clicked view is forwarded to the host as itZoneClick, with its id under
			// "zoneid".
			default: {
				// invia un evento al main switch
				Bundle bun = new Bundle();
				bun.putInt("zoneid", v.getId());
				notifyListener(SurveyEvent.itZoneClick, bun);
				
				break;
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////
	// apre la query sul nome dei punti
	private void openPointNameQuery() {
		Intent intent = new Intent(getActivity(), QueryPointNameActivity.class);
		Bundle b = new Bundle();
		b.putString("name", pointName);
		intent.putExtras(b);
		// Request codes 100, 101 and 102 are matched in onActivityResult.
		startActivityForResult(intent, 100);
	}
	
	// apre la query sul codice dei punti
	private void openPointCodeQuery() {
		Intent intent = new Intent(getActivity(), QueryPointCodeActivity.class);
		Bundle b = new Bundle();
		b.putString("code", pointCode);
		b.putBoolean("codeisid", codeIsId);
		intent.putExtras(b);
		startActivityForResult(intent, 101);
	}
	
	// apre la query sull'altezza antenna
	private void openAntHeightQuery() {
		Intent intent = new Intent(getActivity(), QueryAntHeightActivity.class);
		startActivityForResult(intent, 102);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    // verifica che l'attivita' sia andata a buon fine
	    if (resultCode != Activity.RESULT_OK) return;

	    switch (requestCode) {
		    // codici privati
	    	case 100:
	    		if (resultCode == Activity.RESULT_OK) {
	    			pointName  = data.getStringExtra("name");
		    	    // savePointName re-reads the name from the recorder, so the field ends up
		    	    // holding the recorder's value.
		    	    savePointName(pointName);
		    	    showPointName();
			    	notifyListener(SurveyEvent.itPointNameChanged, null);
	    		}
	    		break;
			case 101:
		    	if (resultCode == Activity.RESULT_OK) {
		    		pointCode  = data.getStringExtra("code");
		    		// The automatic-id flag defaults to true when the extra is absent.
		    		codeIsId  = data.getBooleanExtra("codeisid", true);
		    	    savePointCode(pointCode,codeIsId);
					showPointCode();
					notifyListener(SurveyEvent.itPointCodeChanged, null);
		    	}
	            break;
			case 102:
		    	if (resultCode == Activity.RESULT_OK) {
		    	    // The height query returns no data; the new value is reloaded from
		    	    // AntennaConfig.
		    	    loadAntHeight();
				    showAntHeight();
				    invalidateViewById(R.id.acqptinfo_hant_box);
			    	notifyListener(SurveyEvent.itAntHeightChanged, null);
		    	}
	            break;
	    }
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	// acquisisce gli ultimi input
	public void captureInputs() {
		View view = getView();
		if (view==null) return;
		
		TextView text = (TextView) view.findViewById(R.id.acqptinfo_ptname_lbl);
		if (text!=null) {
			// aggiorna il nome del punto
			pointName = text.getText().toString();
			if (pointName==null)
				pointName = "";
			
			// riporta il nome su recorder
			PointRecorder.getInstance().setPointName(pointName);
		}
		
		text = (TextView) view.findViewById(R.id.acqptinfo_ptcode_lbl);
		if (text!=null) {
			// aggiorna il codice del punto
			pointCode = text.getText().toString();
			codeIsId = (text.getTag(R.id.TAG_CODEMODE)!=null);  // il tag non nullo indica l'id automatico
			if (pointCode==null) {
				pointCode = "";
				codeIsId = true;
			}

			// riporta il codice su recorder
			PointRecorder.getInstance().setPointCode(pointCode, codeIsId);
		}
	}
}

/*
 * Shows the stakeout acquisition bar, with the point name and code, the antenna height, the
 * previous and next stakeout points, and arrows with distances that guide the user to the target.
 * loadPointInfo and loadAntHeight copy data from SurveyWorkModeManager and AntennaConfig into
 * fields, and the show methods then copy those fields into views found in the inflated layout.
 * Stakeout results come from a different source for each work mode. updateStakeoutIndicators turns
 * them into arrow images and text, and getSpeechText turns them into spoken guidance, both using
 * the same tolerance tests. The host context must implement StakeoutInteractionListener, and
 * notifyListener forwards events to it only while the fragment is attached.
 */
package com.bratania.survey;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratania.base.AppHelper;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.AntennaConfig;
import com.bratania.cube.config.StakeoutPointSettings;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.survey.listeners.StakeoutClickHandler;
import com.bratania.survey.stakeout.StakeNodeBuilder;
import com.bratania.survey.stakeout.StakeResultDetail;
import com.bratania.survey.stakeout.StakeoutController;
import com.bratania.survey.stakeout.StakeoutManager;
import com.bratania.survey.stakeout.StakeoutSession;

import java.util.Locale;

/**
 * onAttach throws a RuntimeException unless the host context implements
 * StakeoutInteractionListener, so this fragment can only be added to such hosts.
 */
public class fragment_gnss_acqbarforstakeout extends EventFragment {
	
	//// interfaccia con le attivita' chiamanti - begin
	// richieste + notifiche
	public enum StakeoutEvent {
		itNone,
		itZoneClick,
		itAntHeightChanged,
		itPointNameChanged,
		itPointCodeChanged,
		itInvalidateGraphics,
	}
	
	// listener chiamato dagli eventi
	public interface StakeoutInteractionListener {
		void onEvent(StakeoutEvent event, Bundle parms);
	}
	
	/**
	 * Assigned in onAttach and set back to null in onDetach, so it holds the host only while the
	 * fragment is attached.
	 */
	private StakeoutInteractionListener listener;
    //// interfaccia con le attivita' chiamanti - end

    private String pointName;  // nome punto
    private String pointCode;  // codice punto
    /**
     * Every branch of loadPointInfo sets this to true, and showPointCode stores it in the code
     * view as the TAG_CODEMODE tag.
     */
    private boolean codeIsId = true;  // valore descrittivo o id del punto
    
    /**
     * Kept in metres and converted with NumberUtils.toDisplayUnit only when showAntHeight writes
     * it to the label.
     */
    private double antHeight;  // altezza di installazione antenna, in metri
    
    public fragment_gnss_acqbarforstakeout() {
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
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_gnss_acqbarforstakeout, container, false);
        return view;
    }
    
    // callback di inizializzazione prima dell'apertura della GUI
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
    	// The order matters: click wiring first, then data loading, then refreshViews, which reads
    	// the fields the loaders fill. Any show step returns quietly if getView is null.
    	super.onViewCreated(view, savedInstanceState);
    	
    	// crea gestore dei click sulle zone interne
    	StakeoutClickHandler clickHandler = new StakeoutClickHandler(this);
    	
    	// aggiunge gestore dei risultati
        addResultHandler(clickHandler);

    	// setta i click
    	bindClickListener(R.id.acqptinfo_hant_box, clickHandler);
	    // A single StakeoutClickHandler instance serves all twelve zones (antenna box, label and
	    // hint image, the three point navigation buttons, and an arrow and value pair for each of
	    // the three axes), and the same instance is also registered as a result handler.
	    bindClickListener(R.id.acqptinfo_hant_lbl, clickHandler);
	    bindClickListener(R.id.acqptinfo_hint_imgview, clickHandler);
	    bindClickListener(R.id.btn_stkout_selprevpt, clickHandler);
	    bindClickListener(R.id.btn_stkout_selnextpt, clickHandler);
	    bindClickListener(R.id.btn_stkout_showptlist, clickHandler);
	    bindClickListener(R.id.stkout_move_fwdbkd_arrow, clickHandler);
    	bindClickListener(R.id.stkout_move_fwdbkd_val, clickHandler);
    	bindClickListener(R.id.stkout_move_leftright_arrow, clickHandler);
    	bindClickListener(R.id.stkout_move_leftright_val, clickHandler);
    	bindClickListener(R.id.stkout_move_updown_arrow, clickHandler);
    	bindClickListener(R.id.stkout_move_updown_val, clickHandler);

    	// carica le diciture dati
    	loadDataAsync();

	    // aggiorna le viste
	    refreshViews();
	}
    
    /////////////////////////////////////////////////////////////////////////////////
    // notifica evento all'interfaccia
    public void notifyListener(StakeoutEvent event, Bundle parms) {
        // Events raised while detached, or before onAttach, are dropped without error.
        if (listener!=null)
        	listener.onEvent(event,parms);
    }
   
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            if (context instanceof StakeoutInteractionListener) {
                listener = (StakeoutInteractionListener) context;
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

	/**
	 * Walks the tree depth-first and calls invalidate only on leaf views, recursing into every
	 * nested ViewGroup.
	 */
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
		// The cast and findViewById need getView to be non-null, so this must only be called while
		// the fragment view exists.
		View child = view.findViewById(id);
		
		// aggiorna la vista
		if (child!=null) {
			if (child instanceof ViewGroup)
				invalidateChildren(view);
			else
				child.invalidate();
		}
	}
	
	// caricamento dati
	public void loadDataAsync() {
		// Both loaders run through AppHelper.runOnMainThread. An exception in loadPointInfo is
		// printed and swallowed, and it also skips loadAntHeight, so antHeight keeps its previous
		// value.
		AppHelper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					loadPointInfo();
					loadAntHeight();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// caricamento dati per il miniform di ripresa
	public synchronized void loadPointInfo() {
		// fillCurrentStake writes the name into slot 0 and the code into slot 1. When it returns
		// false, the fields get the sample point "100" with an empty code.
		String[] stake = {"",""};
		
		if (SurveyWorkModeManager.getInstance().fillCurrentStake(stake)) {
			// carica il punto da picchettare
			pointName = stake[0];
			pointCode = stake[1];
			codeIsId = true;
			
		} else {
			// riempie i dati con un punto tipo
			pointName = "100";
			pointCode = "";
			codeIsId = true;
		}
	}
	
	// carica altezza antenna
	public synchronized void loadAntHeight() {
	    // carica le misure di accosamento antenna dalla configurazione strumento 
		AntennaConfig config = AntennaConfig.getInstance();
		// With no antenna configuration the height falls back to 0.0, which showAntHeight displays
		// as 0.000.
		if (config!=null)
		     antHeight = config.getAntennaHeight();
		else
			 antHeight = 0.0;
	}

	/////////////////////////////////////////////////////////////////////////////////

	// refresh dei singoli elementi
	public void showPointName() 	
	{
		View root = getView();
		// getView is null before onCreateView and after the view is destroyed, so each show method
		// returns without touching any view.
		if (root==null) return;

		TextView text = (TextView) root.findViewById(R.id.acqptinfo_ptname_edit);
		if (text!=null)
		    text.setText(pointName);
	}
	
	public void showPointCode() 	
	{
		View root = getView();
		if (root==null) return;

		TextView text = (TextView) root.findViewById(R.id.acqptinfo_ptcode_edit);
		if (text!=null) {
		    text.setText(pointCode);
		    
		    // il tag non nullo indica che il codice e' un id automatico
		    text.setTag(R.id.TAG_CODEMODE, (codeIsId) ? "*dummy*" : null);
		}
	}

	public void showAntHeight() 	
	{
		View root = getView();
		if (root==null) return;
		
		TextView text = (TextView) root.findViewById(R.id.acqptinfo_hant_lbl);
		// Writes three decimals of the converted height. For example, a height of 1.5 that
		// toDisplayUnit leaves unchanged is shown as 1.500.
		if (text!=null)
		    text.setText(Formats.format(Locale.CHINESE, "%.3f", NumberUtils.toDisplayUnit(antHeight)) );
	}
	
	// refresh 
	public void refreshViews() 	
	{
		// Name, code and height come from cached fields, while showPrevNextPoints queries
		// SurveyWorkModeManager again on every refresh.
		showPointName();
		showPointCode();
		showAntHeight();
		showPrevNextPoints();
	}

    // mostra il punto precedente e il successivo nella lista degli stakeouts
	private void showPrevNextPoints()
	{
	    View root = getView();
	    if (root==null) return;

	    // punto precedente
		TextView textprev = (TextView) root.findViewById(R.id.tv_stkout_prevptname);
		if (textprev!=null) {
			// The loader fills slot 0 with the name and slot 1 with the code. An empty code is
			// shown as "- - -", so a point 101 without a code reads "101", a newline, then "( - -
			// - )".
			String[] sinfo = {"",""};
			SurveyWorkModeManager.getInstance().loadPrevStake(sinfo);
			if (sinfo[1].isEmpty()) sinfo[1] = "- - -";
			textprev.setText( sinfo[0] + "\n" + "( " + sinfo[1] + " )" );
		}

		// punto successivo
		TextView textnext = (TextView) root.findViewById(R.id.tv_stkout_nextptname);
		if (textnext!=null) {
			String[] sinfo = {"",""};
			SurveyWorkModeManager.getInstance().loadNextStake(sinfo);
			if (sinfo[1].isEmpty()) sinfo[1] = "- - -";
			textnext.setText(sinfo[0] + "\n" + "( " + sinfo[1] + " )" );
		}
    }
	
	// genera la stringa di comunicazione vocale
    public String getSpeechText() {
    	// Stays empty when the chosen source has no result, so callers get "" rather than null.
    	String spstr = "";
    	StakeResultDetail result = null;
		
		// analizza la modalita' di lavoro
		if (SurveyWorkModeManager.getInstance().getWorkMode()==WorkMode.WORK_MODE_STAKEOUT_POINT) {
			// punto
			result = StakeoutController.getInstance().getStakeResult();
			
		} else {
			// altre modalita'
			WorkMode wmode = SurveyWorkModeManager.getInstance().getWorkMode();
			// Point mode uses StakeoutController, line mode StakeoutManager and geology line mode
			// StakeNodeBuilder. Every other mode, peg point included, falls through to
			// StakeoutSession.
			if (wmode==WorkMode.WORK_MODE_STAKEOUT_LINE)
				result = StakeoutManager.getInstance().getStakeResult();
			else if (wmode==WorkMode.WORK_MODE_STAKEOUT_GEOLOGYLINE)
				result = StakeNodeBuilder.getInstance().getStakeResult();
			else
    			result = StakeoutSession.getInstance().getStakeResult();
		}
		
		// se il risultato e' valido, compone i dati di indicazione vocale
		if (result!=null) {
			// The Y offset drives forward/back, the X offset left/right and the height delta
			// up/down, matching the three indicator rows.
			double side0  = result.getSideY();  // sidey = fwd/bwd
			double side1  = result.getSideX();  // sidex = left/right
			double height = result.getDetalH(); // deltah = above/below
			
			// One horizontal tolerance applies to both plan axes, and a separate vertical
			// tolerance applies to the height.
			double prange2D = StakeoutPointSettings.getInstance().getRecordRange2D();
			double prangeZ = StakeoutPointSettings.getInstance().getRecordRangeZ();
			
			// costruisce la stringa
			String proptext = "";
			String formatstr;
			String side0str = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(side0)); 
			// The tolerance test comes before the sign test. For example, with side0 = -0.25 and
			// prange2D = 0.05, 0.25 is out of tolerance and the sign is negative, so the go-back
			// template is used with "0.250".
			if (Math.abs(side0)<=prange2D)
				formatstr = getString(R.string.stkout_indication_fwdbck_intolerance_speakable);
			else if (side0>=0)
				formatstr = getString(R.string.stkout_indication_gofordward_speakable);
			else 
				formatstr = getString(R.string.stkout_indication_goback_speakable);
			// Only templates containing "%1" receive the distance. Others are appended unchanged,
			// so in-tolerance phrases can omit the number.
			if (formatstr.contains("%1"))
				proptext += Formats.format(Locale.ENGLISH, formatstr, side0str) + "; ";
			else
				proptext += formatstr + "; ";

			// Same choice for the lateral offset: a positive X means go right and a negative X
			// means go left.
			String side1str = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(side1));
			if (Math.abs(side1)<=prange2D)
				formatstr = getString(R.string.stkout_indication_lftrgt_intolerance_speakable);
			else if (side1>=0)
				formatstr = getString(R.string.stkout_indication_goright_speakable);
			else 
				formatstr = getString(R.string.stkout_indication_goleft_speakable);
			if (formatstr.contains("%1"))
				proptext += Formats.format(Locale.ENGLISH, formatstr, side1str) + "; ";
			else
				proptext += formatstr + "; ";

			// The height uses prangeZ: a positive delta says go up, a negative one go down, each
			// with the magnitude to three decimals.
			String heightstr = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(height));
			if (Math.abs(height)<=prangeZ)
				formatstr = getString(R.string.stkout_indication_cutfll_intolerance_speakable);
			else if (height>=0)
				formatstr = getString(R.string.stkout_indication_goup_speakable); 
			else 
				formatstr = getString(R.string.stkout_indication_godown_speakable);
			if (formatstr.contains("%1"))
				proptext += Formats.format(Locale.ENGLISH, formatstr, heightstr) + "; ";
			else
				proptext += formatstr + "; ";
			
			// The result is three clauses, each ending in "; ", in the order forward/back,
			// left/right, up/down.
			spstr = proptext;
		}
    	
        return spstr;
    }

	/////////////////////////////////////////////////////////////////////////////////
    // aggiorna in grafica come andare verso il punto durante la picchettazione
    public void updateStakeoutIndicators() { 
	    // Any exception while updating is printed and swallowed, leaving the indicators as they
	    // were.
	    try {
			// trova l'oggetto
			View view = getView();
			if (view==null) return;
			
			WorkMode workMode = SurveyWorkModeManager.getInstance().getWorkMode();
			// Only the four stakeout modes update the indicators; in any other mode the arrows and
			// texts keep their last state.
			switch (workMode) {
				case WORK_MODE_STAKEOUT_POINT: 
				case WORK_MODE_STAKEOUT_PEG_POINT: 
				case WORK_MODE_STAKEOUT_LINE: 
				case WORK_MODE_STAKEOUT_GEOLOGYLINE:
					// picchettazione: evidenzia la zona in cui ci troviamo rispetto al punto
					
					StakeResultDetail result = null;

					// carica un risultato di picchettazione
					switch (workMode) {
						case WORK_MODE_STAKEOUT_POINT: {
							// punto
							result = StakeoutController.getInstance().getStakeResult();
							break;
						}
						// Here peg-point mode has its own case mapped to StakeoutSession, the same
						// source getSpeechText reaches through its fallback branch.
						case WORK_MODE_STAKEOUT_PEG_POINT: {
							// peg-point
							result = StakeoutSession.getInstance().getStakeResult();
							break;
						}
						case WORK_MODE_STAKEOUT_LINE: {
							// linea
							result = StakeoutManager.getInstance().getStakeResult();
							break;
						}
						case WORK_MODE_STAKEOUT_GEOLOGYLINE: {
							// linea geologica
							result = StakeNodeBuilder.getInstance().getStakeResult();
							break;
						}
						default:
							break;
					}
					
					// se il risultato e' valido, compone i dati di indicazione grafica
					if (result!=null) {
						double side0  = result.getSideY();  // sidey = fwd/bwd
						double side1  = result.getSideX();  // sidex = left/right
						double height = result.getDetalH(); // deltah = above/below
						
						double prange2D = StakeoutPointSettings.getInstance().getRecordRange2D();
						double prangeZ = StakeoutPointSettings.getInstance().getRecordRangeZ();
						
						// prepara il testo dell'indicazione fwd/bwd
						ImageView imageview = (ImageView) view.findViewById(R.id.stkout_move_fwdbkd_arrow);
						if (imageview!=null) {
						    int imageres = R.drawable.stk_nofwdbck;
						    // The in-tolerance image wins first, then the sign chooses forward for
						    // values of zero or more and backward for negative ones.
						    if (Math.abs(side0)<=prange2D)
						    	imageres = R.drawable.stk_nofwdbck;
						    else if (side0>=0)
						    	imageres = R.drawable.stk_gofwd;
						    else 
						    	imageres = R.drawable.stk_gobwd; 
						    
						    Drawable gfxdraw = getResources().getDrawable(imageres);
					        imageview.setImageDrawable(gfxdraw);
						}
						
						TextView textview = (TextView) view.findViewById(R.id.stkout_move_fwdbkd_val);
						if (textview!=null) {
							String proptext = "";
							String formatstr = "";
							String side0str = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(side0)); 
							if (Math.abs(side0)<=prange2D)
								formatstr = getString(R.string.stkout_indication_fwdbck_intolerance);
							else if (side0>=0)
								formatstr = getString(R.string.stkout_indication_gofordward);
							else 
								formatstr = getString(R.string.stkout_indication_goback);
							// Unlike the speech path, the display template is always passed to
							// Formats.format with the distance, whether or not it has a
							// placeholder.
							proptext = Formats.format(Locale.ENGLISH, formatstr, side0str);
							
						    textview.setText(proptext);
						}

						// prepara il testo dell'indicazione left/right
						imageview = (ImageView) view.findViewById(R.id.stkout_move_leftright_arrow);
						if (imageview!=null) {
						    int imageres = R.drawable.stk_noleftright;
						    if (Math.abs(side1)<=prange2D)
						    	imageres = R.drawable.stk_noleftright;
						    else if (side1>=0)
						    	imageres = R.drawable.stk_goright;
						    else 
						    	imageres = R.drawable.stk_goleft; 
						    
						    Drawable gfxdraw = getResources().getDrawable(imageres);
					        imageview.setImageDrawable(gfxdraw);
						}
						
						textview = (TextView) view.findViewById(R.id.stkout_move_leftright_val);
						if (textview!=null) {
							String proptext = "";
							String formatstr = "";
							String side1str = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(side1));
							if (Math.abs(side1)<=prange2D)
								formatstr = getString(R.string.stkout_indication_lftrgt_intolerance);
							else if (side1>=0)
								formatstr = getString(R.string.stkout_indication_goright);
							else 
								formatstr = getString(R.string.stkout_indication_goleft);
							proptext = Formats.format(Locale.ENGLISH, formatstr, side1str);
							
						    textview.setText(proptext);
						}

						// prepara il testo dell'indicazione above/below
						imageview = (ImageView) view.findViewById(R.id.stkout_move_updown_arrow);
						if (imageview!=null) {
						    int imageres = R.drawable.stk_nocutfill;
						    // A height of -0.1 with prangeZ 0.02 is out of tolerance and negative,
						    // so it shows stk_cut with the go-down text and "0.100"; a positive
						    // delta shows stk_fill.
						    if (Math.abs(height)<=prangeZ)
						    	imageres = R.drawable.stk_nocutfill;
						    else if (height>=0)
						    	imageres = R.drawable.stk_fill;
						    else 
						    	imageres = R.drawable.stk_cut; 
						    
						    Drawable gfxdraw = getResources().getDrawable(imageres);
					        imageview.setImageDrawable(gfxdraw);
						}
						
						textview = (TextView) view.findViewById(R.id.stkout_move_updown_val);
						if (textview!=null) {
							String proptext = "";
							String formatstr = "";
							String heightstr = Formats.format(Locale.ENGLISH, "%.3f", Math.abs(height));
							if (Math.abs(height)<=prangeZ)
								formatstr = getString(R.string.stkout_indication_cutfll_intolerance);
							else if (height>=0)
								formatstr = getString(R.string.stkout_indication_goup);
							else 
								formatstr = getString(R.string.stkout_indication_godown);
							proptext = Formats.format(Locale.ENGLISH, formatstr, heightstr);
							
						    textview.setText(proptext);
						}
					}
					// Ends the shared block of the four stakeout cases so control does not reach
					// the default branch.
					break;

				default: {
					break;
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
}

/*
 * Shows, read-only, the coordinate-system parameters that CoordinateConvertManager currently
 * calculates with: ellipsoid, projection, seven-parameter, four-parameter, height-fitting,
 * vertical-balancing and correction values. onCreate inflates the layout, bindViews caches every
 * label, and only then does showParameters read the parameter object and write formatted text into
 * those labels, so the order of those two calls matters. Lengths pass through
 * NumberUtils.toDisplayUnit before formatting, angles go through AngleConverter, and on/off flags
 * become the use/not-use strings. Nothing is written back, and the single button only closes the
 * screen.
 */
package com.bratania.setting.correct;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pellatec.coordconvert.CoordinateSystem_CorrectParameter;
import com.pellatec.coordconvert.CoordinateSystem_EllipsoidParameter;
import com.pellatec.coordconvert.CoordinateSystem_FourParameter;
import com.pellatec.coordconvert.CoordinateSystem_HeightFittingParameter;
import com.pellatec.coordconvert.CoordinateSystem_Parameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectParameter;
import com.pellatec.coordconvert.CoordinateSystem_ProjectType;
import com.pellatec.coordconvert.CoordinateSystem_SevenParameter;
import com.pellatec.coordconvert.CoordinateSystem_VerticalBalancingParameter;
import com.bratania.base.AngleConverter;
import com.bratania.base.GeoBaseActivity;
import com.bratania.base.NumberUtils;
import com.bratania.cube.CoordinateConvertManager;
import com.bratania.cube.v4.R;
import com.bratania.format.Formats;
import com.bratania.project.CoordinateSystemNames;

import java.util.Locale;

public class TransformParameterResultActivity extends GeoBaseActivity {

	/**
	 * Labels for the seven-parameter values. Like every label field here, they stay null until
	 * bindViews runs, and only showParameters writes to them.
	 */
	private TextView sevenDzText, sevenRxText, sevenRyText, sevenRzText, sevenScaleText; 
	private TextView fourUseText, fourCxText, fourCyText, fourCaText, fourCkText, fourOrgxText, fourOrgyText;
	private TextView heightUseText, heightA0Text, heightA1Text, heightA2Text;
	private TextView heightA3Text, heightA4Text, heightA5Text, heightX0Text, heightY0Text;
	private TextView verUseText, verDdHText, verNorthSlopeText, verEastSlopeText, verOrgxText, verOrgyText;
	private TextView correctUseText, correctDdxText, correctDdyText, correctDdhText;
    private TextView ellipsoidNameText;
    private TextView ellipsoidAxisText;
    private TextView flatteningText;
    private TextView projectionTypeText;
    private TextView centralMeridianText;
    private TextView shiftXText;
    private TextView shiftYText;
    private TextView scaleKText;
    private TextView projectionHeightText;
    private TextView referenceLatitudeText;
    private TextView parallel1Text;
    private TextView parallel2Text;
    private TextView sevenUseText; 
    private TextView sevenModeText; 
    private TextView sevenDxText; 
    private TextView sevenDyText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain every id looked up in bindViews, because a missing id leaves
		// that field null and showParameters then fails when it sets its text.
		setContentView(R.layout.gps_parm);
		
		bindViews();
		
		// Runs after bindViews because it writes into the cached label fields. Here it runs once,
		// so the screen shows the parameters as they were when it was created and does not follow
		// later changes.
		showParameters();
		
		// The only action on this screen is closing it, and nothing is saved.
		Button btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Caches each label by its layout id. The ids skip numbers and jump between groups (correction
	 * uses 85–91, vertical balancing 102–112), so each pairing has to be checked against the
	 * layout rather than inferred from its neighbours.
	 */
	private void bindViews() {
        this.ellipsoidNameText = (TextView) findViewById(R.id.textView4);
        this.ellipsoidAxisText = (TextView) findViewById(R.id.textView6);
        this.flatteningText = (TextView) findViewById(R.id.textView8);
        this.projectionTypeText = (TextView) findViewById(R.id.textView11);
        this.centralMeridianText = (TextView) findViewById(R.id.textView13);
        this.shiftXText = (TextView) findViewById(R.id.textView15);
        this.shiftYText = (TextView) findViewById(R.id.textView17);
        this.scaleKText = (TextView) findViewById(R.id.textView19);
        this.projectionHeightText = (TextView) findViewById(R.id.textView21);
        this.referenceLatitudeText = (TextView) findViewById(R.id.textView25);
        this.parallel1Text = (TextView) findViewById(R.id.textView27);
        this.parallel2Text = (TextView) findViewById(R.id.textView29);
        
        this.sevenUseText = (TextView) findViewById(R.id.textView32); 
        this.sevenModeText = (TextView) findViewById(R.id.textView34); 
        this.sevenDxText = (TextView) findViewById(R.id.textView36); 
        this.sevenDyText = (TextView) findViewById(R.id.textView38);
        this.sevenDzText = (TextView) findViewById(R.id.textView40);
        this.sevenRxText = (TextView) findViewById(R.id.textView42);
        this.sevenRyText = (TextView) findViewById(R.id.textView44);
        this.sevenRzText = (TextView) findViewById(R.id.textView46);
        this.sevenScaleText = (TextView) findViewById(R.id.textView48);

        this.fourUseText = (TextView) findViewById(R.id.textView51);
        this.fourCxText = (TextView) findViewById(R.id.textView53);
        this.fourCyText = (TextView) findViewById(R.id.textView55);
        this.fourCaText = (TextView) findViewById(R.id.textView57);
        this.fourCkText = (TextView) findViewById(R.id.textView59);
        this.fourOrgxText = (TextView) findViewById(R.id.textView61);
        this.fourOrgyText = (TextView) findViewById(R.id.textView63);
        
        this.heightUseText = (TextView) findViewById(R.id.textView66);
        this.heightA0Text = (TextView) findViewById(R.id.textView68);
        this.heightA1Text = (TextView) findViewById(R.id.textView70);
        this.heightA2Text = (TextView) findViewById(R.id.textView72);
        this.heightA3Text = (TextView) findViewById(R.id.textView74);
        this.heightA4Text = (TextView) findViewById(R.id.textView76);
        this.heightA5Text = (TextView) findViewById(R.id.textView78);
        this.heightX0Text = (TextView) findViewById(R.id.textView80);
        this.heightY0Text = (TextView) findViewById(R.id.textView82);
        
        this.verUseText = (TextView) findViewById(R.id.textView102);
        this.verDdHText = (TextView) findViewById(R.id.textView104);
        this.verNorthSlopeText = (TextView) findViewById(R.id.textView106);
        this.verEastSlopeText = (TextView) findViewById(R.id.textView108);
        this.verOrgxText = (TextView) findViewById(R.id.textView110);
        this.verOrgyText = (TextView) findViewById(R.id.textView112);
        
        this.correctUseText = (TextView) findViewById(R.id.textView85);
        this.correctDdxText = (TextView) findViewById(R.id.textView87);
        this.correctDdyText = (TextView) findViewById(R.id.textView89);
        this.correctDdhText = (TextView) findViewById(R.id.textView91);
	}
	
	/**
	 * Pulls the current parameter object from the CoordinateConvertManager singleton and fills
	 * each group of labels from its sub-object in turn. Every sub-object is used without a null
	 * check, so the manager must already hold a calculated coordinate system when this runs.
	 */
	public void showParameters()
	{
		CoordinateSystem_Parameter csp = 
				CoordinateConvertManager.getInstance().GetCalculateCoordinateSystem();
		
		//椭球系
		final CoordinateSystem_EllipsoidParameter elp = csp.getEllipsoidPar();
		this.ellipsoidNameText.setText(elp.getStrName());
        // The semi-major axis goes through toDisplayUnit like the other lengths. The flattening
        // beside it is unitless and is printed through String.valueOf with no fixed precision.
        this.ellipsoidAxisText.setText(String.valueOf(NumberUtils.toDisplayUnit(elp.getDa())));
        this.flatteningText.setText(String.valueOf(elp.getDf()));
		
		//投影参数
		final CoordinateSystem_ProjectParameter pp = csp.getProjectPar();
		// The projection type number decides how the name is shown. Numbers accepted by
		// CoordinateSystemNames.isValid get their short name, and all other numbers are mapped to
		// the library's projection enum.
		int nCoordinateSystemID = pp.getNType();
		// 对规范化投影进行判断
        if (!CoordinateSystemNames.isValid(nCoordinateSystemID)) {
        	final CoordinateSystem_ProjectType prt = CoordinateSystem_ProjectType
    				.swigToEnum(nCoordinateSystemID);
            // Only the seven listed projection types set a label. Any other enum value falls to
            // default and leaves whatever text the layout gave the view.
            switch (prt) {
            case ProjectType_GAUSS:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_gaussian);
                break;
            case PRJ_UTM:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_utm);
                break;
            case PRJ_TRANSVERSE_MERCATOR:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_tm);
                break;
            case PRJ_STERE:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_stereo);
                break;
            case PRJ_STEREA:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_stereoa);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_1SP:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_Lambert_1);
                break;
            case PRJ_LAMBERT_CONFORMAL_CONIC_2SP:
                this.projectionTypeText.setText(R.string.spinner_item_projection_type_Lambert_2);
                break;
            default:
                break;
            }
        }else{
        	 String projectionName = CoordinateSystemNames.getShortName(
        			 nCoordinateSystemID);
             this.projectionTypeText.setText(projectionName);
        }
		this.centralMeridianText.setText(AngleConverter.format(pp.getDCentralMeridian(), 2, 2));
        // Shifts and projection height are converted to the display unit before formatting. The
        // scale factor is unitless and is formatted directly with six decimals.
        this.shiftXText.setText(Formats.format(Locale.CHINESE, "%.4f", NumberUtils.toDisplayUnit(pp.getDTx())));
        this.shiftYText.setText(Formats.format(Locale.CHINESE, "%.4f", NumberUtils.toDisplayUnit(pp.getDTy())));
        this.scaleKText.setText(Formats.format(Locale.CHINESE, "%.6f", pp.getDTK()));
        this.projectionHeightText.setText(Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(pp.getDProjectionHeight())));
        this.referenceLatitudeText.setText(AngleConverter.format(pp.getDReferenceLatitude(), 2, 4));
        
        this.parallel1Text.setText(AngleConverter.format(pp.getDParallel1(), 2, 4));
        this.parallel2Text.setText(AngleConverter.format(pp.getDParallel2(), 2, 4));
        
      //7参数
        final CoordinateSystem_SevenParameter sp = 
        		csp.getSevenPar();
        if(sp.getBUse()){
        	this.sevenUseText.setText(R.string.string_use);
        }else{
        	this.sevenUseText.setText(R.string.string_not_use);
        }
        // Modes 0, 1 and 2 match the order of the same three strings in the settings screen's
        // seven-parameter spinner. Any other number leaves the layout's text unchanged.
        switch (sp.getNMode()) {
        case 0:
        	this.sevenModeText.setText(R.string.spinner_item_7parameter_mode_bursa);
			break;
        case 1:
        	this.sevenModeText.setText(R.string.spinner_item_7parameter_mode_bursa_arithmetic);
			break;
	    case 2:
	    	 this.sevenModeText.setText(R.string.spinner_item_7parameter_mode_helmert);
			break;

		}
	    this.sevenDxText.setText(Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(sp.getDdX())));
	    this.sevenDyText.setText(Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(sp.getDdY())));
	    this.sevenDzText.setText(Formats.format(Locale.CHINESE, "%.6f", NumberUtils.toDisplayUnit(sp.getDdZ())));
	    // Each rotation is multiplied by 3600 and printed with ten decimals. For example, a stored
	    // 0.0001 becomes 0.3600000000.
	    String RXStr =  Formats.format(Locale.CHINESE, "%.10f", (sp.getDRX() * 3600d));
	    String RYStr =  Formats.format(Locale.CHINESE, "%.10f", (sp.getDRY() * 3600d));
	    String RZStr =  Formats.format(Locale.CHINESE, "%.10f", (sp.getDRZ() * 3600d));
	    this.sevenRxText.setText(RXStr);
        this.sevenRyText.setText(RYStr);
        this.sevenRzText.setText(RZStr);
        
		// Only in mode 0 are large rotations flagged. A rotation turns red when its value times 60
		// exceeds 1 in size, that is when |value| > 1/60. A stored 0.02 gives 1.2 and turns red
		// (it is shown as 72.0000000000), while 0.01 gives 0.6 and keeps its colour. Modes 1 and 2
		// never colour these labels.
		if (sp.getNMode() == 0) {
			if (Math.abs(sp.getDRX() * 60.0) > 1.0) {
                this.sevenRxText.setTextColor(Color.RED);
			}
			if (Math.abs(sp.getDRY() * 60.0) > 1.0) {
                this.sevenRyText.setTextColor(Color.RED);
			}
			if (Math.abs(sp.getDRZ() * 60.0) > 1.0) {
                this.sevenRzText.setTextColor(Color.RED);
			}
		}
		

		// The scale term is multiplied by 1E6 before printing with fourteen decimals, so a stored
		// 0.0000025 is shown as 2.50000000000000.
		this.sevenScaleText.setText(Formats.format(Locale.CHINESE,
				"%.14f", sp.getDK() * 1E6));
		
		  //4参数
		final CoordinateSystem_FourParameter fp = 
				csp.getFourPar();
		
		if(fp.getBUse()){
			this.fourUseText.setText(R.string.string_use);
        }else{
        	this.fourUseText.setText(R.string.string_not_use);
        }
		this.fourCxText.setText(Formats.format(Locale.CHINESE,
				"%.6f", NumberUtils.toDisplayUnit(fp.getDCx())));
		this.fourCyText.setText(Formats.format(Locale.CHINESE,
				"%.6f", NumberUtils.toDisplayUnit(fp.getDCy())));
		// The four-parameter rotation is an angle and goes through AngleConverter at six places.
		// The scale factor Ck is printed raw with fourteen decimals, without the 1E6 factor used
		// for the seven-parameter scale.
		this.fourCaText.setText(AngleConverter.format(fp.getDCa(), 2, 6));
		this.fourCkText.setText(Formats.format(Locale.CHINESE,
				"%.14f", fp.getDCk()));
		this.fourOrgxText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(fp.getDOrgx())));
        this.fourOrgyText.setText(Formats.format(Locale.CHINESE,
        		"%.4f", NumberUtils.toDisplayUnit(fp.getDOrgy())));
		
        //高程拟合参数
        final CoordinateSystem_HeightFittingParameter hp = 
        		csp.getHeightFittingPar();
        if(hp.getBUse()){
        	this.heightUseText.setText(R.string.string_use);
        }else{
        	this.heightUseText.setText(R.string.string_not_use);
        }
		// Fitting coefficients are printed without unit conversion, with more decimals for the
		// higher terms: six for A0, ten for A1–A2 and fourteen for A3–A5. Only the origin X0/Y0
		// goes through toDisplayUnit.
		this.heightA0Text.setText(Formats.format(Locale.CHINESE,
				"%.6f", hp.getA0()));
		this.heightA1Text.setText(Formats.format(Locale.CHINESE,
				"%.10f", hp.getA1()));
		this.heightA2Text.setText(Formats.format(Locale.CHINESE,
				"%.10f", hp.getA2()));
		this.heightA3Text.setText(Formats.format(Locale.CHINESE,
				"%.14f", hp.getA3()));
		this.heightA4Text.setText(Formats.format(Locale.CHINESE,
				"%.14f", hp.getA4()));
		this.heightA5Text.setText(Formats.format(Locale.CHINESE,
				"%.14f", hp.getA5()));
		this.heightX0Text.setText(Formats.format(Locale.CHINESE,
        		"%.4f", NumberUtils.toDisplayUnit(hp.getX0()) ));
        this.heightY0Text.setText(Formats.format(Locale.CHINESE,
        		"%.4f", NumberUtils.toDisplayUnit(hp.getY0()) ));
        
        //垂直平衡改正参数
        final CoordinateSystem_VerticalBalancingParameter vp = 
        		csp.getVerPar();
        if(vp.getBUse()){
        	this.verUseText.setText(R.string.string_use);
        }else{
        	this.verUseText.setText(R.string.string_not_use);
        }
		// All five vertical-balancing values, both slopes included, go through toDisplayUnit
		// before being formatted with four decimals.
		this.verDdHText.setText(Formats.format(Locale.CHINESE,
				"%.4f",  NumberUtils.toDisplayUnit(vp.getDdH())));
		this.verNorthSlopeText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit( vp.getDNorthSlope())));
		this.verEastSlopeText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(vp.getDEastSlope())));
		this.verOrgxText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(vp.getDOrgx())));
		this.verOrgyText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(vp.getDOrgy())));
		
        //改正数参数
        final CoordinateSystem_CorrectParameter cp = 
        		csp.getCorrectPar();
        if(cp.getBUse()){
        	this.correctUseText.setText(R.string.string_use);
        }else{
        	this.correctUseText.setText(R.string.string_not_use);
        }
		// The three correction offsets are lengths, so each is converted to the display unit and
		// shown with four decimals.
		this.correctDdxText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(cp.getDdx())));
		this.correctDdyText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(cp.getDdy())));
		this.correctDdhText.setText(Formats.format(Locale.CHINESE,
				"%.4f", NumberUtils.toDisplayUnit(cp.getDdh())));
		
		
	}

}

/*
 * Draws one tile of a GNSS status bar, with the receiver state it shows picked by a ContentsType
 * set through setContentsType. Each onDraw takes a fresh snapshot of the location singleton and
 * its satellite list into a PanelData, then calls the one draw routine matching the current type.
 * Those routines split the padded area into icon and text sub-rectangles and share three helpers:
 * drawIcon, drawTextLines and drawIconWithText. Touch handling only keeps the pressed highlight
 * and the coordinate mode, and both take effect on the next redraw.
 */
package com.bratania.survey.GNSSStatusPanels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pellatec.parse.GnssSateInfoList;
import com.bratania.base.NumberUtils;
import com.bratania.cube.config.SystemConfig;
import com.bratania.cube.v4.R;
import com.bratania.device.config.LevelType;
import com.bratania.device.config.ReceiverRole;
import com.bratania.device.connection.GnssLocationInfo;
import com.bratania.device.data.DeviceConnector;
import com.bratania.device.data.ReceiverProtocol;
import com.bratania.device.demo.DeviceListener;
import com.bratania.format.Formats;
import com.bratania.survey.SurveyController;
import com.bratania.survey.data.DataField;
import com.bratania.survey.data.DisplayBarFormatter;
import com.bratania.survey.PointRecordMode;
import com.bratania.survey.record.PointRecorder;

import java.util.Locale;

public class GNSSStatusPanel extends View {
	/**
	 * Selects which draw routine onDraw runs; resetState sets it to ctEmpty, and both ctEmpty and
	 * ctUndefined fall to the switch default, so the tile draws nothing but the pressed highlight.
	 */
	private ContentsType contentsType;
	/**
	 * Set on ACTION_DOWN and cleared on UP, CANCEL or OUTSIDE; while true, onDraw fills the area
	 * with the selection colour before drawing the contents.
	 */
	private boolean pressed = false;
	/**
	 * Last fix text passed to the survey log, compared case-insensitively so a status is logged
	 * once per change rather than on every redraw.
	 */
	private String lastFixStatus;
	/**
	 * True shows north/east/height and false shows latitude/longitude/altitude; each release on a
	 * ctCoords tile flips it.
	 */
	private boolean useNezCoords = true;

	/**
	 * Per-draw holder, so every routine in one pass reads the same location object and satellite
	 * list.
	 */
	private static class PanelData {
		public GnssLocationInfo gnss;
		public GnssSateInfoList satList;
	}
	
	public static enum ContentsType { //General purpose
		ctUndefined(0),
		ctEmpty(1),
		ctBackBtn(2),
		//GNSS Status
		ctFixStatus(10),
		ctRMS(11),
		ctFixStatusAndSatInfo(12),
		//Acq. Mode
		ctAcqMode(13),
		//RTCM
		ctRTCMInfo(14),
		//Sat. Info.
		ctSatInfo(15),
		//Battery
		ctBatteryInfo(16),
		//Sensor
		ctSensor(17),
		//Voice
		ctVoice(18),
		//Coords
		ctCoords(19);
		
		private int code;

		private ContentsType(int c) {
			code = c;
		}
	}

	/**
	 * Only the XML-inflation constructors exist; in the layout editor resetState is skipped, and
	 * onDraw returns early there, so the unset fields are never read.
	 */
	public GNSSStatusPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (!isInEditMode()) {
			resetState();
		}
	}

	public GNSSStatusPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (!isInEditMode()) {
			resetState();
		}
	}

	private void resetState() {
		contentsType = ContentsType.ctEmpty;
		pressed = false;
		lastFixStatus = "";
	}
	
	public void setContentsType(ContentsType type) {
		contentsType = type;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// With no click listener the view defers entirely to the base class, so it never shows the
		// pressed highlight or toggles coordinate mode.
		boolean _touched = hasOnClickListeners();
        if (!_touched)
			return super.onTouchEvent(event);

    	int action = event.getAction();
    	boolean oldPressed = pressed;
    	
    	// invalidate() only schedules a redraw, so the pressed value set just after it is the one
    	// the next onDraw sees.
    	switch (action) {
	        case MotionEvent.ACTION_MOVE:
	        	super.onTouchEvent(event);
	        	break;
	        
	        case MotionEvent.ACTION_CANCEL:
				invalidate();
				pressed = false;
	        	super.onTouchEvent(event);
	        	break;
	        	
	        case MotionEvent.ACTION_OUTSIDE:
				invalidate();
				pressed = false;
	        	super.onTouchEvent(event);
	        	break;
	
	        case MotionEvent.ACTION_DOWN:
	        	invalidate();
				pressed = true;
	        	super.onTouchEvent(event);
	            break;
	            
	        case MotionEvent.ACTION_UP:
	        	invalidate();
				pressed = false;
	        	super.onTouchEvent(event);
	        	// The toggle happens on release, after the base class has handled the click, so
	        	// one full tap on a coordinate tile switches between the two coordinate sets.
	        	if (contentsType == ContentsType.ctCoords) {
	        		useNezCoords = !useNezCoords;
	        	}
	        	break;
	        
	        default:
	        	return super.onTouchEvent(event);
    	}
    	
    	// Every action handled in the switch reports the event consumed, which keeps the gesture's
    	// later events coming to this view; unknown actions return the base result instead.
    	return true;
    }

	private Paint getInitialPaint() {
		//Prepara o Paint
		Paint painter = new Paint();
		
		//Prepara as configuracoes desejadas
		painter.setAntiAlias(true);
		painter.setTypeface(Typeface.SANS_SERIF);
		painter.setTextAlign(Paint.Align.LEFT);
		// Converts 20sp to pixels for the current display density, so the default text scales with
		// the user's font setting.
		int tamFont = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, this.getContext().getResources().getDisplayMetrics());
		painter.setTextSize(tamFont);
		painter.setColor(Color.BLACK);
		painter.setStrokeWidth(2);
		
		return painter;
	}
	
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	if (isInEditMode()) {
    		return;
    	}
    	
    	PanelData panelData = new PanelData();
    	try
		{
			// If fetching the location or satellite data throws, the whole tile is left blank for
			// this frame instead of drawing partial data.
			panelData.gnss = GnssLocationInfo.getInstance();
			panelData.satList = panelData.gnss.getSatInfoList();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return;
		}
    		
    	Paint painter = getInitialPaint();
    	int paddingLeft = this.getPaddingLeft();
    	int paddingTop = this.getPaddingTop();
    	int paddingRight = this.getPaddingRight();
    	int paddingBottom = this.getPaddingBottom();
    	// Padding on the left and top sets the origin, and the right and bottom edges are the view
    	// size minus both paddings on that axis.
    	RectF drawRect = new RectF(paddingLeft, paddingTop, this.getWidth() - paddingLeft - paddingRight, this.getHeight() - paddingTop - paddingBottom);
		
		if(!isInEditMode()) {
			//Se pressionado, desenha o Background especial
			if (pressed) {
				//Background
				painter.setColor(getResources().getColor(R.color.colorBrataniaBlueSelection));
				painter.setStyle(Style.FILL);
				canvas.drawRect(drawRect, painter);
				// The fill colour and style are reset here so the content routines start from
				// black stroke settings.
				painter.setColor(Color.BLACK);
				painter.setStyle(Style.STROKE);
			}
			
			//Dispara o desenho especifico (de acordo com contentsType)
			switch (contentsType) {
	    		case ctBackBtn:
	    			drawBackButton(canvas, painter, drawRect, panelData);
	    			break;
	    		
	    		case ctFixStatus:
	    		case ctFixStatusAndSatInfo:
	    			// Both fix types share one routine; the boolean adds a satellite count strip
	    			// under the status text.
	    			drawFixStatus(canvas, painter, drawRect, panelData, contentsType == ContentsType.ctFixStatusAndSatInfo);
	    			break;
	    		
	    			
	    		case ctRMS:
	    			drawRmsPanel(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctAcqMode:
	    			drawAcqMode(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctRTCMInfo:
	    			drawRtcmInfo(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctSatInfo:
	    			drawSatInfo(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctBatteryInfo:
	    			drawBatteryInfo(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctSensor:
	    			drawSensor(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctVoice:
	    			drawVoice(canvas, painter, drawRect, panelData);
	    			break;
	    			
	    		case ctCoords:
	    			drawCoords(canvas, painter, drawRect, panelData);
	    			break;
	    			
				default:
					break;
			}	
		} else {
			painter.setColor(Color.GRAY);
			painter.setStyle(Style.STROKE);
			painter.setStrokeWidth(1);
			canvas.drawLine(drawRect.left + 1, drawRect.top + 1, drawRect.right - 1, drawRect.bottom - 1, painter);
			canvas.drawLine(drawRect.left + 1, drawRect.bottom - 1, drawRect.right - 1, drawRect.top + 1, painter);
		}	
    }

	/**
	 * Joins the lines with CRLF and lays them out centred with StaticLayout. The text size is the
	 * smaller of a height fit (90% of the height split across the lines) and a width fit (90% of
	 * the width divided by the longest line length, times 1.2), but at least 1. Example: a 100x90
	 * area with lines "H: 0.012" and "V: 0.034" gives 90*0.9/2=40.5 and 100*0.9/8*1.2=13.5, so the
	 * size is 13.5. A string holding its own "\n" counts as one line when the size is chosen.
	 */
	private void drawTextLines(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData, String[] lines) {
		int lineCount = lines.length;
		int maxLineLen = 0;
		String allText = "";
		
		for (int c = 0; c < lineCount; c++) {
			if (c > 0) {
				allText += "\r\n";
			}
			allText += lines[c];
			if (lines[c].length() > maxLineLen) {
				maxLineLen = lines[c].length();
			}
		}
		
		float textSize =  drawRect.height() * 0.9f / (float)lineCount;
		// If every line is empty, maxLineLen is 0 and this float division gives Infinity, so
		// Math.min keeps the height-based size.
		float textSizeFromWidth = drawRect.width() * 0.9f / (float)maxLineLen * 1.2f;
		textSize = Math.min(textSizeFromWidth, textSize);
		textSize = textSize < 1f ? 1f : textSize;
		// StaticLayout needs a positive width, so a collapsed area is laid out 1 pixel wide.
		float areaWidth = drawRect.width() <= 0 ? 1 : drawRect.width();
		
		TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(textSize);
		p.setColor(Color.BLACK);
		StaticLayout textLayout = new StaticLayout(allText, p, (int)areaWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		
		int textHeight = textLayout.getHeight();
		
		float textX = drawRect.left + (drawRect.width() - areaWidth) / 2;
		// Centres the laid-out block vertically; horizontal centring comes from ALIGN_CENTER
		// inside the layout width.
		float textY = drawRect.top + (drawRect.height() - textHeight) / 2;
		
		canvas.save();
		canvas.translate(textX, textY);
		textLayout.draw(canvas);
		canvas.restore();
	}

	/**
	 * Draws the drawable as the largest square that fits, centred on the short axis. Example: a
	 * 100x60 area gives a 60x60 icon moved 20 pixels in from the left.
	 */
	private void drawIcon(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData, int drawableId) {
		Drawable id = getResources().getDrawable(drawableId);
		float usedW = drawRect.width();
		float usedH = drawRect.height();
		
		int side = (int)Math.min(usedW, usedH);
		int iconLeft = (int)(drawRect.left + (int)(usedW - side) / 2);
		int iconTop = (int)(drawRect.top + (int)(usedH - side) / 2);
		
		id.setBounds(iconLeft, iconTop, iconLeft + side, iconTop + side);
		id.draw(canvas);
	}
	
	/**
	 * Draws an optional square icon followed by one line of text, centring the icon and text
	 * together as one group. A drawableId of -1 means text only: the icon square is then 0 wide
	 * and no drawable is loaded.
	 */
	private void drawIconWithText(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData, int drawableId, String text, int color) {
		// The font starts at 85% of the area height, but at least 4 pixels.
		float sizePx = Math.max(4, (int)(drawRect.height() * 0.85));
		// Keeps a square as wide as the area height, plus a 4-pixel gap, for the icon, so usedW
		// below is normally height+4 and the icon side equals the height.
		float maxWidth = drawRect.width() - drawRect.height() - 4;
		
		if (maxWidth < 5) {
			drawRect.right = 5;
			maxWidth = 5;
		}
		
		float usedH = drawRect.height();
		float usedW = drawRect.width() - maxWidth;
		
		int side = drawableId > 0 ? (int)Math.min(usedW, usedH) : 0;
		
		TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(sizePx);
		p.setColor(color);
		p.setTextAlign(Paint.Align.LEFT);
		
		// Shrinks the font until the text and the icon fit
		while (true) {
			float textWidth = p.measureText(text);
			if ((textWidth + side) < maxWidth || sizePx < 2) {
				break;
			}
			
			sizePx--;
			p.setTextSize(sizePx);
		}
		
		int textLeft;
		float textWidth = p.measureText(text);
		if (drawableId > -1) {
			Drawable id = getResources().getDrawable(drawableId);
			// Half of the space left after text and icon goes on the left, plus a 2-pixel margin;
			// the icon is placed there and the text starts one pixel past its right edge.
			textLeft = (int)(drawRect.left + 2 + (int)(drawRect.width() - textWidth - side) / 2);
			int iconTop = (int)(drawRect.top + (int)(usedH - side) / 2);
			id.setBounds(textLeft, iconTop, textLeft + side, iconTop + side);
			id.draw(canvas);
		} else {
			textLeft = (int)(drawRect.left + 2 + (int)(drawRect.width() - textWidth) / 2);
		}
		// The baseline sits one font size below the area top, so the glyphs fill the top of the
		// strip.
		canvas.drawText(text, 1 + textLeft + side, drawRect.top + sizePx, p);
	}
	
	private void drawBackButton(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		RectF rect = new RectF(drawRect);
		// Shrinks the area by 2 pixels on each side so the back icon does not touch the tile
		// border.
		rect.inset(2, 2);
		drawIcon(canvas, painter, rect, panelData, R.drawable.btn_back_selector_black);
	}
	
	/**
	 * Returns true when the tolerance is effectively zero (below 1e-6 in magnitude) or strictly
	 * above the measured value. So an unset tolerance always passes, and a value equal to or above
	 * a set tolerance returns false.
	 */
	private boolean exceedsLimit(double value, double fromSettings) {
		return  !(Math.abs(fromSettings) >= 0.000001) ||
				fromSettings - value > 0;
	}

	private void drawRmsPanel(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		// The indicator circle takes the top third of the area, and the H/V text fills the space
		// under it.
		float circWidthHeight = drawRect.height() / 3;
		float circRadius = circWidthHeight * 0.45f;
		float circCenterY = circWidthHeight * 0.5f;
		float centerX = drawRect.centerX();
		
		//Preenche o circulo
		double hrms = panelData.gnss.getHrms();
		double vrms = panelData.gnss.getVrms();
		PointRecorder recorder = PointRecorder.getInstance();
		int color = Color.GREEN;
		// With no recorder or no limits the circle stays green. Example: horizontal tolerance 0.02
		// and hrms 0.03 gives false for horizontal, so the circle is red whatever the vertical
		// result; an hrms within tolerance with vrms at or above its tolerance gives yellow.
		if(recorder != null && recorder.limits != null)
		{
			boolean horizontalExceedsLimit = exceedsLimit(hrms, recorder.limits.horizontalTolerance);
			boolean verticalExceedsLimit = exceedsLimit(vrms, recorder.limits.verticalTolerance);
			if(!horizontalExceedsLimit)
			{
				//If the horizontal precision does not match the limits, it will be danger no matter vertical precision state
				color = Color.RED;
			}
			else if (!verticalExceedsLimit)
			{
				//If only vertical precision does not match the limits, it will be warning
				color = Color.YELLOW;
			}
		}
		painter.setColor(color);
		painter.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerX, circCenterY, circRadius, painter);
		
		//Desenha o contorno do circulo
		painter.setStyle(Paint.Style.STROKE);
		painter.setStrokeWidth(2);
		painter.setColor(Color.BLACK);
		canvas.drawCircle(centerX, circCenterY, circRadius, painter);
		
		//Desenha o texto em baixo do circulo
		String hpart = "H: NA";
		String vpart = "V: NA";
		
		// Values below 0.0001 are shown as NA, so a zero or negative RMS is not printed as a
		// number.
		if (panelData.gnss.getHrms() >= 0.0001) {
			hpart = Formats.format(Locale.ENGLISH, "H: %1$.3f", NumberUtils.toDisplayUnit(panelData.gnss.getHrms()));
		}
		
		if (panelData.gnss.getVrms() >= 0.0001) {
			vpart = Formats.format(Locale.ENGLISH, "V: %1$.3f", NumberUtils.toDisplayUnit(panelData.gnss.getVrms()));
		}
		
		// The text area starts at x=2 rather than at the area's left edge.
		RectF textArea = new RectF(2, circCenterY + circRadius + 2, drawRect.right, drawRect.bottom);
		
		//Desenha a coluna
		drawTextLines(canvas, painter, textArea, panelData, new String[]{ hpart, vpart });
	}

	private void drawFixStatus(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData, boolean withSatInfo) {
		float h = drawRect.height() / 3;
		String status = panelData.gnss.getShortStatusText();
		// Each space-separated word of the short status becomes its own centred line, so a
		// multi-word status stacks vertically.
		String[] parts = status.split(" ");
		if (parts == null) {
			parts = new String[]{ "" };
		}
		
		if (!withSatInfo) {
			drawTextLines(canvas, painter, drawRect, panelData, parts);
		} else {
			// With satellite info, the top two thirds hold the status words and the bottom third
			// holds the satellite icon with "locked/in-view" counts.
			RectF textArea = new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom - h);
			RectF satViewArea = new RectF(textArea.left, textArea.bottom, textArea.right, drawRect.bottom);
			drawTextLines(canvas, painter, textArea, panelData, parts);
			
			int[] satsInView = new int[1];
			int[] satsInLock = new int[1];
			countSatellites(panelData, satsInView, satsInLock);
			// Example: 14 satellites locked out of 20 in view gives " 14/20", and the leading
			// space separates it from the icon.
			String info = " " + String.format(Locale.ENGLISH, "%d/%d", satsInLock[0], satsInView[0]);
			
			drawIconWithText(canvas, painter, satViewArea, panelData, R.drawable.image_btn_satview_press, info, Color.BLACK);
		}
		
		// Runs on every redraw, but the log is only written when the text differs from the last
		// logged one.
		if (!lastFixStatus.equalsIgnoreCase(status)) {
			lastFixStatus = status;
			SurveyController.logIfEnabled(SurveyController.Feature.scGNSSFix, status);
		}
	}

	private void drawAcqMode(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		PointRecordMode mode = PointRecorder.getInstance().getRecordMode();
		int icon = -1;
		String text = null;
		
		switch (mode) {
    		case POINT_RECORD_MODE_CONTROL:
    			text = getResources().getString(R.string.string_control_point);
    			icon = R.drawable.recmode_1_controlpt;
    			break;
    		case POINT_RECORD_MODE_CONTINUUM:
    			text = getResources().getString(R.string.string_auto_point); 
    			icon = R.drawable.recmode_3_autopt;
    			break;
    		case POINT_RECORD_MODE_TILT:
    			text = getResources().getString(R.string.string_tilt_point);
    			icon = R.drawable.recmode_7_tiltpt;
    			break;
    		case POINT_RECORD_MODE_HOUSE_CORNER:
    			text = getResources().getString(R.string.string_house_corner_point);
    			icon = R.drawable.recmode_4_cornerpt;
    			break;
    		case POINT_RECORD_MODE_QUICK:
    			text = getResources().getString(R.string.string_quick_point);
    			icon = R.drawable.recmode_2_quickpt;
    			break;
    		case POINT_RECORD_MODE_STOP_AND_GO:
    			text = getResources().getString(R.string.string_stop_and_go_point);
    			icon = R.drawable.recmode_6_stopngo;
    			break;
    		default:
    			text = getResources().getString(R.string.string_topo_point);
    			icon = R.drawable.recmode_0_landpoint;
    			break;
		}
		
		// The bottom 20 pixels are kept for the mode name and the icon fills the rest; the default
		// branch covers any record mode not listed, showing it as a topo point.
		RectF iconArea = new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom - 20);
		RectF textArea = new RectF(drawRect.left, iconArea.bottom, drawRect.right, drawRect.bottom);
		
		if (icon > 0) {
			drawIcon(canvas, painter, iconArea, panelData, icon);
		}
		
		drawTextLines(canvas, painter, textArea, panelData, new String[] { text });
	}
	
	/**
	 * Stacks up to three bands: the correction age in the bottom third (skipped for no data link
	 * or an unknown type), the radio channel in the top third (UHF only), and the data link icon
	 * in whatever remains between them.
	 */
	private void drawRtcmInfo(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		float h = drawRect.height() / 3;
		int icon = -1;
		String radioChannel = null;
		boolean drawAge = true;
		
		switch (ReceiverProtocol.getInstance().settings.dataLink.type) {
			case None:
				icon = R.drawable.nodatalink_bratania;
				drawAge = false;
				break;
			case Network:
				icon = R.drawable.x_network_datalink;
				break;
			case ExtendSource:
				icon = R.drawable.x_bluetooth_datalink;
				break;
			case ExtendSerialPort:
				icon = R.drawable.x_serialport_datalink;
				break;
			case DUAL:
				icon = R.drawable.x_dual_datalink;
				break;
			case UHF:
				icon = R.drawable.x_uhf_datalink;
				radioChannel = String.valueOf(ReceiverProtocol.getInstance().settings.dataLink.radio.channel);
				break;
			case L_Band:
				icon = R.drawable.x_lband_datalink;
				break;
			default:
				icon = -1;
				drawAge = false;
				break;
		}
		
		//Desenha a idade, se disponivel
		if (drawAge) {
			String strAge = " " + String.valueOf(panelData.gnss.getAgeOfDiff()) + "s";
			RectF ageArea = new RectF(drawRect.left, drawRect.bottom - h, drawRect.right, drawRect.bottom);
			// drawRect is created fresh in each onDraw, so shrinking it here only moves the later
			// main icon out of the age strip for this draw.
			drawRect.bottom -= h;
			drawIconWithText(canvas, painter, ageArea, panelData, R.drawable.rtk_delay_img, strAge, Color.BLACK);
		}
		
		//Desenha o canal de radio, se houver
		if (radioChannel != null) {
			RectF radioArea = new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.top + h);
			drawRect.top += h;
			drawIconWithText(canvas, painter, radioArea, panelData, R.drawable.radio_channel, radioChannel, Color.BLACK);
		}
		
		//Sobrescreve o icone principal se todas as condicoes abaixo forem satisfeitas
		if (ReceiverProtocol.getInstance().settings.workingMode == ReceiverRole.Rover && GnssLocationInfo.getInstance().getNBaseId() == 4715 &&
			ReceiverProtocol.getInstance().deviceInfo.productCode == 3000)
		{
			if(ReceiverProtocol.getInstance().settings.dataLink.useFixedLife && GnssLocationInfo.getInstance().getAgeOfDiff() >= 30)
			{
				icon = R.drawable.datalink_artk_on;
			}
		}
		
		//Desenha o icone principal, se houver
		if (icon != -1) {
			drawIcon(canvas, painter, drawRect, panelData, icon);
		}
	}
	
	/**
	 * Writes into one-element arrays so one call returns both counts. GPS locks are always added,
	 * while the other constellations are added only when positive; with no satellite list both
	 * counts stay 0.
	 */
	private void countSatellites(PanelData panelData, int[] satsInView, int[] satsInLock) {
		satsInView[0] = 0;
		satsInLock[0] = 0;
		
		if(panelData.satList != null) {
			satsInLock[0] += panelData.satList.getGpsInLock();
			if(panelData.satList.getGlonassInLock() > 0) {
				satsInLock[0] += panelData.satList.getGlonassInLock();
			}
			if(panelData.satList.getBdInLock() > 0) {
				satsInLock[0] += panelData.satList.getBdInLock();
			}
			if(panelData.satList.getGaileoInLock() > 0) {
				satsInLock[0] += panelData.satList.getGaileoInLock();
			}
			satsInView[0] = panelData.satList.getSatInView();
		}
	}
	
	private void drawSatInfo(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		int[] satsInView = new int[1];
		int[] satsInLock = new int[1];
		countSatellites(panelData, satsInView, satsInLock);
		
		// The left half shows the satellite icon and the right half shows locked over in-view
		// counts, which the embedded newline splits into two rows.
		RectF satViewArea = new RectF(drawRect.left, drawRect.top, drawRect.left + drawRect.width() / 2, drawRect.bottom);
		RectF textArea = new RectF(drawRect.left + drawRect.width() / 2, drawRect.top, drawRect.right, drawRect.bottom);
		
		drawIcon(canvas, painter, satViewArea, panelData, R.drawable.image_btn_satview_press);
		drawTextLines(canvas, painter, textArea, panelData, new String[]{ String.valueOf(satsInLock[0]) + "\n" + String.valueOf(satsInView[0])});
	}
	
	private void drawBatteryInfo(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		int icon;
		boolean error = false;
		String batteryInfo = ReceiverProtocol.getInstance().deviceInfo.battery;
		
		// On external power, the icon takes the top two thirds and "EXT" goes underneath, and the
		// internal battery string is not read.
		if (ReceiverProtocol.getInstance().deviceInfo.powerSource.equalsIgnoreCase("EXTERNAL")) {
			//Draw external power info
			float h = drawRect.height() / 3;
			
			RectF imgArea = new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom - h);
			icon = R.drawable.external_power;
			drawIcon(canvas, painter, imgArea, panelData, icon);
			
			imgArea.top = imgArea.bottom;
			imgArea.bottom = drawRect.bottom - 3;
			
			drawTextLines(canvas, painter, imgArea, panelData, new String[]{ "EXT" });
			return;
		}
		
		//Draw Internal battery info
		if (batteryInfo == null || batteryInfo.isEmpty() || batteryInfo.equals("|")) {
			error = true;
		}
		
		if (!error) {
			//Verifica se possui dois parametros (duas baterias)
			int battExtPct = -1;
			int battIntPct = -1;
			
			if (batteryInfo.contains("|")) {
				// The bar is escaped because split takes a regex. Example: "80|45" gives a left
				// gauge of 80% (full icon) and a right one of 45% (half icon); "|45" leaves the
				// left slot at -1, so it shows as absent.
				String[] battParts = batteryInfo.split("\\|");
				
				if (battParts == null) {
					error = true;
				} else {
					if (!battParts[0].isEmpty()) {
						battExtPct = NumberUtils.parseInt(battParts[0]);
					}
					
					if (battParts.length > 1 && !battParts[1].isEmpty()) {
						battIntPct = NumberUtils.parseInt(battParts[1]);
					}
				}
			} else { //Apenas uma parte
				// A single value such as "60%" loses its percent sign and fills only the left
				// slot, so the right slot shows the absent icon and "---".
				String onlyOne = batteryInfo.replace("%", "");
				battExtPct = NumberUtils.parseInt(onlyOne);
			}
			
			if (!error) {
				float h = drawRect.height() / 3;
				float halfW = drawRect.width() / 2;
				
				// Each slot takes half the width; its icon uses the top two thirds and its
				// percentage text the remaining height, ending 3 pixels above the bottom.
				RectF extArea = new RectF(drawRect.left, drawRect.top, drawRect.left + halfW, drawRect.bottom - h);
				RectF intArea = new RectF(drawRect.right - halfW, drawRect.top, drawRect.right, drawRect.bottom - h);
				
				if (battExtPct > -1) {
					icon = batteryIconFor(battExtPct);
					drawIcon(canvas, painter, extArea, panelData, icon);

					extArea.top = extArea.bottom;
					extArea.bottom = drawRect.bottom - 3;
					
					drawTextLines(canvas, painter, extArea, panelData, new String[]{ String.valueOf(battExtPct) + "%" });
				} else {
					icon = R.drawable.battery_absent;
					drawIcon(canvas, painter, extArea, panelData, icon);
					
					extArea.top = extArea.bottom;
					extArea.bottom = drawRect.bottom - 3;
					
					drawTextLines(canvas, painter, extArea, panelData, new String[]{ "---" });
				}

				if (battIntPct > -1) {
					icon = batteryIconFor(battIntPct);
					drawIcon(canvas, painter, intArea, panelData, icon);
					
					intArea.top = intArea.bottom;
					intArea.bottom = drawRect.bottom - 3;
					
					drawTextLines(canvas, painter, intArea, panelData, new String[]{ String.valueOf(battIntPct) + "%" });
				} else {
					icon = R.drawable.battery_absent;
					drawIcon(canvas, painter, intArea, panelData, icon);
					
					intArea.top = intArea.bottom;
					intArea.bottom = drawRect.bottom - 3;
					
					drawTextLines(canvas, painter, intArea, panelData, new String[]{ "---" });
				}
			}
		}
	}

	/**
	 * Levels below 25, 50 and 75 pick the three lower icons, and anything from 75 up (including
	 * over 100) picks the full icon; negative values are screened out by the callers.
	 */
	private int batteryIconFor(int level) {
		if(level < 25) {
			return R.drawable.battery_lev25;
		}
		if(level < 50) {
			return R.drawable.battery_lev50;
		}
		if(level < 75) {
			return R.drawable.battery_lev75;
		}
		return R.drawable.battery_lev100;
	}

	private void drawSensor(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		String text = null;
		int icon = -1;
		DeviceListener.ResultCode rc = DeviceConnector.getInstance().getConnectState();
		// The sensor mode setting is only consulted while the device connection reports SUCCESS;
		// otherwise the tile always shows the disabled state.
		if(rc == DeviceListener.ResultCode.SUCCESS) {
			LevelType levelType = ReceiverProtocol.getInstance().deviceInfo.levelType;
			SystemConfig.EncryptMode encryptMode = SystemConfig.getInstance().getParEncrypt();

			switch(encryptMode) {
				case smTiltCorrection:
					text = getResources().getString(R.string.radiobutton_tilt_correction);
					icon = R.drawable.sensormode_inclined;
					break;
				case smEBubble:
					text = getResources().getString(R.string.radiobutton_e_bubble);
					icon = R.drawable.sensormode_ebubble;
					break;
				default:
					text = getResources().getString(R.string.radiobutton_disable);
					icon = R.drawable.sensormode_none;
					break;
			}
		} else {
			text = getResources().getString(R.string.radiobutton_disable);
			icon = R.drawable.sensormode_none;
		}
		
		RectF iconArea = new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom - 20);
		RectF textArea = new RectF(drawRect.left, iconArea.bottom, drawRect.right, drawRect.bottom);
		
		if (icon > 0) {
			drawIcon(canvas, painter, iconArea, panelData, icon);
		}
		
		drawTextLines(canvas, painter, textArea, panelData, new String[]{ text });
	}

	private void drawVoice(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		// Shows the "on" icon if any spoken feature is enabled in the survey controller, otherwise
		// the "off" icon.
		int icon = SurveyController.isAnyEnabled()?
				R.drawable.voices_on:
					R.drawable.voices_off;
		drawIcon(canvas, painter, drawRect, panelData, icon);
	}

	private void drawCoords(Canvas canvas, Paint painter, RectF drawRect, PanelData panelData) {
		DataField field1;
		DataField field2;
		DataField field3;
		int formatId;
		
		// The field set and its matching format string are chosen together, so the three values
		// always fill the placeholders in the order the format expects.
		if (useNezCoords) {
			field1 = DataField.North;
			field2 = DataField.East;
			field3 = DataField.Height;
			formatId = R.string.gnsstopcoordsmask_nez;
		} else {
			field1 = DataField.Latitude;
			field2 = DataField.Longitude;
			field3 = DataField.Altitude;
			formatId = R.string.gnsstopcoordsmask_llh;
		}
   		
   		String value1, value2, value3;
   		// The same two-slot array is reused for all three fields; slot 1 is copied out after each
   		// fill, before the next call overwrites it.
   		String[] values = new String[]{ "", "" };
   		DisplayBarFormatter.getInstance().fillDisplay(field1, values);
   		value1 = values[1];
   		DisplayBarFormatter.getInstance().fillDisplay(field2, values);
   		value2 = values[1];
   		DisplayBarFormatter.getInstance().fillDisplay(field3, values);
   		value3 = values[1];
   		String fmt = getResources().getString(formatId);
   		
   		int textSize = (int) Math.floor(drawRect.height() * 0.9) + 1;
   		textSize = textSize < 1 ? 1 : textSize;
   		String text = Formats.format(fmt, value1, value2, value3);
   		painter.setColor(Color.WHITE);
   		painter.setStyle(Style.FILL);
   		painter.setTextSize(textSize);
   		
   		// Draws one white line with no icon, shrunk by drawIconWithText until it fits across the
   		// tile.
   		drawIconWithText(canvas, painter, drawRect, panelData, -1, text, Color.WHITE);
	}
}

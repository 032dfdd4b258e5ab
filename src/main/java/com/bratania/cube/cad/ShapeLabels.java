package com.bratania.cube.cad;

import android.content.Context;

import com.bratania.cube.v4.R;

/**
 * Kind codes match getKind: 1 point, 2 polyline, 3 circle, 4 arc, 5 image. The mode is the vertex
 * type each entity accepts.
 */
public final class ShapeLabels {

	/**
	 * Return translated kind string
	 * @param context application context
	 * @param kind the kind to translate
	 * @param mode the mode to translate
	 * @return translated string
	 */
	public static String getTypeLabel(Context context, int kind, int mode){
		int result = -1;
		switch (kind){
			case 1:
				if (mode == 0) result = R.string.ent_typeforbtn_point;
				break;
				
			case 2:
				if (mode == 0) result = R.string.ent_typeforbtn_pline;
				else if (mode == 1) result = R.string.ent_typeforbtn_parcel;
				else if (mode == 2) result = R.string.ent_typeforbtn_square2p;
				else if (mode == 3) result = R.string.ent_typeforbtn_rectangle_sideplus3rd;
				else if (mode == 4) result = R.string.ent_typeforbtn_rectangle_centerplusmidpoints;
				break;
				
			case 3:
				if (mode == 0) result = R.string.ent_typeforbtn_circle_2p;
				else if (mode == 1) result = R.string.ent_typeforbtn_circle_3p;
				break;
			case 4:
				if (mode == 0) result = R.string.ent_typeforbtn_arc_3p;
				break;
			case 5:
				if (mode == 0) result = R.string.ent_typeforbtn_image;
				break;
		}
		String mainStr;
		// Relies on resource ids being positive. Any kind or mode without a case yields "?".
		if (result > 0) mainStr = context.getString(result);
		else mainStr = "?"; //unknown kind or mode //$NON-NLS-1$
		return mainStr;
	}
	
	/**
	 * Same range as the kinds handled by getTypeLabel.
	 */
	public static final boolean isValidKind(int kind){
		return kind >= 1 && kind <= 5;
	}
}

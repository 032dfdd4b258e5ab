/*
 * Reads six transform coefficients from a text file into a TransformParams, in one of two formats.
 * Each load resets params first, and setCoefficients is called only when all six values parse. The
 * return value is params.isReady() after the attempt.
 */
package com.bratania.cube.cad;

import com.bratania.base.NumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TransformLoader {
	protected TransformParams params = new TransformParams();
	
	/*
	 * load six coefficients from a text file, one value per non-empty line
	 */
	public boolean loadLines(File file) {
		params.reset();
		
		// read lines
		if (file.exists()) {
			try {
				final InputStream stream = new FileInputStream(file);
				final InputStreamReader rdr = new InputStreamReader(stream);
				final BufferedReader reader = new BufferedReader(rdr);
				final String[] stringval = new String[6];
				int i = 0;
				try {
					// Blank lines are skipped and not counted, and lines after the sixth value are
					// never read.
					while (i < 6) {
						String line = reader.readLine();
						if (line == null)
							break;
						line = line.trim();
						if (!line.isEmpty())
							stringval[i++] = line;
					}
				}
				finally {
					stream.close();
				}
				if (i < 6)
					return false;
				// parse numbers
				final double[] coefficients = new double[6];
				for (i = 0; i < 6; i++) {
					coefficients[i] = NumberUtils.parseDouble(stringval[i], Double.NaN);
					// A value that fails to parse becomes NaN and stops the loop early, so i < 6
					// rejects the file.
					if (Double.isNaN(coefficients[i]))
						break;
				}
				if (i < 6)
					return false;
				params.setCoefficients(coefficients);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return params.isReady();
	}
	
	/*
	 * load from a text file containing a "6|INQUADRAMENTO|..." record
	 */
	public boolean loadFrame(File file) {
		params.reset();
		
		// read lines
		if (file.exists()) {
			try {
				final InputStream stream = new FileInputStream(file);
				final InputStreamReader rdr = new InputStreamReader(stream);
				final BufferedReader reader = new BufferedReader(rdr);
				String valueline = "";
				try {
					for (String line = reader.readLine(); line != null; line = reader.readLine()) {
						line = line.trim().toUpperCase();
						// The match ignores case because the line is upper-cased, and only the
						// first matching record is used.
						if (line.startsWith("6|INQUADRAMENTO|")) {
							valueline = line;
							break;
						}
					}
				}
				finally {
					stream.close();
				}

				// split values and analyze
				if (valueline.isEmpty())
					return false;
				final String[] vals = valueline.split("\\|");
				// Needs "6", "INQUADRAMENTO" and six values at indices 2 to 7, as in
				// "6|INQUADRAMENTO|a|b|c|d|e|f".
				if (vals == null || vals.length < 8)
					return false;
				final double[] coefficients = new double[6];
				for (int i = 2; i <= 7; i++) {
					coefficients[i-2] = NumberUtils.parseDouble(vals[i], Double.NaN);
					if (Double.isNaN(coefficients[i-2]))
						return false;
				}
				// build the six coefficients from the first three values
				final double[] vals01 = new double[] {
						coefficients[2], 0, 0, -coefficients[2],
						coefficients[1], coefficients[0]
				};
				params.setCoefficients(vals01);
			}
			catch (Exception e) {
				// An I/O or parse exception is printed, and the result is whatever isReady reports
				// for the reset params.
				e.printStackTrace();
			}
		}
		
		return params.isReady();
	}
	
	public final TransformParams getTransform() {
		return params;
	}
}

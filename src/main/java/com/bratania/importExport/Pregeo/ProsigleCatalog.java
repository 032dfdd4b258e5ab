/*
 * Provides a lazily loaded lookup table from the asset Pregeo_Prosigle.bin, read as Cp1252 text
 * with one comma-separated pair per line. init creates the single instance; because deferred is
 * set, loading waits for the first lookupName or listCodes call. If loading fails, a toast is
 * shown and each later call retries. Each pair "a,b" is stored swapped as "b|a" and the list is
 * sorted, so lookups match the second column and return the first.
 */
package com.bratania.importExport.Pregeo;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public final class ProsigleCatalog
{
	static boolean deferred = true;
	static boolean loaded = false;
	static ProsigleCatalog instance = null;
	
	public static void init(Context context)
	{
		instance = new ProsigleCatalog(context);
	}
	
	public static ProsigleCatalog getInstance()
	{
		return instance;
	}
	
	private ArrayList<String> entries = null;
	
	private ProsigleCatalog(Context context)
	{
		if (!deferred)
			loadEntries(context);
	}

	private void loadEntries(Context context)
	{
		if (loaded)
			return;
		BufferedReader reader = null;
		String errorText = "";
		entries = new ArrayList<String>();
		try
		{
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open("Pregeo_Prosigle.bin"), "Cp1252"));
			String line;
			while (true)
			{
				line = reader.readLine();
				if (line == null)
					break;
				// Lines without exactly two comma-separated fields are skipped.
				String[] fields = line.split(",");
				if (fields.length == 2)
					entries.add(fields[1] + "|" + fields[0]);
			}
			reader.close();
			Collections.sort(entries);
		}
		catch (IOException ex)
		{
			errorText = ex.toString();
		}
		if (!errorText.isEmpty())
			Toast.makeText(context, "Could not load Pregeo_Prosigle.bin\r\n" + errorText, Toast.LENGTH_SHORT).show();
		else
			loaded = true;
	}
	
	
	public String lookupName(Context context, String pregeoCode)
	{
		if (!loaded)
		{
			loadEntries(context);
			if (!loaded)
				return "";
		}
			
		// String.split takes a regular expression, so the pipe is quoted in order to split on the
		// literal character.
		String delimiters = Pattern.quote("|");
		
		for (String line : entries)
		{
			String[] fields = line.split(delimiters);
			if (fields.length == 2)
			{
				if (fields[0].compareToIgnoreCase(pregeoCode) == 0)
					return fields[1];
			}
		}
		return "";
	}

	/**
	 * Returns the keys in sorted entry order, or an empty list when the asset cannot be loaded.
	 */
	public ArrayList<String> listCodes(Context context)
	{
		ArrayList<String> result = new ArrayList<String>();
		if (!loaded)
		{
			loadEntries(context);
			if (!loaded)
				return result;
		}
			
		String delimiters = Pattern.quote("|");
		
		for (String line : entries)
		{
			String[] fields = line.split(delimiters);
			if (fields.length == 2)
			{
				result.add(fields[0]);
			}
		}
		return result;
	}
	
}

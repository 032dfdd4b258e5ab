/*
 * Holds the file path and activity that a text import reads from.
 */
package com.bratania.importExport.text;

import android.app.Activity;

public class ImportSettings implements Cloneable
{
  public ImportSettings()
  {

  }

  public String filePath;
  public Activity activity;
}

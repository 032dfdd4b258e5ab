/*
 * Reads a text file of points and turns each usable line into an imported point: a name, then
 * east, north and height as doubles. Call load() first. It opens the whole file through FileUtils
 * and parses lines only when the file has at least one line. Before a successful load, getRecords
 * returns null. Lines that do not split into at least four space-separated tokens, or whose
 * numbers do not parse, are skipped without stopping the import.
 */
package com.bratania.importExport.text;

import com.bratania.util.FileUtils;
import com.bratania.util.StringLines;
import com.bratania.project.dataimport.CsvImportHelper;

import java.util.LinkedList;

public class TextImporter
{
  private ImportSettings settings;
  private StringLines reader;

  /**
   * Stays null until the file is found non-empty; after that it holds only the lines that parsed.
   */
  public LinkedList<CsvImportHelper.ImportedPoint> records;

  public TextImporter(ImportSettings settings)
  {
    this.settings = settings;
    this.reader = null;
    this.records = null;
  }

  public enum ImportResult
  {
    irOk,
    irFileIsEmpty;
  }

  public ImportResult load()
  {
    ImportResult result = this.openReader();
    // Records are read only if opening succeeded, so an empty file returns irFileIsEmpty and
    // leaves records null.
    result = result == ImportResult.irOk ? this.readRecords() : result;
    return result;
  }

  private ImportResult openReader()
  {
    reader = FileUtils.readLines(settings.activity, settings.filePath, (char) 0, "UTF-8");
    ImportResult result = reader.size() > 0 ? ImportResult.irOk : ImportResult.irFileIsEmpty;
    return result;
  }

  private ImportResult readRecords()
  {
    records = new LinkedList<>();
    ImportResult result = ImportResult.irOk;
    // The result never changes inside the loop, so the loop ends only when nextLine returns null.
    // A failed line just returns false from parseLine and reading goes on.
    while (result == ImportResult.irOk)
    {
      String lineString = reader.nextLine(false, false);
      if (lineString == null)
      {
        break;
      }
      parseLine(lineString);
    }
    return result;
  }

  private boolean parseLine(String lineString)
  {
    if (lineString == null || lineString.isEmpty())
    {
      return false;
    }
    try
    {
      // Runs of spaces are collapsed to one, so each space found below marks exactly one token
      // boundary.
      while (lineString.contains("  "))
        lineString = lineString.replace("  ", " ");
      int first = lineString.indexOf(' ');
      // Each search runs only if the one before found a space after position 0. A line starting
      // with a space gives first=0 and is rejected.
      int second = first > 0 ? lineString.indexOf(' ', first + 1) : -1;
      int third = second > 0 ? lineString.indexOf(' ', second + 1) : -1;
      int fourth = third > 0 ? lineString.indexOf(' ', third + 1) : -1;
      // With no fourth space, the height runs to the end of the line. With more tokens, everything
      // after the fourth space is ignored. Example: "P1  100.5 200 3" becomes "P1 100.5 200 3",
      // with first=2, second=8, third=12 and fourth=14, giving E=100.5, N=200, H=3.
      if (fourth < 0)
      {
        fourth = lineString.length();
        if (fourth <= third) //jesli 4 nie znaleziono, to 4=3 i dostaniemy pusty string
          return false;
      }

      if (first < 0 || second < 0 || third < 0 || fourth < 0)
        return false;

      String stringValue;
      double doubleValue;
      CsvImportHelper.ImportedPoint baseRec = new CsvImportHelper.ImportedPoint();

      //nazwa punktu:
      stringValue = lineString.substring(0, first).trim();
      baseRec.name = stringValue;

      double recE = 0, recN = 0, recH = 0;
      // Set only after all three numbers parse, so a point is never added with some coordinates
      // left at 0.
      boolean valuesOk = false;
      try
      {
        stringValue = lineString.substring(first, second).trim();
        doubleValue = recE = Double.valueOf(stringValue);

        stringValue = lineString.substring(second, third).trim();
        recN = doubleValue = Double.valueOf(stringValue);

        stringValue = lineString.substring(third, fourth).trim();
        recH = doubleValue = Double.valueOf(stringValue);
        valuesOk = true;
      }
      catch (Exception exc)
      {
        //nic...
      }

      if (valuesOk)
      {
        baseRec.code = "";
        baseRec.x = recE;
        baseRec.y = recN;
        baseRec.z = recH;
        records.add(baseRec);
        return  true;
      }
    }
    catch (Exception exack)
    {
    }
    return false;
  }

  public LinkedList<CsvImportHelper.ImportedPoint> getRecords()
  {
    return records;
  }
}

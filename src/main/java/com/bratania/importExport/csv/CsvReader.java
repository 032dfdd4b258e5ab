/*
 * Reads a delimited text file line by line, maps the fields of each line onto a configured list of
 * typed columns and passes each parsed row to a RowListener. Callers add columns with addColumn,
 * may set the separator and the number of header lines, and then call load. The list of cells is
 * reused for every row, so the listener sees the same CsvCell objects each time, overwritten by
 * the next row, and must copy any value it keeps. load reports the outcome as a LoadResult: an I/O
 * problem, a field that fails to parse, or a stop requested by the listener.
 */
package com.bratania.importExport.csv;

import com.bratania.base.NumberUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public final class CsvReader {

    /**
     * Fields are assigned to these definitions by position: the n-th field of a line goes to the
     * n-th column. load trims trailing skip columns from this list permanently.
     */
    private ArrayList<ColumnDef> columns;
    /**
     * Holds one cell per column, sized by prepareCells and refilled by parseLine for every line.
     */
    private ArrayList<CsvReader.CsvCell> cells;
    private char separator;
    private int skipRows;

    public CsvReader() {
        this.columns = new ArrayList();
        this.cells = new ArrayList();
        // 44 is the character code of ','.
        this.separator = 44;
        this.skipRows = 0;
    }

    public int getColumnCount() {
        return this.columns.size();
    }

    /**
     * Returns the new column's position in the list. The index argument is not used for parsing;
     * it is only copied into each cell's columnIndex.
     */
    public int addColumn(CsvReader.ColumnType type, int index) {
        CsvReader.ColumnDef newCol = new CsvReader.ColumnDef();
        newCol.type = type;
        newCol.index = index;
        this.columns.add(newCol);
        return this.columns.size() - 1;
    }

    public void setSeparator(char separator) {
        // Passing the zero char restores the comma default.
        this.separator = (separator == 0?',':separator);
    }

    public void setSkipRows(int skipRows) {
        this.skipRows = skipRows < 0?0:skipRows;
    }

    public CsvReader.LoadResult load(String fileName, CsvReader.RowListener listener, Object[] params) {
        // The result starts as an I/O error, so every early return reports loadCSVIOError: a null
        // or empty name, no usable columns, or a missing or unreadable file.
        CsvReader.LoadResult result = CsvReader.LoadResult.loadCSVIOError;
        if(fileName != null && !fileName.isEmpty()) {
            // trailing skipped columns carry no data
            while(this.columns.size() > 0 && (this.columns.get(this.columns.size() - 1)).type == CsvReader.ColumnType.dtSkip) {
                this.columns.remove(this.columns.size() - 1);
            }

            // A layout made only of skip columns is empty after the trim above and is rejected as
            // an I/O error.
            if(this.columns.size() <= 0) {
                return result;
            } else {
                File file = new File(fileName);
                FileReader fr = null;
                BufferedReader br = null;
                // If the file is missing or unreadable, the result stays an I/O error and both
                // readers stay null, so the close block below does nothing.
                if(file.exists() && file.canRead()) {
                    try {
                        fr = new FileReader(file);
                        br = new BufferedReader(fr);
                        result = CsvReader.LoadResult.loadCSVOk;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if(result == CsvReader.LoadResult.loadCSVOk && fr != null && br != null) {
                    String line = "";

                    // This counts physical lines read, including skipped header
                    // lines and empty rows. The listener receives it as a 1-based row number.
                    int lineNumber = 0;
                    for(int toSkip = this.skipRows; toSkip > 0; --toSkip) {
                        try {
                            br.readLine();
                            ++lineNumber;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            result = CsvReader.LoadResult.loadCSVIOError;
                        }
                    }

                    if(result == CsvReader.LoadResult.loadCSVOk) {
                        // Runs after the trim, so the number of cells matches the remaining
                        // columns.
                        this.prepareCells();

                        while(true) {
                            if(result != CsvReader.LoadResult.loadCSVOk) {
                                break;
                            }

                            try {
                                line = br.readLine();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                result = CsvReader.LoadResult.loadCSVIOError;
                            }

                            // After a read error, line still holds the previous text. The error
                            // result skips parsing, and the check at the top of the loop then ends
                            // it.
                            if(line == null) {
                                break;
                            }

                            if(result == CsvReader.LoadResult.loadCSVOk) {
                                ++lineNumber;
                                CsvReader.RowResult rs = this.parseLine(line);
                                // Any other result, including an empty row, leaves the result
                                // unchanged and does not reach the listener, although the line
                                // still counts toward lineNumber.
                                switch(rs) {
                                    case sResDataError:
                                        result = CsvReader.LoadResult.loadCSVDataError;
                                        break;
                                    case sResOk:
                                        if(this.cells.size() < this.columns.size()) {
                                            result = CsvReader.LoadResult.loadCSVDataError;
                                        } else if(listener != null && !listener.onRow(lineNumber, this.cells.size(), this.cells, params)) {
                                            result = CsvReader.LoadResult.loadCSVAborted;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

                try {
                    if(br != null) {
                        br.close();
                    }

                    if(fr != null) {
                        fr.close();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Resets every cell to its column type's zero value, then walks the line one character at a
     * time. Each unquoted separator, or the last character, closes the field collected so far.
     * Parsing stops once every column has a value, so extra fields are ignored.
     */
    private CsvReader.RowResult parseLine(String line) {
        String aValue = "";
        int numCols = this.columns.size();
        int numCells = line.length();
        int pos = 0;

        // Leading control characters other than the separator are skipped. A line of spaces is
        // not empty, because space (32) is not skipped.
        while(pos < numCells && line.charAt(pos) < 32 && line.charAt(pos) != this.separator) {
            ++pos;
        }

        // A zero-length line, or one made only of control characters such as "\r", is reported as
        // empty.
        if(pos == numCells) {
            return CsvReader.RowResult.sResEmptyRow;
        } else {
            for(int colNum = 0; colNum < numCols; ++colNum) {
                CsvReader.ColumnDef col = this.columns.get(colNum);
                CsvReader.CsvCell cell = this.cells.get(colNum);
                // The setters below do not change isNull, so a cell that the line never reaches
                // keeps isNull true while holding its type's zero value.
                cell.clear();
                cell.columnIndex = col.index;
                switch(col.type) {
                    case dtSkip:
                        break;
                    case dtFloat:
                        cell.setFloat(0.0D);
                        break;
                    case dtInteger:
                        cell.setInteger(0);
                        break;
                    case dtString:
                        cell.setString("");
                        break;
                    default:
                        return CsvReader.RowResult.sResInternalError;
                }
            }

            int cellCount = 0;
            boolean isDQuote = false;

            // a trailing separator closes the last cell
            if(!line.endsWith("" + this.separator)) {
                // This turns "1,2" into "1,2,", so the final field is closed by a separator like
                // every other field.
                line = line + this.separator;
                ++numCells;
            }

            while(pos < numCells && cellCount < numCols) {
                CsvReader.ColumnDef col = this.columns.get(cellCount);
                CsvReader.CsvCell cell = this.cells.get(cellCount);
                char c = line.charAt(pos);
                // The last character closes the field even inside an unclosed quote. For example,
                // "a,b followed by the appended separator yields the single field a,b.
                boolean isLastChar = pos == numCells - 1;
                boolean isSeparator = c == this.separator;
                // The quote character toggles quoted mode and is never stored, so separators
                // inside quotes stay text and "a""b" yields ab.
                if(c == 34) {
                    isDQuote = !isDQuote;
                } else if(!isDQuote && isSeparator || isLastChar) {
                    cell.isNull = false;
                    // An empty field resets the cell to null, so the branches below give it the
                    // zero value with isNull true.
                    if(aValue.isEmpty()) {
                        cell.clear();
                    }

                    switch(col.type) {
                        case dtSkip:
                            cell.clear();
                            break;
                        case dtFloat:
                            if(cell.isNull) {
                                cell.setFloat(0.0D);
                            } else {
                                // parsing with two different defaults detects values that are not numbers
                                double value = NumberUtils.parseDouble(aValue, -1.0D);
                                double check = NumberUtils.parseDouble(aValue, -2.0D);
                                if(value != check) {
                                    // A field that fails to parse rejects the whole row, and load
                                    // then stops with loadCSVDataError.
                                    return CsvReader.RowResult.sResDataError;
                                }

                                cell.setFloat(value);
                            }
                            break;
                        case dtInteger:
                            if(cell.isNull) {
                                cell.setInteger(0);
                            } else {
                                int intValue = NumberUtils.parseInt(aValue, -1);
                                // Integers use the same two-default check as floats.
                                int intCheck = NumberUtils.parseInt(aValue, -2);
                                if(intValue != intCheck) {
                                    return CsvReader.RowResult.sResDataError;
                                }

                                cell.setInteger(intValue);
                            }
                            break;
                        case dtString:
                            if(cell.isNull) {
                                cell.setString("");
                            } else {
                                cell.setString(aValue);
                            }
                            break;
                        default:
                            return CsvReader.RowResult.sResInternalError;
                    }

                    // cellCount advances only when a field closes, so it always names the column
                    // that receives the next field.
                    ++cellCount;
                    aValue = "";
                } else if(!aValue.isEmpty() || c > 32) {
                    aValue = aValue + c;
                }

                ++pos;
            }

            // A line with fewer fields than columns still returns sResOk, and the remaining cells
            // keep their reset, null state.
            return CsvReader.RowResult.sResOk;
        }
    }

    /**
     * Grows or shrinks the list to one cell per column, keeping existing cell objects, and marks
     * every cell null.
     */
    private void prepareCells() {
        int numColumns = this.columns.size();
        if(this.cells.size() != numColumns) {
            while(this.cells.size() > numColumns) {
                this.cells.remove(this.cells.size() - 1);
            }

            while(this.cells.size() < numColumns) {
                this.cells.add(new CsvReader.CsvCell());
            }
        }

        for(CsvReader.CsvCell cell : this.cells) {
            cell.clear();
        }

    }

    /**
     * Outcome of parsing one line. load rejects the whole file only for sResDataError, and it
     * passes a row to the listener only for sResOk.
     */
    public static enum RowResult {
        sResEmptyRow,
        sResDataError,
        sResOk,
        sResInternalError;
    }

    /**
     * Overall outcome of load. Anything other than loadCSVOk means reading stopped early or never
     * began.
     */
    public static enum LoadResult {
        loadCSVOk,
        loadCSVIOError,
        loadCSVDataError,
        loadCSVAborted;
    }

    public static enum ColumnType {
        dtSkip,
        dtFloat,
        dtInteger,
        dtString;
    }

    /**
     * A column is a type plus a caller-chosen index. A new definition defaults to a skip column
     * with index -1.
     */
    public class ColumnDef {
        public CsvReader.ColumnType type;
        public int index;
        public boolean optional;

        public ColumnDef() {
            this.type = CsvReader.ColumnType.dtSkip;
            this.index = -1;
            this.optional = false;
        }
    }

    /**
     * The getters cast value to the type its setter stored, so getFloat and getString must match
     * the column type. Both return a zero value when the cell is null.
     */
    public class CsvCell {
        public CsvReader.ColumnType type;
        public Object value;
        public boolean isNull;
        public int columnIndex;

        public void setFloat(double aValue) {
            this.type = CsvReader.ColumnType.dtFloat;
            this.value = new Double(aValue);
        }

        public double getFloat() {
            return !this.isNull && this.value != null?((Double)this.value).doubleValue():0.0D;
        }

        public void setInteger(int aValue) {
            this.type = CsvReader.ColumnType.dtInteger;
            this.value = new Integer(aValue);
        }

        public void setString(String aValue) {
            this.type = CsvReader.ColumnType.dtString;
            this.value = new String(aValue);
        }

        public String getString() {
            return !this.isNull && this.value != null?(String)this.value:"";
        }

        public void clear() {
            this.isNull = true;
            this.value = null;
        }
    }

    /**
     * load calls onRow once per parsed line, passing the physical line number, the cell count, the
     * shared cell list and the caller's params. A false return aborts the load. parserType is only
     * stored here, for subclasses to use.
     */
    public abstract static class RowListener {
        protected int parserType;

        public RowListener(int parserType) {
            this.parserType = parserType;
        }

        public abstract boolean onRow(int rowNumber, int cellCount, ArrayList<CsvReader.CsvCell> cells, Object[] params);
    }
}

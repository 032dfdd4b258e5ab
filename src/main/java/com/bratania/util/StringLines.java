/*
 * An ArrayList of strings with a read cursor. nextLine returns lines from the cursor onward and
 * advances it, optionally trimming them and skipping blank ones. peekLine returns the same line
 * without moving the cursor, and rewind sends it back to the start.
 */
package com.bratania.util;

import java.util.ArrayList;

public class StringLines extends ArrayList<String>
{

    
    public StringLines() 
    {
        this(4);
    }

    public StringLines(int initialSize)
    {
        super(initialSize);
    }

    /**
     * -1 means reading has not started; both readers treat it as 0.
     */
    private int cursor = -1;       //position used by nextLine
    
    public boolean rewind() 
    {
        cursor = -1;
        
        // Reports whether there is anything to read after the reset.
        return (this.size() > 0);
    }
    
    public String nextLine(boolean trimLines, boolean skipEmpty) 
    {
        if (cursor < 0) cursor = 0;
        
        String line = null;
        int count = this.size();

        while (cursor < count) 
        {
            line = this.get(cursor++);
            
            if (trimLines == true) line = line.trim();
            
            // With trimming on, lines of only whitespace also count as empty; the trimmed copy is
            // returned and the stored line is unchanged.
            if ((line.isEmpty() == true) && (skipEmpty == true)) continue;
            else
            {
                return line;
            }
        }
        
        // At the end the cursor stays at size, so later calls keep returning null until rewind.
        return null;
    }
    
    public String peekLine(boolean trimLines, boolean skipEmpty) 
    {
        //does not advance the cursor
        String line = null;

        int count = this.size();
        // A local copy of the cursor keeps the search from advancing it.
        int countretry = cursor;
        
        if (countretry < 0) countretry = 0;
        
        while (countretry < count) 
        {
            line = this.get(countretry++);
            
            if (trimLines == true) line = line.trim();

            if ((line.isEmpty() == true) && (skipEmpty == true)) continue;
            else
            {
                return line;
            }
        }
            
        return null;
    }
    
}

package com.bratania.format;

import java.nio.CharBuffer;

public final class PageLabel {

    public class Parts
    {
        public String prefix;
        public char suffix;
        public int digitCount;
        public long number;
        public int index;

        public Parts()
        {
            this.prefix = "";
            this.suffix = 0;
            this.digitCount = 0;
            this.number = -1;
            this.index = -1;
        }
    }

    private final class Holder
    {
        public int hash;
        public String text;

        public Holder()
        {
            reset();
        }

        public void reset()
        {
            this.hash = -1;
            this.text = "";
        }
    }

    // Class members
    private Holder state = null;

    // Class constructors
    public PageLabel()
    {
        state = null;
    }

    public PageLabel(String text)
    {
        state = null;
        parse(text);
    }

    // Class methods
    public void reset()
    {
        if( state == null )
            state = new Holder();
    }

    public PageLabel parse(String text)
    {
        return setText(text);
    }

    public PageLabel write(Parts parts)
    {
        reset();
        state.reset();
        state.text = parts.prefix;
        if( parts.suffix != 0 )
            state.text += parts.suffix;
        if( parts.number >= 0 )
        {
            if( parts.digitCount == 0 )
            {
                state.text += String.valueOf(parts.number);
            }
            else
            {
                int numberDigitCount = String.valueOf(parts.number).length();
                if( numberDigitCount < parts.digitCount )
                {
                    numberDigitCount = parts.digitCount;
                }
                String fmt = "%0" + String.valueOf(numberDigitCount) + "d";
                state.text += Formats.format(fmt, parts.number);
            }
        }

        if( parts.index >= 0 )
        {
            state.text += String.format("(%d)", parts.index);
        }
        computeHash();
        return this;
    }

    public String toString()
    {
        return state != null ? state.text : "";
    }

    public PageLabel setText(String text)
    {
        reset();
        state.reset();
        if( text != null )
        {
            state.text = text.trim();
        }

        computeHash();
        return this;
    }

    public boolean isEmpty()
    {
        return state == null ? true : (state.hash < 0);
    }

    private void computeHash()
    {
        if( state != null )
        {
            long h = -1;
            if( state.text.length() > 0 )
            {
                final String v = state.text.toLowerCase();
                final int n = v.length();
                h = 1;
                for(int i = 0; i < n; ++i)
                {
                    h = (h * 17) + (((int) v.charAt(i)) * 19);
                }
                h &= 0x7FFFFFFF;
            }
            state.hash = (int) h;
        }
    }

    private Parts parseParts()
    {
        Parts parts = new Parts();
        if( state != null && state.text.length() > 0 )
        {
            int i = state.text.length() - 1;
            int pos = i + 1;
            int ub = -1; // position of the closing parenthesis of a trailing "(n)" index
            int open;    // position of the matching opening parenthesis
            char c = 0;
            while( true )
            {
                if( pos <= 0 )
                {
                    open = -1;
                    break;
                }
                open = pos - 1;
                c = state.text.charAt(open);
                if( c == ')' )
                {
                    if( ub < 0 )
                    {
                        ub = open;
                        --pos;
                        continue;
                    }
                }
                else if( ub >= 0 )
                {
                    if( c == '(' )
                        break;
                    if( (c >= '0' && c <= '9') || c == ' ' )
                    {
                        --pos;
                        continue;
                    }
                }
                open = -1;
                break;
            }
            if( ub >= 0 && open >= 0 )
            {
                try
                {
                    parts.index = Integer.valueOf(state.text.substring(open+1, ub));
                }
                catch(Exception e)
                {
                    parts.index = 0;
                }
                if( parts.index == 0 )
                    parts.index = -1;
                // skip the whitespace before the index
                for(i = open - 1; i >= 0; --i)
                {
                    c = state.text.charAt(i);
                    if( (c > ' ') )
                        break;
                }
            }

            int lb = i+1;
            int count = 0;
            while( lb > 0 )
            {
                c = state.text.charAt(lb-1);
                if( (c >= '0' && c <= '9') )
                {
                    --lb;
                    ++count;
                }
                else
                    break;
            }

            if( lb <= i )
            {
                try
                {
                    parts.number = Long.valueOf(state.text.substring(lb, lb+count));
                }
                catch(Exception e)
                {
                    parts.number = 1;
                }
                i = lb-1;
                parts.digitCount = count;
            }
            if( i >= 0 && isSeparator(c) )
            {
                parts.suffix = c;
                i--;
            }
            lb = 0;
            ++i;
            count = i-lb;
            if( count > 0 )
                parts.prefix = state.text.substring(lb, lb+count);
        }
        return parts;
    }

    public PageLabel incrementIndex()
    {
        if( state == null )
        {
            reset();
            state.reset();
            state.text = "P(2)";
            computeHash();
        }
        else
        {
            Parts parts = parseParts();
            if( parts.index <= 0 )
                parts.index = 2;
            else
                ++parts.index;
            write(parts);
        }
        return this;
    }

    public PageLabel nextPage()
    {
        if( !isEmpty() )
        {
            Parts parts = parseParts();
            if( parts.index >= 0 )
            {
                parts.index = -1;
                write(parts);
                if( isEmpty() )
                    state.text = "O";
            }

            boolean reset = false;
            if( parts.number >= 0 )
            {
                if( parts.number < Long.MAX_VALUE )
                    parts.number = parts.number + 1;
                else
                {
                    parts.number = 1;
                    reset = true;
                }
            }
            else
                reset = true;

            if( reset )
            {
                char c = 0;
                int i = 0;
                if( parts.prefix.length() == 0 )
                {
                    parts.prefix = "P";
                }
                else
                {
                    for(i = parts.prefix.length() - 1; i >= 0; --i)
                    {
                        c = parts.prefix.charAt(i);
                        if( isSeparator(c) )
                            continue;
                        if( c >= '0' && c <= '9' )
                        {
                            if( c < '9' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, ++c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, '0', i);
                        }
                        else if( c >= 'a' && c <= 'z' )
                        {
                            if( c < 'z' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, ++c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, 'a', i);
                        }
                        else if( c >= 'A' && c <= 'Z' )
                        {
                            if( c < 'Z' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, ++c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, 'A', i);
                        }
                    }
                    if( i < 0 )
                    {
                        if( parts.prefix.charAt(0) >= 'a' )
                            parts.prefix = CharBuffer.allocate(parts.prefix.length() + 1).toString().replace( '\u0000', 'a' );
                         else
                            parts.prefix = CharBuffer.allocate(parts.prefix.length() + 1).toString().replace( '\u0000', 'A' );
                    }
                }
            }
            write(parts);
        }
        return this;
    }

    public PageLabel previousPage()
    {
        if( !isEmpty() )
        {
            Parts parts = parseParts();
            if( parts.index >= 0 )
            {
                parts.index = -1;
                write(parts);
                if( isEmpty() )
                    state.text = "PB";
            }

            boolean reset = false;
            if( parts.number >= 0 )
            {
                if( parts.number > 0 )
                    parts.number = parts.number - 1;
                else
                {
                    parts.number = 99;
                    reset = true;
                }
            }
            else
                reset = true;

            if( reset )
            {
                char c = 0;
                int i = 0;
                if( parts.prefix.length() == 0 )
                {
                    parts.prefix = "P";
                }
                else
                {
                    for(i = parts.prefix.length() - 1; i >= 0; --i)
                    {
                        c = parts.prefix.charAt(i);
                        if( isSeparator(c) )
                            continue;
                        if( c >= '0' && c <= '9' )
                        {
                            if( c > '0' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, --c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, '9', i);
                        }
                        else if( c >= 'a' && c <= 'z' )
                        {
                            if( c > 'a' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, --c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, 'z', i);
                        }
                        else if( c >= 'A' && c <= 'Z' )
                        {
                            if( c > 'A' )
                            {
                                parts.prefix = replaceCharAt(parts.prefix, --c, i);
                                break;
                            }
                            else
                                parts.prefix = replaceCharAt(parts.prefix, 'Z', i);
                        }
                    }
                    if( i < 0 )
                    {
                        if( parts.prefix.charAt(0) >= 'a' )
                            parts.prefix = CharBuffer.allocate(parts.prefix.length() + 1).toString().replace( '\u0000', 'z' );
                         else
                            parts.prefix = CharBuffer.allocate(parts.prefix.length() + 1).toString().replace( '\u0000', 'Z' );
                    }
                }
            }
            write(parts);
        }
        return this;
    }

    public PageLabel advance(int count)
    {
        if( count <= 0 )
            count = 1;
        Parts parts;
        if( isEmpty() )
        {
            parts = new Parts();
            parts.prefix = "P";
            parts.number = count;
        }
        else
        {
            parts = parseParts();
            if( parts.index >= 0 )
                parts.index = -1;

            if( parts.number < 0 )
                parts.number = 0;
            long p = count + parts.number;
            if( p > Long.MAX_VALUE )
            {
                parts.number = Long.MAX_VALUE;
                nextPage();
                if( count > 1 )
                    advance(count - 1);
                return this;
            }
            parts.number = p;
        }
        write(parts);
        return this;
    }

    private String replaceCharAt(String s, char what, int index)
    {
        StringBuilder sb = new StringBuilder(s);
        sb.setCharAt(index, what);
        return sb.toString();
    }

    public static boolean isSeparator(char c)
    {
        if( c >= 'A' && c <= 'Z' )
            return false;
        if( c >= 'a' && c <= 'z' )
            return false;
        if( c >= '0' && c <= '9' )
            return false;
        return true;
    }
}

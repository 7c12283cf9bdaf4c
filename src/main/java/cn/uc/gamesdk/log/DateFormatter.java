/*
 * Formats a date with Android's DateFormat. It then replaces each run of the millisecond code left
 * in the result with the zero-padded millisecond value. The result keeps the input's kind: a
 * String for plain input, a SpannedString for spanned input.
 */
package cn.uc.gamesdk.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatter
{
    
    /**
     * Format character for milliseconds.
     */
    public static final char MILLIS_CODE = 'f';
    
    public static final CharSequence format(CharSequence inFormat, Date inDate)
    {
        Calendar c = new GregorianCalendar();
        c.setTime(inDate);
        
        CharSequence format = DateFormat.format(inFormat, c);
        SpannableStringBuilder s = new SpannableStringBuilder(format);
        int count = s.length();
        int pos = 0;
        
        // Each pass first measures, in pos, the run of identical characters starting at i, then
        // steps past it. After a replacement the step becomes the replacement's length and the
        // bound becomes the builder's new length. For example, "ss.fff" at 45 ms turns the run
        // "fff" (pos 3) into "045".
        for (int i = 0; i < count; i += pos)
        {
            pos = 1;
            char ch = s.charAt(i);
            int length;
            for (length = count; i + pos < length; pos++)
            {
                if (s.charAt(i + pos) != ch)
                {
                    break;
                }
            }
            String text = null;
            switch (ch)
            {
                case MILLIS_CODE:
                    text = padNumber(c.get(Calendar.MILLISECOND), pos);
                    break;
                default:
                    break;
            }
            if (text != null)
            {
                s.replace(i, i + pos, text);
                pos = text.length();
                length = s.length();
            }
            count = length;
        }
        
        // A spanned input gets a SpannedString built from the builder, so the result is immutable
        // and keeps its spans.
        if (!(inFormat instanceof Spanned))
        {
            return s.toString();
        }
        else
        {
            return new SpannedString(s);
        }
    }
    
    /**
     * Left-pads with zeros up to width. Numbers already that wide or wider are returned whole, not
     * cut: (7, 3) gives "007" and (1234, 2) gives "1234".
     */
    private static final String padNumber(int num, int width)
    {
        String str = String.valueOf(num);
        if (str.length() < width)
        {
            char[] chars = new char[width];
            for (int i = 0; i < width; i++)
            {
                chars[i] = '0';
            }
            
            str.getChars(0, str.length(), chars, width - str.length());
            
            return new String(chars);
        }
        return str;
    }
}

/*
 * Helpers the log recorder uses to build entries. They join fields with backtick separators, turn
 * maps and exceptions into text, format the current time through DateFormatter, and check whether
 * external storage is writable.
 */
package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志相关的工具类
 */
public class LogUtil
{
    /**
     * 将异常包含到描述的尾部
     *
     * @param text 描述
     * @param e   异常
     * @return 描述信息
     */
    public static final String appendException(String text, Exception e)
    {
        // With no exception the text comes back unchanged. Blank text is replaced by the trace;
        // otherwise the trace follows the text on a new line.
        if (e != null)
        {
            if (isBlank(text))
            {
                text = stackTraceToString(e);
            }
            else
            {
                text = new StringBuilder(text).append("\r\n").append(stackTraceToString(e)).toString();
            }
        }
        return text;
    }
    
    /**
     * 去除空白字符的串
     *
     * @param text 待检测的字符串
     * @return 如果字符串为空白字符，则返回true
     */
    public static final boolean isBlank(String text)
    {
        // trim drops leading and trailing characters up to the space character, so text made only
        // of spaces, tabs or line breaks counts as blank.
        return (text == null
                || text.length() == 0 || text.trim().length() == 0);
    }
    
    /**
     * 是否SD卡已经挂载
     *
     * @return 如果已经挂载，则返回true
     */
    public static boolean isSdCardMounted()
    {
        // Both the mounted state and write access to the directory are required, so a card that
        // cannot be written returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();
    }
    
    /**
     * 用指定的字段构造一个字符串
     *
     * @param values 字段集合
     * @return 有意义的串
     */
    public static String joinFields(String... values)
    {
        // Blank values are written as empty, with one backtick between neighbours and none at the
        // ends, so ("a", null, "b") gives "a``b". Blank entries are also overwritten in the passed
        // array. At least one value is needed, since values[0] is read before the length is
        // checked.
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (true)
        {
            if (LogUtil.isBlank(values[i]))
            {
                values[i] = "";
            }
            sb.append(values[i]);
            i++;
            if (i >= values.length)
            {
                break;
            }
            sb.append('`');
        }
        return sb.toString();
    }
    
    /**
     * 格式化map中的内容
     *
     * @param maps map
     * @return 格式化后的串
     */
    @SafeVarargs
    public static String formatMaps(Map<String, String>... maps)
    {
        // Null or zero maps give an empty string.
        if (maps == null || maps.length <= 0)
        {
            return "";
        }
        
        StringBuilder params = new StringBuilder();
        for (Map<String, String> map : maps)
        {
            // Each map's pairs gather in sb and join params only at that map's last key, after a
            // backtick when earlier maps already added text. Null or empty maps add nothing, and
            // pair order follows key iteration. For example, {a, b} then {c} give pair a,
            // backtick, pair b, backtick, pair c.
            StringBuilder sb = new StringBuilder();
            if (map != null)
            {
                Iterator<String> it = map.keySet().iterator();
                while (it.hasNext())
                {
                    String key = it.next();
                    String val = map.get(key);
                    sb.append(String.format("", key, val));
                    if (!it.hasNext())
                    {
                        if (params.length() > 0)
                        {
                            params.append('`');
                        }
                        params.append(sb);
                    }
                    else
                    {
                        sb.append('`');
                    }
                }
            }
        }
        
        return params.toString();
    }

    /**
     * 格式化当前时间
     *
     * @param format 日期格式
     * @return 按照指定格式的当前日志串
     */
    public static String formatNow(String format)
    {
        // 采用当前系统时间毫秒计数
        Long now = System.currentTimeMillis();
        // The pattern is a String, which is not Spanned, so DateFormatter returns a String and
        // this cast holds.
        return (String) DateFormatter.format(format, new Date(now));
    }
    
    /**
     * 异常对象转换为字符串
     * 
     * @param e 异常对象
     * @return 字符串描述
     */
    private static String stackTraceToString(Exception e)
    {
        // Prints the full trace, including causes, into memory. toString decodes the bytes with
        // the default charset.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        e.printStackTrace(ps);
        return baos.toString();
    }
}

/*
 * Stores configuration as string keys and string values in a HashMap, and parses values into
 * numbers or booleans only when they are read. Callers put strings, then use a typed getter. Each
 * getter returns null for a missing key and otherwise parses the stored text.
 */
package com.game.usdk.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GameUParams
{
    private Map<String, String> configs;

    public GameUParams()
    {
        configs = new HashMap<String, String>();
    }

    public GameUParams(
            Map<String, String> params)
    {
        this();

        if (params != null)
        {
            String key;
            // The update clause of this for loop does the copy: after the body reads each key, put
            // stores it with its value. Every entry of params is copied, and a null map leaves the
            // store empty.
            for (Iterator<String> keys = params.keySet().iterator(); keys.hasNext(); put(key, params.get(key)))
            {
                key = keys.next();
            }
        }
    }

    public boolean contains(
            String key)
    {
        return configs.containsKey(key);
    }

    public Boolean getBoolean(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            // This never throws: "true" in any letter case gives true, and any other text, such as
            // "yes" or "1", gives false.
            return Boolean.valueOf(str).booleanValue();
        }
        else
        {
            return null;
        }
    }

    public Byte getByte(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            // Values outside -128 to 127, or non-numeric text, throw NumberFormatException, so
            // "300" fails here.
            return Byte.valueOf(str);
        }
        else
        {
            return null;
        }
    }

    public Double getDouble(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            return Double.valueOf(str);
        }
        else
        {
            return null;
        }
    }

    public Float getFloat(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            return Float.valueOf(str);
        }
        else
        {
            return null;
        }
    }

    public Integer getInt(
            String key)
    {
        String str = getString(key);

        // A missing key gives null, as in the other typed getters.
        return str != null ? Integer.valueOf(str) : null;
    }

    public Long getLong(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            return Long.valueOf(str);
        }
        else
        {
            return null;
        }
    }

    public Short getShort(
            String key)
    {
        String str = getString(key);
        if (str != null)
        {
            return Short.valueOf(str);
        }
        else
        {
            return null;
        }
    }

    public String getString(
            String key)
    {
        // A missing key and a key stored with a null value both give null.
        if (!contains(key))
        {
            return null;
        }
        else
        {
            return configs.get(key);
        }
    }

    public void put(
            String key,
            String value)
    {
        configs.put(key, value);
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        Iterator<?> keys = configs.keySet().iterator();

        while (keys.hasNext())
        {
            String key = (String) keys.next();

            // Lines come out in HashMap order, which is not fixed, with one key=value pair per
            // line.
            builder.append(key).append("=").append(configs.get(key)).append("\n");
        }

        return builder.toString();
    }
}

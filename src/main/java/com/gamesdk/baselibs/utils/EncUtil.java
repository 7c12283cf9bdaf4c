package com.gamesdk.baselibs.utils;

import android.util.Base64;

/**
 * Encodes personal fields (name, id number) before they are sent: Base64 of the UTF-8 text,
 * which the server decodes.
 */
public class EncUtil {

    public static String enc(String text) {
        if (text == null) {
            return "";
        }
        try {
            // NO_WRAP keeps long values on one line; null and failure both give "".
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

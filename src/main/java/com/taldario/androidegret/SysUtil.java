package com.taldario.androidegret;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class SysUtil {

    /**
     * Puts text on the system clipboard as plain text.
     */
    public static void copyString(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces any current clip. "text" is only the clip's label, not its content.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

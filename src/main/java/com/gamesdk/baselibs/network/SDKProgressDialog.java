/*
 * A bare spinner on a transparent window.
 */
package com.gamesdk.baselibs.network;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while something loads.
 */
public class SDKProgressDialog extends Dialog {

    public SDKProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // Touching outside does not close it, though the back key still cancels it by default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Removes the default dialog frame so only the spinner is drawn.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

/*
 * Stand-in for an outside ad-attribution reporter (code that can't be had): sends nothing and
 * logs each call as BaseDataReporter does.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

public class KSReporter extends BaseDataReporter {

    public KSReporter(Context context) {
        super(context);
    }
}

/*
 * Stand-in for an outside ad-attribution reporter (code that can't be had): sends nothing and
 * logs each call as BaseDataReporter does.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;

public class GDTReporter extends BaseDataReporter {

    public GDTReporter(Context context) {
        super(context);
    }
}

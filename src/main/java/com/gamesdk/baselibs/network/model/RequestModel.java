package com.gamesdk.baselibs.network.model;

import android.content.Context;

import java.util.Map;

/**
 * One request: where it goes, its parameters, and whether a progress dialog shows while it runs.
 */
public class RequestModel {

    private final String url;
    private final Context context;
    private final Map<String, ?> params;
    private final boolean showProgress;

    /**
     * The map and context are kept as passed, not copied; later changes by the caller to the map
     * show through.
     */
    public RequestModel(String url, Context context, Map<String, ?> params, boolean showProgress) {
        this.url = url;
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
    }

    public String getUrl() {
        return url;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public boolean isShowProgress() {
        return showProgress;
    }
}

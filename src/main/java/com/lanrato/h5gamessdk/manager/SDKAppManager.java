package com.lanrato.h5gamessdk.manager;

import android.app.Application;
import android.content.Context;

import com.gamesdk.baselibs.utils.Logger;

/**
 * The SDK's application-wide state: the application, the current game activity, the SDK id, and
 * the two classes that name its resources (getResName) and its URLs (getUrlByName) by key.
 */
public class SDKAppManager {

    private static final String TAG = "SDKAppManager";

    private static SDKAppManager instance;

    private Application application;
    private Context context;
    private int sdkId;
    private Class<?> constantClass;
    private Class<?> resConstantClass;

    private SDKAppManager() {
    }

    public static synchronized SDKAppManager getInstance() {
        if (instance == null) {
            instance = new SDKAppManager();
        }
        return instance;
    }

    /**
     * init leaves the context alone, so getContext returns the application until setContext is
     * called.
     */
    public void init(Application application, int sdkId, Class<?> constantClass, Class<?> resConstantClass) {
        Logger.i(TAG, "init(), sdkId:" + sdkId);
        this.application = application;
        this.sdkId = sdkId;
        this.constantClass = constantClass;
        this.resConstantClass = resConstantClass;
    }

    /**
     * The game activity the SDK works on, once the game has handed it in; the application before
     * that.
     */
    public Context getContext() {
        // Callers that cast this to Activity, such as the anti-addiction dialog, need setContext
        // to have been called first.
        return context != null ? context : application;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The SDK of id 1037 reads its app id from the meta-data "SQH5SDK.appid", others from
     * "LSSDK.appid".
     */
    public boolean is37SDK() {
        return sdkId == 1037;
    }

    public void initThirdLoginCallback(Application application) {
        // Only fills in a missing application; one set by init is kept.
        if (this.application == null) {
            this.application = application;
        }
    }

    /**
     * The resource name that the resource constants class holds under key.
     */
    public String getResName(String key) {
        return readField(resConstantClass, key);
    }

    /**
     * The URL that the constants class holds under name.
     */
    public String getUrlByName(String name) {
        return readField(constantClass, name);
    }

    private String readField(Class<?> holder, String name) {
        try {
            // Reads a public static field. String.valueOf turns a field holding null into "null".
            return String.valueOf(holder.getField(name).get(null));
        } catch (Exception e) {
            Logger.e(TAG, "no field " + name + " in " + holder + ": " + e);
            // Also "" when init was never called and the holder is null.
            return "";
        }
    }
}

/*
 * Runs an activity class from another installed package inside a host activity. loadPlugin must
 * come first: it creates a context for the plugin package, takes that context's assets, resources
 * and class loader, finds the activity's manifest entry in the package archive, and builds a theme
 * for it. onCreate then loads the activity class through that class loader, creates it with its
 * no-argument constructor as an IProxyActivity, attaches the host and forwards onCreate. Later
 * lifecycle, input and menu callbacks from the host are passed to that instance. Most of them are
 * skipped while no instance exists, but the key callbacks and onConfigurationChanged need onCreate
 * to have succeeded.
 */
package cn.uc.gamesdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import cn.uc.gamesdk.bridge.IProxyActivity;
import cn.uc.gamesdk.bridge.IProxyBridge;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.log.LogUtil;

import java.lang.reflect.Constructor;

/**
 * 插件Activity桥接器
 */
public class PluginActivityBridge implements IProxyBridge {
    private static final String TAG = PluginActivityBridge.class.getSimpleName();

    /**
     * Fully qualified class name of the plugin activity; if it is null when loading,
     * resolveActivityInfo fills it with the package's first declared activity.
     */
    private String activityName;

    private MenuInflater menuInflater;

    /**
     * Built by applyTheme from the plugin's resources; stays null if no manifest entry matched or
     * if creation threw.
     */
    private Resources.Theme theme;

    private PackageInfo packageInfo;

    private ClassLoader classLoader;

    /**
     * The real activity the system runs; the plugin instance is attached to it, and it is finished
     * when the plugin cannot be created.
     */
    private final Activity hostActivity;

    /**
     * The manifest entry whose name equals activityName; null if none matched.
     */
    private ActivityInfo activityInfo;

    private Context context;

    private AssetManager assets;

    private Resources resources;

    /**
     * Created in onCreate; null before that, and null if loading or construction failed.
     */
    private IProxyActivity proxyActivity;
    
    

    public PluginActivityBridge(Activity activity) {
        hostActivity = activity;
    }

    /**
     * 获取pkgName对应的apk的Context
     * 
     * @param pkgName
     * @return
     */
    private Context createPluginContext(String pkgName) {
        Context ret = null;
        // A null or empty name returns null without trying, which makes loadPlugin return false.
        if ((pkgName != null) && (pkgName.length() > 0)) {
            Application app = hostActivity.getApplication();
            try {
                // CONTEXT_INCLUDE_CODE makes the returned context carry a class loader for the
                // plugin's code, which onCreate depends on; CONTEXT_IGNORE_SECURITY lets that code
                // load even though it is another package's.
                ret = app.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE
                        | Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_RESTRICTED);
            } catch (PackageManager.NameNotFoundException e) {
                String fmt = "创建pkg: %s 上下文失败";
                String msg = String.format(fmt, pkgName);
                // The recorder may not exist yet if LogManager.init has not run, so android Log is
                // the fallback.
                if(LogManager.getRecorder() == null){
                	Log.e(TAG, LogUtil.appendException(msg,e));
                }else{
                	LogManager.getRecorder().e(TAG, "getPluginContext", msg, e,2);
                }
            }
        }
        return ret;
    }

    /**
     * 获取context对应的包信息
     * 
     * @param context
     * @return
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        // Parses the plugin's APK file at sourceDir with GET_ACTIVITIES, so the activities array
        // and each entry's theme are filled in.
        return pm.getPackageArchiveInfo(context.getApplicationInfo().sourceDir,
                PackageManager.GET_ACTIVITIES);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @SuppressWarnings("deprecation")
    private void resolveActivityInfo() {
        // Theme fallback order: the activity's own theme, else the application theme, else a
        // platform theme chosen by API level. For example, with both themes 0 on API 21 the entry
        // gets Theme_DeviceDefault, and on API 10 it gets Theme.
        packageInfo = getPackageInfo(context);
        // resolveActivityInfo
        if (packageInfo.activities != null) {
            if (packageInfo.activities.length > 0) {
                if (activityName == null) {
                    activityName = packageInfo.activities[0].name;
                }
                // get application theme
                int defaultTheme = packageInfo.applicationInfo.theme;

                // get activity theme
                for (ActivityInfo info : packageInfo.activities) {
                    // The loop has no break, so if names repeat the last match is kept; the theme
                    // is written into this parsed entry in place.
                    if (info.name.equals(activityName)) {
                        activityInfo = info;
                        if (activityInfo.theme == 0) {
                            if (defaultTheme == 0) {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                    activityInfo.theme = android.R.style.Theme;
                                } else {
                                    activityInfo.theme = android.R.style.Theme_DeviceDefault;
                                }
                            } else {
                                activityInfo.theme = defaultTheme;
                            }
                        }
                    }
                }
            }
        }
    }

    private void applyTheme() {
        // No matching manifest entry means no theme; getTheme then returns null.
        if (activityInfo == null) {
            return;
        }
        try {
            // The host's own theme is switched first, then the plugin theme copies it and overlays
            // the plugin style with force true, so plugin attributes win over the host's.
            if (activityInfo.theme > 0) {
                hostActivity.setTheme(activityInfo.theme);
            }

            Resources.Theme superTheme = hostActivity.getTheme();
            theme = getResources().newTheme();
            theme.setTo(superTheme);

            theme.applyStyle(activityInfo.theme, true);
        } catch (Exception e) {
            Log.w(TAG, "createTheme-error when create theme");
        }
    }

    public LayoutInflater getLayoutInflater() {
        // Inflating through the plugin context makes layout ids resolve against the plugin's
        // resources, not the host's.
        return LayoutInflater.from(context);
    }

    /**
     * 加载插件，必须先于其他调用之前执行。
     * @param pkgName 插件包名
     * @param activityName activity名称
     */
    public boolean loadPlugin(String pkgName, String activityName) {
        // Order matters: resolveActivityInfo reads context, and applyTheme reads resources through
        // getResources(), so both are set before those calls. On failure, false is returned and
        // the other fields stay as they were.
        context = createPluginContext(pkgName);
        if (context != null) {
            this.activityName = activityName;
            assets = context.getAssets();
            resources = context.getResources();
            classLoader = context.getClassLoader();
            resolveActivityInfo();
            applyTheme();
            return true;
        }
        return false;
    }

    public MenuInflater getMenuInflater() {
        // Created on first use and reused; it is bound to the plugin context so menu resources
        // come from the plugin.
        if (menuInflater == null) {
            menuInflater = new MenuInflater(context);
        }
        return menuInflater;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Resources getResources() {
        return resources;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // No null check: this needs a plugin instance, that is, a successful onCreate.
        return proxyActivity.dispatchKeyEvent(keyEvent);    
    }

    public AssetManager getAssets() {
        return assets;
    }

    public Resources.Theme getTheme() {
        return theme;
    }

    public Context getPluginContext() {
        return context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (proxyActivity != null) {
            proxyActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (proxyActivity != null) {
            proxyActivity.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The plugin's Resources object is separate from the host's, so the new configuration,
        // such as orientation or locale, is pushed into it first, keeping the current display
        // metrics.
        DisplayMetrics dm = resources.getDisplayMetrics();
        resources.updateConfiguration(newConfig, dm);
        proxyActivity.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The class must be reachable through the plugin class loader, have a public
            // no-argument constructor and implement IProxyActivity.
            Class<?> activityClass = getClassLoader().loadClass(activityName);
            Constructor<?> constructor = activityClass.getConstructor();
            proxyActivity = (IProxyActivity) constructor.newInstance();
            // Attaching before onCreate lets the plugin use the host activity inside its own
            // onCreate.
            proxyActivity.attach(hostActivity);
            proxyActivity.onCreate(savedInstanceState);
        } catch (Exception e) {
            String fmt = "";
            String msg = String.format(fmt, activityName);
            if(LogManager.getRecorder() == null){
            	Log.e(TAG, LogUtil.appendException(msg,e));
            }else{
            	LogManager.getRecorder().e(TAG, "onCreate", msg, e,2);
            }
            hostActivity.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a plugin instance, false is returned, so no options menu is shown.
        return (proxyActivity == null) ? false : proxyActivity.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (proxyActivity != null) {
            proxyActivity.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like onKeyUp below, this requires a plugin instance.
        return proxyActivity.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return proxyActivity.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (proxyActivity != null) {
            proxyActivity.onNewIntent(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (proxyActivity == null) ? false : proxyActivity.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (proxyActivity != null) {
            proxyActivity.onPause();
        }
    }

    @Override
    public void onRestart() {
        if (proxyActivity != null) {
            proxyActivity.onRestart();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (proxyActivity != null) {
            proxyActivity.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        if (proxyActivity != null) {
            proxyActivity.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (proxyActivity != null) {
            proxyActivity.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        if (proxyActivity != null) {
            proxyActivity.onStart();
        }
    }

    @Override
    public void onStop() {
        if (proxyActivity != null) {
            proxyActivity.onStop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, meaning not handled, when no plugin instance exists.
        return (proxyActivity == null) ? false : proxyActivity.onTouchEvent(event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (proxyActivity != null) {
            proxyActivity.onWindowAttributesChanged(params);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (proxyActivity != null) {
            proxyActivity.onWindowFocusChanged(hasFocus);
        }
    }
}

/*
 * Carries out native actions that page scripts request through DWebView. sdkCall checks the method
 * name against supportMethods and dispatches to one handler; only sdkSaveImage returns its own
 * string, and every other path returns "". Handlers read fields from a JSONObject, act on the
 * activity or web view given to the constructor, and most of them catch and print their own
 * exceptions. Toasts are posted with runOnUiThread so they are shown on the UI thread.
 */
package com.game.usdk.weidget.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.game.usdk.GameUSDK;
import com.gamesdk.baselibs.images.ImageDownLoader;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.gamesdk.baselibs.images.ImageDownLoaderFinishUtils;

import org.json.JSONObject;

public class JsApi {
    public static final String TAG = "JsApi";
    private Activity mActivity;
    private DWebView mWebView;
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    private static final String METHOD_SDKTOAST = "sdkToast";
    private static final String METHOD_SDKCOPY = "sdkCopy";
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    private static final String METHOD_SDKRELOAD = "sdkReload";
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";
    /**
     * This array is the allow-list for sdkCall, and names must match it exactly, including case,
     * even though the dispatch below ignores case. Adding a handler needs both an entry here and a
     * branch in sdkCall.
     */
    public String[] supportMethods = {METHOD_SDKCLOSEBOX, METHOD_SDKTOAST, METHOD_SDKCOPY, METHOD_SDKOPENAPP,
            METHOD_SDKCLEARWEB, METHOD_SDKRELOAD, METHOD_SDKLOGSETTING,METHOD_SDKSAVEIMAGE
    };

    public JsApi(Activity mActivity, DWebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    /**
     * Scans all eight entries with no early exit; a null method gives false, since equals(null) is
     * false.
     */
    private boolean supportMethod(String method) {
        boolean isSupport = false;
        for (String methodAll : supportMethods) {
            if (methodAll.equals(method)) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    /**
     * js call android
     */
    public String sdkCall(String method, JSONObject params) {
        // For example, "sdkToast" passes both checks, while "SDKTOAST" fails the exact match here
        // and returns "" without running anything.
        if (supportMethod(method)) {
            if (method.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
                sdkCloseBox(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKTOAST)) {
                sdkToast(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKCOPY)) {
                sdkCopy(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKOPENAPP)) {
                sdkOpenApp(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKCLEARWEB)) {
                sdkClearWeb(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKRELOAD)) {
                sdkReload(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKLOGSETTING)) {
                sdkLogSetting(params);

            } else if (method.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)) {
                return sdkSaveImage(params);

            }
            return "";
        }
        // An unsupported name returns the same "" as a supported void handler, so callers cannot
        // tell the two apart.
        return "";
    }

    /**
     * 清理cache
     */
    @JavascriptInterface
    public void sdkClearWeb(JSONObject params) {
        try {
            // Null params return without clearing anything, even though no field is read.
            // clearCache(true) also removes the cache files on disk.
            if (params == null) return;
            LoggerU.i("----js call native function:sdkClearWeb:" + params.toString());
            if (mWebView != null) {
                LoggerU.i("start clear web cache!");
                mWebView.clearCache(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject params) {
        LoggerU.i("----js call native function:sdkCloseBox");

        // params is not read, so null is accepted. When the host is GameUSDKWebViewActivity,
        // finishing it leads to its onDestroy, which destroys the web view.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 复制到剪贴板
     */
    @JavascriptInterface
    public void sdkCopy(JSONObject params) {
        LoggerU.i("----js call native function:sdkCopy");
        try {
            // optString returns "" for a missing key, so a missing msg returns early. Null params
            // throws here and is caught below, so nothing is copied.
            String msg = params.optString("msg");
            if (mActivity == null || TextUtils.isEmpty(msg)) return;
            ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                // The trimmed text is copied, and the toast is posted to the UI thread.
                cmb.setText(msg.trim());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity, "已复制到剪贴板");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 设置和使用日志
     * <p>
     * sdkLogSetting , parameters:{'open','level'}
     * open : 1--enable , 其他 -- disable
     */
    @JavascriptInterface
    public void sdkLogSetting(JSONObject params) {
        if (params == null) return;
        LoggerU.i("----js call native function:sdkLogSetting:" + params.toString());
        try {
            // optInt returns 0 for missing keys, so {} turns logging off and sets level 0; only
            // open == 1 turns logging on.
            int openOption = params.optInt("open");
            int levelOption = params.optInt("level");
            LoggerU.i("sdkLogSetting =>  openOption:" + openOption + ",levelOption:" + levelOption);
            LoggerU.setDebug(openOption == 1);
            LoggerU.setDebugLevel(levelOption);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 打开应用
     */
    @JavascriptInterface
    public void sdkOpenApp(JSONObject params) {
        if (params == null) return;
        try {
            LoggerU.i("----js call native function:sdkOpenApp:" + params.toString());
            String app = params.optString("app");
            LoggerU.i("sdkOpenApp :" + app);
            // A missing "app" passes "" to openApp. The SDK's context is used here rather than
            // mActivity.
            CommonUtils.openApp(GameUSDK.getInstance().getContext(), app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新加载web
     */
    @JavascriptInterface
    public void sdkReload(JSONObject params) {
        try {
            if (params == null) return;
            LoggerU.i("----js call native function:sdkReload:" + params.toString());
            if (mWebView != null) {
                LoggerU.i("start sdkReload web !");
                // The current load is stopped before reload starts a fresh one.
                mWebView.stopLoading();
                mWebView.reload();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 保存图片到本地
     */
    @JavascriptInterface
    public String sdkSaveImage(JSONObject param) {
        try {
            // Null param throws at toString and is caught, so "" is returned. The download starts
            // and the method returns "" at once without waiting for it.
            LoggerU.i("----js call native function:sdkSaveImage:" + param.toString());
            String url = param.optString("url");
            ImageDownLoader.getInstance(GameUSDK.getInstance().getContext()).downloadImage(url, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String url) {
                    // The bitmap is not used here; only the URL and true are passed on once
                    // loading finishes.
                    ImageDownLoaderFinishUtils.finish(GameUSDK.getInstance().getContext(), url, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 通用提示
     */
    @JavascriptInterface
    public void sdkToast(JSONObject params) {
        LoggerU.i("----js call native function:sdkToast");
        try {
            // A missing msg gives "", so no toast is shown; null params throws and is caught
            // below.
            final String toastInfo = params.optString("msg");
            if (!TextUtils.isEmpty(toastInfo)) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity, "" + toastInfo);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}

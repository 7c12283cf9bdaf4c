/*
 * Bridges a DWebView page to native SDK features. JavaScript calls sdkCall with a method name and
 * a JSON argument; the name is checked against supportMethods and routed to a handler. Handlers
 * share state through singletons (SDKAppManager, InitConfigManager, DataReportManager,
 * UserInformation, FloatViewManager, PayManager) and through preference keys, so a token saved
 * under "app_pst" by sdkSyncToken or sdkSyncAccount is what sdkGetTokeninfo later returns. Getters
 * return JSON text, while actions return nothing and sdkCall answers them with an empty string. UI
 * work is posted to the main thread with runOnUiThread or a main-looper Handler, since JavaScript
 * interface calls do not arrive on the UI thread.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.lanrato.h5gamessdk.model.DeviceInfo;
import com.lanrato.h5gamessdk.model.HttpRequestEntity;
import com.lanrato.h5gamessdk.model.SDKJSResult;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.gamesdk.baselibs.images.ImageDownLoader;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class JsApi implements IWebUrl {
    public static final String TAG = "JsApi";
    //js call native functions
    private static final String METHOD_GETDEVICEINFO = "getDeviceInfo"; //os, deviceid, screen
    /**
     * These are the method names as JavaScript passes them to sdkCall; supportMethod matches them
     * exactly and case-sensitively.
     */
    private static final String METHOD_SDKAPPPAY = "sdkAppPay";
    private static final String METHOD_SDKCHANGEACCOUNT = "sdkChangeAccount";
    private static final String METHOD_SDKCLEARWEB = "sdkClearWeb";
    private static final String METHOD_SDKCLOSEBOX = "sdkCloseBox";
    private static final String METHOD_SDKCOPY = "sdkCopy";
    private static final String METHOD_SDKGETACTIVITYINFO = "sdkGetActivityInfo";
    private static final String METHOD_SDKGETAPPINFO = "sdkGetAppInfo";
    private static final String METHOD_SDKGETDEVICEINFO = "sdkGetDeviceInfo"; //os, deviceid, screen
    private static final String METHOD_SDKGETGAMEINFO = "sdkGetGameInfo"; //server and role data for H5 web
    private static final String METHOD_SDKGETINITCONFIG = "sdkGetInitConfig";
    private static final String METHOD_SDKGETSCREEN = "sdkGetScreen"; //deliver account password
    private static final String METHOD_SDKGETTOKENINFO = "sdkGetTokeninfo";
    private static final String METHOD_SDKLOGSETTING = "sdkLogSetting";
    private static final String METHOD_SDKOPENAPP = "sdkOpenApp";
    private static final String METHOD_SDKPAYMENTTYPE = "sdkPaymentType";
    private static final String METHOD_SDKRELOAD = "sdkReload";
    private static final String METHOD_SDKSAVEIMAGE = "sdkSaveImage";
    private static final String METHOD_SDKSETREFERER = "sdkSetReferer";
    private static final String METHOD_SDKSYNCACCOUNT = "sdkSyncAccount";
    private static final String METHOD_SDKSYNCADULT = "sdkSyncAdult";
    private static final String METHOD_SDKSYNCTOKEN = "sdkSyncToken";
    private static final String METHOD_SDKTOAST = "sdkToast";

    /**
     * Host page for this bridge: the close, change-account and payment handlers finish it, and it
     * supplies the context for clipboard, toasts and preferences. It may be null, and most
     * handlers check for that.
     */
    private Activity mActivity;
    /**
     * Target of sdkClearWeb and sdkReload; both do nothing when it is null.
     */
    private DWebView mWebView;
    /**
     * Whitelist that sdkCall checks before dispatching. A handler missing from it, such as
     * sdkMinBox, sdkSyncBindPhone or sdkUpdateFloatRedPoint, gets the no-such-method result
     * through sdkCall. Adding a method needs both an entry here and a branch in sdkCall. The field
     * is public and not final, so other code can replace the list.
     */
    public String[] supportMethods = {METHOD_SDKCLOSEBOX, METHOD_SDKTOAST,
            METHOD_SDKSETREFERER,METHOD_SDKCOPY,METHOD_SDKCHANGEACCOUNT,
            METHOD_SDKGETAPPINFO,METHOD_GETDEVICEINFO,
            METHOD_SDKGETDEVICEINFO,METHOD_SDKGETGAMEINFO,METHOD_SDKGETTOKENINFO,METHOD_SDKSYNCTOKEN,METHOD_SDKSYNCADULT,METHOD_SDKSYNCACCOUNT,
            METHOD_SDKGETSCREEN,METHOD_SDKOPENAPP,METHOD_SDKCLEARWEB,METHOD_SDKRELOAD,METHOD_SDKLOGSETTING,METHOD_SDKSAVEIMAGE,METHOD_SDKGETACTIVITYINFO,METHOD_SDKGETINITCONFIG,METHOD_SDKAPPPAY,METHOD_SDKPAYMENTTYPE};

    /**
     * Scans every entry with case-sensitive equals and does not stop at the first match, which
     * leaves the result unchanged. For example, "sdkToast" gives true and "sdktoast" gives false.
     * A null name gives false, because equals(null) is false for every entry.
     */
    private boolean supportMethod(String methodName){
        boolean isSupport = false;
        for(String item : supportMethods){
            if(item.equals(methodName)){
                isSupport = true;
            }
        }
        return isSupport;
    }

    public JsApi(Activity activity, DWebView dwebview) {
        this.mActivity = activity;
        this.mWebView = dwebview;
    }

    /**
     * Dispatches a js call to the matching native method.
     */
    public String sdkCall(String methodName, JSONObject jsonObject) {

        // Unknown names are answered before any branch runs. Because this check is case-sensitive,
        // the equalsIgnoreCase branches below only ever see exact names.
        if(!supportMethod(methodName)){
            SDKJSResult noSuchMethodResult = new SDKJSResult().getNoSuchMethodResult(methodName);
            return noSuchMethodResult.toString();
        }
        // Action handlers such as close, toast, copy, sync and reload return nothing and fall
        // through to the empty string at the end. Getters return their JSON text directly.
        if (methodName.equalsIgnoreCase(METHOD_SDKCLOSEBOX)) {
            sdkCloseBox(jsonObject);
        }else if(methodName.equalsIgnoreCase(METHOD_SDKTOAST)){
            sdkToast(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKSETREFERER)){
            this.sdkSetReferer(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKCOPY)){
            sdkCopy(jsonObject);
        }else if(methodName.equalsIgnoreCase(METHOD_SDKCHANGEACCOUNT)){
            sdkChangeAccount(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETAPPINFO)){
            return sdkGetAppInfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_GETDEVICEINFO)){
            return getDeviceInfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETDEVICEINFO)){
            return sdkGetDeviceInfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETGAMEINFO)){
            return sdkGetGameInfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETTOKENINFO)){
            return sdkGetTokeninfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKSYNCTOKEN)){
            this.sdkSyncToken(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKSYNCADULT)){
            this.sdkSyncAdult(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKSYNCACCOUNT)){
            this.sdkSyncAccount(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETSCREEN)){
            this.sdkGetScreen(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKOPENAPP)){
            this.sdkOpenApp(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKCLEARWEB)){
            this.sdkClearWeb(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKRELOAD)){
            sdkReload(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKLOGSETTING)){
            sdkLogSetting(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKSAVEIMAGE)){
            return sdkSaveImage(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETACTIVITYINFO)){
            return sdkGetActivityInfo(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKGETINITCONFIG)){
            return sdkGetInitConfig(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKAPPPAY)){
            sdkAppPay(jsonObject);
        }
        else if(methodName.equalsIgnoreCase(METHOD_SDKPAYMENTTYPE)){
           // The boolean from sdkPaymentType reaches JavaScript as the text "true" or "false".
           return String.valueOf(sdkPaymentType(jsonObject));
        }
        // Every void handler ends here, so JavaScript gets "" whether the action succeeded or was
        // skipped.
        return "";
    }

    //------------Methods Call By JS----------------------

    /**
     * 应用支付接口（暂不支持）
     */
    @JavascriptInterface
    public String sdkAppPay(JSONObject jsonObject){
        // Only logs. Both branches return "", and sdkCall discards this value anyway.
        if(jsonObject != null){
            Logger.e(TAG, "----js call native function:sdkAppPay, DON't support app pay now!");
        }else{
            Logger.e(TAG, "----js call native function:sdkAppPay,ERROR! json is NULL!");
        }
        return "";
    }

    /**
     * js function name:sdkChangeAccount
     *
     * @param jsonObject
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @JavascriptInterface
    public void sdkChangeAccount(JSONObject jsonObject) {
        //page close and invoke logout to change account
        Logger.i(TAG, "----js call native function:sdkChangeAccount");
        // The SDK context is cast to Activity. If it is not one, the ClassCastException lands in
        // the catch below, which finishes this page without logging out.
        try {
            Context context = SDKAppManager.getInstance().getContext();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //invoke logout
                    BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
                    // Logout runs on the UI thread with the callback registered at slot 6, and
                    // only afterwards is this page finished.
                    SQGamesSDKImpl impl = new SQGamesSDKImpl();
                    Activity activity = (Activity)SDKAppManager.getInstance().getContext();
                    impl.sdkLogout(activity, callback);
                    if(mActivity != null){
                        mActivity.finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when scheduling fails: the page still closes.
            if(mActivity != null){
                mActivity.finish();
            }
        }
    }

    /**
     * 清除Web缓存
     * @param json
     */
    @JavascriptInterface
    public void sdkClearWeb(JSONObject json){
        try{
            // A null argument makes this a no-op, even though the JSON is otherwise only logged.
            if(json == null){
                return;
            }
            Logger.i(TAG,"----js call native function:sdkClearWeb:" + json.toString());
            if(mWebView != null){
                Logger.i("start clear web cache!");
                // The true argument to WebView.clearCache also removes disk-cached files, not only
                // memory.
                mWebView.clearCache(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * close box
     * js function name:sdkCloseBox
     * @param jsonObject
     */
    @JavascriptInterface
    public void sdkCloseBox(JSONObject jsonObject) {
        Logger.i(TAG, "----js call native function:sdkCloseBox");
        //finish current page unless real-name verification is forced
        if(mActivity != null){
            // While the WebViewActivity reports isForce(), closing is refused and a toast is shown
            // instead. sdkSyncAdult clears that flag once the user is reported adult.
            if (mActivity instanceof WebViewActivity && ((WebViewActivity) mActivity).isForce()) {
                CommonUtils.showToast(mActivity,"请先完成实名认证");
            } else {
                mActivity.finish();
            }
        }

        //if current webview is shown in the float view dialog, close the dialog as well.
        if(FloatViewManager.webviewDialog != null && FloatViewManager.webviewDialog.isShowing()){
            FloatViewManager.webviewDialog.pop();
            FloatViewManager.webviewDialog = null;
            try{
                if(FloatViewManager.getInstance().getFloatView() != null){
                    // Clears the float view's red point at index 3, the same index
                    // sdkUpdateFloatRedPoint uses by default.
                    FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false,3);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * sdkCopy
     * js function name:sdkCopy
     * @param json
     */

    @JavascriptInterface
    public void sdkCopy(JSONObject json) {
        Logger.i(TAG, "----js call native function:sdkCopy");
        try {
            // A null argument throws here and is caught below. Emptiness is checked before
            // trimming, so "   " passes the check and an empty string is copied.
            String content = json.optString("msg");
            if(mActivity != null && !TextUtils.isEmpty(content)){
                ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                if(cm != null){
                    cm.setText(content.trim());
                    // Only the toast is posted to the UI thread; the clipboard write happens on
                    // the calling thread.
                    this.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showToast(mActivity,"已复制到剪贴板");
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * sdkGetActivityInfo call by js
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public String sdkGetActivityInfo(JSONObject jsonObject){
        // A null argument gives "". If the float config lookup throws, the result also stays ""
        // because resultString starts empty.
        if(jsonObject != null){
            String resultString = "";
            try {
                Logger.i(TAG, "----js call native function:sdkGetActivityInfo:"+jsonObject.toString());
                JSONObject json = new JSONObject();
                // Both QR code URLs come from the float config held by InitConfigManager, under
                // keys img_fuli and img_share.
                json.put("img_fuli", InitConfigManager.getInstance().getFloatConfig().getFloatWalfaresQRcodeUrl());//福利二维码
                json.put("img_share", InitConfigManager.getInstance().getFloatConfig().getFloatShareQrcodeUrl());//分享二维码
                resultString = json.toString();
                Logger.i("sdkGetActivityInfo:"+resultString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultString;
        }else{
            return "";
        }
    }

    /**
     *  js function name:sdkGetAppInfo
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public String sdkGetAppInfo(JSONObject jsonObject) {
        Logger.i(TAG, "----js call native function:sdkGetAppInfo");
        String result = "";
        try {
            // The result is whatever HttpRequestEntity's toString produces for an empty Bundle
            // with the flag true. The argument is ignored.
            HttpRequestEntity httpRequestEntity = new HttpRequestEntity(new Bundle(), true);
            result = httpRequestEntity.toString();
            Logger.i("sdkGetAppInfo => " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Concatenating with "" turns a null result into the text "null" rather than returning
        // null.
        return "" + result;
    }

    /**
     *  js function name:getDeviceInfo
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public String getDeviceInfo(JSONObject jsonObject) {
        // Same body as sdkGetDeviceInfo; both names are whitelisted and both ignore their
        // argument.
        DeviceInfo dInfo = new DeviceInfo();
        String info = dInfo.getDeviceInfo();
        Logger.d(TAG, "----js call native function:getDeviceInfo:\n"+info);
        return info;
    }

    /**
     *  js function name:sdkGetDeviceInfo
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public String sdkGetDeviceInfo(JSONObject jsonObject) {
        DeviceInfo dInfo = new DeviceInfo();
        String info = dInfo.getDeviceInfo();
        Logger.d(TAG, "----js call native function:getDeviceInfo:\n"+info);
        return info;
    }

    /**
     * sdkGetGameInfo call by js
     * @param jsonObject
     */
    @JavascriptInterface
    public String sdkGetGameInfo(JSONObject jsonObject){
        Logger.i(TAG, "----js call native function:sdkGetGameInfo()");
        // Values come from DataReportManager. org.json's put removes a key when given null, so a
        // missing value omits its key. If put throws, the partly filled object is still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", DataReportManager.getInstance().getServerId());
            json.put("serverName", DataReportManager.getInstance().getServerName());
            json.put("roleId", DataReportManager.getInstance().getRoleId());
            json.put("roleName", DataReportManager.getInstance().getRoleName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = json.toString();
        Logger.i(TAG, "----js call native function:sdkGetGameInfo:"+result);
        return result;
    }

    @JavascriptInterface
    public String sdkGetInitConfig(JSONObject jsonObject) {
        // Null argument gives ""; otherwise the stored init config string is returned unchanged.
        if(jsonObject != null){
            Logger.i(TAG, "----js call native function:sdkGetInitConfig:"+jsonObject.toString());

            String resultStr = InitConfigManager.getInstance().getInitConfig();
            Logger.i("sdkGetInitConfig: "+resultStr);
            return resultStr;
        }
        return "";
    }

    /**
     *  js function name:sdkGetScreen
     *
     * @param json
     */
    @JavascriptInterface
    public void sdkGetScreen(JSONObject json) {
        try{
            // Both account and pwd are required; if either is empty, no dialog is shown.
            if(json == null){
                return;
            }
            Logger.i(TAG, "----js call native function:sdkGetScreen");

            String account = json.optString("account");
            String pwd = json.optString("pwd");

            if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)){
                return;
            }

            // The dialog is built on the SDK context from SDKAppManager, not on mActivity, and
            // receives the account data after it is shown.
            AccountImageDialog accountImageDialog = new AccountImageDialog(SDKAppManager.getInstance().getContext());
            accountImageDialog.showDialog();
            accountImageDialog.setAccountInfo(account,pwd);
            accountImageDialog.setTipsState(1);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  js function name:sdkGetTokeninfo
     * @param jsonObject
     */
    @JavascriptInterface
    public String sdkGetTokeninfo(JSONObject jsonObject) {
        Logger.d(TAG, "----js call native function:sdkGetTokeninfo:\n");
        String jsonString = "";
        // Without a host activity, the result is "" rather than JSON with empty fields.
        if(mActivity != null){
            // Reads the values that sdkSyncAccount and sdkSyncToken store under login_account and
            // app_pst; missing entries become "".
            String loginAccount = ApplicationPrefUtils.getString(mActivity, "login_account", "");
            String userToken = ApplicationPrefUtils.getString(mActivity, "app_pst", "");
            String appid = UserInformation.getInstance().getAppid();
            JSONObject json = new JSONObject();
            try {
                json.put("user_token",userToken);
                json.put("login_account",loginAccount);
                // version_name is a fixed literal, not read from the installed package.
                json.put("version_name", "3.21.1");
                // game_id is the appid held by UserInformation.
                json.put("game_id",appid);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = json.toString();
        }
        return jsonString;
    }


    /**
     * sdkLogSetting,call by js
     * @param jsonObject
     */

    @JavascriptInterface
    public void sdkLogSetting(JSONObject jsonObject) {
        if(jsonObject != null){
            Logger.i("----js call native function:sdkLogSetting:"+jsonObject.toString());
            try {
                // optInt yields 0 for a missing key, so an absent "open" turns debug logging off.
                // For example, {"open":1,"level":3} enables it at level 3, and the level is passed
                // on unchanged.
                int openOption = jsonObject.optInt("open");
                int levelOption = jsonObject.optInt("level");
                Logger.i("sdkLogSetting =>  openOption:" + openOption+",levelOption:"+levelOption);
                Logger.setDebug(openOption == 1 ? true : false);
                Logger.setDebugLevel(levelOption);
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            return;
        }
    }



    /**
     *  js function name:sdkMinBox
     *
     * @param json
     */
    @JavascriptInterface
    public void sdkMinBox(JSONObject json) {
        // Not in supportMethods, so sdkCall rejects this name. A null argument throws on toString
        // before anything is posted, and the outer catch absorbs it.
        try{
            Logger.i(TAG, "----js call native function:sdkMinBox:"+json.toString());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Unlike sdkCloseBox, this hides the dialog and keeps the static reference, so
                    // the dialog can be shown again later.
                    if(FloatViewManager.webviewDialog != null){
                        FloatViewManager.webviewDialog.hide();
                        try{
                            if(FloatViewManager.getInstance().getFloatView() != null){
                                FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(false,3);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }


                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *  js function name:sdkOpenApp
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public void sdkOpenApp(JSONObject jsonObject) {
        if(jsonObject != null){
            try {
                Logger.i(TAG, "----js call native function:sdkOpenApp:"+jsonObject.toString());
                // A missing "app" key becomes "" and is passed to SDKUtil.openApp as is, on the
                // SDK context.
                String app = jsonObject.optString("app");
                Logger.i("sdkOpenApp :"+app);
                SDKUtil.openApp(SDKAppManager.getInstance().getContext(),app);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            return;
        }
    }

    @JavascriptInterface
    public boolean sdkPaymentType(JSONObject jsonObject) {

        if(jsonObject != null){
            Logger.i(TAG, "----js call native function:sdkPaymentType:"+jsonObject.toString());
            // Hands the whole JSON to PayManager, then finishes the page only when it is a
            // WebViewActivity. It returns true for any non-null argument, whatever the payment
            // outcome.
            PayManager.getInstance().payWithSDK(jsonObject);
            if(mActivity != null && mActivity instanceof WebViewActivity){
                mActivity.finish();
            }
            return true;
        }else{
            Logger.e(TAG, "----js call native function:sdkPaymentType,ERROR! json is NULL!");
            return false;
        }

    }

    /**
     * 刷新页面
     * @param json
     */
    @JavascriptInterface
    public void sdkReload(JSONObject json) {
        try{
            if(json == null){
                return;
            }
            Logger.i(TAG,"----js call native function:sdkReload:" + json.toString());
            if(mWebView != null){
                Logger.i("start sdkReload web !");
                // Stopping first abandons any in-flight load before the page is reloaded.
                mWebView.stopLoading();
                mWebView.reload();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 保存图片
     * @param json
     */
    @JavascriptInterface
    public String sdkSaveImage(JSONObject json){
       try{
            Logger.i(TAG, "----js call native function:sdkSaveImage:"+json.toString());
            // A missing "url" key becomes "". The download completes asynchronously and the
            // listener only logs the saved path, so JavaScript always gets "" immediately with no
            // result.
            final String imgUrl = json.optString("url");
            ImageDownLoader imageDownLoader = ImageDownLoader.getInstance(SDKAppManager.getInstance().getContext());
            imageDownLoader.downloadImage(imgUrl, new ImageDownLoader.OnImageLoaderListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, String filePath) {
                    Logger.d("sdkSaveImage() url:"+imgUrl+", download success! filePath:"+filePath);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * js function name:sdkSetReferer
     *
     * @param jsonObject
     */
    @JavascriptInterface
    public void sdkSetReferer(JSONObject jsonObject) {
        Logger.i(TAG, "----js call native function:sdkSetReferer");
        try {
            // The referer goes into the static WebViewActivity.configReferer. An empty value keeps
            // the previous one, and a null argument throws here and is caught.
            String referer = jsonObject.optString("referer");
            if(!TextUtils.isEmpty(referer)){
                WebViewActivity.configReferer = referer;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步账号
     * @param json
     */
    @JavascriptInterface
    public void sdkSyncAccount(JSONObject json) {
        try{
            if(json == null){
                return;
            }
            Logger.i(TAG, "----js call native function:sdkSyncAccount");
            String token = json.optString("token");
            String account = json.optString("account");
            String pwd = json.optString("pwd");

            // Each field is stored only when it is non-empty, so a message carrying only a token
            // leaves the stored account as it was.
            if(!TextUtils.isEmpty(token)){
                ApplicationPrefUtils.setString(mActivity,"app_pst",token);
            }

            if(!TextUtils.isEmpty(account)){
                // login_account is what sdkGetTokeninfo returns, and SHOW_ACCOUNT is set to the
                // same value. The account is cached with pwd even when pwd is empty, then the
                // float view is told to refresh.
                ApplicationPrefUtils.setString(mActivity, "login_account",account);
                ApplicationPrefUtils.setString(mActivity, "SHOW_ACCOUNT",account);
                //cache account info
                AccountManager.getInstance().addAccount(mActivity,new Account(account,pwd));
                FloatViewManager.getInstance().notifyUpdate();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * synchronization adult
     * @param json
     */
    @JavascriptInterface
    public void sdkSyncAdult(JSONObject json) {
        try{
            if(json == null){
                return;
            }
            Logger.i(TAG, "----js call native function:sdkSyncAdult:"+json.toString());
            // "0" means not adult; any other non-empty value, such as "1" or "yes", means adult.
            // An empty or missing value leaves the user's state untouched.
            String adultStr = json.optString("adult");
            boolean bAdult = false;
            if(!TextUtils.isEmpty(adultStr)){
                if("0".equals(adultStr)){
                    bAdult = false;
                }else{
                    bAdult = true;
                }
                // When the user is adult and the host is a WebViewActivity, forced verification is
                // switched off, which lets sdkCloseBox close the page again.
                UserInformation.getInstance().getmUser().setAdult(bAdult);
                Logger.i("isAdult:"+bAdult+",isGoPay:"+PayManager.getInstance().isGoPay);
                //如果是成人，不再强制实名认证
                if(bAdult && mActivity instanceof WebViewActivity){
                    ((WebViewActivity)mActivity).setForce(false);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * synchronization bind phone number result
     * @param json
     */
    @JavascriptInterface
    public void sdkSyncBindPhone(JSONObject json) {
        try{
            if(json == null){
                return;
            }
            Logger.i(TAG, "----js call native function:sdkSyncBindPhone:"+json.toString());
            // Not in supportMethods, so it is reached only as a direct interface call. Without a
            // callback at slot 7, the result is logged and dropped.
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(7);
            if(callback == null){
                Logger.e("BIND_PHONE callback is not set!");
                return;
            }
            // Only code 1 counts as success; a missing code defaults to 0 and fails. For example,
            // {"code":-2,"msg":"x"} calls onFailure(-2,"x"), and {"code":1} calls onSuccess with
            // an empty Bundle.
            int code = json.optInt("code",0);
            String msg = json.optString("msg");
            if(code != 1){
                callback.onFailure(code,msg);
            }else{
                //绑定成功
                callback.onSuccess(code,new Bundle());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 同步Token ，call by js
     * @param json
     */
    @JavascriptInterface
    public void sdkSyncToken(JSONObject json) {
        if(json != null){
            try {
                Logger.i(TAG, "----js call native function:sdkSyncToken");
                // Unlike sdkSyncAccount, both values are written even when empty, so a message
                // without "token" overwrites the stored app_pst with "".
                String token = json.optString("token");
                String xncd = json.optString("xncd");
                ApplicationPrefUtils.setString(mActivity,"app_pst",token);
                ApplicationPrefUtils.setString(mActivity,"xncd",xncd);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            return;
        }

    }

    /**
     * js function name:sdkToast
     *
     * @param json
     */
    @JavascriptInterface
    public void sdkToast(JSONObject json) {
        Logger.i(TAG, "----js call native function:sdkToast");
        try {
            // A null argument or a null mActivity throws inside the try and is caught, so no toast
            // appears.
            final String msg = json.optString("msg");
            if(!TextUtils.isEmpty(msg)){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.showToast(mActivity,""+msg);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 浮标显示或关闭红点
     * @param json
     */
    @JavascriptInterface
    public void sdkUpdateFloatRedPoint(JSONObject json){
        try{
            Logger.i(TAG, "----js call native function:sdkUpdateFloatRedPoint:"+json.toString());
            // Defaults are false and index 3. org.json's optBoolean also accepts the string
            // "true". Not in supportMethods, so sdkCall rejects this name.
            final Boolean isShowRedPoint = json.optBoolean("isShowRedPoint",false);
            final int index = json.optInt("redPointIndex",3);
            Logger.i("sdkUpdateFloatRedPoint() , isShowRedPoint:"+isShowRedPoint+",index:"+index);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The float view may not exist. Exceptions are caught inside the posted
                        // task, so a failure on the main thread is only logged.
                        if(FloatViewManager.getInstance().getFloatView() != null){
                            FloatViewManager.getInstance().getFloatView().updateFloatRedPointState(isShowRedPoint,index);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

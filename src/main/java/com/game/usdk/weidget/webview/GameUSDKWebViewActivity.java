/*
 * Runs a full-screen DWebView that loads a URL from the intent, with the SDK's user and game
 * identifiers appended as query parameters. onCreate works in a fixed order: it sets orientation
 * from the "pagestyle" extra, creates the view, parses the parameters, sets up the client and
 * bridge, then loads the page. Client setup needs the view, and loading needs both the view and
 * the parsed URL. Link navigation goes through one routing method that checks http(s) URLs for
 * marker substrings to change orientation, strip markers, or hand the link to an outside app, and
 * sends every other scheme to an external intent. Back walks web history only while
 * isSupportWebViewBack is true, and otherwise closes the page, first asking for confirmation while
 * isExitConform is true; both flags start false.
 */
package com.game.usdk.weidget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.game.usdk.GameUSDK;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;

/**
 * webview显示页面
 */
public class GameUSDKWebViewActivity extends Activity implements IWebUrl {
    public static final String TAG = "GameUSDKWebViewActivity";
    private DWebView webView;
    /**
     * Both start empty, and parseParams replaces them with the intent extras.
     */
    private String url = "";
    private String title = "";
    /**
     * -1 when the extra is absent: 1 forces portrait, 0 forces landscape, and any other value
     * leaves the requested orientation as it is.
     */
    private int pagestyle;
    private boolean isExitConform = false;
    private boolean isSupportWebViewBack = false;//webview 是否支持返回键监听回退


    private void initScreenOrigin() {
        //判断是否有横竖屏参数,若有设置该界面为横竖屏
        pagestyle = getIntent().getIntExtra("pagestyle", -1);
        // The current requested orientation is compared first, so a matching orientation is not
        // requested again.
        if (pagestyle == 1 && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (pagestyle == 0 && this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    private void initView() {
        // The view is built in code without XML attributes and fills the whole content area.
        webView = new DWebView(this, null);
        setContentView(webView);
    }

    private void initWebViewClientConfig() {
        if (webView != null) {
            // The bridge gets this activity and this view, so page scripts can finish the activity
            // or reload and clear the view.
            webView.setJavascriptInterface(new JsApi(GameUSDKWebViewActivity.this, webView));
            webView.setWebViewClient(new WebViewClient() {
                /**
                 * 处理url链接
                 * 1 若是http或者https开头的则直接跳转到h5页面中
                 * 2 不是http开头的则交给外部应用处理。
                 *
                 * @return 是否自行处理了url
                 */
                private boolean processUrlLoading(WebView view, String url) {
                    try {
                        // An empty URL returns false, which leaves the WebView to handle it in its
                        // default way.
                        if (TextUtils.isEmpty(url)) return false;
                        // http and https links are always loaded with view.loadUrl and reported as
                        // handled, except sq_out links, which leave for an outside app.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            // sq_new is checked before sq_out and pagestyle, so a URL that carries
                            // both sq_new=1 and sq_out=1 stays in this view.
                            if (url.contains("sq_new=1")) {
                                LoggerU.i("[webview] has sq_new=1 , out open,url:" + url);
                                Bundle bundle = new Bundle();
                                if (url.contains("pagestyle=1")) {
                                    bundle.putInt("pagestyle", 1);
                                    LoggerU.i("检测到url包含竖屏：" + url);
                                    GameUSDKWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                } else if (url.contains("pagestyle=0")) {
                                    bundle.putInt("pagestyle", 0);
                                    LoggerU.i("检测到url包含横屏：" + url);
                                    GameUSDKWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                }

                                url = url.replace("sq_new=1", "");
                                url = url.replace("pagestyle", "");
                                url = url.replace("backclose=1", "");

                                view.loadUrl(url);

                            } else if (url.contains("sq_out=1")) {
                                LoggerU.i("[webview] has sq_out=1 , out open,url:" + url);

                                //删除sq_out等参数后交给外部打开
                                url = url.replace("sq_out=1", "");
                                url = url.replace("backclose=1", "");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                                // close() destroys the web view first on API 21+ and then
                                // finishes.
                                close();
                            } else if (url.contains("pagestyle=1")) {
                                LoggerU.i("检测到url包含竖屏：" + url);
                                GameUSDKWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                view.loadUrl(url);
                            } else if (url.contains("pagestyle=0")) {
                                LoggerU.i("检测到url包含横屏：" + url);
                                GameUSDKWebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                view.loadUrl(url);
                            } else {
                                view.loadUrl(url);
                            }
                            // Returning true tells the WebView the navigation was handled here;
                            // the loadUrl calls above do the actual loading.
                            return true;
                        } else {
                            //处理自定义scheme
                            try {
                                // Any other scheme is offered to the system as ACTION_VIEW, and
                                // FLAG_ACTIVITY_NEW_TASK starts the handler in its own task.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                                // If startActivity throws, the user sees a toast that names the
                                // scheme and this page closes; true is still returned, so the
                                // WebView does not try to load the link.
                                CommonUtils.showToast(GameUSDKWebViewActivity.this, "请安装相关应用 [" + Uri.parse(url).getScheme() + "]");
                                LoggerU.e("url不能处理，" + url);
                                finish();//处理完链接再关闭
                            }
                            return true;//没有使用网络框架自带机制去处理这个url跳转
                        }
                    } catch (Exception ex) {
                        // Any other failure on the http path, for example from startActivity on
                        // the sq_out branch, also closes the page, and false is then returned.
                        ex.printStackTrace();
                        CommonUtils.showToast(GameUSDKWebViewActivity.this, "请检查相关应用是否已经安装");
                        LoggerU.e("url不能处理，" + url);
                        finish();
                    }
                    return false;//接着交由WebView处理

                }

                // Both error callbacks route here. Below API 23 any reported error finishes the
                // activity, while from API 23 on errors are only logged.
                public void handleWebError(int errorCode, String description, String failingUrl) {
                    LoggerU.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description + ",url: " + failingUrl);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        finish();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // Older systems call this four-argument callback. On API 23+ the request-based
                    // callback below also reports subresource failures, and handleWebError only
                    // logs at that level, so a failed image does not close the page.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    handleWebError(errorCode, description, failingUrl);

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    // The WebResourceError getters need API 23, so lower versions skip this and
                    // rely on the older callback.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                        int errorC = error.getErrorCode();
                        String description = error.getDescription().toString();
                        String uri = request.getUrl().toString();
                        handleWebError(errorC, description, uri);

                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    //证书校验失败时不继续加载
                    LoggerU.e("[webview] onReceivedSslError");
                    // cancel() stops the load on any certificate error, so such a page is never
                    // shown.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    LoggerU.i("shouldOverrideUrlLoading2 be call!");
                    // Below API 21 this overload returns true without routing, which blocks the
                    // navigation; otherwise it routes the URL like the String overload does.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return true;
                    String url = request.getUrl().toString();
                    LoggerU.i("shouldOverrideUrlLoading2 url=" + url);

                    return processUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LoggerU.i("shouldOverrideUrlLoading url=" + url);
                    return processUrlLoading(view, url);
                }
            });
        }
    }

    private void loadWebUrl() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            // The transparent background matches the one ProgressWebView uses, so the window shows
            // through until the page draws.
            webView.setBackgroundColor(0);
            LoggerU.d("startWebView url=" + url);
            webView.loadUrl(url);
        }
    }

    private void parseParams() {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        // The URL that gets loaded always carries the SDK parameters added by wrapUrlParams.
        url = wrapUrlParams(url);
        LoggerU.d("parseParams()," + "url:" + url + ",title:" + title);
    }


    /**
     * 退出方法
     */
    public void close() {
        // On API 21+ the view is destroyed before finishing; onDestroy calls destroyWebView again
        // in either case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            destroyWebView();
        }
        finish();
    }

    /**
     * destroy web view .
     */
    public void destroyWebView() {
        if (webView != null) {
            // History is cleared and loading stopped before destroy(), so the view is no longer in
            // use when it is destroyed.
            webView.clearHistory();
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // canGoBack is checked, so when there is no earlier entry back leaves the page instead.
        if (isSupportWebViewBack && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!isExitConform) {
                close();
            } else {
                // The negative button is the one that exits, and the positive button only
                // dismisses the dialog.
                new android.app.AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确认退出吗？")
                        .setNegativeButton("退出",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        close();
                                    }

                                })
                        .setPositiveButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }

                                })
                        .create().show();
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置横竖屏
        initScreenOrigin();
        //init view
        initView();
        //parse params
        parseParams();
        //init WebViewClient config
        initWebViewClientConfig();
        //load web url
        loadWebUrl();
    }

    @Override
    protected void onDestroy() {
        // destroyWebView runs here even if close() already ran it.
        super.onDestroy();
        LoggerU.i("webview onDestroy");
        destroyWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String wrapUrlParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String uname = GameUSDK.getInstance().getGameUser().getUname();
        String token = GameUSDK.getInstance().getGameUser().getToken();
        String sqGameId = GameUSDK.getInstance().getSQGameId();
        builder.appendQueryParameter("platform", GameUSDK.getInstance().getPlatformId())
                .appendQueryParameter("clientid", GameUSDK.getInstance().getClientId())
                .appendQueryParameter("user_token", token)
                .appendQueryParameter("game_id", sqGameId)
                .appendQueryParameter("c_game_id", GameUSDK.getInstance().getChildGameId())
                .appendQueryParameter("appstyle", "4")
                .appendQueryParameter("version_name", "3.8.0")
                .appendQueryParameter("login_account", uname);
        return builder.toString();
    }


}

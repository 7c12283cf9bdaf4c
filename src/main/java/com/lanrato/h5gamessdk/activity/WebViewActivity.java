/*
 * Shows an SDK web page in a DWebView, reading url, title, pagestyle and isForce from the
 * launching intent and sending every link through processUrlLoading. Query markers decide where a
 * link goes. w_dialog=1 reopens it in the shared floating dialog and finishes here, sq_new=1
 * starts a new page, sq_out=1 hands it to an external viewer, and other http(s) links load in
 * place. Non-web schemes go to other apps through ACTION_VIEW. When isGoOutPay is set, onResume
 * closes the page on return, and onDestroy asks for a pay result when the start url was the pay
 * url.
 */
package com.lanrato.h5gamessdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.view.SQWebviewDialog;
import com.gamesdk.baselibs.network.SDKProgressDialog;
import com.gamesdk.baselibs.utils.AndroidBug5497Workaround;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.DWebView;

public class WebViewActivity extends Activity implements View.OnClickListener, IWebUrl {
	public final static String TAG = "WebViewActivity";

	private boolean isForPay = false;
	/**
	 * Sent as the Referer header when a pay page loads. It is public and static, so every instance
	 * shares it and it can be reassigned before a load.
	 */
	public static String configReferer = "http://game.example";

	private String url = "";
	private String title = "";
	private DWebView webView;
	private SDKProgressDialog sdkProgressDialog;
	/**
	 * Set when navigation leaves for another app or page and this page should end. onResume checks
	 * it and closes the activity on return.
	 */
	private boolean isGoOutPay = false;
	private boolean isLandScreen = true;
	// 是否强制弹出
	private boolean isForce = false;
	/**
	 * Turned on by a link carrying support_exit_conform=1. Nothing in this class turns it back
	 * off, and once set, back press asks for confirmation before closing.
	 */
	private boolean isExitConform = false;
	//是否支持webview的goback回退机制，默认不支持
	private boolean isSupportWebViewBack = false;
	/**
	 * Is -1 when the intent has no pagestyle extra. A value of 1 requests portrait, 0 requests
	 * landscape, and other values leave orientation alone.
	 */
	private int pagestyle;

	/**
	 * Matches only the exact release strings 4.4.3 and 4.4.4. The result picks the header key used
	 * for in-page pay loads.
	 */
	private boolean isKitkat(){
		if(Build.VERSION.RELEASE.equals("4.4.3")||Build.VERSION.RELEASE.equals("4.4.4")){
			return true;
		}else{
			return false;
		}

	}
	/**
	 * Shared teardown for back press, the exit confirmation and return from an external app. It
	 * hides the progress dialog, and on API 21 and above it clears, stops and destroys the web
	 * view before finishing.
	 */
	public void close() {
		if (sdkProgressDialog != null) {
			sdkProgressDialog.dismiss();
		}

		if (webView != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webView.clearHistory();
				webView.stopLoading();
				webView.destroy();
			}
		}
		finish();
	}

	/**
	 * 获得是否强制 实名认证
	 */
	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean force) {
		isForce = force;
	}

	@SuppressLint({"SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is only requested when it differs from the current request. With no
		// pagestyle extra (-1) neither branch runs.
		pagestyle = getIntent().getIntExtra("pagestyle", -1);
		if (pagestyle ==1  && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(pagestyle == 0 && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// The layout and view ids are looked up by name at runtime through the SDK resource names,
		// so the host app must contain these resources.
		setContentView(ResourceMan.getLayoutId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW_LAYOUT")));
		// 监听界面区域变化，调整界面底部输入框高度，输入框不被键盘挡住
		AndroidBug5497Workaround.assistActivity(this);

		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		Logger.d("WebViewActivity init(),url:" + url + ",title:" + title);

		// 是否强制弹出
		Bundle params = getIntent().getExtras();
		if (params != null) {
			isForce = params.getBoolean("isForce", false);
		}

		webView = (DWebView) findViewById(ResourceMan.getResourceId(this, SDKAppManager.getInstance().getResName("SDK_WEBVIEW")));

		// isForPay is true only for a non-empty url that starts with the configured pay url. It
		// controls the Referer header on loads and the pay result query in onDestroy.
		if (TextUtils.isEmpty(url) || !url.startsWith(UrlManager.getInstance().getUrlOfPay())) {
			isForPay = false;
		}else{
			Logger.i("go pay url");
			isForPay = true;
		}

		// 进度条
		sdkProgressDialog = new SDKProgressDialog(this);
		sdkProgressDialog.setCancelable(true);
		sdkProgressDialog.show();

		webView.setJavascriptInterface(new JsApi(this, webView));

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.i("shouldOverrideUrlLoading url=" + url);
				// Entry point for devices below API 21. Both overloads share processUrlLoading.
				return processUrlLoading(view, url);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				Logger.i("shouldOverrideUrlLoading2 be call!");
				// This overload is only called on API 21 and above, so the check is just a guard.
				// Returning true there would block the load.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					return true;
				}
				String url = request.getUrl().toString();
				Logger.i("shouldOverrideUrlLoading2 url=" + url);
				return processUrlLoading(view, url);
			}

			// Returns true for every non-empty url and handles the navigation itself. It returns
			// false for an empty url or after an exception, which lets the web view load it. Only
			// the final http(s) branch loads the link into this view.
			private boolean processUrlLoading(WebView view, String url) {
				try {
					if (!TextUtils.isEmpty(url)) {
						//处理http:，https:，
						if (url.startsWith("http:") || url.startsWith("https:")) {
							String dialogUrl = url;
							if (dialogUrl.contains("w_dialog=1")) {
								Logger.i("processUrlLoading(), process w_dialog style:" + FloatViewManager.webviewDialog);
								//去除w_dialog等标记后在弹窗中打开
								dialogUrl = dialogUrl.replace("sq_new=1", "");
								dialogUrl = dialogUrl.replaceAll("pagestyle=[^&#]*", "");
								dialogUrl = dialogUrl.replace("backclose=1", "");
								url = dialogUrl.replace("w_dialog=1", "");

								// The dialog is a static on FloatViewManager and is built on the
								// SDK context activity rather than this one. Because of that, it
								// can stay on screen after this activity finishes just below.
								if (FloatViewManager.webviewDialog == null) {
									FloatViewManager.webviewDialog = new SQWebviewDialog((Activity) SDKAppManager.getInstance().getContext());
									FloatViewManager.webviewDialog.setTitle(getTitle()+"");
									FloatViewManager.webviewDialog.setForce(false);
									FloatViewManager.webviewDialog.show();
									FloatViewManager.webviewDialog.loadUrl(url);
								} else {
									FloatViewManager.webviewDialog.loadUrl(url);
								}

								FloatViewManager.webviewDialog.show();
								WebViewActivity.this.finish();
							}else if (url.contains("sq_new=1")) {
								// Opens the link as a new page through UrlManager and passes any
								// pagestyle along in a bundle. backclose=1 also marks this page to
								// close when the user comes back.
								isGoOutPay = url.contains("backclose=1") ? true : false;
								Bundle pageData = new Bundle();
								if(url.contains("pagestyle=1")){
									pageData.putInt("pagestyle",1);
								}else if(url.contains("pagestyle=0")){
									pageData.putInt("pagestyle",0);
								}
								url = url.replace("sq_new=1", "");
								url = url.replaceAll("pagestyle=[^&#]*", "");
								url = url.replace("backclose=1", "");
								UrlManager.getInstance().startWebView((Activity) SDKAppManager.getInstance().getContext(), url, "",pageData);
							}else if (url.contains("sq_out=1")) {
									
								Logger.i("[webview] has sq_out=1 , out open,url:"+url);
								// Only the sq_out and backclose markers are removed, so pagestyle
								// stays in the link given to the external handler.
								isGoOutPay = url.contains("backclose=1") ? true : false;
								url = url.replace("sq_out=1", "");
								url = url.replace("backclose=1", "");
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							} else {// 其他，默认以URL拼接参数模式设置横竖屏：pagestyle=1竖屏，pagestyle=0横屏
								// Orientation markers in a loaded link apply to this activity.
								// support_exit_conform and support_back only ever switch their
								// features on.
								if(url.contains("pagestyle=1")){
									Logger.i("检测到url包含竖屏："+url);
									WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								}else if(url.contains("pagestyle=0")){
									Logger.i("检测到url包含横屏："+url);
									WebViewActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}

								if(url.contains("support_exit_conform=1")){
									isExitConform = true;
								}

								if(url.contains("support_back=1")){
									isSupportWebViewBack = true;
								}

								// Loading in place clears any earlier leave-on-return mark.
								isGoOutPay = false;
								//支付页面需要设置referer信息
								if (!isForPay){
									view.loadUrl(url);
								}else{
									Logger.i("isForPay , referer:"+configReferer);
									Map<String, String> extraHeaders = new HashMap<String, String>();
									if(!isKitkat()){
										extraHeaders.put("Referer", configReferer);
									}else{
										extraHeaders.put("Referer ", configReferer);
									}
									view.loadUrl(url,extraHeaders);
								}
							}

						} else if (url.startsWith("weixin:")) {
							// 微信
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = true;
							} catch (Exception e) {
								CommonUtils.showToast(WebViewActivity.this, "请先安装微信");
								isGoOutPay = false;
								finish();
							}

						} else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
							//支付宝
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = true;
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else { // 其他应用,启动响应应用
							// Other schemes clear isGoOutPay, so this page stays open after the
							// other app returns. A missing handler puts the scheme in a toast and
							// finishes.
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
								isGoOutPay = false;
							} catch (Exception e) {
								CommonUtils.showToast(WebViewActivity.this, "请安装相关应用 [" + Uri.parse(url).getScheme() +"]");
								Logger.e("url不能处理，" + url);
								isGoOutPay = false;
								finish();
							}
						}
						// Returning true tells the web view the url was handled here, so it does
						// not load it itself.
						return true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
					Logger.e("url不能处理，" + url);
					isGoOutPay = false;
					finish();
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				handleWebError(errorCode, description, failingUrl);
			}

			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// On API 23 and above this overload also fires for subresource failures, and
				// handleWebError does not finish the page on those versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int errorCode = error.getErrorCode();
					String description = error.getDescription().toString();
					String failingUrl = request.getUrl().toString();
					handleWebError(errorCode, description, failingUrl);
				}
			}

			// A failed load of an app scheme link is retried as an ACTION_VIEW intent. Below API
			// 23 any reported error then finishes the activity, even after a successful retry. On
			// 23 and above the page stays open.
			public void handleWebError(int errorCode, String description, String failingUrl) {
				Logger.e("[webview] onReceivedError, errorCode: " + errorCode + ",description: " + description + ",url: " + failingUrl);

				if (failingUrl.startsWith("weixin://") || failingUrl.startsWith("alipays://") || failingUrl.startsWith("alipay://")
						|| failingUrl.startsWith("mailto://") || failingUrl.startsWith("tel://") || failingUrl.startsWith("mqqopensdkapi://")) {
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.setData(Uri.parse(failingUrl));
						startActivity(intent);
					} catch (Exception e) {
						CommonUtils.showToast(WebViewActivity.this, "请检查相关应用是否已经安装");
						Logger.e("url不能处理，" + failingUrl);
						finish();
					}
				}
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					WebViewActivity.this.finish();
				}
			}

			@TargetApi(8)
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logger.e("[webview] onReceivedSslError");
				// Every certificate error cancels the load, so the page is not shown over an
				// invalid certificate.
				handler.cancel();// 证书错误时停止加载
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			// 加载进度达到80%时关闭进度条
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner is hidden once progress reaches 80 rather than 100. Later progress
				// calls just repeat the dismiss.
				if(sdkProgressDialog!=null && newProgress>=80) {
					sdkProgressDialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});


		// Color 0 is fully transparent ARGB, so whatever is behind the view shows until the page
		// paints.
		webView.setBackgroundColor(0);

		// 加载
		if (!StringVerifyUtil.isEmpty(url)) {
			// This first load sends the Referer header under the plain key on every release when
			// isForPay. With an empty url nothing loads, and only the progress dialog shows until
			// it is cancelled.
			Logger.d("startWebView url=" + url);
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", configReferer);

			if (!isForPay){
				webView.loadUrl(url);
			}else{
				webView.loadUrl(url,extraHeaders);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * With isForce set, back press is refused. Otherwise web history is used only when
	 * support_back was seen and there is a page to go back to. If not, the page closes, after a
	 * confirmation dialog when support_exit_conform was seen.
	 */
	@Override
	public void onBackPressed() {
		// 强制弹出
		if (!isForce) {
			// 检测web网页存不存在上一个浏览记录
			if (!isSupportWebViewBack || webView == null || !webView.canGoBack()) {
				if (!isExitConform) {
					close();
				}else{
					// The negative button is labelled as exit and closes the page. The positive
					// button only dismisses the dialog and keeps the page.
					new AlertDialog.Builder(WebViewActivity.this)
							.setTitle("提示")
							.setMessage("确认退出吗？")
							.setNegativeButton("退出", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									close();
								}
							})
							.setPositiveButton("取消", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			} else {
				webView.goBack();
			}
		} else {
			CommonUtils.showToast(this, "请先完成实名认证");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs when the user returns from an app or page launched with isGoOutPay set, and ends
		// this page.
		if (isGoOutPay) {
			close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
		if(isForPay){
			// The pay result is requested with the payData query parameter of the starting url,
			// which is null when the parameter is absent. This runs whenever a pay page is
			// destroyed, however it was closed.
			String payData = Uri.parse(url).getQueryParameter("payData");
			PayManager.getInstance().getPayResult(payData);
		}
		Logger.i("webview onDestroy");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("webview onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed on unfiltered to ActivityResultManager for processing.
		ActivityResultManager.getInstance().process(requestCode, resultCode, data);
	}
}

package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatConfig;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;

/**
 * The SDK's addresses (by name, from the constants class given to SDKAppManager), the pages of the
 * float menu, the common parameters of a web page, and the web page activity.
 */
public class UrlManager {

    private static final String TAG = "UrlManager";

    private static UrlManager instance;

    private UrlManager() {
    }

    public static synchronized UrlManager getInstance() {
        if (instance == null) {
            instance = new UrlManager();
        }
        return instance;
    }

    public String getUrlByName(String name) {
        return SDKAppManager.getInstance().getUrlByName(name);
    }

    /**
     * The cashier page, without a query.
     */
    public String getUrlOfPay() {
        return getUrlByName("URL_PAY");
    }

    /**
     * The page of a float menu item (1 account, 2 gifts, 3 service, 4 notices, 5 activity,
     * 6 coupons, 7 forum, 8 official account, 10 download) with the common parameters. Activity,
     * forum and official account use the address the init config gave, when it gave one.
     */
    public String getFloatViewURL(Context context, int pageType) {
        FloatConfig floatConfig = InitConfigManager.getInstance().getFloatConfig();
        // This stays "" for every pageType except activity, forum and official account.
        String url = "";
        if (pageType == FloatConfig.FLOAT_PAGETYPE_ACTIVITY) {
            url = floatConfig.getFloatActivityUrl();
        } else if (pageType == FloatConfig.FLOAT_PAGETYPE_BBS) {
            url = floatConfig.getFloatBbsUrl();
        } else if (pageType == FloatConfig.FLOAT_PAGETYPE_WX_GZH) {
            url = floatConfig.getFloatWXUrl();
        }
        // Falls back to the user center with the type as "page": pageType 2 gives
        // URL_USER_CENTER?page=2, followed by the common parameters.
        if (TextUtils.isEmpty(url)) {
            url = Uri.parse(getUrlByName("URL_USER_CENTER")).buildUpon()
                    .appendQueryParameter("page", String.valueOf(pageType)).toString();
        }
        return appendParams2WebUrl(context, url);
    }

    public String appendParams2WebUrl(Context context, String url) {
        return appendParams2WebUrl(context, url, true);
    }

    /**
     * Adds the game's parameters to a page address and, with withUser, the logged-in user's token
     * and account.
     */
    public String appendParams2WebUrl(Context context, String url, boolean withUser) {
        // Parameters are appended, not replaced; a name already in url appears twice.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (withUser) {
            // "" before any login. The token travels in the query of every page opened with
            // withUser.
            builder.appendQueryParameter("user_token", ApplicationPrefUtils.getString(context, "app_pst", ""));
            builder.appendQueryParameter("login_account", ApplicationPrefUtils.getString(context, "login_account", ""));
        }
        builder.appendQueryParameter("version_name", "3.21.1");
        builder.appendQueryParameter("game_id", UserInformation.getInstance().getAppid());
        builder.appendQueryParameter("sub_game_id", UserInformation.getInstance().getData_c_game_id());
        // isShowLogo true gives "1", false gives "2".
        builder.appendQueryParameter("is_sq", !AccountManager.getInstance().isShowLogo() ? "2" : "1");
        return builder.toString();
    }

    /**
     * Opens url in the SDK's web page activity; extras (may be null) go with it, e.g. "pagestyle"
     * and "isForce".
     */
    public void startWebView(Context context, String url, String title, Bundle extras) {
        Logger.i(TAG, "startWebView(), url:" + url);
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // url and title are put after extras, so they win over the same keys in extras.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

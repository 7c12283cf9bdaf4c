/*
 * Collects fixed HTTPS endpoint addresses as public string constants; none of them is built at
 * runtime.
 */
package com.game.usdk;

public class UrlConfig {
    /**
     * Every address except URL_FIRST_REPORT already carries a query string, so extra parameters on
     * those must be joined with '&' rather than '?'.
     */
    public static final String URL_U_VERIFY_TOKEN = "https://account.gamesdk.example/index.php?c=sdk-login&a=act_login";
    public static final String URL_U_ORDER_V2 = "https://pay.gamesdk.example/index.php?c=order_android_sdk&a=create_order_v2";
    public static final String URL_U_INIT = "https://api.gamesdk.example/index.php?c=app-pakageinfo";
    /**
     * Unlike the others, this endpoint carries an apikey query parameter.
     */
    public static final String URL_REPORT_EVENT = "https://events.gamesdk.example/api/v1/gn/sqw/platform/event?apikey=YOUR_API_KEY";
    public static final String URL_AUTH_REALNAME = "https://account.gamesdk.example/index.php?c=api-realname&a=set_realname";
    public static final String URL_AUTH_ANTI_ADDICATION = "https://account.gamesdk.example/index.php?c=api-push&a=send";
    public static final String URL_DATA_REPORT = "https://report.gamesdk.example/index.php?c=android_sdk";
    public static final String URL_FIRST_REPORT = "https://click.gamesdk.example/controller/pt.php";
    /**
     * Holds the same address as URL_DATA_REPORT.
     */
    public static final String URL_FIRST_REPORT_V2 = "https://report.gamesdk.example/index.php?c=android_sdk";
    // 协议url
    public static final String URL_AGREEMENT = "https://agreement.gamesdk.example/sdk_agreement.html?from=sdk";
}

/*
 * String constants for the SDK's server endpoints, grouped by purpose and looked up by name. They
 * are spread over separate hosts: one for init, one for the startup, role and event reports, one
 * for account calls and pages, one for pay, and one for the agreement page.
 */
package com.lanrato.h5gamessdk;

/**
 * The SDK's server addresses, one field per name that the code passes to
 * {@code UrlManager.getUrlByName(NAME)}.
 */
public class Constant {

    // init and reports
    public static final String INIT_URL = "https://api.gamesdk.example/h5/init";
    /**
     * Shares its host with the role and event reports below, so changing the report host means
     * editing all three.
     */
    public static final String FIRST_REPORT_V2 = "https://report.gamesdk.example/h5/startup";
    public static final String URL_ROLE_REPORT = "https://report.gamesdk.example/h5/role";
    public static final String URL_EVENT_REPORT = "https://report.gamesdk.example/h5/event";

    // account
    public static final String URL_LOGIN = "https://account.gamesdk.example/h5/login";
    /**
     * Every account endpoint is a path under one host. Moving that host means editing each line of
     * this group as well as the account pages further down.
     */
    public static final String URL_TOKEN_LOGIN = "https://account.gamesdk.example/h5/token_login";
    public static final String URL_REGISTER = "https://account.gamesdk.example/h5/register";
    public static final String URL_AUTO_ACCOUNT = "https://account.gamesdk.example/h5/auto_account";
    public static final String URL_CHECK_ACCOUNT = "https://account.gamesdk.example/h5/check_account";
    public static final String URL_SEND_CODE = "https://account.gamesdk.example/h5/send_code";
    public static final String URL_PHONE_LOGIN = "https://account.gamesdk.example/h5/phone_login";
    public static final String URL_GUEST_LOGIN = "https://account.gamesdk.example/h5/guest_login";
    public static final String URL_CHECK_GUEST = "https://account.gamesdk.example/h5/check_guest";
    public static final String URL_SHANYAN_LOGIN = "https://account.gamesdk.example/h5/shanyan_login";
    public static final String URL_LOGOUT = "https://account.gamesdk.example/h5/logout";
    public static final String URL_CDKEY = "https://account.gamesdk.example/h5/cdkey";
    public static final String URL_REALNAME_AUTH = "https://account.gamesdk.example/h5/realname";
    /**
     * Still on the account host, even though it concerns anti-addiction pushes rather than login.
     */
    public static final String URL_ANTI_ADDICTION_PUSH = "https://account.gamesdk.example/h5/anti_addiction";

    // pay
    public static final String URL_PAY = "https://pay.gamesdk.example/h5/cashier";
    /**
     * Kept on the pay host next to the cashier, not with the account calls.
     */
    public static final String URL_PAY_RESULT = "https://pay.gamesdk.example/h5/pay_result";

    // web pages
    public static final String FORGET_PWD = "https://account.gamesdk.example/h5/page/forget_pwd";
    /**
     * Pages sit under a page path of the account host, apart from its API paths; the agreement on
     * the next lines is the only page with a host of its own.
     */
    public static final String SDK_REALNAME_URL = "https://account.gamesdk.example/h5/page/realname";
    public static final String URL_USER_CENTER = "https://account.gamesdk.example/h5/page/user";
    public static final String URL_AGREEMENT = "https://agreement.gamesdk.example/h5/agreement";
}

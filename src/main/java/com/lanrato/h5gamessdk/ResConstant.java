/*
 * Names of the SDK's resources, grouped by resource type: layouts, view ids, styles, drawables,
 * colours and strings. The compiler does not check these strings against res/, so renaming a
 * resource without changing its value here is not caught at build time.
 */
package com.lanrato.h5gamessdk;

/**
 * Resource names of the SDK, one field per key that the code passes to
 * {@code SDKAppManager.getResName(KEY)}; the field's value is the name of the resource in res/.
 */
public class ResConstant {

    // layouts
    public static final String SDK_MAIN_ACTIVITY_LAYOUT = "sq_h5_sdk_activity_login";
    /**
     * All layout names share the sq_h5_sdk prefix and must match the file names in res/layout
     * exactly, without the extension.
     */
    public static final String SDK_WEBVIEW_LAYOUT = "sq_h5_sdk_activity_webview";
    public static final String SDK_POP_ACCOUNT_LIST = "sq_h5_sdk_pop_account_list";
    public static final String SDK_ITEM_ACCOUNT_LIST = "sq_h5_sdk_item_account_list";
    /**
     * The field name is used as it stands; only the value has to match the layout file.
     */
    public static final String SDK_DIALOG_AGREENMENT = "sq_h5_sdk_dialog_agreement";
    public static final String SDK_DIALOG_CDKEY = "sq_h5_sdk_dialog_cdkey";
    public static final String SDK_DIALOG_REALNAME = "sq_h5_sdk_dialog_realname";
    public static final String SDK_DIALOG_SAVE_ACCOUNT = "sq_h5_sdk_dialog_save_account";
    public static final String SDK_DIALOG_UPDATE = "sq_h5_sdk_dialog_update";
    public static final String SDK_DIALOG_WEBVIEW = "sq_h5_sdk_dialog_webview";
    public static final String SDK_SPLASH_LAYOUT = "sq_h5_sdk_splash_view";
    public static final String SDK_COUNT_DOWN_LAYOUT = "sq_h5_sdk_count_down_view";
    public static final String SDK_UNDERLINE_VIEW_LAYOUT = "sq_h5_sdk_underline_view";
    public static final String SDK_LAYOUT_IMAGE_SELECT = "sq_h5_sdk_pop_image_select";

    // ids
    public static final String SDK_WEBVIEW = "sq_h5_sdk_webview";
    /**
     * Unlike the other names, these two view ids have no sq_h5_sdk prefix; the values must match
     * the ids used inside the splash layout.
     */
    public static final String SDK_SPLASH_NOTICES = "tv_splash_notices";
    public static final String SDK_SPLASH_MSGS = "tv_splash_msgs";

    // styles
    public static final String SDK_DIALOG_STYLE = "sq_h5_sdk_dialog_style";
    /**
     * Style names; the plain and full-screen dialog styles are two separate entries in the styles
     * resource.
     */
    public static final String SDK_FULLSCREEN_DIALOG_STYLE = "sq_h5_sdk_fullscreen_dialog_style";

    // drawables
    public static final String SDK_ICON_EYE_ON = "sq_h5_sdk_icon_eye_on";
    public static final String SDK_ICON_EYE_OFF = "sq_h5_sdk_icon_eye_off";
    public static final String SDK_ICON_OK = "sq_h5_sdk_icon_ok";
    public static final String SDK_ICON_ERROR = "sq_h5_sdk_icon_error";
    /**
     * A drawable name, looked up the same way as the icons above it.
     */
    public static final String SDK_DRAWABLE_LOADING = "sq_h5_sdk_drawable_loading";

    // colours
    public static final String SDK_BLACK = "sq_h5_sdk_black";
    /**
     * Colour names, which resolve against the colours resource rather than drawables.
     */
    public static final String SDK_ORANGE = "sq_h5_sdk_orange";

    // strings
    public static final String SDK_NOT_LOGIN = "sq_h5_sdk_not_login";
    /**
     * The string entries hold resource names, not the user-facing texts; the texts live in the
     * strings resource under these names.
     */
    public static final String SDK_NOT_READ_USER_AGREEMENT = "sq_h5_sdk_not_read_user_agreement";
    public static final String SDK_ACCOUNT_EMPTY = "sq_h5_sdk_account_empty";
    public static final String SDK_PWD_EMPTY = "sq_h5_sdk_pwd_empty";
    public static final String SDK_PHONE_EMPTY = "sq_h5_sdk_phone_empty";
    public static final String SDK_PHONE_ERROR = "sq_h5_sdk_phone_error";
    public static final String SDK_CODE_EMPTY = "sq_h5_sdk_code_empty";
    /**
     * The last string key; any new key needs a matching entry in every string resource file of the
     * SDK.
     */
    public static final String SDK_GET_VERIFY_CODE = "sq_h5_sdk_get_verify_code";
}

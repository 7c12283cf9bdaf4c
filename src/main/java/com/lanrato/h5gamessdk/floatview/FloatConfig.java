/*
 * Holds the floating ball's settings as a plain mutable bean: a show switch, a side code and a
 * vertical offset, switches for which entries appear, target URLs for some entries, and red-dot
 * switches per entry. It also fixes the int codes 1 to 10 that name the pages the ball can open.
 * Each field has a default, so a fresh instance is usable before any setter runs. Setters store
 * values exactly as given, with no range or null check, so callers own any validation. toString
 * gives a multi-line text dump for logging.
 */
package com.lanrato.h5gamessdk.floatview;

public class FloatConfig {

    /**
     * Page types are plain int codes rather than an enum, so any int compiles where one is
     * expected. The shown values run from 1 to 10 with no gaps or repeats.
     */
    public static final int FLOAT_PAGETYPE_USER = 1;            //游戏中心
    public static final int FLOAT_PAGETYPE_GIFT = 2;             //礼包
    public static final int FLOAT_PAGETYPE_SERVICE = 3;         //客服
    public static final int FLOAT_PAGETYPE_NOTICE = 4;          //公告
    public static final int FLOAT_PAGETYPE_ACTIVITY = 5;        //活动
    public static final int FLOAT_PAGETYPE_VOUCHERS = 6;        //代金券
    public static final int FLOAT_PAGETYPE_BBS = 7;             //论坛
    public static final int FLOAT_PAGETYPE_WX_GZH = 8;               //微信公众号
    public static final int FLOAT_PAGETYPE_MSG = 9;
    public static final int FLOAT_PAGETYPE_DOWNLOAD = 10;

    /**
     * This is the only switch that starts true, so the ball counts as shown unless a setter turns
     * it off.
     */
    private boolean isShowFloat = true;                         //是否显示悬浮窗
    /**
     * The side is an int code with no checked range; setFloatSide accepts any value.
     */
    private int floatSide = 1;                                  //悬浮窗位置
    /**
     * The vertical offset defaults to 5, and its setter also stores zero or negative values
     * unchanged.
     */
    private int floatY = 5;                                     //悬浮窗y轴距离
    /**
     * Every entry switch below starts false, so each entry stays hidden until its setter enables
     * it.
     */
    private boolean isFloatShowWelfares = false;                 //开关控制悬浮窗中按钮是否展现
    private boolean isFloatShowBBS = false;
    private boolean isFloatShowActivity = false;
    private boolean isFloatShowShare = false;
    private boolean isFloatShowWX  = false;
    private boolean isFloatShowDownload=false;

    //url决定跳转路径
    private String floatWalfaresQRcodeUrl = "";
    /**
     * URLs start as empty strings rather than null, so a getter called before any setter returns a
     * non-null value.
     */
    private String floatShareQrcodeUrl = "";
    private String floatBbsUrl = "";
    private String floatActivityUrl = "";
    private String floatWXUrl = "";

    //开关控制悬浮球上是否展现小红点
    private boolean isFloatShowUserRedDot = false;
    /**
     * All red-dot switches start false, so no dot appears until the matching setter is called with
     * true.
     */
    private boolean isFloatShowGiftRedDot = false;
    private boolean isFloatShowNewsRedDot = false;
    private boolean isFloatShowActivityRedDot = false;
    private boolean isFloatShowWelfaresRedDot = false;
    private boolean isFloatShowBBSRedDot = false;
    private boolean isFloatShowDownloadRedDot = false;

    /**
     * Boolean getters keep the is prefix of their field, for example isFloatShowBBS reads
     * isFloatShowBBS.
     */
    public boolean isShowFloat() {
        return isShowFloat;
    }

    public int getFloatSide() {
        return floatSide;
    }

    public int getFloatY() {
        return floatY;
    }

    public boolean isFloatShowWelfares() {
        return isFloatShowWelfares;
    }

    public boolean isFloatShowBBS() {
        return isFloatShowBBS;
    }

    public boolean isFloatShowActivity() {
        return isFloatShowActivity;
    }

    public boolean isFloatShowShare() {
        return isFloatShowShare;
    }

    public boolean isFloatShowDownload() {
        return isFloatShowDownload;
    }

    public boolean isFloatShowWX() {
        return isFloatShowWX;
    }

    public boolean isFloatShowUserRedDot() {
        return isFloatShowUserRedDot;
    }

    public boolean isFloatShowGiftRedDot() {
        return isFloatShowGiftRedDot;
    }

    public boolean isFloatShowNewsRedDot() {
        return isFloatShowNewsRedDot;
    }

    public boolean isFloatShowActivityRedDot() {
        return isFloatShowActivityRedDot;
    }

    public boolean isFloatShowWelfaresRedDot() {
        return isFloatShowWelfaresRedDot;
    }

    public boolean isFloatShowBBSRedDot() {
        return isFloatShowBBSRedDot;
    }

    public boolean isFloatShowDownloadRedDot() {
        return isFloatShowDownloadRedDot;
    }

    public String getFloatWXUrl() {
        return floatWXUrl;
    }

    public String getFloatWalfaresQRcodeUrl() {
        return floatWalfaresQRcodeUrl;
    }

    public String getFloatShareQrcodeUrl() {
        return floatShareQrcodeUrl;
    }

    public String getFloatBbsUrl() {
        return floatBbsUrl;
    }

    public String getFloatActivityUrl() {
        return floatActivityUrl;
    }

    /**
     * Boolean setters drop the is prefix, so setShowFloat writes isShowFloat; this follows the
     * JavaBean pattern for is-getters.
     */
    public void setShowFloat(boolean showFloat) {
        isShowFloat = showFloat;
    }

    /**
     * Any int is stored, including side codes that no reader handles.
     */
    public void setFloatSide(int floatSide) {
        this.floatSide = floatSide;
    }

    public void setFloatY(int floatY) {
        this.floatY = floatY;
    }

    public void setFloatShowWelfares(boolean floatShowWelfares) {
        isFloatShowWelfares = floatShowWelfares;
    }

    public void setFloatShowBBS(boolean floatShowBBS) {
        isFloatShowBBS = floatShowBBS;
    }

    public void setFloatShowActivity(boolean floatShowActivity) {
        isFloatShowActivity = floatShowActivity;
    }

    public void setFloatShowShare(boolean floatShowShare) {
        isFloatShowShare = floatShowShare;
    }

    /**
     * Each show switch is independent; enabling one entry does not change any other entry or the
     * master isShowFloat switch.
     */
    public void setFloatShowWX(boolean floatShowWX) {
        isFloatShowWX = floatShowWX;
    }

    public void setFloatShowDownload(boolean floatShowDownload) {
        isFloatShowDownload = floatShowDownload;
    }

    /**
     * Red-dot switches are separate from the entry switches, so a dot can be set for an entry that
     * is hidden.
     */
    public void setFloatShowUserRedDot(boolean floatShowUserRedDot) {
        isFloatShowUserRedDot = floatShowUserRedDot;
    }

    public void setFloatShowGiftRedDot(boolean floatShowGiftRedDot) {
        isFloatShowGiftRedDot = floatShowGiftRedDot;
    }

    public void setFloatShowNewsRedDot(boolean floatShowNewsRedDot) {
        isFloatShowNewsRedDot = floatShowNewsRedDot;
    }

    public void setFloatShowActivityRedDot(boolean floatShowActivityRedDot) {
        isFloatShowActivityRedDot = floatShowActivityRedDot;
    }

    public void setFloatShowWelfaresRedDot(boolean floatShowWelfaresRedDot) {
        isFloatShowWelfaresRedDot = floatShowWelfaresRedDot;
    }

    public void setFloatShowBBSRedDot(boolean floatShowBBSRedDot) {
        isFloatShowBBSRedDot = floatShowBBSRedDot;
    }

    public void setFloatShowDownloadRedDot(boolean floatShowDownloadRedDot) {
        isFloatShowDownloadRedDot = floatShowDownloadRedDot;
    }

    /**
     * The reference is stored as given; passing null replaces the empty default, and getFloatWXUrl
     * then returns null.
     */
    public void setFloatWXUrl(String floatWXUrl) {
        this.floatWXUrl = floatWXUrl;
    }

    public void setFloatWalfaresQRcodeUrl(String floatWalfaresQRcodeUrl) {
        this.floatWalfaresQRcodeUrl = floatWalfaresQRcodeUrl;
    }

    public void setFloatShareQrcodeUrl(String floatShareQrcodeUrl) {
        this.floatShareQrcodeUrl = floatShareQrcodeUrl;
    }

    public void setFloatBbsUrl(String floatBbsUrl) {
        this.floatBbsUrl = floatBbsUrl;
    }

    /**
     * This setter has no coupling to setFloatShowActivity, so setting a URL does not make the
     * activity entry visible.
     */
    public void setFloatActivityUrl(String floatActivityUrl) {
        this.floatActivityUrl = floatActivityUrl;
    }

    @Override
    public String toString() {
        // Builds label:value lines that start with a newline, so the dump begins on its own line
        // after any log prefix. The output covers the show, side and offset values, the entry
        // switches and the red-dot switches, but none of the URL fields. A blank line separates
        // the red-dot group.
        return "\n [FloatConfig]:"
                + "\n isShowFloat:" + isShowFloat
                + "\n floatSide:" + floatSide
                + "\n floatY:" + floatY
                + "\n isShowFloat:" + isShowFloat
                + "\n isFloatShowWelfares:" + isFloatShowWelfares
                + "\n isFloatShowBBS:" + isFloatShowBBS
                + "\n isFloatShowActivity:" + isFloatShowActivity
                + "\n isFloatShowShare:" + isFloatShowShare
                + "\n isFloatShowWX:" + isFloatShowWX
                + "\n\n isFloatShowUserRedDot:" + isFloatShowUserRedDot
                + "\n isFloatShowGiftRedDot:" + isFloatShowGiftRedDot
                + "\n isFloatShowNewsRedDot:" + isFloatShowNewsRedDot
                + "\n isFloatShowActivityRedDot:" + isFloatShowActivityRedDot
                + "\n isFloatShowWelfaresRedDot:" + isFloatShowWelfaresRedDot
                + "\n isFloatShowBBSRedDot:" + isFloatShowBBSRedDot
                + "\n isFloatShowDownloadRedDot:"+ isFloatShowDownloadRedDot;

    }
}

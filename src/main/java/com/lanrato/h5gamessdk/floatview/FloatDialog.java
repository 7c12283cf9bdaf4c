/*
 * Builds and shows the floating-ball menu as a PopupWindow. The constructor inflates the layout,
 * fills the account label and logo, sets the slide and fade transition and builds the grid of menu
 * items from the init float config. show() places the popup beside the floating view, on its left
 * or right edge and kept within the screen height. Every dismissal asks FloatViewManager to show
 * the floating view again. Tapping a grid item dismisses the popup, opens the matching page,
 * reports the click and clears that item's red dot in the config, the record, the floating view
 * and the adapter. mMenuList is the same object the adapter holds, so changes to it appear once
 * the adapter is notified.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.Slide;
import android.transition.TransitionSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.DataReportManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.UrlManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.gamesdk.baselibs.notch.NotchScreenManager;
import com.gamesdk.baselibs.notch.Rom;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.StringVerifyUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * @desp:SDK FloatDialog, using PopupWindow to show the dialog
 */
public class FloatDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Preference keys for whether the share and activity items were clicked; both are read each
     * time the menu is built.
     */
    public static final String KEY_FLOAT_SHARE_ITEM_SHOW = "key_float_share_isClick";//分享
    public static final String KEY_FLOAT_ACTIVITY_ITEM_SHOW = "key_float_activity_isClick";//活动

    /**
     * Popup width in dp. dip2px converts it for the window width, and show() reuses it when the
     * measured width is still unknown.
     */
    private static final float FLOAT_DIALOG_WIDTH = 300.0f;

    /**
     * After initMenuListView it holds only available items in ascending index order, and the
     * adapter holds this same object, so a grid position maps straight to an entry here.
     */
    private ArrayList<FloatMenuItem> mMenuList = new ArrayList<>();

    private View mMenuView;
    private View logoutBtn;
    private View closeBtn;

    private TextView vouchersCountTextView;         //代金券总数textView
    private TextView accountNameTextView;           //账号textView
    private TextView vouchersTextView;              //优惠券textView
    private ImageView headImg; //logo图片

    private GridView floatMenuGridView;

    /**
     * Measured size of the content view; both stay 0 until the runnable posted in the constructor
     * runs after the first layout pass.
     */
    private int menuViewWidth;
    private int menuViewHeight;

    private Context context;

    private FloatView2 floatView;
    private int vouchersCount;

    private boolean mIsFloatShareItemClicked = false;
    private boolean mIsFloatActivityItemClicked;

    private MenuAdapter menuAdapter;

    /**
     * The float config read in initMenuListView; click handling clears red-dot flags on this
     * object.
     */
    private FloatConfig floatConfig = null;

    public FloatDialog(final Context context, FloatView2 floatView) {
        super(context);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        this.floatView = floatView;
        this.context = context;
        //加载界面
        mMenuView = LayoutInflater.from(context).inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_dialog"), null);
        logoutBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_logout"));
        closeBtn = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_btn_close"));
        floatMenuGridView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_grid_menu"));
        vouchersCountTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_tv_vouchers_count"));
        accountNameTextView = mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_account_name"));
        vouchersTextView = (TextView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_text_vouchers"));
        headImg = (ImageView) mMenuView.findViewById(ResourceMan.getResourceId(context, "sdk_float_dialog_img_head"));

        setContentView(mMenuView);

        //设置切换账号、关闭界面、优惠券监听响应
        logoutBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        vouchersTextView.setOnClickListener(this);
        // The label shows the show account, or the login account when the show account is empty.
        String showAccount = UserInformation.getInstance().getmUser().getShow_account();
        String account = TextUtils.isEmpty(showAccount) ? UserInformation.getInstance().getmUser().getLogin_account() : showAccount;
        accountNameTextView.setText(account);
        // Posted because a freshly inflated view has no measured size yet; show() reads these
        // values later.
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                menuViewWidth = mMenuView.getMeasuredWidth();
                menuViewHeight = mMenuView.getMeasuredHeight();
            }
        });
        // 初始化Dialog
        initDialog(context);
        // 初始化浮标菜单列表
        initMenuListView(context);
        // Runs on every dismissal, whether from a grid tap, a button or a touch outside, so the
        // floating ball always comes back after the menu closes.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                FloatViewManager.getInstance().showFloatView(context);
            }
        });

        // 设置插图
        headImg.setImageResource(ResourceMan.getDrawableId(context, AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo"
                : "sq_h5_sdk_floatview_logo2"));
    }

    /**
     * 初始化Dialog
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initDialog(Context context) {
        // At density 3, 300 dp gives a popup 900 px wide; the height wraps the content.
        setWidth(ScreenUtils.dip2px(context, FLOAT_DIALOG_WIDTH));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a non-null background let a touch outside
        // the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The transition slides from the side the floating view sits on; without a floating view
        // the left edge is used.
        if (floatView != null) {
            updateTransitionState(floatView.isFloatLeftShow());
        } else {
            updateTransitionState(true);
        }
    }

    /**
     * 初始化浮标菜单列表
     *
     * @param context
     */
    private void initMenuListView(Context context) {
        mMenuList.clear();
        floatConfig = InitConfigManager.getInstance().getFloatConfig();
        // Without a config the list stays empty and no adapter or click listener is set, so
        // menuAdapter stays null and updateList does nothing.
        if (floatConfig == null) {
            return;
        }

        mIsFloatShareItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, false);
        mIsFloatActivityItemClicked = ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_ACTIVITY_ITEM_SHOW, false);

        // User, gift and notice pass true as their fourth argument. Service passes only the
        // inverse of the no-logo style, and the others also need their config flag. Service and
        // the public-account item pass no red-dot flag.
        FloatMenuItem userItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_USERINFO, "帐号",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_userinfo"), true, floatConfig.isFloatShowUserRedDot());
        FloatMenuItem giftItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_GIFT, "礼包",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_gift"), true, floatConfig.isFloatShowGiftRedDot());
        FloatMenuItem newsItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_NOTICE, "公告",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_notice"), true, floatConfig.isFloatShowNewsRedDot());
        FloatMenuItem serviceItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SERVICE, "客服",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_service"), !AccountManager.getInstance().isNoLogoAndFloatStyle());
        FloatMenuItem activeItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE, "活动",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_active"),
                floatConfig.isFloatShowActivity() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowActivityRedDot());
        FloatMenuItem welfaresItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_FULI, "优惠券",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_fuli"),
                floatConfig.isFloatShowWelfares() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowWelfaresRedDot());
        FloatMenuItem bbsItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_BBS, "论坛",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_bbs"),
                floatConfig.isFloatShowBBS() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowBBSRedDot());
        // The share item's red dot comes from the stored click preference rather than from the
        // config.
        FloatMenuItem shareItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_SHARE, "分享",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"),
                floatConfig.isFloatShowShare() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), !mIsFloatShareItemClicked);
        FloatMenuItem wxItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_WX, "公众号",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_share"),
                floatConfig.isFloatShowWX() && !AccountManager.getInstance().isNoLogoAndFloatStyle());
        FloatMenuItem gameDownloadItem = new FloatMenuItem(FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD, "下载地址",
                ResourceMan.getDrawableId(context, "sq_h5_sdk_floatview_dialog_icon_download"),
                floatConfig.isFloatShowDownload() && !AccountManager.getInstance().isNoLogoAndFloatStyle(), floatConfig.isFloatShowDownloadRedDot());

        // The order of these adds does not decide the grid order, because splitListData sorts by
        // index.
        mMenuList.add(userItem);
        mMenuList.add(giftItem);
        mMenuList.add(newsItem);
        mMenuList.add(serviceItem);
        mMenuList.add(activeItem);
        mMenuList.add(welfaresItem);
        mMenuList.add(bbsItem);
        mMenuList.add(shareItem);
        mMenuList.add(wxItem);
        mMenuList.add(gameDownloadItem);

        // 更新过滤列表
        ArrayList tmpList = this.splitListData(mMenuList);
        mMenuList.clear();
        mMenuList.addAll(tmpList);

        // 用mMenuList初始化适配器
        menuAdapter = new MenuAdapter(mMenuList);
        floatMenuGridView.setAdapter(menuAdapter);
        floatMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the page opens, so the dismiss listener also runs on
                // every item tap.
                dismiss();

                Bundle bundle = new Bundle();
                // position indexes the filtered list the adapter shows, so the tapped cell's menu
                // index is read here.
                int menuId = mMenuList.get(position).getIndex();
                if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_USERINFO) {//我的帐户
                    // Clears the flag on the config object this dialog read. Without this step, a
                    // menu rebuilt from that object would show the dot again.
                    floatConfig.setFloatShowUserRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_USER), "帐号", bundle);
                    reportClickData("37sdk-accounts-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_GIFT) {//礼包兑换
                    floatConfig.setFloatShowGiftRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_GIFT), "礼包", bundle);
                    reportClickData("37sdk-Gift-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_NOTICE) {//游戏公告
                    floatConfig.setFloatShowNewsRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_NOTICE), "公告", bundle);
                    reportClickData("37sdk-Notice-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_SERVICE) {//在线客服
                    // Service has no config red-dot flag; instead the floating view is told to
                    // hide its dot.
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_SERVICE), "客服", bundle);
                    if (floatView != null) {
                        floatView.updateFloatRedPointState(false, 3);
                    }
                    reportClickData("37sdk-kf-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_ACTIVE) {//活动
                    floatConfig.setFloatShowActivityRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_ACTIVITY), "活动", bundle);
                    reportClickData("37sdk-activity-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_FULI) {//福利
                    floatConfig.setFloatShowWelfaresRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS), "优惠券", bundle);
                    reportClickData("37sdk-Coupon-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_BBS) {//论坛
                    floatConfig.setFloatShowBBSRedDot(false);
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_BBS), "论坛", bundle);
                    reportClickData("37sdk-forum-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_WX) {//公众号
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_WX_GZH), "公众号", bundle);
                    reportClickData("37sdk-gzh-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {//分享
                    // The share page URL comes straight from the config, not from UrlManager, and
                    // startWebView skips it when it is empty.
                    startWebView(floatConfig.getFloatShareQrcodeUrl(), "分享", bundle);
                    reportClickData("37sdk-share-icon");
                } else if (menuId == FloatMenuItem.FLOAT_MENU_INDEX_DOWNLOAD) {//下载地址
                    startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_DOWNLOAD), "下载地址", bundle);
                    reportClickData("37sdk-download-icon");
                }

                //更新浮标按钮的红点
                InitConfigManager.getInstance().updateRedDotRecord(menuId);
                updateFloatRedPoint(menuAdapter, menuId);
            }
        });
    }

    /**
     * Any exception, including a failed cast of the SDK context to Activity, is caught and
     * printed, so reporting never stops the click handling.
     */
    private void reportClickData(String itemName) {
        try {
            DataReportManager.getInstance().reportFloatClickEvent((Activity) SDKAppManager.getInstance().getContext(), itemName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts the given list in place by index and returns a new list of only its available items.
     * It returns null for a null or empty input.
     */
    private synchronized ArrayList splitListData(ArrayList<FloatMenuItem> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }

        Collections.sort(list, new Comparator<FloatMenuItem>() {
            @Override
            public int compare(FloatMenuItem f1, FloatMenuItem f2) {
                // Ascending by index: an item with index 2 comes before one with index 5, since 2
                // - 5 is negative.
                return f1.getIndex() - f2.getIndex();
            }
        });

        ArrayList adapterList = new ArrayList();
        adapterList.clear();
        Iterator iter = list.iterator();

        while (iter.hasNext()) {
            FloatMenuItem fmi = (FloatMenuItem) iter.next();
            if (fmi.isAvailable()) {
                adapterList.add(fmi);
            }
        }

        return adapterList;
    }

    /**
     * id is a menu index, not a grid position.
     */
    private void updateFloatRedPoint(MenuAdapter adapter, int id) {
        Logger.i("updateFloatRedPoint():" + id);
        if (null != adapter) {
            // This preference is written as true once the share item is clicked. The share dot is
            // built from it as !mIsFloatShareItemClicked, so it stays off from the next dialog on.
            if (id == FloatMenuItem.FLOAT_MENU_INDEX_SHARE) {
                ApplicationPrefUtils.setBoolean(context, KEY_FLOAT_SHARE_ITEM_SHOW, true);
            }
            // Every item with this index loses its dot.
            Iterator iter = mMenuList.iterator();
            while (iter.hasNext()) {
                FloatMenuItem item = (FloatMenuItem) iter.next();
                if (item.getIndex() == id) {
                    item.setShowRedPoint(false);
                }
            }

            // Lets the floating ball recheck its own dot now that this item's dot is gone.
            if (floatView != null) {
                // 通知悬浮球检测红点
                floatView.checkFloatRedPoint();
            }

            // Handing the list over again and invalidating rebuilds the cells, so the cleared dot
            // disappears from the grid.
            adapter.setList(mMenuList);
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the adapter on its next
     * notify.
     */
    public ArrayList<FloatMenuItem> getMenuList() {
        return mMenuList;
    }

    public int getVouchersCount() {
        return vouchersCount;
    }

    /**
     * Reads the stored SHOW_ACCOUNT preference and falls back to the login account when it is not
     * set.
     */
    public void notifyUpdate() {
        updateAccountLabel(ApplicationPrefUtils.getString(SDKAppManager.getInstance().getContext(), "SHOW_ACCOUNT", UserInformation.getInstance().getmUser().getLogin_account()));
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses the popup first, which brings the floating ball back.
        if (v == vouchersTextView) {
            dismiss();
            startWebView(UrlManager.getInstance().getFloatViewURL(context, FloatConfig.FLOAT_PAGETYPE_VOUCHERS), "优惠券", null);
            reportClickData("37sdk-Coupon-icon");
        } else if (v == logoutBtn) {
            dismiss();
            // The callback stored under 6 in CallbackManager is passed on to sdkLogout.
            BaseGameSDKCallback callback = CallbackManager.getInstance().getCallback(6);
            new SQGamesSDKImpl().sdkLogout((Activity) SDKAppManager.getInstance().getContext(), true, callback);
            reportClickData("37sdk-switch-icon");
        } else if (v == closeBtn) {
            dismiss();
        }
    }

    /**
     * Replaces only the field; the adapter keeps showing its old list until updateList hands it
     * the new one.
     */
    public void setMenuList(ArrayList<FloatMenuItem> menuList) {
        this.mMenuList = menuList;
    }

    /**
     * The count is always stored, but only a non-negative one is shown. For example, 12 shows as
     * "（12）" in full-width parentheses, and -1 leaves the label unchanged.
     */
    public void setVouchersCount(int vouchersCount) {
        this.vouchersCount = vouchersCount;
        if (vouchersCountTextView != null && vouchersCount >= 0) {
            vouchersCountTextView.setVisibility(View.VISIBLE);
            //优惠券总数格式为 （数量）
            vouchersCountTextView.setText(String.format("（%s）", vouchersCount));
            Logger.d("FloatDialog update setVouchersCount:" + vouchersCount);
        }

        // postInvalidate can be called from any thread, not just the main one.
        mMenuView.postInvalidate();
    }

    /**
     * Does nothing when there is no floating view, so the popup is then never shown by this
     * method.
     */
    public void show(View thisView) {
        //展示自定义popu窗口
        int yPos = 5;
        int notchOffset = 0;

        if (null != floatView) {
            //获取float的位置信息
            boolean isLeft = floatView.isFloatLeftShow();
            int floatX = floatView.getFloatPosition()[0];
            int floatY = floatView.getFloatPosition()[1];
            //float的size
            int size = floatView.getFloatSize();
            //当前的显示模式
            int orientation = ((Activity) SDKAppManager.getInstance().getContext()).getRequestedOrientation();
            //判断是否是横屏
            boolean isLandscape = false;
            // Only these two constants count as landscape; any other requested orientation takes
            // the portrait path.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                isLandscape = true;
            }

            // Oppo, Vivo and devices without a notch use the visible width, and the rest use the
            // real width. The result goes into the static FloatViewManager.screenWidth, which
            // other code shares.
            if (Rom.isOppo() || Rom.isVivo() || !NotchScreenManager.getInstance(context).isNotch()) {
                //应用区域的宽度
                FloatViewManager.screenWidth = ScreenUtils.getScreenVisibleWidth(context);
            } else {
                FloatViewManager.screenWidth = ScreenUtils.getScreenRealWidth(context);
            }

            // On the right side x starts at the screen width, and on the left side at 0.
            int baseX = !isLeft ? FloatViewManager.screenWidth : 0;

            if (floatY > 0) {
                yPos = floatY;
            }
            //窗口底部不超出屏幕
            if (floatY > FloatViewManager.screenHeight - menuViewHeight) {
                yPos = FloatViewManager.screenHeight - menuViewHeight - 5;
            }

            int statusHeight = 0;
            //横屏需要考虑状态栏的高度
            if (isLandscape) {
                statusHeight = ScreenUtils.getStatusHeight(context);
            }

            // On the left the popup starts just past the ball. On the right, with a width of 1920,
            // a menu width of 900 and a ball size of 150, x is 1920 - 900 - 150 = 870.
            if (isLeft) {
                notchOffset = statusHeight;
                baseX = baseX + size;
            } else {
                // Falls back to 300 dp in pixels when the posted measurement has not run yet.
                if (menuViewWidth <= 0) {
                    menuViewWidth = ScreenUtils.dip2px(getContentView().getContext(), FLOAT_DIALOG_WIDTH);
                }
                baseX = baseX - menuViewWidth - size;
            }
            // The offset is added only on notch devices other than Oppo or Vivo, and it is nonzero
            // only on the left in landscape.
            if (NotchScreenManager.getInstance(context).isNotch()) {
                if (Rom.isOppo() || Rom.isVivo()) {
                    baseX += 0;
                } else {
                    baseX += notchOffset;
                }
            }
            // LEFT | TOP makes baseX and yPos offsets from the top-left corner.
            showAtLocation(thisView, Gravity.LEFT | Gravity.TOP, baseX, yPos);
            // Each showing with a floating view is reported as a click on the assistant icon.
            reportClickData("37sdk-assistant-icon");
        }
    }

    public void startWebView(String url, String title, Bundle bundle) {
        // Nothing opens when StringVerifyUtil reports the url as empty.
        if (!StringVerifyUtil.isEmpty(url)) {
            // 处理URL地址加http://开头的情况
            String targetUrl = url;
            if (!url.startsWith("http")) {
                targetUrl = "http://" + url;
            }

            UrlManager.getInstance().startWebView(context, targetUrl, title, bundle);
        }
    }

    public void updateAccountLabel(String showAccount) {
        if (accountNameTextView != null) {
            accountNameTextView.setText(showAccount);
        }
    }

    /**
     * Pushes the current mMenuList, which setMenuList may have replaced, and refreshes the grid.
     */
    public void updateList() {
        if (null != menuAdapter) {
            menuAdapter.setList(getMenuList());
            menuAdapter.notifyDataSetChanged();
        }
    }

    public void updateTransitionState(boolean isFloatLeft) {
        // Transitions on PopupWindow need API 23, so older versions fall back to the platform
        // toast animation style.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setAnimationStyle(android.R.style.Animation_Toast);
        } else {
            Slide leftSlide = new Slide();
            Slide rightSlide = new Slide();

            leftSlide.setSlideEdge(Gravity.LEFT);
            rightSlide.setSlideEdge(Gravity.RIGHT);

            Fade fade = new Fade();

            TransitionSet transitionSet = new TransitionSet();
            if (!isFloatLeft) {
                transitionSet.addTransition(rightSlide)
                        .addTransition(fade);
            } else {
                transitionSet.addTransition(leftSlide)
                        .addTransition(fade);
            }

            // The same 300 ms set serves both enter and exit, so the popup leaves toward the edge
            // it came from.
            transitionSet.setInterpolator(new AccelerateDecelerateInterpolator());
            transitionSet.setDuration(300);

            setEnterTransition(transitionSet);
            setExitTransition(transitionSet);
        }
    }


    /**
     * Grid adapter over the list it is given; here that is the dialog's own mMenuList object.
     */
    class MenuAdapter extends BaseAdapter {
        private ArrayList<FloatMenuItem> menuList;

        public MenuAdapter(ArrayList<FloatMenuItem> menuList) {
            setList(menuList);
            Logger.d("处理后adapter size:" + this.menuList.size());
        }

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's menu index, not its position.
            return menuList.get(position).getIndex();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            View view = null;
            // A new cell is built here; a recycled convertView is reused, and its icon, title and
            // red dot are all set below for the item it now shows.
            FloatMenuItem item = menuList.get(position);
            if (convertView != null) {//如果缓存convertView不为空，则直接取缓存的convertView
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                Context ctx = getContentView().getContext();
                RelativeLayout layout = new RelativeLayout(ctx);
                convertView = layout;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
                layout.setLayoutParams(params);

                TextView itemView = new TextView(ctx);
                itemView.setTextColor(Color.rgb(255, 255, 255));
                itemView.setTextSize(12);
                itemView.setGravity(Gravity.CENTER);

                itemView.setCompoundDrawablePadding(ScreenUtils.dip2px(ctx, 4));

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layout.addView(itemView, lp);

                ImageView redPointImg = new ImageView(ctx);
                redPointImg.setImageResource(ResourceMan.getDrawableId(ctx, "sq_h5_sdk_drawable_red_point"));

                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(ctx, 8), ScreenUtils.dip2px(ctx, 8));
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                rp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                rp.rightMargin = ScreenUtils.dip2px(ctx, 3);
                rp.topMargin = ScreenUtils.dip2px(ctx, 3);
                layout.addView(redPointImg, rp);

                holder = new ViewHolder(redPointImg, itemView);
                view = convertView;
                view.setTag(holder);
            }

            // setCompoundDrawables draws using the drawable's bounds, which start empty, so they
            // are set to the minimum size first or the icon would not appear.
            Drawable itemDrawable = view.getResources().getDrawable(item.getMenuResId());
            itemDrawable.setBounds(0, 0, itemDrawable.getMinimumWidth(), itemDrawable.getMinimumHeight());
            holder.itemView.setCompoundDrawables(null, itemDrawable, null, null);

            //按钮红点显示
            holder.redPointImg
                    .setVisibility((item.isAvailable() && item.isShowRedPoint()) ? View.VISIBLE : View.GONE);

            holder.itemView.setText(item.getMenuTitle());
            return view;
        }

        public void setList(ArrayList<FloatMenuItem> menuList) {
            this.menuList = menuList;
        }

        /**
         * Keeps the cell's two child views in the cell's tag, so a recycled cell is updated
         * without looking them up again.
         */
        private final class ViewHolder {
            ImageView redPointImg;
            TextView itemView;

            ViewHolder(ImageView img, TextView view) {
                redPointImg = img;
                itemView = view;
            }
        }

    }
}

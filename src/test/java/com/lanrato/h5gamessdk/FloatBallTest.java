/*
 * Exercises the float ball a logged-in game shows after onResume. Each test edits
 * H5Services.config() and then calls init and logIn from H5Test. It then dispatches touches to the
 * logo, advances the main looper with idle, and checks four things: the ball's position and saved
 * side, its drawables, its red dots, and the page each menu item starts. resetServer runs after
 * every test in the class.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.floatview.FloatDialog;
import com.lanrato.h5gamessdk.floatview.FloatMenuItem;
import com.lanrato.h5gamessdk.floatview.FloatView2;
import com.lanrato.h5gamessdk.floatview.TextTipsView;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import server.H5Sdk;
import server.H5Services;

public class FloatBallTest extends H5Test {

    /**
     * Builds a one-pointer MotionEvent with down time and event time both set to now and metaState
     * 0. It is delivered through dispatchTouchEvent, the same path a real touch takes, and then
     * recycled to the event pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the page or action of the menu's item at position leads: the page's path and its "page". */
    private static String opened() {
        // Pops the next started intent from the shadow application, so each call consumes exactly
        // one start. A click that started nothing fails the assertNotNull with "nothing opened".
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        Uri url = Uri.parse(intent.getStringExtra("url"));
        String page = url.getQueryParameter("page");
        // Example: title 公告 and url .../h5/page/user?page=4 give "公告 /h5/page/user?4". A url with
        // no page parameter drops the "?" part, as in "分享 /h5/page/share".
        return intent.getStringExtra("title") + " " + url.getPath() + (page == null ? "" : "?" + page);
    }

    @After
    public void resetServer() {
        // Runs after every test in this class, each of which edits H5Services.config() before
        // calling init.
        H5Services.reset();
    }

    @Test
    public void theBallDragsSnapsCollapsesAndItsMenuOpensEachPage() throws Exception {
        // With the SDK's logo the menu has all its items.
        H5Services.config().getJSONObject("logoConfig").put("showLogo", 1);
        // The config edits come before init so that init sees showLogo set to 1.
        init();
        H5Sdk.addUser("ivy01", "secret9", "");
        logIn("ivy01", "secret9");
        // onResume is the call after which the ball is expected to be showing for the logged-in
        // user.
        SQGamesSDK.getInstance().onResume(game);
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        assertTrue(ball.isShowing());
        View root = ball.getContentView();
        ImageView logo = UsdkTest.view(root, "sdk_float_img_small_logo");

        // Dragged to the right half, it snaps to the right edge and keeps its place.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 300);
        // The pointer goes from (10, 300) down to (250, 400), which the test expects to count as
        // the right half.
        touch(logo, MotionEvent.ACTION_MOVE, 250, 400);
        touch(logo, MotionEvent.ACTION_UP, 250, 400);
        assertFalse(ball.isFloatLeftShow());
        assertEquals(FloatViewManager.screenWidth - ball.getFloatSize(), ball.getFloatPosition()[0]);
        // The saved side is 2 for the right edge. The saved Y is 100, which equals the pointer's
        // 100 px downward travel (300 to 400), not its final y.
        assertEquals(2, ApplicationPrefUtils.getInt(game, "KEY_FLOAT_SIDE", 0));
        assertEquals(100, ApplicationPrefUtils.getInt(game, "KEY_FLOAT_Y", 0));
        // At rest it slides half off the edge.
        idle(4500);
        assertEquals(ResourceMan.getDrawableId(game, "sq_h5_sdk_floatview_logo_hide_left"),
                shadowOf(logo.getDrawable()).getCreatedFromResId());

        // A tap opens the menu; the news and gift dots go once their pages are seen.
        touch(logo, MotionEvent.ACTION_DOWN, 300, 110);
        touch(logo, MotionEvent.ACTION_UP, 300, 110);
        idle(300);
        FloatDialog menu = ball.getFloatDialog();
        assertTrue(menu.isShowing());
        // The ball stays whole on screen beside its menu.
        assertEquals(FloatViewManager.screenWidth - ball.getFloatSize(),
                ((WindowManager.LayoutParams) root.getRootView().getLayoutParams()).x);
        GridView grid = UsdkTest.view(menu.getContentView(), "sdk_float_dialog_grid_menu");
        List<String> pages = new ArrayList<>();
        List<FloatMenuItem> items = new ArrayList<>(menu.getMenuList());
        // Item 3 (公告 in the list below) starts with its red point shown.
        assertTrue(items.get(3).isShowRedPoint());
        // A cell made for one item and reused for another shows the other's icon.
        BaseAdapter cells = (BaseAdapter) grid.getAdapter();
        // Passes position 0's view back as the convertView for position 1. This checks that the
        // adapter rebinds the top compound drawable (index 1) rather than keeping item 0's icon.
        ViewGroup cell = (ViewGroup) cells.getView(1, cells.getView(0, null, grid), grid);
        assertEquals(items.get(1).getMenuResId(),
                shadowOf(((TextView) cell.getChildAt(0)).getCompoundDrawables()[1]).getCreatedFromResId());
        // Clicks every item in list order, passing each item's own index as the id, and records
        // where each click led.
        for (int i = 0; i < items.size(); i++) {
            grid.performItemClick(null, i, items.get(i).getIndex());
            pages.add(opened());
        }
        // The user page numbers (1, 2, 4, 3, 6, 10) differ from the grid positions, so each item
        // carries its own page.
        assertEquals("[分享 /h5/page/share, 帐号 /h5/page/user?1, 礼包 /h5/page/user?2, 公告 /h5/page/user?4, "
                + "客服 /h5/page/user?3, 活动 /h5/page/activity, 优惠券 /h5/page/user?6, 论坛 /h5/page/bbs, "
                + "公众号 /h5/page/wx, 下载地址 /h5/page/user?10]", pages.toString());
        // Opening 公告's page clears its red point. The 1 s idle then lets the ball hide both its
        // left and right dots.
        assertFalse(items.get(3).isShowRedPoint());
        idle(1000);
        assertEquals(View.GONE, UsdkTest.view(root, "sdk_float_img_redpoint_left").getVisibility());
        assertEquals(View.GONE, UsdkTest.view(root, "sdk_float_img_redpoint_right").getVisibility());

        // The vouchers text link opens the same page as the 优惠券 grid item.
        UsdkTest.click(menu.getContentView(), "sdk_float_dialog_text_vouchers");
        assertEquals("优惠券 /h5/page/user?6", opened());
        // Logout asks for confirmation first. The positive button leads to the switch callback
        // that init registered, which is heard as "switch ok 1".
        UsdkTest.click(menu.getContentView(), "sdk_float_dialog_btn_logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("switch ok 1");
    }

    @Test
    public void theShareDotStaysUntilShareIsOpenedAndTheVoucherTipGoesWithTheBall() throws Exception {
        H5Services.config().getJSONObject("logoConfig").put("showLogo", 1);
        // redDot is set to an empty object, and with it the share dot on the ball's right is
        // expected to show.
        H5Services.config().getJSONObject("floatConfig").put("redDot", new JSONObject());
        init();
        H5Sdk.addUser("ivy02", "secret9", "");
        logIn("ivy02", "secret9");
        SQGamesSDK.getInstance().onResume(game);
        FloatView2 ball = FloatViewManager.getInstance().getFloatView();
        View root = ball.getContentView();
        View dot = UsdkTest.view(root, "sdk_float_img_redpoint_right");
        idle(1000);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // Another item leaves the share dot; share takes it away.
        for (String title : new String[]{"礼包", "分享"}) {
            // The logo is looked up again on each pass from the same root view.
            ImageView logo = UsdkTest.view(root, "sdk_float_img_small_logo");
            touch(logo, MotionEvent.ACTION_DOWN, 10, 110);
            touch(logo, MotionEvent.ACTION_UP, 10, 110);
            idle(300);
            FloatDialog menu = ball.getFloatDialog();
            List<FloatMenuItem> items = menu.getMenuList();
            for (int i = 0; i < items.size(); i++) {
                // Items are matched by title rather than by position, so the loop does not depend
                // on the menu's order.
                if (items.get(i).getMenuTitle().equals(title)) {
                    ((GridView) UsdkTest.view(menu.getContentView(), "sdk_float_dialog_grid_menu"))
                            .performItemClick(null, i, items.get(i).getIndex());
                    break;
                }
            }
            // Consumes the started intent so that the next pass's opened call sees only its own
            // start.
            opened();
            idle(1000);
            // The assertion message is the title. The dot stays VISIBLE after 礼包 and is GONE after
            // 分享.
            assertEquals(title, title.equals("礼包") ? View.VISIBLE : View.GONE, dot.getVisibility());
        }

        // A voucher tip shown as the ball hides goes with it.
        ball.setTextTipVouchersCount(3);
        // After 600 ms the latest popup window is expected to be the TextTipsView showing the
        // count of 3. Hiding the ball through FloatViewManager must dismiss it too.
        idle(600);
        TextTipsView tip = (TextTipsView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        FloatViewManager.getInstance().hideFloatView();
        assertFalse(tip.isShowing());
    }
}

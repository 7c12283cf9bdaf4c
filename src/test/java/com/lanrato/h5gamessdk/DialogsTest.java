/*
 * Tests the H5 SDK's dialogs and pages under Robolectric. It covers the agreement dialog's tabs
 * and acceptance on the login screen, the guest account image dialog, and a page's file chooser
 * backed by a gallery provider. It also covers links that move a page into the shared web dialog,
 * that dialog's close call, and values set on dialogs and on a logo view before they show. The
 * stub server's settings are reset after each test.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.usdk.UsdkTest;
import com.lanrato.h5gamessdk.activity.SDKLoginActivity;
import com.lanrato.h5gamessdk.activity.WebViewActivity;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.view.AccountImageDialog;
import com.lanrato.h5gamessdk.view.LogoView;
import com.lanrato.h5gamessdk.view.SQAgreementDialog;
import com.lanrato.h5gamessdk.view.SQRealNameDialog;
import com.gamesdk.baselibs.utils.ResourceMan;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.H5Sdk;
import server.H5Services;
import wendu.dsbridge.DWebView;

public class DialogsTest extends H5Test {

    /**
     * Undoes stub service changes a test made, such as the logo config.
     */
    @After
    public void resetServer() {
        H5Services.reset();
    }

    private static String text(View root, String id) {
        return ((TextView) UsdkTest.view(root, id)).getText().toString();
    }

    /**
     * Returns the URL that Robolectric's shadow recorded as last loaded by a WebView under root.
     */
    private static String loaded(View root, String id) {
        return shadowOf((WebView) UsdkTest.view(root, id)).getLastLoadedUrl();
    }

    /** The gallery's images: the file of each. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAgreementIsReadInItsTabsAndAcceptedAndAGuestGetsItsAccountImage() throws Exception {
        // Turns the logo on in the served config before init.
        H5Services.config().getJSONObject("logoConfig").put("showLogo", 1);
        init();
        SDKLoginActivity login = openLogin();
        // Switches the login screen to the account tab, where the agreement checkbox starts
        // unchecked.
        click(login, "layout_login_switch_nav_index_account");
        CheckBox agreed = view(login, "ckb_user_agreement");
        assertFalse(agreed.isChecked());
        click(login, "tv_register_service");
        Dialog agreement = ShadowDialog.getLatestDialog();
        View root = agreement.getWindow().getDecorView();
        // The agreement opens on its first tab, whose page URL has type 1; the zcxy tab loads type
        // 2.
        assertEquals("1", Uri.parse(loaded(root, "webview_dialog")).getQueryParameter("type"));
        UsdkTest.click(root, "layout_agreement_switch_nav_index_zcxy");
        assertEquals("2", Uri.parse(loaded(root, "webview_dialog")).getQueryParameter("type"));
        // Accepting closes the dialog and ticks the login screen's checkbox.
        UsdkTest.click(root, "btn_ok");
        assertFalse(agreement.isShowing());
        assertTrue(agreed.isChecked());

        // Grants both storage permissions before the guest login; the image dialog shown
        // afterwards is expected with the save-succeeded title.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(login, "tv_go_guest_login");
        await("login ok 1");
        idle(300);
        // Keeps the last AccountImageDialog among the shown dialogs; finding none fails the test.
        AccountImageDialog image = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AccountImageDialog) image = (AccountImageDialog) dialog;
        }
        assertNotNull(image);
        View saved = image.getWindow().getDecorView();
        String guest = UserInformation.getInstance().getmUser().getLogin_account();
        // A guest account name starts with yk and becomes the first entry in the saved accounts
        // list.
        assertTrue(guest, guest.startsWith("yk"));
        assertEquals(guest, AccountManager.getInstance().getAccountsList(game).get(0).getName());
        assertEquals(guest, text(saved, "text_save_account_account"));
        assertEquals(AccountImageDialog.TIPS_ACCOUNTINFO_SAVE_OK, text(saved, "text_dialog_title"));
    }

    @Test
    public void aPagesFileChooserPicksAnImageAndItsDialogLinkOpensTheWebDialog() throws Exception {
        // Registers Gallery under the MediaStore authority so the picked content URI resolves to a
        // file path.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        init();
        H5Sdk.addUser("jade01", "secret10", "");
        logIn("jade01", "secret10");
        // Asks the SDK to load a page, then starts the WebViewActivity that this request leads to.
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://account.gamesdk.example/h5/page/activity", "活动", new Bundle());
        WebViewActivity page = (WebViewActivity) start(WebViewActivity.class);
        DWebView web = view(page, "sq_h5_sdk_webview");

        final List<String> chosen = new ArrayList<>();
        // Calls the page's file chooser directly with null chooser params; the callback records
        // each delivered value as text.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(Arrays.toString(value));
            }
        }, null);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        long now = SystemClock.uptimeMillis();
        // A touch down inside the sheet's content at (2, 2) must not dismiss it.
        sheet.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        assertTrue(sheet.isShowing());
        // Picking a photo closes the sheet and starts a picker activity for result.
        UsdkTest.click(sheet.getContentView(), "btn_pick_photo");
        assertFalse(sheet.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("[[file:///sdcard/DCIM/7.jpg]]", chosen.toString());
        // A picker that answers OK without data leaves the page with no file, not waiting.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen.add(Arrays.toString(value));
            }
        }, null);
        UsdkTest.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "btn_pick_photo");
        // With no data intent, the callback gets null.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("[[file:///sdcard/DCIM/7.jpg], null]", chosen.toString());

        // A link carrying w_dialog=1 finishes the page and opens the shared web dialog in
        // portrait. The loaded URL drops w_dialog=1, so ?w_dialog=1&t=2 becomes ?&t=2.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://account.gamesdk.example/h5/page/bbs?w_dialog=1&t=2");
        idle(100);
        assertTrue(page.isFinishing());
        // The open dialog is kept in FloatViewManager's static field.
        Dialog box = FloatViewManager.webviewDialog;
        assertTrue(box.isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        View root = box.getWindow().getDecorView();
        assertEquals("https://account.gamesdk.example/h5/page/bbs?&t=2", loaded(root, "webview_dialog"));
        // Another page's dialog link opens in the same dialog, without its page style.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SQGamesSDK.getInstance().sqLoadUrl(game, "https://account.gamesdk.example/h5/page/activity", "活动", new Bundle());
        DWebView web2 = view(start(WebViewActivity.class), "sq_h5_sdk_webview");
        // Both w_dialog=1 and pagestyle=1 are removed, each leaving its &, so
        // ?w_dialog=1&pagestyle=1&t=3 becomes ?&&t=3 in the first dialog's WebView.
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, "https://account.gamesdk.example/h5/page/wx?w_dialog=1&pagestyle=1&t=3");
        assertEquals("https://account.gamesdk.example/h5/page/wx?&&t=3", loaded(root, "webview_dialog"));
        // Closing from JavaScript dismisses the dialog, clears the static field and returns the
        // game's orientation to unspecified.
        UsdkTest.jsCall((WebView) UsdkTest.view(root, "webview_dialog"), "sdkCloseBox", "{}");
        assertFalse(box.isShowing());
        assertNull(FloatViewManager.webviewDialog);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.getRequestedOrientation());
    }

    @Test
    public void whatIsSetBeforeADialogShowsIsShown() throws Exception {
        init();
        AccountImageDialog image = new AccountImageDialog(game);
        // Account info set before showDialog must appear in the shown layout.
        image.setAccountInfo("yk1001", "pw1001");
        image.showDialog();
        assertEquals("yk1001", text(image.getWindow().getDecorView(), "text_save_account_account"));

        SQRealNameDialog realName = new SQRealNameDialog(game);
        // The forced-limit state, set before show, hides the close button and shows the forced
        // tips text.
        realName.setState(SQRealNameDialog.CODE_REALNAME_STATE_FORCE_LIMIT);
        realName.show();
        View root = realName.getWindow().getDecorView();
        assertEquals(View.GONE, UsdkTest.view(root, "img_dialog_close").getVisibility());
        assertEquals("根据国家相关规定，请您先完成实名认证后才能正常游戏或充值！", text(root, "text_realname_tips"));

        SQAgreementDialog agreement = new SQAgreementDialog(game);
        // A forced agreement, set before show, has no close button.
        agreement.setForce(true);
        agreement.show();
        assertEquals(View.GONE, UsdkTest.view(agreement.getWindow().getDecorView(), "img_dialog_close").getVisibility());
    }

    @Test
    public void aLogoMadeInCodeShowsAndComesBackWhenShownAgain() {
        LogoView logo = new LogoView(game);
        // The drawable is looked up by resource name through ResourceMan.
        Drawable drawable = game.getResources().getDrawable(ResourceMan.getDrawableId(game, "sq_h5_sdk_logo"));
        logo.setLogo(drawable);
        ViewGroup content = game.findViewById(android.R.id.content);
        // Once attached, the logo holds a single ImageView child showing the drawable it was
        // given.
        content.addView(logo);
        assertEquals(1, logo.getChildCount());
        ImageView image = (ImageView) logo.getChildAt(0);
        assertSame(drawable, image.getDrawable());
        // Detaching and attaching the view again keeps the same ImageView with the same drawable.
        content.removeView(logo);
        content.addView(logo);
        assertSame(drawable, image.getDrawable());
    }
}

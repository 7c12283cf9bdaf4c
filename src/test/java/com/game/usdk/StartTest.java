/*
 * Tests the start of the game: the splash's three-second delay, init waiting for the agreement and
 * the permissions, the init request's headers, and refusing the agreement. It also covers the init
 * answer's notice and forced update dialog, with its download over DownloadManager, and the web
 * dialog's settings. Tests drive the main looper's clock with idle and read the dialogs and
 * started activities from Robolectric's shadows. Server state published for a test is removed in
 * finally blocks so later tests start without it.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.usdk.weidget.GameUSDKWebviewDialog;
import com.game.usdk.xutils.http.net.NetworkUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.network.download.Downloader;
import com.taldario.androidegret.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import server.UnifiedSdk;

/** Job 1: the splash, and GameUSDK.init behind the agreement and the permissions; the init answer. */
public class StartTest extends UsdkTest {

    @Test
    public void theSplashOpensTheGameAfterThreeSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 2.9 s nothing has started; 0.2 s more crosses the three seconds, Main is started and
        // the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSplashRecreatedDuringItsDelayOpensTheGameOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Recreated 1 s into the delay; after 3.1 s more exactly one start is queued, so the
        // second read is null.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initWaitsForTheAgreementAndThePermissions() throws Exception {
        init();
        idle(300);
        // Before the agreement is accepted no permission has been asked for; init ok is heard only
        // after agreeAndGrant.
        assertNull(shadowOf(game).getLastRequestedPermission());
        agreeAndGrant();
        assertEquals("[init ok]", heard.toString());
        // Acceptance is stored under this key so that later starts can see it.
        assertTrue(DBUtil.getBoolean(game, "db_usdk_game", "key_sp_agreement_ok", false));
    }

    @Test
    public void initFailsWithoutTheGameId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Removes the game id from the app's manifest metadata, which init reads and fails on with
        // -1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("SDK.GAMEID");
        init();
        idle(300);
        assertEquals("[init fail -1 SDK.GAMEID must define in metaData]", heard.toString());
    }

    @Test
    public void theInitRequestCarriesThePlatformAndAgentHeaders() throws Exception {
        final List<String> sent = new CopyOnWriteArrayList<>();
        // Wraps the singleton's client with an interceptor that records host, platform and agent
        // for each request; the list is copy-on-write because requests run on other threads.
        OkHttpClient client = ReflectionHelpers.getField(NetworkUtils.getInstance(), "mOkHttpClient");
        ReflectionHelpers.setField(NetworkUtils.getInstance(), "mOkHttpClient", client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                sent.add(chain.request().url().host() + " " + chain.request().header("platform") + " " + chain.request().header("agent"));
                return chain.proceed(chain.request());
            }
        }).build());
        try {
            init();
            agreeAndGrant();
        } finally {
            // Restores the original client even if init fails, so the interceptor does not stay on
            // the singleton.
            ReflectionHelpers.setField(NetworkUtils.getInstance(), "mOkHttpClient", client);
        }
        // The agent header is the device model and Android release joined by "/".
        assertTrue(sent.toString(), sent.contains("gameapi.sdk.example android " + Build.MODEL + "/" + Build.VERSION.RELEASE));
    }

    @Test
    public void refusingTheAgreementTwiceEndsTheGame() throws Exception {
        init();
        idle(300);
        final View agreement = dialog();
        // The first exit only turns the dialog into a second prompt with this title; the second
        // exit must call System.exit(0).
        click(agreement, "btn_exit");
        assertEquals("温馨提示", ((TextView) view(agreement, "text_agreement_title")).getText().toString());
        assertEndsTheGame(new Runnable() {
            @Override
            public void run() {
                view(agreement, "btn_exit").performClick();
            }
        });
        // Refusing ends the game without either init listener entry.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theInitAnswerShowsTheForcedUpdateAndTheNotice() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Version 2 with a message and a notice are published for this package, and both are
        // removed in finally.
        UnifiedSdk.publishVersion(pkg, 2, "https://cdn.game.example/game-2.apk", "新版本已发布，请更新");
        UnifiedSdk.publishNotice(pkg, "维护公告", "今晚22点停服维护");
        try {
            init();
            agreeAndGrant();
            idle(500);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // The notice is the last dialog shown and the update the one before it.
            View notice = shown.get(shown.size() - 1).getWindow().getDecorView();
            View update = shown.get(shown.size() - 2).getWindow().getDecorView();
            assertEquals("维护公告", ((TextView) view(notice, "text_dialog_title")).getText().toString());
            assertEquals("今晚22点停服维护", ((TextView) view(notice, "text_dialog_msg")).getText().toString());
            click(notice, "btn_ok");
            assertEquals("新版本已发布，请更新", ((TextView) view(update, "text_dialog_msg")).getText().toString());
            // The hidden close button makes the update forced.
            assertEquals(View.GONE, view(update, "img_dialog_close").getVisibility());

            // Off Wi-Fi the download asks first; going on starts it. (Robolectric numbers downloads
            // from 0, which Downloader takes for none, so another one takes 0 first.)
            DownloadManager downloads = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
            downloads.enqueue(new DownloadManager.Request(Uri.parse("https://cdn.game.example/other.apk")));
            click(update, "btn_ok");
            // The download asks first off Wi-Fi; continuing switches the update dialog to its
            // downloading view.
            clickText(dialog(), "继续下载");
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_downloading").getVisibility());

            // A failed download offers the update again, which starts it anew.
            long id = com.gamesdk.baselibs.utils.DBUtil.getLong(game, "sdk_db_download", "sdk_key_downloadId");
            // A failed status, announced through Downloader's content URI, brings back the init
            // view, and OK starts the download anew.
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
            game.getContentResolver().notifyChange(Downloader.CONTENT_URI, null);
            idle(1000);
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_init").getVisibility());
            click(update, "btn_ok");
            clickText(dialog(), "继续下载");
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_downloading").getVisibility());

            // Its end is heard once: a failed download is not taken for done, a finished one ends the watch.
            Application app = RuntimeEnvironment.getApplication();
            Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // One completion receiver is registered while the download runs.
            assertEquals(1, shadowOf(app).getReceiversForIntent(complete).size());
            DownloadManager.Request download = shadowOf(downloads)
                    .getRequest(com.gamesdk.baselibs.utils.DBUtil.getLong(game, "sdk_db_download", "sdk_key_downloadId"));
            shadowOf(download).setStatus(DownloadManager.STATUS_FAILED);
            app.sendBroadcast(complete);
            idle(200);
            // A failed completion does not show the finish view.
            assertEquals(View.GONE, view(update, "sq_sdk_update_view_download_finish").getVisibility());
            File apk = new File(shadowOf(download).getDestination().getPath());
            apk.getParentFile().mkdirs();
            // An empty file at the destination, so the successful completion finds the apk.
            apk.createNewFile();
            shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(complete);
            idle(200);
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_download_finish").getVisibility());
            // Once finished, the receiver is unregistered.
            assertEquals(0, shadowOf(app).getReceiversForIntent(complete).size());
        } finally {
            UnifiedSdk.unpublish(pkg);
        }
    }

    @Test
    public void theWebDialogShowsWhatWasSetBeforeItShowed() {
        // Each setter is called before show, yet the shown views must reflect all four settings.
        GameUSDKWebviewDialog dialog = new GameUSDKWebviewDialog(game);
        dialog.setTitle("用户协议");
        dialog.setBtnTitle("同 意");
        dialog.setShowAgainTips("不再提示");
        dialog.setCloseButtonVisible(false);
        dialog.show();
        View shown = dialog.getWindow().getDecorView();
        assertEquals("用户协议", ((TextView) view(shown, "text_webview_title")).getText().toString());
        assertEquals("同 意", ((TextView) view(shown, "btn_ok")).getText().toString());
        assertEquals(View.VISIBLE, view(shown, "layout_show_again_tips").getVisibility());
        assertEquals(View.GONE, view(shown, "img_webview_close").getVisibility());
        // Its page's script may not read other files from a file page.
        assertFalse(((WebView) view(shown, "webview_common")).getSettings().getAllowFileAccessFromFileURLs());
    }
}

package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.usdk.xutils.tools.utils.DBUtil;
import com.taldario.androidegret.Main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;

import server.UnifiedSdk;

/** Job 1: the splash, and GameUSDK.init behind the agreement and the permissions; the init answer. */
public class StartTest extends UsdkTest {

    @Test
    public void theSplashOpensTheGameAfterThreeSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void initWaitsForTheAgreementAndThePermissions() throws Exception {
        init();
        idle(300);
        assertNull(shadowOf(game).getLastRequestedPermission());
        agreeAndGrant();
        assertEquals("[init ok]", heard.toString());
        assertTrue(DBUtil.getBoolean(game, "db_usdk_game", "key_sp_agreement_ok", false));
    }

    @Test
    public void refusingTheAgreementTwiceEndsTheGame() throws Exception {
        init();
        idle(300);
        final View agreement = dialog();
        click(agreement, "btn_exit");
        assertEquals("温馨提示", ((TextView) view(agreement, "text_agreement_title")).getText().toString());
        assertEndsTheGame(new Runnable() {
            @Override
            public void run() {
                view(agreement, "btn_exit").performClick();
            }
        });
        assertTrue(heard.isEmpty());
    }

    @Test
    public void theInitAnswerShowsTheForcedUpdateAndTheNotice() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        UnifiedSdk.publishVersion(pkg, 2, "https://cdn.game.example/game-2.apk", "新版本已发布，请更新");
        UnifiedSdk.publishNotice(pkg, "维护公告", "今晚22点停服维护");
        try {
            init();
            agreeAndGrant();
            idle(500);
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            View notice = shown.get(shown.size() - 1).getWindow().getDecorView();
            View update = shown.get(shown.size() - 2).getWindow().getDecorView();
            assertEquals("维护公告", ((TextView) view(notice, "text_dialog_title")).getText().toString());
            assertEquals("今晚22点停服维护", ((TextView) view(notice, "text_dialog_msg")).getText().toString());
            click(notice, "btn_ok");
            assertEquals("新版本已发布，请更新", ((TextView) view(update, "text_dialog_msg")).getText().toString());
            assertEquals(View.GONE, view(update, "img_dialog_close").getVisibility());

            // Off Wi-Fi the download asks first; going on starts it.
            click(update, "btn_ok");
            clickText(dialog(), "继续下载");
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_downloading").getVisibility());

            // Its end is heard once: a failed download is not taken for done, a finished one ends the watch.
            Application app = RuntimeEnvironment.getApplication();
            Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            assertEquals(1, shadowOf(app).getReceiversForIntent(complete).size());
            DownloadManager.Request download = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE))
                    .getRequest(com.gamesdk.baselibs.utils.DBUtil.getLong(app, "sdk_db_download", "sdk_key_downloadId"));
            shadowOf(download).setStatus(DownloadManager.STATUS_FAILED);
            app.sendBroadcast(complete);
            idle(200);
            assertEquals(View.GONE, view(update, "sq_sdk_update_view_download_finish").getVisibility());
            File apk = new File(shadowOf(download).getDestination().getPath());
            apk.getParentFile().mkdirs();
            apk.createNewFile();
            shadowOf(download).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(complete);
            idle(200);
            assertEquals(View.VISIBLE, view(update, "sq_sdk_update_view_download_finish").getVisibility());
            assertEquals(0, shadowOf(app).getReceiversForIntent(complete).size());
        } finally {
            UnifiedSdk.unpublish(pkg);
        }
    }
}

/*
 * Tests the ad plug-in's reward video. An init without an app id fails with -1 and one with an id
 * succeeds, after which a load shows the video, rewards with the media extra and reports the
 * close. A load with an empty code id reaches onAdError with 40004.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 3: the reward video through the ad plug-in. */
public class AdTest extends UsdkTest {

    /**
     * Records both outcomes of initAd, so the first, failing init and the second, succeeding one
     * each leave an entry.
     */
    private final GameUInitListener initListener = new GameUInitListener() {
        @Override
        public void initSuccess() {
            heard.add("ad init ok");
        }

        @Override
        public void initFail(int code, String msg) {
            heard.add("ad init fail " + code + " " + msg);
        }
    };

    /**
     * Records each ad callback, so the test can check that show, reward and close arrive in that
     * order.
     */
    private final GameULoadAdListener loadListener = new GameULoadAdListener() {
        @Override
        public void onAdShow() {
            heard.add("show");
        }

        @Override
        public void onAdError(int code, String msg) {
            heard.add("error " + code + " " + msg);
        }

        @Override
        public void onAdComplete(String mediaExtra) {
            heard.add("reward " + mediaExtra);
        }
    };

    @Test
    public void aRewardVideoShowsAndRewardsOnceItHasPlayed() throws Exception {
        GameUSDKAdPlugin ads = GameUSDK.getInstance().getAdPlugin();
        ads.initAd(game, "", initListener);
        ads.initAd(game, "5001", initListener);
        ads.loadAd(game, new GameUADConfig.Builder().setAdCde("945").setMediaExtra("gems:10").build(), loadListener);
        // 3.5 s of looper time lets the video show and play through to its reward.
        idle(3500);
        // Closing with the positive button is heard after the reward as error -303.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("[ad init fail -1 请配置广告插件必须的appId参数, ad init ok, show, reward gems:10, error -303 广告关闭]",
                heard.toString());
    }

    @Test
    public void aFailedLoadReachesTheListener() throws Exception {
        GameUSDKAdPlugin ads = GameUSDK.getInstance().getAdPlugin();
        ads.initAd(game, "5001", initListener);
        ads.loadAd(game, new GameUADConfig.Builder().setAdCde("").build(), loadListener);
        // The empty code id is refused within 500 ms, without a show.
        idle(500);
        assertEquals("[ad init ok, error 40004 code id is empty]", heard.toString());
    }
}

/*
 * Tests pay behind real-name and the anti-addiction rules. An order first brings up the real-name
 * dialog; once the name is accepted, the plug-in opens a pay page whose payData is Base64 JSON of
 * the order. Marking that order paid on the server and closing the page gives "pay ok". A minor's
 * 68 order instead meets the tips, and no pay result is heard.
 */
package com.game.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.model.GameUOrder;
import com.lanrato.h5gamessdk.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.H5Sdk;

/** Job 3: pay (order, plug-in pay, pay listener), behind real-name and the anti-addiction rules. */
public class PayTest extends UsdkTest {

    private void pay(float money) {
        GameUOrder order = new GameUOrder();
        // nanoTime makes each cp order id distinct, so repeated orders in one process do not
        // collide.
        order.setCpOrderId("cp-" + System.nanoTime());
        order.setProductId("gem60");
        order.setProductName("60钻石");
        order.setRealPayMoney(money);
        order.setRoleId("r1");
        order.setRoleName("hero");
        order.setServerId(1);
        order.setServerName("s1");
        GameUSDK.getInstance().pay(game, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                heard.add("pay ok");
            }

            @Override
            public void payFail(int code, String msg) {
                heard.add("pay fail " + code + " " + msg);
            }
        });
    }

    @Test
    public void afterRealNameTheOrderGoesToThePayPageAndIsPaidWhenMarked() throws Exception {
        String account = loggedIn();
        // Paying before real-name brings up the real-name dialog after the idle, instead of the
        // pay page.
        pay(6);
        idle(1000);
        // These two numbers differ only in their last digit; the first is refused with a toast and
        // the second is accepted.
        realName("110101199003074515");
        assertEquals("身份证号码不正确", ShadowToast.getTextOfLatestToast());
        realName("110101199003074514");
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());

        String[] payData = new String[1];
        ActivityController<WebViewActivity> page = payPage(payData);
        // payData is Base64 (flag 0, the default mode) of the order's JSON in UTF-8.
        JSONObject order = new JSONObject(new String(android.util.Base64.decode(payData[0], 0), "UTF-8"));
        assertEquals(account, order.getString("login_account"));
        // The float 6 passed to pay is sent as "6.0".
        assertEquals("6.0", order.getString("money"));
        assertTrue(H5Sdk.markPaid(payData[0]));
        // The listener hears "pay ok" only after the server marks the order paid and the page goes
        // through pause, stop and destroy.
        page.pause().stop().destroy();
        await("pay ok");
    }

    @Test
    public void aMinorsLargeOrderMeetsTheAntiAddictionTips() throws Exception {
        loggedIn();
        // 68 is above the 50 limit the tips name, and the id number entered next is one the rules
        // take for a minor's.
        pay(68);
        idle(1000);
        realName("110101201501011233");
        View tips = dialog();
        assertEquals("根据国家规定，未成年用户单次充值不得超过50元",
                ((TextView) view(tips, "text_addiction_desc")).getText().toString());
        click(tips, "btn_ok");
        assertFalse(heard.toString().contains("pay"));
        // The tips neither pay nor end the session: no pay entry is heard and the uid remains.
        assertTrue(GameUSDK.getInstance().getGameUser().getUid().length() > 0);
    }
}

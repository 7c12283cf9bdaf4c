/*
 * A process-wide singleton front end that loads the SDK implementation on a background thread and
 * then forwards exit, login, logout, pay and role-data calls to it. The state moves from IDLE to
 * INIT_ING when initSdk starts. It moves to INIT_SUCC in the receiver's event-101 handler, and
 * back to IDLE when loading returns null or the event-102 handler runs; both of those also leave
 * sdk null. Each forwarding method first demands a non-null activity and a loaded, initialized
 * sdk. The caller learns the outcome of init only through published event 1 (success) or 2
 * (failure).
 */
package cn.uc.gamesdk;

import android.app.Activity;

import cn.uc.gamesdk.even.BaseReceiver;
import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.loader.SdkLoader;
import cn.uc.gamesdk.param.SDKParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UCGameSdk {
    
    /**
     * Only IDLE admits a new load; INIT_ING ignores repeated initSdk calls; INIT_SUCC makes
     * initSdk replay the success event.
     */
    private enum InitState {
        IDLE, INIT_ING, INIT_SUCC
    };
    
    private static final String TAG = UCGameSdk.class.getSimpleName();
    
    private static final String SDK_VERSION = "6.0.0";

    /**
     * Written by the loader thread started in initSdk; stays null until loading succeeds and is
     * cleared again when init fails.
     */
    private ISdk sdk = null;

    private InitState state = InitState.IDLE;

    /**
     * The handlers tagged for events 101 and 102 finish the transition begun in initSdk and
     * republish the outcome as events 1 and 2.
     */
    private BaseReceiver receiver = new BaseReceiver() {

        @Subscribe(event = 101)
        void onInitSucc(String msg) {
            state = InitState.INIT_SUCC;
            EventPublisher.instance().publish(1, msg);
        }

        @Subscribe(event = 102)
        void onInitFailed(String msg) {
            // Clearing sdk together with returning to IDLE lets a later initSdk call load from
            // scratch.
            sdk = null;
            state = InitState.IDLE;
            EventPublisher.instance().publish(2, msg);
        }
    };

    private List<SDKEventReceiver> sdkEventReceivers;

    private UCGameSdk() {
        SdkLoader.getInstance();// 预先创建加载器实例
        // Wrapped as a synchronized list so register and unregister calls from different threads
        // do not corrupt it.
        sdkEventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());
    }

    /**
     * Both conditions are needed: an sdk that is loaded but still waiting for event 101 (state
     * INIT_ING) is rejected too. Failure is reported by throwing, never by returning false.
     */
    private boolean checkInitialized() throws AliNotInitException {

        if (sdk == null || state != InitState.INIT_SUCC) {

            throw new AliNotInitException("");
        }

        return true;
    }

    private boolean checkActivity(Activity activity) throws AliLackActivityException {

        if (activity == null) {
            throw new AliLackActivityException("activity为空");
        }
        return true;
    }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once by the JVM's class-init locking.
     */
    public static final UCGameSdk defaultSdk() {

        return SdkHolder.INSTANCE;
    }

    public void exit(final Activity activity,  SDKParams params)
            throws AliLackActivityException, AliNotInitException {

        if (!checkActivity(activity) || !checkInitialized()) {

            return;
        }

        // Every forwarding method hands the implementation a new SDKParams built from the
        // caller's, not the caller's object itself.
        sdk.exit(activity, new SDKParams(params));
    }

    public void initSdk(final Activity activity, final SDKParams params) throws AliLackActivityException {

        if (!checkActivity(activity)) {

            return;
        }

        switch (state) {
        case IDLE:// 仅 在空闲状态下允许初始化
            // The state is set before the thread starts, so a second call made while loading falls
            // into INIT_ING and does nothing.
            state = InitState.INIT_ING;

            LogManager.init(activity, SDK_VERSION);
            LogManager.getRecorder().i(TAG, "init", "");
            // Loading runs off the caller's thread; callers must wait for event 1 before login,
            // pay and the rest, or checkInitialized throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sdk = SdkLoader.getInstance().loadSdk(activity.getApplication());

                    // A null load returns to IDLE so that initSdk can be retried, then reports
                    // failure as event 2.
                    if (sdk == null) {
                        state = InitState.IDLE;
                        EventPublisher.instance().publish(2,
                                "");
                    } else {
                        SDKParams initParams = new SDKParams(params);
                        initParams.put("", SDK_VERSION);
                        // Success is not assumed here: the state stays INIT_ING until the
                        // event-101 handler runs.
                        sdk.init(activity, initParams);
                    }
                }
            }).start();

            break;
        case INIT_ING:// 正在初始化

            break;
        case INIT_SUCC:
            // Already initialized: the success event is replayed so a late caller is notified,
            // without loading again.
            EventPublisher.instance().publish(1, "");
            break;
        }
    }

    public void login(final Activity activity,  SDKParams params)
            throws AliLackActivityException, AliNotInitException {
    	
        if (!checkActivity(activity) || !checkInitialized()) {

            return;
        }

        sdk.login(activity, new SDKParams(params));
    }

    public void logout(final Activity activity,  SDKParams params)
            throws AliLackActivityException, AliNotInitException {

        if (!checkActivity(activity) || !checkInitialized()) {

            return;
        }

        sdk.logout(activity, new SDKParams(params));
    }

    public void pay(final Activity activity,  SDKParams params)
            throws IllegalArgumentException, AliLackActivityException, AliNotInitException {

        if (!checkActivity(activity) || !checkInitialized()) {

            return;
        }

        // Checked after the activity and init checks, so an uninitialized SDK raises
        // AliNotInitException even when params are empty.
        if (params == null || params.isEmpty()) {

            throw new IllegalArgumentException("");
        }

        sdk.pay(activity, new SDKParams(params));
    }

    public void registeSDKEventReceiver(SDKEventReceiver receiver) {

        // Null is ignored, but duplicates are not filtered; the same receiver added twice is
        // stored twice.
        if (receiver != null) {

            sdkEventReceivers.add(receiver);
        }
    }

    public void submitRoleData(final Activity activity,  SDKParams params)
            throws IllegalArgumentException, AliNotInitException, AliLackActivityException {

        if (!checkActivity(activity) || !checkInitialized()) {

            return;
        }

        if (params == null || params.isEmpty()) {

            throw new IllegalArgumentException("");
        }

        sdk.submitRoleData(activity, new SDKParams(params));
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {

        if (receiver != null) {

            // remove drops one occurrence; detach is called even if the receiver was never
            // registered.
            sdkEventReceivers.remove(receiver);
            receiver.detach();
        }
    }

    private static class SdkHolder {

        static final UCGameSdk INSTANCE = new UCGameSdk();
    }
}

/*
 * Reads the device's OAID for a caller. getDeviceIds picks a helper by Build.MANUFACTURER and runs
 * its blocking getOaid on a pooled thread, while a second pooled task waits up to TIMEOUT_MS for
 * the result. Every outcome ends in exactly one posted call to the updater on the main looper: an
 * id, an empty answer, a timeout, a failure or an unknown maker. The singleton keeps one context,
 * set through init, and hands it to each helper before that helper runs.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.AsusDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.BaseDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.HuaweiDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.LenovoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.MeizuDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.NubiaDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.OppoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.SamsungDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.VivoDeviceIdHelper;
import com.lanrato.gamessdk.modules.oaid.ZteOaidHelper;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The device's OAID: picks the helper for the device's maker, runs it off the main thread and answers
 * the caller once, on the main thread, with the id or an error.
 */
public final class OAIDManager {

    /** How long a maker's service may take to answer. */
    private static final long TIMEOUT_MS = 3000;

    /**
     * Built by the first getInstance, so the contexts passed to later getInstance calls are
     * ignored; only a direct init call replaces the kept context.
     */
    private static OAIDManager instance;

    /**
     * Each getDeviceIds uses two pool threads at once, one blocked in the helper and one waiting
     * on it; the cached pool reuses idle threads instead of making new ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Context context;

    /**
     * Exactly one of these is called per getDeviceIds, and always on the main thread.
     */
    public interface AppIdsUpdater {
        void onError(String msg);

        void onReturnOAID(String oaid);
    }

    private OAIDManager(Context context) {
        init(context);
    }

    public static synchronized OAIDManager getInstance(Context context) {
        if (instance == null) {
            instance = new OAIDManager(context);
        }
        return instance;
    }

    /** Keeps the application context; in attachBaseContext there is none yet, so the base context. */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void getDeviceIds(final AppIdsUpdater updater) {
        final String maker = Build.MANUFACTURER;
        // A null helper means the maker has no entry in helperFor; the caller then gets onError
        // without any pool thread being used.
        final BaseDeviceIdHelper helper = helperFor(maker);
        if (helper == null) {
            answer(updater, null, "unsupported manufacturer: " + maker);
            return;
        }
        // Set before submit, since getOaid reads the context on the pool thread.
        helper.setContext(context);
        final Future<String> result = executor.submit(new Callable<String>() {
            @Override
            public String call() {
                return helper.getOaid();
            }
        });
        // The wait runs on its own thread so getDeviceIds returns at once; calling get here
        // directly would block the caller for up to three seconds.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                String error = null;
                try {
                    oaid = result.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    // An empty or null id counts as a failure. The text uses the raw maker, so a
                    // helper returning "" on a device reporting "samsung" gives onError("no OAID
                    // from the samsung service").
                    if (TextUtils.isEmpty(oaid)) {
                        error = "no OAID from the " + maker + " service";
                    }
                } catch (TimeoutException e) {
                    // Interrupts the helper's wait for its binder, so it unbinds.
                    result.cancel(true);
                    error = "the " + maker + " OAID service did not answer in time";
                } catch (Exception e) {
                    // Also covers ExecutionException (a helper that threw), InterruptedException
                    // and CancellationException; oaid stays null on this path.
                    error = "OAID failed: " + e;
                }
                answer(updater, oaid, error);
            }
        });
    }

    /**
     * The error wins: when it is set, onError is called even if oaid holds a value, as with an
     * empty id.
     */
    private static void answer(final AppIdsUpdater updater, final String oaid, final String error) {
        SdkLog.logInfo("OAIDManager=> oaid:" + oaid + " error:" + error);
        // Posting to the main looper means the updater runs on the main thread whether answer is
        // reached from the caller's thread or a pool thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    updater.onError(error);
                } else {
                    updater.onReturnOAID(oaid);
                }
            }
        });
    }

    private static BaseDeviceIdHelper helperFor(String maker) {
        // Upper-casing with Locale.US keeps matching independent of the device locale; for
        // example, "vivo" in a Turkish locale would become "VİVO" and miss. A null maker becomes
        // "" and falls to default.
        switch (maker == null ? "" : maker.toUpperCase(Locale.US)) {
            case "ASUS":
                return new AsusDeviceIdHelper();
            case "HUAWEI":
                return new HuaweiDeviceIdHelper();
            case "LENOVO":
                return new LenovoDeviceIdHelper();
            case "MEIZU":
                return new MeizuDeviceIdHelper();
            case "NUBIA":
                return new NubiaDeviceIdHelper();
            case "OPPO":
                return new OppoDeviceIdHelper();
            case "SAMSUNG":
                return new SamsungDeviceIdHelper();
            case "VIVO":
                return new VivoDeviceIdHelper();
            case "ZTE":
                return new ZteOaidHelper();
            default:
                return null;
        }
    }
}

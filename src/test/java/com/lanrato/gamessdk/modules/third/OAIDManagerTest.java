/*
 * Checks how OAIDManager gets the device's advertising id for each phone maker under Robolectric.
 * Helpers set the reported manufacturer and register either a Binder for the service a maker's
 * helper binds or a ContentProvider it queries. The test then calls getDeviceIds and collects
 * every callback answer while it drives the main looper. Tests check that each maker yields
 * exactly one answer carrying its own id and that Huawei's proxy decodes the limited flag. They
 * also check that an unknown maker, an unbindable service and a silent service each produce a
 * single error.
 */
package com.lanrato.gamessdk.modules.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.lanrato.gamessdk.modules.oaid.aidl.IOpenDeviceIdService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OAIDManagerTest {
    /**
     * The Robolectric application; the helpers register services and signatures on it.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager is initialized with the application before any test asks it for ids.
        OAIDManager.getInstance(app).init(app);
    }

    /** The answers getDeviceIds gives on a device of this maker, idling the main looper up to 5 s. */
    private List<String> oaidFor(String maker) throws InterruptedException {
        // Sets the manufacturer that the manager reads to choose a maker's helper.
        ShadowBuild.setManufacturer(maker);
        final List<String> answers = new ArrayList<>();
        // Both callbacks append to the same list, so an error plus an id, or any second answer,
        // shows up as a list longer than one.
        OAIDManager.getInstance(app).getDeviceIds(new OAIDManager.AppIdsUpdater() {
            @Override
            public void onError(String msg) {
                answers.add("error: " + msg);
            }

            @Override
            public void onReturnOAID(String oaid) {
                answers.add(oaid);
            }
        });
        // Waits at most 5 s of wall time. Once the first answer arrives, the deadline shrinks to
        // 200 ms after that round; for example, an answer seen at 300 ms ends the loop near 500
        // ms.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            if (!answers.isEmpty()) {
                end = Math.min(end, System.currentTimeMillis() + 200); // room for a second answer
            }
            // Each round runs the main-looper tasks due in the next 20 ms of shadow time, then
            // really sleeps 20 ms. This gives both posted tasks and work on other threads a chance
            // to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return answers;
    }

    /** A maker's id service: transaction code of descriptor, given these string arguments, answers the OAID. */
    private static Binder service(final String descriptor, final int code, final String oaid,
                                  final String... args) {
        return new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                // Returning false for any other code tells the caller the transaction was not
                // handled.
                if (c != code) {
                    return false;
                }
                // Throws if the caller did not write this interface descriptor first, so a helper
                // using the wrong descriptor gets no id.
                data.enforceInterface(descriptor);
                // The arguments are read in order, one string each. The first mismatch writes a
                // SecurityException into the reply instead of the id.
                for (String arg : args) {
                    if (!arg.equals(data.readString())) {
                        reply.writeException(new SecurityException("unknown caller"));
                        return true;
                    }
                }
                // A successful reply is the no-exception marker followed by the id string.
                reply.writeNoException();
                reply.writeString(oaid);
                return true;
            }
        };
    }

    /** Puts a maker's service on the device, bound by the intent its helper sends. */
    private void standIn(String pkg, String cls, String action, Binder binder) {
        ComponentName name = new ComponentName(pkg, cls);
        // The service is returned only for an intent whose action and component both match. A null
        // action stands for an intent with no action.
        Intent intent = new Intent(action).setComponent(name);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }

    /** The Meizu and Vivo id providers (the OAID of the authority) and Nubia's (its call "getOAID"). */
    public static class IdProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Rows carry a value column holding the id, plus code and expired columns, both 0
            // here.
            MatrixCursor cursor = new MatrixCursor(new String[]{"value", "code", "expired"});
            // A row is returned when the URI's last path segment is OAID or the first selection
            // argument is oaid; otherwise the cursor is empty. For the Meizu authority, the value
            // is oaid of com.meizu.flyme.openidsdk.
            if ("OAID".equals(uri.getLastPathSegment()) || (args != null && "oaid".equals(args[0]))) {
                cursor.addRow(new Object[]{"oaid of " + uri.getAuthority(), 0, 0L});
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            // The code is 0 only for the method getOAID; any other method gets 1 with the same id.
            answer.putInt("code", "getOAID".equals(method) ? 0 : 1);
            answer.putString("id", "oaid of nubia");
            return answer;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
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
    public void eachMakerGivesTheOaidOfItsServiceOrProvider() throws Exception {
        standIn("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService",
                "com.asus.msa.action.ACCESS_DID",
                service("com.asus.msa.SupplementaryDID.IDidAidlInterface", 3, "oaid of asus"));
        standIn("com.huawei.hwid", "com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService",
                "com.uodis.opendevice.OPENIDS_SERVICE",
                service("com.uodis.opendevice.aidl.OpenDeviceIdentifierService", 1, "oaid of huawei"));
        standIn("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService", null,
                service("com.zui.deviceidservice.IDeviceidInterface", 1, "oaid of lenovo"));
        standIn("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService", null,
                service("com.samsung.android.deviceidservice.IDeviceIdService", 1, "oaid of samsung"));
        // The Oppo service is asked with the app's package, its signature's SHA1 and "OUID".
        byte[] cert = {1, 2, 3};
        // Replaces the signatures in the app's package info with one built from these three bytes,
        // so the hash the helper computes is known.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        // The expected SHA1 is the lowercase hex of the digest, two digits per byte, 40 characters
        // in all.
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
            sha1.append(String.format("%02x", b));
        }
        // The Oppo binder answers only when the package name, this SHA1 and OUID arrive in that
        // order.
        standIn("com.heytap.openid", "com.heytap.openid.IdentifyService", "action.com.heytap.openid.OPEN_ID_SERVICE",
                service("com.heytap.openid.IOpenID", 1, "oaid of oppo", app.getPackageName(), sha1.toString(), "OUID"));
        // One provider class serves all three authorities: Meizu and Vivo get an id naming their
        // authority, and Nubia gets its fixed id through call.
        Robolectric.setupContentProvider(IdProvider.class, "com.meizu.flyme.openidsdk");
        Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        Robolectric.setupContentProvider(IdProvider.class, "cn.nubia.identity");

        // Each pair is the manufacturer to report and the single answer expected; the makers run
        // in turn against the same manager.
        String[][] makers = {{"asus", "oaid of asus"}, {"HUAWEI", "oaid of huawei"}, {"LENOVO", "oaid of lenovo"},
                {"samsung", "oaid of samsung"}, {"OPPO", "oaid of oppo"},
                {"Meizu", "oaid of com.meizu.flyme.openidsdk"}, {"vivo", "oaid of com.vivo.vms.IdProvider"},
                {"nubia", "oaid of nubia"}};
        for (String[] maker : makers) {
            List<String> answers = oaidFor(maker[0]);
            // Exactly one answer per maker: no error alongside the id and no second callback.
            assertEquals(maker[0], 1, answers.size());
            assertEquals(maker[0], maker[1], answers.get(0));
        }
    }

    /** Huawei's service answers its second method, whether tracking is limited, as an int that is not 0 for yes. */
    @Test
    public void huaweiSaysWhetherTheOaidIsLimited() {
        // The Proxy is built straight on the Binder, with no binding; a reply int of 1 reads as
        // limited and 0 as not.
        assertTrue(new IOpenDeviceIdService.Proxy(huawei(1)).isOaidLimited());
        assertFalse(new IOpenDeviceIdService.Proxy(huawei(0)).isOaidLimited());
    }

    private static Binder huawei(final int limited) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                reply.writeNoException();
                // Code 1 gets the id; any other code, including the limited query, gets the int.
                if (code == 1) {
                    reply.writeString("oaid of huawei");
                } else {
                    reply.writeInt(limited);
                }
                return true;
            }
        };
    }

    @Test
    public void errorForAMakerWithNoHelperAndWhenTheServiceIsMissing() throws Exception {
        // Xiaomi has no helper, so the error names the manufacturer.
        List<String> answers = oaidFor("Xiaomi");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("error: unsupported manufacturer: Xiaomi"));

        // Marks the Huawei component unbindable, so binding fails and the answer is the no-OAID
        // error.
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.huawei.hwid",
                "com.huawei.hms.opendeviceidentifier.OpenDeviceIdentifierBindService"));
        answers = oaidFor("HUAWEI");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("error: no OAID"));
    }

    /**
     * ZTE: the MSA service's package is hidden text (blank) in ZteOaidHelper, so no stood-in service can be
     * reached. Robolectric connects the blank component without a binder, the helper waits for one, and the
     * time-out answers the error, once.
     */
    @Test
    public void zteServiceThatNeverAnswersGivesOneErrorAfterTheTimeout() throws Exception {
        List<String> zte = oaidFor("ZTE");
        assertEquals(1, zte.size());
        assertTrue(zte.get(0), zte.get(0).startsWith("error: the ZTE OAID service did not answer in time"));
    }
}

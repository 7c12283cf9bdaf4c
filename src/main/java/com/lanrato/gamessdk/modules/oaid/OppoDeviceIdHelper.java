/*
 * Binds to the ID service named in the intent, waits for its IBinder on a one-slot queue, and asks
 * it for an ID. The request passes the caller's package name, a SHA1 hex digest of the app's first
 * signing certificate, and the string OUID. The connection callback fills the queue, getOaid
 * drains it and unbinds in finally. oaid is empty when context is null, the bind fails or any step
 * throws.
 */
package com.lanrato.gamessdk.modules.oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.lanrato.gamessdk.modules.SdkLog;
import com.lanrato.gamessdk.modules.oaid.aidl.IOppoIdService;

import java.security.MessageDigest;
import java.util.concurrent.LinkedBlockingQueue;

public class OppoDeviceIdHelper extends BaseDeviceIdHelper {

    /**
     * Carries one binder from onServiceConnected, delivered on the main thread, to the thread
     * waiting in getOaid.
     */
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

    /**
     * 当前连接状态的接口
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            try {
                SdkLog.logInfo("oppoDeviceIDHelper=> oppo oaid service onServiceConnected");
                // put waits if an earlier binder has not been taken yet.
                binderQueue.put(service);
            } catch (Exception locErr) {
                locErr.printStackTrace();
            }
        }
    };

    /**
     * 当前应用签名的 SHA1 十六进制串
     */
    private String getPackageSignatureHash() {
        // Hashes signatures[0] from GET_SIGNATURES with SHA1 and hex-encodes the digest; returns
        // empty if there are no signatures or any step throws.
        String encSign = "";
        StringBuilder sb = new StringBuilder();
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = pInfo.signatures;
            // Only the first signature is used, even when several are present.
            if (signatures != null && signatures.length > 0) {
                Signature sign = signatures[0];
                byte[] signBytes = sign.toByteArray();
                MessageDigest messageDigest;
                messageDigest = MessageDigest.getInstance("SHA1");
                byte[] keyS = messageDigest.digest(signBytes);
                for (byte b : keyS) {
                    // Adding 0x100 makes toHexString give three digits, and substring(1,3) keeps a
                    // zero-padded pair: byte 0x0A becomes 0x10A, "10a", then "0a"; byte -1 masks
                    // to 0xFF, becomes 0x1FF, "1ff", then "ff". A 20-byte SHA1 digest gives 40
                    // lowercase characters.
                    sb.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1, 3));
                }
                encSign = sb.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        SdkLog.logInfo("oppoOAID,encSign:" + encSign);
        return encSign;

    }

    /**
     * Oppo手机OAID获取
     */
    @Override
    public String getOaid() {
        String oaid = "";
        if (context != null) {
            try {
                Intent locIntent = new Intent();
                ComponentName locComponentName =
                        new ComponentName("com.heytap.openid", "com.heytap.openid" + ".IdentifyService");
                locIntent.setComponent(locComponentName);
                locIntent.setAction("action.com.heytap.openid" + ".OPEN_ID_SERVICE");
                // Waiting below only happens when bindService returns true.
                boolean isBindSucceed = context.bindService(locIntent, connection, Context
                        .BIND_AUTO_CREATE);
                if (isBindSucceed) {
                    try {
                        // Blocks with no timeout for the binder, so getOaid must not run on the
                        // main thread, which delivers onServiceConnected.
                        IBinder iBinder = binderQueue.take();
                        // 对方法的封装
                        IOppoIdService.OppoIdProxy proxy = new IOppoIdService.OppoIdProxy(iBinder);
                        // The package name and signature hash are computed here, after the binder
                        // arrives, and OUID is passed as the third argument.
                        oaid = proxy.getOaid(context.getPackageName(), getPackageSignatureHash(), "OUID");
                        SdkLog.logInfo("oppoDeviceIDHelper=> getOAID oaid:" + oaid);
                    } catch (Exception locErr) {
                        locErr.printStackTrace();
                    } finally {
                        // Unbinds whether or not the remote call or the hashing threw.
                        context.unbindService(connection);
                    }
                }
            } catch (Exception locErr) {
                // Reached when the intent setup or bindService throws, leaving oaid empty.
                SdkLog.logError("oppoDeviceIDHelper=> getOAID oppo service not found");
                locErr.printStackTrace();
            }
        } else {
            SdkLog.logError("context is NULL！");
        }
        return oaid;
    }
}

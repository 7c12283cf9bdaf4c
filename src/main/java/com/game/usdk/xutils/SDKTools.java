/*
 * Static helpers on top of the base library's SDKUtil. They read bundled asset files, properties
 * and the manifest's application meta-data. Process-name and MAC lookups are delegated to
 * base-library utilities. getAssetConfigs, readConfig2Str and getMetaData catch failures and
 * return a fallback value instead of throwing.
 */
package com.game.usdk.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.log.LoggerU;
import com.gamesdk.baselibs.utils.AppUtil;
import com.gamesdk.baselibs.utils.MacAddressUtil;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 聚合SDK读取配置：assets 中的配置文件、Application 的 meta-data、进程名；
 * readPropertites 即基础库 SDKUtil 的同名方法（同一份 channel.cfg / game.cfg）
 */
public class SDKTools extends SDKUtil {

    /**
     * assets 文件的全文，不存在时为 null
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            // open throws when the asset is absent; the outer catch turns that into null.
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads in 4 KB chunks until read returns -1.
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Always decodes as UTF-8, whatever the file's real encoding.
                return out.toString("UTF-8");
            } finally {
                // The inner finally closes the stream even when a read fails, before the outer
                // catch returns null.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a read error, is logged as "not found".
            LoggerU.w("asset " + fileName + " not found");
            return null;
        }
    }

    /**
     * assets 文件的全文，不存在（或没有 context）时为 ""
     */
    public static String readConfig2Str(Context context, String fileName) {
        if (context == null) {
            return "";
        }
        String text = getAssetConfigs(context, fileName);
        // Trimmed, e.g. "  abc\n" becomes "abc".
        return text == null ? "" : text.trim();
    }

    /**
     * assets 中 properties 文件的键值，不存在时为空
     */
    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        Properties properties = readPropertites(context, fileName);
        Map<String, String> map = new HashMap<>();
        // stringPropertyNames includes keys from defaults and only pairs whose key and value are
        // both strings.
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    /**
     * Application 的 meta-data，没有时为空 Bundle
     */
    public static Bundle getMetaData(Context context) {
        try {
            // GET_META_DATA is required; without it, metaData is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh empty Bundle, so callers can read from it without null checks; anything written
        // to it is lost.
        return new Bundle();
    }

    public static String getProcessName(int pid) {
        return AppUtil.getProcessName(pid);
    }

    public static boolean isNullOrEmpty(String s) {
        // Null, "" and whitespace-only strings all count as empty, e.g. "  " gives true.
        return TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim());
    }

    public static String getMacAddress(Activity activity) {
        return MacAddressUtil.getMacAddress(activity);
    }
}

/*
 * Finds a channel tag by scanning the zip entries of the installed package file for a fixed
 * prefix, then caches the result for the process.
 */
package com.game.usdk.xutils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 分包渠道号：安装包 META-INF 下名为 channel_<渠道号> 的空文件；没有时为 ""
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    /**
     * Null means not yet looked up; after the first call it is never null.
     */
    private static String channel;

    /**
     * Synchronized, so concurrent first calls scan the package only once.
     */
    public static synchronized String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        // Set before reading, so a failed scan still caches "" and later calls skip the scan.
        channel = "";
        ZipFile apk = null;
        try {
            apk = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // For example, entry "META-INF/channel_abc" gives "abc"; only the first match
                    // in zip order counts.
                    channel = name.substring(CHANNEL_PREFIX.length());
                    break;
                }
            }
        } catch (Exception e) {
            // No readable package: no channel.
        } finally {
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return channel;
    }
}

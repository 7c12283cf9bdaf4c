/*
 * Lists the files under a directory recursively and copies an assets folder tree onto the file
 * system. Both methods recurse into subfolders, and copyAssets treats an asset that lists no
 * children as a file.
 */
package com.taldario.androidegret;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The absolute paths of the regular files under path, its subfolders included.
     */
    public static List<String> listFiles(String path) {
        List<String> list = new ArrayList<>();
        File[] files = new File(path).listFiles();
        // listFiles gives null for a missing path or a non-directory, which yields an empty list.
        if (files == null) return list;
        for (File file : files) {
            if (file.isDirectory()) {
                // Nested results are flattened into one list of file paths; folders themselves are
                // never added.
                list.addAll(listFiles(file.getAbsolutePath()));
            } else {
                list.add(file.getAbsolutePath());
            }
        }
        return list;
    }

    /**
     * Copies what the assets folder assetDir holds into destDir, keeping its subfolders.
     */
    public static void copyAssets(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) return;
            // Creates destDir and any missing parents; the result is ignored, and it is harmless
            // if the folder exists.
            new File(destDir).mkdirs();
            for (String name : names) {
                // Asset paths always join with "/", while destination paths use the platform
                // separator.
                String asset = assetDir + "/" + name;
                String dest = destDir + File.separator + name;
                String[] children = assets.list(asset);
                // An entry that lists children is copied as a subfolder; any other entry is opened
                // as a file.
                if (children != null && children.length > 0) {
                    copyAssets(context, asset, dest);
                } else {
                    copy(assets.open(asset), new FileOutputStream(dest));
                }
            }
        } catch (IOException e) {
            // An IOException stops only this folder level; files already copied stay, and the
            // error is just logged.
            Log.e(TAG, "copyAssets " + assetDir, e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; each pass writes exactly the n bytes read into the
            // 8 KB buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when a read or write throws.
            in.close();
            out.close();
        }
    }
}

/*
 * Saves, reads, sizes and deletes image files in a "/gameusdk" folder, placed under external
 * storage when it is mounted and otherwise under the app cache directory recorded by the
 * constructor. A static helper also reads a text file from the app files folder or the external
 * storage root. Saving needs an Activity context and write-storage permission; without the
 * permission it asks for it, shows a delayed toast and returns "", so the caller must try again
 * after the user grants it. The storage location is re-chosen on every call, so files saved while
 * storage was mounted are not found once it is not.
 */
package com.gamesdk.baselibs.images;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.PermissionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类，保存、读取和删除图片文件
 */
public class FileUtils {
    /**
     * Read once when the class loads and shared by readFile and getStorageDirectory.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    /**
     * Static yet assigned in each constructor, so the last FileUtils created decides the fallback
     * folder for every instance.
     */
    private static String mDataRootPath = null;
    private final static String FOLDER_NAME = "/gameusdk";

    private final Context mContext;

    /**
     * 最好放在 Application 层
     * @param context
     */
    public FileUtils(Context context) {
        mDataRootPath = context.getCacheDir().getPath();
        mContext = context;
    }

    /**
     * Reads a text file of the app, from its files folder or else from the external storage root;
     * "" when there is none or it can't be read.
     */
    public static String readFile(Context context, String name) {
        // Lookup order: app files folder first, then the external root; for name "cfg.txt" missing
        // in both, or naming a directory, the result is "".
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) {
            file = new File(mSdRootPath, name);
        }
        if (!file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Decoded as UTF-8 and trimmed, so a trailing newline in the file is not returned.
                return out.toString("UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.e("readFile " + name + ": " + e);
            return "";
        }
    }

    // 获取存储卡的目录
    private String getStorageDirectory() {
        // The mounted state is checked per call, so two calls can resolve to different folders.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? mSdRootPath + FOLDER_NAME
                : mDataRootPath + FOLDER_NAME;
    }

    /**
     * 判断运行时权限
     *
     * @param activity
     * @param requestCode
     * @return {@code true} 授予权限  {@code false} 没有权限
     */
    public static boolean hasPermission(Context activity, int requestCode) {
        String perms[] = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Returns true only when PermissionManager does not report WRITE_EXTERNAL_STORAGE as
        // lacking; the cast means the context must be an Activity, which saveBitmap checks first.
        if (!PermissionManager.getInstance((Activity)activity).lacksPermissions(perms[0])) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件
     */
    public void deleteFile() {
        // Only direct children are deleted; File.delete does not remove a non-empty directory, so
        // the folder itself goes only if that emptied it.
        File dirFile = new File(getStorageDirectory());
        if (!dirFile.exists()) {
            return;
        }
        if (dirFile.isDirectory()) {
            String[] children = dirFile.list();
            for (int i = 0; i < children.length; i++) {
                new File(dirFile, children[i]).delete();
            }
        }

        dirFile.delete();
    }

    /**
     * 通过名字获取图片
     *
     * @param name
     * @return
     */
    public Bitmap getBitmap(String name) {
        Logger.i("getBitmap name:" + name);
        // BitmapFactory.decodeFile yields null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(getStorageDirectory() + File.separator  + name);
    }

    /**
     * 通过名字获取文件大小
     * @param name
     * @return
     */
    public long getFileSize(String name) {
        File file =  new File(getStorageDirectory() + File.separator  + name);
        // File.length returns 0 for a file that does not exist, so 0 does not tell missing from
        // empty.
        return file.length();
    }

    /**
     * 判断文件是否存在
     *
     * @param name
     * @return
     */
    public boolean isFileExists(String name) {
        File file = new File(getStorageDirectory() + File.separator + name);
        return file.exists();
    }

    /**
     * 保存图片为jpg，没有存储权限时申请权限并返回空字符串
     * @param name
     * @param bitmap
     * @return
     * @throws IOException
     */
    public String saveBitmap(String name, Bitmap bitmap) throws IOException {
        final Context context = mContext;
        // "avatar" becomes "avatar.jpg", while "a.png" becomes "a.png.jpg"; the suffix is added
        // before any other check.
        if(!name.endsWith(".jpg")){
            name += ".jpg";
        }

        Logger.i("saveBitmap name:" + name + ",bitmap:" + bitmap);
        if (bitmap == null) {
            return "";
        }

        if (!(context instanceof Activity)) {
            return "";
        }

        if (!hasPermission(context, -1)) {
            Logger.e("saveBitmap NOT hasPermission");
            PermissionManager.getInstance((Activity) context)
                    .requestRealPermissions((Activity) context, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 0);

            // 延迟让权限窗口弹出。
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(context, "保存失败，请开启存储权限后重试！");
                }
            }, 1000);

            return "";
        } else {
            Logger.i("saveBitmap hasPermission");

            String path = getStorageDirectory();
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                // mkdir creates only the last level, which works because its parent is the storage
                // root or cache directory.
                dirFile.mkdir();
            }
            File file = new File(path + File.separator + name);
            // An existing file with this name is kept by createNewFile and then overwritten by the
            // output stream.
            file.createNewFile();
            Logger.i("file:" + file.getAbsolutePath());
            // The stream is closed also when compress or flush throws.
            FileOutputStream fOut = new FileOutputStream(file);
            try {
                // JPEG at quality 100, the highest setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }

            return file.getAbsolutePath();
        }
    }
}

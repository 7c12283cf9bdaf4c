/*
 * Base of the SDK loaders: it holds a lazily created singleton, always a DexSdkLoader, and the
 * asset extraction shared by subclasses. extractIfChanged reads a properties list from the lib
 * asset folder that maps file names to expected digests. It compares that digest with one computed
 * from the file already on disk, and copies the asset over only when the file is missing or
 * different. Digests are compared as lowercase hex strings made by computeDigest and toHex.
 */
package cn.uc.gamesdk.loader;

import android.app.Application;
import android.content.res.AssetManager;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.log.LogManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * 释放一个特定库目录下的内容，以加载
 */
public abstract class SdkLoader {

    private static final boolean DEBUG = false;
    
    /**
     * Used both as the asset folder and as the folder name under the app data directory.
     */
    protected static final String LIB_DIR = File.separator + "lib";

    private final static String LIST_FILE_NAME = "list";

    private static final String TAG = SdkLoader.class.getSimpleName();

    private static final String DIGEST_ALGORITHM = "";

    public abstract ISdk loadSdk(Application application);

    protected SdkLoader() {

    }

    /**
     * 检查是否需要释放，因为可能该文件已经存在
     * 
     * @param assetManager
     * @param assetDir 未使用，资源固定从LIB_DIR读取
     * @param targetDir 文件的存储目录
     * @param filename
     * @return 文件已是最新或释放成功时为true
     */
    protected final boolean extractIfChanged(AssetManager assetManager, String assetDir,
            String targetDir, String filename) {
        
        InputStream listStream = null;
        Properties props = new Properties();
        try {
            listStream = assetManager.open(LIB_DIR + File.separator
                    + LIST_FILE_NAME);
            props.load(listStream);
        } catch (IOException e) {// 为空时
        	LogManager.getRecorder().e(TAG, "release", "list文件读取失败", e,2);
            return false;
        } finally {
            // Closed in finally so the list stream is released on both success and failure.
            closeQuietly(listStream);
        }
        String expectedDigest = props.getProperty(filename);
        // A file with no digest entry, or an empty one, is never extracted, and the disk is left
        // untouched.
        if (expectedDigest == null || "".equals(expectedDigest)) {
            return false;
        }

        String targetFile = targetDir + File.separator + filename;
        File target = new File(targetFile);
        boolean update = false;
        if (target.exists()) {// 已存在，则验证摘要是否一致
            // 如果摘要不同，则需要更新
            if (!expectedDigest.equals(computeDigest(target))) {
                target.delete();
                update = true;
            }
        } else {// 不存在，则需要更新
            update = true;
        }

        if (update) {
            File targetFileDir = new File(targetDir);
            if (!targetFileDir.exists()) {
                targetFileDir.mkdirs();
            }

            InputStream stream = null;

            FileOutputStream fout = null;
            try {
                stream = assetManager.open(LIB_DIR + File.separator + filename);
                // Opened with append false, so any existing content is truncated.
                fout = new FileOutputStream(targetFile, false);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = stream.read(buffer)) > 0) {
                    fout.write(buffer, 0, length);
                }
            } catch (IOException e) {
            	LogManager.getRecorder().e(TAG, "release", "", e,2);
                // A partly written file stays on disk, but its digest will not match on the next
                // call, so it is deleted and rewritten then.
                return false;
            } finally {
                closeQuietly(fout);
                closeQuietly(stream);
            }
        }
        return true;
    }

    /**
     * Close errors are only printed, so they never replace the caller's return value.
     */
    private final void closeQuietly(Closeable closeable) {

        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final String computeDigest(File file) {
        final int buffsize = 1024;
        byte[] alldigest = null;
        // A missing path or a directory yields null, which never equals a non-empty expected
        // digest, so the file is re-extracted.
        if (file.isFile()) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte[] buffer = new byte[buffsize];
            int len;
            try {
                digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, buffsize)) != -1) {
                    digest.update(buffer, 0, len);
                }
                alldigest = digest.digest();
            } catch (Exception e) {
                // Any error while hashing also yields null, with the same effect.
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
            return toHex(alldigest);
        }
        return null;
    }

    private final String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Each byte becomes two lowercase hex digits, high nibble first; masking after the
            // shift removes sign extension. Byte 0xFF (-1): (-1 >> 4) & 0x0f = 15 gives "f", and
            // -1 & 0x0f = 15 gives "f", for "ff"; byte 0x0A gives "0a".
            sb.append(Integer.toString((data[i] >> 4) & 0x0f, 16));
            sb.append(Integer.toString(data[i] & 0x0f, 16));
        }
        return sb.toString();
    }

    public static final SdkLoader getInstance() {
        // The holder class is initialized on the first call, so the DexSdkLoader is created lazily
        // and once.
        return InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {

        public static final SdkLoader INSTANCE = new DexSdkLoader();
    }
}

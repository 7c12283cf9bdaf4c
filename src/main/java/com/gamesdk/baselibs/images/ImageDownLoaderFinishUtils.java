package com.gamesdk.baselibs.images;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gamesdk.baselibs.utils.CommonUtils;

import java.io.File;

/**
 * Ends an image save: a saved file is shown to the gallery (media scan) and the user is told
 * whether it was saved.
 */
public class ImageDownLoaderFinishUtils {

    public static void finish(Context context, String filePath, boolean ok) {
        // Success needs the flag, a non-empty path and an existing regular file. Anything else
        // shows the failure toast.
        if (ok && filePath != null && filePath.length() > 0 && new File(filePath).isFile()) {
            // The scan makes the gallery list the new file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
            CommonUtils.showToast(context, "图片已保存");
        } else {
            CommonUtils.showToast(context, "保存失败");
        }
    }
}

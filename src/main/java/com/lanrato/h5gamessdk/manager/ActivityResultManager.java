/*
 * Singleton that takes the result of picking an image (request 100) or taking a photo (request
 * 101) and delivers it as a file Uri to DWebView's static file-chooser callbacks. For a photo, the
 * file path must be stored with setTakePicUri before the camera result arrives, because process
 * reads it for request 101. A result other than RESULT_OK skips everything and calls
 * DWebView.onReceiveNullValue. Otherwise handleResponse passes the Uri, or null, to whichever
 * callbacks are set and then clears them.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.util.Locale;

import wendu.dsbridge.DWebView;

public class ActivityResultManager {

    private static ActivityResultManager instance=null;

    private ActivityResultManager(){
    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls share one instance.
     */
    public synchronized static ActivityResultManager getInstance() {
        if(instance==null)
            instance=new ActivityResultManager();
        return instance;
    }

    /**
     * Written by setTakePicUri and read for request 101. It is never reset here, so a later photo
     * result reuses the last stored path.
     */
    private String picTakeUri = null;


    /**
     * 处理选图或拍照的结果，并回传给网页的文件选择回调
     */
    public void process(int requestCode, int resultCode,Intent intent) {
        Logger.i(String.format(Locale.getDefault(),"onActivityResult(),requestCode:%d,resultCode:%d", requestCode, resultCode));
        String newPath=null;
        if (resultCode == Activity.RESULT_OK) {
            // An OK result with any other request code leaves newPath null, so null is delivered.
            switch (requestCode){
                case 100:
                    if (intent == null){
                        break;
                    }
                    Uri uri = intent.getData();
                    // An empty string marks "uri present". If the query then throws,
                    // handleResponse(null) is called at once; the later call after the switch also
                    // gets null, but by then the callbacks are already cleared, so nothing more is
                    // delivered.
                    newPath = uri != null ? "" : null;

                    // Asks MediaStore for the DATA column, which holds the file path of the picked
                    // image.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    try {
                        Cursor cursor = SDKAppManager.getInstance().getContext().getContentResolver().query(uri,proj,null,null,null);
                        if (cursor != null){
                            try {
                                cursor.moveToFirst();
                                int column_index = cursor.getColumnIndex(proj[0]);
                                newPath=cursor.getString(column_index);
                            } finally {
                                cursor.close();
                            }
                        } else {
                            newPath = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handleResponse(null);
                    }
                    break;

                case 101:
                    newPath =picTakeUri;
                    Logger.i("take pic filePath:"+picTakeUri);
                    break;
			}
        }else {
            DWebView.onReceiveNullValue();
            return;
        }

        // A null or empty path sends null to the callbacks rather than a Uri.
        if(TextUtils.isEmpty(newPath)){
            handleResponse(null);
        }else {
            handleResponse(newPath);
        }

    }

    /**
     * 设置图片上传结果
     * @param response
     */
    private void handleResponse(String response) {
        Uri result=null;
        if (!TextUtils.isEmpty(response)) {
            result = Uri.fromFile(new File(response));
        }
        Logger.i("newPath:"+response);

        // The older callback takes a single Uri, while valueCallbackV5 takes an array. Each is set
        // to null after use, so a later result cannot reach a chooser that has already been
        // answered.
        if (DWebView.valueCallback != null) {
            DWebView.valueCallback.onReceiveValue(result);
            DWebView.valueCallback = null;
        }

        if (DWebView.valueCallbackV5 != null) {
            // A missing result is sent as null, not as an empty array.
            if (result!=null)
                DWebView.valueCallbackV5.onReceiveValue(new Uri[]{result});
            else
                DWebView.valueCallbackV5.onReceiveValue(null);
            DWebView.valueCallbackV5 = null;
        }
    }

    public void setTakePicUri(String picUri){
        this.picTakeUri=picUri;
    }


}

/*
 * Stand-in for the JS bridge web view library (wendu.dsbridge), outside code that no registry
 * serves. A small working replacement written from its callers: a WebView with JavaScript on that
 *  - exposes a Java object to the page (setJavascriptInterface): the page calls
 *    window._dsbridge.call(name, argsJson); that runs the object's public @JavascriptInterface
 *    method name(JSONObject) and returns its result as a string ("" for none). A name without such
 *    a method goes to the object's own dispatcher sdkCall(String, JSONObject) when it has one,
 *    which answers it as that code answers unknown methods;
 *  - answers the page's file chooser: it keeps the page's callback in the static valueCallbackV5
 *    and shows the SDK's ImageSelectPopDialog: pick an image (activity request 100) or take a photo
 *    (request 101, written where ActivityResultManager is told); the SDK hands the result to
 *    ActivityResultManager. onReceiveNullValue answers a waiting chooser with no file.
 * A web chrome client set by the caller keeps getting its calls.
 */
package wendu.dsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.view.ImageSelectPopDialog;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

public class DWebView extends WebView implements Observer {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private static final int REQUEST_PICK_IMAGE = 100;
    private static final int REQUEST_TAKE_PHOTO = 101;

    /** The page's file chooser callbacks waiting for an answer (single file / file list). */
    public static ValueCallback<Uri> valueCallback;
    public static ValueCallback<Uri[]> valueCallbackV5;

    /** Where the page is shown; the SDK's dialogs set 2. */
    public int fromFlag = 0;

    private WebChromeClient callerChromeClient;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.setWebChromeClient(new BridgeChromeClient());
    }

    /** Exposes the object's @JavascriptInterface methods to the page as window._dsbridge. */
    public void setJavascriptInterface(Object object) {
        addJavascriptInterface(new Bridge(object), BRIDGE_NAME);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // In this stub the client is only kept here, and just onProgressChanged, onReceivedTitle
        // and onShowFileChooser reach it through BridgeChromeClient. DSBridge's own DWebView hands
        // every WebChromeClient call on to the client that was set.
        callerChromeClient = client;
    }

    /** Answers a waiting file chooser with no file. */
    public static void onReceiveNullValue() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            valueCallback = null;
        }
        if (valueCallbackV5 != null) {
            valueCallbackV5.onReceiveValue(null);
            valueCallbackV5 = null;
        }
    }

    /** An observer of PermissionManager, so the SDK can let it go (deleteObserver); nothing notifies it. */
    @Override
    public void update(Observable observable, Object arg) {
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** What the page reaches as window._dsbridge. */
    private static class Bridge {
        private final Object target;

        Bridge(Object target) {
            this.target = target;
        }

        /**
         * This stub serves only synchronous calls, with the result returned at once as a string.
         * DSBridge also runs asynchronous methods, which answer the page later through a
         * CompletionHandler.
         */
        @JavascriptInterface
        public String call(String method, String argsJson) {
            try {
                JSONObject args = argsJson == null || argsJson.length() == 0 ? new JSONObject() : new JSONObject(argsJson);
                Method m = findMethod(method);
                Object result;
                if (m != null) {
                    result = m.invoke(target, args);
                } else {
                    Method dispatcher = target.getClass().getMethod("sdkCall", String.class, JSONObject.class);
                    result = dispatcher.invoke(target, method, args);
                }
                return result == null ? "" : String.valueOf(result);
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "no js method " + method);
            } catch (Exception e) {
                Log.e(TAG, "js call " + method + " failed", e);
            }
            return "";
        }

        private Method findMethod(String name) {
            try {
                Method m = target.getClass().getMethod(name, JSONObject.class);
                return m.isAnnotationPresent(JavascriptInterface.class) ? m : null;
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
    }

    /** Hands the page's events on to the caller's chrome client and answers the file chooser. */
    private class BridgeChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (callerChromeClient != null) {
                callerChromeClient.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callerChromeClient != null) {
                callerChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (callerChromeClient != null
                    && callerChromeClient.onShowFileChooser(view, filePathCallback, fileChooserParams)) {
                return true;
            }
            Activity activity = findActivity();
            if (activity == null) {
                return false;
            }
            onReceiveNullValue();
            valueCallbackV5 = filePathCallback;
            final Activity owner = activity;
            new ImageSelectPopDialog(activity, new ImageSelectPopDialog.OnItemClickListener() {
                @Override
                public void selectPic() {
                    Intent pick = new Intent(Intent.ACTION_PICK);
                    pick.setType("image/*");
                    start(owner, pick, REQUEST_PICK_IMAGE);
                }

                @Override
                public void takePic() {
                    File photo = new File(owner.getExternalCacheDir(), "h5sdk_photo_" + System.currentTimeMillis() + ".jpg");
                    try {
                        Uri output = FileProvider.getUriForFile(owner, owner.getPackageName() + ".h5sdk.fileprovider", photo);
                        Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        take.putExtra(MediaStore.EXTRA_OUTPUT, output);
                        take.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        ActivityResultManager.getInstance().setTakePicUri(photo.getAbsolutePath());
                        start(owner, take, REQUEST_TAKE_PHOTO);
                    } catch (Exception e) {
                        Log.e(TAG, "no camera", e);
                        onReceiveNullValue();
                    }
                }
            }).show(view);
            return true;
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "nothing answers " + intent, e);
            onReceiveNullValue();
        }
    }
}

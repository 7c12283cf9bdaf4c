/*
 * Shows a guest account and password in a dialog, captures the dialog window as a bitmap, saves it
 * to storage and registers the file with the gallery. showDialog calls show(), whose first run
 * triggers onCreate to inflate the views and build mHandler. It then posts the capture to that
 * handler, so callers can still set the text and tip state before the screenshot is taken. The
 * capture reports back to the same handler as MSG_OK with the file path, or as MSG_ERROR, and the
 * handler updates the title through setTipsState. Back key and outside touches are disabled, so
 * the OK button closes it.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.images.BitmapUtils;
import com.gamesdk.baselibs.images.FileUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.io.File;
import java.io.FileNotFoundException;

public class AccountImageDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These are the values setTipsState maps, each to one tips string and one icon.
     */
    public static final int STATE_SAVING = 0; //正在保存中
    public static final int STATE_SAVE_OK = 1; //保存成功
    public static final int STATE_SAVE_ERROR = -1; //保存出错，请手动截图保存

    private DialogDismissCallback dismissListn;

    public interface DialogDismissCallback{
        void onDismiss();
    }

    public static final String TIPS_ACCOUNTINFO_SAVING = "帐号截图自动保存到相册中..";
    public static final String TIPS_ACCOUNTINFO_SAVE_OK = "图片保存成功！";
    public static final String TIPS_ACCOUNTINFO_SAVE_ERROR = "图片保存失败！请截屏保存";
    public static final String TIPS_ACCOUNTINFO_SAVE_OK_TIPS = "若此图片自动保存失败，您可自行截图保存至相册";

    /**
     * Created in onCreate, so it only exists after the first show(); showDialog calls show()
     * before using it. It carries both the capture task and the result messages.
     */
    private Handler mHandler;

    private Context mContext;
    private View rootView;

    private View okView;
    private LogoView logoImg;

    private TextView titleTextView;

    private TextView accountTextView;
    private TextView pwdTextView;
    private String account;
    private String pwd;


    /**
     * Result codes the capture task sends to mHandler; any code other than MSG_OK is handled as a
     * failure.
     */
    private static final int MSG_OK = 100;
    private static final int MSG_ERROR = -100;


    public AccountImageDialog(Context context) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.mContext = context;
    }

    public AccountImageDialog(Context context, int themeResId) {
        super(context, ResourceMan.getStyleId(context, SDKAppManager.getInstance().getResName("SDK_DIALOG_STYLE")));
        this.mContext = context;
    }

    /**
     * Resolves the id by name at runtime and searches inside rootView, so it works only after
     * initView has inflated the layout.
     */
    private View findView(String id) {
        return rootView.findViewById(ResourceMan.getResourceId(rootView.getContext(), id));
    }

    private void initView() {

        //step1: 装载视图
        rootView = LayoutInflater.from(getContext()).inflate(ResourceMan.getLayoutId(getContext(), SDKAppManager.getInstance().getResName("SDK_DIALOG_SAVE_ACCOUNT")), null, false);

        //step2：视图控件初始化

        titleTextView = (TextView) findView("text_dialog_title");

        accountTextView = (TextView) findView("text_save_account_account");
        pwdTextView = (TextView) findView("text_save_account_pwd");
        setAccountInfo(account, pwd);

        okView = (Button) findView("btn_ok");

        logoImg = (LogoView) findView("iv_sdk_logo");
        //判断是否显示logo
        logoImg.setVisibility(AccountManager.getInstance().isShowLogo() ? View.VISIBLE : View.GONE);


        //step3：初始化事件
        okView.setOnClickListener(this);

        setCanceledOnTouchOutside(false);

    }


    /**
     * Runs the dismiss listener, if one is set, before closing the dialog.
     */
    private void pop() {
        if(dismissListn!=null){
            dismissListn.onDismiss();
        }
        dismiss();
    }


    /**
     * 返回当前对话框视图对象
     * @return
     */
    public View getRootView(){
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if(v == okView){
            pop();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //step1: 视图控件初始化
        initView();

        // Goes through BaseDialog.setContentView, which gives the content its fixed 320dp width.
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        // With back key and outside touches both disabled, only the OK button closes the dialog.
        setCancelable(false);

        // No Looper is passed, so the handler uses the looper of the thread running onCreate. The
        // capture runnable and its result messages therefore run one after another on that thread.
        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what){
                    case MSG_OK:
                        String path = (String)msg.obj;
                        Logger.i("保存截图成功:"+path);
                        setTipsState(STATE_SAVE_OK);
                        // An empty path ends handling here with a toast asking for storage
                        // permission; the title has already been set to success by then.
                        if(TextUtils.isEmpty(path)){
                            CommonUtils.showToast(getContext(), "图片保存失败，请开启[存储权限]后重试!");
                            return false;
                        }

                        //将保存的图片在相册中呈现出来
                        try {
                            //直接存图片到相册
                            int index = path.lastIndexOf(File.separator);
                            // The substring starts at the last separator, so the name keeps its
                            // leading slash: for /storage/x/a.png it is /a.png.
                            String fileName = path.substring(index);
                            Logger.d("onImageLoaded ，fileName："+fileName);
                            // Inserts a copy of the saved file into the system image store under
                            // that name; any failure is only printed.
                            MediaStore.Images.Media.insertImage(getContext().getApplicationContext().getContentResolver(), path, fileName, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                        try {
                            // Also asks the media scanner to index the file path itself, whether
                            // or not the insert above succeeded.
                            getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                        } catch(Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Covers MSG_ERROR and any other code.
                    default:
                        Logger.i("帐号截图自动保存失败，请手动截屏保存！");
                        setTipsState(STATE_SAVE_ERROR);
                        break;
                }

                return true;
            }
        });
    }


    public void setAccountInfo(String account, String pwd){
        // Before onCreate the text views are null; the values are kept and initView shows them.
        this.account = account;
        this.pwd = pwd;
        if(accountTextView!=null&&pwdTextView!=null){
            accountTextView.setText(account);
            pwdTextView.setText(pwd);
        }
    }

    public void setTips(String tipsStr){
        if(titleTextView!=null){
            titleTextView.setText(tipsStr);
        }
    }

    public void setTipsState(int state){
        String tipsStr = "";

        int iconId = ResourceMan.getDrawableId(getContext(),SDKAppManager.getInstance().getResName("SDK_ICON_OK"));
        int iconErrorId = ResourceMan.getDrawableId(getContext(),SDKAppManager.getInstance().getResName("SDK_ICON_ERROR"));
        int iconRequestId = ResourceMan.getDrawableId(getContext(),SDKAppManager.getInstance().getResName("SDK_DRAWABLE_LOADING"));

        int drawableIconId = -1;

        switch (state){
            case STATE_SAVING:
                tipsStr = TIPS_ACCOUNTINFO_SAVING;
                drawableIconId = iconRequestId;
                break;
            case STATE_SAVE_OK:
                tipsStr = TIPS_ACCOUNTINFO_SAVE_OK;
                drawableIconId = iconId;
                break;
            case STATE_SAVE_ERROR:
                tipsStr = TIPS_ACCOUNTINFO_SAVE_ERROR;
                drawableIconId = iconErrorId;
                break;
        }

        // Before onCreate the title view is null and nothing visible changes. Otherwise the chosen
        // icon is drawn left of the text with 20 px of padding.
        if(titleTextView!=null){

            Drawable drawable = getContext().getResources().getDrawable(drawableIconId);
            titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            titleTextView.setCompoundDrawablePadding(20);
            titleTextView.setText(tipsStr);
        }
    }


    /**
     * 显示对话框，并开始截图保存到相册
     */
    public void showDialog() {
        // The first show() on this dialog runs onCreate, which builds the mHandler used just
        // below.
        if (!isShowing()) {
            show();
        }
        // Posting defers the capture until the handler's thread finishes its current work. This
        // way the text and tip state set by the caller right after showDialog appear in the image.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.i("开始处理保存图片逻辑");
                try {
                    FileUtils saver = new FileUtils(mContext);
                    // The whole window decor view is drawn to a bitmap, so the image holds what
                    // the dialog shows at that moment.
                    Bitmap b = BitmapUtils.convertViewToBitmap(getWindow().getDecorView());
                    // The name joins the app name, a fixed label and the current time in
                    // milliseconds, so saves made at different times get distinct names.
                    String fileName = CommonUtils.getAppName(getContext())+"_帐号截图"+System.currentTimeMillis();
                    String path  = saver.saveBitmap(fileName, b);

                    Message message = new Message();
                    // An empty path from saveBitmap counts as failure; the path is attached to the
                    // message either way.
                    if(TextUtils.isEmpty(path)){
                        message.what = MSG_ERROR;
                    }else{
                        message.what = MSG_OK;
                    }
                    message.obj = path;
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    //保存失败，提示请手动截屏保存
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
        });

    }
}

/*
 * Shows a bottom-anchored PopupWindow that offers take photo, pick photo and cancel, using a
 * layout and ids looked up by name through SDKAppManager and ResourceMan. Choosing either photo
 * option sets its flag, dismisses and then calls the listener. The dismiss listener reads those
 * flags: if neither is set (cancel button, tap above the panel, back key), it reports an empty
 * result through DWebView.onReceiveNullValue; otherwise it clears them for the next showing. The
 * flags must therefore be set before dismiss() is called.
 */
package com.lanrato.h5gamessdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

import wendu.dsbridge.DWebView;

public class ImageSelectPopDialog extends PopupWindow implements View.OnClickListener {

    private OnItemClickListener listener;
    private View mMenuView;
    private Button btn_pick_photo, btn_cancel, btn_take_photo;

    /**
     * Together with isTakePic, this tells the dismiss listener that a choice was made, so it does
     * not report an empty result.
     */
    private boolean isSelectPic = false;//是否选择图片
    private boolean isTakePic = false;//是否拍照

    public ImageSelectPopDialog(final Activity context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        mMenuView = inflater.inflate(ResourceMan.getLayoutId(context,
                SDKAppManager.getInstance().getResName("SDK_LAYOUT_IMAGE_SELECT")), null);
        // The inflated layout must contain these three ids, because the listeners below are
        // attached to the buttons without a null check.
        btn_take_photo = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_take_photo"));
        btn_pick_photo = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_pick_photo"));
        btn_cancel = (Button) mMenuView.findViewById(ResourceMan.getResourceId(context,"btn_cancel"));
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // Focusable and outside-touchable with a background drawable set, so the back key and
        // touches outside the window dismiss the popup.
        this.setOutsideTouchable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release (ACTION_UP) above the top edge of this block counts as a tap on the
                // dimmed area and dismisses.
                int height = mMenuView.findViewById(ResourceMan.getResourceId(context,"layout_pop")).getTop();
                // event.getY is relative to mMenuView; for example, if layout_pop starts at 300px,
                // a release at y=120 dismisses and a release at y=450 does not.
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event, including ACTION_DOWN, makes sure the later ACTION_UP
                // reaches this listener.
                return true;
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Neither flag set means the popup closed without a choice, so the web side
                // receives a null value.
                if (!isSelectPic && !isTakePic) {
                    DWebView.onReceiveNullValue();
                } else {
                    // Clears the flags so the next showing starts with no choice.
                    isSelectPic = false;
                    isTakePic = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == btn_pick_photo) {
            // Set before dismiss() so that the dismiss listener sees a choice and skips the null
            // report.
            isSelectPic = true;
            dismiss();
            if (listener != null) {
                listener.selectPic();
            }
        } else if (v == btn_take_photo) {
            isTakePic = true;
            dismiss();
            if (listener != null) {
                listener.takePic();
            }
        }
    }

    public void show(View v) {
        int[] location = new int[2];
        //获取在整个屏幕内的绝对坐标
        v.getLocationOnScreen(location);
        // The popup sits at the bottom of the window that holds v with no offset; v only supplies
        // that window.
        this.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    public interface OnItemClickListener {
        void selectPic();

        void takePic();
    }
}

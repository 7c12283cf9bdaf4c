/*
 * A tab-like label: a TextView and an underline view, inflated from an SDK layout and added as the
 * single child. The selection state picks the text colour, SDK_BLACK or SDK_ORANGE, and whether
 * the underline is visible. Every constructor runs initView while title is still null, so the text
 * is empty until setTitle is called.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * @description: 带下划线的文字
 */
public class UnderlineView extends RelativeLayout {

    private String title;
    private TextView tv_content;
    private View view_underline;
    private Context mContext;
    /**
     * Shadows View's selected state; isSelected and setSelected below read and write this field
     * instead.
     */
    private boolean isSelected = false;

    public UnderlineView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public UnderlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public UnderlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * title is null at this point, so the label starts empty. It is inflated without a parent and
     * then attached with addView.
     */
    private void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext,
                SDKAppManager.getInstance().getResName("SDK_UNDERLINE_VIEW_LAYOUT")), null);
        tv_content = (TextView) rootView.findViewById(ResourceMan.getResourceId(mContext, "tv_content"));
        tv_content.setText(title);
        view_underline = rootView.findViewById(ResourceMan.getResourceId(mContext, "view_underline"));
        updateView();
        addView(rootView);
    }

    /**
     * The underline becomes INVISIBLE rather than GONE, so the label keeps its height when
     * deselected.
     */
    private void updateView() {
        // 更新ui
        if (!isSelected) {
            tv_content.setTextColor(mContext.getResources().getColor(
                    ResourceMan.getColorId(mContext, SDKAppManager.getInstance().getResName("SDK_BLACK"))));
            view_underline.setVisibility(INVISIBLE);
        } else {
            tv_content.setTextColor(mContext.getResources().getColor(
                    ResourceMan.getColorId(mContext, SDKAppManager.getInstance().getResName("SDK_ORANGE"))));
            view_underline.setVisibility(VISIBLE);
        }
    }

    /**
     * 当前是否选中
     *
     * @return
     */
    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * 设置选中与否
     *
     * @param isSelected
     */
    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        updateView();
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
        if (tv_content != null) {
            tv_content.setText(title);
        }
    }
}

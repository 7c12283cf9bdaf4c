/*
 * A FrameLayout that can place a centered ImageView logo at child index 0, behind its other
 * children, and that switches its top and bottom padding depending on whether the logo is shown.
 * XML attributes are matched by local name in init, and a view made in code uses the field
 * defaults. Visibility and the logo are linked: setVisibility turns any value other than VISIBLE
 * into INVISIBLE and calls setLogoVisible, which creates the ImageView lazily, adds or removes it,
 * and sets the padding. The drawable is unhooked when the view detaches from the window and set
 * back when it reattaches.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LogoView extends FrameLayout {
    private ImageView logoView;
    private Drawable logo;
    /**
     * Defaults to true, so a view made in code or without this attribute starts with its logo
     * shown.
     */
    private boolean logoVisible = true;
    /**
     * These are the top and bottom paddings used while the logo is shown; the two Gone fields are
     * used while it is hidden. Left and right padding are never changed here.
     */
    private int logoVisiblePaddingTop, logoVisiblePaddingBottom;
    private int logoGonePaddingTop, logoGonePaddingBottom;
    /**
     * Reaches the ImageView only when setLogoVisible creates it or through setLogoSize.
     */
    private int logoWidth = ViewGroup.LayoutParams.WRAP_CONTENT, logoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public LogoView(Context context) {
        super(context);
        init(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LogoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            List<Integer> attrArr = new ArrayList<>();
            SparseArray<String> attrs2Str = new SparseArray<>(8);
            String attrName;

            // Attributes are matched by local name only, whatever their namespace, and the
            // resource id of each name is collected in XML order.
            for (int i = 0, length = attrs.getAttributeCount(); i < length; i++) {
                int resId = attrs.getAttributeNameResource(i);
                attrName = attrs.getAttributeName(i);

                // Names not listed here are skipped, so attrArr and attrs2Str hold only the eight
                // logo attributes.
                switch (attrName) {
                    case "logo":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoWidth":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoHeight":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoVisible":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoVisiblePaddingTop":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoGonePaddingTop":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoVisiblePaddingBottom":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                    case "logoGonePaddingBottom":
                        attrArr.add(resId);
                        attrs2Str.put(resId, attrName);
                        break;
                }
            }

            // obtainStyledAttributes needs a plain int array of the requested ids.
            int[] ids = new int[attrArr.size()];
            for (int i = 0; i < attrArr.size(); i++) {
                ids[i] = attrArr.get(i);
            }

            TypedArray a = context.obtainStyledAttributes(attrs, ids);

            // The name comes from position i in attrArr while the value comes from a.getIndex(i);
            // the two agree because every collected id belongs to an attribute present in attrs,
            // so each has a value.
            for (int i = 0; i < a.getIndexCount(); i++) {
                switch (attrs2Str.get(attrArr.get(i))) {
                    case "logo":
                        logo = a.getDrawable(a.getIndex(i));
                        break;
                    case "logoWidth":
                        // WRAP_CONTENT is the fallback size. setLogoVisible
                        // applies logoWidth and logoHeight when it creates the logo view.
                        logoWidth = a.getDimensionPixelSize(a.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case "logoHeight":
                        logoHeight = a.getDimensionPixelSize(a.getIndex(i), ViewGroup.LayoutParams.WRAP_CONTENT);
                        break;
                    case "logoVisible":
                        // The current value (true) is the fallback.
                        logoVisible = a.getBoolean(a.getIndex(i), logoVisible);
                        break;
                    case "logoVisiblePaddingTop":
                        logoVisiblePaddingTop = a.getDimensionPixelSize(a.getIndex(i), 0);
                        break;
                    case "logoGonePaddingTop":
                        logoGonePaddingTop = a.getDimensionPixelSize(a.getIndex(i), 0);
                        break;
                    case "logoVisiblePaddingBottom":
                        logoVisiblePaddingBottom = a.getDimensionPixelSize(a.getIndex(i), 0);
                        break;
                    case "logoGonePaddingBottom":
                        logoGonePaddingBottom = a.getDimensionPixelSize(a.getIndex(i), 0);
                        break;
                }
            }
            // The TypedArray is recycled once all values are read.
            a.recycle();
        }
        // Also calls setLogoVisible, which sets the padding and adds or removes the ImageView, for
        // a view made in code too.
        setVisibility(logoVisible ? VISIBLE : INVISIBLE);
    }

    private void setLogoVisible(boolean visible) {
        logoVisible = visible;
        // Only the top and bottom padding switch. For example, with visible top 20 and gone top 4,
        // the top padding is 20 while the logo is shown and 4 while it is hidden.
        super.setPadding(
                getPaddingLeft(),
                logoVisible ? logoVisiblePaddingTop : logoGonePaddingTop,
                getPaddingRight(),
                logoVisible ? logoVisiblePaddingBottom : logoGonePaddingBottom
        );
        if (!logoVisible) {
            if (logoView != null) {
                // The ImageView is removed but kept in the field, so a later show reuses it with
                // its earlier layout params.
                removeView(logoView);
            }
        } else {
            if (logoView == null) {
                logoView = new ImageView(getContext());
                logoView.setLayoutParams(new LayoutParams(
                        logoWidth,
                        logoHeight
                ));
            }
            // The cast holds because the view was created with this FrameLayout.LayoutParams type.
            LayoutParams params = (LayoutParams) logoView.getLayoutParams();
            params.gravity = Gravity.CENTER;
            logoView.setLayoutParams(params);
            logoView.setImageDrawable(logo);
            // The parent is null both on first creation and after a removal, so either path
            // re-adds the view at index 0, behind other children.
            if (logoView.getParent() == null) {
                addView(logoView, 0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Puts back the drawable that onDetachedFromWindow cleared.
        if (logoView != null) {
            // A logo set through setLogo while the view was detached is also applied here.
            logoView.setImageDrawable(logo);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the drawable callback and the ImageView's drawable drops the drawable's link to
        // this view while it is detached.
        if (logo != null) {
            logo.setCallback(null);
        }
        if (logoView != null) {
            logoView.setImageDrawable(null);
        }
    }

    public void setLogo(Drawable logo) {
        // Stored even before the ImageView exists; setLogoVisible applies it when it creates the
        // view.
        this.logo = logo;
        if (logoView != null) {
            logoView.setImageDrawable(this.logo);
        }
    }

    public void setLogoPaddingTopBottom(int visibleTop, int goneTop, int visibleBottom, int goneBottom) {
        this.logoVisiblePaddingTop = visibleTop;
        this.logoGonePaddingTop = goneTop;
        this.logoVisiblePaddingBottom = visibleBottom;
        this.logoGonePaddingBottom = goneBottom;
        // The new values take effect at once, using the pair that matches the current logo state.
        super.setPadding(
                getPaddingLeft(),
                logoVisible ? visibleTop : goneTop,
                getPaddingRight(),
                logoVisible ? visibleBottom : goneBottom
        );
    }

    public void setLogoSize(int width, int height) {
        this.logoWidth = width;
        this.logoHeight = height;
        // Before the ImageView exists the size is only stored, and setLogoVisible applies it when
        // it creates the view.
        if (logoView != null) {
            LayoutParams params = (LayoutParams) logoView.getLayoutParams();
            params.width = logoWidth;
            params.height = logoHeight;
            logoView.setLayoutParams(params);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // GONE also becomes INVISIBLE, so this view always keeps its layout space, and the logo is
        // shown only for VISIBLE.
        boolean visible = visibility == VISIBLE;
        super.setVisibility(visible ? VISIBLE : INVISIBLE);
        setLogoVisible(visible);
    }
}

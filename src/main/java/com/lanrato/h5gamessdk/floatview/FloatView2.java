/*
 * Shows a draggable logo button as a PopupWindow over the host activity's content view. Dragging
 * moves the window, and releasing it snaps it to the nearer screen edge and saves the side and y
 * position in preferences. A main-thread Handler drives the timed behaviour: an idle collapse into
 * a half-hidden logo, a voucher tip that shows briefly, and the FloatDialog opened by a tap. All
 * window moves go through FloatViewManager.updateWindow with the shared mParams, and red-dot flags
 * decide which side dot is visible.
 */
package com.lanrato.h5gamessdk.floatview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Properties;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.InitConfigManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.gamesdk.baselibs.utils.VersionUtils;

public class FloatView2 extends PopupWindow implements IFloat {

	// handler message ids
	private static final int MSG_STATIC_ALPHA_HIDE = 1000;
	private static final int MSG_STATIC_FLOAT_CLICK = 1001;
	private static final int MSG_STATIC_FLOAT_SHOW_TIPS = 1002;
	private static final int MSG_STATIC_FLOAT_HIDE_TIPS = 1003;

	// preference keys
	private static final String KEY_FLOAT_SIDE = "KEY_FLOAT_SIDE";
	private static final String KEY_FLOAT_Y = "KEY_FLOAT_Y";
	private static final String KEY_FLOAT_SHARE_REDPOINT_ISCLICK = "key_float_share_isClick";

	private Activity _activity;
	private View mFloatLayout;
	private TextTipsView textTipsView;
	private FloatDialog floatDialog;
	private long mFloatViewLastMoveTime = System.currentTimeMillis();
	private WindowManager.LayoutParams mParams;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	public float yInScreen;
	private float xInView;
	public float yInView;

	private View smallFloatLayout;
	private ViewGroup mParentView;
	private ImageView smallFloatImg;
	private ImageView mLeftRedPoint;
	private ImageView mRightRedPoint;

	private Context context;
	private boolean isLeftShow = true;
	/**
	 * Static, so every instance shares one voucher count; the SHOW_TIPS handler case and the
	 * dialog read it when they run, not when they are scheduled.
	 */
	public static int vouchersCount = 0;
	/**
	 * True while the logo rests at an edge at full size; a pending collapse only runs while this
	 * is true, and a drag or an open dialog clears it.
	 */
	private boolean isFloatViewStatic = true;
	private boolean isTipsShowed = false;
	private boolean isFloatRedPointShow = false;
	/**
	 * Static, so building a second instance replaces the handler that earlier instances post to
	 * and remove messages from.
	 */
	private static Handler mHander;

	private SpannableString mTipsSpan;

	public FloatView2(Context context) {
		super(context);
		init(context);
	}

	public FloatView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public FloatView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException. Order matters:
	 * initView finds the views that the later steps use, and initParams sets the side that the
	 * red-point and tip setup read.
	 */
	private void init(Context context) {
		this.context = context;
		this._activity = (Activity) context;
		initView(context);
		initParams();
		initFloatHander();
		initShowFloatView();
		initFloatRedPoint();
		initTextTips(vouchersCount);
	}

	private void initParams() {
		if (mParams == null) {
			mParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// The saved side defaults to the server config; 1 means left, matching the 1/2 values
		// written in updateViewPosition.
		int floatSide = InitConfigManager.getInstance().getFloatConfig().getFloatSide();
		int localFloatSide = ApplicationPrefUtils.getInt(context, KEY_FLOAT_SIDE, floatSide);
		boolean isShowLeft = localFloatSide == 1;
		setFloatShowSide(isShowLeft);
		if (isFloatLeftShow()) {
			mParams.x = 0;
		} else {
			mParams.x = FloatViewManager.screenWidth - getFloatSize();
		}
		Logger.i("initParams，isFloatLeftShow():" + isFloatLeftShow() + ",mParams.x:" + mParams.x);
		Properties properties = SDKUtil.readPropertites(context, "game.cfg");
		// Default y is a percentage of screen height from game.cfg: with height 1920 and the
		// default 17, y = 32640 / 100 = 326. A non-numeric value makes parseInt throw.
		String propValue = properties.getProperty("SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT", "17");
		int screenHeight = ScreenUtils.getScreenHeight(context);
		int go2FloatViewY = screenHeight * Integer.parseInt(propValue) / 100;
		mParams.y = ApplicationPrefUtils.getInt(context, KEY_FLOAT_Y, go2FloatViewY);
		// mParams is only built here and applied later through updateWindow or update(), so its
		// initial MATCH_PARENT size is replaced before any use.
		mParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initFloatHander() {
		mHander = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case MSG_STATIC_ALPHA_HIDE:
						Logger.i("MSG_STATIC_ALPHA_HIDE");
						if (smallFloatLayout == null || !isFloatViewStatic) {
							return;
						}
						if (smallFloatLayout.getVisibility() != View.VISIBLE) {
							switchFloatShow(true);
						}
						// The slide distance is the image's full measured width: a 150px image
						// gives a half-width of 75 and a translation of ±150 toward the docked
						// edge.
						int halfMeasuredWidth = smallFloatImg.getMeasuredWidth() / 2;
						if (!isLeftShow) {
							smallFloatLayout.setTranslationX(0);
							smallFloatLayout.animate().alpha(0.6f)
									.scaleX(0.2f).scaleY(0.2f)
									.translationX(2 * halfMeasuredWidth)
									.setInterpolator(new AccelerateInterpolator())
									.setListener(new AnimatorListenerAdapter() {

										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											// Clearing the flag at the end stops a later collapse
											// message from animating again. updateFloatLogo(true)
											// then swaps in the half-hidden logo and narrows the
											// window to 25dp.
											FloatView2.this.isFloatViewStatic = false;
											FloatView2.this.updateFloatLogo(true);
										}
									});
						} else {
							smallFloatLayout.animate().alpha(0.6f)
									.translationX(-2 * halfMeasuredWidth)
									.scaleX(0.1f).scaleY(0.1f)
									.setInterpolator(new AccelerateInterpolator())
									.setListener(new AnimatorListenerAdapter() {

										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											FloatView2.this.isFloatViewStatic = false;
											FloatView2.this.updateFloatLogo(true);
										}
									});
						}
						break;
					case MSG_STATIC_FLOAT_SHOW_TIPS:
						Logger.i("MSG_STATIC_FLOAT_SHOW_TIPS");
						if (textTipsView == null) {
							textTipsView = new TextTipsView(context, vouchersCount, FloatView2.this);
						}
						if (vouchersCount > 0) {
							if (isShowing()) {
								// Before showing the tip, the logo is snapped back to its edge and
								// restored to full size, and any pending collapse is cancelled so
								// it cannot run while the tip is up.
								mParams.x = isFloatLeftShow() ? 0 : FloatViewManager.screenWidth - getFloatSize();
								isFloatViewStatic = true;
								resetFloatViewState();
								FloatViewManager.getInstance().updateWindow(mParams);
								isTipsShowed = true;
								mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
								textTipsView.show(mParentView);
								Logger.i(" show float text tips OK! ");
								// The tip hides itself after 2.5 seconds through the HIDE_TIPS
								// case.
								mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_HIDE_TIPS, 2500);
							} else {
								Logger.w(" show float text tips ignore! float is not showing!");
							}
						} else {
							Logger.w(" show float text tips ignore! vouchers count is 0 !");
						}
						break;
					case MSG_STATIC_FLOAT_HIDE_TIPS:
						Logger.i("MSG_STATIC_FLOAT_HIDE_TIPS");
						if (textTipsView.isShowing()) {
							if (textTipsView != null) {
								textTipsView.dismiss();
							}
							// The collapse is only rescheduled, 500ms later, if nothing such as a
							// drag or the dialog has cleared the static flag meanwhile.
							if (isFloatViewStatic) {
								alphaHideSmallFloat();
							}
						}
						break;
					case MSG_STATIC_FLOAT_CLICK:
						Logger.i("MSG_STATIC_FLOAT_CLICK");
						// updateViewPosition(true) snaps, saves the position and schedules a
						// collapse, so the removeMessages that follows must come after it to keep
						// the open dialog's logo full size.
						updateViewPosition(true);
						mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
						// The dialog is created on the first tap and reused; notifyUpdate and
						// updateFloatDialogAccountLabel do nothing until then.
						if (floatDialog == null) {
							floatDialog = new FloatDialog(FloatView2.this.context, FloatView2.this);
						}
						floatDialog.setVouchersCount(vouchersCount);
						if (!floatDialog.isShowing()) {
							updateFloatLogo(false);
							// The flag is cleared while the dialog opens, so a HIDE_TIPS message
							// arriving now will not schedule a collapse.
							isFloatViewStatic = false;
							floatDialog.updateTransitionState(isFloatLeftShow());
							floatDialog.show(mParentView);
						}
						break;
				}
			}
		};
	}

	private void alphaHideSmallFloat() {
		Logger.i("alphaHideSmallFloat todo ...");
		mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 500);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void initShowFloatView() {
		// smallFloatImg is set by initView unless its id lookup failed.
		if (smallFloatImg != null) {
			updateLastFloatViewMoveTime();
			isFloatViewStatic = true;
		}
	}

	private void handleMenuFloatShow(boolean isShowLeft) {
		setFloatShowSide(isShowLeft);
	}

	public void setFloatShowSide(boolean isShowLeft) {
		this.isLeftShow = isShowLeft;
	}

	public boolean isFloatLeftShow() {
		return isLeftShow;
	}

	public void initView(Context context) {
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mFloatLayout = LayoutInflater.from(context)
				.inflate(ResourceMan.getLayoutId(context, "sq_h5_sdk_float_menu2"), null);
		// The popup is anchored to the decor view's first child instead of the decor view itself.
		mParentView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
		mParentView = (ViewGroup) mParentView.getChildAt(0);
		Logger.i("init float view");
		smallFloatLayout = findView("sdk_float_layout_small");
		smallFloatImg = (ImageView) findView("sdk_float_img_small_logo");
		smallFloatImg.setVisibility(View.VISIBLE);
		smallFloatImg.setOnTouchListener(new TouchListener());
		mLeftRedPoint = (ImageView) findView("sdk_float_img_redpoint_left");
		mRightRedPoint = (ImageView) findView("sdk_float_img_redpoint_right");

		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mFloatLayout);
		// Runs before initParams, so mParams is still null here: the logo image and scale are set,
		// but updateFloatLogo returns before resizing the window.
		updateFloatLogo(false);
	}

	private class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// xInView and yInView are the finger's offset inside the logo, and the screen
					// coordinates are shifted up by the visible frame's top. updateViewPosition
					// uses both to keep the finger on the same spot of the logo during a drag.
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY() - getStatusBarHeight();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					debugFloatPosition("ACTION_DOWN");
					break;
				case MotionEvent.ACTION_MOVE:
					xInScreen = event.getRawX();
					yInScreen = event.getRawY() - getStatusBarHeight();
					updateViewPosition(false);
					debugFloatPosition("ACTION_MOVE");
					break;
				case MotionEvent.ACTION_UP:
					// Movement under 10px on both axes counts as a tap: down at (500,800) and up
					// at (505,806) is a click.
					if (Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen)) < 10
							&& Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen)) < 10) {
						Logger.i("float click! ");
						// A tap snaps to the side of the half-width line. With screenWidth 1080
						// and a 50dp logo of 150px, x = 600 goes right to x = 930, and x = 400
						// goes left to 0.
						if (xInScreen > FloatViewManager.screenWidth / 2) {
							mParams.x = FloatViewManager.screenWidth - getFloatSize();
							handleMenuFloatShow(false);
						} else {
							mParams.x = 0;
							handleMenuFloatShow(true);
						}
						FloatViewManager.getInstance().updateWindow(mParams);
						// The click message runs on the handler after this touch event returns,
						// and re-snaps through updateViewPosition(true) before opening the dialog.
						mHander.sendEmptyMessage(MSG_STATIC_FLOAT_CLICK);
					} else {
						updateViewPosition(true);
					}
					debugFloatPosition("ACTION_UP");
					break;
			}
			return true;

		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void updateViewPosition(boolean isUp) {
		// The status bar height is subtracted from x only when ScreenUtils.screenWidthDiffSize
		// reports a positive value; otherwise only the finger offset is taken off.
		int statusHeight = ScreenUtils.screenWidthDiffSize(context);
		if (statusHeight > 0) {
			statusHeight = ScreenUtils.getStatusHeight(context);
		}
		// For example, a finger at raw x 400 with xInView 60 gives x = 340, so the logo follows
		// the finger without jumping.
		mParams.x = (int) (xInScreen - statusHeight - xInView);
		mParams.y = (int) (yInScreen - yInView);
		isFloatViewStatic = false;
		// Any move cancels the pending collapse, so the logo never shrinks while it is being
		// dragged.
		mHander.removeMessages(MSG_STATIC_ALPHA_HIDE);
		if (isUp) {
			// When xInScreen is exactly half the width, neither branch runs: x keeps the dragged
			// value and the side stays unchanged.
			if (xInScreen < FloatViewManager.screenWidth / 2) {
				mParams.x = 0;
				isLeftShow = true;
			} else if (xInScreen > FloatViewManager.screenWidth / 2) {
				mParams.x = FloatViewManager.screenWidth - getFloatSize();
				isLeftShow = false;
				if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
					smallFloatLayout.setTranslationX(0);
				}
			}
			// Only the top is clamped; y is not limited at the bottom here.
			if (mParams.y < 0) {
				mParams.y = 0;
			}

			writeFloatLog(
					"updateViewPosition() x:" + mParams.x + ",y:" + mParams.y + ",isUp:" + isUp);
			// Failures to save are logged and ignored; the window still moves for this session.
			try {
				ApplicationPrefUtils.setInt(context, KEY_FLOAT_Y, mParams.y);
				ApplicationPrefUtils.setInt(context, KEY_FLOAT_SIDE,
						isFloatLeftShow() ? 1 : 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Marks the logo at rest and schedules the 3.5 second collapse.
			handleFloatStaticStatus();
		}
		// Cancels any running collapse animation and restores full size, even during a drag.
		resetFloatViewState();
		updateLastFloatViewMoveTime();
		FloatViewManager.getInstance().updateWindow(mParams);
	}

	private void writeFloatLog(String msg) {
		Logger.d("[floatview] " + msg);
	}

	private void debugFloatPosition(String pos) {
	}

	/**
	 * The top of the decor view's visible frame, taken from the SDK manager's activity rather than
	 * this popup's context; that context must also be an Activity.
	 */
	private int getStatusBarHeight() {
		Rect r = new Rect();
		Activity activity = (Activity) SDKAppManager.getInstance().getContext();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		return r.top;
	}

	/**
	 * Returns null if the id lookup throws; initView uses these results straight away.
	 */
	private View findView(String name) {
		try {
			return mFloatLayout.findViewById(ResourceMan.getResourceId(context, name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 50dp, for example 150px at density 3; the logo's edge x positions are computed from it.
	 */
	public int getFloatSize() {
		return ScreenUtils.dip2px(context, 50);
	}

	public int[] getFloatPosition() {
		// A new array holding the current window x and y, so callers cannot change mParams through
		// it.
		int result[] = new int[2];
		result[0] = mParams.x;
		result[1] = mParams.y;
		return result;
	}

	private void resetFloatViewState() {
		if (VersionUtils.isUpOrEqualVersion(Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
			// The listener is cleared before cancel, so cancelling cannot reach the collapse end
			// callback that would swap in the half-hidden logo.
			smallFloatLayout.animate().setListener(null).cancel();
			smallFloatLayout.setScaleX(1f);
			smallFloatLayout.setScaleY(1f);
			smallFloatLayout.setAlpha(1f);
			smallFloatLayout.setRotation(0);
			smallFloatLayout.setTranslationX(0);
			updateFloatLogo(false);
		}
	}

	private void updateLastFloatViewMoveTime() {
		mFloatViewLastMoveTime = System.currentTimeMillis();
	}

	/**
	 * The red dot goes on the side away from the docked edge: a left-docked logo shows the right
	 * dot. The flag is only true after a show animation has finished.
	 */
	private void handleFloatStaticStatus() {
		isFloatViewStatic = true;
		if (isFloatRedPointShow) {
			mLeftRedPoint.setVisibility(!isLeftShow ? View.VISIBLE : View.GONE);
			mRightRedPoint.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		}
		// Each call queues another collapse, but the ALPHA_HIDE case ignores it once the flag is
		// cleared.
		mHander.sendEmptyMessageDelayed(MSG_STATIC_ALPHA_HIDE, 3500);
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void switchFloatShow(boolean isShowFloat) {
		Logger.d("switchFloatShow,isSmallFloatShow:" + isShowFloat);
		smallFloatLayout.setVisibility(isShowFloat ? View.VISIBLE : View.GONE);

	}

	private void updateFloatLogo(boolean isSetToStatic) {
		if (smallFloatImg == null) {
			return;
		}
		if (smallFloatLayout == null) {
			return;
		}
		int halfMeasuredWidth = smallFloatImg.getMeasuredWidth() / 2;
		// false restores the full logo and scale; true switches to the half-hidden artwork and
		// animates the translation and scale back to normal.
		if (!isSetToStatic) {
			smallFloatImg.setImageResource(ResourceMan.getDrawableId(context,
					AccountManager.getInstance().isShowLogo() ? "sq_h5_sdk_floatview_logo" : "sq_h5_sdk_floatview_logo2"));
			smallFloatLayout.setScaleX(1f);
			smallFloatLayout.setScaleY(1f);
		} else {
			smallFloatImg.setImageResource(ResourceMan.getDrawableId(context,
					isLeftShow ? "sq_h5_sdk_floatview_logo_hide_right" : "sq_h5_sdk_floatview_logo_hide_left"));
			smallFloatLayout.animate().setListener(null).translationX(0)
					.scaleX(1f).scaleY(1f)
					.setInterpolator(new AccelerateDecelerateInterpolator());
		}
		// Exits before resizing while construction has not yet created mParams.
		if (mParams == null) {
			return;
		}
		if (mRightRedPoint == null) {
			return;
		}
		// In the collapsed state the window is 25dp wide and pinned to screenWidth - 25dp on the
		// right side; otherwise it is 50dp wide and pinned to screenWidth - 50dp. With 1080px width
		// and 25dp = 75px, x is 1005 collapsed and 930 otherwise.
		update(!isLeftShow ? FloatViewManager.screenWidth - ScreenUtils.dip2px(context, !isSetToStatic ? 50 : 25) : 0,
				mParams.y, ScreenUtils.dip2px(context, !isSetToStatic ? 50 : 25),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams rightRedPointLayoutParams = (RelativeLayout.LayoutParams) mRightRedPoint
				.getLayoutParams();
		// The right dot's margin shrinks from 30dp to 10dp so it stays inside the window when the
		// window narrows to 25dp.
		rightRedPointLayoutParams.leftMargin = ScreenUtils
				.dip2px(context, !isSetToStatic ? 30 : 10);
		mRightRedPoint.setLayoutParams(rightRedPointLayoutParams);
	}

	public void updateFloatRedPointState(boolean isShow, int menuPos) {
		ImageView view = null;
		// The dot on the side opposite the docked edge is animated, matching
		// handleFloatStaticStatus.
		if (!isLeftShow) {
			view = mLeftRedPoint;
		} else {
			view = mRightRedPoint;
		}
		if (!isShow) {
			// Hiding fades and scales to zero, then sets GONE and clears the flag in the end
			// callback.
			view.setAlpha(1);
			final View showView = view;
			view.animate().alpha(0).scaleX(0).scaleY(0).setStartDelay(0)
					.setInterpolator(new AccelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							showView.setVisibility(View.GONE);
							isFloatRedPointShow = false;
						}
					});

		} else {
			// Showing starts from alpha 0 and fades in after a 600ms delay. Scale is reset to 1
			// because an earlier hide leaves it at 0.
			view.setVisibility(View.VISIBLE);
			view.setAlpha(0);
			view.animate().alpha(1).setStartDelay(600)
					.scaleX(1f)
					.scaleY(1f).setInterpolator(new AccelerateInterpolator())
					.setListener(new AnimatorListenerAdapter() {

						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							isFloatRedPointShow = true;
						}
					});
		}
		// A negative menuPos, as with -1 from checkFloatRedPoint, changes only the logo dot and
		// not the dialog list.
		if (menuPos >= 0) {
			updateFloatDialogMenuListItemRedPoint(menuPos, isShow);
		}
	}

	private void updateFloatDialogMenuListItemRedPoint(int menuId, boolean isShow) {
		if (menuId == -1) {
			return;
		}
		if (floatDialog == null) {
			return;
		}
		// An index outside the dialog's list, or a dialog not yet created, is ignored without
		// error.
		if (floatDialog.getMenuList() != null && floatDialog.getMenuList().size() > 0) {
			if (menuId < floatDialog.getMenuList().size()) {
				FloatMenuItem item = floatDialog.getMenuList().get(menuId);
				item.setShowRedPoint(isShow);
				floatDialog.updateList();
			}
		}
	}

	@Override
	public void startFloatView(Activity activity) {
		this.context = activity;
		// Shows only once, at the saved position relative to the content view's top left. The
		// collapse timer is scheduled even if the popup was already showing.
		if (mParentView != null && !isShowing()) {
			writeFloatLog("startFloatView() x:" + mParams.x + ",y:" + mParams.y);
			showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, mParams.x, mParams.y);
		}
		handleFloatStaticStatus();
	}

	@Override
	public void hideView() {
		if (mHander != null) {
			// All pending collapse, tips and click messages are dropped before the popup is
			// dismissed, so none of them acts on a closed window; a tip showing goes with it.
			mHander.removeCallbacksAndMessages(null);
		}
		if (textTipsView != null && textTipsView.isShowing()) {
			textTipsView.dismiss();
		}
		if (_activity != null && isShowing() && SDKUtil.isActivityRunning(_activity)) {
			dismiss();
		}
	}

	@Override
	public void stopWatchDog() {

	}

	@Override
	public void setTextTipVouchersCount(int count) {
		// The count is stored before the checks, so the dialog and a later SHOW_TIPS message see
		// it even when no tip is scheduled.
		vouchersCount = count;
		if (textTipsView == null) {
			textTipsView = new TextTipsView(context, vouchersCount, this);
		}
		textTipsView.setVouchersCount(count);
		if (count <= 0) {
			Logger.w(" show float text tips ignore! vouchers count is 0 !");
			return;
		}
		showTextTips();
	}

	private void initTextTips(int count) {
		// The span starts after the three-character prefix and ends one character past the digits.
		// For count 12 it covers indices 3 to 6: the digits and the character after them.
		mTipsSpan = new SpannableString("您还有" + count + "张优惠券没有使用");
		mTipsSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFDAF2D")), 3,
				String.valueOf(count).length() +
						4,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textView = new TextView(context);
		textView.setText(mTipsSpan);
		// The tip background is picked by the current docked side, which initParams has already
		// set.
		if (!isLeftShow) {
			textView.setBackgroundResource(
					ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_right"));
		} else {
			textView.setBackgroundResource(
					ResourceMan.getDrawableId(context, "sdk_floatview_dialog_tips_bg_left"));
		}
	}

	private void initFloatRedPoint() {
		Logger.i("initFloatRedPoint()");
		mLeftRedPoint.setVisibility(View.GONE);
		mRightRedPoint.setVisibility(View.GONE);
		if (InitConfigManager.getInstance().getFloatConfig().isFloatShowShare()) {
			boolean isShareClicked = ApplicationPrefUtils
					.getBoolean(context, KEY_FLOAT_SHARE_REDPOINT_ISCLICK, false);
			// The share dot is requested only until the share preference has been set. At
			// construction the dialog does not exist yet, so only the logo dot changes.
			if (!isShareClicked) {
				updateFloatRedPointState(true, FloatMenuItem.FLOAT_MENU_INDEX_SHARE);
			}
		}
		checkFloatRedPoint();
	}

	public void checkFloatRedPoint() {
		FloatConfig config = InitConfigManager.getInstance().getFloatConfig();
		// Any enabled dot turns the logo dot on. Activity, BBS and welfare dots count only when
		// that menu is shown, and the share dot only when share is shown, the style is not
		// no-logo, and share has not been clicked.
		if (config.isFloatShowUserRedDot()
				|| config.isFloatShowGiftRedDot()
				|| config.isFloatShowNewsRedDot()
				|| (config.isFloatShowActivity() && config.isFloatShowActivityRedDot())
				|| (config.isFloatShowBBS() && config.isFloatShowBBSRedDot())
				|| (config.isFloatShowWelfares() && config.isFloatShowWelfaresRedDot())
				|| (config.isFloatShowShare() && !AccountManager.getInstance().isNoLogoAndFloatStyle()
						&& !ApplicationPrefUtils.getBoolean(context, KEY_FLOAT_SHARE_REDPOINT_ISCLICK, false))) {
			updateFloatRedPointState(true, -1);
		} else {
			updateFloatRedPointState(false, -1);
		}
	}

	/**
	 * Forwards only to a dialog already created by a first tap.
	 */
	@Override
	public void notifyUpdate() {
		if (floatDialog != null) {
			floatDialog.notifyUpdate();
		}
	}

	public void updateFloatDialogAccountLabel(String account) {
		if (floatDialog != null) {
			floatDialog.updateAccountLabel(account);
		}
	}

	/**
	 * The tip appears 500ms later through the SHOW_TIPS case, which checks the count and whether
	 * the popup is showing at that time.
	 */
	private synchronized void showTextTips() {
		if (mHander != null) {
			mHander.sendEmptyMessageDelayed(MSG_STATIC_FLOAT_SHOW_TIPS, 500);
		}
	}

	@Override
	public FloatDialog getFloatDialog() {
		return floatDialog;
	}
}

/*
 * Moves an activity's content view into a small system overlay window and back out again. When the
 * service starts, it detaches the first child of the current activity's decor view and wraps it in
 * a layout that swallows every touch. It adds that layout to the WindowManager and sends the
 * activity's task to the background. Dragging moves the overlay by rewriting the shared window
 * layout params. A tap, or a MSG_TOKEN_RESET_FROM_FLOAT message on the Messenger bus, tears the
 * overlay down, stops the service and broadcasts MSG_TOKEN_RESET_GAME_WINDOW.
 */
package com.lanrato.h5gamessdk.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanrato.h5gamessdk.floatview.eventbus.BindingConsumer;
import com.lanrato.h5gamessdk.floatview.eventbus.Messenger;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ScreenUtils;

public class FloatingService extends Service {
    // 定义浮动窗口布局
    private GameFrameLayout gameLayout = null;
    /**
     * Created in showFloatingWindow; the touch listener and the removal path both use it, so they
     * require the window to have been shown first.
     */
    private WindowManager windowManager;
    /**
     * Shared with the touch listener, which rewrites x and y on every move and pushes them back
     * through updateViewLayout.
     */
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Raw screen coordinates of the last ACTION_DOWN; on ACTION_UP they are compared with
     * xInScreen/yInScreen to tell a tap from a drag.
     */
    private float xDownInScreen;
    private float xInScreen;
    public float yInScreen;

    private float yDownInScreen ;
    /**
     * Touch offset inside the overlay at ACTION_DOWN, subtracted during moves so the same point of
     * the window stays under the finger.
     */
    private float xInView;
    public float yInView;

    // 游戏view
    public static View gameView = null;

    public static final String MSG_TOKEN_RESET_FROM_FLOAT = "MSG_TOKEN_RESET_FROM_FLOAT";

    public static final String MSG_TOKEN_RESET_GAME_WINDOW = "MSG_TOKEN_RESET_GAME_WINDOW";

    private void debugFloatPosition(String tag) {
        Logger.d("[" + tag + "]" +
                "\nxDownInScreen:" + xDownInScreen + ",yDownInScreen:" + yDownInScreen +
                "\nxInScreen:" + xInScreen + ",yInScreen:" + yInScreen);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("onStartCommand  test");
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Unregisters from the bus first, so the reset listener cannot fire again while teardown runs.
     * Removing all children detaches the game view from gameLayout before the overlay window is
     * removed. The reset token is sent only after the service has asked to stop.
     */
    private void resetGameWindow(String msg) {
        Logger.i("" + msg);
        Messenger.getDefault().unregister(FloatingService.this);
        // 清理窗口内元素
        gameLayout.removeAllViews();
        gameLayout.clearAnimation();
        gameLayout.setOnTouchListener(null);

        // 避免窗口管理器崩溃
        safeRemoveWindowView();
        stopSelf();

        Messenger.getDefault().sendNoMsg(MSG_TOKEN_RESET_GAME_WINDOW);
    }

    /**
     * WindowManager.removeView throws when the view is not attached to it; that case is only
     * logged.
     */
    private void safeRemoveWindowView() {
        try {
            if (gameLayout != null) {
                windowManager.removeView(gameLayout);
            }
        } catch (Exception e) {
            Logger.e("保护性移除window中game view！");
        }
    }

    /**
     * Moves the game view into a floating window.
     */
    @SuppressLint("InflateParams")
    private void showFloatingWindow() {
        Logger.i("showFloatingWindow  test");
        // Below API 23, or without the overlay permission, the call does nothing: no window is
        // added, no bus listener is registered and the activity stays in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowLayoutParams = new WindowManager.LayoutParams();

                // 设置layoutparam的类型
                if (Build.VERSION.SDK_INT < 26) {
                    // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlay windows;
                    // older levels use TYPE_SYSTEM_ALERT.
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                // 设置图片格式
                windowLayoutParams.format = PixelFormat.RGBA_8888;

                // 设置Window flag
                windowLayoutParams.flags =
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // 设置悬浮窗口长宽数据
                windowLayoutParams.width = 800;
                // Sizes and the initial offset are raw pixels, not dp, so the overlay's physical
                // size depends on screen density.
                windowLayoutParams.height = 400;

                // 以屏幕左上角为原点，设置x、y初始值
                windowLayoutParams.x = 10;
                windowLayoutParams.y = 10;

                // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner,
                // which the drag handler relies on. NOT_TOUCH_MODAL lets touches outside the
                // window reach what lies behind it, and NOT_FOCUSABLE keeps key focus away from
                // it.
                windowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

                // The SDK context must be an Activity or the cast throws; its decor view's first
                // child is the root of the activity's layout.
                gameView = ((ViewGroup)((Activity) SDKAppManager.getInstance().getContext()).getWindow().getDecorView()).getChildAt(0);

                ViewGroup gameParentView = (ViewGroup) gameView.getParent();

                Logger.i("添加gameView：" + gameView);
                // 先从原先父view中移除
                if (gameParentView != null) {
                    Logger.i("添加gameView， 父view是：" + gameParentView);
                    // A view can have only one parent, so it is removed here; otherwise the
                    // addView below would throw.
                    gameParentView.removeView(gameView);
                }

                gameLayout = new GameFrameLayout(getApplicationContext());
                gameLayout.setBackgroundColor(Color.RED);
                gameLayout.setFocusable(true);
                // 将之前获取的game view加入到layer中。
                gameLayout.addView(gameView);

                FrameLayout.LayoutParams gameLayoutParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                );
                // 调整悬浮窗显示的停靠位置为左侧置顶
                gameLayoutParam.gravity = Gravity.LEFT | Gravity.TOP;
                gameLayout.setLayoutParams(gameLayoutParam);

                // 设置监听浮动窗口的触碰移动
                gameLayout.setOnTouchListener(new FloatingOnTouchListener());

                gameLayout.setFocusable(true);
                gameLayout.setFocusableInTouchMode(true);

                // After the window is added, the reset listener is registered and the activity's
                // task is moved to the back, while the game view keeps drawing inside the overlay.
                windowManager.addView(gameLayout, windowLayoutParams);

                // 监听取消窗口化消息
                Messenger.getDefault().register(FloatingService.this, MSG_TOKEN_RESET_FROM_FLOAT, String.class, new BindingConsumer<String>() {
                    @Override
                    public void call(String msg) {
                        Logger.d("取消窗口化，reset");
                        resetGameWindow(msg);
                    }
                });
                ((Activity) SDKAppManager.getInstance().getContext()).moveTaskToBack(true);
            }
        }
    }

    /**
     * 拦截所有触摸事件的布局
     */
    static class GameFrameLayout extends FrameLayout {
        public GameFrameLayout(@NonNull Context context) {
            super(context);
        }

        public GameFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public GameFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Returning true for every event keeps touches away from the game view while it floats;
         * they go to this layout and its touch listener instead.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return true;
        }
    }

    /**
     * 监听浮动窗口
     */
    private class FloatingOnTouchListener implements View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returns false for every action, so this listener never marks an event as consumed.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();

                    // 修正偏移
                    int tx = (int)(xInScreen - xInView);
                    // The y value also subtracts the status bar height. Example: raw (500, 300),
                    // touch offset (100, 50) and a status bar of 60 give a window position of x
                    // 400, y 190.
                    int ty = (int)(yInScreen - yInView - ScreenUtils.getStatusHeight(getApplicationContext()));

                    // 自由移动位置
                    windowLayoutParams.x = tx;
                    windowLayoutParams.y = ty;
                    // 更新显示
                    windowManager.updateViewLayout(view, windowLayoutParams);
                    break;
                case MotionEvent.ACTION_DOWN:
                    xInView = event.getX();
                    yInView = event.getY();

                    xDownInScreen = event.getRawX();
                    yDownInScreen = event.getRawY();

                    xInScreen = event.getRawX();
                    yInScreen = event.getRawY();

                    break;
                case MotionEvent.ACTION_UP:
                    // A release that moved less than 10 px on both axes since the down event
                    // counts as a click. Example: down at (200, 300) and last move at (206, 295)
                    // give offsets 6 and 5, so the window resets; a move to (215, 300) gives 15
                    // and counts as a drag.
                    float offsetX = Math.abs(Math.abs(xDownInScreen) - Math.abs(xInScreen));
                    float offsetY = Math.abs(Math.abs(yDownInScreen) - Math.abs(yInScreen));
                    if (offsetX < 10f && offsetY < 10f) {
                        resetGameWindow("点击小窗触发");
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }
}

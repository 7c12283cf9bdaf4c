/*
 * Runs an Egret native game engine inside one activity and connects it to a platform SDK object.
 * onCreate shows an animated loading view and configures the engine. It then asks the platform for
 * the game URL and runs the platform's pre-init step. The engine's view replaces the loading view
 * only once isPlatformInit is set and gameUrl is stored; initGameEngine is called from three
 * callbacks, and whichever runs last does the setup. setInterfaces registers named events raised
 * by the game's script side, forwards pay, login, role and clipboard requests to the platform, and
 * sends results back through callEgretEvent. Lifecycle callbacks go to the platform, and the
 * engine is paused, resumed or exited only while isGameViewInit is set.
 */
package com.taldario.androidegret;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

public class Main extends FragmentActivity {

    private static final String EGRET_PUBLISH_ZIP = "game_code_native_test.zip";
    private static final String EGRET_ROOT = "egret";

    /**
     * Created in onCreate and handed to the platform through setGameEngine before the URL request
     * and pre-init step start.
     */
    private EgretNativeAndroid gameEngine;
    /**
     * Copied from platform.gameUrl when getGameUrl reports code 0; initGameEngine will not create
     * the view while this is null.
     */
    private String gameUrl;
    protected static final String TAG = "MainActivity";

    private GameLoadingView loadingView;
    /**
     * First content view, shown from onCreate until the engine's root layout replaces it; faded
     * out by onHideLoadingHandler.
     */
    private GameLoadingView loadingViewAni;

    private Platform platform;
    private boolean isError = false;
    /**
     * Set only by initPlatformCallback on code 0, and required before initGameEngine creates the
     * game view.
     */
    private boolean isPlatformInit = false;
    /**
     * True once the engine's root layout is the content view. It gates pause, resume and exitGame
     * calls on the engine and stops initGameEngine from initialising twice. doLogout's code 2 path
     * and restartGame clear it.
     */
    private boolean isGameViewInit = false;
    /**
     * Reached from initPlatform only with code 0; the flag is set before initGameEngine so that
     * call passes the isPlatformInit check.
     */
    private SDKCallback<String> initPlatformCallback = new SDKCallback<String>() {
        @Override
        public void callback(int code, String msg) {
            Log.i(TAG, "init finished");
            if (code == 0 ) {
                isPlatformInit = true;
                initGameEngine();
            }
        }
    };

    private Handler onConnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Created while the activity's fields are initialised on the main thread, so the timer's
     * message runs the 800 ms hide animation on the UI thread rather than on the Timer thread.
     */
    private Handler onHideLoadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AnimationUtils.showAndHiddenAnimation(loadingViewAni,
                    AnimationUtils.AnimationState.STATE_HIDDEN, 800);
        }
    };

    private LaunchCallback launchCallback = new LaunchCallback() {
        public void onError() {
            isError = true;
            Log.i(TAG, "loading game fail");
            gameEngine.exitGame();
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            addContentView(loadingView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        public void onSuccess() {
            Log.i(TAG, "launchCallback: onSuccess");
        }

        public boolean onTouch(MotionEvent e) {
            if (isError) {
                doLogout();
            }
            return true;
        }
    };

    /**
     * Exits the engine only if its view was set up, finishes the activity, then System.exit(0)
     * ends the whole process.
     */
    private void exitGame() {
        if (gameEngine != null) {
            if (isGameViewInit) {
                gameEngine.exitGame();
            }
        }
        this.finish();
        System.exit(0);
    }

    /**
     * Immersive sticky mode hides the status and navigation bars; a swipe shows them for a moment,
     * and onWindowFocusChanged applies the flags again.
     */
    private void fullScreen() { //隐藏状态栏,icon
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Returns null when path cannot be listed, for example when it is not a directory. Otherwise
     * it starts from FileUtil.listFiles(path) and appends the absolute path of each direct child.
     * Each child is logged, and a directory child is passed to getFilesAllName again.
     */
    public static List<String> getFilesAllName(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files == null) {
            Log.e("error", "空目录");
            return null;
        }
        Log.i(TAG, "path:" + path);
        List<String> list = FileUtil.listFiles(path);
        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            String fileName = child.getAbsolutePath();
            list.add(fileName);

            Log.i(TAG, "fileName:" + child.getAbsolutePath() + ", type:" + child.isDirectory());

            if (child.isDirectory()) {
                Log.i(TAG, "LIST_FILE:");
                getFilesAllName(fileName);
            } else {
                Log.i(TAG, "READ_FILE:" + fileName);
            }
        }
        return list;
    }

    /**
     * A daemon Timer fires once after 1200 ms and posts to onHideLoadingHandler, which runs an 800
     * ms hide animation; the loading view is gone about 2 s after the call.
     */
    private void hideLoadingViewAni() {
        Timer timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                onHideLoadingHandler.sendEmptyMessage(1);
                Log.i(TAG, "onHideLoadingHandler: timer");
            }
        };
        timer.schedule(task, 1200);
    }

    private void hideSystemUI() { //隐藏status bar
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        View decorView = findViewById(android.R.id.content);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Has three outcomes: a logout request if the view already exists, nothing if the platform is
     * not ready, or engine initialisation once both the platform flag and gameUrl are present.
     */
    private void initGameEngine() {
        Log.i(TAG, "==> isPlatformInit:" + (isPlatformInit ? "yes" : "no"));
        Log.i(TAG, "==> isGameViewInit:" + (isGameViewInit ? "yes" : "no"));
        Log.i(TAG, "==> gameEngine is null:" + (gameEngine == null));
        // A later call after the view exists, such as a second init callback, asks the platform to
        // log the game out instead of re-initialising the engine.
        if (isGameViewInit) { //game has initialize
            if (gameEngine != null && platform != null) {
                platform.callGameLogout();
            }
            return;
        } else {
            if (isPlatformInit) {
                // gameUrl is filled asynchronously by getGameUrl, so a null here means that
                // callback has not yet reported code 0; it calls this again when it does.
                if (gameUrl == null) {
                    Toast.makeText(this, "没有获取游戏地址", Toast.LENGTH_LONG).show();
                    return;
                }
                // On failure the toast shows and isGameViewInit stays false, so the next call to
                // this method tries again.
                if (!gameEngine.initialize(gameUrl)) {
                    Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Replaces the loading view with the engine's root layout; from here lifecycle
                // methods pause and resume the engine.
                setContentView(gameEngine.getRootFrameLayout());
                isGameViewInit = true;
            }
        }
    }

    /**
     * A non-zero code shows an error dialog whose button calls initPlatform again, so retries
     * continue until the SDK reports code 0.
     */
    private void initPlatform() {
        platform.init(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.d(TAG, "init:" + code);
                if (code == 0){
                    initPlatformCallback.callback(0, null);
                } else {
                    showError(getString(R.string.initError), getString(R.string.retry), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            initPlatform();
                        }
                    });
                }
            }
        });

    }

    private void login() {
        if (platform == null){
            initPlatform();
            return;
        }
        platform.login(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                // Any error dialog still open is closed before this result is shown.
                Platform.hideAllError();
                Log.i(TAG, "platform login result:" + msg);
                // Code -1 (not logged in) and any other non-zero code both show a dialog that
                // retries login, with different texts. Code 0 passes msg to the game under
                // "__login".
                if (-1 == code) {
                    showError(getString(R.string.pleaseLogin), getString(R.string.login),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    login();
                                }
                            });
                } else if (code == 0) {
                    platform.callEgretCallback("__login",msg);
                } else {
                    showError(getString(R.string.loginFail), getString(R.string.retry),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    login();
                                }
                            });
                }
            }
        });
    }

    /**
     * Called from the beforeInit callback before initPlatform, so every handler is registered
     * before the engine can start and raise events.
     */
    private void setInterfaces(){
        platform.registerEgretEvent("@onState", new SDKCallback<String>() {

            @Override
            public void callback(int code, String msg) {
                Log.e(TAG, "Native get onState message: " + msg);
            }
        });

        platform.registerEgretEvent("@onError", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                msg = "Native get onError message: " + msg;
                Log.e(TAG, msg);
                Toast.makeText(Main.this, msg, Toast.LENGTH_LONG).show();
            }
        });

        platform.registerEgretEvent("@onJSError", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                msg = "Native get onJSError message: " + msg;
                Log.e(TAG, msg);
                Toast.makeText(Main.this, msg, Toast.LENGTH_LONG).show();
            }
        });

        // The connection uses platform.isDebug, the same value that drives the engine's clearCache
        // setting in onCreate.
        platform.connectEgret(this, platform.isDebug, new SDKCallback<JSONObject>() {
            @Override
            public void callback(int code, JSONObject data) {
                Log.i(TAG, "ZooInterfaces connected");

                Timer timer = new Timer(true);
                TimerTask task = new TimerTask() {
                    public void run() {
                        onConnectHandler.sendEmptyMessage(1);
                        Log.i(TAG, "onConnectHandler: timer");
                    }
                };
                timer.schedule(task, 500);
            }
        });

        platform.registerEgretEvent("__pay", new SDKCallback<String>() {
            @Override
            public void callback(int code, final String msg) {
                Log.i(TAG, "ZooInterfaces __pay" + msg);

                // The game's JSON order string is parsed into PayInfo before the platform pay
                // call.
                PayInfo info = new PayInfo(msg);
                platform.pay(Main.this, info, new SDKCallback<String>() {
                    @Override
                    public void callback(int code, String msg) {
                        // Maps the SDK result to the code sent to the game. Code -1 gives 402,
                        // code -3 or 2 gives 101, and any other code, including 0, gives 0. For
                        // example, code 2 with msg "x" sends {"code":101,"data":"x"}.
                        int flag = 0;
                        JSONObject object = new JSONObject();
                        if (code == -1) {
                            flag = 402;
                        } else if (code == -3 || code == 2) {
                            flag = 101;
                        }
                        try {
                            object.put("code", flag);
                            // When msg is null, "data" is left out and only "code" is sent.
                            if (msg != null) {
                                object.put("data", msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.i(TAG, "__pay result to egret:" +object.toString());
                        platform.callEgretEvent("__pay", object.toString());
                    }
                });
            }
        });

        platform.registerEgretEvent("__init", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __init:" + msg);
                Log.i(TAG, msg);
                // The raw message is stored on the platform before afterInit is called.
                platform.initMessages = msg;
                platform.afterInit();
            }
        });

        platform.registerEgretEvent("__init_response", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                // A fixed JSON reply, whatever msg holds, tells the game that clipboard copying is
                // available.
                String str = "{\"hasClipboard\":true}";
                Log.i(TAG, str);
                platform.callEgretEvent("__support_clipboard",str);
            }
        });

        platform.registerEgretEvent("__login", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __login: from js" + msg);
                // The fade-out timer and the SDK login start together when the game asks for
                // login.
                hideLoadingViewAni();
                login();
            }
        });

        //角色注册监听
        platform.registerEgretEvent("__onRegister", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __onRegister:" + msg);
                // This handler and the five after it wrap the JSON string in a UserInfo and
                // forward it to the platform method of the same name.
                platform.onRegister(Main.this, new UserInfo(msg));
            }
        });

        //角色登陆监听
        platform.registerEgretEvent("__onLogin", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __onLogin:" + msg);
                platform.onLogin(Main.this, new UserInfo(msg));
            }
        });

        //角色升级监听
        platform.registerEgretEvent("__onUpdate", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __onUpdate:" + msg);
                platform.onUpdate(Main.this, new UserInfo(msg));
            }
        });

        //角色选服监听
        platform.registerEgretEvent("__onServerSelect", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __onServerSelect:" + msg);
                platform.onServerSelect(Main.this, new UserInfo(msg));
            }
        });

        //角色创建监听
        platform.registerEgretEvent("__preCreate", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __preCreate:" + msg);
                platform.preCreate(Main.this, new UserInfo(msg));
            }
        });

        //游戏启动监听
        platform.registerEgretEvent("__preEnter", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __preEnter:" + msg);
                platform.preEnter(Main.this, new UserInfo(msg));
            }
        });

        //logout
        platform.registerEgretEvent("__doLogout", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                // Lets the game script start the same logout path as the platform's own logout
                // signal.
                doLogout();
            }
        });

        //clipboard
        platform.registerEgretEvent("__clipboard", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "clipboard:"+msg);
                // Copies msg to the system clipboard and confirms with a short toast.
                SysUtil.copyString(Main.this,  msg);
                Toast.makeText(Main.this, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });

        //selectServer
        platform.registerEgretEvent("__selectServer", new SDKCallback<String>() {
            @Override
            public void callback(int code, String msg) {
                Log.i(TAG, "ZooInterfaces __selectServer:" + msg);
                platform.selectServer(msg);
            }
        });
    }

    private void showError(String text, String btn,
                           SweetAlertDialog.OnSweetClickListener clickListener) {
        Platform.showError(this, text, btn, clickListener);
    }

    private void umengInit() {
    }

    /**
     * Clears platform.userInfo for any result code. Code 2 exits the engine and calls recreate(),
     * which rebuilds the activity and reruns the whole onCreate startup. Code 1 keeps the current
     * screen. With no platform, the activity is recreated directly.
     */
    protected void doLogout() {
        if (platform != null) {
            platform.logout(this, new SDKCallback<String>() {
                @Override
                public void callback(int code, String msg) {
                    platform.userInfo = null;
                    if (code == 2) {
                        if (gameEngine != null) {
                            gameEngine.exitGame();
                            // With the flag cleared, this instance's onDestroy during recreate
                            // does not call exitGame a second time.
                            isGameViewInit = false;
                        }
                        recreate();
                    } else if (code == 1) {
                        Log.i(TAG, "do logout not create");
                    }
                }
            });
        } else { //直接注销
            recreate();
        }
    }


    /**
     * This override and the other lifecycle overrides below hand each event to the platform when
     * it exists, and most then call super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (platform != null){
            platform.onActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (platform != null){
            platform.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (platform != null){
            platform.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        platform = new PlatformInstance();
        if (platform != null){
            platform.onCreate(this, savedInstanceState);
        }

        // The "utils" assets are copied into internal storage only while runtime-dex.jar is
        // missing there, so later launches skip the copy once that file exists.
        String EGRET_ROOT_DIR = this.getFilesDir().getAbsolutePath();
        File f = new File(EGRET_ROOT_DIR+File.separator+"runtime-dex.jar");
        if (!f.exists()) {
            FileUtil.copyAssets(this, "utils", EGRET_ROOT_DIR);
        }

        // Called only for its logging; the returned list is not used.
        getFilesAllName(EGRET_ROOT_DIR);

		 Log.i(TAG, "onCreate:"+isGameViewInit);
        DisplayUtil.setContext(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 锁定横竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen();

        // The loading view is shown with its animated text before any engine or platform work
        // starts.
        loadingViewAni = new GameLoadingView(this);
        setContentView(loadingViewAni, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingViewAni.hideLoading();
        loadingViewAni.showText();
        loadingViewAni.flashText();

        gameEngine = new EgretNativeAndroid(this);

        // 检查设备是否支持OpenGL ES 2.0
        //Check if the device supports OpenGL ES 2.0.
        if (!gameEngine.checkGlEsVersion()) {
            // On devices without OpenGL ES 2.0, onCreate stops here. No URL request, platform
            // init, or logout and exit handlers are set up, and the loading view stays on screen.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        gameEngine.config.showFPS = false;
        gameEngine.config.fpsLogTime = 30;
        gameEngine.config.disableNativeRender = false;
        // 清除缓存
        gameEngine.config.clearCache = platform.isDebug;

        gameEngine.config.loadingTimeout = 0;

        gameEngine.config.immersiveMode = true;
        gameEngine.config.useCutout = true;

        // The platform gets the engine before any callback that might use it is registered.
        platform.setGameEngine(gameEngine);

        // A non-zero code leaves gameUrl null, so initGameEngine shows its missing-address toast
        // each time it is reached.
        platform.getGameUrl(new SDKCallback<String>() {
            @Override
            public void callback(int code, String result) {
                Log.i(TAG, "==> getGameUrl call code:0,gameUrl:"+ platform.gameUrl);
                if (code == 0) {
                    gameUrl = platform.gameUrl;
                    // The URL can come after the platform's init: the engine is set up then.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initGameEngine();
                        }
                    });
                }
            }
        });

        //beforeInit
        platform.beforeInit(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String result) {
                // A failed pre-init is only logged; interface setup and platform init still run.
                if (code != 0){
                    Log.e(TAG, "before init must be success");
                }
                Log.i(TAG, "before init");

                setInterfaces();

                Log.i(TAG, "CHANNEL:wan37");
                initPlatform();
                // initGameEngine is called here as well as from the init and game URL callbacks,
                // and whichever runs once the platform is ready and the URL known sets up the view.
                initGameEngine();
            }
        });

        //logout
        platform.doLogout(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String result) {
                Log.i(TAG, "do logout");
                // Registers for a logout started by the platform; only code 2 runs doLogout.
                if (code == 2) {
                    doLogout();
                }
            }
        });

        //exit
        platform.doExit(this, new SDKCallback<String>() {
            @Override
            public void callback(int code, String result) {
                // Only code 2 from the platform's exit signal ends the process.
                if (code == 2) {
                    exitGame();
                }
            }
        });
    }

    /**
     * The engine is exited only if its view was created, and the platform is told before
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (gameEngine != null) {
            if (isGameViewInit) {
                gameEngine.exitGame();
            }
        }
        if (platform != null){
            platform.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            //监听返回键
            case KeyEvent.KEYCODE_BACK:
                Log.i(TAG, "==> 按下返回键");
                // The back key is consumed by returning true. The platform's beforeExit callback
                // decides what happens, and code 2 ends the process through exitGame. Other keys
                // get the default handling.
                platform.beforeExit(this, new SDKCallback<String>() {
                    @Override
                    public void callback(int code, String result) {
                        Log.d(TAG, "exit");
                        if (code == 2) {
                            exitGame();
                        }
                    }
                });
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards a new intent to the platform
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (platform != null){
            platform.onNewIntent(intent);
        }

    }

    @Override
    public void onPause() {
        if (gameEngine != null) {
            if (isGameViewInit) {
                // The engine is paused only after its view exists; before that, only the platform
                // is told.
                gameEngine.pause();
            }
        }
        if (platform != null){
            platform.onPause(this);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (platform != null){
            platform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        if (platform != null){
            platform.onRestart(this);
        }
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Passes the saved bundle to the platform.
        if (platform != null){
            platform.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        if (gameEngine != null) {
            if (isGameViewInit) {
                gameEngine.resume();
            }
        }
        if (platform != null){
            platform.onResume(this);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (platform != null){
            // Passes the outgoing bundle to the platform.
            platform.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        if (platform != null){
            platform.onStart(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // For the engine this step only logs; the platform gets the stop event.
        if (gameEngine != null) {
            if (isGameViewInit) {
                Log.i(TAG, "onStop");
            }
        }
        if (platform != null){
            platform.onStop(this);
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { //隐藏SystemBar 这里用的是沉棍式效果器
        super.onWindowFocusChanged(hasFocus);
        // Dialogs or swipes can bring the system bars back, so fullscreen flags are applied again
        // each time focus returns.
        if (hasFocus)
            fullScreen();
    }

    //重启游戏的一个方法
    public void restartGame(){
        // Restarts by starting the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP. It then
        // exits the engine if its view exists and finishes this instance.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (gameEngine != null) {
            if (isGameViewInit) {
                gameEngine.exitGame();
                isGameViewInit = false;
            }
        }
        this.finish();
    }
}

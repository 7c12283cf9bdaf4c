/*
 * Loads the SDK implementation from a dex file shipped in the app's assets. createSdk has the base
 * class extract the file into a lib folder under the app's data directory when it is missing or
 * changed, and prepares a cache directory for optimized output. loadJava builds a DexClassLoader
 * over the file. It then wraps a local SdkProxyTarget in the delegate class from that dex, which
 * serves as an InvocationHandler, and returns a dynamic proxy cast to ISdk. loadSdk caches only a
 * non-null result, so a failed load is tried again on the next call.
 */
package cn.uc.gamesdk.loader;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import cn.uc.gamesdk.ISdk;
import cn.uc.gamesdk.SdkProxyTarget;
import cn.uc.gamesdk.log.LogManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * 以DexClassLoader来加载sdk的加载器
 */
public class DexSdkLoader extends SdkLoader {
    /**
     * 委托类的名称
     */
    private static final String DELEGATE_CLASS_NAME = "cn.uc.gamesdk.GameSdkDelegate";

    private static final String TAG = DexSdkLoader.class.getSimpleName();

    private ISdk sdk = null;

    @TargetApi(14)
    private final ISdk createSdk(Application application) {
        
        ISdk retSdk = null;

        String subDir = LIB_DIR + File.separator + "";
        // The target directory sits beside files/ in the app's data directory, not inside it.
        String libDir = application.getFilesDir().getParent() + File.separator + LIB_DIR;
        // If extraction fails, null is returned and UCGameSdk reports init failure.
        if (extractIfChanged(application.getAssets(), subDir, libDir, "")) {// 假如释放成功，则构建classloader
            String dex = libDir + File.separator + "";
            // 创建优化后的缓存目录
            String optimizedDir = application.getCacheDir() + File.separator + ""
                    + File.separator + "odex";
            File tmpdir = new File(optimizedDir);
            // DexClassLoader writes optimized code into this directory, so it is created before
            // the loader is built.
            if (!tmpdir.exists()) {
                tmpdir.mkdirs();
            }
            
            if(new File(dex).exists()){
            	retSdk = loadJava(dex,optimizedDir,application);
            }
        }
        
        return retSdk;
    }
    
    /**
     * 加载Java 代码部分
     * 
     * @param dexPath
     * @param optimizedDir
     * @param application
     * @return 加载失败时为null
     */
    private ISdk loadJava(String dexPath,final String optimizedDir, Application application) {
        ISdk sdk = null;
        LogManager.getRecorder().logStatus(100);
        // 获取默认的ClassLodader
        ClassLoader parent = application.getClassLoader();
        // 加载dex的类加载器
        DexClassLoader classLoader = new DexClassLoader(dexPath, optimizedDir, application.getFilesDir().getParent() 
                + File.separator + "lib", parent);
        
        try {
            Class<?> classDelegate = classLoader.loadClass(DELEGATE_CLASS_NAME);
            // The delegate needs a public constructor taking (Object, Context); it receives the
            // local target and the application.
            Constructor<?> constructorObj = classDelegate.getConstructor(Object.class,
                    Context.class);
            Object target = new SdkProxyTarget();

            InvocationHandler handler = (InvocationHandler) constructorObj.newInstance(target,
                    application);
            // The proxy implements the interfaces that SdkProxyTarget implements, and each call on
            // it goes to the delegate's invoke; the cast needs ISdk to be among those interfaces.
            sdk = (ISdk) Proxy.newProxyInstance(classLoader, target.getClass().getInterfaces(), handler);
            LogManager.getRecorder().logStatus(101);
            
        } catch (Exception e) {
        	// Any reflective failure is logged with status 102, and null is returned.
        	LogManager.getRecorder().e(TAG, "loadJava", "", e,2);
        	LogManager.getRecorder().logStatus(102);
            sdk = null;
        }
        
        return sdk;
    }

    protected DexSdkLoader() {

    }

    @Override
    public ISdk loadSdk(Application application) {

        // Only a non-null result is kept, so after a failure the next call extracts and loads
        // again.
        if (sdk == null) {

            sdk = createSdk(application);
        }

        return sdk;
    }
}

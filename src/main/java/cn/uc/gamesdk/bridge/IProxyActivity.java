/*
 * Adds attach to the bridge callbacks, binding the implementation to the host Activity it serves.
 */
package cn.uc.gamesdk.bridge;

import android.app.Activity;

/**
 * 插件包中的Activity实现：由桥接器以无参构造创建，附着到宿主Activity后接收宿主转来的回调（与桥接器相同的回调）
 */
public interface IProxyActivity extends IProxyBridge {

    void attach(Activity hostActivity);
}

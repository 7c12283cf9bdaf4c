/*
 * Singleton registry that maps integer plugin types to class names and creates plugins by
 * reflection. loadPluginInfo fills the map from the asset config_plugins.xml, and falls back to a
 * default class for types 1 and 2 when that file is absent or fails to parse. initPlugin later
 * turns a registered type into an instance built with the SDK context. Loading must come first,
 * because an empty map makes every initPlugin call return null.
 */
package com.game.usdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.game.usdk.xutils.SDKTools;

import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Silences the lint hint that suggests a SparseArray for the Integer-keyed map.
 */
@SuppressLint("UseSparseArrays")
public class PluginFactory {

    private static final String TAG = "PluginFactory";

    private static PluginFactory instance;
    private static final String CONFIG_FILE_NAME_PLUGS = "config_plugins.xml";
    // 系统默认参数类(配置文件名)
    public static final String CONFIG_FILE_NAME_PARAMS = "config_sdk.properties";
    /**
     * 缺省的用户插件
     */
    private static final String USER_PLUGIN_DEFAULT_CLASS_NAME = "com.game.usdk.platform.SQPlatformSDK";
    /**
     * 缺省的支付插件
     */
    private static final String PAY_PLUGIN_DEFAULT_CLASS_NAME = "com.game.usdk.platform.SQPlatformSDK";
    /**
     * 插件节点名
     */
    private static final String PLUGIN_NODE_NAME = "plugin";
    /**
     * Maps each type to a fully qualified class name; a later entry for the same type replaces the
     * earlier one, and no code here ever removes an entry.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }


    private String getPluginName(int type) {
        if (!supportedPlugins.containsKey(type)) {
            return null;
        }
        return supportedPlugins.get(type);
    }

    private boolean isSupportPlugin(int type) {
        return this.supportedPlugins.containsKey(type);
    }

    /**
     * 恢复成默认的支付插件
     */
    private void resetPayPluginConfig() {
        if (supportedPlugins != null) {
            supportedPlugins.put(2, PAY_PLUGIN_DEFAULT_CLASS_NAME);
        }
    }

    /**
     * 恢复成默认的用户和支付插件
     */
    private void resetUserAndPayPluginConfig() {
        if (supportedPlugins != null) {
            // Both types get the same default class name.
            supportedPlugins.put(1, USER_PLUGIN_DEFAULT_CLASS_NAME);
            resetPayPluginConfig();
        }
    }

    /**
     * 加载插件实例
     *
     * @param type
     * @return
     */
    public Object initPlugin(int type) {
        // Null is returned for an unregistered type, for a class that cannot be found, and for a
        // class that lacks a constructor taking a single Context or fails inside it.
        if (!isSupportPlugin(type)) {
            Log.e(TAG, "The config of the USDK is not support plugin type:" + type);
            return null;
        }
        String className = getPluginName(type);
        Class<?> clazz = null;
        Log.e(TAG, "load plugin:" + className);
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        Object instance = null;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(new Class[]{Context.class});
            instance = constructor.newInstance(GameUSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return instance;
    }

    /**
     * 装载插件定义文件
     */
    public void loadPluginInfo(Context context) {
        String xmlPlugins = SDKTools.getAssetConfigs(context, CONFIG_FILE_NAME_PLUGS);
        Log.d(TAG, "load xmlPlugins:" + xmlPlugins);
        if (xmlPlugins != null) {
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(new StringReader(xmlPlugins));
                int event_type = parser.getEventType();
                String nodeName, className;
                int type;
                while (event_type != XmlPullParser.END_DOCUMENT) {
                    switch (event_type) {
                        case XmlPullParser.START_TAG:
                            nodeName = parser.getName();
                            // Attributes are read by position, not by name: the first is the class
                            // name and the second the integer type, so <plugin a="x.Y" b="3"/>
                            // registers type 3 as x.Y.
                            if ((PLUGIN_NODE_NAME).equals(nodeName)) {
                                className = parser.getAttributeValue(0);
                                type = Integer.parseInt(parser.getAttributeValue(1));
                                supportedPlugins.put(type, className);
                                Log.d(TAG, "Curr Supported Plugin: " + type + "; name:" + className);
                            }
                            break;
                        default:
                            break;
                    }
                    event_type = parser.next();
                }
            } catch (Exception e) {
                // Any parse error, such as a non-numeric type, stops reading. Entries already
                // parsed stay, and types 1 and 2 are then overwritten with the defaults.
                e.printStackTrace();
                Log.e(TAG, "load config exception,be set *DEFAULT* SDK");
                resetUserAndPayPluginConfig();
            }
        } else {
            // With no asset content, only the two default types are registered.
            Log.e(TAG, "load *DEFAULT* SDK");
            resetUserAndPayPluginConfig();
        }
    }
}

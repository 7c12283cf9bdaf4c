package com.game.usdk.weidget.webview;

/**
 * 标记 SDK 的网页容器：即 H5 SDK 的同名标记接口
 */
public interface IWebUrl extends com.lanrato.h5gamessdk.activity.IWebUrl {
}

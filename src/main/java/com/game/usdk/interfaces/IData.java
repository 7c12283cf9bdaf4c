package com.game.usdk.interfaces;

/**
 * 数据类标记接口（GameUSDK、DataReportManager）
 */
public interface IData {
}

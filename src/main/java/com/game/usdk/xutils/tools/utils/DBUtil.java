package com.game.usdk.xutils.tools.utils;

/**
 * 小数据存储（以库名区分的 SharedPreferences）：即基础库的 DBUtil
 */
public class DBUtil extends com.gamesdk.baselibs.utils.DBUtil {
}

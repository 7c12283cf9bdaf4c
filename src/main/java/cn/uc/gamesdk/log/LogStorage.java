package cn.uc.gamesdk.log;

/**
 * 日志存储位置
 */
public enum LogStorage
{
    /** 应用内部存储 */
    INTERNAL,
    /** SD卡 */
    SDCARD
}

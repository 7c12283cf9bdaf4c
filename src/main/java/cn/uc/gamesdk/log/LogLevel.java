/*
 * Six levels in declaration order, so ordinals run from DEBUG 0 to ANAL 5.
 */
package cn.uc.gamesdk.log;

/**
 * 日志级别
 */
public enum LogLevel
{
    DEBUG, INFO, WARN, ERROR, STAT, ANAL
}

package cn.uc.gamesdk.even;

/**
 * 事件分发回调
 */
public interface IEventDispatcher
{
    /**
     * 分发一个事件
     *
     * @param args 事件参数
     * @return 回调已执行时为true；接收者已回收或回调失败时为false
     */
    boolean dispatch(Object... args);
}

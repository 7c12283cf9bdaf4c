/*
 * Reflectively registers annotated handler methods with the shared EventPublisher during
 * construction. It keeps a record of each registration so that detach can undo exactly those.
 */
package cn.uc.gamesdk.even;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件接收者：创建时把自身（及父类，至本类为止）以{@link Subscribe}标记的方法订阅到{@link EventPublisher}，
 * {@link #detach()}时退订
 */
public abstract class BaseReceiver
{
    /**
     * Parallel lists: index i in events and index i in dispatchers together describe one
     * subscription.
     */
    private final List<Integer> events = new ArrayList<Integer>();
    private final List<IEventDispatcher> dispatchers = new ArrayList<IEventDispatcher>();

    public BaseReceiver()
    {
        // getDeclaredMethods returns private methods but not inherited ones, so each class level
        // is scanned once; an overriding method annotated at two levels is subscribed twice.
        for (Class<?> cls = getClass(); cls != BaseReceiver.class; cls = cls.getSuperclass())
        {
            for (Method method : cls.getDeclaredMethods())
            {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null)
                {
                    IEventDispatcher dispatcher = new MethodEventDispatcher(this, method);
                    events.add(subscribe.event());
                    dispatchers.add(dispatcher);
                    EventPublisher.instance().subscribe(subscribe.event(), dispatcher);
                }
            }
        }
    }

    /**
     * 退订本接收者的所有事件
     */
    public void detach()
    {
        for (int i = 0; i < dispatchers.size(); i++)
        {
            EventPublisher.instance().unsubscribe(events.get(i), dispatchers.get(i));
        }
        // Clearing both lists makes a second detach a no-op.
        events.clear();
        dispatchers.clear();
    }
}

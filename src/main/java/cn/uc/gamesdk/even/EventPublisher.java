/*
 * Process-wide singleton that maps event IDs to dispatcher lists. Receivers in this package add
 * and remove entries. publish posts delivery to the main looper, so handlers always run on the
 * main thread and run asynchronously to the publishing call.
 */
package cn.uc.gamesdk.even;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件发布者：按事件ID把事件在主线程上分发给订阅的回调，分发失败（接收者已回收）的回调被移除
 */
public class EventPublisher
{
    private static final EventPublisher INSTANCE = new EventPublisher();

    /**
     * Guarded by this instance's monitor; a list is created on first subscribe for its event and
     * is kept even after it empties.
     */
    private final Map<Integer, List<IEventDispatcher>> dispatchers = new HashMap<Integer, List<IEventDispatcher>>();

    private EventPublisher()
    {
    }

    public static EventPublisher instance()
    {
        return INSTANCE;
    }

    synchronized void subscribe(int event, IEventDispatcher dispatcher)
    {
        List<IEventDispatcher> list = dispatchers.get(event);
        if (list == null)
        {
            list = new ArrayList<IEventDispatcher>();
            dispatchers.put(event, list);
        }
        list.add(dispatcher);
    }

    synchronized void unsubscribe(int event, IEventDispatcher dispatcher)
    {
        List<IEventDispatcher> list = dispatchers.get(event);
        if (list != null)
        {
            // List.remove drops only the first equal entry, so a dispatcher subscribed twice needs
            // two removals.
            list.remove(dispatcher);
        }
    }

    /**
     * 发布事件，在主线程上分发
     *
     * @param event 事件ID
     * @param args  事件参数
     */
    public void publish(final int event, final Object... args)
    {
        // A new main-looper Handler is made for each publish; the args array is captured as
        // passed.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                List<IEventDispatcher> copy;
                synchronized (EventPublisher.this)
                {
                    List<IEventDispatcher> list = dispatchers.get(event);
                    if (list == null)
                    {
                        // With no subscribers, the event is dropped and is not kept for later
                        // subscribers.
                        return;
                    }
                    // Delivery iterates a snapshot taken under the lock, so handlers can subscribe
                    // or unsubscribe meanwhile without a ConcurrentModificationException, and no
                    // lock is held while calling out.
                    copy = new ArrayList<IEventDispatcher>(list);
                }
                for (IEventDispatcher dispatcher : copy)
                {
                    // A false result unsubscribes that dispatcher from this event; the rest of the
                    // snapshot is still delivered.
                    if (!dispatcher.dispatch(args))
                    {
                        unsubscribe(event, dispatcher);
                    }
                }
            }
        });
    }
}

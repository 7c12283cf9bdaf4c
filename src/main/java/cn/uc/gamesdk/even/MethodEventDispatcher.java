/*
 * Invokes one reflected handler method on a weakly held target when dispatch is called, and
 * reports whether the call went through. The constructor records whether the method is static and
 * whether it takes no parameters. dispatch uses those two flags to pick one of four invoke forms.
 */
package cn.uc.gamesdk.even;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 事件分发回调类
 */
public class MethodEventDispatcher implements IEventDispatcher
{
    /** 事件对象 */
    private WeakReference<Object> target;
    /** 事件处理方法 */
    private Method method;
    /** 事件处理方法是否静态方法 */
    private boolean isStatic;
    /** 事件处理方法是否无参方法 */
    private boolean noArgs;

    /**
     * setAccessible lets non-public handlers be invoked. The WeakReference means this dispatcher
     * does not keep the target object alive.
     */
    MethodEventDispatcher(Object target, Method method)
    {
        this.target = new WeakReference<Object>(target);
        this.method = method;
        this.method.setAccessible(true);
        this.isStatic = Modifier.isStatic(this.method.getModifiers());
        Class<?>[] types = this.method.getParameterTypes();
        this.noArgs = (types == null || types.length == 0);
    }

    @Override
    public boolean dispatch(Object... args)
    {
        boolean result = false;
        try
        {
            if (!isStatic)
            {
                // Once the target has been garbage-collected, an instance handler cannot run, so
                // dispatch reports false.
                if (target.get() == null)
                {
                    return false;
                }
                if (!noArgs)
                {
                    method.invoke(target.get(), args);
                }
                else
                {
                    // A no-parameter handler is invoked without arguments, so any args passed to
                    // dispatch are dropped.
                    method.invoke(target.get());
                }
            }
            else
            {
                if (!noArgs)
                {
                    // Static handlers are invoked without a receiver, so the target plays no part.
                    method.invoke(null, args);
                }
                else
                {
                    method.invoke(null);
                }
            }
            // Reached only when invoke returns normally. An argument mismatch, or an exception
            // thrown inside the handler (wrapped in InvocationTargetException), goes to the catch
            // and leaves the result false.
            result = true;
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
        }
        return result;
    }
}

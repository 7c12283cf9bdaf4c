/*
 * Stand-in for the channel SDK body (outside code that can't be had): the class that DexSdkLoader loads
 * by name from the SDK's dex and wraps in a Proxy for ISdk. It shows no screens and calls no server; it
 * answers each call through the event bus as the shell expects: init succeeds (101), login gives a new
 * stand-in session id, logout ends it (or fails when no one is logged in), pay always answers UNPAID
 * with a new order number, role data is taken, exit is confirmed. Object's methods go to the target.
 */
package cn.uc.gamesdk;

import android.content.Context;

import cn.uc.gamesdk.even.EventPublisher;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.TreeSet;
import java.util.UUID;

public class GameSdkDelegate implements InvocationHandler {
    /** Events this stand-in publishes besides the shell's 101 (init succeeded); each carries one String. */
    public static final int LOGIN_SUCC = 3;
    public static final int LOGOUT_SUCC = 5;
    public static final int LOGOUT_FAILED = 6;
    public static final int PAY_UNPAID = 7;
    public static final int ROLE_DATA_SUBMITTED = 8;
    public static final int EXIT_CONFIRMED = 9;

    private final Object target;
    private final Context context;
    private String sid;
    private int orders;

    public GameSdkDelegate(Object target, Context context) {
        this.target = target;
        this.context = context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(target, args);
        }
        EventPublisher events = EventPublisher.instance();
        String name = method.getName();
        if ("init".equals(name)) {
            events.publish(101, "init succeeded for " + context.getPackageName());
        } else if ("login".equals(name)) {
            sid = "sid-" + UUID.randomUUID();
            events.publish(LOGIN_SUCC, sid);
        } else if ("logout".equals(name)) {
            if (sid == null) {
                events.publish(LOGOUT_FAILED, "not logged in");
            } else {
                sid = null;
                events.publish(LOGOUT_SUCC, "logged out");
            }
        } else if ("pay".equals(name)) {
            events.publish(PAY_UNPAID, "order " + (++orders) + " unpaid");
        } else if ("submitRoleData".equals(name)) {
            events.publish(ROLE_DATA_SUBMITTED, "role data " + new TreeSet<String>(((SDKParams) args[1]).keySet()));
        } else if ("exit".equals(name)) {
            events.publish(EXIT_CONFIRMED, "exit");
        } else {
            return method.invoke(target, args);
        }
        return null;
    }
}

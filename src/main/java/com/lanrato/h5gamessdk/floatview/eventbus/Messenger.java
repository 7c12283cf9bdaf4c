/*
 * A synchronous message bus within this process. register stores a recipient, a token and a
 * consumer. sendNoMsg calls every consumer whose token equals the given one, on the sender's
 * thread. unregister removes every registration of a recipient, matched by identity.
 */
package com.lanrato.h5gamessdk.floatview.eventbus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Delivers messages by token to the consumers registered for it, in this process.
 */
public class Messenger {

    private static Messenger defaultInstance;

    /**
     * Duplicates are kept, so registering twice for one token means two calls per send.
     */
    private final List<Registration> registrations = new ArrayList<>();

    private static class Registration {
        final Object recipient;
        final Object token;
        final BindingConsumer<?> consumer;

        Registration(Object recipient, Object token, BindingConsumer<?> consumer) {
            this.recipient = recipient;
            this.token = token;
            this.consumer = consumer;
        }
    }

    public static synchronized Messenger getDefault() {
        if (defaultInstance == null) {
            defaultInstance = new Messenger();
        }
        return defaultInstance;
    }

    /**
     * recipient's consumer receives the messages of type T sent under token.
     */
    public synchronized <T> void register(Object recipient, Object token, Class<T> type, BindingConsumer<T> consumer) {
        // type is not stored; it only fixes T for the consumer at compile time.
        registrations.add(new Registration(recipient, token, consumer));
    }

    public synchronized void unregister(Object recipient) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            // Compared with ==, so an equal but distinct recipient object is not removed.
            if (it.next().recipient == recipient) {
                it.remove();
            }
        }
    }

    /**
     * Calls the consumers of token with no message (null).
     */
    @SuppressWarnings("unchecked")
    public void sendNoMsg(Object token) {
        // Matches are copied under the lock and called outside it, so a consumer may register or
        // unregister during a send. A consumer removed mid-send can still be called by that send.
        List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            for (Registration registration : registrations) {
                // equals is called on each registered token, so tokens must be non-null at
                // register.
                if (registration.token.equals(token)) {
                    targets.add(registration);
                }
            }
        }
        for (Registration registration : targets) {
            ((BindingConsumer<Object>) registration.consumer).call(null);
        }
    }
}

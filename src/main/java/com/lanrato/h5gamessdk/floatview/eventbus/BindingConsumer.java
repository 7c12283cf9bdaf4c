package com.lanrato.h5gamessdk.floatview.eventbus;

/**
 * Receives the messages sent under a token.
 */
public interface BindingConsumer<T> {

    /**
     * t is null when the message comes through Messenger.sendNoMsg.
     */
    void call(T t);
}

/*
 * Last-in-first-out stack backed by a LinkedList whose head is the top: push and pop work on the
 * first element, and getLast reads the bottom.
 */
package com.lanrato.h5gamessdk.model;

import java.util.LinkedList;

/**
 * <p>describe：后进先出的栈</p>
 */

public class SDKStack<T> {

    private LinkedList<T> storage = new LinkedList<T>();

    /**
     * 判断栈是否为空
     */
    public boolean empty() {
        return storage.isEmpty();
    }

    /**
     * 入栈
     */
    public void push(T target) {
        storage.addFirst(target);
        this.toString();
    }

    /**
     * 出栈
     */
    public T pop() {
        // On an empty stack this throws NoSuchElementException, whereas getFirst and getLast
        // return null, so check empty() first.
        return storage.removeFirst();
    }

    /**
     * 获取栈顶元素
     */
    public T getFirst() {
        // A null result can mean either an empty stack or a stored null element.
        if (storage.size() <= 0)
            return null;
        return storage.getFirst();
    }

    /**
     * 获取栈底元素
     */
    public T getLast() {
        if (storage.size() <= 0)
            return null;
        return storage.getLast();
    }

    /**
     * 清空栈
     */
    public void clear() {
        storage.clear();
    }


    /**
     * 返回栈的大小
     */
    public int size() {
        return storage.size();
    }

    @Override
    public String toString() {
        return storage.toString();
    }
}

package com.lanrato.h5gamessdk.model;

/**
 * A saved login: account name and password.
 */
public class Account {

    /**
     * LoginManager saves one of these after each successful password login.
     */
    public String name;
    public String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}

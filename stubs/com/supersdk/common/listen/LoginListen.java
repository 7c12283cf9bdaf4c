/*
 * Stand-in for the super SDK (outside code that can't be had): see com.supersdk.presenter.SuperHelper.
 */
package com.supersdk.common.listen;

public interface LoginListen {
    void defeat(String msg);

    void login_defeat(String msg);

    void login_success(String json);
}

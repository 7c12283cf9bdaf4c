/*
 * Stand-in for the super SDK (outside code that can't be had): see com.supersdk.presenter.SuperHelper.
 */
package com.supersdk.common.listen;

public interface LogoutGameListen {
    void cancel();

    void confirm();
}

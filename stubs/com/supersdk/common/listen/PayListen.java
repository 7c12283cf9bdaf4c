/*
 * Stand-in for the super SDK (outside code that can't be had): see com.supersdk.presenter.SuperHelper.
 */
package com.supersdk.common.listen;

public interface PayListen {
    void defeat(String msg);

    void pay_defeat(String msg);

    void pay_success(String msg);
}

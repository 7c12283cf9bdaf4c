/*
 * Stand-in for the super SDK (outside code that can't be had): see com.supersdk.presenter.SuperHelper.
 */
package com.supersdk.common.listen;

public interface CanEnterListen {
    void canEnterListen(boolean canEnter);
}

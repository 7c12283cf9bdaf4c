/*
 * Stand-in for the super SDK (outside code that can't be had): see com.supersdk.presenter.SuperHelper.
 */
package com.supersdk.common.listen;

public interface GameInforListen {
    void defeat(String msg);

    void game_info_defeat(String msg);

    void game_info_success(String msg);
}

/*
 * Success hands over a GameUser; failure reports a code and a message.
 */
package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/**
 * 登录结果：成功时带上校验过的用户
 */
public interface GameULoginListener {
    void loginSuccess(GameUser user);

    void loginFail(int code, String msg);
}

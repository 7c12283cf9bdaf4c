package com.lanrato.h5gamessdk.view;

import android.content.Context;

import com.game.usdk.weidget.GameUSDKNoticeDialog;

/**
 * The init config's notice: the unified SDK's notice dialog (its text, closed only by its close or
 * OK view).
 */
public class SQNoticeDialog extends GameUSDKNoticeDialog {

    /**
     * Adds no behaviour; the unified SDK dialog is only renamed here.
     */
    public SQNoticeDialog(Context context) {
        super(context);
    }
}

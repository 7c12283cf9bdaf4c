/*
 * Stand-in for the super SDK's GM store (outside code that can't be had): see GMHelper.
 */
package com.qipa.gmsupersdk.base;

public interface IGmTopupListen {
    void onTopupClick();
}

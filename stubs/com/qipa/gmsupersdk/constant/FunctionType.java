/*
 * Stand-in for the super SDK's GM store (outside code that can't be had): see GMHelper.
 */
package com.qipa.gmsupersdk.constant;

public enum FunctionType {
    GMStore, ResourcesStore, SuperDiscount
}

/*
 * Stand-in for the Egret game engine's interface (outside code that can't be had): what a game's
 * event is handed to.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}

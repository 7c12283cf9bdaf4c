/*
 * Checked exception that holds only a message; callers must catch or declare it.
 */
package cn.uc.gamesdk.exception;

/**
 * SDK尚未初始化成功时的调用
 */
public class AliNotInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliNotInitException(String message) {
        super(message);
    }
}

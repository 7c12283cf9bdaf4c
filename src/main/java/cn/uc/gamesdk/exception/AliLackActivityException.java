/*
 * Checked exception that carries only a message; callers must catch or declare it.
 */
package cn.uc.gamesdk.exception;

/**
 * 调用时没有给出Activity
 */
public class AliLackActivityException extends Exception {

    private static final long serialVersionUID = 1L;

    public AliLackActivityException(String message) {
        super(message);
    }
}

package com.torlezo.android.kpc.javax.security.auth;

/**
 * <p>
 * This class is extends from the <code> {@linkplain Exception}</code> exception
 * class and thrown when a refresh operation fails in the class that implements
 * <code>{@linkplain 	Refreshable}</code>
 * </p>
 *
 */
public class RefreshFailedException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 5058444488565265840L;

    /**
     * <p>
     * Calling the superclass constructor with no parameters.
     * </p>
     */
    public RefreshFailedException() {
        super();
    }

    /**
     * <p>
     * Calling the superclass constructor with a string parameter.
     * </p>
     *
     * @param msg a string containing the detailed message
     */
    public RefreshFailedException(String msg) {
        super(msg);
    }
}

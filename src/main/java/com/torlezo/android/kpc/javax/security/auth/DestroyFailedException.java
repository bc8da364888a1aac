package com.torlezo.android.kpc.javax.security.auth;

/**
 * <p>
 * This class represents the class <code>
 *		DestroyFailedException
 * 	</code> which is thrown when {@linkplain Destroyable#destroy()} is called and if
 * destroy fails, this class is thrown.
 * </p>
 *
 */
public class DestroyFailedException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = -7790152857282749162L;

    /**
     * <p>
     * constructor taking no parameters, default constructor.
     * </p>
     */
    public DestroyFailedException() {
    }

    /**
     * <p>
     * constructor taking detailed message string as a parameter, constructor
     * when this class is thrown with a detailed message string.
     * </p>
     *
     * @param msg a string containing the detailed message for this exception.
     */
    public DestroyFailedException(String msg) {
        super(msg);
    }
}

package com.torlezo.android.kpc.javax.security.auth;

/**
 * <p>
 * An interface that exposes methods to destroy a object of this type.
 * </p>
 *
 */
public interface Destroyable {

    /**
     * <p>
     * Destroys method to destroy an object of this type. It's interpreted by the
     * user of this interface.
     * </p>
     *
     * @throws DestroyFailedException throws this exception when an object which
     *                                implements this interface throws this exception in an
     *                                implementation specific manner
     **/
    public void destroy() throws DestroyFailedException;

    /**
     * <p>
     * If destroy() is called, this method returns true. This state can be
     * interpreted by the user. Can return false otherwise.
     * </p>
     *
     * @return returns true if this object is destroyed.
     */
    public boolean isDestroyed();
}

package com.torlezo.android.kpc.javax.security.auth;

/**
 * <p>
 * An interface that exposes methods to refresh a object of this type. It's
 * interpreted by the user of this interface.
 * </p>
 *
 */
public interface Refreshable {

    /**
     * <p>
     * This method checks if an object is current, which means if an object is
     * up to date
     * </p>
     *
     * @return returns <code>true</code> if this object is refreshed.
     */
    public boolean isCurrent();

    /**
     * <p>
     * This method is meant to refresh a object of this type and interpreted by
     * the user of this interface.
     * </p>
     *
     * @throws RefreshFailedException when an object which implements this
     *                                interface throws this exception in an implementation
     *                                specific manner
     */
    public void refresh() throws RefreshFailedException;
}

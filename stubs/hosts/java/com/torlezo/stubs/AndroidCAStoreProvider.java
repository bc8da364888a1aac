/*
 * Registers, once per JVM, a security provider that maps the "AndroidCAStore" key store type to
 * EmptyStore, so KeyStore.getInstance("AndroidCAStore") succeeds off the device.
 */
package com.torlezo.stubs;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;

/**
 * Stand-in for the device's "AndroidCAStore" key store, which a JVM does not have: a store of the
 * device's CA certificates, empty here. DeviceHost installs it.
 */
public final class AndroidCAStoreProvider extends Provider {

    private AndroidCAStoreProvider() {
        super("AndroidCAStoreStandIn", "1", "the device's CA store");
        put("KeyStore.AndroidCAStore", EmptyStore.class.getName());
    }

    static synchronized void install() {
        if (Security.getProvider("AndroidCAStoreStandIn") == null) {
            Security.addProvider(new AndroidCAStoreProvider());
        }
    }

    public static final class EmptyStore extends KeyStoreSpi {

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("read-only");
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.emptyEnumeration();
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return false;
        }

        @Override
        public int engineSize() {
            return 0;
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Loading reads nothing, so the store stays empty, unlike Android's AndroidCAStore, which
         * lists the device's system and user CA certificates.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}

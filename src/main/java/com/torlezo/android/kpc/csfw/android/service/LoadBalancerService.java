/*
 * Asks a SOAP redirection service which service domain and port this device should use, and stores
 * the answer in SettingsManager. updateDMSAddress tries each redirection URL from the settings in
 * list order. For each URL, trustHosts installs a trust manager and connectToService opens an
 * HTTPS connection with it. composeMessage and sendMessage post the device id, getResponse reads
 * the reply, and ResponseParser extracts the domain and port. The first URL that yields both
 * values ends the search. trustHosts must run before connectToService because the connection uses
 * the trustAllCerts field it fills.
 */
package com.torlezo.android.kpc.csfw.android.service;

import android.util.Log;

import com.torlezo.android.kpc.csfw.utils.SettingsManager;
import com.torlezo.app.CSFWLibraryApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoadBalancerService {
    private static final String LOG_TAG = LoadBalancerService.class.getName();
    private SettingsManager mSettings = null;
    /**
     * Read once in the constructor and embedded in every request body.
     */
    private String deviceID;
    /**
     * Filled by trustHosts before each connection and passed to SSLContext.init in
     * connectToService.
     */
    private TrustManager[] trustAllCerts;

    public LoadBalancerService(SettingsManager settings) {
        mSettings = settings;
        deviceID = CSFWLibraryApp.getDeviceId_2();
    }

    /**
     * Stops at the first URL whose reply gives a domain and a non-zero port. If none does, the
     * stored domain and port are left as they were, except that a rejected certificate clears the
     * domain.
     */
    public void updateDMSAddress() {
        Iterator<String> iterator = mSettings.getRedirectionServerList()
                .iterator();
        while (iterator.hasNext()) {
            boolean result = updateDMSAddress(iterator.next());
            if (result) {
                return;
            }
        }
    }

    /**
     * @return true if the service address and port were read from the
     *         redirection server and stored
     */
    private boolean updateDMSAddress(final String url) {
        HttpsURLConnection connection = null;

        try {
            trustHosts();
            connection = connectToService(url);
            // A null connection means connecting failed, so this URL counts as unsuccessful.
            if (connection != null) {
                sendMessage(connection, composeMessage());
                String response = getResponse(connection);
                ResponseParser parser = new ResponseParser();
                parser.parse(response);
                // Both values are written only when both were parsed, so the settings never
                // receive half an answer.
                if (parser.isSuccessful()) {
                    mSettings.setServiceDomain(parser.getServiceAddress());
                    mSettings.setServerPort(parser.getServicePort());
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (KeyStoreException e) {
            logException(e);
            return false;
        } catch (NoSuchAlgorithmException e) {
            logException(e);
            return false;
        } catch (CertificateException e) {
            logException(e);
            return false;
        } catch (KeyManagementException e) {
            logException(e);
            return false;
        } catch (IOException e) {
            logException(e);
            return false;
        } finally {
            // Disconnect runs on every path, including the early returns inside the try block.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return true;
    }

    /**
     * Returns a connected HttpsURLConnection that uses a TLS context with no client keys and the
     * trust managers from trustHosts. Returns null when the URL is malformed, the connection fails
     * (a rejected server certificate included) or the TLS context cannot be built.
     */
    private HttpsURLConnection connectToService(final String address) {
        final String logMessage = "Failed to connect to " + address + " : ";
        SSLContext ctx;
        HttpsURLConnection connection = null;
        try {
            ctx = SSLContext.getInstance("TLS");
            javax.net.ssl.KeyManager km[] = null;
            ctx.init(km, trustAllCerts, new java.security.SecureRandom());

            connection = (HttpsURLConnection) new URL(address)
                    .openConnection();
            if (connection != null) {
                connection.setSSLSocketFactory(ctx.getSocketFactory());
                setConnectionParameters(connection);
                connection.connect();
            }
            return connection;
        } catch (MalformedURLException e) {
            logException(logMessage, e);
        } catch (IOException e) {
            logException(logMessage, e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void logException(Exception ex) {
        logException("Exception occured : ", ex);
    }

    /**
     * Logs at warning level: the prefix followed by the exception message.
     */
    private void logException(final String preMessage, Exception ex) {
        Log.w(LOG_TAG, preMessage + ex.getMessage());
    }

    private void setConnectionParameters(HttpsURLConnection connection)
            throws ProtocolException {
        // Accepts every hostname, so the server is judged only by the certificate check set up in
        // trustHosts.
        HostnameVerifier hv = new HostnameVerifier() {
            @Override
            public boolean verify(final String hostname,
                    final SSLSession session) {
                return true;
            }
        };

        connection.setHostnameVerifier(hv);
        connection.addRequestProperty("Accept-Encoding", "gzip,deflate");
        connection.addRequestProperty("Content-Type",
                "text/xml;charset=UTF-8");
        // Names the SOAP operation whose body composeMessage builds.
        connection.addRequestProperty("SOAPAction", "urn:getAvailableDms");
        connection.setRequestMethod("POST");
        // setDoOutput lets sendMessage write the request body; the read timeout is 10000 ms, that
        // is 10 seconds, and no connect timeout is set here.
        connection.setDoOutput(true);
        connection.setReadTimeout(10000);
    }

    /**
     * Reads the body line by line with the platform default charset and ends each line with a
     * newline. A reply of lines a and b separated by CRLF comes back as a, newline, b, newline.
     */
    private String getResponse(final HttpsURLConnection connection)
            throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        String line;
        StringBuilder sb = new StringBuilder();
        while ((line = rd.readLine()) != null) {
            sb.append(line + '\n');
        }
        rd.close();
        return sb.toString();
    }

    /**
     * Closing the writer completes the POST body before getResponse reads the reply on the same
     * connection.
     */
    private void sendMessage(final HttpsURLConnection connection,
            final StringBuffer message) throws IOException {
        OutputStreamWriter w = new OutputStreamWriter(
                connection.getOutputStream());
        w.write(message.toString());
        w.flush();
        w.close();
    }

    /**
     * Builds a SOAP 1.1 envelope that calls getAvailableDms with the device id as its only
     * argument.
     */
    private StringBuffer composeMessage() {
        return new StringBuffer()
                .append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">")
                .append("<soapenv:Header/>")
                .append("<soapenv:Body>")
                .append("<p:getAvailableDms xmlns:p=\"http://dms.arcsp.torlezo.com\">")
                .append("<xs:deviceId xmlns:xs=\"http://dms.arcsp.torlezo.com\">"
                        + deviceID + "</xs:deviceId>")
                .append("</p:getAvailableDms >").append("</soapenv:Body>")
                .append("</soapenv:Envelope>");
    }

    /**
     * Rebuilt on every attempt in updateDMSAddress. The AndroidCAStore keystore is loaded first,
     * so a failure loading it ends the attempt before any connection is made.
     */
    private void trustHosts() throws KeyStoreException, IOException,
            NoSuchAlgorithmException, CertificateException,
            KeyManagementException {

        KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
        keyStore.load(null, null);

        // Server certificates must be signed by the key of the bundled host.pem
        trustAllCerts = new TrustManager[] { new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[] {};
            }

            // Client certificates are not checked, and the accepted-issuer list is empty.
            public void checkClientTrusted(
                    final X509Certificate[] chain, final String authType)
                            throws java.security.cert.CertificateException {
            }

            public void checkServerTrusted(final X509Certificate[] chain,
                    final String authType)
                            throws java.security.cert.CertificateException {
                InputStream in = null;
                String nullText = "null";
                // Reloads host.pem from the classpath on every handshake and requires each
                // certificate in the chain, the leaf included, to verify against that one public
                // key. A chain of a leaf plus an intermediate therefore passes only if both were
                // signed by it.
                try {
                    in = getClass().getClassLoader()
                            .getResourceAsStream("res/raw/host.pem");
                    CertificateFactory certFactory = CertificateFactory
                            .getInstance("X.509");
                    X509Certificate cert = (X509Certificate) certFactory
                            .generateCertificate(in);
                    for (int i = 0; i < chain.length; i++) {
                        X509Certificate x509Certificate = chain[i];
                        x509Certificate.verify(cert.getPublicKey());
                    }
                } catch (Exception e) {
                    // Any failure, including a missing resource or a certificate signed by another
                    // key, clears the stored service domain before rejecting. The rejection
                    // surfaces as an IOException from connect, so connectToService returns null.
                    mSettings.setServiceDomain("");
                    e.printStackTrace();
                    throw new CertificateException("Certificate not trusted",
                            e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.d(LOG_TAG, e.getMessage() != null ? e
                                    .getMessage() : nullText);
                        }
                    }
                }
            }
        } };

    }

    private void printHttpsCert(final HttpsURLConnection connection) {

        if (connection != null) {
            try {
                Log.i(LOG_TAG,
                        "Response Code : " + connection.getResponseCode());
                Log.i(LOG_TAG,
                        "Cipher Suite : " + connection.getCipherSuite());
                Certificate[] certs = connection.getServerCertificates();
                for (Certificate cert : certs) {
                    Log.i(LOG_TAG, "Cert Type : " + cert.getType());
                    Log.i(LOG_TAG, "Cert Hash Code : " + cert.hashCode());
                    Log.i(LOG_TAG, "Cert Public Key Algorithm : "
                            + cert.getPublicKey().getAlgorithm());
                    Log.i(LOG_TAG, "Cert Public Key Format : "
                            + cert.getPublicKey().getFormat());
                }

            } catch (SSLPeerUnverifiedException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

    }

    /**
     * Collects the last non-empty port and domain element texts of a reply; parse resets both
     * first, so a reused parser never mixes replies.
     */
    class ResponseParser {
        private String serviceAddress;
        private int servicePort;

        private void reset() {
            serviceAddress = null;
            servicePort = 0;
        }

        private void parse(final String xmlString) {
            reset();
            try {
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                // With namespaces on, getName returns the local name, so prefixed elements such as
                // ns:port still match.
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(xmlString));
                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Matching ignores case and position in the document; a later element with
                        // the same name overwrites an earlier one.
                        if (xpp.getName().equalsIgnoreCase("port")) {
                            String p = xpp.nextText();

                            if (p != null && !p.equals("")) {
                                // Text 443 sets the port to 443. Non-numeric text throws
                                // NumberFormatException, which ends parsing with the port still 0
                                // unless an earlier port element set it.
                                servicePort = Integer.valueOf(p);
                            }
                        } else if (xpp.getName().equalsIgnoreCase("domain")) {
                            String d = xpp.nextText();
                            if (d != null && !d.equals("")) {
                                serviceAddress = d;
                            }
                        }
                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                // Errors are only printed; whatever was read before the error is kept, and
                // isSuccessful decides the result.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public boolean isSuccessful() {
            // Zero also stands for "no port", so a reply that gives port 0 counts as failed.
            return getServiceAddress() != null && getServicePort() != 0;
        }

        public String getServiceAddress() {
            return serviceAddress;
        }

        public int getServicePort() {
            return servicePort;
        }

    }

}

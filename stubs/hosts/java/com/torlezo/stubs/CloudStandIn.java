/*
 * Runs a Vysper XMPP server with the device account and a soapdispatcher component, an HTTPS
 * balancer that always names that XMPP port, and an HTTP storage. Each arcsp IQ sent to the
 * component becomes a recorded Call, answered with a SOAP envelope unless failNext queued an error
 * for its operation, and that error is used once. The sender of the last IQ is the device that
 * pushCommand targets, so a command needs an earlier call. While refuseUploads is off, storage
 * keeps a PUT only if its token was issued by getDeviceStoragePath and also appears in the path,
 * keyed by the last path segment.
 */
package com.torlezo.stubs;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.vysper.mina.TCPEndpoint;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.storage.inmemory.MemoryStorageProviderRegistry;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xml.fragment.XMLText;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.StanzaProcessor;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.server.components.Component;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the cloud, a server that commands devices; it is not the real cloud, only enough of
 * it for the app to run against on this machine. It holds an XMPP server (Vysper) with one device
 * account and the service "soapdispatcher" that answers the SOAP operations the app sends from what
 * it receives, the HTTPS load balancer (getAvailableDms) and an HTTP storage that keeps what is PUT
 * to it with a token it handed out. Its certificate is the one res/raw/host.pem holds.
 */
public final class CloudStandIn implements Closeable {

    public static final String DOMAIN = "localhost";
    public static final String DEVICE_USER = "device@" + DOMAIN;
    public static final String DEVICE_PASSWORD = "device-secret";
    public static final String KEYSTORE = "/cloud.jks";
    public static final String KEYSTORE_PASSWORD = "standin";

    private static final String ARCSP = "urn:xmpp:arcsp";
    private static final String COMMANDS = "http://ardictech.com/protocol/commands";
    private static final Pattern DEVICE_ID = Pattern.compile("<xs:deviceId[^>]*>([^<]*)<");

    /** One SOAP operation the cloud received. */
    public static final class Call {
        public final String service;
        public final String operation;
        public final Map<String, String> params;

        Call(String service, String operation, Map<String, String> params) {
            this.service = service;
            this.operation = operation;
            this.params = params;
        }

        @Override
        public String toString() {
            return service + "." + operation + params;
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public final List<String> sessions = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    public final List<String> balancerRequests = new CopyOnWriteArrayList<>();
    /** While set, the storage refuses every upload, as a full or failing storage does. */
    public volatile boolean refuseUploads;
    /** The activation codes the cloud "mailed", by e-mail address. */
    public final Map<String, String> mailedCodes = new ConcurrentHashMap<>();

    private final Set<String> appKeys = new HashSet<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> nextErrors = new ConcurrentHashMap<>();
    private final StorageProviderRegistry providers = new MemoryStorageProviderRegistry();
    private final XMPPServer xmpp;
    private final HttpsServer balancer;
    private final HttpServer storage;
    private final int xmppPort;
    private ServerRuntimeContext runtime;
    private volatile Entity device;

    public CloudStandIn(String... validAppKeys) throws Exception {
        this(KEYSTORE, validAppKeys);
    }

    /**
     * A cloud whose balancer shows the certificate of another keystore on the class path.
     */
    public static CloudStandIn withBalancerKeystore(String balancerKeystore) throws Exception {
        return new CloudStandIn(balancerKeystore, new String[0]);
    }

    private CloudStandIn(String balancerKeystore, String[] validAppKeys) throws Exception {
        appKeys.addAll(java.util.Arrays.asList(validAppKeys));
        xmppPort = freePort();
        addAccount(DEVICE_USER, DEVICE_PASSWORD);
        xmpp = new XMPPServer(DOMAIN);
        TCPEndpoint endpoint = new TCPEndpoint();
        endpoint.setPort(xmppPort);
        xmpp.addEndpoint(endpoint);
        xmpp.setStorageProviderRegistry(providers);
        xmpp.setTLSCertificateInfo(CloudStandIn.class.getResourceAsStream(KEYSTORE), KEYSTORE_PASSWORD);
        xmpp.start();
        xmpp.addModule(new Dispatcher());

        balancer = HttpsServer.create(new InetSocketAddress(DOMAIN, 0), 0);
        balancer.setHttpsConfigurator(new HttpsConfigurator(sslContext(balancerKeystore)));
        balancer.createContext("/", this::answerBalancer);
        balancer.start();

        storage = HttpServer.create(new InetSocketAddress(DOMAIN, 0), 0);
        storage.createContext("/storage/", this::store);
        storage.start();
    }

    /**
     * An account the cloud gives a device, as it does before it sends the device its credentials.
     */
    public void addAccount(String jid, String password) throws Exception {
        ((AccountManagement) providers.retrieve(AccountManagement.class)).addUser(EntityImpl.parseUnchecked(jid), password);
    }

    /**
     * Points the app's CSFW preferences at this cloud; a provisioned device already has its role.
     */
    public void pointAppAt(Context context, boolean provisioned) {
        context.getSharedPreferences("CSFW", Context.MODE_PRIVATE).edit()
                .putString("loadBalancerUrl", getBalancerUrl())
                .putString("serverHost", DOMAIN)
                .putInt("serverPort", xmppPort)
                .putString("serviceName", DOMAIN)
                .putString("username", DEVICE_USER)
                .putString("password", DEVICE_PASSWORD)
                .putString("userRole", provisioned ? "1" : "0")
                .commit();
    }

    public int getXmppPort() {
        return xmppPort;
    }

    public String getBalancerUrl() {
        return "https://" + DOMAIN + ":" + balancer.getAddress().getPort() + "/services/DmsInformation";
    }

    /**
     * The next call of the operation is answered with an XMPP error of the given type and code.
     */
    public void failNext(String operation, String errorType, int code) {
        nextErrors.put(operation, new String[] {errorType, String.valueOf(code)});
    }

    /**
     * Sends a command to the device that last spoke to the cloud, as ActionCommand reads it.
     */
    public void pushCommand(String json) throws Exception {
        Stanza command = StanzaBuilder.createIQStanza(dispatcherEntity(), device, IQStanzaType.SET,
                "cmd-" + UUID.randomUUID()).startInnerElement("command", COMMANDS).addText(json).endInnerElement().build();
        runtime.getStanzaRelay().relay(device, command, IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
    }

    /**
     * Whether the device that last spoke to the cloud is logged in as this account.
     */
    public boolean hasDevice(String account) {
        return device != null && device.getBareJID().getFullQualifiedName().equals(account);
    }

    public List<Call> calls(String operation) {
        List<Call> found = new CopyOnWriteArrayList<>();
        for (Call call : calls) {
            if (call.operation.equals(operation)) {
                found.add(call);
            }
        }
        return found;
    }

    @Override
    public void close() {
        xmpp.stop();
        balancer.stop(0);
        storage.stop(0);
    }

    private Entity dispatcherEntity() {
        return EntityImpl.parseUnchecked("soapdispatcher." + DOMAIN);
    }

    /**
     * The SOAP answer of one operation; every value comes from the call itself or from what the
     * cloud handed out before.
     */
    private String answer(Call call) {
        switch (call.operation) {
            case "getSession":
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                return session;
            case "getDeviceStoragePath":
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                String url = "http://" + DOMAIN + ":" + storage.getAddress().getPort() + "/storage/"
                        + call.params.get("type") + "/" + token;
                return "{\"token\":\"" + token + "\",\"url\":\"" + url + "\"}";
            case "isKeyValid":
                return appKeys.contains(call.params.get("key")) ? "VALID_KEY" : "INVALID_KEY";
            case "activateDevice":
                String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                mailedCodes.put(call.params.get("email"), code);
                return code;
            case "assignLicenceToDevice":
                // the licence server refuses every device
                return "{\"status\":\"REFUSED\"}";
            default:
                return "OK";
        }
    }

    private static String soapResponse(String operation, String value) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
                + "<ns:" + operation + "Response xmlns:ns=\"http://cloud.stand-in\"><ns:return>"
                + value.replace("&", "&amp;").replace("<", "&lt;")
                + "</ns:return></ns:" + operation + "Response></soapenv:Body></soapenv:Envelope>";
    }

    private static Call readCall(XMLElement data) {
        XMLElement serviceName = data.getInnerElementsNamed("ServiceName").get(0);
        XMLElement envelope = data.getInnerElementsNamed("SOAPMessage").get(0).getFirstInnerElement();
        XMLElement operation = null;
        for (XMLElement part : envelope.getInnerElements()) {
            if (part.getName().equals("Body")) {
                operation = part.getFirstInnerElement();
            }
        }
        Map<String, String> params = new ConcurrentHashMap<>();
        for (XMLElement param : operation.getInnerElements()) {
            XMLText text = param.getInnerText();
            params.put(param.getName(), text == null ? "" : text.getText());
        }
        for (String attribute : new String[] {"key", "keyType", "DMID"}) {
            String value = serviceName.getAttributeValue(attribute);
            if (value != null) {
                params.put("@" + attribute, value);
            }
        }
        return new Call(serviceName.getInnerText().getText(), operation.getName(), params);
    }

    private class Dispatcher extends DefaultModule implements Component {

        private ComponentStanzaProcessor processor;

        @Override
        public void initialize(ServerRuntimeContext serverRuntimeContext) {
            runtime = serverRuntimeContext;
            processor = new ComponentStanzaProcessor(serverRuntimeContext);
            processor.addHandler(new SoapHandler());
        }

        @Override
        public String getName() {
            return "soapdispatcher";
        }

        @Override
        public String getVersion() {
            return "1";
        }

        @Override
        public String getSubdomain() {
            return "soapdispatcher";
        }

        @Override
        public StanzaProcessor getStanzaProcessor() {
            return processor;
        }
    }

    private class SoapHandler extends DefaultIQHandler {

        @Override
        public String getName() {
            return "iq";
        }

        @Override
        protected boolean verifyNamespace(Stanza stanza) {
            return verifyInnerNamespace(stanza, ARCSP);
        }

        @Override
        protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
            return handle(stanza);
        }

        @Override
        protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
            return handle(stanza);
        }

        private Stanza handle(IQStanza stanza) {
            device = stanza.getFrom();
            Call call = readCall(stanza.getFirstInnerElement());
            calls.add(call);
            String[] error = nextErrors.remove(call.operation);
            if (error != null) {
                return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.ERROR, stanza.getID())
                        .startInnerElement("error").addAttribute("type", error[0]).addAttribute("code", error[1])
                        .startInnerElement("undefined-condition", "urn:ietf:params:xml:ns:xmpp-stanzas")
                        .endInnerElement().endInnerElement().build();
            }
            return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT, stanza.getID())
                    .startInnerElement("data", ARCSP).addText(soapResponse(call.operation, answer(call)))
                    .endInnerElement().build();
        }
    }

    private void answerBalancer(HttpExchange exchange) throws IOException {
        String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Matcher deviceId = DEVICE_ID.matcher(request);
        balancerRequests.add(deviceId.find() ? deviceId.group(1) : "");
        respond(exchange, 200, "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns:getAvailableDmsResponse xmlns:ns=\"http://dms.arcsp.torlezo.com\"><ns:return>"
                + "<domain>" + DOMAIN + "</domain><port>" + xmppPort + "</port>"
                + "</ns:return></ns:getAvailableDmsResponse></soapenv:Body></soapenv:Envelope>");
    }

    private void store(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("X-Auth-Token");
        if (refuseUploads || !"PUT".equals(exchange.getRequestMethod()) || token == null || !tokens.contains(token)
                || !path.contains("/" + token + "/")) {
            respond(exchange, 401, "refused");
            return;
        }
        stored.put(path.substring(path.lastIndexOf('/') + 1), readAll(exchange.getRequestBody()));
        respond(exchange, 201, "stored");
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static SSLContext sslContext(String keystore) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = CloudStandIn.class.getResourceAsStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}

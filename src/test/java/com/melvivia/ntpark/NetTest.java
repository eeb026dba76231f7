/*
 * Exercises the network layer that screens send through: requests built by RequestHB or
 * RequestHelper, sent through OKHttpHelper onto the OKHttpManager and OKHttpEngine singletons. The
 * ntpark.server system property sends each request, whatever host its URL names, to a local socket
 * or HTTPS server. The tests cover cancelling a request in flight, closing a reply that arrives
 * for a cancelled key, trusting certificates handed to the shared engine, how query strings and
 * PUT bodies are built, and dot-separated coordinates in MyGeocoder's lookup URL. The engine and
 * the property are shared by the whole process, so each test sets the property before it sends.
 */
package com.melvivia.ntpark;

import com.melvivia.ntpark.net.ICallback;
import com.melvivia.ntpark.net.OKHttpEngine;
import com.melvivia.ntpark.net.OKHttpHelper;
import com.melvivia.ntpark.net.OKHttpManager;
import com.melvivia.ntpark.net.entity.HttpException;
import com.melvivia.ntpark.net.entity.IRequestParameter;
import com.melvivia.ntpark.net.entity.RequestInfo;
import com.melvivia.ntpark.net.entity.ResponseInfo;
import com.melvivia.ntpark.net.helper.MediaTypeHelper;
import com.melvivia.ntpark.net.helper.RequestHB;
import com.melvivia.ntpark.net.helper.RequestHelper;
import com.melvivia.ntpark.util.MyGeocoder;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Locale;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The network layer every screen sends through: OKHttpHelper, OKHttpManager, OKHttpEngine, the request builders. */
@RunWith(RobolectricTestRunner.class)
public class NetTest extends TestSupport {

    /** A screen's callback: notes a success. */
    private static class Callback implements ICallback {
        /**
         * Volatile so that a write made on another thread is seen when the test thread polls the
         * flag.
         */
        volatile boolean succeeded;
        public void onSuccess(RequestInfo requestInfo, ResponseInfo responseInfo) { succeeded = true; }
        public void onError(RequestInfo requestInfo, HttpException e) { }
        public void onCache(RequestInfo requestInfo, ResponseInfo responseInfo) { }
        public void onCancel(RequestInfo requestInfo) { }
    }

    /**
     * Builds a GET request with a JSON media type and no parameters.
     */
    private static RequestInfo get(String url) {
        return new RequestHB<>().getRequestInfo(url, RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON());
    }

    @Test
    public void cancelStopsTheRequestAndALateReplyIsClosed() throws Exception {
        // Port 0 lets the system choose a free port; the socket is bound to loopback with a
        // backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("ntpark.server", "http://127.0.0.1:" + server.getLocalPort());
            // Although the URL names another host, the request arrives at this socket because of
            // ntpark.server. The returned key is what cancelRequest takes.
            String key = OKHttpHelper.INSTANCE.sendRequest(get("http://203.0.113.10/api/getInfo"), new Callback());
            try (Socket app = server.accept()) {
                app.setSoTimeout(5000);
                BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream()));
                // Header lines are read up to the blank line that ends them, so the cancel happens
                // only after the whole request has arrived.
                while (!in.readLine().isEmpty()) { }
                OKHttpHelper.INSTANCE.cancelRequest(key);
                // read returns -1 once the client closes the connection, which shows the cancel
                // aborted the call; the 5000 ms timeout makes read throw instead of hanging if the
                // connection stays open.
                assertEquals(-1, in.read());
            }
        }
        boolean[] closed = {false};
        // A body that only records whether close was called.
        ResponseBody body = new ResponseBody() {
            public MediaType contentType() { return null; }
            public long contentLength() { return 0; }
            public BufferedSource source() { return new Buffer(); }
            public void close() { closed[0] = true; }
        };
        Request request = new Request.Builder().url("http://127.0.0.1/api/getInfo").build();
        Response late = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(body).build();
        // A response is handed straight to the callback for key "cancelled", as a reply arriving
        // after cancellation would be, and the body must end up closed.
        OKHttpManager.Companion.getInstance().new ResponseCallback("cancelled")
                .onResponse(OKHttpEngine.Companion.getInstance().createRequestCall(request), late);
        assertTrue(closed[0]);
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        // The keytool from the running JDK is used; any non-zero exit code fails the test, and
        // inheritIO shows its output.
        command[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    @Test
    public void theSharedClientTrustsTheCertificatesItIsGiven() throws Exception {
        File dir = Files.createTempDirectory("tls").toFile();
        String store = new File(dir, "server.p12").getPath(), pem = new File(dir, "server.pem").getPath();
        keytool("-genkeypair", "-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-keystore", store, "-storepass", "secret");
        // -rfc exports the certificate as PEM text, the form passed to setCertificates below.
        keytool("-exportcert", "-rfc", "-alias", "server", "-keystore", store, "-storepass", "secret", "-file", pem);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and a null random source leave the JDK
        // defaults in place.
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Every path answers 200 with a small JSON body, whose byte length is declared before it
        // is written.
        server.createContext("/", exchange -> {
            byte[] reply = "{\"code\":200}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            System.setProperty("ntpark.server", "https://127.0.0.1:" + server.getAddress().getPort());
            // The certificate is self-signed and so not among the JDK's default trusted roots; the
            // success below depends on the engine trusting what it is given here.
            OKHttpEngine.Companion.getInstance().setCertificates(new FileInputStream(pem));
            Callback callback = new Callback();
            OKHttpHelper.INSTANCE.sendRequest(get("http://203.0.113.10/api/getInfo"), callback);
            waitUntil(() -> callback.succeeded);
        } finally {
            // Stopping with a delay of 0 closes the server at once, even when the wait above
            // failed.
            server.stop(0);
        }
    }

    @Test
    public void aPlainValueGoesIntoTheUrlAndAPutBodyIsSentAsJson() {
        // The string given to the constructor is appended unchanged to the URL as its query.
        assertEquals("http://203.0.113.10/api/notice?id=5", new RequestHB<>("?id=5").getRequestInfo("http://203.0.113.10/api/notice",
                RequestHB.Companion.getGET(), MediaTypeHelper.INSTANCE.getAPPLICATION_JSON()).url());
        IRequestParameter put = new IRequestParameter() {
            public String getServiceName() { return "sjxt/ajgl"; }
            public String getServiceAction() { return "handle"; }
            public String getServiceMethod() { return IRequestParameter.Companion.getPUT(); }
        };
        // The content type is compared as type and subtype only, so a charset parameter on the
        // body does not affect the check.
        MediaType type = RequestHelper.INSTANCE.createRequestInfo("http://203.0.113.10/api/", put,
                Collections.singletonMap("id", 1)).body().contentType();
        assertEquals("application/json", type.type() + "/" + type.subtype());
    }

    @Test
    public void addressLookupWritesCoordinatesWithADotInAnyLocale() {
        Locale locale = Locale.getDefault();
        // The static client is saved so the finally block can put it back.
        OkHttpClient client = ReflectionHelpers.getStaticField(MyGeocoder.class, "client");
        String[] asked = {null};
        // The web lookup answers here, so nothing leaves the machine.
        ReflectionHelpers.setStaticField(MyGeocoder.class, "client", new OkHttpClient.Builder().addInterceptor(chain -> {
            asked[0] = chain.request().url().toString();
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("{\"status\":1}", null)).build();
        }).build());
        try {
            // A German locale formats decimals with a comma, so a locale-dependent format would
            // produce 32,500000; the lookup must instead write 32.5 and 120.25 with six decimals
            // and a dot.
            Locale.setDefault(Locale.GERMANY);
            MyGeocoder.getFromLocation(32.5, 120.25, 1);
            assertTrue(asked[0], asked[0].endsWith("location=32.500000,120.250000"));
        } finally {
            // Restoring both the locale and the client keeps later tests from running under the
            // German locale or with the fake lookup.
            Locale.setDefault(locale);
            ReflectionHelpers.setStaticField(MyGeocoder.class, "client", client);
        }
    }
}

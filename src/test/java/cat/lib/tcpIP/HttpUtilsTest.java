/*
 * Starts a local HttpServer whose one handler answers with the X-Prova request header, a bar and
 * the request body, then sends two POST requests to it through HttpUtils. The server is stopped in
 * finally, whether the assertions pass or not.
 */
package cat.lib.tcpIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cat.lib.errors.ErrorEx;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;

// Peticions POST contra un servidor HTTP local que torna la capcalera X-Prova i el cos rebut
public class HttpUtilsTest {

    @Test
    public void aPostSendsItsRequestPropertiesAndAnEmptyBodyWithoutParams() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getFirst returns null for a missing header, and string concatenation turns it into
            // the text null.
            byte[] resposta = (exchange.getRequestHeaders().getFirst("X-Prova") + "|"
                    + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, resposta.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(resposta);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            ErrorEx error = new ErrorEx();
            HttpURLConnection con = HttpUtils.requestUrlConnection(url, HttpUtils.METHOD_POST, "a=1",
                    Collections.singletonMap("X-Prova", "si"), null, 5000, error);
            assertNull(error.getError());
            assertEquals(200, con.getResponseCode());
            assertEquals("si|a=1", new String(con.getInputStream().readAllBytes()));

            // With no request properties and no params, the reply is null|: no X-Prova header and
            // an empty body.
            assertEquals("null|", HttpUtils.requestUrl(url, HttpUtils.METHOD_POST, null, 5000, error));
            assertNull(error.getError());
        } finally {
            server.stop(0);
        }
    }
}

/*
 * Stand-in for the analytics endpoint of com.draberen.trackerlib (the code names none). Listens on 127.0.0.1,
 * takes the POSTed JSON arrays of events (the objects TransportEntity builds) and keeps every event.
 * The tracker reaches it when the system property trackerlib.upload_url holds getUrl().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AnalyticsServer {
    private final List<JSONObject> events = new ArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/track", this::receive);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/track";
    }

    /** The events received so far, in order. */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void receive(HttpExchange ex) throws IOException {
        int code;
        String answer;
        if (!"POST".equals(ex.getRequestMethod())) {
            code = 405;
            answer = "POST only";
        } else {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(body);
            }
            try {
                JSONArray batch = new JSONArray(body.toString(StandardCharsets.UTF_8));
                List<JSONObject> got = new ArrayList<>();
                for (int i = 0; i < batch.length(); i++) {
                    got.add(batch.getJSONObject(i));
                }
                synchronized (this) {
                    events.addAll(got);
                }
                code = 200;
                answer = String.valueOf(got.size());
            } catch (JSONException e) {
                code = 400;
                answer = e.getMessage();
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

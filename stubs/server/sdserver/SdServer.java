/*
 * Stand-in for the two web servers that the app loads pages from and that can't be had here: the
 * registry (m_sd_reg.php) and the feedback server (m_sd_feedback.php). It keeps what it is sent in
 * memory and answers a page whose body holds the success marker (the app's R.string.find_success)
 * only for a valid request, and the mail marker (R.string.find_mail) when a feedback came with an
 * e-mail address.
 *
 * Run it on loopback:  java stubs/server/sdserver/SdServer.java 8080
 */
package sdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SdServer {

    /** The same texts as the app's strings find_success and find_mail. */
    public static final String SUCCESS = "SD_REQUEST_SUCCESS";
    public static final String MAIL = "SD_MAIL_SENT";

    /** Registered sadhaks by sdid, with the parameters of their last registration or update. */
    public final Map<String, Map<String, String>> sadhaks = new ConcurrentHashMap<String, Map<String, String>>();
    /** The unlocked badge ids last reported for each sdid. */
    public final Map<String, String> badges = new ConcurrentHashMap<String, String>();
    public final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;

    public SdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/m_sd_reg.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, register(query(exchange)));
            }
        });
        server.createContext("/m_sd_feedback.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, feedback(query(exchange)));
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** status I registers (name, dob, mobile and sdid needed); U updates and B reports badges of a known sdid. */
    String register(Map<String, String> query) {
        String status = value(query, "status");
        String sdid = value(query, "sdid");
        if ("I".equals(status)) {
            if (sdid.isEmpty() || value(query, "name").isEmpty() || value(query, "dob").isEmpty()
                    || value(query, "mobile").isEmpty()) {
                return "Registration refused: name, birth date, mobile and sdid are needed.";
            }
            sadhaks.put(sdid, query);
            return "Registered " + value(query, "name") + ". " + SUCCESS;
        }
        if (!sadhaks.containsKey(sdid)) {
            return "Unknown sadhak: " + sdid;
        }
        if ("U".equals(status)) {
            sadhaks.put(sdid, query);
            return "Updated " + value(query, "name") + ". " + SUCCESS;
        }
        if ("B".equals(status)) {
            badges.put(sdid, value(query, "badge"));
            return "Badges noted. " + SUCCESS;
        }
        return "Unknown status: " + status;
    }

    String feedback(Map<String, String> query) {
        if (value(query, "subject").isEmpty() || value(query, "feedback").isEmpty()) {
            return "Feedback refused: subject and feedback are needed.";
        }
        feedbacks.add(query);
        String page = "Thank you for your feedback. " + SUCCESS;
        if (value(query, "email").contains("@")) {
            page = page + " A copy goes to " + value(query, "email") + ". " + MAIL;
        }
        return page;
    }

    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value.trim();
    }

    private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        String page = "<html><body><p>" + body.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
        byte[] bytes = page.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        SdServer server = new SdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Registry and feedback stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}

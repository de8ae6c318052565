// A stand-in for the carrier billing server that OkHTTPClient calls: not the real service, only
// enough of it for the app's subscribe, PIN and status calls to run here. It keeps its state in
// memory, prints each PIN where the real server would text it, and never reports a paid
// subscription: every known subscriber's status is UNREGISTERED.
//
// Start it with the JDK alone:   java stubs/BillingServer.java 8099
// and point the app at it with   -Dgymworkout.api_url=http://127.0.0.1:8099/
//                                -Dgymworkout.sub_url=http://127.0.0.1:8099/api-v2.php

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingServer {
    /** A PIN sent, by its referenceNo. */
    record Pending(String pin, String tel) {
    }

    static final Map<String, Pending> pending = new ConcurrentHashMap<>();
    /** subscriberId → the number it was given for. */
    static final Map<String, String> subscribers = new ConcurrentHashMap<>();
    static final Set<String> paidEmails = ConcurrentHashMap.newKeySet();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : "8099");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The second network's calls behave the same under their own paths.
        server.createContext("/subscribe", json(BillingServer::subscribe));
        server.createContext("/mobi", json(BillingServer::subscribe));
        server.createContext("/verify", json(BillingServer::verify));
        server.createContext("/mobiverify", json(BillingServer::verify));
        server.createContext("/status", json(BillingServer::status));
        server.createContext("/mobistatus", json(BillingServer::status));
        server.createContext("/api-v2.php", exchange -> reply(exchange, payment(form(exchange))));
        server.start();
        System.out.println("Billing stand-in listening on http://127.0.0.1:" + port + "/");
    }

    static String subscribe(Map<String, String> request) {
        String tel = request.get("subscriberId");
        if (tel == null || tel.isEmpty()) {
            return answer("E1312", "Request is invalid: subscriberId is missing");
        }
        String pin = String.format("%06d", random.nextInt(1_000_000));
        String referenceNo = UUID.randomUUID().toString();
        pending.put(referenceNo, new Pending(pin, tel));
        System.out.println("PIN for " + tel + ": " + pin);
        return answer("S1000", "Success", "referenceNo", referenceNo);
    }

    static String verify(Map<String, String> request) {
        Pending sent = pending.get(String.valueOf(request.get("referenceNo")));
        if (sent == null) {
            return answer("E1603", "Unknown referenceNo");
        }
        if (!sent.pin().equals(request.get("otp"))) {
            return answer("E1850", "Invalid PIN");
        }
        pending.remove(request.get("referenceNo"));
        String subscriberId = "sub-" + UUID.randomUUID();
        subscribers.put(subscriberId, sent.tel());
        return answer("S1000", "Success", "subscriberId", subscriberId);
    }

    static String status(Map<String, String> request) {
        if (!subscribers.containsKey(String.valueOf(request.get("subscribId")))) {
            return answer("E1325", "Subscriber not found");
        }
        return answer("S1000", "Success", "subscriptionStatus", "UNREGISTERED");
    }

    /** email, tel and subID record a payment; get_email asks whether an email is recorded. */
    static String payment(Map<String, String> fields) {
        if (fields.containsKey("get_email")) {
            boolean known = paidEmails.contains(fields.get("get_email"));
            return "{\"email\":" + quote(fields.get("get_email")) + ",\"exists\":" + known + "}";
        }
        if (fields.get("email") == null || fields.get("tel") == null || fields.get("subID") == null) {
            return answer("E1312", "Request is invalid: email, tel and subID are needed");
        }
        paidEmails.add(fields.get("email"));
        return answer("S1000", "Payment recorded");
    }

    static HttpHandler json(Function<Map<String, String>, String> call) {
        return exchange -> reply(exchange, call.apply(parseJson(body(exchange))));
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** statusCode, statusDetail, then any further key and value pairs. */
    static String answer(String code, String detail, String... more) {
        StringBuilder json = new StringBuilder("{\"statusCode\":" + quote(code) + ",\"statusDetail\":" + quote(detail));
        for (int i = 0; i < more.length; i += 2) {
            json.append(",").append(quote(more[i])).append(":").append(quote(more[i + 1]));
        }
        return json.append("}").toString();
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    /** The app sends flat objects of string values. */
    static Map<String, String> parseJson(String body) {
        Map<String, String> values = new HashMap<>();
        Matcher matcher = PAIR.matcher(body);
        while (matcher.find()) {
            values.put(matcher.group(1), matcher.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return values;
    }

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    /** The fields of a multipart/form-data body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = PART.matcher(body(exchange));
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        return fields;
    }
}

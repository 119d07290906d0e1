// Stand-in for the Google Places web service (autocomplete and details endpoints), which can't be
// reached from here: a small HTTP server on loopback that answers from stubs/data/places.json.
// Autocomplete lists the places whose description contains the input; details gives one place's
// address components. The checkout's APIClient is pointed at it through the SDK preference
// Constants.API_BASE_URL_OVERRIDE (see pointCheckoutAt).
package stubs;

import android.content.Context;

import com.calmenia.checkoutsdk.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlacesServer implements AutoCloseable {
    private final JsonArray places;
    private final HttpServer server;
    /** Autocomplete requests received, so a run can tell whether one was sent. */
    public final AtomicInteger autocompleteRequests = new AtomicInteger();

    public PlacesServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/places.json"), StandardCharsets.UTF_8)) {
            places = JsonParser.parseReader(reader).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/place/autocomplete/json", this::autocomplete);
        server.createContext("/maps/api/place/details/json", this::details);
        server.start();
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** Sends the checkout's API requests made from now on to this server. */
    public void pointCheckoutAt(Context context) {
        context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Constants.API_BASE_URL_OVERRIDE, baseUrl()).commit();
    }

    private void autocomplete(HttpExchange exchange) throws IOException {
        autocompleteRequests.incrementAndGet();
        String input = query(exchange).getOrDefault("input", "").toLowerCase(Locale.US);
        JsonArray predictions = new JsonArray();
        for (JsonElement place : places) {
            String description = place.getAsJsonObject().get("description").getAsString();
            if (!input.isEmpty() && description.toLowerCase(Locale.US).contains(input)) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", description);
                prediction.add("place_id", place.getAsJsonObject().get("place_id"));
                predictions.add(prediction);
            }
        }
        JsonObject body = new JsonObject();
        body.add("predictions", predictions);
        body.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        reply(exchange, body);
    }

    private void details(HttpExchange exchange) throws IOException {
        String placeId = query(exchange).get("placeid");
        JsonObject body = new JsonObject();
        body.addProperty("status", "NOT_FOUND");
        for (JsonElement place : places) {
            if (place.getAsJsonObject().get("place_id").getAsString().equals(placeId)) {
                body.add("result", place);
                body.addProperty("status", "OK");
            }
        }
        reply(exchange, body);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(pair.substring(0, equals),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

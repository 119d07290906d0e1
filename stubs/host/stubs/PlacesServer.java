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

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlacesServer extends LoopbackServer {
    private final JsonArray places;
    /** Autocomplete requests received, so a run can tell whether one was sent. */
    public final AtomicInteger autocompleteRequests = new AtomicInteger();

    public PlacesServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/places.json"), StandardCharsets.UTF_8)) {
            places = JsonParser.parseReader(reader).getAsJsonArray();
        }
        server.createContext("/maps/api/place/autocomplete/json", this::autocomplete);
        server.createContext("/maps/api/place/details/json", this::details);
        server.start();
    }

    public String baseUrl() {
        return origin();
    }

    /** Sends the checkout's API requests made from now on to this server. */
    public void pointCheckoutAt(Context context) {
        context.getSharedPreferences(Constants.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(Constants.API_BASE_URL_OVERRIDE, baseUrl()).commit();
    }

    private void autocomplete(HttpExchange exchange) throws IOException {
        autocompleteRequests.incrementAndGet();
        // Only input is read and the key is ignored; a blank input gives ZERO_RESULTS, where the
        // Places service answers a missing input with INVALID_REQUEST.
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
        reply(exchange, 200, body);
    }

    private void details(HttpExchange exchange) throws IOException {
        // Only the older placeid parameter is matched, so a request naming the place by place_id,
        // as the Places service now documents, gets NOT_FOUND.
        String placeId = query(exchange).get("placeid");
        JsonObject body = new JsonObject();
        body.addProperty("status", "NOT_FOUND");
        for (JsonElement place : places) {
            if (place.getAsJsonObject().get("place_id").getAsString().equals(placeId)) {
                body.add("result", place);
                body.addProperty("status", "OK");
            }
        }
        reply(exchange, 200, body);
    }
}

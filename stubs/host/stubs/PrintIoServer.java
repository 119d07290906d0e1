// Stand-in for the print.io API server, which can't be had here: a small HTTP server on loopback
// that answers the SDK's calls from stubs/data/printio.json and the request. Products, variants and
// build options are filtered by country and priced at the country's rate; a shipment is priced by
// summing the items and the country's shipping; images are plain PNGs in each product's colour;
// crash reports are received and kept. useFor() saves a config that points the SDK at it.
package stubs;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import print.io.PIOConfigUtils;
import print.io.piopublic.Environment;
import print.io.piopublic.PIOConfig;

public final class PrintIoServer extends LoopbackServer {
    private final JsonObject data;
    /** Crash reports received, as posted. */
    public final List<JsonObject> crashReports = new CopyOnWriteArrayList<>();
    /** Image requests received. */
    public final AtomicInteger imageRequests = new AtomicInteger();

    public PrintIoServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data/printio.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return origin() + "/api/";
    }

    /** Saves a STAGING config (no Google Analytics hits) whose API is this server, and returns it. */
    public PIOConfig useFor(Context context) {
        PIOConfig config = new PIOConfig();
        config.setEnvironment(Environment.STAGING);
        config.setApiBaseUrl(baseUrl());
        PIOConfigUtils.saveConfig(context, config, true);
        return config;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = query(exchange);
        JsonObject country = country(query.getOrDefault("countryCode", "US"));
        try {
            if (path.startsWith("images/")) {
                image(exchange, path.substring("images/".length()));
            } else if (path.equals("products")) {
                reply(exchange, 200, "products", products(country));
            } else if (path.equals("productvariants")) {
                reply(exchange, 200, "productVariants", variants(product(Integer.parseInt(query.get("productId"))), country));
            } else if (path.equals("productbuildinfo")) {
                JsonObject variant = variant(query.get("sku"));
                reply(exchange, variant == null ? 404 : 200, "options", variant == null ? new JsonArray() : variant.get("buildOptions"));
            } else if (path.equals("countries")) {
                reply(exchange, 200, "countries", countries());
            } else if (path.equals("shipmentprice")) {
                reply(exchange, 200, shipmentPrice(body(exchange)));
            } else if (path.equals("crashreports")) {
                crashReports.add(body(exchange));
                reply(exchange, 200, new JsonObject());
            } else {
                reply(exchange, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, new JsonObject());
        }
    }

    private JsonObject country(String code) {
        for (JsonElement country : data.getAsJsonArray("countries")) {
            if (country.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return country.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray countries() {
        JsonArray countries = new JsonArray();
        for (JsonElement country : data.getAsJsonArray("countries")) {
            JsonObject copy = country.getAsJsonObject().deepCopy();
            copy.remove("rate");
            copy.remove("shipping");
            countries.add(copy);
        }
        return countries;
    }

    private JsonObject product(int id) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("id").getAsInt() == id) {
                return product.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no product " + id);
    }

    private JsonObject variant(String sku) {
        for (JsonElement product : data.getAsJsonArray("products")) {
            for (JsonElement variant : product.getAsJsonObject().getAsJsonArray("variants")) {
                if (variant.getAsJsonObject().get("sku").getAsString().equalsIgnoreCase(sku)) {
                    return variant.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static boolean sells(JsonObject product, JsonObject country) {
        return country != null && product.getAsJsonArray("countries").contains(country.get("code"));
    }

    private static double price(double usd, JsonObject country) {
        return Math.round(usd * country.get("rate").getAsDouble() * 100) / 100.0;
    }

    private JsonArray products(JsonObject country) {
        JsonArray products = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!sells(product, country)) {
                continue;
            }
            double lowest = Double.MAX_VALUE;
            for (JsonElement variant : product.getAsJsonArray("variants")) {
                lowest = Math.min(lowest, variant.getAsJsonObject().get("price").getAsDouble());
            }
            JsonObject out = new JsonObject();
            out.add("id", product.get("id"));
            out.add("name", product.get("name"));
            JsonObject priceInfo = new JsonObject();
            priceInfo.addProperty("price", price(lowest, country));
            out.add("priceInfo", priceInfo);
            String image = baseUrl() + "images/" + product.get("image").getAsString();
            out.addProperty("gridImage", image + ".png");
            out.addProperty("featuredImage", image + "-featured.png");
            JsonArray categories = new JsonArray();
            for (JsonElement id : product.getAsJsonArray("categories")) {
                for (JsonElement category : data.getAsJsonArray("categories")) {
                    if (category.getAsJsonObject().get("id").equals(id)) {
                        categories.add(category);
                    }
                }
            }
            out.add("categories", categories);
            out.addProperty("comingSoon", product.has("comingSoon") && product.get("comingSoon").getAsBoolean());
            out.addProperty("quantityLocked", product.has("quantityLocked") && product.get("quantityLocked").getAsBoolean());
            products.add(out);
        }
        return products;
    }

    private static JsonArray variants(JsonObject product, JsonObject country) {
        JsonArray variants = new JsonArray();
        if (sells(product, country)) {
            for (JsonElement element : product.getAsJsonArray("variants")) {
                JsonObject variant = element.getAsJsonObject().deepCopy();
                variant.remove("buildOptions");
                variant.addProperty("price", price(variant.get("price").getAsDouble(), country));
                variants.add(variant);
            }
        }
        return variants;
    }

    /** Sums the items at the address's country prices, plus shipping: the first item's rate, then the extra rate each. */
    private JsonObject shipmentPrice(JsonObject request) {
        JsonArray errors = new JsonArray();
        JsonObject address = request.getAsJsonObject("address");
        JsonObject country = address == null || !address.has("countryCode") ? null : country(address.get("countryCode").getAsString());
        double subtotal = 0;
        int count = 0;
        if (country == null) {
            errors.add(error(10, "We do not ship to this country."));
        } else {
            for (JsonElement element : request.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject variant = variant(item.get("sku").getAsString());
                int quantity = item.get("quantity").getAsInt();
                if (variant == null) {
                    errors.add(error(20, "Unknown product " + item.get("sku").getAsString() + "."));
                } else {
                    subtotal += price(variant.get("price").getAsDouble(), country) * quantity;
                    count += quantity;
                }
            }
            if (count == 0 && errors.size() == 0) {
                errors.add(error(30, "The cart is empty."));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("hadError", errors.size() > 0);
        response.add("errors", errors);
        if (errors.size() == 0) {
            JsonObject shipping = country.getAsJsonObject("shipping");
            double shippingPrice = shipping.get("first").getAsDouble() + shipping.get("extra").getAsDouble() * (count - 1);
            response.addProperty("currencyCode", country.getAsJsonObject("currency").get("code").getAsString());
            response.addProperty("subtotal", Math.round(subtotal * 100) / 100.0);
            response.addProperty("shipping", Math.round(shippingPrice * 100) / 100.0);
            response.addProperty("total", Math.round((subtotal + shippingPrice) * 100) / 100.0);
        }
        return response;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMessage", message);
        return error;
    }

    /** images/NAME.png is a square in the colour of the product whose image is NAME; NAME-featured.png is twice as wide. */
    private void image(HttpExchange exchange, String file) throws IOException {
        imageRequests.incrementAndGet();
        String name = file.replace(".png", "");
        boolean featured = name.endsWith("-featured");
        name = name.replace("-featured", "");
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("image").getAsString().equals(name)) {
                BufferedImage image = new BufferedImage(featured ? 512 : 256, 256, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.decode(product.get("color").getAsString()));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                graphics.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, png.toByteArray());
                return;
            }
        }
        send(exchange, 404, new byte[0]);
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static void reply(HttpExchange exchange, int status, String field, JsonElement value) throws IOException {
        JsonObject body = new JsonObject();
        body.add(field, value);
        reply(exchange, status, body);
    }
}

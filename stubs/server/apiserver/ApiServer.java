/*
 * Replacement for the app's API server (www.api-host.example), which can't be had here. It listens
 * on loopback only; the app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=PORT), so the app's URLs stay as they are. The buildings are read at start from
 * buildings.tsv beside this file; votes are kept in memory per device.
 *
 * Run on its own from the project folder: java stubs/server/apiserver/ApiServer.java PORT
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ApiServer {
    public static final String DATA_FILE = "stubs/server/apiserver/buildings.tsv";
    static final String HOST = "http://www.api-host.example";

    private static final Pattern DEVICE_ID = Pattern.compile("\"deviceID\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern BUILDING_ID = Pattern.compile("\"buildingID\"\\s*:\\s*(\\d+)");

    private final HttpServer mServer;
    private final List<String[]> mBuildings = new ArrayList<>();
    private final Map<String, Set<Integer>> mVotes = new HashMap<>();

    /**
     * Starts on the given loopback port; 0 takes a free one.
     */
    public ApiServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                mBuildings.add(line.split("\t"));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", this::buildings);
        mServer.createContext("/api/transition/", this::transition);
        mServer.createContext("/images/", this::image);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public synchronized boolean hasVoted(String deviceID, int buildingID) {
        return mVotes.getOrDefault(deviceID, new HashSet<>()).contains(buildingID);
    }

    /** Every building, or with a buildingID the vote for it. */
    private synchronized void buildings(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher device = DEVICE_ID.matcher(body);
        String deviceID = device.find() ? device.group(1) : "";
        Set<Integer> votes = mVotes.computeIfAbsent(deviceID, key -> new HashSet<>());
        Matcher vote = BUILDING_ID.matcher(body);
        if (!vote.find()) {
            StringBuilder all = new StringBuilder();
            for (String[] building : mBuildings) {
                all.append(all.length() == 0 ? "" : ",").append(toJson(building, votes));
            }
            send(exchange, "{\"success\":true,\"responseData\":[" + all + "]}");
            return;
        }
        int buildingID = Integer.parseInt(vote.group(1));
        for (String[] building : mBuildings) {
            if (Integer.parseInt(building[0]) == buildingID) {
                votes.add(buildingID);
                send(exchange, "{\"success\":true,\"responseData\":" + toJson(building, votes) + "}");
                return;
            }
        }
        send(exchange, "{\"success\":false}");
    }

    private void transition(HttpExchange exchange) throws IOException {
        send(exchange, "{\"success\":true,\"responseData\":{\"transitionID\":1,"
                + "\"imgAndroidPhoneURL\":\"" + HOST + "/images/transition_phone.png\","
                + "\"imgAndroidTabletURL\":\"" + HOST + "/images/transition_tablet.png\"}}");
    }

    /** A plain placeholder PNG, its colour taken from the name. */
    private void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String toJson(String[] building, Set<Integer> votes) {
        StringBuilder info = new StringBuilder();
        for (int i = 3; i < building.length; i++) {
            info.append(i == 3 ? "" : ",").append(quote(building[i]));
        }
        return "{\"buildingID\":" + building[0] + ",\"buildingNumber\":" + building[1]
                + ",\"buildingName\":" + quote(building[2])
                + ",\"buildingImageURL\":\"" + HOST + "/images/building_" + building[0] + ".png\""
                + ",\"isVoted\":" + votes.contains(Integer.parseInt(building[0]))
                + ",\"buildingInfo\":[" + info + "]}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]));
        System.out.println("API server replacement on 127.0.0.1:" + server.getPort());
    }
}

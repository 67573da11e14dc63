// Stand-in for the news API server, which can't be reached here: answers the app's two calls from
// ads.json beside it and serves the placeholder images, on 127.0.0.1 at a free port.
package com.norlalia.akolanews;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ApiServer {
    final List<String> asked = new CopyOnWriteArrayList<>();
    final String url;

    ApiServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        JsonObject pages = new Gson().fromJson(Files.readString(Path.of("stubs/ads.json")).replace("{api}", url), JsonObject.class);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path image = Path.of("stubs", path.substring(path.lastIndexOf('/') + 1));
            asked.add(path);
            JsonArray data = new JsonArray();
            for (String page : pages.keySet()) {
                for (JsonElement add : pages.getAsJsonArray(page)) {
                    if (path.equals("/akolas/mobile_view/page/" + page) || path.equals("/akolas/mobile_single/" + add.getAsJsonObject().get("id").getAsString())) data.add(add);
                }
            }
            byte[] body = path.startsWith("/akolas/") ? ("{\"data\":" + data + "}").getBytes()
                    : path.endsWith(".png") && Files.exists(image) ? Files.readAllBytes(image) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}

/*
 * Replacement server's web pages, car recognition and sign-out (not the real service).
 * Car recognition here is a plain stand-in, not a recogniser: it reads the uploaded picture the
 * URL names, takes its average colour and answers the seeded car whose colour is nearest, if near
 * enough (data/browser.json); the result is a page on this server. Sign-out drops the token; unbind
 * drops a push channel's binding.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class BrowserEndpoints {
    private BrowserEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("browser.json").getAsJsonObject();
        final Map<String, String> bindings = new ConcurrentHashMap<>();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("push_bindings").entrySet()) {
            bindings.put(e.getKey(), e.getValue().getAsString());
        }
        s.route("/web/page", r -> {
            JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(String.valueOf(r.param("name")));
            return page == null ? StubServer.fail(404, "no such page")
                    : html(r, page.get("title").getAsString(), page.get("body").getAsString());
        });
        s.route("/web/recognize", r -> {
            JsonObject car = car(seed, r.param("id"));
            return car == null ? StubServer.fail(404, "no such car")
                    : html(r, car.get("name").getAsString(), "<h1>" + car.get("name").getAsString() + "</h1><p>指导价 " + car.get("price").getAsString() + "</p>");
        });
        s.route("/recognize/car", r -> {
            byte[] file = uploaded(r.param("url"));
            BufferedImage image = file == null ? null : ImageIO.read(new ByteArrayInputStream(file));
            if (image == null) {
                return StubServer.fail(3, "图片不存在或无法读取");
            }
            long red = 0, green = 0, blue = 0, n = 0;
            for (int y = 0; y < image.getHeight(); y += 4) {
                for (int x = 0; x < image.getWidth(); x += 4, n++) {
                    int rgb = image.getRGB(x, y);
                    red += rgb >> 16 & 0xFF;
                    green += rgb >> 8 & 0xFF;
                    blue += rgb & 0xFF;
                }
            }
            JsonObject best = null;
            double bestDistance = seed.get("max_distance").getAsDouble();
            for (JsonElement e : seed.getAsJsonArray("cars")) {
                int c = Integer.parseInt(e.getAsJsonObject().get("color").getAsString(), 16);
                double d = Math.sqrt(Math.pow((c >> 16 & 0xFF) - red / n, 2) + Math.pow((c >> 8 & 0xFF) - green / n, 2) + Math.pow((c & 0xFF) - blue / n, 2));
                if (d <= bestDistance) {
                    best = e.getAsJsonObject();
                    bestDistance = d;
                }
            }
            if (best == null) {
                return StubServer.fail(2, "未能识别出车型，请换个角度再拍");
            }
            Map<String, Object> answer = StubServer.ok(Collections.singletonMap("url", s.absolute("web/recognize?id=" + best.get("id").getAsString())));
            answer.put("code", 0);
            return answer;
        });
        s.route("/account/logout", r -> {
            String uid = s.user(r);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            s.tokens.remove(r.param("ac_token"));
            return StubServer.ok(null);
        });
        s.route("/account/unbind", r -> {
            String channel = r.param("channel");
            if (channel == null || channel.isEmpty()) {
                return StubServer.fail(2, "缺少渠道");
            }
            return StubServer.ok(Collections.singletonMap("unbound", bindings.remove(channel) != null));
        });
    }

    private static JsonObject car(JsonObject seed, String id) {
        for (JsonElement e : seed.getAsJsonArray("cars")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The upload a file URL of this server names (file?path=...), or null. */
    private static byte[] uploaded(String url) throws java.io.IOException {
        String query = url == null ? null : URI.create(url).getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("path=")) {
                return ForumcoreEndpoints.files.get(URLDecoder.decode(pair.substring(5), "UTF-8"));
            }
        }
        return null;
    }

    private static byte[] html(StubServer.Request r, String title, String body) {
        r.responseHeaders.put("Content-Type", "text/html; charset=utf-8");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

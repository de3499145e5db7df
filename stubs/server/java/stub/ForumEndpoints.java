/*
 * Replacement server's forum part (not the real service): the headline feed per channel and the
 * operation slots' ads, seeded from data/forum.json; pictures are drawn at the size their name gives.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class ForumEndpoints {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)\\.png$");
    /** The feed's headlines, for the parts that list them by tag, feature or publisher. */
    static List<Map<String, Object>> headlines;

    private ForumEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("forum.json").getAsJsonObject();
        final Set<String> channels = new HashSet<>();
        for (JsonElement channel : seed.getAsJsonArray("channels")) {
            channels.add(channel.getAsJsonObject().get("id").getAsString());
        }
        final List<Map<String, Object>> headlines = ForumEndpoints.headlines = new ArrayList<>();
        for (JsonElement item : seed.getAsJsonArray("headlines")) {
            Map<String, Object> headline = s.gson.fromJson(item, Map.class);
            headline.put("pic", s.absolute((String) headline.get("pic")));
            headlines.add(headline);
        }

        s.route("/headline/list", request -> {
            String cate = request.param("cate_id");
            // A car-price series' help-choose channel (help_choose_<series id>) holds the help-choose topics about that series.
            String series = cate != null && cate.startsWith("help_choose_") ? cate.substring("help_choose_".length()) : null;
            if (cate != null && !channels.contains(cate) && (series == null || BaojiaEndpoints.find("serials", "SerialID", series) == null)) {
                return StubServer.fail(1001, "频道不存在");
            }
            List<Map<String, Object>> feed = new ArrayList<>();
            for (Map<String, Object> headline : headlines) {
                if (cate == null || cate.equals(headline.get("cate_id"))
                        || series != null && "help_choose".equals(headline.get("cate_id")) && series.equals(headline.get("serial_id"))) {
                    feed.add(headline);
                }
            }
            return StubServer.ok(feed);
        });

        s.route("/operation/ad", request -> {
            JsonElement ad = seed.getAsJsonObject("operations").get(String.valueOf(request.param("icon_id")));
            if (ad == null) {
                return StubServer.fail(1002, "没有该运营位");
            }
            Map<String, Object> data = s.gson.fromJson(ad, Map.class);
            data.put("imgUrl", s.absolute((String) data.get("imgUrl")));
            return StubServer.ok(data);
        });

        s.route("/operation/img", request -> {
            Matcher size = SIZE.matcher(String.valueOf(request.param("name")));
            if (!size.find()) {
                return StubServer.fail(404, "no such picture");
            }
            BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)),
                    Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(0x4A90D9));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        });
    }
}

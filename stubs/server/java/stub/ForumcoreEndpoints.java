/*
 * Replacement server's posting part (not the real service): uploads of pictures, voice and video
 * (kept in memory, code 0 as the upload callers test), new topics and replies (a reply's pictures
 * must be uploads made here) and the replies of a topic listed back; seeded from data/forumcore.json.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class ForumcoreEndpoints {
    /** The users, topics and replies by topic, for the other parts that list them. */
    static Map<String, Object> users;
    static Map<String, Map<String, Object>> topics;
    static Map<String, List<Map<String, Object>>> replies;
    /** The uploaded files by the path given back. */
    static Map<String, byte[]> files;

    private ForumcoreEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final JsonObject seed = StubServer.data("forumcore.json").getAsJsonObject();
        final Map<String, Object> users = ForumcoreEndpoints.users = s.gson.fromJson(seed.get("users"), Map.class);
        final Map<String, Map<String, Object>> topics = ForumcoreEndpoints.topics = new LinkedHashMap<>();
        for (JsonElement item : seed.getAsJsonArray("topics")) {
            Map<String, Object> topic = s.gson.fromJson(item, Map.class);
            topics.put((String) topic.get("tid"), topic);
        }
        final Map<String, byte[]> files = ForumcoreEndpoints.files = new HashMap<>();
        final Map<String, List<Map<String, Object>>> replies = ForumcoreEndpoints.replies = new HashMap<>();
        final AtomicInteger ids = new AtomicInteger(1000);

        StubServer.Handler upload = request -> {
            Map<String, byte[]> parts = multipart(request);
            if (parts.isEmpty() && request.body.length > 0 && !request.contentType.contains("boundary=")) {
                // The avatar form: the whole body is the file, answered as data.temp.
                parts.put("temp", request.body);
            }
            if (parts.isEmpty()) {
                return StubServer.fail(1, "没有文件");
            }
            Map<String, String> paths = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (request.path.equals("/upload/image") && !isPicture(part.getValue())) {
                    return StubServer.fail(5, "不是图片");
                }
                String path = request.path.substring(1) + "/" + ids.incrementAndGet();
                files.put(path, part.getValue());
                paths.put(part.getKey(), path);
            }
            Map<String, Object> answer = StubServer.ok(request.path.equals("/upload/image") ? paths
                    : java.util.Collections.singletonMap("file", paths.values().iterator().next()));
            answer.put("code", 0);
            return answer;
        };
        s.route("/upload/image", upload);
        s.route("/upload/voice", upload);
        s.route("/upload/video", upload);

        s.route("/topic/create", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            if (isEmpty(request.param("content"))) {
                return StubServer.fail(2, "内容不能为空");
            }
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("tid", "t" + ids.incrementAndGet());
            topic.put("fid", request.param("fid"));
            topic.put("uid", uid);
            topic.put("title", request.param("title"));
            topic.put("content", request.param("content"));
            // A question (type 2) is flagged 0x100, as the lists and the detail part read it.
            topic.put("type", "2".equals(request.param("type")) ? "256" : request.param("type"));
            // A question's tags come joined with commas; each is kept, so each tag lists it.
            topic.put("tag", isEmpty(request.param("user_ask_tag")) ? null : java.util.Arrays.asList(request.param("user_ask_tag").split(",")));
            topic.put("img", images(request, files));
            if (request.param("optionText") != null) {
                topic.put("vote_options", s.gson.fromJson(request.param("optionText"), List.class));
            }
            topics.put((String) topic.get("tid"), topic);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("topic", topic);
            data.put("ex_info", java.util.Collections.singletonMap("user", users.get(uid)));
            return StubServer.ok(data);
        });

        s.route("/reply/create", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            Map<String, Object> topic = topics.get(request.param("tid"));
            if (topic == null) {
                return StubServer.fail(3, "帖子不存在");
            }
            List<String> images = new ArrayList<>();
            for (int i = 0; request.param("img[" + i + "]") != null; i++) {
                String path = request.param("img[" + i + "]");
                if (!files.containsKey(path)) {
                    return StubServer.fail(4, "图片未上传");
                }
                images.add(path);
            }
            if (isEmpty(request.param("content")) && images.isEmpty()) {
                return StubServer.fail(2, "内容不能为空");
            }
            Map<String, Object> post = new LinkedHashMap<>();
            post.put("pid", String.valueOf(ids.incrementAndGet()));
            post.put("tid", topic.get("tid"));
            post.put("uid", uid);
            post.put("content", request.param("content"));
            post.put("quote_pid", request.param("quote"));
            List<Map<String, String>> img = new ArrayList<>();
            for (String path : images) {
                img.add(java.util.Collections.singletonMap("url", s.absolute("file?path=" + path)));
            }
            post.put("img", img);
            replies.computeIfAbsent((String) topic.get("tid"), k -> new ArrayList<>()).add(post);
            topic.put("posts", String.valueOf(DetailEndpoints.live(replies, (String) topic.get("tid")).size()));
            // Answered as the reply lists answer a post: with its likes, none yet.
            Map<String, Object> view = new LinkedHashMap<>(post);
            view.put("admires", "0");
            view.put("admired", 0);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("post", java.util.Collections.singletonList(view));
            data.put("user", java.util.Collections.singletonMap(uid, users.get(uid)));
            data.put("topic", topic);
            return StubServer.ok(data);
        });

        s.route("/reply/list", request -> {
            if (!topics.containsKey(request.param("tid"))) {
                return StubServer.fail(3, "帖子不存在");
            }
            return StubServer.ok(replies.getOrDefault(request.param("tid"), new ArrayList<>()));
        });

        s.route("/file", request -> {
            byte[] file = files.get(request.param("path"));
            return file == null ? StubServer.fail(404, "no such file") : file;
        });
        DetailEndpoints.register(s, users, topics, replies);
    }

    /** The uploads named img[0], img[1], ... (paths this server gave), with their captions description[i]. */
    static List<Map<String, String>> images(StubServer.Request request, Map<String, byte[]> files) {
        List<Map<String, String>> images = new ArrayList<>();
        for (int i = 0; files.containsKey(request.param("img[" + i + "]")); i++) {
            Map<String, String> image = new LinkedHashMap<>();
            image.put("url", request.param("img[" + i + "]"));
            image.put("description", request.param("description[" + i + "]"));
            images.add(image);
        }
        return images;
    }

    /** PNG, JPEG or GIF, by the file's first bytes. */
    private static boolean isPicture(byte[] file) {
        String head = new String(file, 0, Math.min(4, file.length), StandardCharsets.ISO_8859_1);
        return head.startsWith("\u0089PNG") || head.startsWith("\u00FF\u00D8") || head.startsWith("GIF8");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** The file parts of a multipart body, by part name. */
    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = request.contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + request.contentType.substring(b + 9);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String content = part.substring(head + 4, part.length() - 2);
            parts.put(key, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}

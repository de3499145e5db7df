/*
 * Replacement server's feedback part (not the real service): a feedback is stored with its
 * pictures (which must be uploads made here) and the sender, if signed in; the signed-in user
 * reads back their own. Seeded from data/feedback.json.
 */
package stub;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FeedbackEndpoints {
    /** Every feedback received, oldest first. */
    public static List<Map<String, Object>> feedbacks;

    private FeedbackEndpoints() {
    }

    static void register(final StubServer s) throws java.io.IOException {
        final List<Map<String, Object>> feedbacks = FeedbackEndpoints.feedbacks = new CopyOnWriteArrayList<>();
        for (JsonElement item : StubServer.data("feedback.json").getAsJsonObject().getAsJsonArray("feedbacks")) {
            feedbacks.add(s.gson.fromJson(item, Map.class));
        }

        s.route("/feedback/create", request -> {
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.fail(2, "反馈内容不能为空");
            }
            List<String> images = new ArrayList<>();
            for (int i = 0; request.param("img[" + i + "]") != null; i++) {
                String path = request.param("img[" + i + "]");
                if (!ForumcoreEndpoints.files.containsKey(path)) {
                    return StubServer.fail(4, "图片未上传");
                }
                images.add(path);
            }
            Map<String, Object> feedback = new LinkedHashMap<>(request.params);
            feedback.keySet().removeIf(key -> key.startsWith("img[") || key.equals("ac_token"));
            feedback.put("id", String.valueOf(feedbacks.size() + 1));
            feedback.put("uid", s.user(request));
            feedback.put("img", images);
            feedbacks.add(feedback);
            return StubServer.ok(java.util.Collections.singletonMap("id", feedback.get("id")));
        });

        s.route("/feedback/list", request -> {
            String uid = s.user(request);
            if (uid == null) {
                return StubServer.fail(401, "请先登录");
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> feedback : feedbacks) {
                if (uid.equals(feedback.get("uid"))) {
                    mine.add(feedback);
                }
            }
            return StubServer.ok(mine);
        });
    }
}

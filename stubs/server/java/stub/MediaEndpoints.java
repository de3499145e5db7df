/*
 * Replacement server's collecting part (not the real service): a signed-in user collects topics
 * (type 1); each user's collection is kept in memory and a topic is collected once.
 */
package stub;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class MediaEndpoints {
    private MediaEndpoints() {
    }

    static void register(final StubServer s) {
        final Map<String, Set<String>> collections = new ConcurrentHashMap<>();
        s.route("/topic/collect", request -> {
            String uid = s.user(request);
            String tid = request.param("tid");
            if (uid == null) {
                return StubServer.fail(4001, "请先登录");
            }
            if (tid == null || tid.isEmpty() || !"1".equals(request.param("type"))) {
                return StubServer.fail(2, "参数错误");
            }
            if (!collections.computeIfAbsent(uid, k -> new HashSet<>()).add(tid)) {
                return StubServer.fail(3, "已经收藏过了");
            }
            return StubServer.ok(null);
        });
    }
}

/*
 * Replacement for the account service (not the real one): text-message codes, sign-in by code,
 * password or token, image checks after a wrong password, password reset, phone binding and
 * token refresh, on users held in memory and seeded from stubs/server/data/login.json.
 */
package stub;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class LoginEndpoints {

    static final class User {
        String uid;
        String phone;
        String password;
        String nickname;
        boolean banned;
    }

    /** An image check: the ticket sent with 15001, then the token and code of the image shown. */
    public static final class ImageCheck {
        public final String ticket = UUID.randomUUID().toString();
        public volatile String token;
        public volatile String code;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long EXPIRE_SECONDS = 7200;

    static final Map<String, User> users = new ConcurrentHashMap<>();
    /** Text-message codes sent, by phone (tests read the code the user would receive). */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Image checks asked for, by phone (tests read the code the image shows). */
    public static final Map<String, ImageCheck> imageChecks = new ConcurrentHashMap<>();
    private static final Map<String, Integer> wrongPasswords = new ConcurrentHashMap<>();
    /** Refresh token -> the access token issued with it. */
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Third-party identity -> uid. */
    private static final Map<String, String> identities = new ConcurrentHashMap<>();

    private LoginEndpoints() {
    }

    static void register(final StubServer s) throws IOException {
        for (JsonElement e : StubServer.data("login.json").getAsJsonObject().getAsJsonArray("users")) {
            User user = s.gson.fromJson(e, User.class);
            users.put(user.uid, user);
        }
        StubServer.Handler sendCode = new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String phone = r.param("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return StubServer.fail(2, "手机号码不合法");
                }
                codes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("get_captcha_interval", 60);
                return StubServer.ok(data);
            }
        };
        s.route("/account/sendCaptcha", sendCode);
        s.route("/account/getCaptcha", sendCode);
        StubServer.Handler codeLogin = new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String phone = r.param("phone");
                if (!takeCode(phone, r.param("captcha"))) {
                    return StubServer.fail(3, "验证码错误");
                }
                User user = byPhone(phone);
                boolean created = user == null;
                if (created) {
                    user = newUser(phone, "用户" + phone.substring(7));
                }
                return user.banned ? banned() : issue(s, user.uid, created);
            }
        };
        s.route("/account/loginByCaptcha", codeLogin);
        s.route("/account/login", codeLogin);
        s.route("/account/loginByPassword", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String phone = r.param("phone");
                User user = byPhone(phone);
                if (user == null || user.password == null) {
                    return StubServer.fail(5, "账号不存在或未设置密码");
                }
                if (user.banned) {
                    return banned();
                }
                if (wrongPasswords.containsKey(phone) && !passCheck(phone, r)) {
                    ImageCheck check = new ImageCheck();
                    imageChecks.put(phone, check);
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("captcha_url", s.absolute("captcha/image?api_ticket=" + check.ticket));
                    data.put("api_ticket", check.ticket);
                    Map<String, Object> answer = StubServer.fail(15001, "请输入图形验证码");
                    answer.put("data", data);
                    return answer;
                }
                if (!user.password.equals(r.param("password"))) {
                    wrongPasswords.merge(phone, 1, Integer::sum);
                    return StubServer.fail(6, "密码错误");
                }
                wrongPasswords.remove(phone);
                return issue(s, user.uid, false);
            }
        });
        s.route("/captcha/image", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) throws IOException {
                for (ImageCheck check : imageChecks.values()) {
                    if (check.ticket.equals(r.param("api_ticket"))) {
                        check.token = UUID.randomUUID().toString();
                        check.code = String.format("%04d", RANDOM.nextInt(10000));
                        r.responseHeaders.put("Set-Cookie", "ImageCode=" + check.token + "; Path=/");
                        return image(check.code);
                    }
                }
                return StubServer.fail(404, "no such check");
            }
        });
        s.route("/account/checkPhone", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                return byPhone(r.param("phone")) == null ? StubServer.ok(null) : StubServer.fail(14, "该手机号已被绑定");
            }
        });
        s.route("/account/resetPassword", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String phone = r.param("phone");
                User user = byPhone(phone);
                String password = r.param("password");
                if (user == null) {
                    return StubServer.fail(5, "账号不存在");
                }
                if (password == null || !password.matches("[A-Za-z0-9]{6,20}")) {
                    return StubServer.fail(8, "密码格式不对");
                }
                if (!takeCode(phone, r.param("captcha"))) {
                    return StubServer.fail(3, "验证码错误");
                }
                user.password = password;
                wrongPasswords.remove(phone);
                return user.banned ? banned() : issue(s, user.uid, false);
            }
        });
        s.route("/account/refreshToken", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String rf = r.param("rf_token");
                String ac = rf == null ? null : refreshTokens.remove(rf);
                String uid = ac == null ? null : s.tokens.remove(ac);
                return uid == null ? StubServer.fail(7, "请重新登录") : issue(s, uid, false);
            }
        });
        s.route("/bind/loginWithToken", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String token = r.param("token");
                User user = token == null ? null : users.get(s.tokens.getOrDefault(token, ""));
                if (user == null) {
                    return StubServer.fail(7, "登录已失效");
                }
                return StubServer.ok(UserEndpoints.info(user.uid));
            }
        });
        s.route("/bind/bind", new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String token = r.param("token");
                User user = token == null ? null : users.get(s.tokens.getOrDefault(token, ""));
                String phone = r.param("phone");
                if (user == null) {
                    return StubServer.fail(7, "请先登录");
                }
                if (byPhone(phone) != null) {
                    return StubServer.fail(14, "该手机号已被绑定");
                }
                if (!takeCode(phone, r.param("captcha"))) {
                    return StubServer.fail(3, "验证码错误");
                }
                user.phone = phone;
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ac_token", token);
                return StubServer.ok(data);
            }
        });
        s.route("/bind/bindByToken", thirdBind(s, "token"));
        s.route("/bind/bindByUnionId", thirdBind(s, "unionid"));
        s.route("/bind/bindByOpenId", thirdBind(s, "openid"));
    }

    /** Binds a phone to a third-party identity (named by the given field): the phone's account, or a new one. */
    private static StubServer.Handler thirdBind(final StubServer s, final String idField) {
        return new StubServer.Handler() {
            @Override
            public Object handle(StubServer.Request r) {
                String phone = r.param("phone");
                String id = r.param("token".equals(idField) ? "access_token" : idField);
                if (id == null || id.isEmpty()) {
                    return StubServer.fail(9, "授权信息缺失");
                }
                if (!takeCode(phone, r.param("captcha"))) {
                    return StubServer.fail(3, "验证码错误");
                }
                User user = byPhone(phone);
                boolean created = user == null;
                if (created) {
                    user = newUser(phone, r.param("username"));
                }
                identities.put(idField + ":" + id, user.uid);
                return user.banned ? banned() : issue(s, user.uid, created);
            }
        };
    }

    private static boolean takeCode(String phone, String code) {
        return phone != null && code != null && codes.remove(phone, code);
    }

    /** The request answers the phone's image check: its ticket, the image's token and the code shown. */
    private static boolean passCheck(String phone, StubServer.Request r) {
        ImageCheck check = imageChecks.get(phone);
        boolean passed = check != null && check.code != null && check.ticket.equals(r.param("api_ticket"))
                && check.token.equals(r.param("captcha_token")) && check.code.equalsIgnoreCase(r.param("captcha_value"));
        if (passed) {
            imageChecks.remove(phone);
        }
        return passed;
    }

    private static User byPhone(String phone) {
        for (User user : users.values()) {
            if (phone != null && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static User newUser(String phone, String nickname) {
        User user = new User();
        user.uid = String.valueOf(2000 + users.size());
        user.phone = phone;
        user.nickname = nickname;
        users.put(user.uid, user);
        return user;
    }

    private static Map<String, Object> banned() {
        return StubServer.fail(4180, "账号已被封禁");
    }

    private static Map<String, Object> issue(StubServer s, String uid, boolean newUser) {
        String ac = UUID.randomUUID().toString();
        String rf = UUID.randomUUID().toString();
        s.tokens.put(ac, uid);
        refreshTokens.put(rf, ac);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ac_token", ac);
        data.put("rf_token", rf);
        data.put("expire", EXPIRE_SECONDS);
        data.put("new_user", newUser);
        return StubServer.ok(data);
    }

    private static byte[] image(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.drawString(code, 40, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

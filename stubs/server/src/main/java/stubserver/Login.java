/*
 * Stand-in for the app's backend (stubs/server): the version check and the update package, the start-up
 * advert's picture, passwords (change, and reset by an SMS code) and logging in on a PC by scanning its
 * QR code. The SMS gateway is a stand-in too: a code "sent" is printed and kept in an outbox.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Endpoints of the start-up and login screens beyond login itself; seeded from data-start.json. */
public class Login {
    private static final Map<String, String> SMS_OUTBOX = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private JsonObject versions;
    private JsonObject forgetPassword;
    /** The start-up advert's colour, and each update package's files by its download path. */
    private String advertColor;
    private Map<String, Map<String, String>> packages;

    /** The last code the SMS stand-in sent to this phone (null if none). */
    public static String sentCode(String phone) {
        return SMS_OUTBOX.get(phone);
    }

    static void register(final StubServer server) throws IOException {
        final Data data = server.data;
        final Login seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(server.dataDir, "data-start.json")),
                StandardCharsets.UTF_8)) {
            seed = StubServer.GSON.fromJson(reader, Login.class);
        }
        // the advert's picture (a square of its colour) and the update packages (APKs as the workspace's native app's)
        server.files.put(StubServer.str(data.settings.getAsJsonObject("advertiseVo"), "imageAddress"), Work.png(seed.advertColor));
        for (Map.Entry<String, Map<String, String>> p : seed.packages.entrySet()) {
            server.files.put(p.getKey(), Work.zip(p.getValue()));
        }
        // PC sessions logged in by scanning their QR code: number -> user
        final Map<String, Data.Member> pcLogins = new ConcurrentHashMap<>();

        server.open("api/v4/check_version", (request, none) -> {
            String os = StubServer.str(request, "os");
            if (os == null || !seed.versions.has(os)) {
                throw new StubServer.Refusal(1010, "不支持的系统");
            }
            return seed.versions.get(os);
        });

        server.open("api/v4/forget_password", (request, none) -> seed.forgetPassword);

        server.open("uc/userAPI/v6/api/getUserMessage", (request, none) -> {
            String phone = StubServer.str(request, "phone");
            if (memberByPhone(data, phone) == null) {
                throw new StubServer.Refusal(1004, "该手机号未绑定账号");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            SMS_OUTBOX.put(phone, code);
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return null;
        });

        server.open("uc/userAPI/v6/api/setUserPwd", (request, none) -> {
            Data.Member user = data.memberByLogin(String.valueOf(StubServer.str(request, "loginAccount")));
            if (user == null) {
                throw new StubServer.Refusal(1002, "用户不存在");
            }
            String code = StubServer.str(request, "msgCode");
            if (code == null || !SMS_OUTBOX.remove(user.phone, code)) {
                throw new StubServer.Refusal(1005, "验证码错误");
            }
            user.password = newPassword(request);
            return null;
        });

        server.endpoint("uc/userAPI/v6/updatePwd", (request, user) -> {
            if (!user.loginName.equals(StubServer.str(request, "loginName"))) {
                throw new StubServer.Refusal(1008, "只能修改自己的密码");
            }
            if (!user.password.equals(StubServer.str(request, "oldPwd"))) {
                throw new StubServer.Refusal(1006, "原密码错误");
            }
            user.password = newPassword(request);
            return null;
        });

        server.endpoint("api/v4/qrcode/scan", (request, user) -> {
            String number = StubServer.str(request, "qrcodeNum");
            if (number == null || number.isEmpty() || pcLogins.containsKey(number)) {
                throw new StubServer.Refusal(1007, "二维码已失效");
            }
            if (!user.loginName.equals(StubServer.str(request, "loginName"))) {
                throw new StubServer.Refusal(1008, "账号与当前登录账号不一致");
            }
            pcLogins.put(number, user);
            return null;
        });
    }

    private static String newPassword(JsonObject request) throws StubServer.Refusal {
        String pwd = StubServer.str(request, "newPwd");
        if (pwd == null || pwd.isEmpty()) {
            throw new StubServer.Refusal(1009, "新密码不能为空");
        }
        return pwd;
    }

    private static Data.Member memberByPhone(Data data, String phone) {
        synchronized (data) {
            for (Data.Member m : data.members) {
                if (m.phone != null && m.phone.equals(phone)) {
                    return m;
                }
            }
        }
        return null;
    }
}

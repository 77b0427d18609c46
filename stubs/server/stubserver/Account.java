// Local stand-in for the app's server (the real one can't be had here): one user account it holds,
// answered as the app's UserEntity JSON.
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Account {
    public final String uuid;
    public final String phone;
    String password;
    public String nickname;
    public String avatar;
    public String imAccount;
    public String imPassword;
    public String client;
    public String clientName;
    public String school;
    public String signature;
    public String sex = "0";
    public int levelScore;
    public String isAuthenticated = "N";
    /** Id of the user's current curriculum (UserEntity/StartInitEntity "curriculum_id"). */
    public String curriculumId;
    /** Device id recorded by user/set-client. */
    public String clientId;
    /** Tokens issued to this account; any of them signs its requests. */
    final Set<String> tokens = new LinkedHashSet<>();
    String lastToken;
    /** uuids this user has blocked. */
    final Set<String> blocked = new LinkedHashSet<>();
    /** Unread notices (message/notice-count): raised when another user comments on this user's post. */
    public int noticeCount;
    int openCount;

    Account(String uuid, String phone, String password, String nickname, String client) {
        this.uuid = uuid;
        this.phone = phone;
        this.password = password;
        this.nickname = nickname;
        this.client = client;
        this.clientName = client;
    }

    /** UserEntity keys. */
    JsonObject toJson(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("nickname", nickname);
        o.addProperty("avatar", avatar);
        o.addProperty("im_account", imAccount);
        o.addProperty("im_password", imPassword);
        o.addProperty("client", client);
        o.addProperty("school", school);
        o.addProperty("signature", signature);
        o.addProperty("sex", sex);
        o.addProperty("level_score", levelScore);
        o.addProperty("is_authenticated", isAuthenticated);
        o.addProperty("token", token);
        o.addProperty("client_name", clientName);
        o.addProperty("curriculum_id", curriculumId);
        o.addProperty("is_client_active", client != null ? "Y" : "N");
        return o;
    }
}

// Local stand-in for the app's server (the real one can't be had here): one mini app it holds,
// with its package (a zip holding entry.html) built in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class MiniApp {
    public final String id;
    public String name;
    public String icon;
    public String description;
    public String typeId;
    public int versionCode;
    public String versionName;
    public boolean active = true;
    /** Listed by miniapp/hot-app. */
    public boolean hot = true;
    public final List<String> whiteList = new ArrayList<>();
    byte[] zip;
    String md5;

    MiniApp(String id) {
        this.id = id;
    }

    String zipPath() {
        return "files/miniapp/" + id + "/" + versionCode + ".zip";
    }

    public String md5() {
        return md5;
    }

    /** MiniAppEntity keys (hot-app list items). */
    JsonObject toEntityJson() {
        JsonObject o = new JsonObject();
        o.addProperty("mini_app_id", id);
        o.addProperty("name", name);
        o.addProperty("icon", icon);
        o.addProperty("description", description);
        o.addProperty("type_id", typeId);
        o.addProperty("version_code", versionCode);
        o.addProperty("version_name", versionName);
        return o;
    }

    /** CheckMiniAppEntity.AppDataBean keys. */
    JsonObject toAppData(String base) {
        JsonObject o = new JsonObject();
        o.addProperty("mini_app_id", id);
        o.addProperty("version_name", versionName);
        o.addProperty("version_code", String.valueOf(versionCode));
        o.addProperty("name", name);
        o.addProperty("icon", icon);
        o.addProperty("md5", md5);
        o.addProperty("src", base + zipPath());
        o.addProperty("min_client_version_android", "1");
        o.addProperty("min_client_version_ios", "1");
        o.addProperty("type_id", typeId);
        JsonArray wl = new JsonArray();
        for (String w : whiteList) {
            wl.add(w);
        }
        o.add("white_list", wl);
        return o;
    }
}

package unnamed;

import com.google.gson.JsonObject;

/**
 * The extension_field JSON of a post: a flat JSON object whose toString() is its JSON text,
 * e.g. {"place":"A101","start_date":20180901}.
 */
public class ExtensionFields {
    private final JsonObject json = new JsonObject();

    public ExtensionFields put(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public ExtensionFields put(String key, int value) {
        json.addProperty(key, value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

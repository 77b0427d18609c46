/*
 * Turns a JSON string into a request that names a module, a method and a numeric id, plus a list
 * of parameters, each with an optional name, an int type and a string value. parse builds and
 * fills an instance in one pass and returns null instead of throwing for any input it cannot read.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BridgeRequest {
    private long id;
    private String method;
    private String module;
    private List<BridgeParameter> parameters;


    public void setId(long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }


    public List<BridgeParameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<BridgeParameter> parameters) {
        this.parameters = parameters;
    }

    /**
     * One entry of the "parameters" array; a field stays null or 0 when its key is absent.
     */
    public static class BridgeParameter {
        private String name;
        private int type;
        private String value;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String v) {
            this.value = v;
        }
    }

    /**
     * Returns null for empty input, input not starting with '{' or '[', or JSON that cannot be
     * read. Any exception while reading the JSON is logged and null is returned.
     */
    public static BridgeRequest parse(String request) {
        // A string starting with '[' passes this check but then fails in new JSONObject, so it
        // ends as null through the catch below.
        if (TextUtils.isEmpty(request) || !(request.startsWith("{") || request.startsWith("["))) {
            return null;
        }

        BridgeRequest argument = new BridgeRequest();
        try {
            // getLong, getString and getJSONArray throw JSONException when their key is missing,
            // so id, method, module and parameters are all required.
            JSONObject obj = new JSONObject(request);
            argument.setId(obj.getLong("id"));
            argument.setMethod(obj.getString("method"));
            argument.setModule(obj.getString("module"));

            List<BridgeRequest.BridgeParameter> parameters = new ArrayList<>();

            JSONArray params = obj.getJSONArray("parameters");

            if (params != null) {
                for (int i = 0; i < params.length(); ++i) {
                    // An element that is not an object throws JSONException, which the catch turns
                    // into a null result.
                    JSONObject arg = params.getJSONObject(i);
                    if (arg == null) {
                        return null;
                    }

                    BridgeRequest.BridgeParameter p = new BridgeRequest.BridgeParameter();
                    // Each key is guarded by has, so {"name":"a"} yields name "a", type 0 and
                    // value null.
                    if (arg.has("name")) {
                        p.setName(arg.getString("name"));
                    }

                    if (arg.has("type")) {
                        p.setType(arg.getInt("type"));
                    }

                    if (arg.has("value")) {
                        // getString coerces non-string values, so a value of 5 is stored as "5".
                        p.setValue(arg.getString("value"));
                    }

                    parameters.add(p);
                }
            }

            // Parameters are set only after every element has parsed; an empty array gives an
            // empty list.
            argument.setParameters(parameters);
        } catch (Exception e) {
            // Catching Exception means malformed JSON, missing keys and bad types all end here and
            // return null.
            HyBridgeLogger.error("HBArgumentParser parse Exception", e);
            return null;
        }

        return argument;
    }
}

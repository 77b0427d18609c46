/*
 * Reflection and conversion helpers behind the JavaScript bridge. collectBridgeMethods scans a
 * module class for annotated methods that the WebView's permission level allows, and records each
 * one with integer parameter codes from getTypeCode. convertArgument later uses those same codes
 * to turn incoming request parameters into Java values, handing object and array JSON to
 * convertJsValue, which builds HB maps, arrays and callbacks. In the other direction, toJsLiteral
 * renders Java values as JavaScript source, and evaluateCallback wraps them in a guarded call that
 * it posts to the main thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.JsObject;
import com.brilaria.hybridge.PermissionLevel;
import com.brilaria.hybridge.tools.MultiValueMap;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeUtils {
    /**
     * Matched by exact Class equality, so a subtype of a listed class is not accepted; every entry
     * has a non-zero code in getTypeCode.
     */
    private static List<Class> SUPPORTED_TYPES = Arrays.asList(Integer.class, Double.class, String.class, Boolean.class, int.class, double.class, boolean.class, HBArray.class, HBMap.class, HBCallback.class);

    public static boolean isSupportedType(Class type) {
        return SUPPORTED_TYPES.contains(type);
    }


    @SuppressLint("WrongConstant")
    public static MultiValueMap<String, BridgeContext> collectBridgeMethods(WebView webView, HybridModule handler, Class clazz, String namespace) throws Exception {
        MultiValueMap<String, BridgeContext> map = new ListMultiValueMap<>();
        Method[] methods = clazz.getDeclaredMethods();

        // webview implements PermissionLevel interface
        if (methods == null || methods.length == 0 || !(webView instanceof PermissionLevel)) {
            // A WebView without PermissionLevel exposes nothing, since there is no container level
            // to compare against.
            return map;
        }
        for (Method m : methods) {
            String name = m.getName();
            int modifiers = m.getModifiers();

            if (TextUtils.isEmpty(name) || Modifier.isAbstract(modifiers) || Modifier.isStatic(modifiers)) {
                continue;
            }

            HyBridgeMethod annotation = m.getAnnotation(HyBridgeMethod.class);

            if (annotation == null) {
                continue;
            }

            String key;
            if (!TextUtils.isEmpty(annotation.methodName())) {
                key = annotation.methodName();
            } else {
                key = name;
            }

            HyBridgePermissionLevel permissionLevel = m.getAnnotation(HyBridgePermissionLevel.class);
            if (permissionLevel == null) {
                continue;
            }
            int requiredLevel = permissionLevel.level();

            // Example: a method needing level 3 in a container of level 2 is skipped, while a
            // level equal to the container's passes.
            if (requiredLevel > ((PermissionLevel) webView).containerLevel()) {
                continue;
            }

            // check is hasReturn
            boolean hasReturn = true;
            // Comparing the class name matches only the primitive void; a method returning boxed
            // Void still counts as having a return value.
            if ("void".equals(m.getReturnType().getName())) {
                hasReturn = false;
            }

            Class[] parameterTypes = m.getParameterTypes();
            // 方法参数
            List<Integer> paramTypes = new ArrayList<>();
            for (Class type : parameterTypes) {
                if (!JsBridgeUtils.isSupportedType(type)) {
                    // One unsupported parameter type aborts the whole scan with an exception, so
                    // no method of the class is returned.
                    throw new IllegalArgumentException("Method " + m.getName() + " is not valid");
                }
                paramTypes.add(JsBridgeUtils.getTypeCode(type));
            }

            // Methods that resolve to the same key, such as overloads or two methods sharing a
            // methodName, are all put under that key.
            map.put(key, BridgeContext.create(handler, m, key, paramTypes, hasReturn, namespace, requiredLevel));
        }

        return map;
    }

    /**
     * Splits on every dot and keeps empty segments: "a.b.c" gives [a, b, c], "ns" gives [ns], and
     * "a." gives [a, ""]. A null namespace throws NullPointerException.
     */
    public static List<String> splitNamespace(String namespace) {
        List<String> splitNamespace = new ArrayList<>();
        int posStart = -1;
        int posEnd;
        do {
            posEnd = namespace.indexOf(".", posStart + 1);
            if (posEnd >= 0) {
                splitNamespace.add(namespace.substring(posStart + 1, posEnd));
                posStart = posEnd;
                // In a do-while, continue jumps to the condition, which is true here because
                // posStart now holds a dot position, so the search resumes just after that dot.
                continue;
            }

            if (posStart >= 0) {
                splitNamespace.add(namespace.substring(posStart + 1, namespace.length()));
            } else {
                splitNamespace.add(namespace);
            }
            // Resetting to -1 makes the loop condition false once the final segment has been
            // added.
            posStart = -1;

        } while (posStart >= 0);

        return splitNamespace;
    }

    /**
     * targetType is a code from getTypeCode, and the parameter's own type code must match it; for
     * scalar targets a mismatch yields null. An unknown code, or object or array JSON that fails
     * to parse, also ends at the final null.
     */
    public static Object convertArgument(
            int targetType,
            BridgeRequest.BridgeParameter parameter,
            BridgeContext context) {
        switch (targetType) {
            case 6: // int
                if (parameter.getType() != 6) {
                    return null;
                }
                // Integer.parseInt throws NumberFormatException for values such as "1.5" or ones
                // beyond int range, and that exception reaches the caller.
                return Integer.parseInt(parameter.getValue());
            case 7: // double
                if (parameter.getType() != 7) {
                    return null;
                }
                return Double.parseDouble(parameter.getValue());
            case 2: // string
                if (parameter.getType() != 2) {
                    return null;
                }
                return parameter.getValue();
            case 3: // callback
                if (parameter.getType() != 3) {
                    return new RuntimeException("parameter error, expect <function>");
                }
                // For callbacks the token is carried in the parameter's name, not in its value.
                String callbackToken = parameter.getName();
                return new JsCallback(callbackToken, context);
            case 4: // map
                if (parameter.getType() != 4) {
                    return new RuntimeException("parameter error, expect <object>");
                }
                try {
                    JSONObject object = new JSONObject(parameter.getValue());
                    return convertJsValue(object, context);
                } catch (JSONException e) {
                }
                break;
            case 5: // array
                if (parameter.getType() != 5) {
                    return new RuntimeException("parameter error, expect <array>");
                }
                try {
                    JSONArray array = new JSONArray(parameter.getValue());
                    return convertJsValue(array, context);
                } catch (JSONException e) {
                }
                break;
            case 1: // boolean
                if (parameter.getType() != 1) {
                    return null;
                }
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text, including "1", gives false.
                return Boolean.parseBoolean(parameter.getValue());
        }
        return null;
    }

    /**
     * Recursively turns parsed JSON into HB types. BigDecimal becomes double. Other scalars,
     * including Long and JSONObject.NULL, are returned unchanged; inside objects and arrays a Long
     * (an integer beyond int range, e.g. a ms timestamp) is kept as a long.
     */
    private static Object convertJsValue(Object value, BridgeContext context) {
        if (value != null) {
            if (value instanceof BigDecimal) {
                return ((BigDecimal) value).doubleValue();
            } else if (value instanceof String) {
                String valueStr = ((String) value);
                // "[Function]::cb7" becomes a JsCallback with token cb7. An empty token, or one
                // that itself contains "::", splits into other than two parts, so the string falls
                // through unchanged.
                if (valueStr.startsWith("[Function]::")) {
                    String[] parts = valueStr.split("::");
                    if (parts.length == 2 && !TextUtils.isEmpty(parts[1])) {
                        return new JsCallback(parts[1], context);
                    }
                }
            } else if (value instanceof JSONObject) {
                WritableHBMap map = new WritableHBMap.DefaultWritableHBMap();
                Iterator<String> keyIterator = ((JSONObject) value).keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();

                    // Each value is converted first and then stored by its converted Java type;
                    // JSONObject.NULL and any type not listed below fall to putNull.
                    Object v = convertJsValue(((JSONObject) value).opt(key), context);
                    if (v == null) {
                        map.putNull(key);
                    } else if (v instanceof Integer) {
                        map.putInt(key, (Integer) v);
                    } else if (v instanceof Long) {
                        map.putLong(key, (Long) v);
                    } else if (v instanceof Double) {
                        map.putDouble(key, (Double) v);
                    } else if (v instanceof String) {
                        map.putString(key, (String) v);
                    } else if (v instanceof Boolean) {
                        map.putBoolean(key, (Boolean) v);
                    } else if (v instanceof WritableHBArray) {
                        map.putHBArray(key, (WritableHBArray) v);
                    } else if (v instanceof WritableHBMap) {
                        map.putHBMap(key, (WritableHBMap) v);
                    } else if (v instanceof HBCallback) {
                        map.putCallback(key, (HBCallback) v);
                    } else {
                        map.putNull(key);
                    }
                }

                return map;
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                WritableHBArray arguments = new WritableHBArray.DefaultWritableHBArray();

                for (int i = 0; i < array.length(); i++) {
                    // Uses the same dispatch as the map branch, so element order is kept and
                    // values that cannot be converted become null entries.
                    Object v = convertJsValue(array.opt(i), context);

                    if (v == null) {
                        arguments.pushNull();
                    } else if (v instanceof Integer) {
                        arguments.pushInt((Integer) v);
                    } else if (v instanceof Long) {
                        arguments.pushLong((Long) v);
                    } else if (v instanceof Double) {
                        arguments.pushDouble((Double) v);
                    } else if (v instanceof String) {
                        arguments.pushString((String) v);
                    } else if (v instanceof Boolean) {
                        arguments.pushBoolean((Boolean) v);
                    } else if (v instanceof WritableHBArray) {
                        arguments.pushHBArray((WritableHBArray) v);
                    } else if (v instanceof WritableHBMap) {
                        arguments.pushHBMap((WritableHBMap) v);
                    } else if (v instanceof HBCallback) {
                        arguments.pushCallback((HBCallback) v);
                    } else {
                        arguments.pushNull();
                    }
                }
                return arguments;
            }
        }
        // Reached for null, for numbers and booleans that need no change, and for strings that are
        // not callback markers.
        return value;
    }


    /**
     * null becomes the text null, and numbers and booleans use their toString form, e.g. 2.5 or
     * true; JsObject values supply their own JS source. Anything else is wrapped in single quotes,
     * so it's becomes 'it\'s'.
     */
    public static String toJsLiteral(Object response) {
        if (response == null
                || response instanceof Integer
                || response instanceof Float
                || response instanceof Double
                || response instanceof Long
                || response instanceof Boolean) {
            return "" + response;
        } else if (response instanceof JsObject) {
            return ((JsObject) response).convertToJs();
        } else {
            // escape backslashes and line breaks first so the value cannot leave the string literal
            return "'" + response.toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
                    .replaceAll("'", "\\\\'").replace("\"", "\\\"") + "'";
        }
    }


    /**
     * callback is inserted as JavaScript source, such as a global function path, not as a quoted
     * string; the call runs only if it evaluates to a function, and any error it throws is caught
     * and logged to the JS console. Example: callback "window.cb" with args (1, "x") produces
     * callback(1,'x').
     */
    public static void evaluateCallback(@NonNull String callback, @NonNull Object target, @Nullable Object... args) {
        if (TextUtils.isEmpty(callback) || target == null) {
            return;
        }

        final StringBuilder script = new StringBuilder("javascript:");

        script.append("try{");
        script.append("    var callback=" + callback + ";\n");
        script.append("    if (callback && typeof callback === 'function') { \n");
        script.append("        callback(");
        // Null or empty args produce a call with no arguments; otherwise each arg goes through
        // toJsLiteral, with commas between them.
        if (args != null && args.length > 0) {
            for (int index = 0; index < args.length; index++) {
                script.append(JsBridgeUtils.toJsLiteral(args[index]));
                if (index != args.length - 1) {
                    script.append(",");
                }
            }
        }
        script.append(")\n");
        script.append("    }");
        script.append("} catch(e) {\n");
        script.append("    console.log(e);\n");
        script.append("}");

        // WebView must be used on its UI thread, so the script is posted to the main looper
        // instead of running on the caller's thread; when target is not a WebView, the posted task
        // does nothing.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (target instanceof WebView){
                    ((WebView) target).evaluateJavascript(script.toString(), null);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * The codes are shared with convertArgument's switch: 1 boolean, 2 string, 3 callback, 4 map,
     * 5 array, 6 int, 7 double. Boxed and primitive forms map to the same code, and any other
     * class gives 0.
     */
    public static int getTypeCode(Class c) {
        if (c.equals(Integer.class) || c.equals(int.class)) {
            return 6;
        } else if (c.equals(Double.class) || c.equals(double.class)) {
            return 7;
        } else if (c.equals(Boolean.class) || c.equals(boolean.class)) {
            return 1;
        } else if (c.equals(String.class)) {
            return 2;
        } else if (c.equals(HBArray.class)) {
            return 5;
        } else if (c.equals(HBMap.class)) {
            return 4;
        } else if (c.equals(HBCallback.class)) {
            return 3;
        } else {
            return 0;
        }
    }
}

/*
 * Shows in-app alert banners for JavaScript calls. The toast overloads differ only by argument
 * type. Scalars and strings show the value tagged with the type received, arrays and maps without
 * a msg entry are listed entry by entry, and a map with msg takes its style, title and duration
 * from its other keys.
 */
package com.brilaria.zxy.modules;

import com.brilaria.alerter.AlerterMessageManager;
import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.modules.JsStaticModule;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBMap;

import unnamed.Alerter;

public class StaticModule extends JsStaticModule {

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(int msg) {

        Alerter.showInfoTitle(String.valueOf(msg) + " (Int)");
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(double msg) {

        Alerter.showInfoTitle(String.valueOf(msg) + " (Double)");
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(boolean msg) {

        Alerter.showInfoTitle(String.valueOf(msg) + " (Boolean)");
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(String msg) {

        Alerter.showInfoTitle(msg + " (String)");
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(HBArray msg) {

        // After a header line and a blank line, each element is listed on its own line as its
        // index, a colon and its toString value.
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("Array below:\n\n");
        for (int i = 0; i < msg.size(); i++) {

            dataBuilder.append(i)
                    .append(": ")
                    .append(msg.get(i).toString())
                    .append("\n");
        }

        Alerter.showInfoTitle(dataBuilder.toString());
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void toast(HBMap msg) {

        Object o = msg.get("msg");
        // Without a msg entry, the whole map is shown as (key, value) lines under a header.
        if (o == null) {

            StringBuilder dataBuilder = new StringBuilder();
            dataBuilder.append("Map below:\n\n");

            for (String key : msg.keySet()) {

                dataBuilder.append("(")
                        .append(key)
                        .append(", ")
                        .append(msg.get(key).toString())
                        .append(")")
                        .append("\n");
            }

            Alerter.showInfoTitle(dataBuilder.toString());
            return;
        } else {

            // success, fail and complete are removed from the map before its options are read. The
            // cast assumes that the map is writable.
            if (msg.hasKey("success")) {

                ((WritableHBMap) msg).removeElement("success");
            }
            if (msg.hasKey("fail")) {

                ((WritableHBMap) msg).removeElement("fail");
            }
            if (msg.hasKey("complete")) {

                ((WritableHBMap) msg).removeElement("complete");
            }

            // The msg value's toString is used, so a number or a nested map is shown too, tagged "
            // (Object)".
            String messageString = o.toString() + " (Object)";
            String title = msg.getString("title");
            String durationString = msg.getString("duration");
            String typeString = msg.getString("type");

            // 未指定或未知的时长都按 medium 处理
            AlerterMessageManager.DURATION duration;
            duration = ("short".equals(durationString) ? AlerterMessageManager.DURATION.SHORT
                    : "long".equals(durationString) ? AlerterMessageManager.DURATION.LONG
                    : AlerterMessageManager.DURATION.MEDIUM);

            // An absent type means info, and unknown types also fall to the default case. Example:
            // {msg: "hi", type: "error", duration: "long"} calls showErrorWithDuration("hi
            // (Object)", title, LONG).
            typeString = (typeString == null ? "info" : typeString);

            switch (typeString) {

                case "success":
                    Alerter.showSuccessWithDuration(messageString, title, duration);
                    break;
                case "error":
                    Alerter.showErrorWithDuration(messageString, title, duration);
                    break;
                case "warning":
                    Alerter.showWarningWithDuration(messageString, title, duration);
                    break;
                default:
                    Alerter.showInfoWithDuration(messageString, title, duration);
                    break;
            }
        }
    }
}

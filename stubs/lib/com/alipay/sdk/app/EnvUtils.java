// Stand-in for the Alipay SDK (not served by any registry): only the members this app calls.
package com.alipay.sdk.app;

public class EnvUtils {
    public enum EnvEnum {
        ONLINE,
        SANDBOX
    }

    private static EnvEnum sEnv = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum env) {
        sEnv = env;
    }

    public static boolean isSandBox() {
        return sEnv == EnvEnum.SANDBOX;
    }
}

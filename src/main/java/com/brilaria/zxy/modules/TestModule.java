/*
 * Provides bridge test methods: synchronous echoes for boolean, double, int and String, fixed
 * array and map results carrying one value of each type, and three methods that show the calling
 * web view's container level in an info alert. The three level methods have identical bodies and
 * differ only in the permission level they require: 0, 5 and 10.
 */
package com.brilaria.zxy.modules;

import com.brilaria.hybridge.HyBridgeMethod;
import com.brilaria.hybridge.HyBridgePermissionLevel;
import com.brilaria.hybridge.type.HBArray;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.hybridge.type.WritableHBArray;
import com.brilaria.hybridge.type.WritableHBMap;
import com.brilaria.hybridge.view.HBBaseWebView;

import unnamed.Alerter;

public class TestModule extends BaseModule {
    @Override
    public String getModuleName() {
        return "Test";
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public boolean testBooleanSync(boolean bool){
        return bool;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public double testDoubleSync(double double1){
        return double1;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public int testIntSync(int int1){
        return int1;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public String testStringSync(String string){
        return string;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public HBArray testArraySync(){
        // Holds one value of each supported type in a fixed order (boolean, double, int, string),
        // so the page can check each conversion by index.
        WritableHBArray writableHBArray = new WritableHBArray.DefaultWritableHBArray();
        writableHBArray.pushBoolean(true);
        writableHBArray.pushDouble(2333.33);
        writableHBArray.pushInt(2333);
        writableHBArray.pushString("Array Test");
        return writableHBArray;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public HBMap testMapSync(){
        // Each key names the type of its value, so the page can check every conversion by name.
        WritableHBMap writableHBMap = new WritableHBMap.DefaultWritableHBMap();
        writableHBMap.putInt("int", 2333);
        writableHBMap.putDouble("double", 233.333);
        writableHBMap.putBoolean("boolean", false);
        writableHBMap.putString("string", "Map Test");
        return writableHBMap;
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 0)
    public void testLevelBase(){
        // Casts the web view to HBBaseWebView; the number shown is the container's level, not the
        // level this method requires.
        Alerter.showInfoTitle(String.valueOf(((HBBaseWebView)getWebView()).containerLevel()));
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 5)
    public void testLevelCore(){
        // Same body as testLevelBase; only the required level, 5, differs.
        Alerter.showInfoTitle(String.valueOf(((HBBaseWebView)getWebView()).containerLevel()));
    }

    @HyBridgeMethod
    @HyBridgePermissionLevel(level = 10)
    public void testLevelSystem(){
        // Same body again, guarded by the highest level used here, 10.
        Alerter.showInfoTitle(String.valueOf(((HBBaseWebView)getWebView()).containerLevel()));

    }
}

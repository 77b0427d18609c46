package unnamed;

import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.brilaria.hybridge.HyBridge;
import com.brilaria.hybridge.tools.MultiValueMap;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge behind HyBridge. Per attached WebView it keeps one instance of every container class
 * registered in HyBridgeConfig, with the methods that WebView's level allows, injects the
 * window.HB.Module.method stubs into the page and dispatches the page's prompt() calls to them.
 */
public final class HyBridgeEngine {

    /**
     * The modules and their methods for one WebView, and the script that offers them to the page.
     */
    private static final class Table {
        final List<HybridModule> modules = new ArrayList<>();
        final Map<String, MultiValueMap<String, BridgeContext>> methods = new LinkedHashMap<>();
        String script;
    }

    private final Map<WebView, Table> tables = new IdentityHashMap<>();

    /**
     * JS expression of the page's callback registry for a protocol, e.g. window.__HB_callbacks.
     */
    static String callbackRegistry(String protocol) {
        return "window.__" + protocol + "_callbacks";
    }

    /**
     * The first call for a WebView creates its modules; every call injects the stubs again (the page
     * may have been reloaded), then calls the page's ready function and the listener.
     */
    public void attach(WebView webView, Fragment fragment, HyBridge.InjectJSListener listener) {
        if (webView == null) {
            return;
        }
        DefaultHyBridgeConfig config = DefaultHyBridgeConfig.getSharedInstance();
        Table table = tables.get(webView);
        if (table == null) {
            table = createTable(webView, fragment, config.getProtocol());
            tables.put(webView, table);
        }
        webView.evaluateJavascript(table.script, null);
        JsBridgeUtils.evaluateCallback(config.getReadyCallbackName(), webView);
        if (listener != null) {
            listener.onReady();
        }
    }

    private Table createTable(WebView webView, Fragment fragment, String protocol) {
        Table table = new Table();
        for (Class<? extends HybridModule> cls : DefaultHyBridgeConfig.getSharedInstance().getContainerClasses()) {
            try {
                HybridModule module = cls.newInstance();
                module.mContext = webView.getContext();
                module.mWebView = webView;
                module.mFragment = fragment;
                String moduleName = module.getModuleName();
                MultiValueMap<String, BridgeContext> methods = JsBridgeUtils.collectBridgeMethods(
                        webView, module, module.getClass(), protocol + "." + moduleName);
                table.modules.add(module);
                table.methods.put(moduleName, methods);
            } catch (Exception e) {
                HyBridgeLogger.error("HyBridge cannot load module " + cls.getName(), e);
            }
        }
        table.script = buildScript(protocol, table.methods);
        HyBridgeLogger.debug("inject js: \n" + table.script);
        return table;
    }

    /**
     * The page side: HB.Module.method(...) types each argument with the codes of JsBridgeUtils
     * (functions are kept in the callback registry under a token), sends the call as JSON through
     * prompt() and evaluates the answer, which is a JS literal or empty for no value.
     */
    static String buildScript(String protocol, Map<String, MultiValueMap<String, BridgeContext>> methods) {
        StringBuilder js = new StringBuilder();
        js.append("(function(){\n")
                .append("var root=window[").append(JSONObject.quote(protocol)).append("]=window[")
                .append(JSONObject.quote(protocol)).append("]||{};\n")
                .append("var cbs=").append(callbackRegistry(protocol)).append("=")
                .append(callbackRegistry(protocol)).append("||{};\n")
                .append("function reg(f){cbs.seq=(cbs.seq||0)+1;var t='f'+cbs.seq;cbs[t]=f;return t;}\n")
                .append("function enc(v){return JSON.stringify(v,function(k,x){")
                .append("return typeof x==='function'?'[Function]::'+reg(x):x;});}\n")
                .append("function call(m,n,a){var ps=[];\n")
                .append(" for(var i=0;i<a.length;i++){var v=a[i],t=typeof v,p={name:'p'+i,type:0,value:''};\n")
                .append("  if(t==='boolean'){p.type=1;p.value=String(v);}\n")
                .append("  else if(t==='string'){p.type=2;p.value=v;}\n")
                .append("  else if(t==='function'){p.type=3;p.name=reg(v);}\n")
                .append("  else if(t==='number'){p.type=(v%1===0&&v>=-2147483648&&v<=2147483647)?6:7;p.value=String(v);}\n")
                .append("  else if(Array.isArray(v)){p.type=5;p.value=enc(v);}\n")
                .append("  else if(v!==null&&t==='object'){p.type=4;p.value=enc(v);}\n")
                .append("  ps.push(p);}\n")
                .append(" cbs.seq=(cbs.seq||0)+1;\n")
                .append(" var r=prompt(JSON.stringify({id:cbs.seq,module:m,method:n,parameters:ps}));\n")
                .append(" return r?eval('('+r+')'):undefined;}\n");
        for (Map.Entry<String, MultiValueMap<String, BridgeContext>> module : methods.entrySet()) {
            String moduleName = JSONObject.quote(module.getKey());
            js.append("var o=root[").append(moduleName).append("]=root[").append(moduleName).append("]||{};\n");
            for (String name : module.getValue().keySet()) {
                String methodName = JSONObject.quote(name);
                js.append("o[").append(methodName).append("]=function(){return call(").append(moduleName)
                        .append(",").append(methodName).append(",arguments);};\n");
            }
        }
        js.append("})();");
        return js.toString();
    }

    /**
     * Returns false when the WebView is not attached or the message is not a bridge call, so the
     * caller shows the page's prompt as usual. Otherwise the call is answered: with the method's
     * return value as a JS literal, or empty for void methods and refused calls.
     */
    public boolean handlePrompt(WebView webView, String message, JsPromptResult result) {
        Table table = tables.get(webView);
        if (table == null) {
            return false;
        }
        BridgeRequest request = BridgeRequest.parse(message);
        if (request == null || request.getModule() == null || request.getMethod() == null) {
            return false;
        }
        List<BridgeRequest.BridgeParameter> parameters = request.getParameters();
        if (parameters == null) {
            parameters = Collections.emptyList();
        }

        MultiValueMap<String, BridgeContext> methods = table.methods.get(request.getModule());
        List<BridgeContext> candidates = methods == null ? null : methods.getValues(request.getMethod());
        BridgeContext target = chooseOverload(candidates, parameters);
        Object[] args = target == null ? null : convertArguments(target, parameters);
        if (args == null) {
            String error = "HyBridge: " + request.getModule() + "." + request.getMethod()
                    + " is not available for these arguments";
            HyBridgeLogger.debug(error);
            webView.evaluateJavascript("console.error(" + JSONObject.quote(error) + ")", null);
            result.confirm("");
            return true;
        }

        Object response = null;
        try {
            Method method = target.getMethod();
            method.setAccessible(true);
            response = method.invoke(target.getBridge(), args);
        } catch (InvocationTargetException e) {
            HyBridgeLogger.error("HyBridge " + request.getModule() + "." + request.getMethod() + " failed", e.getCause());
        } catch (IllegalAccessException e) {
            HyBridgeLogger.error("HyBridge " + request.getModule() + "." + request.getMethod() + " failed", e);
        }
        result.confirm(target.hasReturn() ? JsBridgeUtils.toJsLiteral(response) : "");
        return true;
    }

    /**
     * The overload whose parameter types equal the request's; failing that, one where int
     * arguments stand for double parameters (JS has one number type, so 2 arrives as an int).
     */
    private static BridgeContext chooseOverload(List<BridgeContext> candidates,
                                                List<BridgeRequest.BridgeParameter> parameters) {
        if (candidates == null) {
            return null;
        }
        for (int pass = 0; pass < 2; pass++) {
            for (BridgeContext candidate : candidates) {
                List<Integer> types = candidate.getParamTypes();
                if (types.size() != parameters.size()) {
                    continue;
                }
                boolean match = true;
                for (int i = 0; i < types.size() && match; i++) {
                    int expected = types.get(i);
                    int actual = parameters.get(i).getType();
                    match = expected == actual || (pass == 1 && expected == 7 && actual == 6);
                }
                if (match) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * The arguments for invoke, or null when one of them cannot be converted.
     */
    private static Object[] convertArguments(BridgeContext target, List<BridgeRequest.BridgeParameter> parameters) {
        List<Integer> types = target.getParamTypes();
        Object[] args = new Object[types.size()];
        for (int i = 0; i < args.length; i++) {
            BridgeRequest.BridgeParameter parameter = parameters.get(i);
            if (types.get(i) == 7 && parameter.getType() == 6) {
                BridgeRequest.BridgeParameter asDouble = new BridgeRequest.BridgeParameter();
                asDouble.setName(parameter.getName());
                asDouble.setType(7);
                asDouble.setValue(parameter.getValue());
                parameter = asDouble;
            }
            Object arg;
            try {
                arg = JsBridgeUtils.convertArgument(types.get(i), parameter, target);
            } catch (RuntimeException e) {
                // e.g. a number that does not parse
                HyBridgeLogger.error("HyBridge argument " + i + " of " + target.getName() + " is invalid", e);
                return null;
            }
            if (arg == null || arg instanceof RuntimeException) {
                return null;
            }
            args[i] = arg;
        }
        return args;
    }

    /**
     * Drops every WebView's modules; their fields are cleared so pending callbacks do nothing.
     */
    public void release() {
        for (Table table : tables.values()) {
            for (HybridModule module : table.modules) {
                module.mContext = null;
                module.mWebView = null;
                module.mFragment = null;
            }
            table.methods.clear();
        }
        tables.clear();
    }
}

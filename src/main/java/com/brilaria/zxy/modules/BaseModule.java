/*
 * Base for hybrid bridge modules: it builds a storage key prefix from the current user and the
 * hosting screen, and wraps the success, fail and complete callbacks passed in a call's argument
 * map.
 */
package com.brilaria.zxy.modules;

import com.brilaria.hybridge.HBCallback;
import com.brilaria.hybridge.type.HBMap;
import com.brilaria.zxy.app.AppApplication;
import com.brilaria.zxy.data.entity.MiniAppEntity;
import com.brilaria.zxy.presentation.base.TabActivity;
import com.brilaria.zxy.presentation.scenes.common.MiniAppActivity;

import unnamed.HybridModule;

public abstract class BaseModule extends HybridModule {
    /**
     * Starts from the user's UUID plus "_", then appends a context part; e.g. a mini app with type
     * "2" and id 7 yields "<uuid>_base_7_", while any other type gives "core_".
     */
    protected String getTarget() {
        String target = AppApplication.getCurrentUser().getUuid() + "_";

        if (getContext() instanceof MiniAppActivity) {
            MiniAppEntity miniAppEntity = ((MiniAppActivity) getContext()).getMiniAppEntity();
            target += miniAppEntity.getTypeId().equals("2") ? "base_" : "core_";
            target += miniAppEntity.getMiniAppId() + "_";
        } else if (getContext() instanceof TabActivity) {
            String mTarget = ((TabActivity) getContext()).getMiniAppTarget();
            if (mTarget == null) {
                target += "system_";
            } else {
                // A non-null tab target replaces the whole string, user prefix included.
                target = mTarget;
            }
        } else {
            target += "system_";
        }
        return target;
    }

    public class ResultCallbacks {
        private HBCallback successCallback, failCallback, completeCallback;

        public ResultCallbacks(HBMap callback) {
            successCallback = callback.getCallback("success");
            failCallback = callback.getCallback("fail");
            completeCallback = callback.getCallback("complete");
        }

        /**
         * The complete callback runs after success, and only when a success callback was supplied;
         * the same holds for notifyFail.
         */
        public void notifySuccess(Object... params) {
            if (successCallback != null) {
                successCallback.apply(params);
                if (completeCallback != null) {
                    completeCallback.apply();
                }
            }
        }

        public void notifyFail(Object... params) {
            if (failCallback != null) {
                failCallback.apply(params);
                if (completeCallback != null) {
                    completeCallback.apply();
                }
            }
        }
    }

}

// Stand-in for the Douyin open SDK's API (com.bytedance.sdk.open.douyin.api.DouYinOpenApi). There is no Douyin app
// here: authorize() answers at once, as the Douyin app would after the user agrees, by starting the request's
// callerLocalEntry activity with an Intent that carries a code made on this device; handleIntent() reads it back.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;

import java.util.UUID;

public class DouYinOpenApi {
    static final String EXTRA_TYPE = "douyin_standin_type";
    static final String EXTRA_ERROR = "douyin_standin_error";
    static final String EXTRA_CODE = "douyin_standin_code";
    static final String EXTRA_STATE = "douyin_standin_state";
    static final String EXTRA_SCOPE = "douyin_standin_scope";

    private final Activity activity;

    public DouYinOpenApi(Activity activity) {
        this.activity = activity;
    }

    public boolean authorize(Authorization.Request request) {
        if (request == null || request.callerLocalEntry == null || request.callerLocalEntry.isEmpty()) return false;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), request.callerLocalEntry));
        intent.putExtra(EXTRA_TYPE, request.getType());
        intent.putExtra(EXTRA_ERROR, 0);
        intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
        intent.putExtra(EXTRA_STATE, request.state);
        intent.putExtra(EXTRA_SCOPE, request.scope);
        activity.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || extras.getInt(EXTRA_TYPE, 0) != Authorization.TYPE) {
            if (handler != null) handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response resp = new Authorization.Response();
        resp.errorCode = extras.getInt(EXTRA_ERROR, -1);
        resp.authCode = extras.getString(EXTRA_CODE);
        resp.state = extras.getString(EXTRA_STATE);
        resp.grantedPermissions = extras.getString(EXTRA_SCOPE);
        if (handler != null) handler.onResp(resp);
        return true;
    }
}

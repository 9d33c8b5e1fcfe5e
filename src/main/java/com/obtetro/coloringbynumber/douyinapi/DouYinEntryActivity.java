/*
 * Relays the result of an SDK authorization request: onCreate hands the launching Intent to the
 * SDK, which calls back onResp or onErrorIntent on this activity. onResp finishes the activity
 * right away and, on success, starts a worker thread. That thread trades the auth code for an
 * access token and open id, then fetches the user's profile with them. The worker posts every
 * outcome back through the handler, so toasts and EventBus posts run on the activity's own thread.
 * Listeners of code 1017 receive "cancel", "error", or a JSON string of profile fields;
 * onErrorIntent posts nothing.
 */
package com.obtetro.coloringbynumber.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.obtetro.coloringbynumber.database.MessageEvent;
import com.obtetro.coloringbynumber.logIn.ServerUtil;

import app.login.spf.ServerSPF;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {
    public DouYinOpenApi openApi;
    /**
     * Bound to the looper of the thread that constructs the activity; the worker thread posts
     * every toast and EventBus post through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openApi = DouYinOpenApiFactory.create(this);
        // The SDK parses the callback data in the Intent and reports it to this activity as onReq,
        // onResp or onErrorIntent.
        openApi.handleIntent(this.getIntent(), this);
    }

    /**
     * Incoming requests are ignored; only responses lead to a login event.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(final BaseResp resp) {
        Log.e("LY===", "respType=" + resp.getType());
        // Only type 2 is cast to Authorization.Response; any other type is reported as "error".
        if (resp.getType() == 2) {
            Authorization.Response authResp = (Authorization.Response) resp;
            if (resp.isSuccess()) {
                Log.e("LY===", "授权成功，获得权限：" + authResp.authCode);
                // The exchange does blocking HTTP, so it runs on a worker thread and keeps going
                // after finish() below.
                requestAccessTokenAsync(authResp.authCode);
            } else {
                // errorCode -2 is reported as "cancel", and every other failure code as "error".
                if (authResp.errorCode == -2) {
                    EventBus.getDefault().post(new MessageEvent<String>(1017, "cancel"));
                } else {
                    EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
                }
            }
        } else {
            EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
        }

        // Reached on every path, so the activity closes before the token exchange ends; later
        // results still arrive through the handler.
        finish();
    }

    private void requestAccessTokenAsync(final String authCode) {
        // A new single-thread executor is made per call; shutdown() right after execute still lets
        // the queued task run, then lets the thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                requestAccessToken(authCode);
            }
        });
        executor.shutdown();
    }

    /**
     * Sends the auth code as a GET query, reads the whole body into one string and takes
     * access_token and open_id from its data object, then calls requestUserInfo on the same worker
     * thread. A non-200 status and any exception, such as a network failure, bad JSON or a missing
     * key, each end in an "error" event posted through the handler.
     */
    private void requestAccessToken(String code) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://open.douyin.com/");
        builder.append("/oauth/access_token?");
        builder.append("client_key=" + "YOUR_CLIENT_KEY");
        builder.append("&client_secret=" + "YOUR_CLIENT_SECRET");
        builder.append("&code=" + code);
        builder.append("&grant_type=" + "authorization_code");
        HttpURLConnection conn = null;
        try {
            URL url = new URL(builder.toString());
            conn = (HttpURLConnection) url.openConnection();
            // The 15-second connect and read limits bound how long the worker can block.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream();
                StringBuilder builder2 = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder2.append(line);
                }
                reader.close();
                String json = builder2.toString();
                JSONObject jsonObject = new JSONObject(json).getJSONObject("data");

                String access_token = jsonObject.getString("access_token");
                String open_id = jsonObject.getString("open_id");

                requestUserInfo(access_token, open_id);
            } else {
                // 处理错误
                if (handler != null) {
                    handler.post(() -> showAccessTokenError());
                }
            }
        } catch (Exception e) {
            // 处理异常
            if (handler != null) {
                handler.post(() -> showAccessTokenException());
            }
        } finally {
            // Runs on success and failure alike, so the connection is released either way.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Follows the same request pattern as requestAccessToken, with the token and open id as query
     * parameters. Reading any of the six profile fields throws if it is absent, and getInt also
     * throws when gender is not numeric; both land in the catch and post "error".
     */
    private void requestUserInfo(String access_token, String open_id) {
        String url = "https://open.douyin.com/" + "/oauth/userinfo?access_token=" + access_token + "&open_id=" + open_id;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("GET");

            if (conn.getResponseCode() == 200) {

                InputStream inStream = conn.getInputStream();
                StringBuilder builder2 = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder2.append(line);
                }
                reader.close();
                String json = builder2.toString();

                Log.e("LY===", "userInfo" + json);
                JSONObject allObject = new JSONObject(json);
                JSONObject jsonObject = allObject.getJSONObject("data");

                final String avatar_url = jsonObject.getString("avatar");
                final String city = jsonObject.getString("city");
                final String province = jsonObject.getString("province");
                final String nickName = jsonObject.getString("nickname");
                final String unionId = jsonObject.getString("union_id");
                final int gender = jsonObject.getInt("gender");


                // Payload sent to listeners: the nickname goes through ServerUtil.base64Encode, pt
                // is fixed, and the other values are copied as received.
                JSONObject returnObj = new JSONObject();
                returnObj.put("pt", "Douyin");
                returnObj.put("openid", open_id);
                returnObj.put("Nickname", ServerUtil.base64Encode(nickName));
                returnObj.put("AvatarURL", avatar_url);
                returnObj.put("Province", province);
                returnObj.put("City", city);
                returnObj.put("Gender", gender);
                returnObj.put("unionid", unionId);

                // Stored on the worker thread before the event is posted, so a listener reading
                // ServerSPF already sees these values.
                ServerSPF.setOpenId(open_id);
                ServerSPF.setUserCity(city);
                ServerSPF.setUserSex(gender);
                ServerSPF.setUserOpenType(2);

                if (handler != null) {
                    handler.post(() -> {
                        Log.e("LY===", "登录" + returnObj.toString());
                        // The payload travels as a string on the same code 1017 as "cancel" and
                        // "error".
                        EventBus.getDefault().post(new MessageEvent<String>(1017, returnObj.toString()));
                    });
                }
            } else {
                // 处理错误
                if (handler != null) {
                    handler.post(() -> showUserInfoError());
                }
            }
        } catch (Exception e) {
            // 处理异常
            if (handler != null) {
                handler.post(() -> showUserInfoException());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The SDK could not handle the launching Intent; only a toast is shown before closing, with no
     * EventBus event.
     */
    @Override
    public void onErrorIntent(@Nullable Intent intent) {
        Log.e("LY===", "onErrorIntent");
        Toast.makeText(this, "出错啦", Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Each of the four show methods shows the same toast and posts "error"; they run on the
     * handler's thread.
     */
    private void showAccessTokenError() {
        Toast.makeText(this, "登录出错啦", Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
    }

    private void showAccessTokenException() {
        Toast.makeText(this, "登录出错啦", Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
    }

    private void showUserInfoError() {
        Toast.makeText(this, "登录出错啦", Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
    }

    private void showUserInfoException() {
        Toast.makeText(this, "登录出错啦", Toast.LENGTH_LONG).show();
        EventBus.getDefault().post(new MessageEvent<String>(1017, "error"));
    }
}

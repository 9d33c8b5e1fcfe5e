package com.priletec.analytics.aliyun;

import com.priletec.analytics.AsdLog;

import java.io.IOException;

import app.config2.CallUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the API-gateway client that uploads the device-id records: posts the record of each
 * type ("1" ReYun, "2" Shumeng) as JSON to the id service's host, which the local server answers.
 */
public class OpenApi {
    static final String UPLOAD_URL = "https://rdid.openapi.example/rdid/upload?type=";

    public static void RDIDHttpsCallRequest(String json, String type) {
        AsdLog.LogD("rdid", type + " " + json);
        Request request = new Request.Builder().url(UPLOAD_URL + type)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        CallUtils.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsdLog.LogE("rdid", "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}

// Stand-in for the mediation SDK's impression record (com.mitavio.sdk.ImpressionData); toString() is its JSON.
package com.mitavio.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixed fields with zero revenue; a JSON error is swallowed silently.
 */
public class ImpressionData {
    private final JSONObject json = new JSONObject();

    ImpressionData(String adType, String placementId, String scene) {
        try {
            json.put("ad_network_name", "StandIn");
            json.put("placement_ad_type", adType);
            json.put("ad_network_unit_id", placementId);
            json.put("placement_id", placementId);
            json.put("instance_name", "StandIn_" + adType);
            json.put("scene_name", scene);
            json.put("revenue", "0");
            json.put("lifetime_value", "0");
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

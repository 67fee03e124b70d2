// Stand-in for Facebook SDK's GraphRequest: nothing is sent to Facebook, so its callback is never called.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
    }

    public void setParameters(Bundle parameters) {
    }

    /**
     * Sends nothing: no Graph API is reachable from here, so no response ever arrives.
     */
    public void executeAsync() {
    }
}

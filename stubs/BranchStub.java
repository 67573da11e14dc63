// Stand-in for the Branch link service, which can't be reached here: opens sessions, makes short
// links from what the app posts, and resolves a link it made back to that link's data.
package com.norlalia.akolanews;

import io.branch.referral.network.BranchRemoteInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class BranchStub extends BranchRemoteInterface {
    final Map<String, JSONObject> links = new ConcurrentHashMap<>();

    @Override
    public BranchResponse doRestfulGet(String url) {
        return new BranchResponse("{}", 200);
    }

    @Override
    public BranchResponse doRestfulPost(String url, JSONObject payload) throws BranchRemoteException {
        try {
            JSONObject answer = new JSONObject();
            if (url.endsWith("v1/url")) {
                answer.put("url", "https://akola.stub.link/" + (links.size() + 1));
                links.put(answer.getString("url"), payload);
            } else if (url.endsWith("v1/install") || url.endsWith("v1/open")) {
                String link = payload.optString("android_app_link_url");
                JSONObject data = links.containsKey(link) ? links.get(link).getJSONObject("data").put("+clicked_branch_link", true) : new JSONObject();
                answer.put("session_id", "session").put("randomized_bundle_token", "bundle").put("randomized_device_token", "device")
                        .put("link", link).put("data", data.toString());
            }
            return new BranchResponse(answer.toString(), 200);
        } catch (JSONException e) {
            throw new BranchRemoteException(400);
        }
    }
}

// Stand-in backend area for the start path: the app's released versions, answered by checkForUpdates2.
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StartMethods implements StubServer.Area {
    private final JSONArray apks = StubServer.data("start").getJSONArray("apks");

    @Override
    public void register(StubServer s) {
        // the newest release of the given client type, or null when there is none
        s.on("checkForUpdates2", p -> {
            JSONObject newest = null;
            for (int i = 0; i < apks.size(); i++) {
                JSONObject apk = apks.getJSONObject(i);
                if (apk.getString("type").equals(p.getString("type"))
                        && (newest == null || apk.getIntValue("version") > newest.getIntValue("version"))) {
                    newest = apk;
                }
            }
            return newest;
        });
    }

    /** Publishes a release, as the server's admin would. */
    public synchronized void release(String type, int version, String description, String webPath) {
        JSONObject apk = new JSONObject();
        apk.put("type", type);
        apk.put("version", version);
        apk.put("description", description);
        apk.put("webPath", webPath);
        apks.add(apk);
    }
}

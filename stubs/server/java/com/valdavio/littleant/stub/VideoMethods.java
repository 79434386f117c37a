// Stand-in for the backend's recorded lives: live infos with their videos, the handouts pushed in a class,
// the files and materials a class used (data in stub/video.json).
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.valdavio.littleant.stub.StubServer.pageNo;

public class VideoMethods implements StubServer.Area {
    static final int PAGE_SIZE = 10;

    private JSONArray lives;
    JSONArray handouts;
    private JSONArray resources;
    private JSONArray materials;

    @Override
    public void register(StubServer s) {
        JSONObject data = StubServer.data("video");
        lives = data.getJSONArray("lives");
        handouts = data.getJSONArray("handouts");
        resources = data.getJSONArray("resources");
        materials = data.getJSONArray("materials");
        s.on("getLiveInfoByVid", p -> live(p.getLongValue("vid")));
        s.on("getHandOutsByVid", p -> StubServer.page(of(handouts, "vid", p.getLongValue("vid")), pageNo(p), PAGE_SIZE));
        s.on("getVclassUsedAllFile", p -> StubServer.page(of(resources, "vclassId", p.getLongValue("vclassId")), pageNo(p), PAGE_SIZE));
        s.on("getVclassUsedMaterials", p -> StubServer.page(of(materials, "vclassId", p.getLongValue("vclassId")), pageNo(p), PAGE_SIZE));
    }

    /** The live with this vid, its videos' paths made absolute on this server. */
    public JSONObject live(long vid) throws StubServer.Fail {
        for (int i = 0; i < lives.size(); i++) {
            JSONObject live = lives.getJSONObject(i);
            if (live.getLongValue("vid") == vid) {
                JSONObject copy = (JSONObject) live.clone();
                JSONArray videos = new JSONArray();
                for (Object v : live.getJSONArray("liveVideos")) {
                    JSONObject video = new JSONObject();
                    video.put("path", file(((JSONObject) v).getString("path")));
                    videos.add(video);
                }
                copy.put("liveVideos", videos);
                return copy;
            }
        }
        throw new StubServer.Fail("没有找到该直播");
    }

    private static List<JSONObject> of(JSONArray rows, String key, long vid) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getLongValue(key) == vid) {
                JSONObject copy = (JSONObject) row.clone();
                if (copy.containsKey("path")) {
                    copy.put("path", file(copy.getString("path")));
                }
                found.add(copy);
            }
        }
        return found;
    }

    static String file(String path) {
        return "http://" + StubServer.HOST + ":" + StubServer.PORT + path;
    }
}

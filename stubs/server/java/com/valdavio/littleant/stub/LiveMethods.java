// Stand-in for the backend's live-class methods: ant coins (every balance starts at nothing), the gift list,
// the board's PPT of a class and the class's subjects still to do (data in stub/live.json).
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveMethods implements StubServer.Area {
    private JSONObject data;
    /** ant coins by uid; only a test's own call adds any */
    private final Map<Long, Integer> coins = new HashMap<>();

    @Override
    public void register(StubServer s) {
        data = StubServer.data("live");
        s.on("getUserAntBoinCount", p -> coins(p.getLongValue("ident")));
        s.on("getGift", p -> data.getJSONArray("gifts"));
        s.on("getVclassPPTOpenInfo", p -> {
            JSONObject ppt = byVid(data.getJSONArray("ppts"), p.getLongValue("vid"));
            if (ppt == null) {
                throw new StubServer.Fail("该课堂没有打开的PPT");
            }
            return ppt;
        });
        s.on("getClassToDoSubjects", p -> {
            List<Object> todo = new ArrayList<>();
            for (Object o : data.getJSONArray("todoSubjects")) {
                if (((JSONObject) o).getLongValue("vid") == p.getLongValue("vid")) todo.add(o);
            }
            return todo;
        });
    }

    /** A test's recharge: adds coins to the user's balance. */
    public synchronized void addCoins(long uid, int count) {
        coins.put(uid, coins(uid) + count);
    }

    /** Takes cost coins from the user's balance; false, taking none, when the balance is smaller. */
    public synchronized boolean spend(long uid, int cost) {
        if (coins(uid) < cost) {
            return false;
        }
        addCoins(uid, -cost);
        return true;
    }

    public synchronized int coins(long uid) {
        Integer count = coins.get(uid);
        return count == null ? 0 : count;
    }

    private static JSONObject byVid(JSONArray rows, long vid) {
        for (Object o : rows) {
            if (((JSONObject) o).getLongValue("vid") == vid) return (JSONObject) o;
        }
        return null;
    }
}

// Stand-in for the backend's personal space: the collected-course list (read from what CourseMethods stores),
// and billing: orders, recharges and the balance, empty and unpaid until a test's own call to recharge or buy.
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.valdavio.littleant.stub.StubServer.pageNo;

public class PersonalMethods implements StubServer.Area {
    private static final int PAGE_SIZE = 10;

    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> recharges = new ArrayList<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private StubServer server;

    @Override
    public void register(StubServer s) {
        server = s;
        s.on("listCourseByCollect", p -> {
            String userId = user(p, "person_id");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : server.area(CourseMethods.class).collections(userId)) {
                if (matches(p.getString("coursetypeid"), c.getString("coursetypeid"))
                        && matches(p.getString("isseries"), c.getString("isSeries"))) {
                    found.add(c);
                }
            }
            return StubServer.page(found, pageNo(p), PAGE_SIZE);
        });
        s.on("queryPageByOrder", p -> {
            String userId = user(p, "person_id");
            List<JSONObject> found = new ArrayList<>();
            synchronized (this) {
                for (JSONObject order : orders) {
                    if (order.getString("userId").equals(userId) && matches(p.getString("status"), order.getString("status"))
                            && matches(p.getString("channel"), order.getString("channel"))) {
                        found.add(0, order);
                    }
                }
            }
            return StubServer.page(found, pageNo(p), PAGE_SIZE);
        });
        s.on("queryPageByRecharge", p -> {
            String userId = user(p, "personId");
            List<JSONObject> found = new ArrayList<>();
            synchronized (this) {
                for (JSONObject recharge : recharges) {
                    if (recharge.getString("userId").equals(userId)) {
                        found.add(0, recharge);
                    }
                }
            }
            return StubServer.page(found, pageNo(p), PAGE_SIZE);
        });
        s.on("findUserCountById", p -> {
            String userId = user(p, "personId");
            JSONObject user = new JSONObject();
            user.put("colUid", Long.parseLong(userId));
            user.put("count", balance(userId));
            return user;
        });
    }

    /** A test's own call: userId's recharge of price yuan went through (paid) or failed. */
    public synchronized void recharge(String userId, int price, boolean paid) {
        JSONObject row = new JSONObject();
        row.put("userId", userId);
        row.put("payPrice", String.valueOf(price));
        row.put("payResult", paid ? 1 : 2);
        row.put("createTime", System.currentTimeMillis());
        recharges.add(row);
        if (paid) {
            balances.put(userId, balance(userId) + price);
        }
    }

    /** A test's own call: userId bought courseId through channel ("antpay" takes the price from the balance). */
    public synchronized JSONObject buy(String userId, String courseId, String channel) {
        JSONObject course = server.area(CourseMethods.class).course(courseId, userId);
        int price = "1".equals(course.getString("isFree")) ? 0 : course.getIntValue("money");
        if ("antpay".equals(channel)) {
            if (balance(userId) < price) {
                throw new IllegalStateException("balance too low");
            }
            balances.put(userId, balance(userId) - price);
        }
        JSONObject order = new JSONObject();
        order.put("id", String.valueOf(100001 + orders.size()));
        order.put("userId", userId);
        order.put("courseId", courseId);
        order.put("course", course);
        order.put("status", "2");
        order.put("channel", channel);
        order.put("price", price);
        order.put("createTime", System.currentTimeMillis());
        orders.add(order);
        server.area(CourseMethods.class).markPaid(userId, courseId);
        return order;
    }

    private synchronized int balance(String userId) {
        Integer balance = balances.get(userId);
        return balance == null ? 0 : balance;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static String user(JSONObject p, String key) throws StubServer.Fail {
        String userId = p.getString(key);
        if (userId == null || userId.isEmpty() || "0".equals(userId)) {
            throw new StubServer.Fail("请先登录");
        }
        return userId;
    }
}

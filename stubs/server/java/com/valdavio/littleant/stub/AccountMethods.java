// Stand-in for the backend's accounts (data in stub/account.json): password login, the SMS codes it issues
// (there is no SMS here: it keeps each code for a test to read), registration, password reset and phone binding.
package com.valdavio.littleant.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class AccountMethods implements StubServer.Area {
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private JSONArray users;

    @Override
    public void register(StubServer s) {
        users = StubServer.data("account").getJSONArray("users");
        s.on("AntLogin", p -> {
            JSONObject u = find("colAccount", p.getString("colAccount"));
            if (u == null) {
                u = find("phoneNumber", p.getString("colAccount"));
            }
            if (u == null) {
                throw new StubServer.Fail("账号不存在");
            }
            if (!u.getString("colPasswd").equals(p.getString("colPasswd"))) {
                throw new StubServer.Fail("密码错误");
            }
            JSONObject user = (JSONObject) u.clone();
            user.remove("colPasswd");
            return user;
        });
        s.on("sendMessagebindPhone", p -> {
            String phone = p.getString("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw new StubServer.Fail("手机号格式不正确");
            }
            synchronized (this) {
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
            }
            return true;
        });
        s.on("registerUser", p -> {
            String phone = p.getString("phoneNumber");
            if (find("phoneNumber", phone) != null || find("colAccount", phone) != null) {
                throw new StubServer.Fail("该手机号已注册");
            }
            checkCode(phone, p.getString("message"));
            JSONObject u = new JSONObject();
            u.put("colUid", nextUid());
            u.put("colAccount", phone);
            u.put("colPasswd", p.getString("password"));
            u.put("userName", p.getString("userName"));
            u.put("phoneNumber", phone);
            u.put("dataSource", "Phone");
            synchronized (this) {
                users.add(u);
            }
            return true;
        });
        s.on("validateForgetMessage", p -> {
            String phone = p.getString("phoneNuber");
            if (find("phoneNumber", phone) == null) {
                throw new StubServer.Fail("该手机号未注册");
            }
            synchronized (this) {
                String sent = codes.get(phone);
                if (sent == null || !sent.equals(p.getString("msg"))) {
                    return false;
                }
                codes.remove(phone);
                verified.add(phone);
            }
            return true;
        });
        s.on("updatePasswordByPhoneUser", p -> {
            String phone = p.getString("phoneNumber");
            JSONObject u = find("phoneNumber", phone);
            synchronized (this) {
                if (u == null || !verified.remove(phone)) {
                    throw new StubServer.Fail("请先验证手机号");
                }
                u.put("colPasswd", p.getString("password"));
            }
            return true;
        });
        s.on("bindUserPhone", p -> {
            String phone = p.getString("phone");
            JSONObject u = find("colUid", p.getString("id"));
            if (u == null) {
                throw new StubServer.Fail("用户不存在");
            }
            JSONObject other = find("phoneNumber", phone);
            if (other != null && other != u) {
                throw new StubServer.Fail("该手机号已绑定其他账号");
            }
            checkCode(phone, p.getString("msg"));
            synchronized (this) {
                u.put("phoneNumber", phone);
            }
            return true;
        });
    }

    /** The code last sent to phone and not used yet, or null: what the user would read in the SMS. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** The stored account of colUid, password included, or null. */
    public synchronized JSONObject user(long colUid) {
        return find("colUid", String.valueOf(colUid));
    }

    private synchronized void checkCode(String phone, String code) throws StubServer.Fail {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            throw new StubServer.Fail("验证码错误");
        }
        codes.remove(phone);
    }

    private synchronized long nextUid() {
        long max = 0;
        for (int i = 0; i < users.size(); i++) {
            max = Math.max(max, users.getJSONObject(i).getLongValue("colUid"));
        }
        return max + 1;
    }

    private synchronized JSONObject find(String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (int i = 0; i < users.size(); i++) {
            if (value.equals(users.getJSONObject(i).getString(key))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }
}

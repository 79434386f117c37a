/*
 * Holds a command name and a fastjson JSONObject payload. Values are read back with get, or
 * converted to beans and lists with getObject and getArray; both cope with objects put locally and
 * with the JSONObject and JSONArray values that come from parsing.
 */
package com.valdavio.littleant.ws.protocol;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One command of the sockets and of the local broadcast buses: a command name plus a payload.
 * On the wire it is {"command":"...","data":{...}}, written by toJSONString() and read back with
 * JSON.parseObject(text, JsonProtocol.class), so nested objects come back as JSONObject.
 */
public class JsonProtocol {

    private String command;
    /**
     * Never null: setData swaps null for an empty object, so put and get need no check.
     */
    private JSONObject data = new JSONObject();

    public JsonProtocol() {
    }

    public JsonProtocol(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public boolean has(String key) {
        return data.containsKey(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        Object value = data.get(key);
        // An object already of the wanted type is returned as it is, not copied; a JSONObject or
        // map goes through fastjson's TypeUtils and yields a new bean.
        if (value == null || clazz.isInstance(value)) {
            return (T) value;
        }
        return TypeUtils.castToJavaBean(value, clazz);
    }

    public <T> List<T> getArray(String key, Class<T> clazz) {
        Object value = data.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).toJavaList(clazz);
        }
        // Otherwise the value must be a List; items already of the type are kept, and the others
        // are converted as in getObject.
        List<T> list = new ArrayList<T>();
        for (Object item : (List<?>) value) {
            list.add(clazz.isInstance(item) ? clazz.cast(item) : TypeUtils.castToJavaBean(item, clazz));
        }
        return list;
    }

    public String toJSONString() {
        // DisableCircularReferenceDetect makes fastjson write an object that appears twice in full
        // rather than as a "$ref" reference, so the receiver gets plain JSON.
        return JSON.toJSONString(this, SerializerFeature.DisableCircularReferenceDetect);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}

/*
 * Holds one parsed server reply: the typed result, optional paging data and the full JSON root,
 * from which other top-level keys can be read on demand.
 */
package com.valdavio.littleant.elearning.request;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.utils.Pagination;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSResponse<E> {

	private E result;
	private Pagination pager;
	private JSONObject rootData;

	public E getResult() {
		return result;
	}

	public void setResult(E result) {
		this.result = result;
	}

	public Pagination getPager() {
		return pager;
	}

	public void setPager(Pagination pager) {
		this.pager = pager;
	}

	public JSONObject getRootData() {
		return rootData;
	}

	public void setRootData(JSONObject rootData) {
		this.rootData = rootData;
	}

	/**
	 * Returns null when key is absent; otherwise fastjson parses that object. rootData must
	 * already be set, and a key holding a non-object throws JSONException.
	 */
	public <T> T getObject(String key, Class<T> clazz) throws JSONException {
		if (rootData.has(key) == false) {
			return null;
		}
		JSONObject s = rootData.getJSONObject(key);
		return JSON.parseObject(s.toString(), clazz);
	}

	/**
	 * Same as getObject, but for an array value, giving a list of clazz.
	 */
	public <T> List<T> getArray(String key, Class<T> clazz) throws JSONException {
		if (rootData.has(key) == false) {
			return null;
		}
		JSONArray s = rootData.getJSONArray(key);
		return JSON.parseArray(s.toString(), clazz);
	}

}

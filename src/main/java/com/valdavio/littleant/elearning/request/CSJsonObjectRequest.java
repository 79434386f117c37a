/*
 * Volley JSON request whose method, URL and body are set after construction, and whose reply is
 * unwrapped from a server envelope into a CSResponse. The envelope's meta.success chooses the
 * path. On success, the "data" field is parsed with fastjson into genericClass: as a list for an
 * array, as a paged list when it carries totalPages and currentPage, or as one object otherwise.
 * That result then goes to onResponse. Server failures, JSON errors and transport errors all reach
 * onError as text; subclasses override both hooks.
 */
package com.valdavio.littleant.elearning.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valdavio.littleant.utils.Pagination;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * E is the parsed result type stored in the CSResponse; T is the type handed to onResponse,
 * reached by an unchecked cast from that CSResponse.
 */
public class CSJsonObjectRequest<E, T extends CSResponse<?>> extends
		JsonObjectRequest {
	@SuppressWarnings("unused")
	private final static String TAG = "CSJsonObjectRequet";
	private final static String PROTOCOL_CHARSET = "utf-8";

	private int mRequestMethod = Method.GET;
	private String mUrl;
	private String mRequestBody;
	/**
	 * Class that fastjson builds from "data"; for array results it is the element class.
	 */
	private Class<?> genericClass;

	public CSJsonObjectRequest() {
		super(Method.GET, null, (JSONObject) null, null, null);
		// 60 000 ms timeout, no retries and no backoff, so a slow reply fails once after a minute
		// instead of being resent.
		setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0F));
		List<Class<?>> clazz = new ArrayList<Class<?>>();
		// Takes the subclass's first type argument, e.g. class X extends CSJsonObjectRequest<User,
		// CSResponse<User>> gives User.class; a non-class argument such as List<User> adds
		// nothing, and Object.class is used.
		getGenericType(getClass(), clazz, 0);
		genericClass = clazz.size() > 0 ? clazz.get(0) : Object.class;
	}

	public CSJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(method, url, jsonRequest, listener, errorListener);
	}

	public CSJsonObjectRequest(Class<?> genericClass) {
		super(Method.GET, null, (JSONObject) null, null, null);
		setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0F));
		this.genericClass = genericClass;
	}

	@Override
	public int getMethod() {
		return mRequestMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public void onRequestStart() {
	}

	/**
	 * Body is the UTF-8 bytes of the JSON text built by setParams; without setParams it stays null
	 * and no body is sent.
	 */
	public byte[] getBody() {
		byte[] body = null;
		try {
			if (mRequestBody != null)
				body = mRequestBody.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf("Unsupported Encoding while trying to get the bytes "
					+ "of %s using %s", mRequestBody, PROTOCOL_CHARSET);
		}
		return body;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		try {
			// A reply without "meta", "success" or "message" throws here and goes to onError.
			JSONObject meta = response.getJSONObject("meta");
			Boolean success = meta.getBoolean("success");
			String message = meta.getString("message");
			if (success) {
				@SuppressWarnings("unchecked")
				CSResponse<E> res = new CSResponse();
				res.setRootData(response);
				Object data = response.get("data");
				if (data == null) {
					onError("null");
					return;
				}
				if (data != null) {
					if (data instanceof JSONArray) {
						E result = (E) JSON.parseArray(
								((JSONArray) data).toString(), genericClass);
						res.setResult(result);
					} else if (data instanceof JSONObject && data != null) {
						// Paged payload, e.g. {"totalPages":"5","currentPage":"2","rows":[...]},
						// gives rsCount 5 and pageNo 2, and rows parsed as a list; getString also
						// returns numbers as text, so 5 and "5" both work.
						if (((JSONObject) data).has("totalPages")
								&& ((JSONObject) data).has("currentPage")) {
							String totalPages = ((JSONObject) data)
									.getString("totalPages");
							String currentPage = ((JSONObject) data)
									.getString("currentPage");
							if (totalPages != null && currentPage != null) {
								Pagination pager = new Pagination();
								Log.d("xgw2", Integer.valueOf(totalPages) + "=======");
								pager.setRsCount(Integer.valueOf(totalPages));
								pager.setPageNo(Integer.valueOf(currentPage));
								res.setPager(pager);
								JSONArray jrows = ((JSONObject) data)
										.getJSONArray("rows");
								if (jrows != null) {
									E result = (E) JSON.parseArray(
											jrows.toString(), genericClass);
									res.setResult(result);
								}
							}
						} else {
							// Any other object is parsed as a single instance of genericClass.
							E result = (E) JSON.parseObject(
									((JSONObject) data).toString(), genericClass);
							res.setResult(result);
						}
					}
					onResponse((T) res);
				}
			} else {
				// meta.success is false, so the server's own message text is reported.
				onError(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onError(e.getMessage());
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		// The error text is picked in this order: the exception message, then the HTTP status code
		// as text, such as "404", then the error's own name (a timeout has neither).
		String errorMessage = error.getMessage();
		if (errorMessage != null) {
			onError(errorMessage);
		} else if (error.networkResponse != null) {
			onError(error.networkResponse.statusCode + "");
		} else {
			onError(error.toString());
		}
	}

	/**
	 * Must run before the request is sent; e.g. {name=a} becomes the body {"name":"a"}, and every
	 * value is sent as a JSON string.
	 */
	public void setParams(HashMap<String, String> params){
    	JSONObject json = new JSONObject(params);
    	mRequestBody = json.toString();
    }
	
	/**
	 * Empty hook for subclasses; it receives the CSResponse built in deliverResponse.
	 */
	protected void onResponse(T response) {
		
	}

	protected void onError(String error) {
		
	}
	
	/**
	 * Climbs through plain superclasses until one declares type arguments, then adds its n-th
	 * argument only when it is a concrete Class; an n outside the argument range throws.
	 */
	public static void getGenericType(Class<?> type, List<Class<?>> classes, int n) {  

		Type genType = type.getGenericSuperclass();
		if(!(genType instanceof ParameterizedType)) {
			getGenericType((Class<?>) genType, classes, n);
		}
		else {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			if(n >= params.length || n < 0) {
				throw new RuntimeException("Index outof bounds");
			}
			if(!(params[n] instanceof Class<?>)) {
			}
			else {
				classes.add((Class<?>) params[n]);
			}
		}
 }

	public void setRequestMethod(int mRequestMethod) {
		this.mRequestMethod = mRequestMethod;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

}

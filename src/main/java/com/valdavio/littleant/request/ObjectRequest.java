/*
 * Sends a POST form request through Volley and turns the JSON reply into a QXResponse for
 * subclasses to handle. The element class E is found by reflection from the generic superclass,
 * and the second type argument decides whether "response" is read as a list or as one object. The
 * URL, form fields and headers are held here and handed to Volley through overrides. Parsing runs
 * in parseNetworkResponse, and Volley then delivers the result to the onResponse or
 * onErrorResponse hooks, which subclasses override.
 */
package com.valdavio.littleant.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valdavio.littleant.utils.Pagination;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST 表单参数的请求，应答解析为 QXResponse。E 为结果的元素类型，取自子类的泛型参数；
 * T 为 QXResponse&lt;List&lt;E&gt;&gt; 时结果按列表解析，否则按单个 E 解析。
 * 失败应答 (success=false) 以服务器的 msg 作为 VolleyError 交给 onErrorResponse。
 */
public class ObjectRequest<E, T> extends Request<T> {
    /**
     * The superclass is given a null URL and both URL getters return this field, so setRequestUrl
     * must be called before the request is queued.
     */
    private String mRequestUrl;
    /**
     * Empty by default, so a request without setParams posts no form fields. setParams replaces
     * the map object itself rather than merging into it.
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    private Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * The class each decoded result is built as. When isList is true, every array element of
     * "response" becomes one instance of this class.
     */
    private Class<?> genericClass;
    private boolean isList;

    /**
     * Reads E from the concrete subclass, so it is meant for anonymous subclasses such as new
     * ObjectRequest<Users, QXResponse<List<Users>>>() {}. Without a subclass, the nearest generic
     * superclass is Request<T>, whose argument is a type variable, so nothing is found and
     * Object.class is used.
     */
    public ObjectRequest() {
        super(Method.POST, null, null);
        List<Class<?>> clazz = new ArrayList<Class<?>>();
        getGenericType(getClass(), clazz, 0);
        init(clazz.size() > 0 ? clazz.get(0) : Object.class);
    }

    public ObjectRequest(Class<?> genericClass) {
        super(Method.POST, null, null);
        init(genericClass);
    }

    private void init(Class<?> genericClass) {
        this.genericClass = genericClass;
        // 结果类型 QXResponse<List<E>> 时按列表解析
        Type type = getClass().getGenericSuperclass();
        // Climbs until it reaches the parameterization of ObjectRequest itself. For a plain
        // ObjectRequest with no subclass, it runs past Request and Object to null, and isList
        // stays false.
        while (type != null && !(type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType() == ObjectRequest.class))
            type = (type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                    : (Class<?>) type).getGenericSuperclass();
        if (type != null) {
            // For QXResponse<List<Users>>, the inner argument List<Users> is reduced to its raw
            // List and isList becomes true. For QXResponse<Apk> the argument is the class Apk, so
            // isList stays false.
            Type t = ((ParameterizedType) type).getActualTypeArguments()[1];
            if (t instanceof ParameterizedType) {
                Type r = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (r instanceof ParameterizedType)
                    r = ((ParameterizedType) r).getRawType();
                isList = r instanceof Class<?> && List.class.isAssignableFrom((Class<?>) r);
            }
        }
        setShouldCache(false);
        // A 60-second timeout with zero retries and no backoff, so a slow or failed call reaches
        // onErrorResponse once.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 0.0F));
    }

    public void setRequestUrl(String url) {
        mRequestUrl = url;
    }

    @Override
    public String getUrl() {
        return mRequestUrl;
    }

    @Override
    public String getOriginUrl() {
        return mRequestUrl;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mParams;
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset is taken from the Content-Type header, falling back to UTF-8.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            JSONObject json = JSON.parseObject(body);
            // A missing or false "success" counts as failure, and the server's "msg" becomes the
            // VolleyError message.
            if (!json.getBooleanValue("success"))
                return Response.error(new VolleyError(json.getString("msg")));
            QXResponse<Object> res = new QXResponse<Object>();
            res.setSuccess(true);
            res.setMsg(json.getString("msg"));
            Object data = json.get("response");
            if (data != null) {
                // The parsed value is serialized again so that the typed parse can build
                // genericClass instances from it.
                String text = JSON.toJSONString(data);
                res.setResult(isList ? JSON.parseArray(text, genericClass) : JSON.parseObject(text, genericClass));
            }
            if (json.get("pager") != null)
                res.setPager(json.getObject("pager", Pagination.class));
            // The result is always a QXResponse, so this unchecked cast holds only when T is a
            // QXResponse type. The null cache entry matches the cache being turned off in init.
            return Response.success((T) res, null);
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Volley delivers results through these two overrides, which bypass the null listeners given
     * to super. Subclasses receive outcomes by overriding onResponse and onErrorResponse.
     */
    @Override
    protected void deliverResponse(T response) {
        onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        onErrorResponse(error);
    }

    /**
     * Empty hook for subclasses. No code in this class calls it.
     */
    public void onRequestStart() {
    }

    public void onResponse(T response) {
    }

    public void onErrorResponse(VolleyError error) {
    }

    /**
     * 沿父类向上找到带泛型参数的父类，取其第 n 个参数（须为具体类）
     */
    public static void getGenericType(Class<?> type, List<Class<?>> classes, int n) {
        // Only the first parameterized superclass is examined. Its nth argument is added only when
        // it is a plain Class, so a type variable or a parameterized argument such as List<Users>
        // adds nothing. The recursion stops at Object.
        Type genType = type.getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            if (genType instanceof Class<?> && genType != Object.class)
                getGenericType((Class<?>) genType, classes, n);
            return;
        }
        Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
        if (n >= 0 && n < params.length && params[n] instanceof Class<?>)
            classes.add((Class<?>) params[n]);
    }
}

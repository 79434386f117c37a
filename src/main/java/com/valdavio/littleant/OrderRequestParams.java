package com.valdavio.littleant;

import com.lidroid.xutils.http.RequestParams;

/**
 * Upload fields that go out in the order they were added (file0, fileFileName0, file1, ...).
 */
public class OrderRequestParams extends RequestParams {
}

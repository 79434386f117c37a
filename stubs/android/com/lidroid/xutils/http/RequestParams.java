// Stand-in for xUtils 2 (com.lidroid.xutils, not served): the form fields and file parts of an HTTP call.
package com.lidroid.xutils.http;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One body field: a text value, or a stream sent as a file part. */
    public static class Part {
        public final String name;
        public final String value;
        public final InputStream stream;
        public final long length;
        public final String fileName;

        Part(String name, String value, InputStream stream, long length, String fileName) {
            this.name = name;
            this.value = value;
            this.stream = stream;
            this.length = length;
            this.fileName = fileName;
        }
    }

    private final List<Part> bodyParams = new ArrayList<Part>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Part(name, value, null, 0, null));
    }

    public void addBodyParameter(String name, InputStream stream, long length, String fileName) {
        bodyParams.add(new Part(name, null, stream, length, fileName));
    }

    public List<Part> getBodyParams() {
        return bodyParams;
    }
}

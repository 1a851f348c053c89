// Part of a small working replacement of xUtils 2: query-string, form body and file parameters of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[]{name, file});
    }

    /** {name, value} pairs in the order added. */
    public List<String[]> getQueryStringParams() {
        return queryParams;
    }

    /** {name, value} pairs in the order added. */
    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** {name, File} pairs in the order added. */
    public List<Object[]> getFileParams() {
        return fileParams;
    }
}

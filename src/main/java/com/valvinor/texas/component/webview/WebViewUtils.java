/*
 * Pulls one named parameter out of a URL-like string by splitting on a caller-chosen separator and
 * then on "=", and offers a plain substring test.
 */
package com.valvinor.texas.component.webview;

import android.util.Log;

import java.net.URLDecoder;

public class WebViewUtils {
    /**
     * The separator is a regular expression because String.split is used. The first matching name
     * wins, and its second "=" part is URL-decoded. So ("id", "id=7&x=1", "&") gives "7", and
     * "a=b=c" yields "b". The result is an empty string both when the name is absent and when it
     * has no value.
     */
    public static String getParamValueFromUrl(String paramName, String url, String separator) {
        String[] urlParams = url.split(separator);
        int len = urlParams.length;
        Log.v(paramName, "urlParams.length " + len);
        for (int i = 0; i < len; i++) {
            String[] params = urlParams[i].split("=");
            Log.v(paramName, "params.length " + params.length);
            if (params.length > 0) {
                if (params.length == 2) {
                    Log.v(paramName, "params[0] " + params[0]);
                    Log.v(paramName, "params[1] " + params[1]);
                }
                if (params[0].equals(paramName)) {
                    // parameter present without a value
                    if (params.length < 2) {
                        return "";
                    }
                    Log.v(paramName, params[1]);
                    return URLDecoder.decode(params[1]);
                } else {
                    Log.v(paramName, params[0] + " != " + paramName);
                }
            }
        }
        return "";
    }
    /**
     * True when str occurs anywhere in url, not just as a parameter name.
     */
    public static Boolean isContain(String str,String url){
        return url.contains(str);
    }
}

package com.valvinor.texas.component.webview;

public class UrlHelper {
    /**
     * Returns the value of name in the url's query as it stands in the url, still encoded, or ""
     * when the query has no such name.
     */
    public static String getValueWith(String name, String url) {
        String query = url.substring(url.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return "";
    }
}

/*
 * Holds one static OkHttpClient, made at class load, for callers to share.
 */
package app.talent.utils;

import okhttp3.OkHttpClient;

public class okht {
    public static OkHttpClient okHttpClient = new OkHttpClient();
}

/*
 * Reverse-geocodes a latitude/longitude pair with a blocking HTTP GET to a JSON web service,
 * through one shared OkHttpClient. getFromLocation appends the coordinates to the base query URL,
 * and getAddress sends it and parses the response's result object into a BdGeoVo. It returns null
 * on a non-zero status, an I/O error or malformed JSON.
 */
package com.melvivia.ntpark.util;

import android.os.StrictMode;
import android.util.Log;

import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.util.bdvo.BdGeoVo;

import java.io.IOException;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGeocoder {

    private static final String BASE_BDURL = "https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&output=json&coordtype=wgs84ll&mcode=YOUR_BAIDU_MCODE&location=";
    public static final String TAG = MyGeocoder.class.getSimpleName();

    static OkHttpClient client = new OkHttpClient();

    public static BdGeoVo getFromLocation(double latitude, double longitude, int maxResult) {
        // Locale.US keeps the dot as decimal separator, and %f gives six decimals, latitude first:
        // 22.5 and 113.9 become location=22.500000,113.900000.
        String address = String.format(Locale.US, BASE_BDURL + "%1$f,%2$f", latitude, longitude);
        Log.d(TAG, "location = " + latitude + "," + longitude);
        Log.d(TAG, "Locale.getDefault().getCountry() = " + Locale.getDefault().getCountry());
        return getAddress(address, maxResult);
    }

    private static BdGeoVo getAddress(String url, int maxResult) {
        // Lifting all StrictMode thread checks lets this synchronous call run even on the main
        // thread; the relaxed policy stays set on the calling thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "OkHttp Headers.java")
                .get()
                .addHeader("Accept", "application/json; q=0.5")
                .build();

        BdGeoVo geoVo = null;
        try {
            final Response response = client.newCall(request).execute();
            String content = response.body().string();
            JSONObject jsonObject = new JSONObject(content);
            // Status 0 marks success, and any other value leaves geoVo null; a missing status
            // makes getInt throw a JSONException, which is caught below.
            int code = jsonObject.getInt("status");
            if (code == 0) {
                JSONObject resultObj = jsonObject.getJSONObject("result");
                String result = resultObj.toString();
                geoVo = JsonHelper.INSTANCE.parseObject(result, BdGeoVo.class);
            }

        } catch (IOException e) {
            Log.e(TAG, "Error calling Google geocode webservice.", e);
        } catch (JSONException e) {
            Log.e(TAG, "Error parsing Google geocode webservice response.", e);
        }
        return geoVo;
    }

}

package com.lorratra.godringtone.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit client = null;

    /**
     * Built on the first call, then reused. The base URL ends with a slash so ring.php resolves
     * under API/. The system property godringtone.baseUrl, where set, points it at another backend.
     */
    public static Retrofit getClient() {
        if (client == null) {
            client = new Retrofit.Builder().baseUrl(System.getProperty("godringtone.baseUrl", "http://backend.example/API/")).addConverterFactory(GsonConverterFactory.create()).build();

        }
        return client;
    }
}

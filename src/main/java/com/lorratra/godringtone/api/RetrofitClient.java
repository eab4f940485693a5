package com.lorratra.godringtone.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit client = null;

    /**
     * Built on the first call, then reused. The base URL ends with a slash so ring.php resolves
     * under API/.
     */
    public static Retrofit getClient() {
        if (client == null) {
            client = new Retrofit.Builder().baseUrl("http://backend.example/API/").addConverterFactory(GsonConverterFactory.create()).build();

        }
        return client;
    }
}

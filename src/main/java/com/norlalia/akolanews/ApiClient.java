/*
 * Builds Retrofit clients for the news API, with lenient Gson parsing, 60-second read and connect
 * timeouts and a given set of headers added to every request. Each getClient call makes a fresh
 * client and also stores it in the static retrofit field. changeApiBaseUrl changes the base URL
 * that later getClient calls use.
 */
package com.norlalia.akolanews;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    static Retrofit retrofit;
    private static Retrofit.Builder builder;
    /**
     * Lenient mode lets Gson accept slightly malformed JSON instead of failing the call.
     */
    private static Gson gson = new GsonBuilder().setLenient().create();
    private static String apiBaseUrl = "http://api.newsportal.example/";

    /**
     * Headers come from an OkHttp client built by getHeader; newBuilder keeps its interceptor
     * while the timeouts are added on top.
     */
    public static Retrofit getClient(final Map<String, String> header) {
        builder = new Retrofit.Builder();
        builder.baseUrl(apiBaseUrl);
        builder.addConverterFactory(GsonConverterFactory.create(gson));

        OkHttpClient.Builder httpClient = getHeader(header).newBuilder();
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);

        builder.client(httpClient.build());
        retrofit = builder.build();

        return retrofit;
    }

    private static OkHttpClient getHeader(final Map<String, String> header) {

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder builder = original.newBuilder();
                // The map is read on each request, so later changes to it show up in later calls;
                // addHeader appends, so a name the request already carries is sent twice.
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
                // Keeps the original method and body, so only the headers differ from the first
                // request.
                builder.method(original.method(), original.body());

                return chain.proceed(builder.build());
            }
        });

        return okHttpClient.build();
    }

    /**
     * Only apiBaseUrl matters to later calls, since getClient always replaces the builder made
     * here.
     */
    public static void changeApiBaseUrl(String newApiBaseUrl) {
        apiBaseUrl = newApiBaseUrl;
        builder = new Retrofit.Builder();
        builder.baseUrl(newApiBaseUrl);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
    }
}

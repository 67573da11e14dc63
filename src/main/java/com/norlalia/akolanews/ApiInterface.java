/*
 * Declares two GET calls that return raw JSON: one for a numbered page of ads and one for a single
 * ad by id. Their paths start with "/", so they resolve from the host root.
 */
package com.norlalia.akolanews;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiInterface {

    @GET("/akolas/mobile_view/page/{page}")
    public Call<JsonObject> getAdds(@Path("page") int page);

    @GET("/akolas/mobile_single/{id}")
    public Call<JsonObject> getSingleAdd(@Path("id") int id);

}

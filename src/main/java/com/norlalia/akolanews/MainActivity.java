/*
 * Lists ads from the news API page by page, or one ad alone when opened through a shared Branch
 * link. Branch session setup in onStart leads to the first request, and reaching the bottom of the
 * list asks for the next page. Each request is enqueued with this activity as the Retrofit
 * callback, and replies are applied on the UI thread, appending ads and advancing the page count.
 * The loading and lastPage flags are shared by the scroll listener and the callbacks; they keep at
 * most one request running and stop paging.
 */
package com.norlalia.akolanews;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends Activity implements Callback<JsonObject>, Branch.BranchReferralInitListener {
    ArrayList<AddsData> addsDataArrayList = new ArrayList<>();
    AddsAdapter addsAdapter;
    /**
     * Pages loaded so far; requests ask for page + 1, so the first request is for page 1.
     */
    int page;
    boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addsAdapter = new AddsAdapter(this, addsDataArrayList);
        recyclerView.setAdapter(addsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll that has reached the bottom asks for more, and only while
                // nothing is loading and the end has not been reached.
                if (dy > 0 && !loading && !lastPage && !recyclerView.canScrollVertically(1)) load(api().getAdds(page + 1));
            }
        });
        setContentView(recyclerView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Branch.sessionBuilder(this).withCallback(this).withData(getIntent().getData()).init();
    }

    @Override
    public void onInitFinished(JSONObject referringParams, BranchError error) {
        // Branch init runs on every onStart, so returning to the activity must not load again
        // while a request is pending or ads are already shown.
        if (loading || !addsDataArrayList.isEmpty()) return;
        // A link with $canonical_identifier selects one ad, whose id must parse as an integer;
        // lastPage is set so scrolling adds no pages below it.
        lastPage = referringParams != null && referringParams.has("$canonical_identifier");
        load(lastPage ? api().getSingleAdd(Integer.parseInt(referringParams.optString("$canonical_identifier"))) : api().getAdds(page + 1));
    }

    private ApiInterface api() {
        return ApiClient.getClient(new HashMap<String, String>()).create(ApiInterface.class);
    }

    private void load(Call<JsonObject> call) {
        loading = true;
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (response.body() == null) {
                    Toast.makeText(MainActivity.this, "HTTP " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray data = response.body().getAsJsonArray("data");
                addsDataArrayList.addAll(Arrays.asList(new Gson().fromJson(data, AddsData[].class)));
                lastPage |= data.size() == 0;
                page++;
                addsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onFailure(Call<JsonObject> call, final Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

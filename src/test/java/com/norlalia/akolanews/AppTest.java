/*
 * Robolectric tests that run MainActivity against the local ApiServer and BranchStub through Host.
 * Each test starts with the first page already loaded by open. The tests then drive the list
 * through its views: they read row texts, click icons, scroll, and check the requests the server
 * logged in Host.api.asked. The share helper clicks an icon, waits for the outgoing intent and
 * returns the Branch link it carries; other tests look that link up in the stub or open it again.
 */
package com.norlalia.akolanews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void open() throws Exception {
        open(null);
    }

    @After
    public void stop() throws Exception {
        Host.stop();
    }

    void open(Intent intent) throws Exception {
        controller = Host.start(intent);
        activity = controller.get();
        // Returns only once the first ads arrive or Host.idle's 10 s run out.
        Host.idle(() -> !activity.addsDataArrayList.isEmpty());
    }

    RecyclerView list() {
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    <T extends View> T view(int position, int id) {
        // Needs the row to be laid out, or findViewHolderForAdapterPosition gives null.
        return list().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    String text(int position, int id) {
        return ((TextView) view(position, id)).getText().toString();
    }

    String share(int position, int icon, String app) throws Exception {
        view(position, icon).performClick();
        // The intent is started only after the link is made, so the looper is pumped until it
        // appears.
        Host.idle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND + " text/plain " + app, sent.getAction() + " " + sent.getType() + " " + sent.getPackage());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void showsTheFirstPage() throws Exception {
        assertEquals("/akolas/mobile_view/page/1", Host.api.asked.get(0));
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Mango festival", text(0, R.id.txt_title));
        assertEquals("Fresh mangoes at the market", text(0, R.id.txt_adds_details));
        // Only the start is compared; the rest of the formatted date is not checked.
        assertTrue(text(0, R.id.txt_date).startsWith("Thu, 17 Dec 2026 12:30:00 "));
        assertEquals("2026-12-16", text(1, R.id.txt_date));
        ImageView img = view(0, R.id.img);
        Host.idle(() -> img.getDrawable() != null);
        assertNotNull(img.getDrawable());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilOneIsEmpty() throws Exception {
        // Page 2 adds one ad to the three from page 1; the next scroll asks for page 3, which
        // comes back empty and sets lastPage.
        list().scrollBy(0, 10000);
        Host.idle(() -> activity.addsDataArrayList.size() == 4);
        assertEquals("Cricket final", activity.addsDataArrayList.get(3).getTitle());
        list().scrollBy(0, 10000);
        Host.idle(() -> Host.api.asked.contains("/akolas/mobile_view/page/3") && !activity.loading);
        // Moving up and back down gives a fresh downward scroll at the bottom, which must now
        // start no request.
        list().scrollBy(0, -500);
        list().scrollBy(0, 10000);
        assertFalse(activity.loading);
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void tapOnTheTitleOpensTheLinkWithHttp() throws Exception {
        view(0, R.id.txt_title).performClick();
        assertEquals("http://www.newsportal.example/mangoes", activity.getSharedPreferences("MyAkola", Context.MODE_PRIVATE).getString("URL", null));
        // The intent the tap started builds TermsOfService, whose WebView should load the saved
        // URL.
        TermsOfService terms = Robolectric.buildActivity(TermsOfService.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.newsportal.example/mangoes", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareIconsSendABranchLinkToTheirApp() throws Exception {
        // The shared text is the short link the stub made, so it maps back to the payload posted
        // for it.
        JSONObject posted = Host.branch.links.get(share(0, R.id.img_whatsapp, "com.whatsapp"));
        assertEquals("whatsapp", posted.getString("channel"));
        assertEquals("1", posted.getJSONObject("data").getString("$canonical_identifier"));
        assertEquals("facebook", Host.branch.links.get(share(0, R.id.img_facebook, "com.facebook.katana")).getString("channel"));
        // With activity checks on, starting an intent that no installed app resolves fails, and
        // the app reports this with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        view(0, R.id.img_whatsapp).performClick();
        Host.idle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("app have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void popupShowsTheImageAndCloses() throws Exception {
        activity.addsAdapter.showAdPopup(activity.addsDataArrayList.get(0).getImg());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.iv_preview_image);
        Host.idle(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        dialog.findViewById(R.id.btnIvClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSharedLinkOpensThatAdAlone() throws Exception {
        Uri link = Uri.parse(share(1, R.id.img_whatsapp, "com.whatsapp"));
        // The first activity is torn down, and a new one is opened with the link as its data, as a
        // link tap would do.
        controller.pause().stop().destroy();
        open(new Intent(Intent.ACTION_VIEW, link));
        // The stub resolves the link to ad 2's data, so only the single-ad endpoint is called.
        assertEquals("/akolas/mobile_single/2", Host.api.asked.get(0));
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Bus timetable", text(0, R.id.txt_title));
    }

    @Test
    public void theApiAddressIsTheOneLastSet() throws Exception {
        ApiInterface api = ApiClient.getClient(Collections.singletonMap("Accept-Language", "mr")).create(ApiInterface.class);
        assertEquals("mr", api.getAdds(1).execute().raw().request().header("Accept-Language"));
        // The new base URL applies to clients made afterwards, so the next activity's request goes
        // there and is expected to fail with a toast and no ads.
        ApiClient.changeApiBaseUrl("http://localhost:1/");
        assertEquals("http://localhost:1/", ApiClient.getClient(new HashMap<String, String>()).baseUrl().toString());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(activity.addsDataArrayList.isEmpty());
    }
}

/*
 * Uses Host's setup and waits until the first page has arrived, then prints title, date and
 * details for each row, each on its own line, with a blank line after each ad.
 */
package com.norlalia.akolanews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start, not a test: runs the app against the stand-ins and prints the ads it shows.
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Host.start(null).get();
        Host.idle(() -> !activity.addsDataArrayList.isEmpty());
        ViewGroup list = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Only rows the RecyclerView has laid out are its children, so ads off screen are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            for (int id : new int[] {R.id.txt_title, R.id.txt_date, R.id.txt_adds_details}) {
                System.out.println(((TextView) item.findViewById(id)).getText());
            }
            System.out.println();
        }
    }
}

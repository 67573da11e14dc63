/*
 * Shows a list of ad items in a RecyclerView, each with a title, HTML details, a reformatted date
 * and a Glide-loaded image. Tapping the image or the title stores the item's link in the "MyAkola"
 * preferences under "URL" and opens TermsOfService. The two share icons each build a Branch short
 * link for the item and hand it to one target app's text share. All three paths read the item by
 * the position captured at bind time.
 */
package com.norlalia.akolanews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddsAdapter extends RecyclerView.Adapter<AddsAdapter.ViewHolders> {
    /**
     * Opened once in the constructor and written by the click handlers; the key "URL" in this
     * private file carries the chosen link to the next screen.
     */
    SharedPreferences prefs;

    private ArrayList<AddsData> addsDataArrayList;
    private Activity activity;
    BranchUniversalObject branchUniversalObject;
    Branch branch;
    String sharingUrl="http://links.example/1PSeWUaX53";

    /**
     * The list is stored by reference, not copied, so getItemCount and binding always reflect its
     * current contents.
     */
    AddsAdapter(Activity activity, ArrayList<AddsData> addsDataArrayList) {
        this.addsDataArrayList = addsDataArrayList;
        this.activity = activity;
        prefs = activity.getSharedPreferences("MyAkola",Context.MODE_PRIVATE);
    }


    @Override
    public ViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the layout's own params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapters_adds, parent, false);
        return new ViewHolders(view);
    }

    @Override
    public void onBindViewHolder(ViewHolders holder, final int position) {

        holder.txtTitle.setText(addsDataArrayList.get(position).getTitle());

        String html = addsDataArrayList.get(position).getDetails();
        // Renders the details string's HTML tags as styled text instead of showing them raw.
        holder.txtDetails.setText(Html.fromHtml(html));

        // Converts "yyyy-MM-dd HH:mm:ss" text to a longer form with weekday, month name and zone
        // name. Both formats use the device's default zone, so the time of day is unchanged and
        // only the layout differs.
        SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date newDate= null;
        try {
            newDate = spf.parse(addsDataArrayList.get(position).getDate());

            spf= new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");
            String newDateString = spf.format(newDate);
            holder.txtDate.setText(newDateString);
        } catch (Exception e) {
            holder.txtDate.setText(addsDataArrayList.get(position).getDate());
        }

        Glide.with(activity).load(addsDataArrayList.get(position).getImg()).optionalFitCenter().into(holder.img);
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdPopup(addsDataArrayList.get(position).getImg());
            }
        });
        holder.imgWhatapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a short link for this item and shares it to the app with this package
                // name.
                createBranchUrl(addsDataArrayList.get(position).getId(),addsDataArrayList.get(position).getTitle(),
                        addsDataArrayList.get(position).getImg(),
                        addsDataArrayList.get(position).getDetails(),"com.whatsapp");
            }
        });
        holder.imgFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createBranchUrlfb(addsDataArrayList.get(position).getId(),addsDataArrayList.get(position).getTitle(),
                        addsDataArrayList.get(position).getImg(),
                        addsDataArrayList.get(position).getDetails(),"com.facebook.katana");
            }
        });
        // getLink must not be null here, because startsWith is called on it directly.
        String url = addsDataArrayList.get(position).getLink();
        final String finalUrl;
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            finalUrl = "http://" + url;
        else {
            finalUrl = url;
        }
        // replaces the popup listener set above
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply updates the in-memory preferences at once, so the activity started next
                // can read the new "URL" even before the disk write ends.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("URL", finalUrl);
                editor.apply();
                Intent intent = new Intent(activity, TermsOfService.class);
                activity.startActivity(intent);
            }
        });
        holder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("URL", finalUrl);
                editor.apply();
                Intent intent = new Intent(activity, TermsOfService.class);
                activity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is read fresh from the shared list, so an empty list shows no rows.
        return addsDataArrayList.size();
    }

    /**
     * Looks up the row's six views once per inflated row, so rebinding only changes their
     * contents.
     */
    public class ViewHolders extends RecyclerView.ViewHolder {

        TextView txtTitle,txtDetails,txtDate;
        ImageView img,imgWhatapp,imgFacebook;

        ViewHolders(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title);
            txtDetails = itemView.findViewById(R.id.txt_adds_details);
            txtDate = itemView.findViewById(R.id.txt_date);
            imgWhatapp=itemView.findViewById(R.id.img_whatsapp);
            imgFacebook=itemView.findViewById(R.id.img_facebook);
            img = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Describes the item as public Branch content, then asks for a short link tagged with the
     * "whatsapp" channel and a desktop fallback URL. The share runs later in the callback, and the
     * return value is simply the img argument, not the link.
     */
    public String createBranchUrl(String id, String title, final String img, final String details, final String packgeApp) {
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(id)
                .setTitle(title)
                .setContentDescription(details)
                .setContentImageUrl(img)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("whatsapp")
                .addControlParameter("$desktop_url", "http://www.newsportal.example");

        // Link creation is asynchronous; the share intent is built only when the callback gets a
        // URL without an error.
        branchUniversalObject.generateShortUrl(activity, linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            Log.i("MyApp", "got my Branch link to share: " + url);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT ,url );

                            // The flag lets the share start as its own task.
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Restricting the intent to one package skips the app chooser; if that
                            // app isn't installed, startActivity throws ActivityNotFoundException.
                            share.setPackage(packgeApp);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                activity.startActivity(share);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(activity, "app have not been installed.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // A link error is only logged; the user sees nothing.
                            Log.e("error", error.toString());
                        }
                    }
                });
        return img;
    }

    /**
     * Same flow as createBranchUrl, but tags the link with the "facebook" channel and logs under a
     * different tag.
     */
    public String createBranchUrlfb(String id, String title, final String img, final String details,final String packgeApp) {
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .setCanonicalIdentifier(id)
                .setTitle(title)
                .setContentDescription(details)
                .setContentImageUrl(img)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("facebook")
                .addControlParameter("$desktop_url", "http://www.newsportal.example");

        branchUniversalObject.generateShortUrl(activity, linkProperties,
                new Branch.BranchLinkCreateListener() {
                    @Override
                    public void onLinkCreate(String url, BranchError error) {
                        if (error == null) {
                            Log.i("MyApp2", "got my Branch link to share: " + url);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT ,url );

                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.setPackage(packgeApp);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                activity.startActivity(share);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(activity, "app have not been installed.", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Log.e("error", error.toString());
                        }
                    }
                });
        return img;
    }

    /**
     * Shows the image full screen in a title-less dialog that closes with the close button or
     * Back, but not by touching outside it.
     */
    public void showAdPopup(String img) {
        final Dialog nagDialog = new Dialog(activity);
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.setCancelable(true);
        nagDialog.setContentView(R.layout.ad_popup);
        nagDialog.setCanceledOnTouchOutside(false);
        ImageButton btnClose = nagDialog.findViewById(R.id.btnIvClose);
        ImageView ivPreview = nagDialog.findViewById(R.id.iv_preview_image);
        // Glide loads the same image URL again into the preview view.
        Glide.with(activity).load(img).optionalFitCenter().into(ivPreview);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagDialog.dismiss();
            }
        });

        nagDialog.show();
        // The size is set after show(), once the window exists, so the dialog fills the screen
        // rather than wrapping its content.
        nagDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


}

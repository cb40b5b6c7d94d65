/*
 * Shows one horizontal strip of ads, one image per Datum, and opens a full-screen detail dialog
 * when an image is tapped. CategoriesAdapter creates one instance for each ad row and passes it
 * that row's ad list and its own Activity. Binding loads a thumbnail into each cell with Picasso
 * and attaches a tap handler that calls showAdDialog with the same item. The dialog then connects
 * its icons to intents that open the ad's social links, its website or the phone dialer.
 */
package net.lantavia.forrent.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.lantavia.forrent.Model.Datum;
import net.lantavia.forrent.R;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.OfferItemViewHolder> {

    /**
     * Used to inflate cells and load images, and also to start the outside intents from the
     * dialog, so it must be a live Activity.
     */
    Activity context;
    CategoriesAdapter.AdClickListener listener ;
    /**
     * The owner's list is kept by reference, not copied, and is read by index on every bind and
     * every tap, so changes the owner makes show on the next bind.
     */
    List<Datum> adArrayList;

    AdsAdapter(List<Datum> adArrayList, CategoriesAdapter.AdClickListener listener, Activity context){
        this.context =context;
        this.adArrayList =adArrayList;
        this.listener =listener;
    }

    @Override
    public AdsAdapter.OfferItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View myView = LayoutInflater.from(context).inflate(R.layout.ad_item, parent, false);

        return new AdsAdapter.OfferItemViewHolder(myView);
    }

    @Override
    public void onBindViewHolder(AdsAdapter.OfferItemViewHolder holder, int position) {

        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return adArrayList.size();
    }



    class OfferItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView ;

        OfferItemViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.offer_image);

        }

        public void bind(final int index) {

            // The index is the adapter position passed to bind; getLogo must return a non-null
            // value because equals is called on it.
            final Datum datum = adArrayList.get(index);
            // An empty logo (bare image folder URL) falls back to the ad image
            Picasso.with(context).load(
                    datum.getLogo().equals("http://listings.example/public/adds_imgs/")?datum.getImg():datum.getLogo()).into( imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item is read from the list again at tap time, using the index captured
                    // when the cell was bound.
                    showAdDialog(adArrayList.get(index));
                }
            });
        }
    }

    /**
     * Builds a new dialog on every call and keeps nothing between calls, so each tap opens its own
     * full-screen dialog for that ad.
     */
    private void showAdDialog(final Datum ad) {

        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_startup_ad);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_ad_image);
       // The app logo shows as a placeholder while the ad image loads.
       Picasso.with(context).load(ad.getImg()).placeholder(R.drawable.logo)
                .into( imageView);

        ImageView mFBTv =(ImageView) dialog.findViewById(R.id.FB_Ad);
        mFBTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uri.parse throws on a missing link, and startActivity throws when no installed
                // app handles the URI; either exception is logged and the tap does nothing more.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ad.getFacebook()));
                    context.startActivity(i);

                } catch (Exception e) {
                    Log.e("mFBTv Error :", e.getMessage() + "");

                }
            }
        });

        ImageView mTwitterTv =(ImageView) dialog.findViewById(R.id.Twitter_Ad);
        mTwitterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the Facebook icon, using the Twitter link.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ad.getTwitter()));
                    context.startActivity(i);

                } catch (Exception e) {
                    Log.e("mTwitterTv Error :", e.getMessage() + "");

                }
            }
        });

        ImageView call =(ImageView) dialog.findViewById(R.id.call_Ad);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is involved.
                Uri number = Uri.parse("tel:" + ad.getMobile());
                Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                context.startActivity(callIntent);
            }
        });

        ImageView mInstaTv =(ImageView) dialog.findViewById(R.id.Insta_Ad);
        mInstaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the other link icons, using the Instagram link.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ad.getInstagram()));
                    context.startActivity(i);

                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");

                }
            }
        });

        ImageView mWebsiteTv =(ImageView) dialog.findViewById(R.id.Website_Ad);
        mWebsiteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern again, opening the ad's website in whatever app handles the URI.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(ad.getWebsite()));
                    context.startActivity(i);

                } catch (Exception e) {
                    Log.e("LogOutResponse Error :", e.getMessage() + "");

                }
            }
        });


        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing is the only way out provided besides the back key, since the dialog
                // fills the screen.
                dialog.cancel();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps the theme's other settings, so only
        // the width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();

        // The full-screen size is applied after show(), once the dialog window exists on screen.
        dialog.getWindow().setAttributes(lp);


    }

}

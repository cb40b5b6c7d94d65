/*
 * Shows one offer that arrives as a Parcelable intent extra. Its image is loaded by Picasso, and
 * its title is picked in Arabic or English from the stored language. Three icons open the offer's
 * Facebook, Twitter and Instagram links through an ACTION_VIEW intent. mPrefsManger is set in
 * attachBaseContext, which runs before onCreate, so the language check in onCreate can use it.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import net.lantavia.forrent.Model.Offer;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;

public class OfferDetailActivity extends AppCompatActivity {
    ImageView imageView;
    TextView title;

    ImageView facebook;
    ImageView instagram;
    ImageView twitter;
    PrefsManger mPrefsManger;
    Offer offer;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Kept in a field, unlike the other screens, because onCreate reads the language again to
        // choose the title.
        mPrefsManger = new PrefsManger(newBase);
        String lang = mPrefsManger.getLang();
        super.attachBaseContext(LocaleHelper.wrap(newBase, lang));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        imageView = findViewById(R.id.offer_image_in_detail);
        title = findViewById(R.id.offer_title);
        // The extra must be present, because the next line calls getImage on it.
        offer = getIntent().getParcelableExtra(getString(R.string.offer_detail_key));
        Picasso.with(this).load(offer.getImage()).into(imageView);
        String offerTitle;
        // Any value other than "ar", including an empty or default language, falls back to the
        // English title.
        if (mPrefsManger.getLang().equals("ar"))
            offerTitle = offer.getTitleAr();
        else
            offerTitle = offer.getTitleEn();
        title.setText(offerTitle);
        facebook = findViewById(R.id.offer_facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A link counts only if it is non-null, non-empty and not the literal text "null".
                // Otherwise the tap does nothing and gives no message.
                if (offer.getFacebook() != null && !offer.getFacebook().isEmpty() && !offer.getFacebook().equals("null"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(offer.getFacebook()));
                    startActivity(intent);
                }
            }
        });
        twitter = findViewById(R.id.offer_twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three-part check as the Facebook icon, applied to the Twitter link.
                if (offer.getTwitter()  != null && !offer.getTwitter().isEmpty() && !offer.getTwitter().equals("null"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(offer.getTwitter()));
                    startActivity(intent);
                }
            }
        });
        instagram = findViewById(R.id.offer_instagram);
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three-part check again, applied to the Instagram link.
                if (offer.getInstagram()  != null && !offer.getInstagram().isEmpty() && !offer.getInstagram().equals("null"))
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(offer.getInstagram()));
                    startActivity(intent);
                }
            }
        });
    }
}

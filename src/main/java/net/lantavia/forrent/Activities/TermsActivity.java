/*
 * Displays the static terms text in the app's shared Montserrat font, in the language chosen in
 * the saved preferences. The fourth paragraph is fully underlined, and ten string resources are
 * joined into one bulleted list with a margin-based gap.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.BulletTextUtil;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.AppController;

public class TermsActivity extends AppCompatActivity
{

    private TextView mTitleTv;
    private TextView mTerms1Tv;
    private TextView mTerms2Tv;
    private TextView mTerms3Tv;
    private TextView mTerms4UnderLineTv;
    private TextView mTermsBulletsTv;

    private PrefsManger mPrefsManger;

    /**
     * The saved language is applied to the base context before any resources are loaded.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        mTitleTv = (TextView) findViewById(R.id.terms_activity_title);
        mTitleTv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mTerms1Tv = (TextView) findViewById(R.id.terms_activity_content1);
        mTerms1Tv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mTerms2Tv = (TextView) findViewById(R.id.terms_activity_content2);
        mTerms2Tv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mTerms3Tv = (TextView) findViewById(R.id.terms_activity_content3);
        mTerms3Tv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mTerms4UnderLineTv = (TextView) findViewById(R.id.terms_activity_content4UnderLine);
        mTerms4UnderLineTv.setTypeface(AppController.mBaseTextFont_Montserrat);
        SpannableString content = new SpannableString(getResources().getString(R.string.terms4WithLine));
        // The span runs from 0 to the full length, so the whole string is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTerms4UnderLineTv.setText(content);

        mTermsBulletsTv = (TextView) findViewById(R.id.terms_activity_bullets);
        mTermsBulletsTv.setTypeface(AppController.mBaseTextFont_Montserrat);

        float density = getResources().getDisplayMetrics().density;
        // The margin is converted from pixels to dp, cut to a whole number and converted back; for
        // example 25px at density 1.5 gives 16.67, then 16, then 24px.
        int gap = Math.round((int) (getResources().getDimension(R.dimen.default_normal_margin) / density) * density);

        // Receives the gap in pixels, followed by the ten bullet strings in display order.
        CharSequence bulletList = BulletTextUtil.makeBulletList(gap,
                getResources().getString(R.string.termsBullet1),
                getResources().getString(R.string.termsBullet2),
                getResources().getString(R.string.termsBullet3),
                getResources().getString(R.string.termsBullet4),
                getResources().getString(R.string.termsBullet5),
                getResources().getString(R.string.termsBullet6),
                getResources().getString(R.string.termsBullet7),
                getResources().getString(R.string.termsBullet8),
                getResources().getString(R.string.termsBullet9),
                getResources().getString(R.string.termsBullet10));
        mTermsBulletsTv.setText(bulletList);

    }
}

/*
 * Lets the user choose Arabic or English, stores the choice, and restarts the flow at the startup
 * ad screen. Both buttons share one onClick handler that maps each view id to a language code for
 * setLang.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;
import net.lantavia.forrent.Utils.volley.AppController;

public class LanguageActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView mTitleTv;
    private Button mArabicBtn, mEnglishBtn;
    private PrefsManger mPrefsManger;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Built here because attachBaseContext runs before onCreate and needs the saved language;
        // setLang later reuses the same instance.
        mPrefsManger = new PrefsManger(newBase);
        super.attachBaseContext(LocaleHelper.wrap(newBase, mPrefsManger.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        mTitleTv = findViewById(R.id.lang_activity_title);
        mTitleTv.setTypeface(AppController.mBaseTextFont_Montserrat);

        mArabicBtn = findViewById(R.id.lang_arBtn);
        mArabicBtn.setTypeface(AppController.mBaseTextFont_Montserrat);
        mArabicBtn.setOnClickListener(this);

        mEnglishBtn = findViewById(R.id.lang_enBtn);
        mEnglishBtn.setTypeface(AppController.mBaseTextFont_Montserrat);
        mEnglishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids other than the two buttons are ignored.
        switch (view.getId()) {
            case R.id.lang_arBtn:
                setLang("ar");
                break;


            case R.id.lang_enBtn:
                setLang("en");
                break;
        }
    }

    /**
     * Saves the code and marks that a choice was made, then starts FirstAdActivity. Its
     * attachBaseContext reads the saved language, so the next screen appears in it. finish keeps
     * this screen off the back stack.
     */
    private void setLang(String lang) {
        mPrefsManger.setLang(lang);
        mPrefsManger.setUserChooser(true);
        Intent intent = new Intent(this, FirstAdActivity.class);
        startActivity(intent);
        finish();
    }
}

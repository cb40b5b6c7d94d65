/*
 * Wraps one private SharedPreferences file and exposes a getter and setter pair for each stored
 * value. The values are the app language, a language-chosen flag, login and skip flags, a
 * first-browse flag, a Firebase token and two Tap payment values. Each setter writes with
 * commit(), so the value is on disk before the call returns. Each getter falls back to a fixed
 * default when its key has never been written. Every instance opens the same file by name, so
 * separate instances see each other's writes.
 */
package net.lantavia.forrent.Update;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class PrefsManger {
    private static final String FILE_NAME = "4Rent";
    /**
     * These key strings are the names stored on disk, so renaming one makes previously saved
     * values unreachable under the new key.
     */
    private static final String KEY_USER_LANG_CHOOSED = "UserAppLanguage";
    private static final String KEY_LANG = "ApplicationLanguage";
    private static final String KEY_FB = "FirebaseToken";
    private static final String KEY_LOGGED = "Logged";
    private static final String KEY_SKIP = "Skip";
    private static final String KEY_FIRST_BROWSE = "FirstBrowse";
    private static final String KEY_Tap_ReferenceID = "ReferenceID";

    private static final String KEY_Tap_Link = "Tap_Link";


    private static final Boolean DEFAULT_USERCHOOSE = false;
    private static final Boolean DEFAULT_LOGGED = false;
    private static final Boolean DEFAULT_SKIP = false;
    /**
     * First-browse defaults to true, so a fresh install reads as a first browse until
     * setFirstBrowse(false) is called.
     */
    private static final Boolean DEFAULT_FIRST_BROWSE = true;
    /**
     * This default is computed once, when the class loads, from the device locale's toString, for
     * example "en_US". A later change to the device locale does not change it.
     */
    private static final String DEFAULT_LANG = String.valueOf(Locale.getDefault());
    /**
     * When nothing is stored, getFirebaseToken returns the literal "FBToken". The Tap getters
     * return strings equal to their own key names.
     */
    private static final String DEFAULT_FB = "FBToken";
    private static final String DEFAULT_Tap_ReferenceID = "ReferenceID";

    private static final String DEFAULT_Tap_Link = "Tap_Link";


    private Context mContext;
    private SharedPreferences mSharedPreferences;

    public PrefsManger(Context mContext) {
        this.mContext = mContext;
        // MODE_PRIVATE limits the file to this app, and the constructor opens the file once for
        // all the getters and setters that follow.
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

    }

    public void setTap_ReferenceID(String ReferenceID) {
        // commit() blocks the calling thread until the write reaches disk, and so does every other
        // setter here.
        mSharedPreferences.edit().putString(KEY_Tap_ReferenceID, ReferenceID).commit();
    }

    public String getTap_ReferenceID() {
        return mSharedPreferences.getString(KEY_Tap_ReferenceID, DEFAULT_Tap_ReferenceID);
    }

    public void setLang(String Lang) {
        mSharedPreferences.edit().putString(KEY_LANG, Lang).commit();
    }

    public String getLang() {
        return mSharedPreferences.getString(KEY_LANG, DEFAULT_LANG);
    }

    public void setUserChooser(boolean userChooser) {
        mSharedPreferences.edit().putBoolean(KEY_USER_LANG_CHOOSED, userChooser).commit();

    }

    public boolean getUserChooser() {
        return mSharedPreferences.getBoolean(KEY_USER_LANG_CHOOSED, DEFAULT_USERCHOOSE);
    }

    public void setFirebaseToken(String Token) {
        mSharedPreferences.edit().putString(KEY_FB, Token).commit();
    }

    public String getFirebaseToken() {
        return mSharedPreferences.getString(KEY_FB, DEFAULT_FB);
    }

    public void setLogin(boolean login) {
        mSharedPreferences.edit().putBoolean(KEY_LOGGED, login).commit();
    }

    public boolean getLogin() {
        return mSharedPreferences.getBoolean(KEY_LOGGED, DEFAULT_LOGGED);
    }

    public void setSkip(boolean skip) {
        mSharedPreferences.edit().putBoolean(KEY_SKIP, skip).commit();
    }

    public boolean getSkip() {
        return mSharedPreferences.getBoolean(KEY_SKIP, DEFAULT_SKIP);
    }

    public void setFirstBrowse(boolean Browse) {
        mSharedPreferences.edit().putBoolean(KEY_FIRST_BROWSE, Browse).commit();
    }

    public boolean isFirstBrowse() {
        return mSharedPreferences.getBoolean(KEY_FIRST_BROWSE, DEFAULT_FIRST_BROWSE);
    }


    public void setTapLink(String Link) {
        mSharedPreferences.edit().putString(KEY_Tap_Link, Link).commit();
    }

    public String getTapLink() {
        return mSharedPreferences.getString(KEY_Tap_Link, DEFAULT_Tap_Link);
    }





}

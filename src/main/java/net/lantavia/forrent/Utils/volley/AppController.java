package net.lantavia.forrent.Utils.volley;

import android.app.Application;
import android.graphics.Typeface;

/**
 * The application class. It loads the shared Montserrat font once and holds the id of the
 * top-level category last tapped on the home screen ("" until one is tapped, which screens
 * reached from favourites, recent or my ads treat as no known category).
 */
public class AppController extends Application {
    public static Typeface mBaseTextFont_Montserrat;
    public static String categoryId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mBaseTextFont_Montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat_Regular.ttf");
    }
}

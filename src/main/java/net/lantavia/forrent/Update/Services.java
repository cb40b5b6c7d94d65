package net.lantavia.forrent.Update;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Small helpers shared by several screens.
 */
public class Services {

    public static void showLoading(LinearLayout layout, SpinKitView spinKitView) {
        layout.setVisibility(View.VISIBLE);
        spinKitView.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(LinearLayout layout, SpinKitView spinKitView) {
        layout.setVisibility(View.GONE);
        spinKitView.setVisibility(View.GONE);
    }

    /**
     * Back arrows are drawn pointing left; in Arabic they are turned to point right.
     */
    public static void submitRotation(ImageView imageView, PrefsManger prefsManger) {
        if (prefsManger.getLang().equals("ar"))
            imageView.setRotation(180);
    }

    /**
     * Returns the date unchanged when it does not match the from pattern.
     */
    public static String changeDateFormat(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A file: uri gives its own path; a content: uri is copied into the cache dir. Returns null
     * when the content cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getPath();
    }
}

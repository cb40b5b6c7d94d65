/*
 * Plays one remote video with playback controls. The locale is applied to the base context before
 * any view exists; onCreate then attaches a MediaController to the VideoView, sets the URI from
 * the intent extra and starts playback at once.
 */
package net.lantavia.forrent.Activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.LocaleHelper;
import net.lantavia.forrent.Update.PrefsManger;

/**
 * Plays the ad's video, whose URL AdvertiseDetailActivity passes as "ADVERTISE_VIDEO_0245".
 */
public class AdvertiseVideoActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void attachBaseContext(Context newBase) {
        PrefsManger prefsManger = new PrefsManger(newBase);
        // Wrapping here, not in onCreate, makes resources and layouts load in the language
        // PrefsManger returns.
        super.attachBaseContext(LocaleHelper.wrap(newBase, prefsManger.getLang()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_video);
        videoView = findViewById(R.id.advertise_video_view);
        MediaController mediaController = new MediaController(this);
        // Anchoring to the video view places the control bar over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Uri.parse throws on a null string, so the extra must be present when this screen starts.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("ADVERTISE_VIDEO_0245")));
        videoView.start();
    }
}

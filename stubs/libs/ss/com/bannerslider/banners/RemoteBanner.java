// Stand-in for BannerSlider's RemoteBanner (not served here): a banner loaded from a URL with Picasso.
package ss.com.bannerslider.banners;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class RemoteBanner extends Banner {

    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    @Override
    public void show(ImageView view) {
        Picasso.with(view.getContext()).load(url).into(view);
    }
}

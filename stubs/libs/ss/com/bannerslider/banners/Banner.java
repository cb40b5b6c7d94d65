// Stand-in for BannerSlider's Banner (not served here): something BannerSlider can show in an ImageView.
package ss.com.bannerslider.banners;

import android.widget.ImageView;

public abstract class Banner {

    public abstract void show(ImageView view);
}

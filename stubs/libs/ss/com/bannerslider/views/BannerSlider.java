// Stand-in for BannerSlider's view (not served here): shows the first banner only; a tap reports
// that banner's position (0) to the listener.
package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.events.OnBannerClickListener;

public class BannerSlider extends ImageView {

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanners(List<Banner> banners) {
        banners.get(0).show(this);
    }

    public void setOnBannerClickListener(final OnBannerClickListener listener) {
        setOnClickListener(v -> listener.onClick(0));
    }
}

// Stand-in for BannerSlider's OnBannerClickListener (not served here).
package ss.com.bannerslider.events;

public interface OnBannerClickListener {

    void onClick(int position);
}

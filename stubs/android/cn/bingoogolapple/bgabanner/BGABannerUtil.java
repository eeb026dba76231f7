// Stand-in for BGABanner's BGABannerUtil: builds a full-size image page.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class BGABannerUtil {
    private BGABannerUtil() {
    }

    /** An ImageView showing the drawable resId, filling its page (centre-cropped). */
    public static ImageView getItemImageView(Context context, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resId);
        return imageView;
    }
}

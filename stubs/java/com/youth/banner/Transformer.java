// Stand-in for com.youth.banner.Transformer (banner 1.4.x): page transformer classes for Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float p = Math.max(-1f, Math.min(1f, position));
            page.setPivotX(p < 0 ? 0 : page.getWidth());
            page.setPivotY(page.getHeight() / 2f);
            float scale = p < 0 ? 1f + p : 1f - p;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}

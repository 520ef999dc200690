/*
 * Reads the picture list from the launching intent, turning PhotoInfo objects into their paths
 * when no string list is given, and closes at once when there is nothing to show. Otherwise it
 * goes full screen and pages through the pictures. Each page's ImageView is made only when the
 * pager asks for it and is loaded through ImageLoaderHelper.
 */
package com.hello.octopus.view.review_photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hello.octopus.R;
import com.hello.octopus.utils.ImageLoaderHelper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;

/**
 * 全屏看图：从 "currentImageIndex" 开始，图片来自 "fileList"(路径或网址) 或 "photo_list"(PhotoInfo)
 */
public class PhotoPreviewActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; the pager adapter reads it for its page count and for each page's
     * source.
     */
    private ArrayList<String> paths;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paths = getIntent().getStringArrayListExtra("fileList");
        ArrayList<PhotoInfo> photos = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra("photo_list");
        // fileList wins when both extras are present; photo_list is used only when fileList is
        // absent.
        if (paths == null && photos != null) {
            paths = new ArrayList<>();
            for (PhotoInfo photo : photos) {
                paths.add(photo.getPhotoPath());
            }
        }
        // An empty or absent list ends the activity before any layout is set, and the return keeps
        // the rest of onCreate from running on a null list.
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_preview);
        ViewPager vp_photo = (ViewPager) findViewById(R.id.vp_photo);
        vp_photo.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the key returned by instantiateItem is
                // compared by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderHelper.displayImage(imageView, paths.get(position));
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the page on destroy keeps only the pages ViewPager still holds in the
                // container.
                container.removeView((View) object);
            }
        });
        vp_photo.setCurrentItem(getIntent().getIntExtra("currentImageIndex", 0));
    }
}

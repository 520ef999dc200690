/*
 * Loads banner images with Glide and makes each one clickable, through the youth banner
 * ImageLoader hook. The banner passes each item as an ItemArticle; its picture URL is loaded into
 * the ImageView, and its type string decides what a tap opens. The images list given to the
 * constructor is the full set handed to the photo preview.
 */
package com.hello.octopus.controller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.controller.order.NetDetailActivity;
import com.hello.octopus.model.ItemArticle;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class GlideImageLoader extends ImageLoader {

    ArrayList<String> images;

    public GlideImageLoader(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //Glide 加载图片简单用法
        final ItemArticle headerArticles = (ItemArticle) path;
        Glide.with(context).load(headerArticles.getPicUrl()).into(imageView);

        // The listener captures this ItemArticle, so each banner page opens its own target.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens getRequestUrl in WebViewActivity and "3" opens NetDetailActivity
                // for getInterId. "2" or any other value opens PhotoPreviewActivity at the
                // article's position within images.
                if("1".equals(headerArticles.getType())){

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", headerArticles.getRequestUrl());
                    context.startActivity(intent);

                }else if("2".equals(headerArticles.getType())){

                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putExtra("currentImageIndex", headerArticles.position);
                    intent.putStringArrayListExtra("fileList",images);
                    context.startActivity(intent);

                }else if("3".equals(headerArticles.getType())){
                    Intent intent = new Intent(context, NetDetailActivity.class);
                    intent.putExtra("netId", headerArticles.getInterId());
                    context.startActivity(intent);

                }else {
                    Intent intent = new Intent(context, PhotoPreviewActivity.class);
                    intent.putExtra("currentImageIndex", headerArticles.position);
                    intent.putStringArrayListExtra("fileList",images);
                    context.startActivity(intent);
                }
            }
        });
    }
}

/*
 * Shows one to nine network images in three rows of three ratio-sized slots, and fills a header
 * banner carousel from a list of articles. showImages first resets every slot to the placeholder.
 * For a null, empty or over-nine list it hides the whole block; otherwise it shows only the rows
 * and slots the count needs and loads each URL, in list order, through ImageLoaderHelper. It then
 * makes every slot open PhotoPreviewActivity at that slot's own index. setBanner tags each article
 * with its list position and gives the articles and their picture URLs to an auto-playing Banner.
 */
package com.hello.octopus.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.hello.octopus.R;
import com.hello.octopus.controller.adapter.GlideImageLoader;
import com.hello.octopus.model.ItemArticle;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

public class ImageHelper
{
    /**
     * Slot k shows imgUrl.get(k - 1). Rows ll_imagesize3, ll_imagesize6 and ll_imagesize9 hold
     * slots one to three, four to six and seven to nine respectively, so a count decides both
     * which rows and which slots appear. mContext must be an Activity because every click handler
     * casts it. Every view passed in is modified on each call, including those the current count
     * leaves hidden.
     */
    public static void showImages(final Context mContext, View include_images,
                                  LinearLayout ll_imagesize3, LinearLayout ll_imagesize6, LinearLayout ll_imagesize9,
                                  RatioImageView img_one, RatioImageView img_two, RatioImageView img_third,
                                  RatioImageView img_four, RatioImageView img_five, RatioImageView img_six,
                                  RatioImageView img_seven, RatioImageView img_eight, RatioImageView img_nine,
                                  final ArrayList<String> imgUrl)
    {
        // Every slot gets the placeholder before anything else, so a picture loaded by an earlier
        // call does not linger in a slot. This includes slots that this call hides or does not
        // reload.
        img_one.setImageResource(R.drawable.img_default);
        img_two.setImageResource(R.drawable.img_default);
        img_third.setImageResource(R.drawable.img_default);
        img_four.setImageResource(R.drawable.img_default);
        img_five.setImageResource(R.drawable.img_default);
        img_six.setImageResource(R.drawable.img_default);
        img_seven.setImageResource(R.drawable.img_default);
        img_eight.setImageResource(R.drawable.img_default);
        img_nine.setImageResource(R.drawable.img_default);

        // Only lists of one to nine URLs are laid out. For null, zero, or ten or more, the whole
        // block is hidden and no image is loaded, but the click handlers further down are still
        // attached.
        if (imgUrl == null || imgUrl.size() >= 10 || imgUrl.size() <= 0)
        {
            include_images.setVisibility(View.GONE);
        }
        else
        {
            include_images.setVisibility(View.VISIBLE);
            // All rows and slots start hidden so each case only has to reveal what it uses; rows
            // and slots shown for a longer list on an earlier call are switched off here.
            ll_imagesize3.setVisibility(View.GONE);
            ll_imagesize6.setVisibility(View.GONE);
            ll_imagesize9.setVisibility(View.GONE);

            img_one.setVisibility(View.GONE);
            img_two.setVisibility(View.GONE);
            img_third.setVisibility(View.GONE);
            img_four.setVisibility(View.GONE);
            img_five.setVisibility(View.GONE);
            img_six.setVisibility(View.GONE);
            img_seven.setVisibility(View.GONE);
            img_eight.setVisibility(View.GONE);
            img_nine.setVisibility(View.GONE);
            // The slots that only ever sit in a full row start at 1.0 here, and so does img_two,
            // which only a pair changes.
            img_two.setRatio(1.0f);
            img_third.setRatio(1.0f);
            img_six.setRatio(1.0f);
            img_nine.setRatio(1.0f);


            // Ratios depend on how many images share a row: a lone image gets 3.0, a pair gets 1.5
            // each, and a full row gets 1.0. A single image in total is the exception and gets
            // 1.5. The ratio stays on the view between calls, so every case sets it again for the
            // other slots it shows.
            switch (imgUrl.size())
            {
                // One image: only the first row is shown, holding slot one at 1.5, while slots two
                // and three stay hidden.
                case 1:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.5f);
                    img_one.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    break;
                // Two images: slot two is given 1.5 here, overriding the 1.0 set just before the
                // switch, and slot three stays hidden.
                case 2:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.5f);
                    img_one.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    img_two.setRatio(1.5f);
                    img_two.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    break;
                // Three images: img_two and img_third keep the 1.0 set before the switch, but
                // img_one must be set again because cases 1 and 2 leave it at 1.5 from a previous
                // call.
                case 3:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    break;
                // Four images: the first row is full and slot four sits alone on the second row at
                // 3.0; for URLs a, b, c, d, slots one to four show them in that order and slots
                // five to nine stay hidden.
                case 4:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(3.0f);
                    img_four.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    break;
                // Five images: the first row is full and slots four and five form a pair at 1.5
                // each on the second row; slot six stays hidden since only counts of six or more
                // reveal it.
                case 5:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(1.5f);
                    img_four.setVisibility(View.VISIBLE);
                    img_five.setRatio(1.5f);
                    img_five.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    ImageLoaderHelper.displayNetBarImage(img_five, imgUrl.get(4));
                    break;
                // Six images: two full rows; img_six gets no ratio here because it already got 1.0
                // before the switch, whereas slots four and five must be reset from earlier pair
                // or single values.
                case 6:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(1.0f);
                    img_four.setVisibility(View.VISIBLE);
                    img_five.setRatio(1.0f);
                    img_five.setVisibility(View.VISIBLE);
                    img_six.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    ImageLoaderHelper.displayNetBarImage(img_five, imgUrl.get(4));
                    ImageLoaderHelper.displayNetBarImage(img_six, imgUrl.get(5));
                    break;
                // Seven images: rows one and two are full at 1.0 and slot seven sits alone on the
                // third row at 3.0; slots eight and nine stay hidden.
                case 7:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    ll_imagesize9.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(1.0f);
                    img_four.setVisibility(View.VISIBLE);
                    img_five.setRatio(1.0f);
                    img_five.setVisibility(View.VISIBLE);
                    img_six.setVisibility(View.VISIBLE);
                    img_seven.setRatio(3.0f);
                    img_seven.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    ImageLoaderHelper.displayNetBarImage(img_five, imgUrl.get(4));
                    ImageLoaderHelper.displayNetBarImage(img_six, imgUrl.get(5));
                    ImageLoaderHelper.displayNetBarImage(img_seven, imgUrl.get(6));
                    break;
                // Eight images: two full rows, then slots seven and eight as a pair at 1.5 each on
                // the third row, with slot nine hidden.
                case 8:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    ll_imagesize9.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(1.0f);
                    img_four.setVisibility(View.VISIBLE);
                    img_five.setRatio(1.0f);
                    img_five.setVisibility(View.VISIBLE);
                    img_six.setVisibility(View.VISIBLE);
                    img_seven.setRatio(1.5f);
                    img_seven.setVisibility(View.VISIBLE);
                    img_eight.setRatio(1.5f);
                    img_eight.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    ImageLoaderHelper.displayNetBarImage(img_five, imgUrl.get(4));
                    ImageLoaderHelper.displayNetBarImage(img_six, imgUrl.get(5));
                    ImageLoaderHelper.displayNetBarImage(img_seven, imgUrl.get(6));
                    ImageLoaderHelper.displayNetBarImage(img_eight, imgUrl.get(7));
                    break;
                // Nine images: all three rows are full; img_nine, like img_third and img_six,
                // relies on the 1.0 set before the switch rather than one set in this case.
                case 9:
                    ll_imagesize3.setVisibility(View.VISIBLE);
                    ll_imagesize6.setVisibility(View.VISIBLE);
                    ll_imagesize9.setVisibility(View.VISIBLE);
                    img_one.setRatio(1.0f);
                    img_one.setVisibility(View.VISIBLE);
                    img_two.setVisibility(View.VISIBLE);
                    img_third.setVisibility(View.VISIBLE);
                    img_four.setRatio(1.0f);
                    img_four.setVisibility(View.VISIBLE);
                    img_five.setRatio(1.0f);
                    img_five.setVisibility(View.VISIBLE);
                    img_six.setVisibility(View.VISIBLE);
                    img_seven.setRatio(1.0f);
                    img_seven.setVisibility(View.VISIBLE);
                    img_eight.setRatio(1.0f);
                    img_eight.setVisibility(View.VISIBLE);
                    img_nine.setVisibility(View.VISIBLE);
                    ImageLoaderHelper.displayNetBarImage(img_one, imgUrl.get(0));
                    ImageLoaderHelper.displayNetBarImage(img_two, imgUrl.get(1));
                    ImageLoaderHelper.displayNetBarImage(img_third, imgUrl.get(2));
                    ImageLoaderHelper.displayNetBarImage(img_four, imgUrl.get(3));
                    ImageLoaderHelper.displayNetBarImage(img_five, imgUrl.get(4));
                    ImageLoaderHelper.displayNetBarImage(img_six, imgUrl.get(5));
                    ImageLoaderHelper.displayNetBarImage(img_seven, imgUrl.get(6));
                    ImageLoaderHelper.displayNetBarImage(img_eight, imgUrl.get(7));
                    ImageLoaderHelper.displayNetBarImage(img_nine, imgUrl.get(8));
                    break;
            }
        }

        // Handlers go on all nine slots whatever the count; slots left GONE take no touches, so
        // only visible ones can open the preview. Each handler passes the whole imgUrl list plus
        // its own zero-based index, so tapping slot four opens the preview at index 3.
        img_one.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 0);
                // The list reference is captured, not its contents, so the preview receives
                // whatever imgUrl holds at tap time.
                intent.putStringArrayListExtra("fileList", imgUrl);
                // The cast is made at tap time; a Context that is not an Activity throws
                // ClassCastException only when a slot is tapped.
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_two.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 1);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_third.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 2);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_four.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 3);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_five.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 4);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_six.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 5);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_seven.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 6);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_eight.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 7);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });
        img_nine.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 8);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo((Activity) mContext, intent);
            }
        });

    }

    /**
     * An empty list leaves the banner untouched and never started; headerArticles must not be
     * null, since size() is called on it first.
     */
    public static void setBanner(final Context context, Banner banner, List<ItemArticle> headerArticles)
    {
        if (headerArticles.size() != 0)
        {
            // images holds the picture URLs in the same order as headerArticles, so index i in
            // both lists refers to the same article; the loader receives the URLs while setImages
            // receives the article objects.
            ArrayList<String> images = new ArrayList<>();
            //设置图片集合
            for (int i = 0; i < headerArticles.size(); i++)
            {
                ItemArticle itemArticle = headerArticles.get(i);
                images.add(itemArticle.getPicUrl());
                // Each article's position is overwritten with its index in this list, e.g. the
                // third article gets 2, so earlier values from another list do not survive.
                itemArticle.position = i;
            }

            // Circle indicator style, centred further down; slides auto-advance with a
            // scale-in-out transition and a 3500 ms delay.
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader(images));
            //设置图片集合
            banner.setImages(headerArticles);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.ScaleInOut);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(3500);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(BannerConfig.CENTER);
            // start() comes last, after the loader, images and style have all been set on the
            // banner.
            banner.start();
        }
    }

}

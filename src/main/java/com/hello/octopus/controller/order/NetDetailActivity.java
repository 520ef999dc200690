/*
 * Shows the detail screen for one venue, taken from the NetBean passed in the intent or, if there
 * is none, fetched by id from the server, and fills a top banner, labels and wrapped facility tags
 * from it. onCreate reads the extras and calls getImageUrl, then either initDate or getNetBean,
 * which calls initDate once its bean arrives; initDate needs bean to be set. The shared bean field
 * backs every later action: booking, map, calling, collecting and sharing. The share buttons set
 * share_MEDIA and then call share_Third, which reads it. The phone button's permission request
 * code 7 is handled again in onRequestPermissionsResult.
 */
package com.hello.octopus.controller.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.MainActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.ItemArticle;
import com.hello.octopus.model.NetBean;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.ImageHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NetDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to the running instance in onCreate, so other code can reach this screen through a
     * static reference.
     */
    public static NetDetailActivity netDetailActivity;
    Banner banner;
    private TextView tv_name;
    private TextView tv_net_loc;
    private TextView tv_juli;
    private TextView tv_notice;
    private ImageView img_phone;
    private ImageView img_map;
    private LinearLayout ll_lable_content;
    private RelativeLayout ll_facility;
    private TextView tv_order;

    /**
     * Venue id from the "netId" extra; used for the banner and detail requests only while bean is
     * still null.
     */
    private String netId = "";
    private String click_url = "http://www.netbar.example";
    private String share_title = "友娱";
    /**
     * Venue data, either deserialized from the "netbean" extra or filled by getNetBean; null until
     * one of these succeeds.
     */
    private NetBean bean;
    /**
     * Target platform for share_Third; each share dialog callback assigns it just before calling
     * share_Third.
     */
    private SHARE_MEDIA share_MEDIA;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detail);
        initView();
        netDetailActivity = this;
        // bean must be read before getImageUrl runs, because that request takes its id from bean
        // when present and from netId otherwise.
        bean = (NetBean) getIntent().getSerializableExtra("netbean");
        netId = getIntent().getStringExtra("netId");
        getImageUrl();
        // With a bean in the intent the screen fills at once; otherwise initDate runs later from
        // the detail request's callback.
        if (bean != null) {
            initDate();
        } else {
            getNetBean();
        }

    }

    public void initView() {
        banner = (Banner) findViewById(R.id.bannerContainer);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_net_loc = (TextView) findViewById(R.id.tv_net_loc);
        tv_juli = (TextView) findViewById(R.id.tv_juli);
        tv_notice = (TextView) findViewById(R.id.tv_notice);
        img_phone = (ImageView) findViewById(R.id.img_phone);
        img_map = (ImageView) findViewById(R.id.img_map);
        ll_lable_content = (LinearLayout) findViewById(R.id.ll_lable_content);
        ll_facility = (RelativeLayout) findViewById(R.id.ll_facility);
        tv_order = (TextView) findViewById(R.id.tv_order);

    }

    /**
     * Builds one share request for the platform in share_MEDIA; result, error and cancel each show
     * a short toast. The argument is not read.
     */
    public void share_Third(String share_content) {
        ShareAction share = new ShareAction(activity);
        share.setPlatform(share_MEDIA);
        share.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity, "分享错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();

            }
        });
        // Only the WEIXIN and WEIXIN_CIRCLE targets get the venue name, the fixed tagline and
        // bean's share URL; any other platform would send only the image added below.
        if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
            share.withTitle(bean.getName());
            share.withText("友娱--您的订座小帮手");
            share.withTargetUrl(bean.getShareUrl());

        } else if (share_MEDIA == SHARE_MEDIA.WEIXIN) {
            share.withTitle(bean.getName());
            share.withText("友娱--您的订座小帮手");
            share.withTargetUrl(bean.getShareUrl());
        }
        share.withMedia(new UMImage(activity, R.drawable.share_weixin));
        share.share();
    }

    /**
     * Fills the header and body from bean, so bean must be non-null. Each call adds label and
     * facility views without clearing old ones; it runs once per screen, from onCreate or from the
     * detail callback.
     */
    public void initDate() {

        // Right-hand header icons: the first click listener opens the two-choice share dialog, the
        // second toggles the collection and needs a logged-in user.
        showNavRightImgTow(true, true, bean.getName(), R.drawable.net_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.shareDialog(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        share_MEDIA = SHARE_MEDIA.WEIXIN;
                        share_Third("");
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
                        share_Third("");
                    }
                });
            }
        }, R.drawable.coll_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NotifyCenter.isLogin) {
                    MobclickAgent.onEvent(activity, "BAR_COLLECTION");
                    makeCollect();
                } else {

                    ActivityUtils.switchToLogin(activity);
                }
            }
        });
        // An isCollection value of "1" means the venue is already collected; any other value, null
        // included, shows the empty icon.
        if ("1".equals(bean.getIsCollection())) {
            nav_right_img_first.setImageResource(R.drawable.collect_sel);
        } else {
            nav_right_img_first.setImageResource(R.drawable.coll_nor);
        }

        tv_order.setOnClickListener(this);
        img_map.setOnClickListener(this);
        img_phone.setOnClickListener(this);
        tv_name.setText(bean.getName());
        tv_juli.setText(StringUtils.getDistance(bean.getMishu()));
        tv_net_loc.setText(bean.getAddress());
        tv_notice.setText(bean.getNotice());
        List<String> lables = StringUtils.getLable(bean.getLabels());
        // Labels go left to right in a LinearLayout with 25px right margins, so a long list is not
        // wrapped here, unlike the facilities below.
        if (lables.size() > 0) {
            for (int i = 0; i < lables.size(); i++) {
                TextView textView = new TextView(activity);
                textView.setText(lables.get(i));
                textView.setBackgroundResource(R.drawable.lable_bg);
                textView.setTextSize(10);
                textView.setTextColor(activity.getResources().getColor(R.color.nav_bg_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 25, 0);
                textView.setPadding(8, 5, 8, 5);
                textView.setLayoutParams(params);
                ll_lable_content.addView(textView);
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Usable row width is the screen width minus dp_25 on each side; facility tags wrap to a
        // new row once their running width passes it.
        final int totalWidth = width - getResources().getDimensionPixelSize(R.dimen.dp_25) * 2;
        // t is the running width of the current row; tmp is the id of the view that later tags in
        // a wrapped row sit below (0 means still on the first row).
        float t = 0;
        int tmp = 0;
        final List<String> lable = StringUtils.getLable(bean.getSupportingFacilities());
        ArrayList<TextView> textViews = new ArrayList<>();
        if (lable.size() > 0) {
            // hidden empty first item acts as the layout anchor for the wrapped rows
            lable.add(0, "");
            for (int i = 0; i < lable.size(); i++) {
                TextView textView = new TextView(activity);
                textView.setText(lable.get(i));
                textView.setBackgroundResource(R.drawable.sheshi_bg);
                textView.setTextSize(12);
                textView.setMaxLines(1);
                // The id equals the list index, so getChildAt(i - 1).getId() gives the previous
                // tag's id, assuming ll_facility holds no other children.
                textView.setId(i);
                textView.setTextColor(activity.getResources().getColor(R.color.color_ffffff));
                textView.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_9), getResources().getDimensionPixelSize(R.dimen.dp_5), getResources().getDimensionPixelSize(R.dimen.dp_9), getResources().getDimensionPixelSize(R.dimen.dp_5));
                textViews.add(textView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextPaint textPaint = textView.getPaint();
                // Estimated tag width is the text width plus the left and right dp_9 padding.
                float mWidth = textPaint.measureText(lable.get(i)) + getResources().getDimensionPixelSize(R.dimen.dp_9) + getResources().getDimensionPixelSize(R.dimen.dp_9);
                t += mWidth;
                // Example, with totalWidth 300, dp_12 = 12 and tag widths 100, 120, 90, 50: i=1
                // gives t=100 then 112; i=2 gives t=232 then 244; i=3 gives t=334, which is over
                // 300, so t=90, tmp=2 and the tag goes below view 2; i=4 gives t=140, and the tag
                // goes below view 2 and right of view 3.
                if (t > totalWidth) {
                    t = mWidth;
                    // A row-starting tag is anchored only BELOW the previous tag, so it starts at
                    // the container's left edge with no margins.
                    tmp = i - 1;
                    params.addRule(RelativeLayout.BELOW, ll_facility.getChildAt(i - 1).getId());
                } else {
                    // Later tags in a wrapped row inherit the row's vertical position by staying
                    // below the same view the row's first tag was put under.
                    if (tmp > 0) {
                        params.addRule(RelativeLayout.BELOW, tmp);
                    }
                    if (i != 0) {
                        params.addRule(RelativeLayout.RIGHT_OF, ll_facility.getChildAt(i - 1).getId());
                    }
                    // The first visible tag gets no margins, so it lines up with the container's
                    // left edge; every later tag on a row gets a dp_12 left gap and a dp_10 bottom
                    // gap.
                    if (i == 1) {
                    } else {
                        params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_12), 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_10));

                    }
                    // Adds the left gap that the next tag's margin will take up.
                    t += getResources().getDimensionPixelSize(R.dimen.dp_12);
                }
                textView.setLayoutParams(params);
                ll_facility.addView(textView);
                // The anchor's own measured width would count toward the first row, so t is reset
                // to 0 after it is added.
                if (i == 0) {
                    t = 0;
                    textView.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onStart() {
        // Auto-play runs only while the activity is started and is paused in onStop.
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order:
                // Booking needs a login; the bean goes to ChooseSeatActivity under the same
                // "netbean" key that onCreate reads.
                if (NotifyCenter.isLogin) {
                    MobclickAgent.onEvent(activity,"NOW_BOOK");
                    Intent it = new Intent(activity, ChooseSeatActivity.class);
                    Bundle bb = new Bundle();
                    bb.putSerializable("netbean", bean);
                    it.putExtras(bb);
                    ActivityUtils.switchTo(activity, it);
                } else {

                    ActivityUtils.switchToLogin(activity);
                }

                break;
            case R.id.img_phone:
                // Without the CALL_PHONE permission it is only requested here; the confirm dialog
                // then opens from onRequestPermissionsResult with request code 7.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE},
                            7);

                } else {

                    DialogHelper.showTwoChoiceDialog(activity, "确认呼叫", bean.getTel(), "取消", "确定", null, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTel()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Checked again at confirm time because ACTION_CALL needs the
                            // permission when startActivity runs; if it is missing, the call is
                            // skipped silently.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                startActivity(intent);
                            }

                        }
                    });


                }

                break;
            case R.id.img_map:
                Intent it = new Intent(activity, LocationActivity.class);
                Bundle bb = new Bundle();
                // The map screen gets the bean under the "netBean" key, which differs in case from
                // the booking key.
                bb.putSerializable("netBean", bean);
                it.putExtras(bb);
                ActivityUtils.switchTo(activity, it);
                break;
        }
    }

    /**
     * Requests banner images for the venue and passes them to ImageHelper.setBanner; an empty
     * "bannerList" leaves the banner as it was, and a JSON error is only logged.
     */
    public void getImageUrl() {
        String interId;
        if (bean == null) {
            interId = netId;
        } else {
            interId = bean.getId();
        }
        OkHttpUtils
                .post()
                .url(URL.Order.cafeBanner)
                .addParams("interId", interId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult result) {
                        try {
                            List<ItemArticle> itemArticles = JSONUtils.jsonArrayToListBean(ItemArticle.class, result
                                    .getResult().getJSONArray("bannerList"));
                            if (itemArticles.size() > 0) {
                                ImageHelper.setBanner(activity, banner, itemArticles);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the full venue record by netId and then builds the screen with initDate. userId
     * stays empty when not logged in.
     */
    public void getNetBean() {
        String userId = "";
        if (NotifyCenter.isLogin) {
            userId = NetBarConfig.getUser().getUserId();
        }
        OkHttpUtils.post()
                .url(URL.Order.interCafeDetail)
                .addParams("interId", netId)
                .addParams("userId", userId)
                .addParams("point", MainActivity.mainActivity.latlng == null ? "" : MainActivity.mainActivity.latlng.longitude + "," + MainActivity.mainActivity.latlng.latitude)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult result) {
                        try {
                            bean = JSONUtils.jsonObjectToBean(NetBean.class, result.getResult().getJSONObject("inter"));
                            initDate();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a JSON error bean may stay null and initDate is not called, so
                            // the screen keeps its empty layout.
                            ToastHelper.shortShow(activity, "服务异常");
                        }
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // super is called only inside this branch, that is, when grantResults is non-null.
        if (grantResults != null) {
            switch (requestCode) {
                case 7:
                    // An empty result array, as when the request was interrupted, is treated as a
                    // denial and shows the toast.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        DialogHelper.showTwoChoiceDialog(activity, "确认呼叫", bean.getTel(), "取消", "确定", null, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getTel()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    startActivity(intent);
                                }
                            }
                        });

                    } else {
                        Toast.makeText(activity, "没有获取到权限，请手动设置", Toast.LENGTH_SHORT).show();

                    }
                    break;
                default:
                    break;
            }
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        }
    }

    /**
     * Sends a collect request for the logged-in user and this venue. The server call does the
     * actual change; the callback then flips the local flag and icon.
     */
    public void makeCollect() {
        OkHttpUtils.post()
                .url(URL.Collection.collecOperation)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("interId", bean.getId())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult result) {
                        // Flips isCollection between "1" and "0" and swaps the icon to match, so
                        // the next click and the icon check in initDate see the new state.
                        if ("1".equals(bean.getIsCollection())) {

                            nav_right_img_first.setImageResource(R.drawable.coll_nor);
                            bean.setIsCollection("0");
                        } else {
                            nav_right_img_first.setImageResource(R.drawable.collect_sel);
                            bean.setIsCollection("1");
                        }
                        // Flags read through NotifyCenter elsewhere, so the collection and order
                        // lists can reload after this change.
                        NotifyCenter.isRefreshCollect = true;
                        NotifyCenter.isRefreshOrder = true;
                        ToastHelper.shortShow(activity, result.getMsg());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI, which needs it to finish the share flow started by
        // share_Third.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}

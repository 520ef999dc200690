/*
 * Shows the invite page inside RecommendFriends. On creation it loads the current user's QR code
 * image from the server, and its two buttons either open a share dialog or show the invite rules
 * in a WebView screen. The share dialog's listeners store the target platform in share_MEDIA
 * before calling share_Third. share_Third reads that field to pick the title, text and link, so
 * the field must be set first.
 */
package com.hello.octopus.controller.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseV4Fragment;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.WebViewActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

public class RecommendFriendsFragment extends BaseV4Fragment implements View.OnClickListener{
    private ImageView iv_erweima;
    private TextView tv_recommend;//一键邀请
    private TextView tv_rules;//邀请规则
    /**
     * Target platform chosen in the share dialog; set just before each share_Third call and read
     * inside it.
     */
    private SHARE_MEDIA share_MEDIA;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recommend,container,false);
        initview(view);
        initData();
        return view;
    }

    /**
     * Posts the user id from NetBarConfig and shows the image at the result's qrCodeUrl in
     * iv_erweima. onCreateView binds the views before calling this, so the callback always has the
     * ImageView.
     */
    private void initData() {
        OkHttpUtils.post().url(URL.User.QRCode)
                .addParams("userId", NetBarConfig.getUser().getId())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        String path = JSONUtils.getJSONString(response.getResult(), "qrCodeUrl");
                        ImageLoaderHelper.displayImage(iv_erweima, path);
                    }
                });
    }

    private void initview(View view) {
        iv_erweima = (ImageView)view. findViewById(R.id.iv_erweima);
        tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
        tv_recommend.setOnClickListener(this);
        tv_rules =(TextView) view. findViewById(R.id.tv_rule);
        tv_rules.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_recommend://一键邀请
                // The first listener shares to WeChat chat and the second to WeChat Moments; both
                // pass the same content string.
                DialogHelper.shareDialog(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        share_MEDIA = SHARE_MEDIA.WEIXIN;
                        share_Third("您的好友邀请您加入友娱");
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
                        share_Third("您的好友邀请您加入友娱");
                    }
                });
                break;
            case R.id.tv_rule://邀请规则
                // WebViewActivity receives the page title and the rules URL as the "title" and
                // "url" extras.
                Intent intent = new Intent(getContext(),WebViewActivity.class);
                intent.putExtra("title","邀请规则");
                intent.putExtra("url",URL.User.recommendrule);
                startActivity(intent);
                break;
        }
    }
    /**
     * Builds a ShareAction for the platform in share_MEDIA with a callback that toasts on
     * completion, error or cancel. It adds title, text and link only for the two WeChat platforms,
     * always attaches the share_weixin image, then starts the share.
     */
    public void share_Third(String share_content){
        ShareAction share = new ShareAction(activity);
        share.setPlatform(share_MEDIA);
        share.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity,"分享完成",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast.makeText(activity,"分享错误",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(activity,"分享取消",Toast.LENGTH_SHORT).show();
            }
        });
        // Both WeChat branches set the same title, text and link; any other platform is shared
        // with the image alone.
        if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE){
            share.withTitle("您的好友邀请您一起玩“友娱”");
            share.withText("网吧订座小助手。提前预约、连座开黑。还可以发现同网吧的妹子哦！\n友娱在手，网咖无忧！");
            share.withTargetUrl(URL.User.recommend);
        }else if (share_MEDIA == SHARE_MEDIA.WEIXIN){
            share.withTitle("您的好友邀请您一起玩“友娱”");
            share.withText("网吧订座小助手。提前预约、连座开黑。还可以发现同网吧的妹子哦！\n友娱在手，网咖无忧！");
            share.withTargetUrl(URL.User.recommend);
        }
        share.withMedia(new UMImage(activity, R.drawable.share_weixin));
        share.share();
    }
}

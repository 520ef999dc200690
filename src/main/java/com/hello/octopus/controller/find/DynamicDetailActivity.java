/*
 * Shows one feed post ("dynamic"), chosen by the "dyId" intent extra, with its author, text,
 * pictures, praise avatars and comments. The signed-in user can praise, comment or reply, delete
 * their own post, report it or share it to WeChat. onCreate wires the title-bar menu, initView
 * binds views and listeners over the shared comments and priases lists, then getDetail loads the
 * post. Write requests patch dynamicDetail's counts and the lists in place instead of reloading.
 * NotifyCenter flags carry state across screens: isRefresh makes back navigation return the
 * updated post, and isChangeInfo triggers a reload on resume.
 */
package com.hello.octopus.controller.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.CommentAdapter;
import com.hello.octopus.controller.adapter.PriaseAdapter;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.http.ResultCallBackWithoutloading;
import com.hello.octopus.model.Comment;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.ImageHelper;
import com.hello.octopus.view.MyListView;
import com.hello.octopus.view.RatioImageView;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.ShineButton;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * dynamicDetail stays null until getDetail's response parses, so handlers that can run before the
 * load check it for null first.
 */
public class DynamicDetailActivity extends BaseActivity {

    private static final String TAG = "DynamicDetailActivity";
    /**
     * The loaded post, edited locally after writes (isPraise, praiseCount, commentCount) and
     * handed back to the caller as the "data" result extra.
     */
    Dynamic dynamicDetail;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_comment_count;
    private RatioImageView img_one;
    private RatioImageView img_two;
    private RatioImageView img_third;
    private RatioImageView img_four;
    private RatioImageView img_five;
    private RatioImageView img_six;
    private RatioImageView img_seven;
    private RatioImageView img_eight;
    private RatioImageView img_nine;
    private LinearLayout ll_imagesize3;
    private LinearLayout ll_imagesize6;
    private LinearLayout ll_imagesize9;
    private View include_images;
    private TextView tv_praise;
    private RoundImageView img_user_head;
    private TextView tv_delete;
    public MyListView comment_list;
    public CommentAdapter adapter;
    /**
     * Backing list shared with CommentAdapter; it is cleared and refilled rather than replaced, so
     * the adapter keeps the same reference.
     */
    public List<Comment> comments;
    private ShineButton shineButton;
    private TextView tv_comment;
    LinearLayout ll_priase;
    private TextView tv_comment_empty;
    PriaseAdapter priaseAdapter;
    View view_line;
    /**
     * Set by a share dialog callback just before share_Third, which reads it to pick the platform
     * and the content layout.
     */
    private SHARE_MEDIA share_MEDIA;

    /**
     * Users who praised the post, held as Comment objects and wrapped by priaseAdapter; the same
     * list is passed whole to PriaseActivity as an extra.
     */
    ArrayList<Comment> priases ;

 GridView grid_priase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        // The right title button opens the more-menu: the first listener leads to the share dialog
        // and the second to the report screen, and both need the post to be loaded.
        showNavRightImg(true,true,"动态详情", R.drawable.more, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DialogHelper.showMore(activity, 0, false, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        if (dynamicDetail == null) return;   // 详情未取到：没有可分享的链接
                        DialogHelper.shareDialog(activity, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                share_MEDIA = SHARE_MEDIA.WEIXIN;
                                String content= "";
                                if (dynamicDetail!=null){
                                    content=dynamicDetail.content;
                                }

                                share_Third(content);
                            }
                        }, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                //朋友圈
                                share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
                                // Reads content directly; the guard at the top of the outer
                                // listener has already ensured dynamicDetail is non-null.
                                share_Third(dynamicDetail.content);
                            }
                        });
                    }
                }, new DialogListener() {
                    @Override
                    public void handleMessage() {

                        if (dynamicDetail!=null){
                            // The report screen gets the post id as "typeId" together with a fixed
                            // "type" value of "1".
                            Intent i = new Intent(activity,ReportActivity.class);
                            i.putExtra("typeId",dynamicDetail.dyId);
                            i.putExtra("type","1");
                            startActivity(i);
                        }
                    }
                });
            }
        });




        // initView must run before getDetail, because the response handler writes into the lists
        // and adapters created there.
        initView();
        // dyId must be set before getDetail, which sends it as the post to load.
        dyId=getIntent().getStringExtra("dyId");
        getDetail();


    }

    /**
     * Binds the views, creates the two empty backing lists with their adapters and installs the
     * click listeners; no network data is needed at this point.
     */
    public void initView() {
        ll_priase = findAtyViewById(R.id.ll_priase);
        view_line = findViewById(R.id.view_line1);
        grid_priase = findAtyViewById(R.id.grid_priase);
        priases = new ArrayList<>();
        // The praise grid adapter wraps priases itself, so later add and clear calls on that list
        // show up after notifyDataSetChanged.
        priaseAdapter = new PriaseAdapter(activity, priases);
        grid_priase.setAdapter(priaseAdapter);
         tv_delete = findAtyViewById(R.id.tv_delete);

        // The nine image slots and three row containers are handed to ImageHelper.showImages in
        // initData, which fills them from the post's picture list.
        img_one = (RatioImageView) findViewById(R.id.img_one);
        img_two = (RatioImageView) findViewById(R.id.img_two);
        img_third = (RatioImageView) findViewById(R.id.img_third);
        img_four = (RatioImageView) findViewById(R.id.img_four);
        img_five = (RatioImageView) findViewById(R.id.img_five);
        img_six = (RatioImageView) findViewById(R.id.img_six);
        img_seven = (RatioImageView) findViewById(R.id.img_seven);
        img_eight = (RatioImageView) findViewById(R.id.img_eight);
        img_nine = (RatioImageView) findViewById(R.id.img_nine);
        ll_imagesize3 = (LinearLayout) findViewById(R.id.ll_imagesize3);
        ll_imagesize6 = (LinearLayout) findViewById(R.id.ll_imagesize6);
        ll_imagesize9 = (LinearLayout) findViewById(R.id.ll_imagesize9);
        include_images = findViewById(R.id.include_images);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
        tv_praise = (TextView) findViewById(R.id.tv_praise);
        shineButton = (ShineButton) findViewById(R.id.shine_button);
        img_user_head = (RoundImageView) findViewById(R.id.img_user_head);
        comment_list = (MyListView) findViewById(R.id.comment_list);
        comments = new ArrayList<>();
        adapter = new CommentAdapter(activity, comments);
        comment_list.setAdapter(adapter);

        // Top-level comment: the dialog stores its text under the "comments" key in NetBarConfig
        // instead of returning it. The listener reads that key, clears it so the next dialog
        // starts blank, and posts with an empty reply target.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NotifyCenter.isLogin){
                    DialogHelper.showComments(activity, false, "", new DialogListener() {
                        @Override
                        public void handleMessage() {
                            String comments = NetBarConfig.getString("comments", "");
                            if (StringUtils.isEmpty(comments)){
                                ToastHelper.shortShow(activity,"留言不能为空");
                            }else {
                                NetBarConfig.putString("comments", "");
                                makeComment("",comments);
                            }
                        }
                    });
                }else{
                    // Signed-out users are sent to login instead of getting the dialog.
                    ActivityUtils.switchToLogin(activity);
                }

            }
        });

        shineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A praise is sent only when isPraise is "0", so tapping an already praised post
                // sends nothing. A missing detail is reported to the user as a deleted post.
                if (NotifyCenter.isLogin){
                    if (dynamicDetail!=null){
                        if (dynamicDetail.isPraise.equals("0")){
                            //点赞
                            makePraise();
                        }
                    }else{
                        showMsg("该动态已被删除");
                    }

                }else{
                    ActivityUtils.switchToLogin(activity);
                }

            }
        });

        ll_priase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list of praising users, passing the current priases as the
                // "priase" extra.
                Intent intent = new Intent(activity, PriaseActivity.class);
                intent.putExtra("priase", priases);
                startActivity(intent);
            }
        });

        comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (NotifyCenter.isLogin){
                    // Reply to a listed comment: i is the clicked row's index into comments. It
                    // gives both the "回复" prompt name and, inside the callback, the userId of the
                    // person being replied to.
                    String comm = "回复" + comments.get(i).userName;
                    DialogHelper.showComments(activity, true, comm, new DialogListener() {
                        @Override
                        public void handleMessage() {
                            String comment = NetBarConfig.getString("comments", "");
                            if (StringUtils.isEmpty(comment)){
                                ToastHelper.shortShow(activity,"留言不能为空");
                            }else {
                                NetBarConfig.putString("comments", "");
                                makeComment(comments.get(i).userId,comment);
                            }
                        }
                    });
                }else{
                    ActivityUtils.switchToLogin(activity);
                }


            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // The deletion only runs from the last listener, after the user confirms in the
              // two-choice dialog.
              DialogHelper.showTwoChoiceDialog(activity, "删除", "确定要删除该条动态？", "留留~", "直接删", null, new DialogListener() {
                  @Override
                  public void handleMessage() {
                    delete(dynamicDetail);
                  }
              });
            }
        });
    }


    /**
     * Copies dynamicDetail into the header views; the caller must make sure dynamicDetail is
     * non-null. The delete button shows only when signed in and the post's userId matches the
     * stored user's userId.
     */
    public void initData() {
            if (NotifyCenter.isLogin&&dynamicDetail.userId.equals(NetBarConfig.getUser().userId)){
                tv_delete.setVisibility(View.VISIBLE);
            }else{
                tv_delete.setVisibility(View.GONE);
            }
        ImageLoaderHelper.displayHeaderImage(activity, true, dynamicDetail.userId, img_user_head, dynamicDetail.headPic);
        // praiseCount is a String, so setText shows it as-is; passing an int here would be taken
        // as a resource id.
        tv_praise.setText(dynamicDetail.praiseCount);
        if ("1".equals(dynamicDetail.isPraise)) //是否赞过
        {
            shineButton.setChecked(true);
        }else{
            shineButton.setChecked(false);
        }

        tv_comment_count.setText(dynamicDetail.commentCount);//评论数
        tv_content.setText(dynamicDetail.content);
        tv_name.setText(dynamicDetail.userName);
        tv_time.setText(StringUtils.setShowTime(dynamicDetail.createDate));
        // picUrls holds all picture URLs in one ';'-separated string. For example "a.jpg;b.jpg"
        // becomes a two-entry list for ImageHelper.
        ArrayList<String> imgUrl = StringUtils.getList(dynamicDetail.picUrls, ";");
        ImageHelper.showImages(activity, include_images, ll_imagesize3, ll_imagesize6, ll_imagesize9, img_one, img_two, img_third, img_four, img_five, img_six,
                img_seven, img_eight, img_nine, imgUrl);

    }

    /**
     * Id of the post to load, read from the intent in onCreate. makePraise and makeComment shadow
     * it with a local taken from dynamicDetail.
     */
    String dyId = "";

    /**
     * 点赞
     */
    public void makePraise() {
        // Uses the loaded post's own id; if getDyId is empty, the parameter is sent as an empty
        // string.
        String dyId = "";
        if (dynamicDetail != null) {
            if (!StringUtils.isEmpty(dynamicDetail.getDyId())) {
                dyId = dynamicDetail.getDyId();
            }
            // type follows the inline note: "2" when isPraise is already "1", else "1". From the
            // button path isPraise is "0", so "1" is sent.
            OkHttpUtils.post()
                    .url(URL.Find.makePraise)
                    .addParams("type", TextUtils.equals(dynamicDetail.isPraise,"1")?"2":"1")//1是点赞，2 取消赞
                    .addParams("userId", NetBarConfig.getUser().getId())
                    .addParams("dyId", dyId)
                    .build()
                    .execute(new ResultCallBackWithoutloading(activity) {
                        // The handler bumps the count only if the post was not yet praised.
                        // Example: praiseCount "4" and isPraise "0" become isPraise "1", with "5"
                        // both shown and stored.
                        @Override
                        public void handleMessage(ResponseResult response) {
                            NotifyCenter.isRefresh = true;
                            // praiseCount must be a decimal integer string, since Integer.parseInt
                            // throws NumberFormatException otherwise.
                            int tempP = Integer.parseInt(dynamicDetail.praiseCount);
                            if (TextUtils.equals(dynamicDetail.isPraise, "1")) {
                                //已经点过赞
                                shineButton.setChecked(true);

                            }else{
                                dynamicDetail.isPraise = "1";
                                tempP++;
                                //没有点赞 去点赞
                                shineButton.setChecked(true);
                            }
                            tv_praise.setText(tempP + "");
                            dynamicDetail.praiseCount = tempP + "";
                            // The praise row and divider were hidden while the list was empty, so
                            // they are shown before the first avatar is added.
                            if (priases.size() == 0) {
                                ll_priase.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                            }
                            // The current user is appended locally as a praise entry, built from
                            // the stored user rather than read back from the server.
                            Comment comment = new Comment();
                            User user = NetBarConfig.getUser();
                            comment.userId = user.userId;
                            comment.headPic = user.headPic;
                            comment.userName = user.nickName;
                            priases.add(comment);
                            priaseAdapter.notifyDataSetChanged();
                        }

                        // After the base onAfter runs when the request completes, the button is
                        // left in the checked state.
                        @Override
                        public void onAfter() {
                            super.onAfter();
                            shineButton.setChecked(true);
                        }
                    });
        }else{
            showMsg("该动态已被删除");
        }
    }

    /**
     * 回复
     *
     * @param userId
     * @param content
     */
    public void makeComment(String userId, String content) {
        // userId names the user being replied to; an empty string, as sent by the top-level
        // comment button, comments on the post itself.
        String dyId = "";
        if (dynamicDetail != null) {
            if (!StringUtils.isEmpty(dynamicDetail.getDyId())) {
                dyId = dynamicDetail.getDyId();
            }
            OkHttpUtils.post()
                    .url(URL.Find.makeComment)
                    .addParams("userId2", userId)//回复谁 为空 回复动态
                    .addParams("content", content)
                    .addParams("userId", NetBarConfig.getUser().getId())
                    .addParams("dyId", dyId)
                    .build()
                    .execute(new ResultCallBack(activity) {
                        @Override
                        public void handleMessage(ResponseResult response) {

                            // Success is a non-null response whose code is "0". The count then
                            // rises by one, e.g. "3" becomes "4", and the server's "comment"
                            // object from the result is appended to the list.
                            if (response!=null&&response.getCode().equals("0")){
                                NotifyCenter.isRefresh = true;
                                int tempP = Integer.parseInt(dynamicDetail.commentCount);
                                tempP++;
                                tv_comment_count.setText(tempP + "");//评论数
                                dynamicDetail.commentCount=tempP + "";
                                Comment comment = JSONUtils.jsonObjectToBean(Comment.class, response.getResult(), "comment");
                                if (comment != null) {
                                    comments.add(comment);
                                    adapter.notifyDataSetChanged();
                                    tv_comment_empty.setVisibility(View.INVISIBLE);

                                    //如果已经不是最后一项了，就滚动到底部
                                    if (comment_list.getLastVisiblePosition() != comments.size() - 1) {
                                        comment_list.setSelection(comments.size() - 1);
                                    }
                                }
                            }else{
                                // Any other code shows the server's message instead.
                                showMsg(response.getMsg());
                            }

                        }
                    });
        }else{
            showMsg("该动态已被删除");
        }
    }

    //获取动态详情
    public void getDetail() {
        // userId is sent empty when signed out, so the post can still be requested. One reply
        // fills the header, the comments and the praises.
        OkHttpUtils.post()
                .url(URL.Find.detail)
                .addParams("userId",NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "")// userId
                .addParams("dyId", dyId)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        Log.e(TAG, "handleMessage: "+response.getResult());
                        // The post is read from the result's "dynamic" object. If that yields
                        // null, the header keeps its old content, but the lists below are still
                        // loaded.
                        dynamicDetail = JSONUtils.jsonObjectToBean(Dynamic.class, response.getResult(), "dynamic");
                        if (dynamicDetail != null) {
                            initData();
                        }
                        // getJSONArray throws JSONException when "comments" or "praises" is
                        // absent. The catch then skips the remaining list updates, so a missing
                        // "comments" also leaves praises untouched.
                        try {
                            List<Comment> commentsList =JSONUtils.jsonArrayToListBean(Comment.class,response.getResult().getJSONArray("comments"));
                            // Clearing before addAll means a reload from onResume replaces entries
                            // rather than duplicating them, and the adapter keeps its list
                            // reference.
                            comments.clear();
                            if (commentsList.size() == 0) {
                                tv_comment_empty.setVisibility(View.VISIBLE);
                            } else {
                                tv_comment_empty.setVisibility(View.INVISIBLE);
                            }
                            comments.addAll(commentsList);
                            adapter.notifyDataSetChanged();

                            List<Comment> priaseList =JSONUtils.jsonArrayToListBean(Comment.class,response.getResult().getJSONArray("praises"));
                            priases.clear();
                            // The praise row and its divider line are hidden together when nobody
                            // has praised the post.
                            if (priaseList.size() == 0) {
                                ll_priase.setVisibility(View.GONE);
                                view_line.setVisibility(View.GONE);
                            } else {
                                ll_priase.setVisibility(View.VISIBLE);
                                view_line.setVisibility(View.VISIBLE);
                                priases.addAll(priaseList);
                                priaseAdapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 删除评论
     *
     * @param id 评论id
     */
    public void deleteComment(String id, final int position) {
        // Deletes by comment id, then removes the row at position, which must still index the same
        // comment when the reply arrives. Example: commentCount "1" becomes "0", the list empties
        // and the empty label shows.
        OkHttpUtils.post()
                .url(URL.Find.deleteComment)
                .addParams("commentId", id)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        NotifyCenter.isRefresh = true;
                        int tempP = Integer.parseInt(dynamicDetail.commentCount);
                        tempP--;
                        tv_comment_count.setText(tempP + "");//评论数
                        dynamicDetail.commentCount=tempP + "";
                        comments.remove(position);
                        if (comments.size()==0)
                        tv_comment_empty.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();


                    }
                });
    }

    private void delete(Dynamic dynamic) {
        // The post must be non-null, because its dyId is read while building the request. On reply
        // it sets NotifyCenter.isAdd and RESULT_OK with no data, then closes the screen.
        OkHttpUtils.post()
                .url(URL.Find.delete)
                .addParams("dyId", dynamic.dyId)//动态id
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        NotifyCenter.isAdd = true;
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    /**
     * When any change has set isRefresh, the updated post is returned as the serializable "data"
     * extra; otherwise no result is set here.
     */
    @Override
    public void onBackPressed() {

        if (NotifyCenter.isRefresh) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dynamicDetail);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

        }
        super.onBackPressed();
    }

    /**
     * Title-bar back path; it mirrors onBackPressed, so both ways out return the same result.
     */
    @Override
    protected void backAction(View sender) {

        if (NotifyCenter.isRefresh) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dynamicDetail);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);

        }
        super.backAction(sender);
    }

    /**
     * 第三方分享
     *
     * @param share_content
     */
    public void   share_Third(String share_content) {
        /** 1.创建分享动作 */
        ShareAction share = new ShareAction(activity);
        // share_MEDIA must already be set by a dialog callback, and dynamicDetail must be loaded,
        // because shareUrl and picUrls are read below.
        share.setPlatform(share_MEDIA);
        /** 2.设置分享监听 */
        share.setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast.makeText(activity, "分享完成", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, "分享错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        });
        // SINA gets the brand prefix, the post text and the link as plain text. The other
        // platforms get a title made of the prefix and post text, a fixed subtitle, and the link
        // as target URL.
        String click_url = dynamicDetail.shareUrl; // 设置点击内容后跳转的链接地址信息；
        /** 3.进行分享，并且分享不同的内容 */
        if (share_MEDIA == SHARE_MEDIA.SINA) {
            //设置新浪微博的分享文本
            share.withText("友娱动态 · " + share_content + dynamicDetail.shareUrl);

        } else if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
            share.withTitle("友娱动态 · " + share_content);
            share.withText("友娱--您的订座小帮手");
            share.withTargetUrl(click_url);
        } else if (share_MEDIA == SHARE_MEDIA.QZONE) {
            share.withTitle("友娱动态 · " + share_content);
            share.withText("友娱--您的订座小帮手");
            share.withTargetUrl(click_url);
        } else {
            //设置其他的几种分享平台的文本
            share.withTitle("友娱动态 · " + share_content);
            share.withText("友娱--您的订座小帮手");
            share.withTargetUrl(click_url);
        }
        share.withMedia(new UMImage(activity,dynamicDetail.picUrls));
        // Starts the platform share; the callback above shows a toast on completion, error or
        // cancel.
        share.share();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an analytics event on each resume. When NotifyCenter.isChangeInfo is set, the post
        // is reloaded and isRefresh is raised, so leaving the screen returns the fresh data.
        MobclickAgent.onEvent(activity,"DYNAMIC_DETAIL");
        if (NotifyCenter.isChangeInfo){
            getDetail();
            NotifyCenter.isRefresh = true;
        }
    }
}

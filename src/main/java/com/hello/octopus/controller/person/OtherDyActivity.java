/*
 * Lists one user's posts ("dynamics") in a pull-to-refresh list, with the user's head image, name
 * and cover taken from the launching intent's "userId", "head", "name" and "cover" extras.
 * onCreate wires the views and makes the first getData call. Pulling down resets page to 0 and
 * pulling up raises it, and getData's callback either replaces or extends the shared dynamics list
 * behind the adapter. Tapping a row opens DynamicDetailActivity with request code 98, and
 * onActivityResult then updates, removes or reloads the row remembered in clickPosition. The title
 * bar switches between transparent and white as the scroll view passes a fixed offset.
 */
package com.hello.octopus.controller.person;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.OtherDynamicAdapter;
import com.hello.octopus.controller.find.DynamicDetailActivity;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBackNormal;
import com.hello.octopus.model.Dynamic;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.ToastHelper;
import com.hello.octopus.view.MyListView;
import com.hello.octopus.view.RoundImageView;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;
import com.hello.octopus.view.scollview_pull.PullToRefreshLayout;
import com.hello.octopus.view.scollview_pull.PullableScrollView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OtherDyActivity extends AppCompatActivity {
    private OtherDyActivity activity;
    ImageView back;
    FrameLayout fr_head, fr_title;
    TextView tv_name;
    PullableScrollView scrollView;
    MyListView my_listview_dy;
    /**
     * Backing list given to the adapter in onCreate. It is changed in place, and each change is
     * followed by notifyDataSetChanged or updateView, so the adapter never needs a new list.
     */
    List<Dynamic> dynamics = new ArrayList<>();
    OtherDynamicAdapter dynamicAdapter;
    private PullToRefreshLayout my_pull_frame;
    /**
     * Zero-based page number sent with every request: 0 rebuilds the list, higher values append to
     * it.
     */
    public int page = 0;
    /**
     * Row index of the last tapped post, read back in onActivityResult to find the entry to
     * replace or drop.
     */
    int clickPosition = 0;
    String userId = "";
    String userHead = "";
    String userName = "";
    String cover;
    RoundImageView img_user_head;
    /**
     * One-element list holding the head image URL, passed as "fileList" to the photo preview.
     */
    private ArrayList<String> imgUrl;

    @TargetApi(21)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_dy);
        activity = this;
        // From API 19 the translucent flags are cleared and the layout extends under the status
        // bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor, which exists only
        // from API 21, paint the bar transparent.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        // Applied on every API level after the block above, so the status bar is hidden as well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cover = getIntent().getStringExtra("cover");
        fr_title = (FrameLayout) findViewById(R.id.fr_title);
        fr_head = (FrameLayout) findViewById(R.id.fr_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        scrollView = (PullableScrollView) findViewById(R.id.scrollView);
        my_listview_dy = (MyListView) findViewById(R.id.my_listview_dy);
        my_pull_frame = (PullToRefreshLayout) findViewById(R.id.my_pull_frame);
        img_user_head = (RoundImageView) findViewById(R.id.img_user_head);
        back = (ImageView) findViewById(R.id.back);
        my_pull_frame.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always restarts at page 0, so the success handler clears the old rows
                // before adding new ones.
                page = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // page is raised before the request. If that page comes back empty or the request
                // fails, it is stepped back, so the next load-more asks for the same page again.
                page++;
                getData();
            }
        });
        scrollView.setScrollViewListener(new PullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Past 300 pixels of vertical scroll, the bar gets a white background, dark text
                // and the dark back icon. At 300 or less it stays transparent with white text and
                // the white icon. Example: y = 301 selects btn_back, while y = 300 selects
                // back_ffffff.
                if (y > 300) {
                    fr_title.setBackgroundColor(Color.WHITE);
                    tv_name.setTextColor(Color.parseColor("#333333"));
                    back.setImageResource(R.drawable.btn_back);
                } else {
                    fr_title.setBackgroundColor(Color.TRANSPARENT);
                    tv_name.setTextColor(Color.WHITE);
                    back.setImageResource(R.drawable.back_ffffff);
                }
            }
        });
        // The adapter must hold the same list instance that getData mutates, which is why dynamics
        // is created at its declaration and never reassigned.
        dynamicAdapter = new OtherDynamicAdapter(this, dynamics);
        my_listview_dy.setAdapter(dynamicAdapter);
        userId = getIntent().getStringExtra("userId");
        userHead = getIntent().getStringExtra("head");
        userName = getIntent().getStringExtra("name");
        ImageLoaderHelper.displayImage(img_user_head, userHead);
        imgUrl = new ArrayList<>();
        // Index 0 matches the "currentImageIndex" of 0 sent below, so the preview opens on this
        // image.
        imgUrl.add(0, userHead);
        img_user_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, PhotoPreviewActivity.class);
                intent.putExtra("currentImageIndex", 0);
                intent.putStringArrayListExtra("fileList", imgUrl);
                ActivityUtils.switchTo(activity, intent);
            }
        });
        // With no cover URL, the header uses the bundled mine_bg1 drawable.
        if (StringUtils.isEmpty(cover)) {
            fr_head.setBackgroundResource(R.drawable.mine_bg1);
        } else {
            ImageLoaderHelper.displayBgDrawable(cover, fr_head);
        }
        tv_name.setText(userName);
        // The first load runs while page still has its initial value of 0, so it fills the empty
        // list.
        getData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_listview_dy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Saved before starting the detail screen, because the result arrives later in
                // onActivityResult with no position of its own.
                clickPosition = i;
                Intent intent = new Intent(OtherDyActivity.this, DynamicDetailActivity.class);
                intent.putExtra("dyId", dynamics.get(i).dyId);
                // Request code 98 is the one onActivityResult checks. Any other code would leave
                // the list untouched.
                startActivityForResult(intent, 98);
            }
        });
    }

    /**
     * Posts the viewed user's id as "userId", the logged-in user's id as "userId2" (an empty
     * string when nobody is logged in) and the current page. The callback owns the page
     * bookkeeping: a success with rows appends them, a success with no rows steps page back, and
     * errors or a result code other than "0" also step it back. Example: page is 2, pull-up makes
     * it 3, the server returns an empty array, page goes back to 2 and the list is unchanged.
     */
    public void getData() {
        OkHttpUtils.post().url(URL.Find.getDynamicByPeople).addParams("userId2", NotifyCenter.isLogin ? NetBarConfig.getUser().getId() : "").addParams("userId", userId)
                .addParams("page", page + "").build()
                .execute(new ResultCallBackNormal(findViewById(R.id.viewloader_load), this) {

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // Undoes the increment from onLoadMore. refreshFinish is called with 1 on
                        // each failure path and with 0 on success.
                        page--;
                        my_pull_frame.refreshFinish(1);
                    }

                    @Override
                    public void onResponse(ResponseResult response) {
                        super.onResponse(response);
                        // A null response or any result code other than "0" is treated like a
                        // network error.
                        if (response == null || !"0".equals(response.getCode())) {
                            page--;
                            my_pull_frame.refreshFinish(1);
                        }
                    }

                    @Override
                    public void handleMessage(ResponseResult response) {
                        // Ends the pull gesture before parsing, so it is finished even if the JSON
                        // below throws.
                        my_pull_frame.refreshFinish(0);
                        try {
                            List<Dynamic> dynamicList2 = JSONUtils.jsonArrayToListBean(Dynamic.class, response.getResult().getJSONArray("dynamics"));
                            // Page 0 means a first load or a refresh, so old rows are dropped;
                            // later pages keep them and append.
                            if (page == 0) {
                                dynamics.clear();
                            }
                            // An empty page shows a short toast and lowers page, so the next
                            // pull-up requests the same page again.
                            if (dynamicList2.size() == 0) {
                                ToastHelper.shortShow(OtherDyActivity.this, "没有更多了");
                                page--;
                            }
                            dynamics.addAll(dynamicList2);
                            dynamicAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Attached in onAfter rather than in onCreate, so the list takes over
                        // tv_empty's visibility only once a request has finished.
                        my_listview_dy.setEmptyView(findViewById(R.id.tv_empty));
                    }
                });
    }

    /**
     * Acts only on RESULT_OK from request 98. When NotifyCenter.isRefresh is set, the flag is
     * cleared first so the change is applied once. When it is not set, the tapped row is removed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 98) {
                if (NotifyCenter.isRefresh) {
                    NotifyCenter.isRefresh = false;
                    // isChangeInfo forces a full reload from page 0. Otherwise only the clicked
                    // row is replaced with the "data" extra, or removed when the post was deleted.
                    if (NotifyCenter.isChangeInfo) {
                        page = 0;
                        getData();
                    } else {
                        // The detail screen sends the changed post as the Serializable "data"
                        // extra. Removing and re-adding at the same index keeps row order, and
                        // updateView redraws only that row.
                        if (data != null) {
                            Dynamic article = (Dynamic) data.getSerializableExtra("data");
                            dynamics.remove(clickPosition);
                            dynamics.add(clickPosition, article);
                            dynamicAdapter.updateView(clickPosition, my_listview_dy);
                        } else {
                            // The whole list is redrawn here, since every row after the removed
                            // one moves up by one position.
                            dynamics.remove(clickPosition);
                            dynamicAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    dynamics.remove(clickPosition);
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

}

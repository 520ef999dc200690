/*
 * Lets the user write a text post with optional photos and upload it as a multipart form. onCreate
 * places a nav button that calls release, and initview binds the photo grid adapter over paths and
 * keeps a character counter updated as text changes. release checks the trimmed text, adds the
 * user id and content, attaches each photo held by the adapter as pic1, pic2 and so on, and on a
 * callback result raises NotifyCenter.isAdd, returns RESULT_OK and finishes.
 * onRequestPermissionsResult opens the camera through GalleryFinal after request code 4 is
 * granted, using the adapter's config and handler.
 */
package com.hello.octopus.controller.find;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.controller.adapter.AddGridAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.BitmapUtils;
import com.hello.octopus.view.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.ArrayList;

public class AddDynamicActivity extends BaseActivity {
    private MyGridView img_grid;
    private EditText et_content;
    public TextView tv_num;
    public TextView tv_img_num;
    /**
     * paths is handed to AddGridAdapter; release reads the photos back through imageAdapetr.list,
     * not through this field.
     */
    public ArrayList<PhotoInfo> paths = new ArrayList<>();
    AddGridAdapter imageAdapetr;
    /**
     * Holds the raw length of the text, untrimmed, as last seen by the watcher.
     */
    int hasInput = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dynamic);
        showNavRightTv(true, true, "发布动态", "走你", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        initview();
    }

    public void initview() {
        img_grid = (MyGridView) findViewById(R.id.img_grid);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_img_num = (TextView) findViewById(R.id.tv_img_num);
        imageAdapetr = new AddGridAdapter(activity, paths);
        img_grid.setAdapter(imageAdapetr);
        imageAdapetr.notifyDataSetChanged();
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts spaces and line breaks too, because it uses the untrimmed
                // length; 35 typed characters show "35/120".
                hasInput = s.length();
                tv_num.setText(hasInput + "/120");
            }
        });
    }

    public void release(){
        String content = et_content.getText().toString().trim();
        // Text made only of whitespace trims to length 0, so "   " shows the message and sends no
        // request.
        if (content.length() == 0) {
            showMsg("动态内容不可为空");
            return;
        }
        PostFormBuilder builder = OkHttpUtils.post()
                .url(URL.Find.release)
                .addParams("userId", NetBarConfig.getUser().getId())
                .addParams("content", content);

        // Index 0 becomes field pic1 and index 1 becomes pic2. The upload name is the part after
        // the last "/", e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg". With no photos the form carries
        // only userId and content.
        for (int i = 0; i < imageAdapetr.list.size(); i++) {
            String path = imageAdapetr.list.get(i).getPhotoPath();
            // compressBitmapNotSaveAlbum is called with each path before a File on that same path
            // is attached.
            BitmapUtils.compressBitmapNotSaveAlbum(path, activity);
            builder.addFile("pic" + (i + 1), path.substring(path.lastIndexOf("/") + 1), new File(path));
        }
        builder.build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult result) {
                        // The shared isAdd flag is raised for other screens, and RESULT_OK is
                        // reported to a caller that started this screen for a result, before the
                        // screen closes.
                        NotifyCenter.isAdd = true;
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 4 is handled; any other code falls to default. super is still called
        // afterwards in every case.
        switch (requestCode) {
            case  4:
                // An empty grantResults array, as when the request is interrupted, counts as
                // denied and shows the toast. When permission is granted, the camera opens with
                // request id 1221 and the adapter's functionConfig and result callback, so the
                // photo is handled by the adapter.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 执行拍照操作
                    GalleryFinal.openCamera(1221, imageAdapetr.functionConfig, imageAdapetr.mOnHanlderResultCallback);
                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(activity, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

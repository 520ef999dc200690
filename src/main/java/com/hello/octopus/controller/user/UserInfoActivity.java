/*
 * Shows the signed-in user's avatar, nickname and sex, and lets each one be edited. onCreate loads
 * the cached user from NetBarConfig and fills the views. Taps go through onClick to a picture
 * chooser, a nickname edit dialog or a sex chooser. Each edit updates the screen and the local
 * user at once, then posts to the server, and the user object in the reply replaces the field and
 * is stored back through NetBarConfig.setUser. The camera path first asks for permission; camera
 * and gallery picks both arrive in mOnHanlderResultCallback, which uploads the image through
 * savePic.
 */
package com.hello.octopus.controller.user;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.model.User;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.JSONUtils;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.view.RoundImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private RoundImageView imageView;
    private TextView tv_nick_name;
    private TextView tv_sex;
    /**
     * Built once in onCreate and shared by the camera and gallery calls, so those calls rely on
     * onCreate having run first.
     */
    private FunctionConfig functionConfig;
    /**
     * Starts as the cached user and is replaced by the user parsed from each successful save
     * reply, so later requests send that reply's id.
     */
    private User user;
    /**
     * Both radio buttons are looked up again each time showRemindDialog builds a dialog, and the
     * confirm click reads whichever dialog set them last.
     */
    private RadioButton rb_nan;
    private RadioButton rb_nv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        showNav(true, "个人资料");
        // The lines below dereference user without a null check, so this screen needs a logged-in
        // user already cached in NetBarConfig.
        user = NetBarConfig.getUser();
        imageView = (RoundImageView) findViewById(R.id.img_user);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        imageView.setOnClickListener(this);
        tv_nick_name.setOnClickListener(this);
        tv_sex.setOnClickListener(this);

        //配置功能
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(false)//打开相机功能关闭
                .setEnableEdit(false)//编辑功能关闭
                .setEnableRotate(false)//旋转功能关闭
                .build();
        ImageLoaderHelper.displayImage(imageView, user.getHeadPic());
        // A user with no nickname is shown by mobile number instead, so the label is never left
        // blank for an unnamed account.
        if (StringUtils.isEmpty(user.getNickName())) {
            tv_nick_name.setText(user.getMobile());
        } else {
            tv_nick_name.setText(user.getNickName());
        }
        // Only the value "1" shows 男; any other value, including null (the constant-first equals
        // avoids a NullPointerException), shows 女.
        if ("1".equals(user.getSex())) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_user:
                // The first listener handles the camera choice and the second handles the gallery
                // choice; both pass request code 1221 and the same result callback.
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        //主动申请
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Code 1217 is matched in onRequestPermissionsResult, which opens the
                            // camera once the user grants access, so the tap is not lost.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1217);
                        } else {
                            GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                        }
                    }

                }, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        GalleryFinal.openGallerySingle(1221, functionConfig, mOnHanlderResultCallback);
                    }
                });
                break;
            case R.id.tv_nick_name:
                // The dialog's listener reads the entered text from the NetBarConfig key
                // "et_content_" and then clears that key, so a later edit cannot pick up old text.
                DialogHelper.editDialog("修改昵称", "请输入您的昵称", 1, activity, new DialogListener() {
                    @Override
                    public void handleMessage() {
                        String cont = NetBarConfig.getString("et_content_");
                        NetBarConfig.putString("et_content_", "");
                        tv_nick_name.setText(cont);
                        user.setNickName(cont);
                        // The label and local user change before the request is sent; if the
                        // request fails, the screen keeps the new name until the reply or the next
                        // load.
                        saveName(cont);
                    }
                });
                break;
            case R.id.tv_sex:
                showRemindDialog();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1217:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
                } else {
                    Toast.makeText(activity, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //相册回调方法
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Only the first picked photo is used; a null list or an empty path is ignored, so
            // nothing is shown or uploaded.
            if (resultList != null) {
                String filePath = resultList.get(0).getPhotoPath();
                if (filePath != null && filePath.length() > 0) {
                    ImageLoaderHelper.displayImage(imageView, filePath);
                    savePic(filePath);
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };

    /**
     * Sends a multipart post with the user id and the image under the field "headpicfile", named
     * by the last part of the path. On reply, the returned user replaces the local and stored
     * user, and NotifyCenter.isChangeInfo is set; of the three save methods, only this one sets
     * that flag. A JSONException only prints a stack trace, and the server message is shown either
     * way.
     */
    public void savePic(String path) {
        File file = new File(path);
        OkHttpUtils.post()
                .url(URL.User.uploadHeadPic)
                .addParams("userId", user.getId())
                .addFile("headpicfile", file.getName(), file)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                            NotifyCenter.isChangeInfo = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showMsg(response.getMsg());
                    }
                });
    }

    /**
     * A new dialog is built on each call, with the radio buttons preset from the current sex using
     * the same "1" rule as onCreate. Cancel only dismisses. Confirm writes "1" for 男 or "2" for
     * anything else, updates the label, then calls saveSex before dismissing.
     */
    public void showRemindDialog() {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_choose_sex);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        rb_nan = (RadioButton) dialog.findViewById(R.id.rb_nan);
        rb_nv = (RadioButton) dialog.findViewById(R.id.rb_nv);
        if ("1".equals(user.getSex())) {
            rb_nan.setChecked(true);
            rb_nv.setChecked(false);
        } else {
            rb_nv.setChecked(true);
            rb_nan.setChecked(false);
        }
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_nan.isChecked()) {
                    user.setSex("1");
                    tv_sex.setText("男");
                } else {
                    user.setSex("2");
                    tv_sex.setText("女");
                }
                saveSex(user.getSex());
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the savePic pattern: posts userId and sex, and replaces and stores the user from the
     * reply without setting the change flag.
     */
    public void saveSex(String sex) {
        OkHttpUtils.post()
                .url(URL.User.updateSex)
                .addParams("userId", user.getId())
                .addParams("sex", sex)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showMsg(response.getMsg());
                    }
                });
    }

    /**
     * Posts userId and nickName, then replaces and stores the user from the reply. A parse failure
     * leaves the already-updated local user in place and still shows the server message.
     */
    public void saveName(String name) {
        OkHttpUtils.post()
                .url(URL.User.updateNickName)
                .addParams("userId", user.getId())
                .addParams("nickName", name)
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        try {
                            user = JSONUtils.jsonObjectToBean(User.class, response.getResult().getJSONObject("user"));
                            NetBarConfig.setUser(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showMsg(response.getMsg());
                    }
                });

    }


}

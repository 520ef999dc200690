/*
 * Collects a name, an ID card number and two photos, then posts them as a multipart request to the
 * user complaint endpoint and opens the success screen. Tapping either image opens a
 * camera-or-gallery popup, and the shared isFace flag and the request codes 1000 and 1001 record
 * which slot a picked photo fills. Using the camera first checks the CAMERA permission; when the
 * permission has to be requested, onRequestPermissionsResult reopens the camera for the slot named
 * by isFace. Picked paths are stored in facePath and backPath, which commite checks before
 * uploading.
 */
package com.hello.octopus.controller.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.config.NetBarConfig;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.utils.StringUtils;
import com.hello.octopus.utils.UriUtils;
import com.hello.octopus.view.XCRoundRectImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.List;

/**
 * 解除绑定
 */
public class UnBindActivity extends BaseActivity {

    EditText card_name;
    EditText card_number;
    /**
     * Tappable previews for the two photos; each shows the picked file once its path is stored.
     */
    XCRoundRectImageView img_card_face;
    XCRoundRectImageView img_card_back;

    /**
     * Read by onActivityResult to resolve a file path for request codes 1000 and 1001.
     */
    Uri uri;
    /**
     * Local paths of the chosen photos; an empty value means no photo is chosen yet, which commite
     * rejects before uploading.
     */
    String facePath = "";
    String backPath = "";
    /**
     * Records which slot the pending camera request is for, so that a permission grant reopens the
     * camera with the matching request code.
     */
    boolean isFace = true;
    /**
     * Shared picker settings, built with the camera, edit and rotate options off and passed to
     * every openCamera and openGallerySingle call.
     */
    private FunctionConfig functionConfig;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_unbind);
        // The right-hand nav text acts as the submit button and runs commite.
        showNavRightTv(true, true, getString(R.string.appeal_unbind), "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commite();
            }
        });
        functionConfig = new FunctionConfig.Builder().setEnableCamera(false).setEnableEdit(false).setEnableRotate(false).build();
        card_name = (EditText) findAtyViewById(R.id.card_name);
        card_number = (EditText) findAtyViewById(R.id.card_number);
        img_card_face = (XCRoundRectImageView) findAtyViewById(R.id.img_card_face);
        img_card_back = (XCRoundRectImageView) findAtyViewById(R.id.img_card_back);
        img_card_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the popup opens so that a later permission grant targets the
                // face slot.
                isFace = true;
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                // Without the CAMERA permission, asks for it under code 6 and does
                                // not open the camera here; onRequestPermissionsResult continues
                                // the flow once the user answers.
                                if (ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.CAMERA},
                                            6);
                                } else {
                                    // Code 1000 makes the picker callback store the result in
                                    // facePath.
                                    GalleryFinal.openCamera(1000, functionConfig, mOnHanlderResultCallback);
                                }
                            }
                        },
                        new DialogListener() {
                            @Override
                            public void handleMessage() {
                                GalleryFinal.openGallerySingle(1000, functionConfig, mOnHanlderResultCallback);
                            }
                        });

            }
        });
        img_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFace = false;
                DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
                            @Override
                            public void handleMessage() {
                                if (ContextCompat.checkSelfPermission(activity,
                                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(activity,
                                            new String[]{Manifest.permission.CAMERA},
                                            6);
                                } else {
                                    // Code 1001 routes the result to backPath; the picker callback
                                    // sends any code other than 1000 there.
                                    GalleryFinal.openCamera(1001, functionConfig, mOnHanlderResultCallback);
                                }
                            }
                        },
                        new DialogListener() {
                            @Override
                            public void handleMessage() {
                                GalleryFinal.openGallerySingle(1001, functionConfig, mOnHanlderResultCallback);
                            }
                        });

            }
        });

    }

    /**
     * Validates in order and stops at the first failure with a message: non-empty name, non-empty
     * ID number, ID number format by StringUtils.isCardNum, then both photo paths. The request is
     * sent only when every check passes.
     */
    public void commite() {
        String card_name_value = card_name.getText().toString().trim();
        String card_number_value = card_number.getText().toString().trim();
        if (StringUtils.isEmpty(card_name_value)) {
            showMsg("姓名不能为空");
            return;
        }
        if (StringUtils.isEmpty(card_number_value)) {
            showMsg("身份证号不能为空");
            return;
        }
        if (!StringUtils.isCardNum(card_number_value)) {
            showMsg("身份证号格式有误");
            return;
        }
        if (StringUtils.isEmpty(facePath)) {
            showMsg("手持身份证照片不能为空");
            return;
        }
        if (StringUtils.isEmpty(backPath)) {
            showMsg("身份证背面照不能为空");
            return;
        }
        // Each file part is named by the text after the last slash, so /sdcard/DCIM/a.jpg gives
        // a.jpg; a path with no slash gives lastIndexOf -1, and the whole path is used.
        OkHttpUtils.post().url(URL.User.complain).addParams("userId", NetBarConfig.getUser().userId)
                .addParams("realName", card_name_value)
                .addParams("idCardNo", card_number_value)
                .addFile("pic1", facePath.substring(facePath.lastIndexOf("/") + 1), new File(facePath))
                .addFile("pic2", backPath.substring(backPath.lastIndexOf("/") + 1), new File(backPath))
                .build().execute(new ResultCallBack(activity) {
            @Override
            public void handleMessage(ResponseResult response) {
                // Called through ResultCallBack when a response arrives; it opens
                // AppealSuccessActivity and finishes this screen, so the form is not left on the
                // back stack.
                ActivityUtils.switchTo(UnBindActivity.this.activity, AppealSuccessActivity.class);
                UnBindActivity.this.finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 6:
                // Opens the camera only when the first grant result is granted; an empty result
                // array counts as denied and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isFace) {
                        GalleryFinal.openCamera(1000, functionConfig, mOnHanlderResultCallback);
                    } else {
                        GalleryFinal.openCamera(1001, functionConfig, mOnHanlderResultCallback);
                    }
                } else {
                    Toast.makeText(activity, "没有获取到拍照，请手动设置", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Passed on to the superclass for every request code, after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // Any code other than 1000 is treated as the back photo. Only the first picked photo
            // is used, and a null or empty path leaves the stored path and the preview unchanged.
            if (reqeustCode == 1000) {
                if (resultList != null) {
                    String file = resultList.get(0).getPhotoPath();
                    if (file != null && file.length() > 0) {
                        facePath = file;
                        ImageLoaderHelper.displayImage(img_card_face, file);
                    }
                }
            } else {
                if (resultList != null) {
                    String file = resultList.get(0).getPhotoPath();
                    if (file != null && file.length() > 0) {
                        backPath = file;
                        ImageLoaderHelper.displayImage(img_card_back, file);
                    }
                }
            }
        }

        // A failure leaves both stored paths and previews as they were.
        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the uri field to a file path and fills the slot that matches the code, as the
        // picker callback does; other request codes are ignored here.
        if (requestCode == 1000) {
            String file = UriUtils.getRealFilePath(this, uri);
            if (file != null && file.length() > 0) {
                facePath = file;
                ImageLoaderHelper.displayImage(img_card_face, file);
            }
        } else if (requestCode == 1001) {
            String file = UriUtils.getRealFilePath(this, uri);
            if (file != null && file.length() > 0) {
                backPath = file;
                ImageLoaderHelper.displayImage(img_card_back, file);
            }
        }
    }


}

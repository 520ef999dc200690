/*
 * Form for a net bar to apply for listing. Submitting checks the fields in a fixed order and posts
 * the trimmed text to URL.User.applyenter. The area field is filled from a dialog with three
 * linked wheels (province, city, district). The dialog is built once and fed from an areas.json
 * asset, which Gson parses into a static list shared by all instances. Wheel listeners keep the
 * selected index, name and id fields in step, and OK writes the joined names into tv_area.
 */
package com.hello.octopus.controller.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hello.octopus.Constant.URL;
import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.applyenter.AreasBean;
import com.hello.octopus.controller.applyenter.CustomDialog;
import com.hello.octopus.controller.applyenter.OnWheelChangedListener;
import com.hello.octopus.controller.applyenter.Utils;
import com.hello.octopus.controller.applyenter.WheelView;
import com.hello.octopus.controller.applyenter.adapter.ArrayWheelAdapter;
import com.hello.octopus.http.ResponseResult;
import com.hello.octopus.http.ResultCallBack;
import com.hello.octopus.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 网吧申请入驻界面
 */
public class ApplyEnterActivity extends BaseActivity implements View.OnClickListener {

    private EditText internetCafeName;
    private EditText userName;
    private EditText tel;
    private EditText detailAddress;
    private TextView tv_area;

    private TextView tv_apply;
    /**
     * The application context is stored statically so that the static getAreasData can read
     * assets. It is set in onCreate, so the area data cannot be loaded before that.
     */
    private static Context mContext;

    /**
     * The indexes start at 0 and are reset to 0 whenever a parent wheel changes. They serve as
     * list positions into the parsed area tree.
     */
    private int mSelectProvinceIndex;//已经选中的省索引
    private int mSelectCityIndex;//已经选中的市索引
    private int mSelectAreaIndex;//已经选中的区索引

    private String mSelectProvinceName;//已经选中的省名
    private String mSelectCityName;//已经选中的市名
    private String mSelectAreaName;//已经选中的区名

    private String mProvinceId;//已经选中的省ID
    private String mCityId;//已经选中的市ID
    private String mAreaId;//已经选中的区ID

    private WheelView mViewProvince; //省
    private WheelView mViewCity; //市
    private WheelView mViewArea; //区

    /**
     * These lists cache wheel labels. Only mProvinceArray is reused; the city and district lists
     * are rebuilt on every call.
     */
    protected List<String> mProvinceArray;
    protected List<String> mCityArray;
    protected List<String> mAreaArray;

    /**
     * The dialog and its view are created on the first showSelectAreaDialog call and reused
     * afterwards, so the wheel positions carry over between openings.
     */
    private Dialog mAreaDialog;
    private View mAreaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_enter);
        mContext = getApplicationContext();
        showNav(true, "网吧申请入驻");
        initView();
    }

    public void initView(){
        internetCafeName = (EditText) findViewById(R.id.edit_netbar_name);
        userName = (EditText) findViewById(R.id.edit_contacts_name);
        tel = (EditText) findViewById(R.id.edit_contacts_phone);
        detailAddress = (EditText) findViewById(R.id.edit_street);
        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_apply.setOnClickListener(this);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_apply:
                // The checks run in order and stop at the first failure, which shows that message;
                // apply() runs only when all of them pass.
                if (StringUtils.isEmpty(internetCafeName.getText().toString().trim())) {
                    showMsg("网吧名称不能为空");
                }
                else if (StringUtils.isEmpty(userName.getText().toString().trim())) {
                    showMsg("联系人不能为空");
                }
                else if (StringUtils.isEmpty(tel.getText().toString().trim())) {
                    showMsg("联系电话不能为空");
                }
                else if (StringUtils.isEmpty(tv_area.getText().toString().trim())) {
                    showMsg("所在地区不能为空");
                }
                else if (detailAddress.getText().toString().trim().length() < 5) {
                    showMsg("详细地址不能少于五个字");
                }
                else {
                    apply();
                }
                break;
            case R.id.tv_area: // 弹出地址选择
                showSelectAreaDialog();
                break;
        }
    }
    /**
     * Only the displayed area text is posted as areaAddress. The province, city and district ids
     * kept by the wheel listeners are not sent.
     */
    private void apply() {
        OkHttpUtils.post().url(URL.User.applyenter)
                .addParams("internetCafeName", internetCafeName.getText().toString().trim())
                .addParams("userName", userName.getText().toString().trim())
                .addParams("tel", tel.getText().toString().trim())
                .addParams("areaAddress", tv_area.getText().toString().trim())
                .addParams("detailAddress", detailAddress.getText().toString().trim())
                .build()
                .execute(new ResultCallBack(activity) {
                    @Override
                    public void handleMessage(ResponseResult response) {
                        // The callback sets RESULT_OK so the caller can tell that a submission
                        // went through, then closes the form.
                        setResult(RESULT_OK);
                        showMsg("提交成功");
                        finish();
                    }
                });
    }

    protected void showSelectAreaDialog() {
        // The whole wheel setup runs only while mAreaView is null. The first call builds
        // everything and later calls just show the saved dialog.
        if (mAreaView == null) {
            mAreaView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_area, null);
            mViewProvince = (WheelView) mAreaView.findViewById(R.id.wheel_province);
            mViewCity = (WheelView) mAreaView.findViewById(R.id.wheel_city);
            mViewArea = (WheelView) mAreaView.findViewById(R.id.wheel_area);

            // The first adapters use the current indexes, which are 0 the first time, so the city
            // and district wheels start on the first province's first city.
            mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getProvinceData()));
            mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
            mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));

            mViewProvince.setVisibleItems(6);
            mViewCity.setVisibleItems(6);
            mViewArea.setVisibleItems(6);

            mViewProvince.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Changing the province resets city and district to their first entries. This
                    // keeps the indexes valid for the new subtree, because the old city index
                    // could be past the end of the new province's list.
                    mSelectProvinceIndex = newValue;

                    AreasBean provinceBean = getAreasData().get(mSelectProvinceIndex);
                    mProvinceId = provinceBean.getId();
                    mSelectProvinceName = provinceBean.getName();

                    mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getCityData(mSelectProvinceIndex)));
                    mViewCity.setCurrentItem(0, true);
                    mSelectCityIndex = 0;


                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();

                    mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;
                    List<AreasBean> temp = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    // If the first city has no district list, or an empty one, the district name
                    // and id become "". The OK text is then just province plus city.
                    if (temp != null && temp.size() > 0){
                        AreasBean areasBean = temp.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    }else{
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });

            mViewCity.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // A city change re-derives the district list and resets the district to its
                    // first entry, following the same empty-district rule as the province
                    // listener.
                    mSelectCityIndex = newValue;
                    AreasBean cityBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex);
                    mCityId = cityBean.getId();
                    mSelectCityName = cityBean.getName();
                    mViewArea.setViewAdapter(new ArrayWheelAdapter<String>(mContext, getAreaData(mSelectProvinceIndex, mSelectCityIndex)));
                    mViewArea.setCurrentItem(0, true);
                    mSelectAreaIndex = 0;
                    List<AreasBean> temp = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea();
                    if (temp != null && temp.size() > 0){
                        AreasBean areasBean = temp.get(mSelectAreaIndex);
                        mAreaId = areasBean.getId();
                        mSelectAreaName = areasBean.getName();
                    }else{
                        mSelectAreaName = "";
                        mAreaId = "";
                    }
                }
            });

            mViewArea.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Only the district index, id and name change here; province and city
                    // selections stay as they are.
                    mSelectAreaIndex = newValue;
                    AreasBean areasBean = getAreasData().get(mSelectProvinceIndex).getSubarea().get(mSelectCityIndex).getSubarea().get(mSelectAreaIndex);
                    mAreaId = areasBean.getId();
                    mSelectAreaName = areasBean.getName();
                }
            });

            // All wheels are put on item 0, and then the province wheel's changing listeners are
            // triggered. This fills the selected names and ids for the first entries before any
            // wheel is touched. Without it, the name fields stay null, and pressing OK at once
            // would write "nullnullnull".
            mViewProvince.setCurrentItem(0, true);
            mViewCity.setCurrentItem(0, true);
            mViewArea.setCurrentItem(0, true);
            mViewProvince.notifyChangingListeners();

            CustomDialog.Builder cusutomBuilder = new CustomDialog.Builder(this);
            // Cancel only dismisses the dialog. The selection fields keep their values, but
            // tv_area is left unchanged.
            cusutomBuilder.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            cusutomBuilder.setOkListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The names are joined with no separator, for example province "广东省", city
                    // "广州市" and district "天河区" give "广东省广州市天河区".
                    tv_area.setText(mSelectProvinceName + mSelectCityName + mSelectAreaName);
                    dialog.dismiss();
                }
            });

            cusutomBuilder.setContentView(mAreaView);
            mAreaDialog = cusutomBuilder.create();
        }

        if (mAreaDialog != null) {
            mAreaDialog.show();
        }
    }

    protected List<String> getProvinceData() {
        List<String> list;
        // The province list is cached only when it is non-empty. An empty result, from missing
        // data or an exception, is rebuilt on the next call.
        if (mProvinceArray != null && mProvinceArray.size() > 0) {
            list = mProvinceArray;
        } else {
            list = new ArrayList<String>();
            try {
                // An exception part way through leaves the names read so far in the list, so the
                // wheel may show only part of the provinces.
                for (AreasBean areasBean : getAreasData()) {
                    list.add(areasBean.getName());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mProvinceArray = list;
        }
        return list;
    }

    /**
     * provinceId is used as a list position. An out-of-range index or a null subarea ends in the
     * catch and returns an empty list.
     */
    protected List<String> getCityData(int provinceId) {
        List<String> list = new ArrayList<>();
        try {
            List<AreasBean> subarea = getAreasData().get(provinceId).getSubarea();
            for (AreasBean areasBean : subarea) {
                list.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCityArray = list;
        return list;
    }

    /**
     * Both arguments are list positions into the tree. A city with a null district list throws in
     * the loop, and that is caught, so the result is an empty list.
     */
    protected List<String> getAreaData(int provinceId, int cityId) {
        List<String> list = new ArrayList<>();
        try {
            List<AreasBean> subarea = getAreasData().get(provinceId).getSubarea().get(cityId).getSubarea();
            for (AreasBean areasBean : subarea) {
                list.add(areasBean.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAreaArray = list;
        return list;
    }

    /**
     * The JSON is parsed only on first use and then served from the static field. If parsing gives
     * null, the file is read and parsed again on each call.
     */
    private static List<AreasBean> getAreasData() {
        List<AreasBean> areadEntities;
        if (ApplyEnterActivity.areadEntities != null) {
            areadEntities = ApplyEnterActivity.areadEntities;
        } else {
            String areasJson = Utils.geFileFromAssets(mContext, "areas.json");
            Type type = new TypeToken<List<AreasBean>>() {
            }.getType();
            Gson gson = new Gson();
            areadEntities = gson.fromJson(areasJson, type);
            ApplyEnterActivity.areadEntities = areadEntities;
        }
        return areadEntities;
    }


    /**
     * This is shared by every instance and lives as long as the class is loaded, so a second visit
     * to the screen skips parsing.
     */
    private static List<AreasBean> areadEntities;
}

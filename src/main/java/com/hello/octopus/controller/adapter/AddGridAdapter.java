/*
 * Backs the photo grid on the post-writing screen, where each chosen PhotoInfo fills one cell and
 * one extra "add" cell comes after them. Tapping the add cell hides the keyboard and offers camera
 * or gallery through GalleryFinal. Both return to the shared callback, which appends the photos
 * and rewrites the "n/9" counter. Tapping a photo opens PhotoPreviewActivity, and its delete badge
 * removes it in place. The activity must be an AddDynamicActivity holding an et_content view,
 * because the counter updates cast to it and the keyboard step looks that view up.
 */
package com.hello.octopus.controller.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.hello.octopus.R;
import com.hello.octopus.base.BaseActivity;
import com.hello.octopus.controller.find.AddDynamicActivity;
import com.hello.octopus.dialog.DialogHelper;
import com.hello.octopus.dialog.DialogListener;
import com.hello.octopus.utils.ActivityUtils;
import com.hello.octopus.utils.ImageLoaderHelper;
import com.hello.octopus.view.review_photo.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class AddGridAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored as given and changed in place by delete, the picker callback and
	 * setString, so the caller sees every change.
	 */
	public List<PhotoInfo> list;
	public BaseActivity activity;

	public AddGridAdapter(BaseActivity activity, ArrayList<PhotoInfo> list) {
		this.list = list;
		this.activity = activity;
		// Only openCamera is passed this config; the gallery call takes just a count and the
		// callback.
		functionConfig = new FunctionConfig.Builder()
				.setEnableCamera(false) // 是否开启拍照功能
				.setEnableEdit(false) // 是否开启图片编辑功能
				.setEnableRotate(false) // 是否开启图片旋转功能
				.setEnablePreview(true) // 是否开启图片预览功能
				.build();
	}

	@Override
	public int getCount() {
		// Holds one slot past the photos for the add cell. With 3 photos there are 4 cells, and
		// position 3 is the add cell.
		return list.size() + 1;
	}

	@Override
	public PhotoInfo getItem(int position) {

		// The add cell has no PhotoInfo, so it yields null.
		return position == list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();

		// A fresh view and fresh listeners are built on every call; convertView is never reused.
		View view = LayoutInflater.from(activity).inflate(R.layout.list_pic_item, null);
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		holder.iv_deletePic = (ImageView) view.findViewById(R.id.iv_deletePic);

		if (position == list.size()) {
			// At 9 photos the add image is hidden, so no further picks can start, which keeps the
			// 9 limit the counter shows.
			if (list.size() > 8) {
				holder.iv_pic.setVisibility(View.GONE);
			} else {
				holder.iv_pic.setImageResource(R.mipmap.add_pic);
			}
			holder.iv_deletePic.setVisibility(View.GONE);
		} else {
			holder.iv_deletePic.setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(holder.iv_pic, list.get(position).getPhotoPath());
		}

		holder.iv_deletePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the index captured at bind time; notifyDataSetChanged rebinds every
				// cell, so later cells get their shifted indices.
				list.remove(position);
				((AddDynamicActivity) activity).tv_img_num.setText((list.size()) + "/9");
				notifyDataSetChanged();
			}
		});

		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					// Closes the keyboard for the text box before the picker or preview covers the
					// screen.
					imm.hideSoftInputFromWindow(activity.findViewById(R.id.et_content).getWindowToken(), 0);
				}

				if (position == list.size()) {
					DialogHelper.showTakePicturePopupWindow(activity, new DialogListener() {
						@Override
						public void handleMessage() {
							// Without camera permission this tap only asks for it, with request
							// code 4, and the camera stays closed.
							if (ContextCompat.checkSelfPermission(activity,
									Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								ActivityCompat.requestPermissions(activity,
										new String[]{Manifest.permission.CAMERA}, 4);
							} else {
								// The counter shows size + 1 at once; onHanlderSuccess or
								// onHanlderFailure later rewrites it from the real list size.
								GalleryFinal.openCamera(1221, functionConfig, mOnHanlderResultCallback);
								((AddDynamicActivity) activity).tv_img_num.setText((list.size() + 1) + "/9");
								notifyDataSetChanged();
							}
						}
					}, new DialogListener() {
						@Override
						public void handleMessage() {
							// Allows only the free slots: with 4 photos already chosen, at most 5
							// more can be picked.
							GalleryFinal.openGalleryMuti(1221, 9 - list.size(), mOnHanlderResultCallback);
						}
					});
				} else {
					Intent intent = new Intent(activity, PhotoPreviewActivity.class);
					intent.putExtra("currentImageIndex", position);
					// The preview receives its own ArrayList copy, so changes made there do not
					// reach this list directly.
					intent.putExtra("photo_list", new ArrayList<PhotoInfo>(list));
					ActivityUtils.switchTo(activity, intent);
				}

			}
		});

		return view;
	}

	private class ViewHolder {
		ImageView iv_pic;
		ImageView iv_deletePic;
	}

	/**
	 * 设置媒体回调结果并处理
	 */
	public FunctionConfig functionConfig;
	/**
	 * Camera and gallery share request code 1221 and this callback; a null result is ignored and
	 * failure (a cancelled camera too) resets the counter to the real list size.
	 */
	public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
		@Override
		public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
			if (resultList != null) {
				// Returned photos are appended in the order the picker gives them.
				list.addAll(resultList);
				((AddDynamicActivity) activity).tv_img_num.setText((list.size()) + "/9");
				notifyDataSetChanged();
			}
		}

		@Override
		public void onHanlderFailure(int requestCode, String errorMsg) {
			((AddDynamicActivity) activity).tv_img_num.setText((list.size()) + "/9");
		}
	};

	/**
	 * Adds a photo by path alone and leaves the counter text as it is; when the list is null,
	 * nothing is added.
	 */
	public void setString(String s) {
		Log.e("AddGridAdapter", "setString: "+s );
		PhotoInfo photoInfo = new PhotoInfo();
		photoInfo.setPhotoPath(s);
		if (list!=null){
			list.add(photoInfo);
			AddGridAdapter.this.notifyDataSetChanged();
		}
	}
}

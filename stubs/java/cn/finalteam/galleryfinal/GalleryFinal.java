// Stand-in for cn.finalteam.galleryfinal.GalleryFinal: opens the system gallery or camera through PhotoPickActivity.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {

    static final int CAMERA = 0, SINGLE = 1, MULTI = 2;

    private static OnHanlderResultCallback callback;
    private static int requestCode;

    /**
     * The FunctionConfig argument is never read here or in openCamera, unlike GalleryFinal, which
     * applies the options it carries.
     */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(SINGLE, 1, requestCode, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(MULTI, maxSize, requestCode, callback);
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(CAMERA, 1, requestCode, callback);
    }

    private static void open(int action, int max, int code, OnHanlderResultCallback cb) {
        requestCode = code;
        callback = cb;
        Context context = currentApplication();
        if (context == null || max < 1) {
            deliver(null, "无法打开相册");
            return;
        }
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra(PhotoPickActivity.EXTRA_ACTION, action);
        intent.putExtra(PhotoPickActivity.EXTRA_MAX, max);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The running app. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Hands the picked photos (or the error when there are none) to the caller's callback. */
    static void deliver(List<PhotoInfo> photos, String error) {
        if (callback == null) {
            return;
        }
        if (photos != null && !photos.isEmpty()) {
            callback.onHanlderSuccess(requestCode, photos);
        } else {
            callback.onHanlderFailure(requestCode, error);
        }
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}

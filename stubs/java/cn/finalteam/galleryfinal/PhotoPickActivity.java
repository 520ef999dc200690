// Stand-in for GalleryFinal's picker screens: a transparent activity that runs the system gallery/camera and returns file paths.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class PhotoPickActivity extends Activity {

    static final String EXTRA_ACTION = "action";
    static final String EXTRA_MAX = "max";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            return;
        }
        Intent intent;
        int action = getIntent().getIntExtra(EXTRA_ACTION, GalleryFinal.SINGLE);
        if (action == GalleryFinal.CAMERA) {
            try {
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            } catch (Exception e) {
                cameraUri = null;
            }
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            }
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, action == GalleryFinal.MULTI);
        }
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            GalleryFinal.deliver(null, "没有可用的相册或相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<PhotoInfo> photos = new ArrayList<>();
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        boolean camera = getIntent().getIntExtra(EXTRA_ACTION, GalleryFinal.SINGLE) == GalleryFinal.CAMERA;
        try {
            if (resultCode == RESULT_OK && camera) {
                if (cameraUri != null) {
                    add(photos, copyToFile(cameraUri));
                } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newFile();
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    out.close();
                    add(photos, file.getPath());
                }
            } else if (resultCode == RESULT_OK && data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // The system picker does not cap how many images can be chosen, so picks
                    // beyond max are dropped here, unlike GalleryFinal's own grid, which stops the
                    // selection at the limit.
                    for (int i = 0; i < clip.getItemCount() && photos.size() < max; i++) {
                        add(photos, copyToFile(clip.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    add(photos, copyToFile(data.getData()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cameraUri != null) {
            try {
                getContentResolver().delete(cameraUri, null, null);
            } catch (Exception ignored) {
            }
        }
        GalleryFinal.deliver(photos, "未选择图片");
        finish();
    }

    private static void add(List<PhotoInfo> photos, String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        photos.add(info);
    }

    private File newFile() {
        return new File(getCacheDir(), "gf_" + System.nanoTime() + ".jpg");
    }

    /** A file:// uri is used as it is; other uris are copied into a cache file. */
    private String copyToFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        File file = newFile();
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        return file.getPath();
    }
}

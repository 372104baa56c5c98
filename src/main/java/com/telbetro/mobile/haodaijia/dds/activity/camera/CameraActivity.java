/*
 * Lets the user photograph a document for an order and upload it. On creation it starts the system
 * camera, which writes a JPEG named after the order id into the photo directory. When the camera
 * returns, BitmapLoader decodes a reduced copy, which is shown in a zoomable view. The upload
 * button shows a cancellable spinner and runs UploadTask, which hands the server reply to
 * UploadResultTask through this activity's handler. The helper classes read and replace the
 * package-visible fields directly: orderId, fileName, photoPath, handler, uploadTask and
 * progressDialog.
 */
package com.telbetro.mobile.haodaijia.dds.activity.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.activity.camera.image.BitmapLoader;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase.DisplayType;

import java.io.File;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private BitmapDrawable bitmapDrawable;
    private final int REQUEST_CAPTURE = 0x1;
    private ImageViewTouch imageView;

    String orderId;
    String photoPath = null;
    String fileName = null;
    Handler handler = new Handler();
    /**
     * Created up front so the status checks in onClick and the cancel listener never see null; it
     * is replaced once it has finished.
     */
    UploadTask uploadTask = new UploadTask(this);
    ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. If the camera wrote no file, load throws
        // FileNotFoundException and the catch below closes the activity.
        if (requestCode == REQUEST_CAPTURE) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options(); // 加载选项
                // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                // load needs those sizes to pick a sample size.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoPath, opts);

                Bitmap bitmap = BitmapLoader.load(photoPath, opts);
                bitmapDrawable = new BitmapDrawable(bitmap);

                imageView.setImageBitmap(bitmapDrawable.getBitmap());
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_upload:
            // A new dialog is made on every click; UploadResultTask cancels whichever one the
            // field holds when the reply arrives.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("正在上传服务单...");
            progressDialog.setCancelable(true);
            // Backing out of the spinner cancels the task that uploadTask holds at that moment.
            progressDialog.setOnCancelListener(new CameraCancelListener(this));
            progressDialog.show();
            try {
                // an AsyncTask runs only once, so a retry needs a fresh task
                if (uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    uploadTask = new UploadTask(this);
                }
                // A task that is already running is left alone, so repeated taps do not start a
                // second upload.
                if (uploadTask.getStatus() != AsyncTask.Status.RUNNING) {
                    uploadTask.execute("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        default:
            break;
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        setContentView(R.layout.camera_layout);
        super.onCreate(savedInstanceState);

        imageView = (ImageViewTouch) findViewById(R.id.iv_space);
        imageView.setDisplayType(DisplayType.FIT_IF_BIGGER);

        // If the extra is missing, orderId is null and string concatenation makes the file name
        // "null.jpg".
        orderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");

        findViewById(R.id.btn_upload).setOnClickListener(this);
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileName = orderId + ".jpg";

        // The directory must exist before the camera app tries to write into it.
        FileUtil.createDirectory(PathUtil.getPhotoDir(this));

        photoPath = PathUtil.getPhotoDir(this) + fileName;
        // EXTRA_OUTPUT makes the camera app save the full image at this path instead of returning
        // only a thumbnail in the result intent.
        i.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(PathUtil.getPhotoDir(this), fileName)));

        startActivityForResult(i, REQUEST_CAPTURE);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The image view is cleared before the recycle so that it never draws a recycled
            // bitmap.
            if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null
                    && !bitmapDrawable.getBitmap().isRecycled()) {
                imageView.setImageBitmap(null);
                bitmapDrawable.getBitmap().recycle();
                bitmapDrawable = null;
                System.gc();
            }

            finish();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

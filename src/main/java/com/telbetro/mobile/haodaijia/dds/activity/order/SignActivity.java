package com.telbetro.mobile.haodaijia.dds.activity.order;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.BaseActivity;
import com.telbetro.mobile.haodaijia.dds.widget.SignView;

/**
 * Screen where the customer signs for an order; the signature is saved as an image named after
 * the order id and uploaded.
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

	private SignView signView;

	String orderId;
	String signFileName;
	/** Starts the upload when the sign view reports the saved image (message 10). */
	Handler handler = new UploadTriggerHandler(this);
	/**
	 * Created up front so the first click can check its status.
	 */
	UploadPictureTask uploadTask = new UploadPictureTask(this);
	ProgressDialog uploadDialog;

	/**
	 * Closes the upload progress dialog without cancelling the task.
	 */
	final void hideUploadDialog() {
		if (uploadDialog != null) {
			uploadDialog.dismiss();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			// A new dialog is built on every click, and the field keeps only the latest one.
			uploadDialog = new ProgressDialog(this);
			uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			uploadDialog.setTitle("请稍等");
			uploadDialog.setMessage("正在上传客户签名...");
			uploadDialog.setCancelable(true);
			// Cancelling the dialog goes to UploadCancelListener, whereas hideUploadDialog only
			// dismisses it.
			uploadDialog.setOnCancelListener(new UploadCancelListener(this));
			uploadDialog.show();
			// an AsyncTask runs only once, so a retry needs a fresh task
			if (uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
				uploadTask = new UploadPictureTask(this);
			}
			// Saving the image sends message 10, which starts the upload.
			signView.saveSignature(orderId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so BaseActivity sees the views already
		// inflated.
		setContentView(R.layout.sign_layout);
		super.onCreate(savedInstanceState);

		// With no extra, orderId is null and the file name becomes "null.jpg".
		orderId = getIntent().getStringExtra("BUNDLE_ORDER_ID");
		// SignView saves the image as orderId + ".jpg".
		signFileName = orderId + ".jpg";

		// The handler is passed in so that SignView's message 10 reaches UploadTriggerHandler.
		signView = new SignView(this, handler);
		((ViewGroup) findViewById(R.id.fl_sign)).addView(signView);

		findViewById(R.id.btn_upload).setOnClickListener(this);
	}
}

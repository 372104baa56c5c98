/*
 * Drives the customer-signature upload end to end against the Dispatch harness. It opens an
 * order's history detail, picks the upload entry from the dialog and follows the started Intent
 * into SignActivity. It then draws one stroke on the pad and uploads, and checks the toast, the
 * saved JPEG and the server's record of that file. Before each test, setUp logs on zhangsan and
 * reports external storage as mounted; tearDown stops the harness.
 */
package com.telbetro.mobile.haodaijia.dds.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.haodaijia.dds.widget.SignView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
		// The signature is expected under PathUtil.getPhotoDir, so storage is reported as mounted
		// before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void customersSignatureIsDrawnSavedAndUploaded() throws Exception {
		Intent open = new Intent().putExtra("bundle_key_orderinfo_OrderId", "1005")
				.putExtra("bundle_key_from_where", OrderHistoryActivity.class.getName());
		OrderHistoryDetailActivity detail = Robolectric.buildActivity(OrderHistoryDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.btn_phone).performClick(); // 上传
		// Index 1 is the second item of the list dialog the button opened, so this depends on the
		// order of the dialog's items.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 上传客户签名
		Intent intent = Dispatch.nextStarted(detail, SignActivity.class);
		assertEquals("1005", intent.getStringExtra("BUNDLE_ORDER_ID"));

		SignActivity sign = Robolectric.buildActivity(SignActivity.class, intent).setup().get();
		// The pad is reached as child 0 of the fl_sign frame, not by an id of its own.
		SignView pad = (SignView) ((ViewGroup) sign.findViewById(R.id.fl_sign)).getChildAt(0);
		// Each row is {action, x, y}: a down, a move and an up make one stroke from (50,50)
		// through (120,90) to (200,60), so the pad holds a drawing before upload.
		int[][] stroke = { { MotionEvent.ACTION_DOWN, 50, 50 }, { MotionEvent.ACTION_MOVE, 120, 90 }, { MotionEvent.ACTION_UP, 200, 60 } };
		// MotionEvent.obtain(downTime 0, eventTime now, action, x, y, metaState 0), sent straight
		// to the pad's touch handling.
		for (int[] e : stroke) pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], e[1], e[2], 0));
		sign.findViewById(R.id.btn_upload).performClick();
		// Upload runs asynchronously; waiting for the activity to finish puts the toast, file and
		// server record in place before the asserts.
		Dispatch.idleUntil(sign::isFinishing);

		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		File saved = new File(PathUtil.getPhotoDir(sign), "1005.jpg");
		assertTrue(saved.length() > 0);
		String stored = dispatch.get("/dispatch/order?orderId=1005").toString();
		// The record must carry the file name and a size equal to the file's length, so a
		// 4321-byte file must show "size":4321; the record text is the failure message.
		assertTrue(stored, stored.contains("\"fileName\":\"1005.jpg\",\"size\":" + saved.length()));
	}
}

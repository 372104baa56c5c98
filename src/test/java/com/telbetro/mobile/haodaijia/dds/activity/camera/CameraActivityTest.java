package com.telbetro.mobile.haodaijia.dds.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.order.OrderHistoryActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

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
public class CameraActivityTest {
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
		dispatch.logOn("zhangsan");
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	/** The system's media scanner, which Android asks (the app targets SDK 10) when a camera intent names a file. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Hands the path back as a file Uri under EXTRA_STREAM; the other operations answer empty.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void historyRowsFormPhotoIsTakenShownAndUploaded() throws Exception {
		OrderHistoryActivity history = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
		// The list sits inside the history container, so it is looked up by android.R.id.list
		// within it.
		ListView list = history.findViewById(R.id.lv_histroy_detail).findViewById(android.R.id.list);
		Dispatch.idleUntil(() -> list.getAdapter() != null);
		// the first row: the seeded 1005 (today 09:00)
		TextView upload = list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
				.findViewById(R.id.tv_hasOrderPicture);
		// The test starts with no mounted storage; mounting it afterwards lets the same row go on.
		upload.performClick(); // no SD card: refused
		assertEquals("SD卡不存在，无法使用上传功能。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		upload.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 上传服务单
		Intent intent = Dispatch.nextStarted(history, CameraActivity.class);
		assertEquals("1005", intent.getStringExtra("BUNDLE_ORDER_ID"));

		// Must be registered before CameraActivity is built, as the screen names its output file
		// while starting.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		// The capture intent carries the output Uri the screen chose; the picture must be written
		// there.
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		// The camera's part: the picture file at the place the screen asked for.
		File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// 1200 × 1600 pixels, larger than the screen shows, so the check below can see the
		// downsampling.
		ImageIO.write(new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// No data intent, as with a camera that wrote to EXTRA_OUTPUT.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		ImageViewTouch image = camera.findViewById(R.id.iv_space);
		assertTrue(image.getDrawable().getIntrinsicWidth() < 1200); // shown, downsampled

		camera.findViewById(R.id.btn_upload).performClick();
		Dispatch.idleUntil(camera::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		String stored = dispatch.get("/dispatch/order?orderId=1005").toString();
		// The stored JSON is the failure message, so a mismatch shows what the server kept.
		assertTrue(stored, stored.contains("\"fileName\":\"1005.jpg\""));
		// The app's own list of finished orders is marked as well as the server's record.
		assertTrue(dispatch.app.getFinishedOrders().get(0).isHasOrderPicture());
	}
}

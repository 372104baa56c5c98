/*
 * Covers three AppUpdater paths. An up-to-date answer shows no prompt at start and a
 * latest-version alert from the More screen. With the default answer, a newer version is asked
 * about, downloaded on top of a partial file, and offered for install. A forced version downloads
 * without asking, and with no external storage it ends the app. Tests start MainActivity from the
 * intent logOn returns, follow alerts through dialogSaying and captured service intents through
 * startedService, and run the download services by hand. System.exit is intercepted with a
 * temporary SecurityManager.
 */
package com.telbetro.mobile.haodaijia.dds.util.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.telbetro.mobile.haodaijia.dds.Dispatch;
import com.telbetro.mobile.haodaijia.dds.R;
import com.telbetro.mobile.haodaijia.dds.activity.MainActivity;
import com.telbetro.mobile.haodaijia.dds.activity.MoreActivity;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;
import com.telbetro.mobile.haodaijia.dds.util.update.service.DownloadDialogService;
import com.telbetro.mobile.haodaijia.dds.util.update.service.DownloadIntentService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
	/**
	 * The URL the updater must put in the downUrl extra of the download intent.
	 */
	private static final String FILE_URL = "http://m.update-host.example/dds/update/download/dds_update.apk";
	private Dispatch dispatch;

	@Before
	public void setUp() throws Exception {
		dispatch = new Dispatch();
	}

	@After
	public void tearDown() {
		dispatch.stop();
	}

	@Test
	public void upToDateSaysSoFromMoreAndNothingOnStart() throws Exception {
		setVersion("versionCode=1"); // the app's own version
		MainActivity main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup().get();
		AppUpdater updater = AppUpdater.getInstance(main);
		// Captured before the startup check ends; seeing the same object afterwards shows that no
		// new alert appeared.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Waits for the startup check to finish, then idles 300 more so a late alert would still
		// be caught.
		Dispatch.idleUntil(() -> !updater.running);
		Dispatch.idle(300);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		ListView menu = more.findViewById(R.id.lv_setting);
		// Clicks position 1 of the settings list, with id 1, which must run a manual check.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		dialogSaying(more.getString(R.string.alert_is_latest_version));
	}

	@Test
	public void newerVersionAsksDownloadsResumingWithProgressAndOffersToInstall() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup().get();
		AlertDialog ask = dialogSaying(main.getString(R.string.alert_update_latest_version));

		// a download broken after 60 bytes left its temp file behind
		byte[] served = Files.readAllBytes(Paths.get("stubs/dispatch/dds_update.apk"));
		File dir = new File(PathUtil.getDownloadDir(dispatch.app));
		// Only the first 60 bytes of the served file are written as the partial download.
		Files.write(new File(dir, "temp.bin").toPath(), Arrays.copyOf(served, 60));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// startedService skips and consumes other started services until the DownloadIntentService
		// intent appears.
		Intent download = startedService(DownloadIntentService.class);
		assertEquals(FILE_URL, download.getStringExtra("downUrl"));
		// startCommand with the captured intent is what performs the download in this test.
		Robolectric.buildService(DownloadIntentService.class, download).create().startCommand(0, 1);

		AlertDialog install = dialogSaying(main.getString(R.string.alert_local_install_latest_version));
		File apk = new File(dir, "telbetro_dds_update.apk");
		// The finished apk must match every byte of the served file, including the 60-byte prefix.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// the progress alert reached 100%
		Notification progress = (Notification) field(DownloadNotifier.getInstance(dispatch.app), "notification");
		// contentView is a RemoteViews; apply inflates it so the progress bar's current value can
		// be read.
		ProgressBar bar = progress.contentView.apply(dispatch.app, null).findViewById(R.id.progress_horizontal);
		assertEquals(100, bar.getProgress());

		install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] view = { null };
		// Started activities are popped until an ACTION_VIEW one appears; any others are consumed.
		Dispatch.idleUntil(() -> (view[0] = shadowOf(dispatch.app).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(view[0].getAction()));
		assertEquals(apk.getPath(), view[0].getData().getPath());

		// tapping the progress alert asks whether to stop
		Intent stop = shadowOf(progress.contentIntent).getSavedIntent();
		// The progress notification's contentIntent wraps the DownloadDialogService intent, which
		// puts up the stop confirmation.
		Robolectric.buildService(DownloadDialogService.class, stop).create().startCommand(0, 2);
		AlertDialog confirm = dialogSaying("是否终止点秘更新程序？");
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Dispatch.idle(100);
		NotificationManager nm = (NotificationManager) dispatch.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Confirming the stop clears every notification and leaves no partial file behind.
		assertEquals(0, shadowOf(nm).size());
		assertFalse(new File(dir, "temp.bin").exists());
	}

	@Test
	public void forcedUpdateDownloadsWithoutAskingAndWithNoStorageExits() throws Exception {
		setVersion("forceUpgrade=2");
		// External storage is reported removed, so the later check must end in the no-storage
		// alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, dispatch.logOn("zhangsan")).setup();
		Intent download = startedService(DownloadIntentService.class);
		// The default true means a missing extra also fails; the forced download must set the tip
		// flag to false explicitly.
		assertFalse(download.getBooleanExtra("BUNDLE_SHOW_TIP", true));
		Dispatch.idle(300);
		AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog(); // not asked
		// Passes when no alert was shown at all, or when the latest one is not the update
		// question.
		assertTrue(latest == null || !main.get().getString(R.string.alert_update_latest_version).equals(String.valueOf(shadowOf(latest).getMessage())));
		Robolectric.buildService(DownloadIntentService.class, download).create().startCommand(0, 1);
		File apk = new File(PathUtil.getDownloadDir(dispatch.app), "telbetro_dds_update.apk");
		Dispatch.idleUntil(apk::exists);

		// the next check finds the new version already downloaded (the placeholder file stands for version 12)
		PackageInfo downloaded = new PackageInfo();
		downloaded.versionCode = 12;
		// The archive info is registered under the apk's own path, where the next check looks it
		// up.
		shadowOf(dispatch.app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), downloaded);
		// Pausing and resuming the same activity runs the version check again.
		main.pause().resume();
		AlertDialog noStorage = dialogSaying("发现有新版本，但未检测到手机SD卡，或者SD卡空间不足。\n请插入SD卡，或重新下载安装最新版本的软件后继续使用。\n点击确认后，将退出软件。");
		int[] exit = { -1 };
		// checkExit throws, so the click may end in the SecurityException caught below.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) { }
			@Override public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			noStorage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Waits until checkExit has recorded a status.
			Dispatch.idleUntil(() -> exit[0] >= 0);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(0, exit[0]);
		// Besides exit(0), the activity must also be finishing.
		assertTrue(main.get().isFinishing());
	}

	/**
	 * Waits for an alert with exactly this message. String.valueOf turns a null message into
	 * "null", so it simply fails to match.
	 */
	private static AlertDialog dialogSaying(String message) {
		Dispatch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private Intent startedService(Class<?> type) {
		Intent[] found = { null };
		Dispatch.idleUntil(() -> {
			// Each pass drains the started-service queue until a match is found; intents for other
			// services are consumed and lost.
			for (Intent i; found[0] == null && (i = shadowOf(dispatch.app).getNextStartedService()) != null; ) {
				if (type.getName().equals(i.getComponent().getClassName())) found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Changes the version the dispatch stand-in answers with, as a dispatcher would. */
	private void setVersion(String form) throws Exception {
		dispatch.post("/dispatch/app", form);
	}

	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there, not inherited.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}

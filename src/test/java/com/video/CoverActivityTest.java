/*
 * Tests the cover screen against a real local HTTP server from AdServer. The test reaches it
 * through the adserver.host system property, which DataStore.getHost reads. Before each test the
 * shared ad list is cleared and the host points at port 1, where no test server listens, so ad
 * requests fail until serve starts one. The server is stopped after each test. The app does its
 * work on its own threads, so results are awaited with Wait.until. Tests that call isFirstRun
 * first leave the mark file in place, so their launches are not first runs.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdiy.system.pojo.AdApp;
import com.video.store.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import adserver.AdServer;

/**
 * The cover and what it does with the ad server: launch, shortcut, first-run report, enter, ad
 * screen and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AdServer server;

	@Before
	public void noServer() {
		DataStore.getInstance().setAdAppList(null);
		// Port 1 has no test server, so every ad request fails until serve replaces this value.
		System.setProperty("adserver.host", "localhost:1");
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private void serve(String showad) throws Exception {
		// Port 0 lets the system choose a free port, which port() reads back.
		server = new AdServer(0, showad);
		System.setProperty("adserver.host", "localhost:" + server.port());
	}

	/** Starts the app as the home screen does, through the manifest's launcher. */
	private CoverActivity launch() throws Exception {
		// The cast below fails unless the manifest's launcher activity is CoverActivity.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("com.video");
		Class<? extends Activity> start = Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (CoverActivity) Robolectric.buildActivity(start, launcher).setup().get();
	}

	private String enter(CoverActivity cover) throws Exception {
		cover.findViewById(R.id.enterBtn).performClick();
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda keep the intent it found; polling is needed
		// because the next screen may be started after background work.
		Wait.until(() -> (next[0] = shadowOf(cover).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	@Test
	public void launchShowsAssetDataAndFetchesAdList() throws Exception {
		// Leaves the first-run mark so this launch is not a first run.
		CheckAppInstall.getInstance().isFirstRun();
		serve("0");
		CoverActivity cover = launch();
		Button enter = cover.findViewById(R.id.enterBtn);
		assertEquals("进入目录", enter.getText().toString());
		assertEquals(Color.parseColor("#1f2d45"), enter.getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) cover.findViewById(R.id.title)).getCurrentTextColor());
		// The list arrives from the server after launch returns.
		Wait.until(() -> DataStore.getInstance().getAdAppList() != null);
		// Index 1 is the second app in stubs/adapps.json.
		assertEquals("com.example.news", DataStore.getInstance().getAdAppList().get(1).getPackageName());
	}

	@Test
	public void shortcutIsAddedOnFirstLaunchOnly() throws Exception {
		CheckAppInstall.getInstance().isFirstRun();
		launch();
		launch();
		// Broadcasts from both launches are kept, so exactly one INSTALL_SHORTCUT means the second
		// launch added none.
		long shortcuts = shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
		assertEquals(1, shortcuts);
	}

	@Test
	public void firstRunIsReportedOnceThenAdFolderRemoved() throws Exception {
		serve("0");
		// a list already held: no fetch writes into the folder meanwhile
		DataStore.getInstance().setAdAppList(new ArrayList<AdApp>());
		// The adapp folder beside the first-run mark, which the first-run handling is expected to
		// remove.
		File adFolder = new File(Environment.getExternalStorageDirectory(), "appdiy-video/adapp");
		adFolder.mkdirs();
		// No isFirstRun call before this: this launch is the first run, so it reports one install
		// and deletes the folder.
		launch();
		Wait.until(() -> !adFolder.exists());
		// video-1.0 and 101 are the clientVersion and areaId the app sends.
		assertEquals(1, server.installs("video-1.0", "101"));
		adFolder.mkdirs();
		// The mark now exists, so the count stays at 1, though the folder is still removed again.
		launch();
		Wait.until(() -> !adFolder.exists());
		assertEquals(1, server.installs("video-1.0", "101"));
	}

	@Test
	public void enterFollowsShowadSwitchAndInstalledAdApps() throws Exception {
		CheckAppInstall.getInstance().isFirstRun();
		// With no server the fetch fails and enter goes to the catalogue.
		assertEquals(MuluActivity.class.getName(), enter(launch()));
		serve("0");
		// Switch 0 also gives the catalogue; the list is then awaited so later launches already
		// hold it.
		assertEquals(MuluActivity.class.getName(), enter(launch()));
		Wait.until(() -> DataStore.getInstance().getAdAppList() != null);
		server.stop();
		serve("on"); // a switch that is no number
		assertEquals(MuluActivity.class.getName(), enter(launch()));
		server.stop();
		serve("1");
		// Only open = 1, with no listed ad app installed, leads to the ad screen.
		assertEquals(AdActivity.class.getName(), enter(launch()));
		PackageInfo news = new PackageInfo();
		news.packageName = "com.example.news";
		// Once one listed app is installed, enter goes back to the catalogue even with the switch
		// on.
		shadowOf(app.getPackageManager()).installPackage(news);
		assertEquals(MuluActivity.class.getName(), enter(launch()));
	}

	@Test
	public void adScreenListsAdAppsAndOpensDownloadLink() throws Exception {
		CheckAppInstall.getInstance().isFirstRun();
		serve("1");
		launch();
		Wait.until(() -> DataStore.getInstance().getAdAppList() != null);
		AdActivity ad = Robolectric.buildActivity(AdActivity.class).setup().get();
		LinearLayout rows = ad.findViewById(R.id.adContent);
		// One row per app in the stub's list.
		assertEquals(2, rows.getChildCount());
		assertEquals("天气预报", ((TextView) rows.getChildAt(0)).getText().toString());
		// Tapping the second row opens its url with ACTION_VIEW.
		rows.getChildAt(1).performClick();
		Intent view = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/apps/news.apk", view.getDataString());
	}

	@Test
	public void backAsksThenExitFinishesRunningScreens() throws Exception {
		CheckAppInstall.getInstance().isFirstRun();
		CoverActivity cover = launch();
		// A second running screen for exit to finish.
		MuluActivity mulu = Robolectric.buildActivity(MuluActivity.class).setup().get();
		cover.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出？", shadowOf(dialog).getMessage().toString());
		// the dialog's confirm ends the process (System.exit); what it does before that:
		DataStore.getInstance().exit();
		// exit finished every registered screen, the catalogue included.
		assertTrue(mulu.isFinishing());
	}
}

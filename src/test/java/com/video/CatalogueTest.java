/*
 * Drives the catalogue, video and description screens under Robolectric, checking them through
 * their views, the activities they start, toasts and dialogs. The watch helper taps a catalogue
 * row with a real down and up touch pair. It then builds ReadVideoActivity from the intent that
 * the tap started, so the video screen gets what the app itself passes it. The loaded address is
 * checked through Wait.until, which polls while running the main looper's posted work. The paging
 * test also reads the page counter in the shared DataStore.
 */
package com.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.frame.share.OtherData;
import com.video.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The catalogue, the video screen it opens, and the description.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	/**
	 * Address that entry n is expected to load; entry 3 gives .../video/3.html.
	 */
	private static final String PAGE = "https://www.example.com/video/%d.html";

	private static void touch(View view, int action) {
		// Dispatched as a real touch so that touch listeners see it, which performClick would
		// skip.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	/** Taps catalogue entry n (1-based) and opens the video screen that it starts. */
	private static ReadVideoActivity watch(MuluActivity mulu, int n) {
		LinearLayout rows = mulu.findViewById(R.id.ebookContent);
		// Entry 3 is child 2*(3-1) = 4.
		View row = rows.getChildAt(2 * (n - 1)); // each row is followed by a divider
		touch(row, MotionEvent.ACTION_DOWN);
		touch(row, MotionEvent.ACTION_UP);
		// getNextStartedActivity removes the intent it returns, so each call sees only screens
		// started since the last call.
		Intent intent = shadowOf(mulu).getNextStartedActivity();
		assertEquals(ReadVideoActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start, resume and makes the screen visible, as a real start would.
		return Robolectric.buildActivity(ReadVideoActivity.class, intent).setup().get();
	}

	private static void waitForPage(ReadVideoActivity video, int n) throws InterruptedException {
		WebView web = video.findViewById(R.id.wvb1);
		// Polls until the WebView's last loaded address is entry n's; Wait fails after 10 s.
		Wait.until(() -> String.format(PAGE, n).equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void catalogueListsEntriesAndOpensTappedOne() throws Exception {
		// Opened once and dropped, so that the second catalogue below is a repeat opening; the
		// count then shows that rows are not added twice.
		Robolectric.buildActivity(MuluActivity.class).setup();
		MuluActivity mulu = Robolectric.buildActivity(MuluActivity.class).setup().get();
		LinearLayout rows = mulu.findViewById(R.id.ebookContent);
		assertEquals(8, rows.getChildCount()); // opened twice, still 4 rows and their dividers
		// Rows sit at even indices, so child 4 is the third entry.
		View row = rows.getChildAt(4);
		assertEquals("第三集", ((TextView) row.findViewById(R.id.ele2)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.ele1)).getDrawable());
		waitForPage(watch(mulu, 3), 3);
	}

	@Test
	public void videoStepsFromOpenedEntryWithTipsAtEitherEnd() throws Exception {
		// Opening entry 2 puts the video on page 2, from where next and last step one page at a
		// time over pages 1 to 4.
		ReadVideoActivity video = watch(Robolectric.buildActivity(MuluActivity.class).setup().get(), 2);
		waitForPage(video, 2);
		View next = video.findViewById(R.id.nextBtn);
		View last = video.findViewById(R.id.lastBtn);
		next.performClick();
		waitForPage(video, 3);
		// A step within range shows no toast.
		assertEquals(0, ShadowToast.shownToastCount());
		next.performClick();
		waitForPage(video, 4);
		// At page 4, the last one, next keeps the counter at 4 and shows a tip instead.
		next.performClick();
		assertEquals(4, DataStore.getInstance().getCurrentPage());
		assertEquals("没有下一张了", ShadowToast.getTextOfLatestToast());
		// Steps back through 3, 2 and 1, each loading its own page.
		for (int page = 3; page >= 1; page--) {
			last.performClick();
			waitForPage(video, page);
		}
		// At page 1, last keeps the counter at 1 and shows the other tip.
		last.performClick();
		assertEquals(1, DataStore.getInstance().getCurrentPage());
		assertEquals("没有上一张了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoOffersFlashShowsToolbarOnTouchAndAsksOnBack() throws Exception {
		// Opened without the catalogue's intent; the first dialog it shows offers the Flash player
		// download.
		ReadVideoActivity video = Robolectric.buildActivity(ReadVideoActivity.class).setup().get();
		assertEquals("下载 adobe flash player",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		View toolbar = video.findViewById(R.id.btnToolbar);
		// Hidden by hand so that only the touch below can make it visible again.
		toolbar.setVisibility(View.GONE);
		touch(video.findViewById(R.id.wvb1), MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		// Wait allows 10 s, enough for the 4 s hide.
		Wait.until(() -> toolbar.getVisibility() == View.GONE); // after 4 s
		video.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定停止播放当前视频，返回目录？", shadowOf(ask).getMessage().toString());
		// The back press only asks; the screen finishes only after the positive button is clicked.
		assertFalse(video.isFinishing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(video::isFinishing);
		assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog()); // not asked again
	}

	@Test
	public void descriptionShowsHtmlAndStartsCatalogue() {
		DecriptionActivity description = Robolectric.buildActivity(DecriptionActivity.class).setup().get();
		String text = ((TextView) description.findViewById(R.id.descriptionContentLabel)).getText().toString();
		assertTrue(text.contains("本应用收录了四集精选视频"));
		// The label must show the HTML as rendered text, without its tags.
		assertFalse(text.contains("<p>"));
		description.findViewById(R.id.startBtn).performClick();
		assertEquals(MuluActivity.class.getName(),
				shadowOf(description).getNextStartedActivity().getComponent().getClassName());
	}

	/** A catalogue whose data gives a background that is not a colour. */
	public static class NoColourMulu extends MuluActivity {
		/**
		 * Changes the shared OtherData's backgroundColor when the screen looks up its container,
		 * so the value set here is in place for what the screen does after that lookup.
		 */
		@Override
		public <T extends View> T findViewById(int id) {
			if (id == R.id.container) {
				try {
					Field background = OtherData.class.getDeclaredField("backgroundColor");
					background.setAccessible(true);
					// A value that does not start with #.
					background.set(OtherData.getInstance(), "bg.jpg");
				} catch (ReflectiveOperationException ex) {
					// A renamed or missing field fails the test instead of letting it pass
					// silently.
					throw new AssertionError(ex);
				}
			}
			return super.findViewById(id);
		}
	}

	@Test
	public void backgroundThatIsNoColourUsesDefaultDrawable() {
		MuluActivity mulu = Robolectric.buildActivity(NoColourMulu.class).setup().get();
		RelativeLayout container = mulu.findViewById(R.id.container);
		// getCreatedFromResId tells which drawable resource the background was built from.
		assertEquals(R.drawable.btn_define, shadowOf(container.getBackground()).getCreatedFromResId());
	}
}

/*
 * Robolectric tests of the web view extension. They open a page and close it through its script
 * interface, and they send downloads through the page's download listener. Downloads are checked
 * with storage unmounted, then with a good file URL and with a missing one.
 */
package extensions.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.webkit.DownloadListener;

import com.telbevex.student.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	private MainActivity main;

	@Before
	public void startGame() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Makes AsyncTask background work run inline when the task starts, so a download has
		// finished before the main looper is idled to deliver onPostExecute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private WebViewActivity open(String url) {
		WebViewExtension.open(url);
		return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void openShowsThePageAndItsBackClosesIt() {
		WebViewActivity page = open("https://example.com/help.html");
		assertEquals("https://example.com/help.html", shadowOf(page.getWebView()).getLastLoadedUrl());
		((JsInteration) shadowOf(page.getWebView()).getJavascriptInterface("android")).back();
		assertTrue(page.isFinishing());
	}

	@Test
	public void downloadsGoToTheDownloadFolder() throws Exception {
		DownloadListener downloads = shadowOf(open("https://example.com/").getWebView()).getDownloadListener();
		File source = File.createTempFile("book", ".pdf");
		Files.write(source.toPath(), new byte[] {1, 2, 3});
		// The expected path is the Download folder of external storage plus the text after the
		// URL's last '/', which is the temp file's name.
		File saved = new File(new File(Environment.getExternalStorageDirectory(), "Download"), source.getName());

		downloads.onDownloadStart(source.toURI().toString(), "", "", "application/pdf", 3);
		// While storage is not mounted, the listener only shows its storage toast and saves
		// nothing.
		assertEquals("需要SD卡。", ShadowToast.getTextOfLatestToast());
		assertFalse(saved.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		downloads.onDownloadStart(source.toURI().toString(), "", "", "application/pdf", 3);
		// Delivers onPostExecute, whose toast names the saved path.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
		assertEquals("已下载到" + saved.getPath(), ShadowToast.getTextOfLatestToast());

		// A URL with nothing behind it fails to open, so the task returns null and the failure
		// toast shows.
		downloads.onDownloadStart(source.toURI() + ".missing", "", "", "application/pdf", 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载失败。", ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Robolectric tests of the H5 bridge. Each test starts MainActivity, which the extensions start
 * pages from, and registers a RecordingGame as CordovaExtension's callback; the game records each
 * call as a string in game.calls. Pages are opened through CordovaExtension.open and driven with
 * exec("NativeExt", action, callbackId, argsJson). The answers are read back from the last
 * JavaScript that the page's WebView evaluated.
 */
package com.telbevex.h5;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telbevex.student.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.velritor.h5.CordovaExtension;
import org.velritor.h5.H5Activity;
import org.velritor.lime.RecordingGame;

@RunWith(RobolectricTestRunner.class)
public class NativeExtTest {
	/**
	 * The params string passed through open; several routes expect to get it back unchanged.
	 */
	private static final String PARAMS = "{\"uid\":7,\"toPath\":\"home\"}";
	private final RecordingGame game = new RecordingGame();
	private MainActivity main;

	@Before
	public void startGame() {
		// Must come before any open, because open starts its page from this activity.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CordovaExtension.setCallback(game);
	}

	private H5Activity open(String www, String url) throws Exception {
		CordovaExtension.open(new JSONObject().put("url", url).put("action", "Start").put("params", PARAMS)
				.put("www", www).put("pathJsonStr", "[1,2]").toString());
		// open only fires an intent, so the page is built here from the intent that MainActivity
		// started.
		return Robolectric.buildActivity(H5Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static WebView webView(H5Activity page) {
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** What the page got back for its last call: the arguments of cordova.callbackFromNative. */
	private static String answer(H5Activity page) {
		// Runs queued main-thread work first, so the answer to the latest exec or native callback
		// has reached the WebView.
		shadowOf(Looper.getMainLooper()).idle();
		String js = shadowOf(webView(page)).getLastEvaluatedJavascript();
		// Keeps the text between the first '(' and the final ')': a script ending in ("cb", true)
		// gives "cb", true.
		return js.substring(js.indexOf('(') + 1, js.length() - 1);
	}

	private static JSONObject answerData(H5Activity page) throws Exception {
		String answer = answer(page);
		// Parses from the first '{', so this only works when the answer carries a JSON object, as
		// the data and native-result answers do.
		return new JSONObject(answer.substring(answer.indexOf('{')));
	}

	@Test
	public void openedPageGetsItsDataOnce() throws Exception {
		H5Activity page = open("www", "ebook/index.html");
		assertEquals("file:///android_asset/www/ebook/index.html", shadowOf(webView(page)).getLastLoadedUrl());
		assertTrue(page.exec("NativeExt", "data", "cb1", "[\"init\"]"));
		JSONObject data = answerData(page);
		assertEquals(asList("Start", PARAMS, "[1,2]"), asList(data.get("action"), data.get("params"), data.get("pathJsonStr")));
		page.exec("NativeExt", "data", "cb2", "[\"init\"]");
		// pathJsonStr is handed over only on the first data call; the second answer must lack it.
		assertFalse(answerData(page).has("pathJsonStr"));
	}

	@Test
	public void pagesOpenTheNamedPages() throws Exception {
		// Each row holds the action, the page it opens under www, and the action, params and
		// pathJsonStr that the new page's data call must return. A null pathJsonStr means the key
		// must be absent, even though open set it to [1,2]. The first two rows expect params cut
		// down to PARAMS' uid and pathJsonStr equal to the [3] passed as the second argument.
		String[][] routes = {
				{"goEbook", "ebookpictrue/index.html", "EBookPictrue", "{\"uid\":7}", "[3]"},
				{"eBookBackPartriarch", "patriarch/index.html", "Patriarch", "{\"uid\":7}", "[3]"},
				{"gomyteam", "xingzuo/myteam.html", "XingZuo", PARAMS, null},
				{"eBookPictrueBackEBook", "ebook/index.html", "EBook", PARAMS, null},
				{"XingZuoEBook", "ebook/index.html", "EBook", PARAMS, null}};
		for (String[] route : routes) {
			// A fresh open per row resets NativeExt's fields, so rows cannot leak into one
			// another.
			H5Activity page = open("www", "start.html");
			assertTrue(page.exec("NativeExt", route[0], "cb", "[\"x\",[3]]"));
			// A route action replaces the current page, which must be finishing while the next one
			// starts.
			assertTrue(route[0], page.isFinishing());
			H5Activity next = Robolectric.buildActivity(H5Activity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			assertEquals("file:///android_asset/www/" + route[1], shadowOf(webView(next)).getLastLoadedUrl());
			next.exec("NativeExt", "data", "cb", "[\"init\"]");
			JSONObject data = answerData(next);
			assertEquals(asList(route[2], route[3], route[4]), asList(data.get("action"), data.get("params"), data.opt("pathJsonStr")));
		}
	}

	@Test
	public void goHandsTheTargetToTheGame() throws Exception {
		H5Activity page = open("www", "start.html");
		assertTrue(page.exec("NativeExt", "go", "cb", "[\"ebook\",\"p1\"]"));
		// A go call with two arguments answers true, reports go(target, param) to the game and
		// closes the page.
		assertEquals("\"cb\", true", answer(page));
		assertEquals(asList("go(ebook, p1)"), game.calls);
		assertTrue(page.isFinishing());
		page.exec("NativeExt", "go", "cb", "[\"ebook\"]");
		// With only one argument the answer is false plus an error message, and the game gets no
		// second call.
		assertEquals("\"cb\", false, \"Error: the param length need >= two.\"", answer(page));
	}

	@Test
	public void shareOpensTheShareSheet() throws Exception {
		// The link is a quoted list of scheme, host path and port, and the title and content
		// arrive percent-encoded.
		String args = "[\"share\",[\"'http','example.com/页','8080'\",\"%E6%A0%87%E9%A2%98\",\"%E5%86%85%E5%AE%B9\"]]";
		H5Activity page = open("www_test", "start.html");
		page.exec("NativeExt", "go", "cb", args);
		// The share goes through a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("标题", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// Under the www_test folder the port is kept in the link; the text is content, a space,
		// then the link.
		assertEquals("内容 http://example.com/:8080%E9%A1%B5", share.getStringExtra(Intent.EXTRA_TEXT));
		page = open("www", "start.html");
		page.exec("NativeExt", "go", "cb", args);
		share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Under www the same arguments give the link without the port.
		assertEquals("内容 http://example.com/%E9%A1%B5", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void smallActions() throws Exception {
		H5Activity page = open("www", "start.html");
		assertTrue(page.exec("NativeExt", "event", "cb", "[\"user1\",\"open_ebook\"]"));
		// Arguments are user id, then event key; the test reads the MobclickAgent log line to
		// check the forwarded event.
		assertEquals("onEvent open_ebook user1", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
		page.exec("NativeExt", "camera", "cb", "[]");
		page.exec("NativeExt", "adhub", "cb", "[\"ad9\",\"show\"]");
		// camera and adhub reach the game without finishing the page; camera always passes the
		// fixed my_param.
		assertEquals(asList("startCamera(my_param)", "loadAdhubAd(ad9, show)"), game.calls);
		// An unknown action makes exec return false.
		assertFalse(page.exec("NativeExt", "dance", "cb", "[]"));
		assertTrue(page.exec("NativeExt", "exit", "cb", "[]"));
		assertEquals("\"cb\", true", answer(page));
		// exit answers true but leaves the page open, unlike back.
		assertFalse(page.isFinishing());
		page.exec("NativeExt", "back", "cb", "[]");
		assertTrue(page.isFinishing());
	}

	@Test
	public void nativeResultsAnswerTheLastCall() throws Exception {
		H5Activity page = open("www", "start.html");
		// The camera call leaves "cb" as the pending callback, which the native results below
		// answer.
		page.exec("NativeExt", "camera", "cb", "[]");
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crop.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The lock file sits beside the photo with a .lock suffix and is deleted 200 ms later by
		// another thread, so the assertion below shows that callbackFromCamera waits until the
		// lock is gone.
		File lock = new File(photo.getPath() + ".lock");
		lock.createNewFile();
		new Thread(() -> {
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			lock.delete();
		}).start();
		NativeExt.callbackFromCamera("ok", photo.getPath());
		assertFalse(lock.exists());
		JSONObject data = answerData(page);
		assertEquals(asList("success", photo.getPath()), asList(data.get("result"), data.get("path")));
		// /9j/ is the Base64 form of a JPEG's opening bytes, so the answer carries the image
		// file's content in Base64.
		assertTrue(data.getString("data").startsWith("/9j/"));
		NativeExt.callbackFromPatriarch("patriarchTest", "report");
		// A patriarch result answers with result and data only.
		assertEquals("{\"result\":\"success\",\"data\":\"report\"}", answerData(page).toString());
		NativeExt.callbackFromAdhub("fail", "no fill");
		// An ad result also names its action, so the page can tell it apart from the other
		// results.
		assertEquals("{\"action\":\"adhub\",\"result\":\"fail\",\"data\":\"no fill\"}", answerData(page).toString());
	}
}

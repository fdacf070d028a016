/*
 * Robolectric tests of the WeChat reply screen. Setup logs in with a RecordingGame, so
 * TencentExt.callBack is the recorded game. Replies are built as WXEntryActivity intents carrying
 * a type, an error code and a token. Type 1 is a login reply and type 2 a share reply; in every
 * case the reply screen finishes.
 */
package com.telbevex.student.wxapi;

import static java.util.Collections.singleton;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telbevex.student.MainActivity;

import java.util.HashSet;

import extensions.webview.WebViewActivity;
import extensions.webview.WebViewExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.velritor.extension.TencentExt;
import org.velritor.lime.RecordingGame;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	private final RecordingGame game = new RecordingGame();
	private MainActivity main;

	@Before
	public void logIn() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Needs MainActivity first, because login creates the API with the main context.
		TencentExt.login(game);
	}

	/** WeChat's reply, as WeChat would start WXEntryActivity with it. */
	private static WXEntryActivity reply(int type, int errCode, String token) {
		Intent reply = new Intent().putExtra("wx_type", type).putExtra("wx_err_code", errCode).putExtra("wx_token", token);
		return Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
	}

	@Test
	public void loginReplyHandsTheTokenUrlToTheGame() {
		WXEntryActivity entry = reply(1, 0, "CODE42");
		// Compared as a set, so the check is that the only kind of call was the success callback
		// carrying the token URL for the returned code.
		assertEquals(singleton("appLoginCallBack(true, " + TencentExt.getWxTokenUrl("CODE42") + ")"), new HashSet<>(game.calls));
		assertTrue(TencentExt.getWxTokenUrl("CODE42").contains("appid=YOUR_WECHAT_APP_ID&code=CODE42"));
		// The URL holds the app id and code but no secret.
		assertFalse(TencentExt.getWxTokenUrl("CODE42").contains("secret"));
		assertTrue(entry.isFinishing());
	}

	@Test
	public void cancelledOrDeniedLoginFails() {
		assertTrue(reply(1, -2, null).isFinishing());
		assertTrue(reply(1, -4, null).isFinishing());
		// Both -2 and -4 collapse into one set entry, so each must give appLoginCallBack(false, )
		// with an empty second argument.
		assertEquals(singleton("appLoginCallBack(false, )"), new HashSet<>(game.calls));
	}

	@Test
	public void shareReplyCallsThePage() {
		// The share reply speaks to the static WebViewActivity.mWebView, so a WebViewActivity must
		// be created before the reply arrives.
		WebViewExtension.open("https://example.com/share.html");
		Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		assertTrue(reply(2, 0, null).isFinishing());
		assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
		// A successful share shows the toast and runs callJS on the open page without calling the
		// game.
		assertEquals("index:callJS()", shadowOf(WebViewActivity.mWebView).getLastEvaluatedJavascript());
		assertTrue(game.calls.isEmpty());
	}
}

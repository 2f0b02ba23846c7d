/*
 * Tests RankManager and its demo screens against the local rank server. The server takes its data
 * from a properties file and keeps what it is sent (versions, scores, users, payments) for the
 * asserts. Most tests press a TestActivity button and compare the toast it shows after the main
 * looper has idled.
 */
package com.yc.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.yc.rank.json.JsonEntity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
	private final RankManager rank = RankManager.getInstance();
	private int port;
	private RankServer server;
	private ActivityController<TestActivity> controller;
	private TestActivity activity;

	@Before
	public void setUp() throws Exception {
		// The activity is built but not yet created, so the port can be read and the server
		// started before onCreate reports the version.
		controller = Robolectric.buildActivity(TestActivity.class);
		port = Uri.parse(controller.get().getString(R.string.rank_server)).getPort();
		server = RankServer.start(port, "stubs/rank-server.properties");
		activity = controller.setup().get();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** Clicks the button; the latest toast. */
	private String click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static ViewGroup content(android.app.Activity screen) {
		return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * All 12 buttons are labelled and use the activity as listener. The count under package plus
	 * versionName rises from 1 to 2 because recreate runs onCreate again.
	 */
	@Test
	public void opensWithTwelveButtonsAndReportsTheVersionOnEveryCreate() {
		ViewGroup buttons = (ViewGroup) content(activity).getChildAt(0);
		assertEquals(12, buttons.getChildCount());
		for (int i = 0; i < 12; i++) {
			assertTrue(((Button) buttons.getChildAt(i)).getText().length() > 0);
			assertSame(activity, shadowOf(buttons.getChildAt(i)).getOnClickListener());
		}
		assertEquals(1, (int) server.versions.get("com.lantaro.zsmz 1.0"));
		controller.recreate();
		assertEquals(2, (int) server.versions.get("com.lantaro.zsmz 1.0"));
	}

	@Test
	public void getIsEndShowsTheServersFlag() {
		// The running server's data is read per request, so setting isEnd here changes the next
		// answer.
		server.data.setProperty("isEnd", "1");
		assertEquals("1", click(R.id.btn_getIsEnd));
	}

	@Test
	public void bestScoreIsKeptAndRanked() {
		// The button's score, 29100000003, is over the int limit of 2147483647, which is why
		// scores travel as long. The later 5 for uid 1233 must not replace it, and user 9 with 700
		// ranks second. An unknown uid gets myPlace 0.
		click(R.id.btn_reqScore);
		rank.reqScore(activity, 1, 5, "提交分数", "p", "1233");
		rank.reqScore(activity, 1, 700, "other", "p", "9");
		assertEquals(29100000003L, (long) server.scores.get("1233"));
		JsonEntity.RankBody body = rank.reqRanking(activity, "9");
		assertEquals(2, body.myPlace);
		assertEquals("1. 提交分数  29100000003\n2. other  700\n我的名次：2", body.toString());
		assertEquals(0, rank.reqRanking(activity, "unknown").myPlace);
	}

	@Test
	public void rankingIsShownAndGiven() {
		click(R.id.btn_reqScore);
		click(R.id.btn_showRanking);
		String expected = "1. 提交分数  29100000003\n我的名次：1";
		assertEquals(expected, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(expected, click(R.id.btn_reqRanking));
	}

	@Test
	public void getValeCodeGivesACodeOnce() {
		// A code is given once: 100, then 0. An unknown code also gives 0.
		assertEquals("100", click(R.id.btn_getValeCode));
		assertEquals("0", click(R.id.btn_getValeCode));
		assertEquals(0, rank.getValeCode(activity, "00000"));
	}

	@Test
	public void showAdOpensTheImageThatItsCloseButtonCloses() {
		click(R.id.btn_showAd);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Robolectric only records the started intent, so ShowImg is built from it here.
		ShowImg ad = Robolectric.buildActivity(ShowImg.class, started).setup().get();
		ViewGroup image = (ViewGroup) content(ad).getChildAt(0);
		// The image box needs a set width and a background on its first child. The close view is
		// pinned to the right edge and finishes ShowImg when clicked.
		assertTrue(image.getLayoutParams().width > 0 && image.getChildAt(0).getBackground() != null);
		View close = image.getChildAt(1);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertFalse(ad.isFinishing());
		close.performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void userInfoIsStoredAndAnEmptyNameRefused() {
		assertEquals("true", click(R.id.btn_reqUserInfo));
		// An empty name is refused, and the users map keeps only the button's entry.
		assertFalse(rank.reqUserInfo(activity, "", "13100000000"));
		assertEquals("{你大爷=13000000000}", server.users.toString());
	}

	@Test
	public void payGateNoticesAndVersionComeFromTheServer() {
		// These compare toString output, so changing the format of PayGate, Notice or VersionInfo
		// breaks them. The download address carries the live port.
		assertEquals("PayGate{payType=1000, payName=China Mobile MM}", click(R.id.btn_showpayGate));
		assertEquals("[Notice{id=2, title=维护公告, content=今晚 2 点维护一小时}, Notice{id=3, title=新版本, content=1.1 版已上线}]",
				click(R.id.btn_showNotice));
		assertEquals("VersionInfo{versionCode=2, versionName=1.1, url=http://127.0.0.1:" + port + "/download/Rank2.apk}",
				click(R.id.btn_checkVersion));
	}

	@Test
	public void pushserviceShowsEachMessageOnceAndPollsAgain() {
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// The first poll shows the two stored messages. push.7, added afterwards, is only fetched
		// by the next poll 1800 s later: after 1799 s nothing new shows, and one more second
		// brings id 7 with its title.
		click(R.id.btn_pushservice);
		assertEquals(2, shadowOf(manager).size());
		server.data.setProperty("push.7", "新消息|内容");
		shadowOf(Looper.getMainLooper()).idleFor(1799, TimeUnit.SECONDS);
		assertEquals(2, shadowOf(manager).size());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(3, shadowOf(manager).size());
		assertEquals("新消息", shadowOf(manager).getNotification(7).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void payStatisticsIsKept() {
		click(R.id.btn_payStatistics);
		// The button sends type 10 with value 200, kept as one entry.
		assertEquals("[10 200]", server.payments.toString());
	}

	@Test
	public void intentActivityShowsTheFeeLayout() {
		// content casts to ViewGroup, so this only checks that the screen set some view group as
		// content.
		assertTrue(content(Robolectric.buildActivity(IntentActivity.class).setup().get()) instanceof ViewGroup);
	}

	@Test
	public void answersWhenTheServerIsDown() {
		// Cleared so tearDown doesn't stop it twice; each call must then fall back to its default.
		server.stop();
		server = null;
		assertEquals(0, rank.getIsEnd(activity));
		assertEquals(-1, rank.getValeCode(activity, "12345"));
		assertNull(rank.reqRanking(activity, "1233"));
		assertNull(rank.reqUserInfo(activity, "n", "p"));
		assertEquals("PayGate{payType=0, payName=null}", click(R.id.btn_showpayGate));
		assertEquals("[]", click(R.id.btn_showNotice));
		assertEquals("VersionInfo{versionCode=0, versionName=null, url=null}", click(R.id.btn_checkVersion));
	}
}

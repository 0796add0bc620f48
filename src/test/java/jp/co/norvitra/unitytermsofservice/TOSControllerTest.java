/*
 * Drives the terms, update, birthday, purchase, menu and web-page jobs end to end. setUp makes a
 * fresh activity the UnityPlayer.currentActivity, clears the recorded Unity messages, turns custom
 * images off and moves AsyncTasks onto one real background thread. Each test calls a controller
 * method, idles the main looper so the dialog it queues appears, acts on the newest dialog through
 * click, clickView and enter, then checks UnityPlayer.messages, the latest toast and what TOSData
 * stored. Version checks reach a local HttpServer started by serve.
 */
package jp.co.norvitra.unitytermsofservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.namcobandaigames.driftspirits.UnityPlayerNativeActivity;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Each job run from TOSController as Unity calls it, its dialogs clicked as a user would. */
@RunWith(RobolectricTestRunner.class)
public class TOSControllerTest {
	/**
	 * Never requested over the network here; the tests only compare it with the URL a WebView was
	 * asked to load.
	 */
	private static final String TERMS = "http://127.0.0.1/terms.html";

	private UnityPlayerNativeActivity activity;
	private final TOSController controller = new TOSController();
	/**
	 * One thread runs queued jobs in order, so waiting on an empty job submitted after the version
	 * check proves the check's background work is over.
	 */
	private final ExecutorService background = Executors.newSingleThreadExecutor();
	private HttpServer server;
	/**
	 * Read on the server's handler thread for each request and reassigned by tests between checks;
	 * volatile makes the new answer visible there.
	 */
	private volatile String served;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(UnityPlayerNativeActivity.class);
		UnityPlayer.currentActivity = activity;
		UnityPlayer.messages.clear();
		// The custom-image setting is held statically by TOS, so without this a test that enabled
		// it would change the dialogs of later tests.
		TOS.setCustomOff();
		// The version check's AsyncTask runs on this real background thread, so a test can wait for it.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	@After
	public void tearDown() {
		// shutdownNow drops anything still queued; stop(0) closes the server at once instead of
		// waiting for exchanges to finish.
		background.shutdownNow();
		if (server != null) {
			server.stop(0);
		}
	}

	private void idle() {
		// Runs everything queued on the main looper, so dialogs, listeners and toasts queued there
		// take effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int id(String name) {
		// Resolves a view id from its name with Util.getResId, the same helper the tests use for
		// drawables.
		return Util.getResId(activity, "id", name);
	}

	private Dialog latest() {
		// Tests act on the most recently shown dialog; where an older one must be used again,
		// ShadowDialog.setLatestDialog points this back at it.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Works only on AlertDialogs; with custom images the dialogs are not AlertDialogs, so those
	 * tests read the textTitle view instead.
	 */
	private String title() {
		return String.valueOf(shadowOf((AlertDialog) latest()).getTitle());
	}

	/**
	 * The button exists only once the dialog is shown; idle afterwards lets whatever the listener
	 * queued, such as the next dialog, appear.
	 */
	private void click(int which) {
		((AlertDialog) latest()).getButton(which).performClick();
		idle();
	}

	private void clickView(String name) {
		latest().findViewById(id(name)).performClick();
		idle();
	}

	private String text(String name) {
		return ((TextView) latest().findViewById(id(name))).getText().toString();
	}

	private String lastMessage(String object, String method) {
		// Each recorded message is {game object, method, text}; checking the first two here makes
		// a reply to the wrong receiver fail instead of passing on its text alone.
		String[] m = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
		assertEquals(object, m[0]);
		assertEquals(method, m[1]);
		return m[2];
	}

	/** Types into the entry dialog (custom or not) and presses its "次へ進む". */
	private void enter(String year, String month, String day, boolean custom) {
		((EditText) latest().findViewById(id("editYear"))).setText(year);
		((EditText) latest().findViewById(id("editMonth"))).setText(month);
		((EditText) latest().findViewById(id("editDay"))).setText(day);
		// A custom dialog has its own btnPositive view instead of an AlertDialog button, so each
		// kind needs its own way to press "next".
		if (custom) {
			clickView("btnPositive");
		} else {
			click(DialogInterface.BUTTON_POSITIVE);
		}
	}

	/**
	 * Port 0 lets the system choose a free port; the handler reads served on every request, so a
	 * test changes the answer by assigning served without restarting the server.
	 */
	private String serve(String version) throws Exception {
		served = version;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version", exchange -> {
			byte[] body = served.getBytes(StandardCharsets.UTF_8);
			// The body length is known up front, so the response is sent with a fixed length.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
	}

	private void checkUpdate(String url) throws Exception {
		// The first idle lets the work this call queued on the main looper begin; waiting on an
		// empty job behind it on the single background thread means the fetch is done, and the
		// second idle runs what it queued back on the main looper.
		controller.CallCheckTOSUpdate(url);
		idle();
		background.submit(() -> { }).get();
		idle();
	}

	/** YYYYMMDD of today moved by the given years and days. */
	private static String dayFromToday(int years, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, years);
		c.add(Calendar.DAY_OF_MONTH, days);
		// Calendar months start at 0, hence the +1; years -20 and days 1 give the birthday of
		// someone who turns 20 tomorrow and so is still 19.
		return String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void termsDialogFromItsLayoutAgreeSendsOkAndIsNotShownAgain() {
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		Dialog dialog = latest();
		assertEquals("利用規約", title());
		assertTrue(text("textLaunchTerms").startsWith("本サービスは"));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", lastMessage("Obj", "OnTerms"));
		assertEquals("利用規約に同意しました", ShadowToast.getTextOfLatestToast());
		// Consent is persisted, so the second CallTOS below must answer from storage.
		assertTrue(TOSData.loadTOSConcent(activity));

		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		// The same dialog is still the latest, so the second call answered "ok" at once without
		// showing anything.
		assertSame(dialog, latest());
		assertEquals(2, UnityPlayer.messages.size());
		assertEquals("ok", lastMessage("Obj", "OnTerms"));
	}

	@Test
	public void termsDialogOpensTheTermsAndBackSendsCancel() {
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		Dialog terms = latest();
		// Opens a second dialog whose WebView is given the terms URL passed to CallTOS.
		clickView("btnLaunchTerms");
		WebView web = (WebView) latest().findViewById(id("webTermsShow"));
		assertEquals(TERMS, shadowOf(web).getLastLoadedUrl());

		// The viewer is closed first; back on the terms dialog itself is what counts as refusing.
		latest().dismiss();
		terms.onBackPressed();
		idle();
		assertEquals("cancel", lastMessage("Obj", "OnTerms"));
		assertEquals("利用規約に同意しませんでした", ShadowToast.getTextOfLatestToast());
		assertFalse(TOSData.loadTOSConcent(activity));
	}

	@Test
	public void newerTermsVersionShowsTheDialogAgainUntilAgreed() throws Exception {
		String url = serve("2");
		checkUpdate(url);
		// The first answer, 2, becomes the consented version without raising the update flag, so
		// no new consent is asked for yet.
		assertEquals(2, TOSData.loadTOSConcentVersion(activity));
		assertFalse(TOSData.loadTOSUpdateFlag(activity));
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);

		served = "3";
		checkUpdate(url);
		// A newer version, 3, raises the flag, so the next CallTOS must show the dialog although
		// consent was given before.
		assertTrue(TOSData.loadTOSUpdateFlag(activity));
		// Forgets the earlier dialog, so the title checked next can only come from a newly shown
		// one.
		ShadowDialog.reset();
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		assertEquals("利用規約", title());
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(TOSData.loadTOSUpdateFlag(activity));
		// Agreeing clears the flag and moves the consented version up to 3.
		assertEquals(3, TOSData.loadTOSConcentVersion(activity));
	}

	@Test
	public void updateCheckIgnoresNonNumbersNoAnswerAndNoNewerVersion() throws Exception {
		String url = serve("2");
		checkUpdate(url);
		// A non-number and an unchanged version must both leave the flag down and the stored
		// latest version at 2.
		for (String text : new String[] { "abc", "2" }) {
			served = text;
			checkUpdate(url);
			assertFalse(text, TOSData.loadTOSUpdateFlag(activity));
			assertEquals(text, 2, TOSData.loadLatestTOSVersion(activity));
		}
		int port;
		// The socket is closed before the check, so nothing listens on its port and the request
		// gets no answer; the stored version must stay 2.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		served = "5";
		checkUpdate("http://127.0.0.1:" + port + "/version");
		assertFalse(TOSData.loadTOSUpdateFlag(activity));
		assertEquals(2, TOSData.loadLatestTOSVersion(activity));
	}

	@Test
	public void readFlagFollowsTheLatestVersion() throws Exception {
		String url = serve("2");
		checkUpdate(url);
		// The read flag holds while the latest known version is the first one seen; a newer
		// version clears it until CallSetReadTOS marks it read.
		assertTrue(controller.CallIsReadLatestTOS());
		served = "3";
		checkUpdate(url);
		assertFalse(controller.CallIsReadLatestTOS());
		controller.CallSetReadTOS();
		assertTrue(controller.CallIsReadLatestTOS());
	}

	@Test
	public void birthdayEntryConfirmedIsStoredAndSendsOk() {
		controller.CallInputBirthdayDialog("Obj", "OnAge");
		idle();
		assertEquals("年齢確認", title());
		// The positive button of the intro dialog leads to the entry dialog.
		click(DialogInterface.BUTTON_POSITIVE);
		enter("2000", "1", "5", false);
		assertEquals("入力した生年月日の確認", title());
		assertEquals("2000/01/05", text("textInputBirthDay"));
		// The negative button of the confirmation returns to entry, and nothing is stored until a
		// date is confirmed.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("生年月日を入力してください。", title());
		assertNull(controller.LoadBirthday());

		enter("2000", "1", "5", false);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", lastMessage("Obj", "OnAge"));
		assertEquals("年齢の入力を完了", ShadowToast.getTextOfLatestToast());
		// The birthday comes back as YYYYMMDD, with month and day padded to two digits.
		assertEquals("20000105", controller.LoadBirthday());

		// With a birthday stored, no dialog is shown and "ok" is sent at once, making two
		// messages.
		controller.CallInputBirthdayDialog("Obj", "OnAge");
		idle();
		assertEquals(2, UnityPlayer.messages.size());
		assertEquals("ok", lastMessage("Obj", "OnAge"));
	}

	@Test
	public void birthdayErrorsReturnToEntryAndClosingTheGuidanceCancels() {
		controller.CallInputBirthdayDialog("Obj", "OnAge");
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		String today = Util.getTodayNumber() + "";
		// Rejected: an empty month, a day past the end of its month, a year before 1900, and
		// tomorrow; each shows the error dialog, whose positive button returns to entry.
		String[][] wrong = { { "2000", "", "5" }, { "2001", "2", "30" }, { "1899", "12", "31" },
				{ dayFromToday(0, 1).substring(0, 4), dayFromToday(0, 1).substring(4, 6), dayFromToday(0, 1).substring(6) } };
		for (String[] date : wrong) {
			enter(date[0], date[1], date[2], false);
			assertEquals("入力内容に誤りがあります。", title());
			click(DialogInterface.BUTTON_POSITIVE);
			assertEquals("生年月日を入力してください。", title());
		}
		// Accepted at the edges: the first day of 1900 and today itself.
		for (String[] date : new String[][] { { "1900", "1", "1" },
				{ today.substring(0, 4), today.substring(4, 6), today.substring(6) } }) {
			enter(date[0], date[1], date[2], false);
			assertEquals("入力した生年月日の確認", title());
			click(DialogInterface.BUTTON_NEGATIVE);
		}
		// Errors and corrections send nothing to Unity.
		assertTrue(UnityPlayer.messages.isEmpty());

		// Negative on the entry dialog returns to the intro, and negative there cancels the whole
		// job.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("年齢確認", title());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("cancel", lastMessage("Obj", "OnAge"));
		assertEquals("年齢の入力を中止", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void purchaseCheckAsksMinorsForParentalConsent() {
		// Exactly twenty years ago today counts as twenty, so purchase is allowed without any
		// dialog.
		controller.SaveBirthday(dayFromToday(-20, 0));
		controller.CallCheckPurchase("Obj", "OnBuy");
		idle();
		assertEquals("ok", lastMessage("Obj", "OnBuy"));
		assertEquals("購入可能ユーザーです", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());

		// One day later makes the buyer 19, so the parental consent dialog appears and its
		// positive button sends "ok".
		controller.SaveBirthday(dayFromToday(-20, 1));
		controller.CallCheckPurchase("Obj", "OnBuy");
		idle();
		assertEquals("保護者同意", title());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", lastMessage("Obj", "OnBuy"));

		// Refusing by the negative button (way 0) and by the back key (way 1) must both send
		// "cancel".
		for (int way = 0; way < 2; way++) {
			controller.CallCheckPurchase("Obj", "OnBuy");
			idle();
			if (way == 0) {
				click(DialogInterface.BUTTON_NEGATIVE);
			} else {
				latest().onBackPressed();
				idle();
			}
			assertEquals("cancel", lastMessage("Obj", "OnBuy"));
			assertEquals("購入のキャンセル又は保護者非同意", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void purchaseCheckWithoutBirthdayAsksForItFirst() {
		controller.CallCheckPurchase("Obj", "OnBuy");
		idle();
		assertEquals("年齢確認", title());
		click(DialogInterface.BUTTON_POSITIVE);
		String minor = dayFromToday(-10, 0);
		// A ten-year-old's birthday leads straight to parental consent; no reply is sent yet, but
		// the birthday is already stored.
		enter(minor.substring(0, 4), minor.substring(4, 6), minor.substring(6), false);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("保護者同意", title());
		assertTrue(UnityPlayer.messages.isEmpty());
		assertEquals(minor, controller.LoadBirthday());
	}

	@Test
	public void menuShowsTermsAndTheStoredBirthday() {
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		controller.CallMenuDialog("Obj", "OnMenu");
		idle();
		Dialog menu = latest();
		// With no birthday stored, the age view shows "未入力".
		clickView("btnToSaveAge");
		assertEquals("未入力", text("textAge"));
		latest().dismiss();

		controller.SaveBirthday("20000105");
		// The menu is clicked directly, since the closed age dialog is still the latest.
		menu.findViewById(id("btnToSaveAge")).performClick();
		idle();
		assertEquals("2000/01/05", text("textAge"));
		latest().dismiss();

		menu.findViewById(id("btnToTerms")).performClick();
		idle();
		assertEquals(TERMS, shadowOf((WebView) latest().findViewById(id("webTermsShow"))).getLastLoadedUrl());
		latest().dismiss();

		// The sub-dialogs became the latest ones, so the menu is made latest again for click to
		// press its button.
		ShadowDialog.setLatestDialog(shadowOf(menu));
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("ok", lastMessage("Obj", "OnMenu"));
	}

	@Test
	public void webDialogLoadsThePageShowsTheErrorPageAndCloses() throws Exception {
		controller.CallWebDialog("Obj", "OnWeb", "http://127.0.0.1/page.html");
		idle();
		WebView web = (WebView) latest().findViewById(id("webTermsShow"));
		View spinner = latest().findViewById(id("progressTermsHTML"));
		assertEquals("http://127.0.0.1/page.html", shadowOf(web).getLastLoadedUrl());
		// The spinner stays visible until onPageFinished and is only made invisible afterwards.
		assertEquals(View.VISIBLE, spinner.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/page.html");
		assertEquals(View.INVISIBLE, spinner.getVisibility());

		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", "http://127.0.0.1/page.html");
		// A load error replaces the page with the bundled error page, and error.html must exist
		// among the assets.
		assertEquals(TOS.ERROR_HTML, shadowOf(web).getLastLoadedUrl());
		activity.getAssets().open("error.html").close();
		shadowOf(web).setCanGoBack(true);
		// With history available, back goes back once in the WebView and keeps the dialog open.
		latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(latest().isShowing());

		click(DialogInterface.BUTTON_POSITIVE);
		// Closing the web dialog sends an empty text.
		assertEquals("", lastMessage("Obj", "OnWeb"));
	}

	@Test
	public void customImagesDressEveryDialogAndItsButtonsStillLeadOn() {
		// Images are given as resource names: the first becomes the dialog background and the
		// third the button's pressed state.
		controller.CallSetCustomImage("Obj", new String[] { "android:drawable/alert_light_frame",
				"android:drawable/btn_default", "android:drawable/btn_default_small" });
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		int window = Util.getResId(activity, "drawable", "android:drawable/alert_light_frame");
		int pressed = Util.getResId(activity, "drawable", "android:drawable/btn_default_small");
		// With custom images the dialogs are built without AlertDialog.
		assertFalse(latest() instanceof AlertDialog);
		View layout = (View) latest().findViewById(id("textLaunchTerms")).getParent();
		assertEquals(window, shadowOf(layout.getBackground()).getCreatedFromResId());
		StateListDrawable states = (StateListDrawable) latest().findViewById(id("btnPositive")).getBackground();
		int index = states.findStateDrawableIndex(new int[] { android.R.attr.state_pressed });
		assertEquals(pressed, shadowOf(states.getStateDrawable(index)).getCreatedFromResId());
		assertEquals("利用開始", text("btnPositive"));
		clickView("btnPositive");
		assertEquals("ok", lastMessage("Obj", "OnTerms"));

		controller.CallInputBirthdayDialog("Obj", "OnAge");
		idle();
		clickView("btnPositive");
		assertEquals("生年月日を入力してください。", text("textTitle"));
		// An empty month shows the error in the custom dialog; its single "閉じる" button leads back
		// to entry.
		enter("2000", "", "5", true);
		assertEquals("閉じる", text("btnPositive"));
		clickView("btnPositive");
		enter("2010", "1", "5", true);
		assertEquals("2010/01/05", text("textInputBirthDay"));
		clickView("btnPositive");
		assertEquals("ok", lastMessage("Obj", "OnAge"));

		controller.CallCheckPurchase("Obj", "OnBuy");
		idle();
		assertEquals("購入しない", text("btnNegative"));
		clickView("btnNegative");
		assertEquals("cancel", lastMessage("Obj", "OnBuy"));

		controller.CallMenuDialog("Obj", "OnMenu");
		idle();
		Dialog menu = latest();
		clickView("btnToSaveAge");
		assertEquals("2010/01/05", text("textAge"));
		clickView("btnPositive");
		// The age dialog closed; the menu must be made latest again before its own btnPositive is
		// found.
		ShadowDialog.setLatestDialog(shadowOf(menu));
		clickView("btnPositive");
		assertEquals("ok", lastMessage("Obj", "OnMenu"));

		controller.CallWebDialog("Obj", "OnWeb", TERMS);
		idle();
		clickView("btnPositive");
		assertEquals("", lastMessage("Obj", "OnWeb"));

		TOS.setCustomOff();
		controller.CallMenuDialog("Obj", "OnMenu");
		idle();
		// Turning custom images off brings back AlertDialogs for later jobs.
		assertTrue(latest() instanceof AlertDialog);
	}

	@Test
	public void clearDataRemovesConsentVersionsAndBirthday() throws Exception {
		checkUpdate(serve("2"));
		controller.CallTOS("Obj", "OnTerms", TERMS);
		idle();
		click(DialogInterface.BUTTON_POSITIVE);
		controller.SaveBirthday("20000105");

		// idle runs anything the clear queued; afterwards every stored value is back to 0, false
		// or null.
		controller.CallClearData();
		idle();
		assertFalse(TOSData.loadTOSConcent(activity));
		assertEquals(0, TOSData.loadTOSConcentVersion(activity));
		assertEquals(0, TOSData.loadLatestTOSVersion(activity));
		assertEquals(0, TOSData.loadReadTOSVersion(activity));
		assertNull(TOSData.loadBirthDay(activity));
		assertNull(controller.LoadBirthday());
	}

	@Test
	public void birthdayTransfersAsYYYYMMDD() {
		assertNull(controller.LoadBirthday());
		controller.SaveBirthday("19991231");
		assertEquals("19991231", controller.LoadBirthday());
		// TOSData keeps the birthday as YYYY/MM/DD, while the controller takes and returns
		// YYYYMMDD.
		assertEquals("1999/12/31", TOSData.loadBirthDay(activity));
	}

	@Test
	public void dateAndAgeRulesAtTheirBoundaries() {
		// Leap years, month 13 and April 31 check that checkDate knows each month's length.
		assertTrue(Util.checkDate(2000, 2, 29));
		assertFalse(Util.checkDate(2001, 2, 29));
		assertFalse(Util.checkDate(2001, 13, 1));
		assertFalse(Util.checkDate(2001, 4, 31));
		// Age is whole years between two YYYYMMDD numbers; it rises on the birthday itself, so the
		// day before gives 19.
		assertEquals(20, Util.getAge(20261216, 20061216));
		assertEquals(19, Util.getAge(20261216, 20061217));
		assertEquals(20000105, Util.convertDateToFormatNumber(2000, 1, 5));
	}
}

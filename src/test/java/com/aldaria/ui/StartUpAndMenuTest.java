/*
 * Tests the launcher start, its menu items and the update check against a ServerStandIn that
 * receives the app's HTTP traffic through the JVM proxy properties. setUp starts the server and
 * sets the proxy. tearDown drains pending checks before stopping the server, so no check from one
 * test reaches the next test's server. start builds MainActivity from the launcher intent and
 * creates its menu, and menu clicks an item and returns the activity it started. offered sets the
 * version the server reports, and APK is the download target, deleted after each test.
 */
package com.aldaria.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.TextView;
import com.aldaria.distribution.AboutDialog;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.host.ServerStandIn;
import com.aldaria.rom.DownloadActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class StartUpAndMenuTest {
	static final File APK = new File("/sdcard/rom/download/AldaRia.apk");
	static final File SERVED = new File("target/startup-serve");
	/**
	 * Version per app name that the server reports. Tests change it between starts, and clearing
	 * it leaves nothing offered.
	 */
	final Map<String, String> offered = new ConcurrentHashMap<>();
	ServerStandIn server;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		SERVED.mkdirs();
		server = ServerStandIn.start(0, SERVED, offered);
		// http.proxyHost and http.proxyPort are JVM-wide and read by java.net URL connections.
		// Every plain HTTP request in this JVM therefore goes to the local server, whatever host
		// it names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getPort());
	}

	@After
	public void tearDown() throws Exception {
		// Draining comes first, so any check still pending from this test reaches this server and
		// not a later one.
		drain();
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		APK.delete();
	}

	MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		main.onCreateOptionsMenu(new RoboMenu(main));
		return main;
	}

	// runs the update checks started so far (each 1 s after its start) now, not in a later test
	static void drain() throws Exception {
		Thread.sleep(1100);
		shadowOf(getMainLooper()).idle();
	}

	void startAndCheck() throws Exception {
		drain();
		// Requests left over from earlier starts are cleared, so the assertion below sees only
		// this start's check.
		server.requests.clear();
		start();
		// the check asks off the main thread, before it posts its result to the main looper
		for (int i = 0; i < 100 && shadowOf(getMainLooper()).isIdle(); i++)
			Thread.sleep(100);
		// The check must be exactly one GET to the version servlet that names the app.
		assertEquals(Arrays.asList("/servlet/AppVersionServlet?appname=AldaRia"), server.requests);
		shadowOf(getMainLooper()).idle();
	}

	Intent menu(int id) {
		shadowOf(main).clickMenuItem(id);
		return shadowOf(main).getNextStartedActivity();
	}

	static View find(Window w, String text) {
		return find(w.getDecorView(), text);
	}

	/**
	 * Depth-first search for the first TextView whose text contains the given text. It returns
	 * null when nothing matches or when v is null, and the loop stops at the first child subtree
	 * that yields a match.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		View f = null;
		for (int i = 0; f == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			f = find(((ViewGroup) v).getChildAt(i), text);
		return f;
	}

	// an APK with versionName 1.6, newer than the app's 1.5
	static void apk() throws Exception {
		// The manifest is written to a scratch folder and packed by aapt, against the framework
		// resources, into APK. The test fails unless aapt exits with 0.
		File m = new File("target/startup-apk/AndroidManifest.xml");
		m.getParentFile().mkdirs();
		APK.getParentFile().mkdirs();
		Files.write(m.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.tian.yybs\" android:versionName=\"1.6\"/>").getBytes());
		assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", m.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", APK.getPath()).inheritIO().start().waitFor());
	}

	@Test
	public void job8RomBuddyAndRomGetOpenTheAppOrTheMarket() {
		start();
		ComponentName getApp = new ComponentName(MainActivity.ROM_GET_PACKAGE, "com.aldaria.rom.Start");
		// The package manager is given a launcher activity in the ROM-get package, so the app
		// treats that app as installed. Item 1 then starts that component with the extra
		// com.aldaria.rom set to 6.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(getApp);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(getApp, launcher);
		Intent buddy = menu(0), get = menu(1);
		assertEquals(Intent.ACTION_VIEW, buddy.getAction());
		assertTrue(buddy.getDataString().startsWith("http://market.android.com/details?id=com.momojo.rombud"));
		assertEquals(getApp, get.getComponent());
		assertEquals(6, get.getIntExtra("com.aldaria.rom", 0));
	}

	@Test
	public void job12HelpShowsTheHelpText() {
		start();
		Activity help = Robolectric.buildActivity(HelpActivity.class, menu(5)).setup().get();
		assertNotNull(find(help.getWindow(), help.getString(com.tian.yybs.R.string.help_text)));
	}

	@Test
	public void job13AuthenticateAsksByDeviceIdAndOnRefusalOffersThePurchasePage() {
		start();
		Intent auth = menu(6);
		// By the time item 6 returns, the auth request carrying the device ID has already reached
		// the server.
		assertTrue(server.requests.contains("/servlet/AuthServlet?IMEI=020000000000"));
		Activity screen = Robolectric.buildActivity(AuthenticateActivity.class, auth).setup().get();
		assertNotNull(find(screen.getWindow(), "Device ID: 020000000000"));
		find(screen.getWindow(), "Buy AldaRia").performClick();
		assertEquals("http://www.shop.example/purchase", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void job14AboutShowsNameAndVersion() {
		start();
		menu(7);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about instanceof AboutDialog);
		assertEquals("About", shadowOf(about).getTitle());
		assertNotNull(find(about.getWindow(), "AldaRia 1.5"));
	}

	@Test
	public void job15DeviceIdIsTheImeiElseTheMacWithoutColons() {
		start();
		// When a device ID is set, the dialog shows it unchanged. When it is null, the dialog
		// shows the same fallback ID that the auth test expects.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		menu(8);
		assertEquals("356938035643809", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		menu(8);
		assertEquals("020000000000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void job16NewerVersionOffersUpdateWhoseOkDownloadsTheApk() throws Exception {
		offered.put("AldaRia", "1.6");
		startAndCheck();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update AldaRia", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().contains("1.6"));
		// The positive button starts DownloadActivity with the APK's URL and the type download.
		// Building that activity then fetches the file from SERVED.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent dl = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), dl.getComponent().getClassName());
		assertEquals("http://emu-updates.example/download/AldaRia.apk", dl.getStringExtra("ROM_URI"));
		assertEquals("download", dl.getStringExtra("ROM_TYPE"));
		// A seeded random body makes the byte compare both exact and repeatable.
		byte[] body = new byte[50000];
		new Random(16).nextBytes(body);
		Files.write(new File(SERVED, "AldaRia.apk").toPath(), body);
		Robolectric.buildActivity(DownloadActivity.class, dl).setup();
		List<FileObject> tasks = FileManager.getInstance().getDownloadsFile();
		FileObject task = tasks.get(tasks.size() - 1);
		// Waits up to ten seconds while the newest task stays in state 2. The loop ends either
		// way, and the byte compare decides the result.
		for (int i = 0; i < 100 && task.getState() == 2; i++)
			Thread.sleep(100);
		assertArrayEquals(body, Files.readAllBytes(APK.toPath()));
	}

	@Test
	public void job17NewerDownloadedApkOffersInstallWhoseOkStartsTheInstaller() throws Exception {
		apk();
		start();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Install AldaRia", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().contains("1.6"));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, in.getAction());
		assertEquals("file://" + APK.getPath(), in.getDataString());
		assertEquals("application/vnd.android.package-archive", in.getType());
	}

	@Test
	public void updateShowsNothingForOlderEqualOrRefusedVersionAndItsMarketButtonOpensMarket() throws Exception {
		for (String v : new String[] { "1.4", "1.5", null }) {
			if (v == null)
				offered.clear();
			else
				offered.put("AldaRia", v);
			startAndCheck();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		offered.put("AldaRia", "2.0");
		startAndCheck();
		// With a higher version on offer, the neutral button opens the app's market page instead
		// of downloading.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("http://market.android.com/details?id=com.aldaria.game.lite", shadowOf(main).getNextStartedActivity().getDataString());
	}
}

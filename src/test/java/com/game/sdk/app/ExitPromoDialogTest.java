/*
 * Tests ExitPromoDialog against a local HTTP server. A path /config/E/W returns a generated
 * config, and any other path returns its first segment as text, which is what gets cached as an
 * image file. Config keys come from Strings.VALUES, each field is a |-separated list read position
 * by position, and the last position always names this app's own package. The package com.c is
 * installed before each test, and tests wait until d.png is cached before using a promo.
 */
package com.game.sdk.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.promo.ExitPromoDialog;
import com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.promo.PromoActivity;
import com.game.sdk.Strings;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitPromoDialogTest {
	private static final String[] V = Strings.VALUES;
	/**
	 * The site every show is expected to open when no promo can be offered: after release or when
	 * the config cannot load.
	 */
	private static final String FALLBACK = "http://game.example";
	private HttpServer server;
	private String base;
	private ActivityController<Entry> launched;
	private Entry entry;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; base is then built from the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String[] path = exchange.getRequestURI().getPath().split("/");
			// Example: /config/E/W splits into "", config, E and W, so E and W become the own
			// entry's enabled and weight fields; /a.png returns the text a.png.
			byte[] body = (path[1].equals("config") ? config(path[2], path[3]) : path[1]).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		launched = Robolectric.buildActivity(Entry.class).setup();
		entry = launched.get();
		// With com.c installed, entry C counts as already present, so its image is not cached and
		// it is never offered.
		install("com.c");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(entry.getPackageManager()).installPackage(info);
	}

	// Entries a and d are usable, b has no image, c is installed, s is this app's own.
	private String config(String ownEnabled, String ownWeights) {
		// Six lists under keys V[9] to V[14]; the first four positions keep fixed values, and only
		// the last, this app's own entry, takes the enabled and weight values under test.
		return V[9] + "=A|B|C|D|S\n" + V[10] + "=" + base + "a.png|" + V[16] + "|" + base + "c.png|" + base + "d.png|" + base + "s.png\n"
				+ V[11] + "=http://a.example|http://b.example|http://c.example|http://d.example|http://s.example\n"
				+ V[12] + "=com.a|com.b|com.c|com.d|com.game.sdk.app\n"
				+ V[13] + "=x|x|x|x|" + ownEnabled + "\n" + V[14] + "=x|x|x|x|" + ownWeights;
	}

	private ExitPromoDialog promo(String ownEnabled, String ownWeights) throws Exception {
		ExitPromoDialog promo = new ExitPromoDialog(entry, entry, base + "config/" + ownEnabled + "/" + ownWeights);
		// Config and images load in the background after construction, so the test waits until
		// d.png exists on disk.
		Launch.await(() -> cached("d.png").exists());
		return promo;
	}

	private ExitPromoDialog promo() throws Exception {
		// Default case: the own entry's enabled field is V[15] and its weights are more:100 and
		// never:1.
		return promo(V[15], "more:100,never:1");
	}

	private File cached(String name) {
		// Cached images live under getFilesPath() followed by the subfolder V[8].
		return new File(entry.getFilesPath() + V[8], name);
	}

	private String nextUrl() {
		// Runs queued main-thread work first, then returns the data URI of the next started
		// activity, or null when none started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(entry).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private AlertDialog click(int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		return dialog;
	}

	@Test
	public void configSetsThePromoUpAndCachesImagesOfUsableEntries() throws Exception {
		assertTrue(promo().isEnabled());
		assertTrue(cached("a.png").exists());
		// c.png is not cached because com.c is installed.
		assertFalse(cached("c.png").exists());

		assertFalse(promo("no", "x").isEnabled());
		// With the own entry's enabled field set to no, the promo turns off and stores false under
		// V[7] in the activity's preferences.
		assertFalse(entry.getPreferences(0).getBoolean(V[7], true));

		// Port 1 on localhost is expected to refuse the connection, so no config loads and show
		// opens the fallback site.
		new ExitPromoDialog(entry, entry, "http://127.0.0.1:1/config").show();
		assertEquals(FALLBACK, nextUrl());
	}

	@Test
	public void nextPromoOpensUsableEntriesInTurnAndItsScreenOpensTheUrl() throws Exception {
		ExitPromoDialog promo = promo();
		Intent intent = null;
		// Entries are expected in turn as A, D, A: B has no image, C is installed and the own
		// entry is not offered, so only A and D remain.
		for (String url : new String[] {"http://a.example", "http://d.example", "http://a.example"}) {
			assertTrue(promo.showNextPromo());
			intent = shadowOf(entry).getNextStartedActivity();
			assertEquals(url, intent.getStringExtra(V[19]));
		}
		// After the loop the intent is A's, so its image extra is a.png's cached path.
		assertEquals(cached("a.png").getAbsolutePath(), intent.getStringExtra(V[20]));

		// Launched with that intent, PromoActivity must show the decoded image, open A's URL on a
		// tap and finish.
		PromoActivity screen = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(image.getDrawable());
		image.performClick();
		assertEquals("http://a.example", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void showOpensTheStoreOrTheUrlAndMaybeShowFollowsTheWeights() throws Exception {
		ExitPromoDialog promo = promo();
		promo.show();
		assertEquals("http://a.example", nextUrl());
		// Before this, show opened A's URL directly; once the package V[34] is installed, show is
		// expected to target it for the next entry, D.
		install(V[34]);
		promo.show();
		Intent intent = shadowOf(entry).getNextStartedActivity();
		assertEquals(V[34], intent.getComponent().getPackageName());
		// The data is D's URL followed by V[33] and this app's package name.
		assertEquals("http://d.example" + V[33] + "com.game.sdk.app", intent.getDataString());

		// The test expects the key never to start nothing, and the key more to start a promo
		// through the installed package.
		promo.maybeShow("never");
		assertNull(nextUrl());
		promo.maybeShow("more");
		assertEquals("http://a.example" + V[33] + "com.game.sdk.app", nextUrl());
	}

	@Test
	public void malformedOrMarkerWeightsNeverShow() throws Exception {
		// Weights given as the token V[5], or written with = instead of :, must never show a
		// promo.
		promo(V[15], V[5]).maybeShow("more");
		promo(V[15], "more=100").maybeShow("more");
		assertNull(nextUrl());
	}

	@Test
	public void exitDialogShowsImageTextOrPlainVariant() throws Exception {
		ExitPromoDialog promo = promo();
		promo.showDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0).performClick();
		assertEquals("http://a.example", nextUrl());
		// With an image shown, the neutral button reads more_game and opens the fallback site.
		assertEquals(entry.getString(R.string.more_game), click(AlertDialog.BUTTON_NEUTRAL).getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals(FALLBACK, nextUrl());

		// Without D's cached image, the next dialog shows text only, and its neutral button opens
		// D's URL.
		assertTrue(cached("d.png").delete());
		promo.showDialog();
		assertEquals(entry.getString(R.string.get_it_on_googleplay), click(AlertDialog.BUTTON_NEUTRAL).getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		assertEquals("http://d.example", nextUrl());

		promo.showDialog();
		dialog = click(AlertDialog.BUTTON_NEGATIVE);
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button closes the dialog without finishing the activity.
		assertFalse(dialog.isShowing() || entry.isFinishing());

		entry.onBackPressed();
		// The back key opens the dialog through Entry.onBackPressed, and its positive button,
		// labelled ok, finishes the activity.
		assertEquals(entry.getString(R.string.ok), click(AlertDialog.BUTTON_POSITIVE).getButton(AlertDialog.BUTTON_POSITIVE).getText());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
	}

	@Test
	public void afterReleaseEveryShowOpensTheFallbackSite() throws Exception {
		entry.exitPromoDialog = promo();
		// Destroying the activity releases the promo assigned above, after which show and
		// maybeShow both open the fallback site.
		launched.pause().stop().destroy();
		entry.exitPromoDialog.show();
		assertEquals(FALLBACK, nextUrl());
		entry.exitPromoDialog.maybeShow("more");
		assertEquals(FALLBACK, nextUrl());
	}
}

/*
 * Exercises the ROM browser on Robolectric's file system. Tests create files with mk or zip, start
 * MainActivity with a currentDir or currentGame extra, then read rows, click them and check the
 * emulator intent or result the activity gives. Folders mk creates under brw-named paths are
 * recorded in made along with the files, and clean deletes them after each test. click and choose
 * idle the main looper, so posted work and dialogs are in place before the next assertion.
 */
package com.aldaria.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import com.aldaria.*;
import com.aldaria.FileManager.IconifiedText;
import com.tian.yybs.R;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RomBrowserTest {
	static final String T = "/sdcard/rom/brw_t/", O = "/sdcard/brw_o/", GBA = "/sdcard/rom/Gba/";
	final List<File> made = new ArrayList<>();

	File mk(String p) throws IOException {
		File f = new File(p);
		List<File> mine = new ArrayList<>(List.of(f));
		// Walks up from the parent and records each missing folder whose path contains brw,
		// stopping at the first that exists or lacks brw. For example, mk(T + "sub/brw.gba") on an
		// empty tree records sub/ and brw_t/, while the Gba folder is created but never recorded.
		for (File d = f.getParentFile(); !d.exists() && d.getPath().contains("brw"); d = d.getParentFile())
			mine.add(d);
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		made.addAll(0, mine);
		return f;
	}

	void zip(String p, String entry) throws IOException {
		mk(p);
		// The .bin that unzipping may write beside the archive is recorded too, so clean removes
		// it. File.delete on a missing file just returns false.
		made.add(0, new File(p.replace(".zip", ".bin")));
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(p))) {
			z.putNextEntry(new ZipEntry(entry));
			z.write("BIOS".getBytes());
		}
	}

	@After
	public void clean() {
		// made lists each file before the folders that hold it, and later files before earlier
		// ones, so folders are empty by the time they are deleted.
		for (File f : made)
			f.delete();
	}

	MainActivity start(String key, String val) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		if (key != null)
			i.putExtra(key, val);
		MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	List<String> rows(Activity a) {
		ListAdapter ad = ((MainActivity) a).getListAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++)
			r.add(((IconifiedText) ad.getItem(i)).getText());
		return r;
	}

	void click(MainActivity a, String row) {
		shadowOf(a.getListView()).performItemClick(rows(a).indexOf(row));
		shadowOf(getMainLooper()).idle();
	}

	ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	void choose(MainActivity a, String row, int item) {
		click(a, row);
		dialog().clickOnItem(item);
	}

	Intent next(Activity a, Class<?> c, String path) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so repeated calls check
		// successive starts in order.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		assertEquals(path, i.getData().getPath());
		return i;
	}

	@Test
	public void job1_browseFolders() throws IOException {
		mk(T + "sub/brw.gba");
		mk(T + "a.gba");
		mk(T + "b.txt");
		mk(T + "c.SMC");
		MainActivity a = start("currentDir", T);
		assertEquals("AldaRia-Select ROM", a.getTitle().toString());
		// Folders come before files. b.txt is left out, while the upper-case c.SMC is listed.
		assertEquals(Arrays.asList("..", "sub/", "a.gba", "c.SMC"), rows(a));
		click(a, "sub/");
		assertEquals(Arrays.asList("..", "brw.gba"), rows(a));
		click(a, "..");
		click(a, "..");
		assertTrue(rows(a).contains("brw_t/"));
	}

	@Test
	public void startFolder_lastGameElseGamePath() throws IOException {
		mk(T + "a.gba");
		assertTrue(rows(start(null, null)).contains("brw_t/"));
		MainActivity a = start("currentGame", T + "a.gba");
		// Starting a game stores it as lastGame in the activity's private preferences. The next
		// start without extras then opens that game's folder.
		assertEquals(T + "a.gba", a.getPreferences(0).getString("lastGame", null));
		assertEquals(Arrays.asList("..", "a.gba"), rows(start(null, null)));
	}

	@Test
	public void job2_openGame() throws IOException {
		mk(T + "a.gba");
		MainActivity a = start("currentDir", T);
		// The stored bios path is passed on to GBAEmulator2 with isLoadBiosNow false, because a
		// game rather than a bios is being opened.
		a.getPreferences(0).edit().putString("bios", "/b/gba_bios.bin").commit();
		click(a, "a.gba");
		Intent i = next(a, GBAEmulator2.class, T + "a.gba");
		assertEquals("/b/gba_bios.bin", i.getStringExtra("BiosPath"));
		assertFalse(i.getBooleanExtra("isLoadBiosNow", true));
		assertEquals(T + "a.gba", a.getPreferences(0).getString("lastGame", null));
	}

	@Test
	public void gbaCore_slot99ThenUseGBACore() throws IOException {
		mk(GBA + "brw.gba");
		// An ss99 file next to the game sends it to GBAEmulatorFull. Once useGBACore is set in the
		// default preferences, the same game goes to GBAEmulator instead.
		mk(GBA + "brw.ss99");
		next(start("currentGame", GBA + "brw.gba"), GBAEmulatorFull.class, GBA + "brw.gba");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("useGBACore", true).commit();
		next(start("currentGame", GBA + "brw.gba"), GBAEmulator.class, GBA + "brw.gba");
	}

	@Test
	public void endings_pickEmulator() {
		// These paths lie outside the system folders, so only the extension decides the emulator,
		// and the files need not exist.
		Object[][] cases = { { "x.sfc", SNESEmulator.class }, { "x.nes", NESEmulator.class },
				{ "x.gen", GENSEmulator.class }, { "x.gg", GGEmulator.class }, { "x.gb", GBCEmulator.class } };
		for (Object[] c : cases)
			next(start("currentGame", O + c[0]), (Class<?>) c[1], O + c[0]);
	}

	@Test
	public void job3_binOutsideGameFolders_dialog() throws IOException {
		mk(O + "brw.bin");
		MainActivity a = start("currentDir", O);
		// Choice 1 of the .bin dialog opens GENSEmulator and choice 2 opens GBAEmulator2, each
		// with the file's path as data. Choice 0 instead shows the bios_name_not_match message and
		// sets no result.
		choose(a, "brw.bin", 1);
		next(a, GENSEmulator.class, O + "brw.bin");
		choose(a, "brw.bin", 2);
		next(a, GBAEmulator2.class, O + "brw.bin");
		choose(a, "brw.bin", 0);
		assertEquals(a.getString(R.string.bios_name_not_match), dialog().getMessage());
		assertNull(shadowOf(a).getResultIntent());
	}

	@Test
	public void bin_inGameFolders_byFolder() {
		next(start("currentGame", GBA + "brw.bin"), GBAEmulator2.class, GBA + "brw.bin");
		String g = "/sdcard/roms/genesis/brw.bin";
		next(start("currentGame", g), GENSEmulator.class, g);
	}

	@Test
	public void job4_zipOutsideGameFolders_dialog() throws IOException {
		mk(O + "brw.zip");
		MainActivity a = start("currentDir", O);
		// Item k of the zip dialog must start order[k]. The same activity is reused, so each
		// choose opens a fresh dialog.
		Class<?>[] order = { SNESEmulator.class, NESEmulator.class, GENSEmulator.class, GGEmulator.class,
				GBCEmulator.class, GBAEmulator2.class };
		for (int k = 0; k < order.length; k++) {
			choose(a, "brw.zip", k);
			next(a, order[k], O + "brw.zip");
		}
	}

	@Test
	public void zip_inSystemFolders_byFolder() {
		String[] dirs = { "Snes", "Nes", "GameGear", "Gbc" };
		Class<?>[] em = { SNESEmulator.class, NESEmulator.class, GGEmulator.class, GBCEmulator.class };
		for (int k = 0; k < dirs.length; k++) {
			String p = "/sdcard/rom/" + dirs[k] + "/brw.zip";
			next(start("currentGame", p), em[k], p);
		}
	}

	@Test
	public void job5_7z() throws IOException {
		mk(T + "a.7z");
		click(start("currentDir", T), "a.7z");
		assertEquals("7-Zip archive", dialog().getTitle());
		assertTrue(dialog().getMessage().toString().startsWith("7z archives"));
	}

	@Test
	public void job6_loadBios() throws IOException {
		// Clicking gba_bios.bin stores it as bios, sets RESULT_OK and returns an intent naming
		// GBAEmulator, with isLoadBiosNow true and the bios path.
		mk(GBA + "gba_bios.bin");
		MainActivity a = start("currentDir", GBA);
		click(a, "gba_bios.bin");
		assertEquals(GBA + "gba_bios.bin", a.getPreferences(0).getString("bios", null));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(GBAEmulator.class.getName(), r.getComponent().getClassName());
		assertTrue(r.getBooleanExtra("isLoadBiosNow", false));
		assertEquals(GBA + "gba_bios.bin", r.getStringExtra("BiosPath"));
	}

	@Test
	public void job7_unzipBios() throws IOException {
		zip(GBA + "gba_bios.zip", "gba.bin");
		MainActivity a = start("currentDir", GBA);
		click(a, "gba_bios.zip");
		assertEquals("BIOS", new String(Files.readAllBytes(new File(GBA + "gba_bios.bin").toPath())));
		assertTrue(rows(a).contains("gba_bios.bin"));
	}

	@Test
	public void unzipBios_viaDialog_needsGbaBinEntry() throws IOException {
		// Item 6 of the zip dialog extracts nothing when the archive has no gba.bin entry.
		zip(O + "gba_bios.zip", "other.bin");
		choose(start("currentDir", O), "gba_bios.zip", 6);
		assertFalse(new File(O + "gba_bios.bin").exists());
	}
}

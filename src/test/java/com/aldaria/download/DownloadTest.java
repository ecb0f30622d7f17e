/*
 * Drives DownloadActivity, FileManager and FileObject end to end against a local HTTP server that
 * is started before each test on a free port. Tests start downloads through the activity intent,
 * take the newest task from FileManager, and poll with await, which also runs queued main-looper
 * messages so that handler updates reach the list. Downloaded files are deleted after each test.
 */
package com.aldaria.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.aldaria.download.common.model.FileManager;
import com.aldaria.download.common.model.FileObject;
import com.aldaria.rom.DownloadActivity;
import com.aldaria.rom.downlaod.ds.view.adapter.TaskStatus;
import com.aldaria.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;
import com.tian.yybs.R;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	static final String DIR = "/sdcard/rom/Gba/";
	/**
	 * Random is seeded with the size, so each array is the same on every run; BIG is large enough,
	 * at the server's pace, to pause mid-way.
	 */
	static final byte[] SMALL = bytes(3000), BIG = bytes(400_000);
	/**
	 * dl_chunked serves the same bytes as dl_small but declares no length; any other path gets
	 * 404.
	 */
	static final Map<String, byte[]> FILES = Map.of("/dl_small.gba", SMALL, "/dl_big.gba", BIG, "/dl_chunked.gba", SMALL);
	HttpServer server;
	ExecutorService pool = Executors.newCachedThreadPool();
	String base;
	/**
	 * The last Range header the server saw; it is written on server threads and read by the test.
	 */
	volatile String range;

	static byte[] bytes(int n) {
		byte[] b = new byte[n];
		new Random(n).nextBytes(b);
		return b;
	}

	// serves FILES in throttled 4 KB chunks, honouring "Range: bytes=N-"; other paths answer 404
	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(pool);
		server.createContext("/", x -> {
			String p = x.getRequestURI().getPath();
			byte[] d = FILES.get(p);
			String r = x.getRequestHeaders().getFirst("Range");
			// Dropping the non-digits turns bytes=12288- into 12288; with no header, the whole
			// file is sent.
			int from = r == null ? 0 : Integer.parseInt((range = r).replaceAll("\\D", ""));
			if (d == null) {
				x.sendResponseHeaders(404, -1);
				x.close();
				return;
			}
			// A length of 0 makes HttpServer use chunked encoding, so the client sees no content
			// length; 206 marks a resumed range.
			x.sendResponseHeaders(from > 0 ? 206 : 200, p.contains("chunked") ? 0 : d.length - from);
			try (OutputStream o = x.getResponseBody()) {
				for (int i = from; i < d.length; i += 4096) {
					o.write(d, i, Math.min(4096, d.length - i));
					o.flush();
					// At 4 KB per 10 ms, BIG takes about 98 chunks, roughly a second, which leaves
					// time to pause.
					Thread.sleep(10);
				}
			} catch (Exception e) {
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
		pool.shutdownNow();
		for (String f : FILES.keySet())
			new File(DIR + f).delete();
	}

	DownloadActivity start(String name) {
		Intent i = new Intent().putExtra(DownloadActivity.EXTRA_ROM_URI, base + name)
				.putExtra(DownloadActivity.EXTRA_ROM_TYPE, "Gba");
		return Robolectric.buildActivity(DownloadActivity.class, i).setup().get();
	}

	static FileObject last() {
		List<FileObject> l = FileManager.getInstance().getDownloadsFile();
		return l.get(l.size() - 1);
	}

	static void await(BooleanSupplier c) throws Exception {
		// Polls up to 1000 times at 10 ms each, about 10 s, idling the main looper each time so
		// that DownloadHandler messages are delivered.
		for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.getAsBoolean());
	}

	static byte[] read(String name) throws Exception {
		return Files.readAllBytes(new File(DIR + name).toPath());
	}

	static View row(DownloadActivity a, int back) {
		ListView list = a.findViewById(R.id.id_task_list);
		// A back of 1 is the last row, and 2 is the row before it.
		return list.getAdapter().getView(list.getCount() - back, null, list);
	}

	@Test
	public void job18_downloadPauseResumeAndOpenFolder() throws Exception {
		DownloadActivity a = start("dl_small.gba");
		assertNotNull(a.findViewById(R.id.adview));
		FileObject small = last();
		DownloadActivity b = start("dl_big.gba");
		FileObject big = last();
		ListView list = b.findViewById(R.id.id_task_list);
		int pos = list.getCount() - 1;
		await(() -> big.getProgress() > 0);
		// Clicking the downloading row is expected to pause it; the partial file must then be
		// non-empty and shorter than BIG.
		shadowOf(list).performItemClick(pos);
		await(() -> big.getState() == TaskStatus.STATE_PAUSED);
		long part = new File(DIR + "dl_big.gba").length();
		assertTrue(part > 0 && part < BIG.length);
		shadowOf(list).performItemClick(pos);
		await(() -> big.getState() == TaskStatus.STATE_COMPLETED && small.getState() == TaskStatus.STATE_COMPLETED);
		// The resume must ask for exactly the bytes already on disk.
		assertEquals("bytes=" + part + "-", range);
		assertArrayEquals(BIG, read("dl_big.gba"));
		assertArrayEquals(SMALL, read("dl_small.gba"));
		View v = row(b, 1);
		assertEquals("/sdcard/rom/Gba", ((TextView) v.findViewById(R.id.id_download_folder)).getText().toString());
		// 400000 bytes divided by 1024 is 390.625, shown as 390.6 KB.
		assertEquals("390.6 KB", ((TextView) v.findViewById(R.id.id_download_total_size)).getText().toString());
		assertEquals(View.INVISIBLE, v.findViewById(R.id.id_download_progress).getVisibility());

		b.onCreateOptionsMenu(new RoboMenu(b));
		// Menu item 0 is expected to open MainActivity at the download folder.
		shadowOf(b).clickMenuItem(0);
		Intent next = shadowOf(b).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/sdcard/rom/Gba", next.getStringExtra("currentDir"));
	}

	@Test
	public void httpErrorOrRefusedConnectionEndsInError() throws Exception {
		start("dl_missing.gba");
		FileObject missing = last();
		// Port 1 on localhost is expected to refuse the connection, while the first task gets a
		// 404.
		base = "http://127.0.0.1:1/";
		DownloadActivity a = start("dl_refused.gba");
		FileObject refused = last();
		await(() -> missing.getState() == TaskStatus.STATE_ERROR && refused.getState() == TaskStatus.STATE_ERROR);
		for (int back = 1; back <= 2; back++) {
			ImageView icon = row(a, back).findViewById(R.id.id_download_icon);
			assertEquals(R.drawable.dl_error, shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// A 404 throws before the output file is opened, so nothing is written.
		assertFalse(new File(DIR + "dl_missing.gba").exists());
	}

	@Test
	public void unknownSizeHasNoProgressOrEta() throws Exception {
		start("dl_chunked.gba");
		FileObject t = last();
		await(() -> t.getState() == TaskStatus.STATE_COMPLETED);
		assertArrayEquals(SMALL, read("dl_chunked.gba"));
		// With no content length, the size stays at -1, so progress is -1, the size prints as ?
		// and the ETA has no value.
		assertEquals(-1, t.getProgress());
		assertEquals("?", FileObject.formatSize(t.getSize()));
		assertEquals("--:--:--", t.formatETA());
	}

	@Test
	public void formatSizeUnits() {
		assertEquals("1023 B", FileObject.formatSize(1023));
		assertEquals("1.5 KB", FileObject.formatSize(1536));
		// 2 << 20 is 2097152 bytes, which is 2.0 MB.
		assertEquals("2.0 MB", FileObject.formatSize(2 << 20));
	}

	@Test
	public void job20_taskStatusLabels() {
		Context c = RuntimeEnvironment.getApplication();
		// Only codes 2, 3 and 4 have labels; other codes up to 8 give an empty string, and 99
		// reads Error.
		String[] want = {"", "", "Downloading", "Paused", "Finished", "", "", "", ""};
		for (int s = 0; s < want.length; s++)
			assertEquals(want[s], TaskStatus.getLabel(c, "" + s));
		assertEquals("Error", TaskStatus.getLabel(c, "99"));
	}

	@Test
	public void job21_unlicensedWithoutKey() {
		// Built with no intent extras; the check must report unlicensed.
		DownloadActivity a = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		assertFalse(a.isAuthenticated(a));
	}
}

/*
 * Checks that MediaPlayService's MediaDataSource returns the original plain bytes for three trial
 * tracks: a .data file over 1 MiB encrypted with FileEncryptAndDecrypt, a .data2 file keyed
 * throughout using the formula written here, and a 4000-byte .data file stored plain. Reads hit
 * the start, the 1 MiB boundary, the end and the end-of-file marker. source selects a track
 * through the panel, and check compares what one readAt returns with the plain bytes.
 */
package com.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.MediaDataSource;

import com.comm.DefineApplication;
import com.comm.FileEncryptAndDecrypt;
import com.lorvetra.main.estudy.AppTestBase;
import com.lorvetra.main.estudy.FragmentMainActivity;
import com.lorvetra.main.estudy.PlayTest;
import com.view.AudioPlayView;
import com.vo.AlbumClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Job D6: the player gets the original bytes of `.data` (first 1 MiB keyed) and `.data2` (all keyed) tracks. */
public class PlayDecodeTest extends AppTestBase {

	/**
	 * Trial tracks, whose names contain the trial keyword, are keyed with this string; it must
	 * match the key MediaPlayService picks for them.
	 */
	static final String KEY = "TEST_FILE_PASS_PLACEHOLDER"; // the key of test files (MediaPlayService.getKeyByName)
	static final int MIB = 1024 * 1024;

	@Test
	public void playerReadsTheOriginalBytesAtTheBoundaryOffsetAndEnd() throws Exception {
		// Every source reports a 10000 ms duration with no preparation delay, so playback can be
		// prepared in Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		agreed();
		AudioPlayView panel = Robolectric.buildActivity(FragmentMainActivity.class).setup().get().rootView;
		waitFor("player service", () -> panel.getMediaPlayService() != null);
		AlbumClass album = PlayTest.album("《加密》-1", new String[] {"试听a.data", "试听b.data2", "试听c.data"}, new String[0]);
		String dir = DefineApplication.MEDIA_ROOT_PATH + "《加密》-1/";
		// big is 3000 bytes past 1 MiB, so it holds both a keyed part and a plain tail; small
		// stays under 1 MiB and is stored as is.
		byte[] big = random(MIB + 3000), small = random(4000), data2 = random(5000), stored = new byte[data2.length];
		Files.write(new File(dir + "plain").toPath(), big);
		FileEncryptAndDecrypt.encrypt(dir + "plain", dir + "试听a.data", KEY);
		for (int p = 0; p < data2.length; p++) {
			// Every byte is keyed: stored = plain + key char p - 10, using key char 0 past the
			// key's end; for example, plain 20 with key char 70 stores 80.
			stored[p] = (byte) (data2[p] + KEY.charAt(p < KEY.length() ? p : 0) - 10);
		}
		Files.write(new File(dir + "试听b.data2").toPath(), stored);
		Files.write(new File(dir + "试听c.data").toPath(), small); // the writer leaves files up to 1 MiB as they are

		MediaDataSource a = source(panel, album, 0);
		check(a, big, 0, 7, 100);
		// This read starts 40 bytes before 1 MiB, so 40 keyed and 60 plain bytes must both come
		// back right.
		check(a, big, MIB - 40, 3, 100);
		check(a, big, MIB, 0, 100);
		// Only 10 bytes remain, so a 100-byte read returns 10.
		check(a, big, big.length - 10, 2, 100);
		assertEquals(-1, a.readAt(big.length, new byte[10], 0, 10));
		MediaDataSource b = source(panel, album, 1);
		check(b, data2, 10, 4, 200);
		// The last 5 bytes are requested with size 50; only 5 come back.
		check(b, data2, data2.length - 5, 0, 50);
		assertEquals(-1, b.readAt(data2.length, new byte[10], 0, 10));
		check(source(panel, album, 2), small, 0, 0, 4000);
	}

	static MediaDataSource source(AudioPlayView panel, AlbumClass album, int pos) {
		// setAlbum must set up the service's mediaDataSource for track pos before returning, since
		// the field is read right after.
		panel.setAlbum(album, pos, true);
		return ((MediaPlayService) panel.getMediaPlayService()).mediaDataSource;
	}

	/** A read of `size` bytes at `position` into the buffer at `offset` hands over the original bytes, and no more than the file has. */
	static void check(MediaDataSource source, byte[] plain, int position, int offset, int size) throws Exception {
		// The buffer is offset + size long so the write at offset fits; e.g. position big.length -
		// 10 with size 100 expects n = 10, and only those n bytes are compared.
		byte[] buffer = new byte[offset + size];
		int n = source.readAt(position, buffer, offset, size);
		assertEquals(Math.min(size, plain.length - position), n);
		assertArrayEquals("at " + position, Arrays.copyOfRange(plain, position, position + n), Arrays.copyOfRange(buffer, offset, offset + n));
	}

	static byte[] random(int n) {
		byte[] b = new byte[n];
		// Seeding with n gives the same bytes for the same length on every run.
		new Random(n).nextBytes(b);
		return b;
	}
}

package jp.co.galnozo.kingblade;

import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Keeps the samples written to any AudioTrack, and decodes them back into the 14-byte frames that
 * the list editor sends: a lead-in of 19200 shorts, then 400 shorts a byte, least significant bit
 * first, a bit being 1 where the middle of its 40-short slot keeps the left channel high.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {

	static final List<Short> written = new ArrayList<Short>();

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		for (int i = offset; i < offset + size; i++) written.add(data[i]);
		return size;
	}

	/** The frames sent, unscrambled: mc1's key is all zeros, so byte 12's swap slot holds rnd. */
	static List<int[]> frames(int silence) {
		List<int[]> frames = new ArrayList<int[]>();
		for (int at = 19200; at < written.size(); at += 14 * 400 + silence) {
			int[] r = new int[14];
			for (int b = 0; b < 14; b++)
				for (int j = 0; j < 8; j++)
					if (written.get(at + b * 400 + (j + 1) * 40 + 16) > 0) r[b] |= 1 << j;
			int uc = r[1] % 10 + 2, rnd = r[uc];
			r[uc] = r[12];
			for (int i = 1; i <= 11; i++) r[i] ^= rnd;
			frames.add(r);
		}
		return frames;
	}
}

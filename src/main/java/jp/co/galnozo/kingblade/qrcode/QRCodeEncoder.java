/*
 * Turns a text into a square barcode bitmap. The constructor keeps only the contents, the zxing
 * format name and the side; bundle and type are dropped. encodeAsBitmap asks zxing's
 * MultiFormatWriter for a bit matrix and paints it, black where a module is set.
 */
package jp.co.galnozo.kingblade.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes a text as a square barcode bitmap of the given side, black on white.
 */
public class QRCodeEncoder {

	private String	contents;
	private String	format;
	private int		dimension;

	/**
	 * type and bundle describe other kinds of contents; the app passes only plain text.
	 */
	public QRCodeEncoder(String contents, Bundle bundle, String type, String format, int dimension) {
		this.contents = contents;
		this.format = format;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 is named so that text beyond ASCII encodes the same on every device.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// valueOf needs the exact enum name, such as "QR_CODE"; any other string throws
		// IllegalArgumentException.
		BitMatrix result = new MultiFormatWriter().encode(contents, BarcodeFormat.valueOf(format),
				dimension, dimension, hints);
		// The size is read back from the matrix, so the pixel array always fits what zxing made.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: in a 200-wide matrix, (3, 2) lands at 2 * 200 + 3 = 403.
				pixels[y * width + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

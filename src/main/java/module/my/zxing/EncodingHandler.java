/*
 * Turns a string into a square QR code bitmap. Both public methods delegate to encode and differ
 * only in whether a margin hint is passed. encode asks the ZXing QRCodeWriter for a BitMatrix
 * using UTF-8, then paints each module black or white into an ARGB_8888 Bitmap of the matrix's
 * size.
 */
package module.my.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class EncodingHandler {

	private static final int BLACK = 0xff000000;
	private static final int WHITE = 0xffffffff;

	/**
	 * 带默认白边的二维码
	 * @param str 内容
	 * @param widthAndHeight 边长(像素)
	 */
	public static Bitmap createQRCode(String str, int widthAndHeight) throws WriterException {
		// A null margin leaves the hint out, so the default quiet zone of ZXing applies.
		return encode(str, widthAndHeight, null);
	}

	/**
	 * 没有白边的二维码
	 */
	public static Bitmap createNoPaddingQRCode(String str, int widthAndHeight) throws WriterException {
		// Margin 0 removes the quiet zone, so the code reaches the bitmap's edges.
		return encode(str, widthAndHeight, 0);
	}

	private static Bitmap encode(String str, int size, Integer margin) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets non-ASCII text such as Chinese encode correctly.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		if (margin != null) {
			hints.put(EncodeHintType.MARGIN, margin);
		}
		// A WriterException for content that cannot be encoded propagates to the caller.
		BitMatrix matrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 200, the module at x=3, y=2 lands at 2*200+3 = 403.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}

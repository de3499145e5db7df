/*
 * Reads back, with ZXing, the text of the QR code an ImageView shows, for the task screen tests.
 */
package cn.branonex.qingmang.ui.task;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Reads the QR codes the task screens draw. */
public class QrReader {

    /** Reads back the text of the QR code an ImageView shows. */
    static String decodeQr(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable or the cast fails; the pixels are copied into one
        // array with the width as the row stride.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white, and decode throws when no code is
        // found, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.branonex.qingmang.TestSupport;
import cn.branonex.qingmang.utils.account.AccountUtil;

import com.dratetia.support.courier.CourierManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Signs a user in for the task tests. The login module is not in this build, so this class
 * stands as the "clLogin" courier server for the test and answers the token from the app's own
 * account prefs (AccountUtil, KEY_AC_TOKEN); restore() puts the login module back.
 */
public class TaskTestAccount {

    public static String getACToken(Context context) {
        return AccountUtil.getString(context, AccountUtil.KEY_AC_TOKEN);
    }

    static void signIn(String token, String uid) throws Exception {
        if (uid != null) {
            TestSupport.server().tokens.put(token, uid);
        }
        AccountUtil.putString(RuntimeEnvironment.getApplication(), AccountUtil.KEY_AC_TOKEN, token);
        CourierManager.register("clLogin", TaskTestAccount.class.getName());
        clearCourierCaches();
    }

    static void restore() throws Exception {
        CourierManager.register("clLogin", "com.dratetia.libraries.login.courier.LoginCourierServer");
        clearCourierCaches();
    }

    private static void clearCourierCaches() throws Exception {
        for (String name : new String[]{"servers", "clients"}) {
            Field field = CourierManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(CourierManager.getInstance())).clear();
        }
    }

    /** Reads back the text of the QR code an ImageView shows. */
    static String decodeQr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}

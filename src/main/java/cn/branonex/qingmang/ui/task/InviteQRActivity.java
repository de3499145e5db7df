package cn.branonex.qingmang.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.utils.QrCodeUtils;

import com.dratetia.support.utils.display.DimenUtils;

/**
 * Renders the url extra as a QR code. With no url there is nothing to show, so the screen closes.
 */
public class InviteQRActivity extends BaseActivity {

    private String url;

    public static void start(Context context, String url){
        Intent intent = new Intent(context, InviteQRActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private ImageView qrCodeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_qr;
    }

    @Override
    protected void initContent() {
        readUrl();
        showQrCode();
    }

    private void readUrl(){
        if(getIntent() != null){
            url = getIntent().getStringExtra("url");
        }
    }

    private void showQrCode(){
        // A null or empty url finishes at once, before the title or image is set.
        if(url == null || url.isEmpty()) {
            finish();
        }else{
            getToolbar().setTitle("收徒奖励");
            qrCodeView = (ImageView)findViewById(R.id.qrCode);
            // The code is 210dp on each side, converted to pixels for the current screen density.
            Bitmap bitmap = QrCodeUtils.createQrCode(url, DimenUtils.dpToPx(210.0F));
            qrCodeView.setImageBitmap(bitmap);
        }
    }
}

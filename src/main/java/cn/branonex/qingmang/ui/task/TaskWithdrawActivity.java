package cn.branonex.qingmang.ui.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.utils.QrCodeUtils;

import com.dratetia.support.utils.display.DimenUtils;
import com.dratetia.support.common.utils.EmptyUtils;

public class TaskWithdrawActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_withdraw;
    }

    /**
     * The url extra is optional. Without a non-empty url the QR image stays blank, but the screen
     * stays open.
     */
    @Override
    protected void initContent() {
        getToolbar().setTitle("提现");
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
        }
        qrCodeView = (ImageView) findViewById(R.id.qrCode);

        if (EmptyUtils.isNotEmpty(url)) {
            // The code is 200dp on each side, converted to pixels for the screen density.
            Bitmap bitmap = QrCodeUtils.createQrCode(url, DimenUtils.dpToPx(200.0F));
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    private String url;
    private ImageView qrCodeView;

}

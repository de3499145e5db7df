package com.dratetia.clshare.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.clshare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {

    @Test
    public void opensWithTextAndPictureAndKeepsTheLengthLimit() throws Exception {
        File picture = File.createTempFile("share", ".png");
        Files.copy(new File("src/main/res/drawable/clforum_photo_bg_icon.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboShareActivity.class)
                .putExtra("shareTITLE", "新车上市").putExtra("shareSUMMARY", "")
                .putExtra("shareURL", "http://news.example/1").putExtra("shareImageType", 2)
                .putExtra("shareIMGPATH", picture.getPath());
        WeiboShareActivity activity = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup().get();
        EditText text = (EditText) activity.findViewById(R.id.text_shareWB_edit);
        assertEquals("新车上市http://news.example/1", text.getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_shareWB_sharepic)).getDrawable());

        text.setText("");
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        assertEquals(activity.getString(R.string.clshare_weibo_share_noword_tips), ShadowToast.getTextOfLatestToast());

        text.setText(new String(new char[141]).replace('\0', '字'));
        assertEquals("-1", ((TextView) activity.findViewById(R.id.text_shareWB_lastnum)).getText().toString());
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        assertEquals(activity.getString(R.string.clshare_weibo_share_overnum_tips), ShadowToast.getTextOfLatestToast());

        // Within the limit the share goes out; Weibo is not in this build, so it ends at once.
        text.setText("好车");
        activity.findViewById(R.id.btn_shareWB_send).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Drives one feedback from form to server. initViews wires the add-photo and send buttons, and the
 * picker's result replaces photos and redraws the strip. Sending runs as a chain: upload posts
 * photos[index] and recurses on success, collecting each server name. When index reaches the list
 * size, send posts all the fields. Any failure along the chain goes through failed, which enables
 * the send button again.
 */
package com.dratetia.module.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clforum.utils.ToastUtils;
import com.dratetia.module.feedback.api.FeedbackApi;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.qingmang.api.AvatarService;
import cn.branonex.qingmang.base.BaseActivity;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback form: a text and up to four photos from the album picker. Send uploads the photos
 * one by one, then posts the feedback with their names, its type, where it came from and the
 * caller's extras.
 */
public class FillFeedbackActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult tell the picker's answer apart from others.
     */
    private static final int REQUEST_PHOTOS = 201;
    /**
     * Caps both the picker's selection and when the add-photo button shows.
     */
    private static final int PHOTO_LIMIT = 4;

    private EditText contentView;
    private LinearLayout photosView;
    private View addPhotoView;
    private View submitView;
    /**
     * Local paths of the chosen photos in pick order; the upload chain walks this list by index.
     */
    private ArrayList<String> photos = new ArrayList<>();

    /**
     * type, referer and extras may each be null; extras travels as a Serializable HashMap.
     */
    public static void start(Context context, String type, String referer, HashMap<String, String> extras) {
        Intent intent = new Intent(context, FillFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("referer", referer);
        intent.putExtra("extras", extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clfb_activity_fill_feedback;
    }

    @Override
    protected void initViews() {
        getToolbar().setTitle(getString(R.string.clfb_title));
        contentView = (EditText) findViewById(R.id.clfb_content);
        photosView = (LinearLayout) findViewById(R.id.clfb_photos);
        addPhotoView = findViewById(R.id.clfb_add_photo);
        submitView = findViewById(R.id.clfb_submit);
        addPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackMutilPhotoSelectActivity.startForResult(FillFeedbackActivity.this, photos, REQUEST_PHOTOS, PHOTO_LIMIT);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTOS && resultCode == RESULT_OK && data != null) {
            // The picker's full list replaces the old one rather than adding to it.
            photos = data.getStringArrayListExtra("tag_imgs_normal_list");
            showPhotos();
        }
    }

    private void showPhotos() {
        // Removes every thumbnail but keeps the last child, which must be the add-photo slot; new
        // thumbnails are inserted before it.
        photosView.removeViews(0, photosView.getChildCount() - 1);
        // Thumbnails are 60 dp squares with a 10 dp gap, converted to pixels for the layout
        // params.
        int size = DimenUtils.dpToPx(60);
        for (String path : photos) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DimenUtils.dpToPx(10);
            photosView.addView(image, photosView.getChildCount() - 1, params);
            Glide.with(this).load(new File(path)).into(image);
        }
        // With four photos the add button hides; removing some through the picker brings it back.
        addPhotoView.setVisibility(photos.size() < PHOTO_LIMIT ? View.VISIBLE : View.GONE);
    }

    private void submit() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(this, getString(R.string.clfb_empty_tips));
            return;
        }
        // The button stays disabled for the whole chain so a second tap cannot send the same
        // feedback twice; only failed enables it again.
        submitView.setEnabled(false);
        loadingDialog.show();
        // Starts the chain at index 0 with an empty name list; with no photos it goes straight to
        // send.
        upload(0, new ArrayList<String>(), content);
    }

    /** Uploads the photo at index, then the next; after the last one the feedback goes out. */
    private void upload(final int index, final List<String> uploaded, final String content) {
        // An index equal to the size ends the chain, so zero photos send at once, while four
        // photos make four sequential uploads first.
        if (index == photos.size()) {
            send(content, uploaded);
            return;
        }
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), new File(photos.get(index)));
        ServiceLocator.get(AvatarService.class).upload(1, body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject json = response.body();
                // Upload success is code 0 here, while the feedback post checks for code 1;
                // data.temp is the server's name for the uploaded file.
                if (json != null && json.get("code").getAsInt() == 0) {
                    uploaded.add(json.getAsJsonObject("data").get("temp").getAsString());
                    upload(index + 1, uploaded, content);
                } else {
                    // One failed photo stops the whole send; nothing uploaded so far is kept, and
                    // a retry uploads every photo again.
                    failed(getString(R.string.clfb_upload_failed));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                failed(getString(R.string.clfb_network_error));
            }
        });
    }

    private void send(String content, List<String> images) {
        Map<String, String> fields = new HashMap<>();
        // Extras go in first, so the form's own fields below overwrite any clashing key such as
        // type or content.
        HashMap<String, String> extras = (HashMap<String, String>) getIntent().getSerializableExtra("extras");
        if (extras != null) {
            fields.putAll(extras);
        }
        String type = getIntent().getStringExtra("type");
        String referer = getIntent().getStringExtra("referer");
        // A null type or referer, as from a link without them, goes out as an empty string.
        fields.put("type", type == null ? "" : type);
        fields.put("referer", referer == null ? "" : referer);
        fields.put("app", String.valueOf(FeedbackConfig.scheme));
        fields.put("content", content);
        for (int i = 0; i < images.size(); i++) {
            // Keys follow upload order, which is pick order: the second photo becomes img[1].
            fields.put("img[" + i + "]", images.get(i));
        }
        ServiceLocator.get(FeedbackApi.class).create(fields).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject json = response.body();
                if (json != null && json.get("code").getAsInt() == 1) {
                    loadingDialog.dismiss();
                    ToastUtils.show(FillFeedbackActivity.this, getString(R.string.clfb_sent));
                    finish();
                } else {
                    // A null body shows the network message; otherwise the server's msg is shown,
                    // and the form stays open with its text and photos.
                    failed(json == null ? getString(R.string.clfb_network_error) : json.get("msg").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                failed(getString(R.string.clfb_network_error));
            }
        });
    }

    /**
     * Undoes submit's lock so the user can edit and try again.
     */
    private void failed(String message) {
        loadingDialog.dismiss();
        submitView.setEnabled(true);
        ToastUtils.show(this, message);
    }
}

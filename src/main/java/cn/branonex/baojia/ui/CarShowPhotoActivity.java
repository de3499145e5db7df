/*
 * Full-screen, zoomable pager over a list of car photos that arrives in the intent and grows while
 * the user swipes. Each page change updates the "n/total" counter and, when few photos remain
 * ahead, gets more either by posting a type 1 PhotoListEvent to the list screen (enter type 2) or
 * by requesting the next page itself through loadMorePhotos. Pages that come back by event or by
 * request are appended to photos, and the pager is notified. A long press copies the visible photo
 * from Glide's cache into DCIM, a tap closes the viewer, and the ask-price button hands over to
 * AskFloorPriceActivity and closes this screen.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.event.PhotoListEvent;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.utils.PagerUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.network.ServiceLocator;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarShowPhotoActivity extends BaojiaBaseActivity implements View.OnClickListener {
    /**
     * Photos shown by the pager; replaced by the intent's list in readIntent and only appended to
     * after that, except for the short-list case in loadMorePhotos.
     */
    private ArrayList<CarPicModel> photos = new ArrayList<>();
    private ViewPager photoPager;
    private TextView countText, askPriceButton;
    private String carTypeId, askPriceCarId, pictureCount, seriesId;
    /**
     * currentIndex is the selected page; enterTypeValue is 2 when the list screen does the paging,
     * and any other value makes this screen fetch pages itself.
     */
    private int currentIndex, enterTypeValue = 0;
    CarApi picApi = ServiceLocator.get(CarApi.class);
    /**
     * Page value for the next request made here, recomputed from photos.size() before each one.
     */
    private String pageNumber;
    /**
     * True while a request made here is in flight, so a burst of page changes starts at most one
     * request.
     */
    private boolean loadingMore;
    private View loadingView;
    RequestManager glideManager;
    /**
     * Set by a long press so further long presses do nothing; cleared when the page changes or the
     * copy fails, and left set after a successful save, so a page is saved once per visit.
     */
    private boolean saving;

    /**
     * Short form used by the list screen with enter type 2; it sets no series, color or category
     * extras, so getStringExtra yields null for them here.
     */
    public static void enter(Context context, ArrayList<CarPicModel> photos,
                             int currentIndex, String carTypeId,
                             String pictureCount, int enterTypeValue,String askPriceCarId) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("extra_need_photo_model_list", photos);
        intent.putExtra("extra_need_photo_current_index", currentIndex);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askPriceCarId);
        intent.putExtra("extra_car_picture_count", pictureCount);
        intent.putExtra("extra_enter_type", enterTypeValue);
        context.startActivity(intent);
    }

    /**
     * Full form carrying the query filters, so with an enter type other than 2 this screen can
     * request further pages itself.
     */
    public static void enter(Context context, ArrayList<CarPicModel> photos,
                             int currentIndex, String carTypeId,
                             String pictureCount, int enterTypeValue, String colorId, String picCataId, String seriesId, String askPriceCarId) {
        Intent intent = new Intent(context, CarShowPhotoActivity.class);
        intent.putParcelableArrayListExtra("extra_need_photo_model_list", photos);
        intent.putExtra("extra_need_photo_current_index", currentIndex);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askPriceCarId);
        intent.putExtra("extra_car_picture_count", pictureCount);
        intent.putExtra("extra_color_id", colorId);
        intent.putExtra("extra_pic_cata_id", picCataId);
        intent.putExtra("extra_enter_type", enterTypeValue);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_show_photo);
        // Registered so pages loaded by the list screen reach onEventCarPhoto; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        glideManager = Glide.with(this);
        // initViews must run first: readIntent notifies the pager's adapter and moves to the start
        // page, which needs the adapter set.
        initViews();
        readIntent();
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.text_count);
        loadingView = findViewById(R.id.bj_loading_view);
        photoPager = (ViewPager) findViewById(R.id.photo_view_pager);
        askPriceButton = (TextView) findViewById(R.id.askLowPriceBtn);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // A new page allows a new long-press save.
                saving = false;
                updateCountAndLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter reads the photos field on every call, so swapping the list in readIntent and
        // notifying is enough to show it.
        photoPager.setAdapter(new PhotoPagerAdapter());
        askPriceButton.setOnClickListener(this);
        loadingDialog.setCancelable(false);
    }

    public void readIntent() {
        photos = getIntent().getParcelableArrayListExtra("extra_need_photo_model_list");
        currentIndex = getIntent().getIntExtra("extra_need_photo_current_index", 0);
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        askPriceCarId = getIntent().getStringExtra("extra_ask_price_car_id");
        pictureCount = getIntent().getStringExtra("extra_car_picture_count");
        enterTypeValue = getIntent().getIntExtra("extra_enter_type", 0);
        // An empty count falls back to 50, which both the counter text and the load limit use.
        if (TextUtils.isEmpty(pictureCount)) {
            pictureCount = "50";
        }
        // Notifying before setCurrentItem lets the pager know the new count, so it can select an
        // index beyond the empty starting list. updateCountAndLoad is called directly because the
        // opening page may bring no page-change callback, for example when it opens at index 0.
        photoPager.getAdapter().notifyDataSetChanged();
        photoPager.setCurrentItem(currentIndex);
        updateCountAndLoad();
    }

    private void updateCountAndLoad() {
        // Example: currentIndex 4 with pictureCount "120" shows "5/120". pictureCount must be a
        // decimal string, since parseInt below reads it.
        countText.setText((currentIndex + 1) + "/" + pictureCount);
        // Pages of 30 counted from 1, following the photos already loaded, so 30 loaded photos
        // give page 2.
        pageNumber = "" + (photos.size() / 30 + 1);
        // Loads when not all photos are here and fewer than 30 remain after the current one.
        // Example: total 120 with 60 loaded: at index 20 there are 39 ahead, so nothing happens;
        // at index 35 there are 24 ahead, so page 3 is asked for.
        if (photos.size() < Integer.parseInt(pictureCount) && photos.size() - currentIndex - 1 < 30) {
            if (this.enterTypeValue == 2) {// the list screen loads the next page and posts it back
                // Each qualifying page change posts one such event; this screen's own subscriber
                // also receives it but acts only on events carrying a list.
                PhotoListEvent event = new PhotoListEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
            } else {
                loadMorePhotos();
            }
        }
    }

    /**
     * Fetches the next page here, using the filters from the full enter form and the pageNumber
     * set just before by updateCountAndLoad.
     */
    private void loadMorePhotos() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        picApi.getPictureList(seriesId, carTypeId, getIntent().getStringExtra("extra_color_id"),
                getIntent().getStringExtra("extra_pic_cata_id"), pageNumber, 30).enqueue(new Callback<PicListResponse>() {
            @Override
            public void onResponse(Call<PicListResponse> call, Response<PicListResponse> response) {
                // Cleared before the liveness check, so the flag is reset on every outcome.
                loadingMore = false;
                if (isActivityDead()) {
                    return;
                }
                PicListResponse data = response.body();
                // An empty or failed page changes nothing; the next qualifying page change tries
                // again.
                if (data == null
                        || data.getCode() != 1
                        || data.getData() == null
                        || data.getData().getList() == null
                        || data.getData().getList().size() == 0) {
                    return;
                }
                pageNumber = data.getData().getPage();
                // a short starting list is replaced by the loaded page
                if (photos.size() < 6) {
                    // Example: 5 starting photos are dropped and a page of 30 becomes the whole
                    // list; with 6 or more, the photos are kept and the page is appended.
                    photos.clear();
                }
                photos.addAll(data.getData().getList());
                // Notifying lets the pager grow its count, so the user can swipe into the new
                // photos.
                photoPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<PicListResponse> call, Throwable t) {
                loadingMore = false;
            }
        });
    }

    /**
     * Broadcasts the saved file to the media scanner so gallery apps list it without waiting for a
     * rescan.
     */
    private void scanMedia(File savedFIle) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(savedFIle));
        sendBroadcast(intent);
    }

    /**
     * DCIM under the external storage root, created when absent; the mkdir result is not checked,
     * so a failed creation shows up as an IOException from copyFile.
     */
    private File getSaveDir() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        File file = new File(externalStorageDirectory, "DCIM");
        if (!file.isDirectory() || !file.exists()) {
            file.mkdir();
        }
        return file;
    }

    /**
     * Copies in 1024-byte chunks until read reports the end of the stream, overwriting newFile if
     * it exists.
     */
    public void copyFile(File oldFile, File newFile) throws IOException {
        InputStream inStream = new FileInputStream(oldFile);// 文件不存在会出错
        FileOutputStream fs = new FileOutputStream(newFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) > 0) {
            fs.write(buffer, 0, length);
        }
        inStream.close();
        fs.close();
    }

    @Override
    public void onClick(View view) {
        if (view == askPriceButton) {
            // The current index goes along with the car id, and the viewer then closes so that
            // going back skips it.
            AskFloorPriceActivity.launch(this, askPriceCarId, 1002, 1, "SerPicSec", currentIndex, null);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Each page is a fresh view returned as its own key, which is why isViewFromObject
         * compares by identity and destroyItem removes that same view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPhotoView(container, position);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public View createPhotoView(ViewGroup container, final int position) {
            final PhotoView photoView = new PhotoView(container.getContext());
            // Allows zooming up to ten times the fitted size.
            photoView.setMaximumScale(10);
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    finish();
                }
            });
            photoView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            // SOURCE keeps the original download in Glide's disk cache, the same data that
            // downloadOnly later returns as a file for saving.
            glideManager.load(photos.get(position).getHighSizePic())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onStart() {
                            // The spinner is shared by all pages, and the pager also builds
                            // neighbouring pages, so any page starting a load shows it and any
                            // page finishing hides it.
                            loadingView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            loadingView.setVisibility(View.GONE);
                            photoView.setImageDrawable(resource);
                        }
                    });
            container.addView(photoView, -2, -2);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!saving) {
                        saving = true;
                        // Reads the pager's current item rather than position; the long-pressed
                        // page is the visible one, so the two agree.
                        glideManager.load(photos.get(photoPager.getCurrentItem()).getHighSizePic()).downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                File saveDir = getSaveDir();
                                try {
                                    // Named by the current time in milliseconds, so saves at
                                    // different moments get different names.
                                    File dest = new File(saveDir, System.currentTimeMillis() + ".jpg");
                                    copyFile(resource, dest);
                                    scanMedia(dest);
                                    Toast.makeText(CarShowPhotoActivity.this, "图片已成功保存至:" + dest.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    // Clearing the flag lets the user retry on the same page.
                                    saving = false;
                                    Toast.makeText(CarShowPhotoActivity.this, "这个图片暂时不能保存", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            return photoView;
        }
    }

    @Override
    protected void onDestroy() {
        loadingView.setVisibility(View.GONE);
        PagerUtils.release(photoPager);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventCarPhoto(PhotoListEvent event) {
        if (null != event.list) {
            photos.addAll(event.list);
            photoPager.getAdapter().notifyDataSetChanged();
        }
    }
}

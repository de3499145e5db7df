/*
 * Shows one picture category of a car series as a three-column grid of square thumbnails that
 * grows page by page, and opens the full-screen viewer from a tapped cell. loadPictures does all
 * fetching: it runs once from onCreate, again when LoadMoreHelper reports the end of the list, and
 * again when the viewer posts a PhotoListEvent of type 1. Each successful page is appended to
 * pictures, redrawn by the adapter and also posted as a PhotoListEvent so an open viewer receives
 * the same photos. The page field carries the paging position between these calls, and onCreate
 * must read the extras before initViews and loadPictures use them.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.baojia.BaojiaBaseActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.event.PhotoListEvent;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.ui.adapter.ListAdapter;
import cn.branonex.baojia.widget.LoadMoreHelper;
import cn.branonex.baojia.widget.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarPictureDetailActivity extends BaojiaBaseActivity {
    /**
     * Solid fill drawn in a grid cell until Glide delivers its thumbnail; the one instance is
     * shared by every cell.
     */
    ColorDrawable placeholder = new ColorDrawable(0xffe9e9e9);
    CarApi picApi = ServiceLocator.get(CarApi.class);

    private LoadMoreHelper loadMoreHelper;
    private RecyclerView recyclerView;
    private PageAlertView alertView;
    private PhotoAdapter adapter;

    /**
     * Page size sent with every request; a returned list shorter than this is taken as the last
     * page.
     */
    private final int size = 30;
    /**
     * Page value sent with the next request, starting at "1" and replaced by the page field of
     * each non-empty response. While it is still "1", a failure or an empty result is shown as a
     * full-page alert instead of a footer state.
     */
    private String page = "1";

    private String seriesId, seriesName, carTypeId, colorId, pictureCataId, pictureCataName, pictureCount, askPriceCarId;
    /**
     * All thumbnails loaded so far, in page order; it is handed to the adapter and grows by addAll
     * after each page.
     */
    private List<CarPicModel> pictures = new ArrayList<>();
    private View loadingView;
    RequestManager glideManager;

    /**
     * The extra keys written here must match the ones read in onCreate; pictureCount is not used
     * by this screen except to pass on to the viewer as its total count.
     */
    public static void enter(Context context, String seriesId, String seriesName,
                             String carTypeId, String askPriceCarId, String pictureCataId,
                             String pictureCataName, String colorId, String pictureCount){
        Intent intent = new Intent(context, CarPictureDetailActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_ask_price_car_id", askPriceCarId);
        intent.putExtra("extra_picture_cata_id", pictureCataId);
        intent.putExtra("extra_picture_cata_name", pictureCataName);
        intent.putExtra("extra_car_color_id", colorId);
        intent.putExtra("extra_car_picture_count", pictureCount);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_picture_detail);
        // Registered before the first request so an event from the viewer can trigger
        // loadPictures. The registration lasts until onDestroy, so it still holds while the viewer
        // is on top, which is how the viewer's page requests reach this screen.
        EventBus.getDefault().register(this);
        glideManager = Glide.with(this);
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        seriesName = getIntent().getStringExtra("extra_string_series_name");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        askPriceCarId = TextUtils.isEmpty(carTypeId) ? getIntent().getStringExtra("extra_ask_price_car_id") : carTypeId;
        pictureCataId = getIntent().getStringExtra("extra_picture_cata_id");
        pictureCataName = getIntent().getStringExtra("extra_picture_cata_name");
        colorId = getIntent().getStringExtra("extra_car_color_id");
        pictureCount = getIntent().getStringExtra("extra_car_picture_count");
        setTitle(seriesName + " " + pictureCataName + "图片");
        initViews();
        loadPictures();
    }

    private void initViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        recyclerView = (RecyclerView) findViewById(R.id.bj_car_pic_detail_list);

        loadMoreHelper = new LoadMoreHelper(context, R.drawable.bj_selector_shape_list_item_white);
        adapter = new PhotoAdapter();
        // The spinner stays until the first request answers; both callbacks hide it, whatever the
        // outcome.
        loadingView.setVisibility(View.VISIBLE);
        // Three columns, matching the division by three in bindHolder.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        adapter.setItems(pictures);
        adapter.setLoadMoreHelper(loadMoreHelper);
        recyclerView.setAdapter(adapter);
        loadMoreHelper.setListView(recyclerView);
        // Reaching the end of the grid asks for the next page with whatever page value the last
        // response left.
        loadMoreHelper.setOnMoreListener(new LoadMoreHelper.OnMoreListener() {
            @Override
            public void onMore() {
                loadPictures();
            }
        });
    }

    private void loadPictures() {
        picApi.getPictureList(seriesId, carTypeId, colorId, pictureCataId, page, size).enqueue(new Callback<PicListResponse>() {
            @Override
            public void onResponse(Call<PicListResponse> call, Response<PicListResponse> response) {
                // Retrofit calls back after the request finishes, which may be after the screen
                // closed; returning early keeps the destroyed views untouched.
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                PicListResponse data = response.body();
                // A null body, a code other than 1, or a missing or empty list all end paging;
                // only on the first page is the empty-state alert shown, otherwise the footer just
                // reports no more.
                if (data == null || data.getCode() != 1 || data.getData() == null || data.getData().getList() == null || data.getData().getList().size() == 0) {
                    loadMoreHelper.showNoMore();
                    if (TextUtils.equals(page, "1")) {
                        alertView.showAlert("没有相关图片", R.drawable.bj_alert_history);
                    }
                    return;
                }
                page = data.getData().getPage();
                pictures.addAll(data.getData().getList());

                // Passes only the new page to the viewer, which appends it to its own copy. This
                // event has the default type, so onEventCarPhoto here does not react to it.
                PhotoListEvent event = new PhotoListEvent();
                event.list = data.getData().getList();
                EventBus.getDefault().post(event);

                adapter.notifyDataSetChanged();
                alertView.hideAlert();
                // Example: with size 30, a page of 30 leaves loading open for another request,
                // while a page of 12 marks the end.
                if (data.getData().getList().size() < size) {
                    loadMoreHelper.showNoMore();
                } else {
                    loadMoreHelper.finishLoading(false);
                }
            }

            @Override
            public void onFailure(Call<PicListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A first-page failure replaces the grid with a network alert; a later failure
                // keeps the loaded cells and offers a retry in the footer.
                if (TextUtils.equals(page, "1")) {
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    loadMoreHelper.showRetry("点击重新加载", true);
                    alertView.hideAlert();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Type 1 is posted by the viewer when it runs short of photos; this screen then loads the next
     * page, whose result goes back to the viewer through the event posted in onResponse.
     */
    @Subscribe
    public void onEventCarPhoto(PhotoListEvent event){
        if (1 == event.type){
            loadPictures();
        }
    }

    /**
     * Binds pictures to square thumbnail cells and opens the viewer when one is tapped.
     */
    public class PhotoAdapter extends ListAdapter{
        @Override
        protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PhotoViewHolder) holder, position);
        }

        @Override
        protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        protected PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(CarPictureDetailActivity.this).inflate(R.layout.bj_row_car_pic, parent, false);
            return new PhotoViewHolder(rowView);
        }

        /**
         * Every call to setItems also refreshes the grid, so a new list shows without a separate
         * notify.
         */
        @Override
        public void setItems(List list) {
            super.setItems(list);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        protected void bindHolder(PhotoViewHolder holder, final int position) {
            final CarPicModel model = (CarPicModel) getItem(position);
            // Cells are a third of the screen width on both sides, so a 1080-pixel-wide screen
            // gives 360 by 360 cells.
            int itemWidth = DeviceInfo.getScreenWidth(getApplicationContext()) / 3;
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
            holder.itemView.setLayoutParams(layoutParams);
            glideManager.load(model.getLowSizePic())
                    .placeholder(placeholder)
                    .into(holder.picView);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enter type 2 tells the viewer to ask this screen for further pages instead
                    // of fetching them itself; this overload carries no series, color or category
                    // extras. The list travels as an intent extra, so the viewer holds its own
                    // copy from then on.
                    CarShowPhotoActivity.enter(CarPictureDetailActivity.this,
                            (ArrayList<CarPicModel>) getItems(), position, askPriceCarId, pictureCount, 2,askPriceCarId);
                }
            });
        }
    }

    /**
     * Holds the thumbnail image and the clickable cell layout, looked up once per inflated row.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder{
        private ImageView picView;
        private View itemLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.bj_car_pic_item);
            itemLayout = itemView.findViewById(R.id.bj_car_pic_item_layout);
        }
    }
}

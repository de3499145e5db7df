/*
 * Builds a grid over a list of pictures, then asks the server for the series' first page of
 * pictures and fills that same list when the answer comes. The grid's adapter and the click
 * handler both read photos, so that list is the shared state. An empty or failed answer shows the
 * alert view instead of the grid contents.
 */
package cn.branonex.baojia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.CarApi;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.PicListResponse;
import cn.branonex.baojia.ui.CarShowPhotoActivity;
import cn.branonex.baojia.widget.PageAlertView;

import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.network.ServiceLocator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The first pictures of a series in a grid; a tap shows them large from that one. */
public class PhotoFragment extends Fragment {
    /**
     * Backs the adapter and is handed whole to the photo viewer. Being final, it is the one list
     * the adapter was given.
     */
    private final ArrayList<CarPicModel> photos = new ArrayList<>();

    public static PhotoFragment newInstance(String seriesId) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("serial_id", seriesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_photo, container, false);
        final GridView grid = (GridView) view.findViewById(R.id.bj_grid);
        final PageAlertView alertView = (PageAlertView) view.findViewById(R.id.bj_alert);
        // Layout resource 0 is never used, because getView below builds each cell itself.
        grid.setAdapter(new ArrayAdapter<CarPicModel>(getActivity(), 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one, then loads the small-size
                // picture into it.
                View item = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.bj_row_car_pic, parent, false);
                ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                        .url(getItem(position).getLowSizePic()).into((ImageView) item.findViewById(R.id.bj_car_pic_item)).build());
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The viewer gets every picture plus the tapped index, so it opens on that picture
                // and can page through the rest. The count is sent as text.
                CarShowPhotoActivity.enter(getActivity(), photos, position, null, String.valueOf(photos.size()), 0, photos.get(position).getCar_id());
            }
        });
        // Asks for page "1" with 30 items; the other filters are left null.
        ServiceLocator.get(CarApi.class).getPictureList(getArguments().getString("serial_id"), null, null, null, "1", 30)
                .enqueue(new Callback<PicListResponse>() {
                    @Override
                    public void onResponse(Call<PicListResponse> call, Response<PicListResponse> response) {
                        PicListResponse body = response.body();
                        // The answer can arrive after the fragment has left its activity, and then
                        // no view is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        // A missing body, a code other than 1, or an empty list all end in the
                        // same empty-state notice.
                        if (body == null || body.getCode() != 1 || body.getData().getList().isEmpty()) {
                            alertView.showAlert("没有相关图片", R.drawable.bj_alert_history);
                            return;
                        }
                        // The view is built again when its tab comes back: the list is replaced, not added to.
                        photos.clear();
                        photos.addAll(body.getData().getList());
                        ((ArrayAdapter) grid.getAdapter()).notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<PicListResponse> call, Throwable t) {
                        if (getActivity() != null) {
                            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        }
                    }
                });
        return view;
    }
}

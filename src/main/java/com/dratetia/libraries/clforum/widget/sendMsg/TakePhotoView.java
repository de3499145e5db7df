/*
 * Lets the user attach up to maxUploadImgs images by camera or from the album, and shows them in a
 * horizontal list backed by a PhotoAdapter. Camera results come from PhotoPicker and pass through
 * the handler, which checks for duplicates before adding. Album and preview results come back
 * through onActivityResult, which the host must call so that the picker's own results are handled
 * too. Activities are started through startObject, which must be a Fragment or an Activity so that
 * results return to the host. Adds, removals and list replacements are reported to the optional
 * PhotoChangeListener.
 */
package com.dratetia.libraries.clforum.widget.sendMsg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dratetia.libraries.clforum.MutilPhotoSelectActivity;
import com.dratetia.libraries.clforum.PhotoReViewActivity;
import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.adapter.PhotoAdapter;
import com.dratetia.libraries.clforum.binder.AddPhotoBinder;
import com.dratetia.libraries.clforum.binder.PhotoBinder;
import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.item.AddPhotoItem;
import com.dratetia.libraries.clforum.utils.PhotoPicker;
import com.dratetia.libraries.clforum.utils.StorageUtils;
import com.dratetia.libraries.clforum.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoView extends LinearLayout implements View.OnClickListener {

    private View rootView;
    private View cameraView;
    private View albumView;
    private RecyclerView imageList;
    private PhotoAdapter photoAdapter;
    private PhotoPicker photoPicker;
    private Object startObject;
    private boolean describeVisible;
    private int clickedPosition;

    private PhotoChangeListener changeListener;

    /**
     * This limit is checked before the camera or album opens, and it is passed to the album
     * selector.
     */
    private int maxUploadImgs = 9;

    public PhotoChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(PhotoChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Empties the list without calling the change listener.
     */
    public void clearPhotos() {
        photoAdapter.getItems().clear();
        photoAdapter.notifyDataSetChanged();
    }

    public interface PhotoChangeListener {

        void onPhotoRemoved(int photoCount, int itemPosition);

        void onPhotoAdded(int photoCount, DraftImagePath imagePath);

        void onPhotosChanged(int photoCount, List<DraftImagePath> imagePaths);
    }

    /**
     * Handles results from the picker on the thread that built the view. Message 1 carries a
     * picked path, 2 means an unsupported file type, and 3 carries the list rebuilt after the
     * album returns.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                // A path already in the list only shows a toast, so the camera cannot add the same
                // image twice.
                if (getImgUris().contains(message.obj)) {
                    ToastUtils.show(getContext(), "你选择的图片,已经存在");
                } else {
                    String photoPath = (String) message.obj;
                    DraftImagePath photoModel = new DraftImagePath(photoPath, null);
                    photoAdapter.addItem(photoModel);
                    if (changeListener != null) {
                        changeListener.onPhotoAdded(photoAdapter.getPhotoCount(), photoModel);
                    }
                }
            } else if (message.what == 2) {
                ToastUtils.show(getContext(), "你所选的图片格式,暂不支持");
            } else if (message.what == 3) {
                if (changeListener != null) {
                    List<DraftImagePath> list = (List<DraftImagePath>) message.obj;
                    changeListener.onPhotosChanged(photoAdapter.getPhotoCount(), list);
                }
            }
            return true;
        }
    });

    public TakePhotoView(Context context) {
        // Builds no child views. Only the constructors that take an AttributeSet call initView, so
        // the adapter and picker are set up only on those paths.
        super(context);
    }

    public TakePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.clforum_PhotoView, 0, 0);

        try {
            describeVisible = array.getBoolean(R.styleable.clforum_PhotoView_clforum_describeVisiable, false);
        } finally {
            array.recycle();
        }

        initView(context);
    }

    public TakePhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {

        // The layout is inflated without a parent, so its XML layout params are not applied. They
        // are set here to full width and wrapped height before the view is added.
        rootView = LayoutInflater.from(context).inflate(R.layout.clforum_camara_widget, null);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        cameraView = rootView.findViewById(R.id.camara_view);
        albumView = rootView.findViewById(R.id.photo_view);
        imageList = (RecyclerView) rootView.findViewById(R.id.recyclerImgs);
        imageList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(rootView);
        cameraView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        photoAdapter = new PhotoAdapter();
        photoAdapter.register(AddPhotoItem.class, new AddPhotoBinder(new AddPhotoBinder.AddPhotoListener() {
            @Override
            public void onAddClick() {
                // The add tile acts exactly like the album button, with the same limit and storage
                // checks.
                albumView.performClick();
            }
        }));

        photoAdapter.register(DraftImagePath.class, new PhotoBinder(new PhotoBinder.PhotoListener() {
            @Override
            public void onDelete(DraftImagePath photoModel, int position) {
                photoAdapter.removeItem(photoModel);

                if (getChangeListener() != null) {
                    getChangeListener().onPhotoRemoved(photoAdapter.getPhotoCount(), position);
                }
            }

            @Override
            public void onItemClick(int position) {
                clickedPosition = position;
                Intent intent = new Intent(context, PhotoReViewActivity.class);
                // The preview gets the current URLs and the tapped index. Request code 104 goes
                // through startObject so the result returns to the host.
                intent.putExtra("tag_need_photo_model_list", (ArrayList<String>) getImgUris());
                intent.putExtra("tag_need_photo_current_index", position);
                if (startObject instanceof Fragment) {
                    ((Fragment) startObject).startActivityForResult(intent, 104);
                } else if (startObject instanceof Activity) {
                    ((Activity) startObject).startActivityForResult(intent, 104);
                } else {
                    new Exception("传入参数错误").printStackTrace();
                }

            }
        }));
        imageList.setAdapter(photoAdapter);

        // The context is the default starter. A host can call setStartObject again with a Fragment
        // so results reach that fragment.
        setStartObject(context);

    }

    public void setStartObject(Object object) {
        startObject = object;
        // Each call creates a new picker, which replaces the previous one and its listener.
        photoPicker = new PhotoPicker(object);
        photoPicker.setPickListener(new PhotoPicker.PickListener() {

            @Override
            public void onPicked(String filePath, Uri contentUri) {
                // 拍照完毕，格式检验
                if (filePath.endsWith(".jpg") || filePath.endsWith(".png") || filePath.endsWith(".jpeg")) {
                    Message message = new Message();
                    message.obj = filePath;
                    message.what = 1;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(2);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The limit is checked before either source. For example, with 9 photos and the default
        // limit of 9, both buttons only show a toast.
        if (photoAdapter.getPhotoCount() >= maxUploadImgs) {
            ToastUtils.show(getContext(), "最多只能上传" + maxUploadImgs + "张图片");
        } else if (v == cameraView) {
            photoPicker.takePhoto();
        } else if (v == albumView) {
            boolean isUseable = StorageUtils.isAvailable(true);
            if (!isUseable) {
                ToastUtils.show(getContext(), "对不起您没有存储设备");
                return;
            }
            // The current URLs go to the selector along with the limit and request code 103.
            ArrayList<String> list = new ArrayList<String>();
            for (DraftImagePath model : photoAdapter.getItems()) {
                list.add(model.getUrl());
            }
            if (startObject instanceof Fragment) {
                MutilPhotoSelectActivity.launchFromFragment((Fragment) startObject,
                        list, maxUploadImgs, 103);
            } else if (startObject instanceof Activity) {
                MutilPhotoSelectActivity.launchFromActivity((Activity) startObject,
                        list, maxUploadImgs, 103);
            } else {
                try {
                    throw new Exception("传入参数错误");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the picker can handle its own camera results. The branches below act
        // only on 103 and 102.
        photoPicker.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, so the case labelled 102 is matched by the result code, not by
        // the request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                //选取照片后，处理返回的列表，更新本地列表。
                switch (requestCode) {
                    case 103:
                        ArrayList<String> newImgs = data.getStringArrayListExtra("tag_imgs_normal_list");
                        // Rebuilds the list in the returned order and keeps the description of
                        // each URL already present. For example, items [a with description x, b]
                        // and a result of [b, c] give [b with b's description, c with none], and a
                        // is dropped.
                        List<DraftImagePath> paths = new ArrayList<DraftImagePath>();
                        if (newImgs != null) {
                            List<DraftImagePath> photoModels = photoAdapter.getItems();
                            for (String url : newImgs) {
                                boolean isExist = false;
                                for (DraftImagePath model : photoModels) {
                                    if (model.getUrl().equals(url)) {
                                        isExist = true;
                                        DraftImagePath photoModel = new DraftImagePath(url, model.getDescribe());
                                        paths.add(photoModel);
                                        break;
                                    }
                                }

                                if (!isExist) {
                                    DraftImagePath photoModel = new DraftImagePath(url, null);
                                    paths.add(photoModel);
                                }
                            }
                            photoAdapter.setItems(paths);

                        }
                        // Sent even when the extra is missing. In that case the listener receives
                        // an empty list and the adapter is left unchanged.
                        Message message = new Message();
                        message.obj = paths;
                        message.what = 3;
                        handler.sendMessage(message);
                        break;
                }
                break;
            case 102:
                //查看大图，操作保存，取消的时候回调
                //处理返回的列表，更新本地列表。
                List<String> newImgs102 = data.getStringArrayListExtra("tag_need_photo_model_list");
                if (newImgs102 == null || newImgs102.size() == 0) {
                    //从图片详情返回,把所有图片都删除了
                    for (int i = photoAdapter.getPhotoCount(); i >= 0; i--) {
                        if (changeListener != null) {
                            changeListener.onPhotoRemoved(0, i);
                        }
                    }
                    photoAdapter.clearItems();
                    photoAdapter.notifyDataSetChanged();
                } else {
                    //从图片详情返回,有的图片被删除了，此时的要相应的处理
                    //UI上进行位置的删除，回调图片的是增删的个数和位置
                    if (newImgs102.size() != photoAdapter.getPhotoCount()) {
                        List<DraftImagePath> photoModels = photoAdapter.getItems();
                        // Walks backwards so that removing index i does not shift the indices
                        // still to be checked. For example, items [a, b, c] with [a, c] returned
                        // remove index 1 and report position 1.
                        for (int i = photoModels.size() - 1; i >= 0; i--) {
                            if (!newImgs102.contains(photoModels.get(i).getUrl())) {
                                photoAdapter.getItems().remove(i);
                                if (changeListener != null) {
                                    changeListener.onPhotoRemoved(photoAdapter.getPhotoCount(), i);
                                }
                            }
                        }
                        photoAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setMaxUploadImgs(int maxUploadImgs) {
        this.maxUploadImgs = maxUploadImgs;
    }

    /**
     * Builds a new list of URLs in display order. It is used for duplicate checks and for the
     * preview.
     */
    public List<String> getImgUris() {
        List<DraftImagePath> list = photoAdapter.getItems();
        List<String> uris = new ArrayList<>();

        for (DraftImagePath model : list) {
            uris.add(model.getUrl());
        }
        return uris;
    }

    public List<DraftImagePath> getItems() {
        return photoAdapter.getItems();
    }

}

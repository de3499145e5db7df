/*
 * Shows a row of liker avatars, at most maxShownPersons of them, next to a count label; a nested
 * RecyclerView adapter handles image thumbnails. setPersons rebuilds the row from a list.
 * addPerson and removePerson then keep the row and the caller's list in step when the current user
 * likes or unlikes. Each avatar view is tagged with its user's uid, which removePerson uses to
 * find the current user's avatar. The avatar size is computed once, at construction, from the
 * screen width.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.ImageModel;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.utils.account.ForumConfig;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.utils.ImageConfig;
import com.dratetia.libraries.clforum.utils.ImageSize;
import com.dratetia.libraries.clui.image.roundimg.CustomGifImageView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞人头像
 */
public class ZanPersonView extends RelativeLayout {

    /**
     * Number of avatar slots. It also sets the divisor in getContainerPersonWidth.
     */
    private int maxShownPersons = 4;

    private TextView personCountView;

    private LinearLayout personContainer;

    private View rootView;

    /**
     * Side length of each avatar in pixels, taken from getContainerPersonWidth.
     */
    private int personWidth;
    private Context context;

    /**
     * Fetched once per view. Avatar clicks open the personal centre only when this is not null.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    public ZanPersonView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ZanPersonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setCountText(String text) {
        if (!TextUtils.isEmpty(text))
            personCountView.setText(text);
    }

    public void setPersons(List<UserInfo> list, int favTotal) {
        if (list != null && list.size() != 0) {

            personContainer.removeAllViews();
            setVisibility(VISIBLE);

            // The smaller of the list size and the slot count, e.g. 6 likers show 4 avatars.
            int count = maxShownPersons > list.size() ? list.size() : maxShownPersons;

            for (int i = 0; i < count; i++) {
                final UserInfo userInfo = list.get(i);
                View personView = createPersonView(userInfo, personWidth);
                // Users with no avatar get no view and are skipped, so fewer than count avatars
                // can appear.
                if (personView != null) {
                    personView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != courierClient) {
                                courierClient.enterPersonCenter(getContext(), userInfo.getUid());
                            }
                        }
                    });
                    // The uid tag lets removePerson find the current user's avatar later.
                    personView.setTag(userInfo.getUid());
                    personContainer.addView(personView);
                }
            }
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * 去掉自己帮顶的布局
     */
    public void removePerson(List<UserInfo> userInfoList) {
        if (userInfoList == null || userInfoList.size() == 0) return;

        // Uid of the signed-in user, compared with each user's uid and with each view's tag.
        String currUid = ForumConfig.getUserId(getContext());

        // With more likers than slots, a hidden liker has to fill the slot the current user
        // leaves.
        if (userInfoList.size() > maxShownPersons) {
            for (int i = 0; i < userInfoList.size(); i++) {
                UserInfo userinfo = userInfoList.get(i);
                if (userinfo.getUid().equals(currUid)) {
                    // Only the first match is removed, and the caller's list is changed in place.
                    userInfoList.remove(i);
                    break;
                }
            }

            // Taken after the removal above, so this is the next user waiting past the visible
            // slots.
            UserInfo addUserInfo = userInfoList.get(maxShownPersons - 1);

            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View childView = personContainer.getChildAt(i);
                Object uid = childView.getTag();
                if (uid.equals(currUid)) {

                    // Before the last slot, the avatar is removed and the replacement is appended
                    // at the end, which keeps the order. Example: A,B,me,C,D,E shows A,B,me,C;
                    // after removal D sits at index 3, so the row becomes A,B,C,D.
                    if (i < maxShownPersons - 1) {
                        personContainer.removeView(childView);
                        View addPersonView = createPersonView(addUserInfo, personWidth);
                        if (addPersonView != null) {
                            addPersonView.setTag(addUserInfo.getUid());
                            personContainer.addView(addPersonView);
                        }
                    } else {
                        // In the last slot the view is reused, and its tag and image switch to the
                        // replacement user.
                        childView.setTag(addUserInfo.getUid());
                        if (childView instanceof ImageView) {
                            ImageLoader.displayImage(getContext(), new ImageRequest.ImageRequestBuilder()
                                    .url(addUserInfo.getAvatar())
                                    .centerCrop()
                                    .into((ImageView) childView)
                                    .defaultImage(ImageConfig.AVATAR_PLACEHOLDER)
                                    .build());
                        }
                        // createPersonView builds PersonHeadImageView, so this branch reloads the
                        // avatar with the replacement's auth flag.
                        if (childView instanceof PersonHeadImageView) {
                            ((PersonHeadImageView) childView).loadImageUrl(addUserInfo.getAvatar(), (addUserInfo.getAuth() == 1));
                        }
                    }
                    break;
                }
            }
        } else {
            // 点赞人信息列表去掉自己
            for (int i = 0; i < userInfoList.size(); i++) {
                UserInfo userinfo = userInfoList.get(i);
                if (userinfo.getUid().equals(currUid)) {
                    userInfoList.remove(i);
                    break;
                }
            }

            // 布局层去掉自己帮顶人布局
            for (int i = 0; i < personContainer.getChildCount(); i++) {
                View childView = personContainer.getChildAt(i);
                Object uid = childView.getTag();
                if (uid.equals(currUid)) {
                    // With no hidden likers there is nobody to promote, so the avatar is simply
                    // removed.
                    personContainer.removeView(childView);
                    break;
                }
            }
        }

//        如果自己帮顶后 list为空时  说明没有其他人点赞
        if (personContainer.getChildCount() == 0) {
            setVisibility(GONE);
        }

    }

    public void addPerson(List<UserInfo> userInfoList, final UserInfo addInfo) {
        if (addInfo == null) return;

        if (userInfoList == null)
            userInfoList = new ArrayList<UserInfo>();
        // The user is appended to the list, while on screen the new avatar goes first.
        userInfoList.add(addInfo);

        int count = personContainer.getChildCount();
        // When every slot is full, the last avatar is dropped to make room, e.g. four shown plus
        // one added still shows four.
        if (count >= maxShownPersons)
            personContainer.removeViewAt(count - 1);

        View addPersonView = createPersonView(addInfo, personWidth);
        if (addPersonView != null) {
            addPersonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != courierClient) {
                        courierClient.enterPersonCenter(getContext(), addInfo.getUid());
                    }
                }
            });
            addPersonView.setTag(addInfo.getUid());
            // Index 0 puts the newest liker at the left.
            personContainer.addView(addPersonView, 0);
        }
        if (getVisibility() == GONE)
            setVisibility(VISIBLE);
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.clforum_widget_forum_zan_person, this);
        personContainer = (LinearLayout) findViewById(R.id.person_container);
        personCountView = (TextView) findViewById(R.id.person_num_tv);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding of 10dp left and right and 12dp top and bottom, in pixels.
        int pPadding = DimenUtils.dipToPx(1.0F) * 10;
        int pPaddingTB = DimenUtils.dipToPx(1.0F) * 12;
        setPadding(pPadding, pPaddingTB, pPadding, pPaddingTB);
        // Computed once, so later changes to the count text do not resize the avatars.
        personWidth = getContainerPersonWidth();
    }

    private int getContainerPersonWidth() {
        setVisibility(VISIBLE);
        // The count label's natural width plus 10dp.
        int countWidth = measureWidth(personCountView) + DimenUtils.dipToPx(10.0F);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int dis = DimenUtils.dipToPx(103.0F);
        // Screen width less 103dp and less the count label, split into maxShownPersons + 1 equal
        // parts. Example: 1080px wide, 103dp as 309px and a 90px label gives 681, and 681 / 5 =
        // 136px.
        int personWidth = (dm.widthPixels - dis - countWidth);

        return personWidth / (maxShownPersons + 1);
    }

    /**
     * 点赞人头像
     *
     * @param size     一个头像的宽高
     */
    public View createPersonView(UserInfo userInfo, int size) {
        // Returns null when the user or the avatar URL is missing, and callers skip null.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            PersonHeadImageView imageView = new PersonHeadImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // An 8dp gap to the right of each avatar.
            params.rightMargin = DimenUtils.dipToPx(8.0F);
            imageView.setLayoutParams(params);
            imageView.loadImageUrl(userInfo.getAvatar(), userInfo.getAuth() == 1);
            return imageView;
        }
        return null;
    }

    public int measureWidth(View view) {
        // A spec of 0 means UNSPECIFIED with size 0, so the view measures to its natural width.
        view.measure(0, 0);
        return view.getMeasuredWidth();
    }

    public static class ImageAdapter extends RecyclerView.Adapter {

        public interface OnImageClickListener {
            void onImageClick(List<ImageModel> images, int selectIndex);
        }

        private OnImageClickListener clickListener;

        /**
         * Thumbnail width in dp. It is also the first value of maxThumbSize below, next to
         * maxThumbPx.
         */
        private int thumbDp = 225;
        private int maxThumbPx = 900;

        private List<ImageModel> images = new ArrayList<>();

        private int maxImageWidth;
        private int thumbWidth;

        public ImageAdapter(Context context) {
            maxImageWidth = context.getResources().getDisplayMetrics().widthPixels;
            maxImageWidth -= DimenUtils.dipToPx(20.0F);
            thumbWidth = DimenUtils.dipToPx(thumbDp);

            // Caps the 225dp thumbnail at the screen width minus 20dp, which matters on narrow
            // screens.
            if (thumbWidth > maxImageWidth) {
                thumbWidth = maxImageWidth;
            }
        }

        public void setClickListener(OnImageClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.clforum_row_forum_tiebar_zan_img_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            final ImageModel image = images.get(position);
            // Missing sizes are written back into the model as the available width and three
            // quarters of it, so later binds see them too.
            if (image.getWidth() == null || image.getHeight() == null) {
                image.setWidth(String.valueOf(maxImageWidth));
                image.setHeight(String.valueOf(maxImageWidth * 3 / 4));
            }

            int imgW = ContentFormatter.parseInt(image.getWidth());
            int imgH = ContentFormatter.parseInt(image.getHeight());

            ImageSize maxThumbSize = new ImageSize(thumbDp, maxThumbPx);
            ImageSize rawSize = new ImageSize(imgW, imgH);
            // Only the aspect ratio of this size and the URL built from it are used below.
            ImageSize thumbSize = DurationUtils.calcThumbSize(holder.itemView.getContext(), maxThumbSize, rawSize);

            ViewGroup.LayoutParams params = holder.thumbView.getLayoutParams();
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;

            frameParams.width = thumbWidth;
            // Keeps the thumbnail's aspect ratio at the fixed width, e.g. width 600 with a 450 by
            // 300 thumbnail gives 400. Integer division truncates the result.
            frameParams.height = frameParams.width * thumbSize.height / thumbSize.width;
            holder.thumbView.setLayoutParams(frameParams);

            String thumb = DurationUtils.getThumbUrl(thumbSize, image.getUrl(), 1);
            // Stored on the model, so the click listener receives images that carry their
            // thumbnail URLs.
            image.setThumb(thumb);
            ImageLoader.displayImage(holder.itemView.getContext(), new ImageRequest.ImageRequestBuilder()
                    .url(thumb)
                    .centerCrop()
                    .into(holder.thumbView)
                    .placeholder(ImageConfig.IMAGE_PLACEHOLDER)
                    .build());

            if (GifUtils.isGif(image.getUrl())) {
                // The GIF marker follows image.getUrl(), not the thumbnail URL.
                holder.thumbView.setShowGif(true);
            } else {
                holder.thumbView.setShowGif(false);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at click time, which can
                    // differ from the position it was bound at.
                    clickListener.onImageClick(images, holder.getAdapterPosition());
                }
            });
        }

        public void setImages(List<ImageModel> images) {
            // Keeps the given list itself, not a copy.
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            public CustomGifImageView thumbView;

            public ImageViewHolder(View itemView) {
                super(itemView);
                // The item layout must hold img_iv as a CustomGifImageView inside a FrameLayout,
                // because onBindViewHolder casts its layout params to FrameLayout.LayoutParams.
                thumbView = (CustomGifImageView) itemView.findViewById(R.id.img_iv);
            }
        }
    }
}

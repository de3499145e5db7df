/*
 * Shows a forum user's header row: name, level and an authentication icon, and in some modes a
 * floor owner badge and a floor label. The layout is inflated once into this view, and its parts
 * are kept in public fields. bindUserFull, bindReply and bindCompact each fill those parts from a
 * UserInfo, and each makes the name open that user's personal centre when clicked. The three
 * differ in whether the floor area is shown and how the floor label is styled. floorLabel is
 * static and builds the floor text from a reply's oid.
 */
package com.dratetia.libraries.clforum.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.model.forum.ReplyToMeModel;
import com.dratetia.libraries.clforum.utils.ContentFormatter;
import com.dratetia.libraries.clforum.utils.GifUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.Locale;

public class TopicUserView extends RelativeLayout {

    public View rootView;

    public TextView userNameView;

    public TextView levelView;

    public ImageView authIconView;

    public View contentLayout;

    public TextView floorOwnerView;

    public TextView floorNumView;
    private AppCourierClient courierClient;
    /**
     * Intrinsic height, in pixels, of the woman drawable. It is passed to GifUtils.showAuthIcon on
     * every bind.
     */
    private int womanIconHeight;

    public TopicUserView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout to it, so the findViewById calls
        // below search that layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.clforum_include_person_info_item, this);
        Drawable womanDrawable = getResources().getDrawable(R.drawable.clforum_woman);
        womanIconHeight = womanDrawable.getIntrinsicHeight();
        userNameView = (TextView) this.findViewById(R.id.uname);
        levelView = (TextView) this.findViewById(R.id.ulevel);
        authIconView = (ImageView) this.findViewById(R.id.che_icon);
        contentLayout = this.findViewById(R.id.lc_layout);
        floorOwnerView = (TextView) this.findViewById(R.id.ulz);
        floorNumView = (TextView) this.findViewById(R.id.ulc);
    }

    public void bindUser(final UserInfo info) {
        // Passes floor -1, which floorLabel treats the same as its default case.
        bindUserFull(info, -1);
    }

    public void bindUserFull(final UserInfo info, int floor) {
        if (info != null) {
            userNameView.setText(ContentFormatter.formatText(info.getBeizName()));
            setLevelText(info, levelView);
            // The floor area stays hidden in this mode, while bindReply and bindCompact show it.
            contentLayout.setVisibility(View.GONE);
            GifUtils.showAuthIcon(authIconView, info.getAuth() == 1, info.getSmall_logo(), womanIconHeight, null);

            userNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click opens the personal centre only when a courier client is set;
                    // otherwise it does nothing.
                    if (null != courierClient) {
                        courierClient.enterPersonCenter(getContext(), info.getUid());
                    }
                }
            });
        }
    }

    public void bindReply(final ReplyToMeModel replyModel, final UserInfo info, final String topicUid, int floor) {
        if (null != replyModel && info != null) {
            userNameView.setText(ContentFormatter.formatText(info.getBeizName()));
            setLevelText(info, levelView);
            userNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != courierClient) {
                        courierClient.enterPersonCenter(getContext(), info.getUid());
                    }
                }
            });
            GifUtils.showAuthIcon(authIconView, info.getAuth() == 1, info.getSmall_logo(), womanIconHeight, null);
            contentLayout.setVisibility(View.VISIBLE);

            // The 楼主 badge appears only when a topic author uid is given and it equals this user's
            // uid.
            if (null == topicUid) {
                floorOwnerView.setVisibility(View.GONE);
            } else if (TextUtils.equals(info.getUid(), topicUid)) {
                floorOwnerView.setVisibility(View.VISIBLE);
                floorOwnerView.setText("楼主");
            } else {
                floorOwnerView.setVisibility(View.GONE);
            }

            String floorStr = floorLabel(replyModel,floor);
            // The floor label is shown only when floorLabel returns text.
            if (null == floorStr) {
                floorNumView.setVisibility(View.GONE);
            } else {
                floorNumView.setVisibility(View.VISIBLE);
                floorNumView.setText(floorStr);
            }
        }
    }

    private void setLevelText(UserInfo info, TextView levelTextView) {
        if (info == null) {
            return;
        }

        // The level is formatted with the default locale and two trailing spaces, e.g. level 5
        // gives 5级 followed by two spaces, and then passed through Html.fromHtml.
        levelTextView.setText(Html.fromHtml(String.format(Locale.getDefault(), "%d级  ", info.getLevel())));
    }

    public void bindCompact(final UserInfo info) {
        if (info != null) {
            userNameView.setText(ContentFormatter.formatText(info.getBeizName()));
            userNameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != courierClient) {
                        courierClient.enterPersonCenter(getContext(), info.getUid());
                    }
                }
            });
            setLevelText(info, levelView);
            GifUtils.showAuthIcon(authIconView, info.getAuth() == 1, info.getSmall_logo(), womanIconHeight, null);
            contentLayout.setVisibility(View.VISIBLE);
            floorOwnerView.setVisibility(View.GONE);
            // These styling changes stay on floorNumView after this call, because the other bind
            // methods do not reset them.
            floorNumView.setBackgroundColor(Color.TRANSPARENT);
            int dp = DimenUtils.dipToPx(1.0F);
            // Padding of 10dp on the left and 4dp at top and bottom, built from the pixel size of
            // one dp.
            floorNumView.setPadding(dp * 10, dp * 4, 0, dp * 4);
            floorNumView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
    }

    /**
     * Builds floor text from the reply's oid. For floor 1, -1 or any value other than 2 and 3, oid
     * 1 becomes 沙发 and any other oid becomes that oid plus 楼. Floors 2 and 3 always give the oid
     * plus 楼. Example: oid 1 gives 沙发 with floor 1 but 1楼 with floor 2. replyModel must not be
     * null.
     */
    public static String floorLabel(ReplyToMeModel replyModel,int floor) {
        String ret = null;
        switch (floor) {
            case -1:
            default:
                ret = ("1".equals(replyModel.getOid())) ? "沙发" : replyModel.getOid() + "楼";
                break;
            case 1: {
                ret = ("1".equals(replyModel.getOid())) ? "沙发" : replyModel.getOid() + "楼";
                break;
            }
            case 2: {
                ret = replyModel.getOid() + "楼";
                break;
            }
            case 3: {
                ret = replyModel.getOid() + "楼";
                break;
            }
        }

        return ret;
    }
}

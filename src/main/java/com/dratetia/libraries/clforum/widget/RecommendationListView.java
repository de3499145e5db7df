/*
 * Shows a list of recommended goods with a "more" button. initViews inflates the container layout
 * once. bindGoodsList then clears the list and inflates one row per GoodsModel, filling name,
 * current and struck-through original price, a free-shipping tag, an optional coloured privilege
 * mark, monthly sales and a 140 by 140 picture. Taps on a row, its buy button or the more button
 * open a URL through the courier client's browser activity and record an analytics event.
 */
package com.dratetia.libraries.clforum.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.analytics.Analytics;
import com.dratetia.libraries.clforum.model.GoodsModel;
import com.dratetia.libraries.clforum.utils.DurationUtils;
import com.dratetia.libraries.clforum.utils.ImageSize;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

import java.util.List;

/**
 * 功能描述： 广告产品列表view
 */
public class RecommendationListView extends LinearLayout {

    private LinearLayout goodsContainer;
    private TextView moreButton;
    /**
     * Looked up once per instance and can be null, so every click handler checks it before use.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    public RecommendationListView(Context context) {
        super(context);
        initViews();
    }

    public RecommendationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendationListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(21)
    public RecommendationListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews(){
        // Attaching to this view makes the inflated children its own, so the following
        // findViewById calls can resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.clforum_topic_recommendation_list, this, true);
        goodsContainer = (LinearLayout) findViewById(R.id.forum_recommend_list_layout);
        moreButton = (TextView) findViewById(R.id.forum_recommend_more_button);
    }

    public void bindGoodsList(List<GoodsModel> goodsList, final String moreUrl) {
        // goodsList must not be null, as the loop below iterates it directly; an empty list just
        // leaves the container empty. With an empty moreUrl no click listener is installed here.
        if (!TextUtils.isEmpty(moreUrl)) {
            moreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(courierClient!=null){
                        courierClient.enterCommonBrowserActivity(getContext(),moreUrl);
                    }
                    // The event is recorded even when no courier client is available.
                    Analytics.trackEvent(v.getContext(), "101_cln_cpbbscp", "点击更多");
                }
            });
        }
        // Clearing first makes each bind replace the rows instead of appending to them.
        goodsContainer.removeAllViews();
        for (final GoodsModel goods : goodsList) {
            // The row is inflated against this view only to resolve its root layout attributes.
            // attachToRoot is false because the row is added to goodsContainer below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.clforum_topic_recommendation_list_item, this, false);
            TextView nameView = (TextView) view.findViewById(R.id.recommend_goods_name);
            TextView curpriceView = (TextView) view.findViewById(R.id.recommend_goods_current_price);
            TextView oldpriceView = (TextView) view.findViewById(R.id.recommend_goods_original_price);
            TextView tagView = (TextView) view.findViewById(R.id.recommend_goods_tag);
            PrivilegeTagTextView privilegeView = (PrivilegeTagTextView) view.findViewById(R.id.recommend_goods_privilege_tag);
            TextView monthsaleView = (TextView) view.findViewById(R.id.recommend_goods_month_sales);
            TextView buyView = (TextView) view.findViewById(R.id.recommend_goods_buy_button);
            ImageView picView = (ImageView) view.findViewById(R.id.recommend_goods_pic);

            nameView.setText(goods.getName());
            curpriceView.setText(goods.getCprice());
            oldpriceView.setText(goods.getOprice());
            // setFlags replaces all of the paint's flags, so anti-aliasing is passed together with
            // strike-through to keep it.
            oldpriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Only an ispost value of 1 shows the free-shipping tag; any other value hides it and
            // clears its text.
            if(goods.getIspost() == 1){
                tagView.setText("包邮");
                tagView.setVisibility(View.VISIBLE);
            }else{
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            }
            // The mark shows only when it is present and has a non-empty title. Its colour strings
            // must be in a form Color.parseColor accepts, since that method throws
            // IllegalArgumentException otherwise.
            if(goods.getMark()!=null && !TextUtils.isEmpty(goods.getMark().getTitle())){
                privilegeView.setBGColor(Color.parseColor(goods.getMark().getBcolor()));
                privilegeView.setTextColor(Color.parseColor(goods.getMark().getFcolor()));
                privilegeView.setText(goods.getMark().getTitle());
                privilegeView.setVisibility(View.VISIBLE);
            }else{
                privilegeView.setVisibility(View.GONE);
            }
            // For a buy count of 35 this reads 月销35件.
            monthsaleView.setText(String.format("月销%d件", goods.getBuycount()));
            // The buy button and the whole row share the same action. With an empty goods URL a
            // tap does nothing and records no event.
            buyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(goods.getUrl())) {
                        if(courierClient!=null){
                            courierClient.enterCommonBrowserActivity(getContext(), goods.getUrl());
                        }
                        Analytics.trackEvent(v.getContext(), "101_cln_cpbbscp", "商品总点击");
                    }

                }
            });
            // Requests the picture URL sized for a 140 by 140 ImageSize.
            String dp = DurationUtils.buildImageUrl(new ImageSize(140,140), goods.getPicture(), 0);
            ImageLoader.load(getContext(), new ImageRequest.ImageRequestBuilder()
                    .url(dp)
                    .into(picView)
                    .placeholder(R.drawable.clforum_icon_goods_default)
                    .build());
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(goods.getUrl())) {
                        if(courierClient!=null){
                            courierClient.enterCommonBrowserActivity(getContext(), goods.getUrl());
                        }
                        Analytics.trackEvent(v.getContext(), "101_cln_cpbbscp", "商品总点击");
                    }

                }
            });

            // Rows fill the container in both directions. These are LinearLayout params because
            // the class extends LinearLayout.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            goodsContainer.addView(view, params);

        }
    }
}

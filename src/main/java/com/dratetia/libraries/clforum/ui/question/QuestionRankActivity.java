/*
 * Shows a ranking screen with two tabs, weekly and monthly, each page a RankFragment kept in a
 * fixed array that the inner pager adapter serves by index. init sets the toolbar title, then
 * findViews builds the titles and fragments before attaching the adapter, because the adapter
 * reads that array directly. onUserInfoLoaded, the RankFragment listener callback, decides whether
 * the signed-in user's card is shown and adjusts the pager margins to match. It then fills the
 * card through bindUserInfo and bindRankSummary: avatar, nickname, signature, adoption count, up
 * to two colored tags, today's rank, and a sentence comparing today's rank with yesterday's.
 */
package com.dratetia.libraries.clforum.ui.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.libraries.clforum.R;
import com.dratetia.libraries.clforum.model.UserInfo;
import com.dratetia.libraries.clforum.utils.prefs.ForumConfig;
import com.dratetia.libraries.clforum.widget.CustomViewPager;
import com.dratetia.libraries.clforum.widget.PersonHeadImageView;
import com.dratetia.libraries.clforum.widget.ClTabsView;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.qingmang.base.BaseActivity;

public class QuestionRankActivity extends BaseActivity implements RankFragment.RankFragmentListener {

    private ClTabsView tabs;
    private CustomViewPager viewPager;
    private RelativeLayout myRankLayout;
    private PersonHeadImageView headView;
    private TextView nameText;
    private TextView rankText;
    private TextView redLabel;
    private TextView blueLabel;
    private ImageView carLogo;
    private TextView signatureText;
    private TextView adoptNumText;
    private ImageView rankIcon;
    private TextView upText;
    private TextView onListText;

    private List<String> tabTitles;
    private Fragment[] fragments;
    /**
     * Indexed directly by today's rank, so rank 1 uses the second drawable and rank 2 the third.
     * The first entry is never read, because rank 0 takes the text branch in bindUserInfo.
     */
    private int[] rankIcons = {
            R.drawable.clforum_question_rank_0,
            R.drawable.clforum_question_rank_1,
            R.drawable.clforum_question_rank_2,
    };
    /**
     * Looked up once, when the activity object is created. It is used only by the avatar click
     * handler, which checks it for null first.
     */
    AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);

    @Override
    protected int getLayoutId() {
        return R.layout.clforum_activity_question_rank;
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        initTitle();
        findViews();
    }

    private void initTitle() {
        getToolbar().setTitle("排行榜");

    }

    private void findViews() {
        tabTitles = new ArrayList<String>();
        tabTitles.add("周排名");
        tabTitles.add("月排名");
        // The page count is this array's length, so the tab titles and fragments must stay the
        // same size and in the same order.
        fragments = new Fragment[2];
        initToolbar();
        // Argument 1 backs the first (weekly) tab and argument 2 the second (monthly) tab.
        final RankFragment fragment1 = RankFragment.newInstance(1);
        final RankFragment fragment2 = RankFragment.newInstance(2);
        fragments[0] = fragment1;
        fragments[1] = fragment2;

        tabs = (ClTabsView) findViewById(R.id.clTabsView);
        viewPager = (CustomViewPager) findViewById(R.id.vpContent);
        myRankLayout = (RelativeLayout) findViewById(R.id.rlMyRank);
        headView = (PersonHeadImageView) findViewById(R.id.ivHead);
        nameText = (TextView) findViewById(R.id.tvName);
        rankText = (TextView) findViewById(R.id.tvRank);
        redLabel = (TextView) findViewById(R.id.tvLabelRed);
        blueLabel = (TextView) findViewById(R.id.tvLabelBlue);
        carLogo = (ImageView) findViewById(R.id.ivCarLogo);
        signatureText = (TextView) findViewById(R.id.tvSignature);
        adoptNumText = (TextView) findViewById(R.id.tvAdoptNum);
        rankIcon = (ImageView) findViewById(R.id.ivRank);
        upText = (TextView) findViewById(R.id.tvUp);
        onListText = (TextView) findViewById(R.id.tvOnList);

        // The adapter is attached first, then tab 0 is selected to match the pager's initial page,
        // then the tabs are bound to the pager. Tab taps also move the pager explicitly through
        // the listener.
        viewPager.setAdapter(new RankPagerAdapter(getSupportFragmentManager()));
        tabs.setTabs(tabTitles, 0);
        tabs.setupWithViewPager(viewPager);
        tabs.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position, String selectedTitle) {
                viewPager.setCurrentItem(position);
            }
        });
    }

    @Override
    public void onUserInfoLoaded(UserInfo userInfo) {

        // A fresh MATCH_PARENT params object is attached before its margins are set. The pager
        // holds this same object, so it gets the margins chosen below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(params);
        // The card needs both a logged-in state and non-null data. With the card, the pager keeps
        // 86dp at the top and 125dp at the bottom for it. Without the card, only the 86dp top
        // margin remains.
        if (ForumConfig.isLogin(this) && userInfo != null) {
            myRankLayout.setVisibility(View.VISIBLE);
            params.setMargins(0, DimenUtils.dpToPx(86f), 0, DimenUtils.dpToPx(125f));
            bindUserInfo(userInfo);
        } else {
            myRankLayout.setVisibility(View.GONE);
            params.setMargins(0, DimenUtils.dpToPx(86f), 0, 0);
        }
    }

    /**
     * Requires non-null userInfo, which onUserInfoLoaded ensures. An auth value of 1 is passed to
     * the avatar view as true. The avatar click opens the personal center for the uid stored in
     * ForumConfig, not one taken from userInfo.
     */
    private void bindUserInfo(UserInfo userInfo) {
        bindRankSummary(userInfo);
        headView.loadImageUrl(userInfo.getAvatar(), userInfo.getAuth() == 1);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (headView != null && courierClient != null) {
                    courierClient.enterPersonCenter(QuestionRankActivity.this,ForumConfig.getUid(QuestionRankActivity.this));
                }
            }
        });

        //个性签名
        signatureText.setText(userInfo.getSign());
        //昵称
        nameText.setText(userInfo.getNick());
        //采纳数
        adoptNumText.setText("" + userInfo.getAdopts());

        //个人认证标签
        if (userInfo.getAsk_daren() != null && userInfo.getAsk_daren().getIf_hide() == 0
                && !TextUtils.isEmpty(userInfo.getAsk_daren().getName())) {
            // Shown only when the tag object exists, its if_hide flag is 0 and its name is
            // non-empty. In every other case the view is hidden.
            redLabel.setVisibility(View.VISIBLE);
            redLabel.setText(userInfo.getAsk_daren().getName());
            // 设置背景颜色
            try {
                // applyTagStyle already falls back on a bad color string, so this catch only
                // covers other failures, such as the color resource lookup.
                applyTagStyle(redLabel, userInfo.getAsk_daren().getColor(), getResources().getColor(R.color.clforum_tv_rank_red));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            redLabel.setVisibility(View.GONE);
        }

        //认证认证标签
        if (userInfo.getIdentity_auth() != null && !TextUtils.isEmpty(userInfo.getIdentity_auth().getContent())
                && userInfo.getIdentity_auth().getIf_hide() == 0) {
            // Same rules as the red tag, except the text comes from the content field instead of a
            // name.
            blueLabel.setVisibility(View.VISIBLE);
            blueLabel.setText(userInfo.getIdentity_auth().getContent());
            // 设置背景颜色
            try {
                applyTagStyle(blueLabel, userInfo.getIdentity_auth().getColor(), getResources().getColor(R.color.clforum_tv_rank_blue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            blueLabel.setVisibility(View.GONE);
        }

        //排行图片或者文字
        int todayRank = userInfo.getToday();
        // Ranks above 2 are shown as the number itself, so a rank of 3 displays as "3". Ranks 1
        // and 2 use rankIcons, and 0 means the user is not ranked.
        if (todayRank > 2) {
            rankText.setText("" + todayRank);
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            rankText.setTextSize(20);
        } else if (todayRank == 0) {
            rankText.setVisibility(View.VISIBLE);
            rankIcon.setVisibility(View.GONE);
            // This text ("none yet") is set at 16sp, smaller than the 20sp used for numeric ranks.
            rankText.setText("暂无");
            rankText.setTextSize(16);
        } else {
            rankIcon.setImageResource(rankIcons[todayRank]);
            rankText.setVisibility(View.GONE);
            rankIcon.setVisibility(View.VISIBLE);
        }

        //获取车标
        ImageLoader.displayImage(this,new ImageRequest.ImageRequestBuilder()
                .url(userInfo.getSmall_logo())
                .into(carLogo)
                .build());
        // Width and height arrive as strings and are used as raw pixels, not converted from dp.
        // For example, "24" and "16" give a 24×16 px logo, placed right of the name with 5dp left
        // and 17dp top margins. A non-numeric value leaves the logo's earlier layout params in
        // place, although the image is still requested above.
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    Integer.parseInt(userInfo.getSmall_logo_w()), Integer.parseInt(userInfo.getSmall_logo_h()));
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.tvName);
            layoutParams.setMargins(DimenUtils.dpToPx(5f), DimenUtils.dpToPx(17f), 0, 0);
            carLogo.setLayoutParams(layoutParams);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a rounded rectangle with 2dp corners for the tag background. An empty string, or one
     * that Color.parseColor rejects, falls back to defaultColor: "#3399FF" gives that color, while
     * "xyz" gives the default.
     */
    private void applyTagStyle(TextView textView, String bgColor, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DimenUtils.dpToPx(2f));
        if (!TextUtils.isEmpty(bgColor)) {
            int color = defaultColor;
            try {
                color = Color.parseColor(bgColor);
            } catch (Throwable e) {
            }
            drawable.setColor(color);
        } else {
            drawable.setColor(defaultColor);
        }
        textView.setBackgroundDrawable(drawable);
    }

    /**
     * 排行套嵌信息
     */
    private void bindRankSummary(UserInfo userInfo) {
        int todayRank = userInfo.getToday();
        int yesterdayRank = userInfo.getYesterday();
        String mRankSummary = "";
        if (todayRank == 0) {
            mRankSummary = "昨日你超越了0车友";
        } else if (todayRank != 0 && yesterdayRank == 0) {
            mRankSummary = "榜上有名,继续保持";
        } else if (todayRank <= yesterdayRank) {
            int wave = yesterdayRank - todayRank;
            mRankSummary = "昨日你超越了" + wave + "车友";
        } else if (todayRank > yesterdayRank) {
            int wave = todayRank - yesterdayRank;
            mRankSummary = "昨日有" + wave + "车友超越你";
        } else {
            mRankSummary = "榜上有名,继续保持";
        }
        upText.setText(mRankSummary);
        onListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionUnSolveActivity.launch(QuestionRankActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Serves pages straight from the fragments array. FragmentPagerAdapter calls getItem only when
     * its FragmentManager does not already hold that page.
     */
    public class RankPagerAdapter extends FragmentPagerAdapter {

        public RankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}

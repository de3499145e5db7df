/*
 * Builds a two-column promotion block: the left column shows one large item, and the right column
 * shows a wide item above two small side-by-side items, with a 1 px divider between the columns.
 * The constructors inflate and size the views once. setData then binds the first list entry to the
 * left column and the next three entries to the right column. It works out each column's pixel
 * height from image aspect ratios and measured text, then stretches both columns to the taller
 * one. setGlideRequestManager must be called before setData gets a non-empty list, because every
 * bind loads its images through that manager; a null or empty list hides the block.
 */
package cn.branonex.baojia.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.ImageSize;
import cn.branonex.baojia.model.CommodityItem;
import cn.branonex.baojia.utils.CommandRouter;
import cn.branonex.baojia.utils.ImageSizeParser;

import com.bumptech.glide.l;
import com.dratetia.support.utils.display.DeviceInfo;
import com.dratetia.support.utils.display.DimenUtils;

import java.util.List;

/**
 * 新车试用Widget
 */
public class ViewModuleCommodityTryout extends LinearLayout {

    /**测量方式**/
    private int measureSpec;
    /**屏幕宽度,左侧控件宽度,右侧宽度**/
    private int screenWidth, leftWidth, rightWidth;

    /**根布局,子布局左视图,右视图**/
    private LinearLayout mainLayout;
    /**
     * Both rows are inflated with attachToRoot false and then added to mainLayout, so their layout
     * params are LinearLayout.LayoutParams, which setData relies on when it casts them.
     */
    private View leftRow,rightRow;

    /**大试用视图**/
    private View largeView;
    private TextView largeName,largePhase;
    private ImageView largePic;

    /**横向一列试用视图**/
    private View longView;
    private TextView longName,longDescribe;
    private ImageView longPic;

    /**两排小试用视图**/
    private View normal1View,normal2View;
    private TextView normal1Name,normal2Name;
    private ImageView normal1Pic,normal2Pic;

    /**glide请求管理及 默认底色**/
    l glideManager;
    /**
     * Light grey solid colour shown in an image view while its picture loads; the one instance is
     * passed to every image load.
     */
    private ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);

    /**主视图，用于控制显示隐藏**/
    private View mainView;

    public ViewModuleCommodityTryout(Context context) {
        super(context);
        initViews(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewModuleCommodityTryout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {

        //宽度相关
        screenWidth = DeviceInfo.getScreenWidth(context);
        // The screen width is divided by 5 before multiplying, so integer truncation can leave
        // pixels unused; for example 1082 px gives 216 per fifth, so left is 432 and right is 648.
        // The unspecified spec with size 0 lets later measure() calls report each text's natural
        // size with no width limit.
        leftWidth = screenWidth / 5 * 2;
        rightWidth = screenWidth / 5 * 3;
        measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        //主视图
        LayoutInflater.from(getContext()).inflate(R.layout.bj_widget_commodity_tryout, this, true);
        // mainView is the part that setData hides or shows, and mainLayout is the horizontal row
        // that receives the two columns and the divider.
        mainView = findViewById(R.id.bj_commodity_tryout_mainview);
        mainLayout = (LinearLayout) mainView.findViewById(R.id.bj_commodity_main_layout);

        //加入左侧视图
        leftRow = LayoutInflater.from(getContext()).inflate(R.layout.bj_row_widget_commodity_tryout_left,this,false);

        //绑定大图View及数据
        largeView = leftRow.findViewById(R.id.bj_commodity_tryout_large);
        largePhase = (TextView) leftRow.findViewById(R.id.bj_commodity_tryout_large_phase);
        largeName = (TextView) leftRow.findViewById(R.id.bj_commodity_tryout_large_name);
        largePic = (ImageView) leftRow.findViewById(R.id.bj_commodity_tryout_large_pic);

        // -1 is MATCH_PARENT here; setData later replaces the height with an explicit pixel value.
        LayoutParams leftPara = new LayoutParams(leftWidth, -1);
        mainLayout.addView(leftRow,leftPara);

        //中间线条
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(R.color.bj_divider));
        // The divider is 1 px wide and full height, so the row's content width is left + 1 +
        // right.
        LayoutParams linePara = new LayoutParams(1,-1);
        mainLayout.addView(line,linePara);

        //加入右侧视图
        rightRow = LayoutInflater.from(getContext()).inflate(R.layout.bj_row_widget_commodity_tryout_right,this,false);

        //绑定横向一列试用View
        longView = rightRow.findViewById(R.id.bj_commodity_tryout_long);
        longName = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_long_name);
        longDescribe = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_long_describe);
        longPic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_long_pic);

        //绑定两列小试用View
        normal1View = rightRow.findViewById(R.id.bj_commodity_tryout_normal1);
        normal1Name = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_normal1_name);
        normal1Pic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_normal1_pic);

        normal2View = rightRow.findViewById(R.id.bj_commodity_tryout_normal2);
        normal2Name = (TextView) rightRow.findViewById(R.id.bj_commodity_tryout_normal2_name);
        normal2Pic = (ImageView) rightRow.findViewById(R.id.bj_commodity_tryout_normal2_pic);

        LayoutParams rightPara = new LayoutParams(rightWidth, -1);
        mainLayout.addView(rightRow, rightPara);

    }

    /**
     * 绑定数据
     * @param data 数据列表
     */
    public void setData(List<CommodityItem> data){

        // A null or empty list hides the whole block and leaves the previously bound views and
        // sizes untouched.
        if(data==null || data.isEmpty()){
            mainView.setVisibility(View.GONE);
        }else{
            mainView.setVisibility(View.VISIBLE);
            int leftHeight = 0;
            int rightHeight = 0;

            //先绑定左侧视图(左视图只有大图或者无大图)
            if(data.size()>0){
                // Entry 0 always goes to the large left item and the rest go to the right column.
                // With a single entry the right column is cleared and reports -1.
                leftHeight = bindLargeItem(data.get(0));
                //主视图绑定右侧视图
                if(data.size()>1){
                    rightHeight = bindSideItems(data.subList(1, data.size()));
                }else{
                    rightHeight = bindSideItems(null);
                }
            }

            //两侧都没有高度时使用默认高度
            int DEFAULT_HEIGHT = 100;
            // Both columns take the larger height so the divider and backgrounds line up. For
            // example, left 400 and right -1 gives 400 for both; the 100 px fallback applies only
            // when neither side is positive.
            if (leftHeight <= 0 && rightHeight <= 0) {
                leftHeight = DEFAULT_HEIGHT;
                rightHeight = leftHeight;
            } else if (leftHeight > rightHeight) {
                //寻找最大值
                rightHeight = leftHeight;
            } else {
                leftHeight = rightHeight;
            }

            //整体重新绘制结构
            LayoutParams para = (LayoutParams) rightRow.getLayoutParams();
            para.width = rightWidth;
            para.height = rightHeight;
            rightRow.setLayoutParams(para);

            para = (LayoutParams) leftRow.getLayoutParams();
            para.width = leftWidth;
            para.height = leftHeight;
            leftRow.setLayoutParams(para);

            para = (LayoutParams) mainLayout.getLayoutParams();
            para.width = screenWidth;
            para.height = leftHeight;
            mainLayout.setLayoutParams(para);
            invalidate();
        }

    }

    /**
     * 绑定左侧视图,没有数据则清空
     * @param item 大图数据
     * @return 左侧视图所需高度
     */
    private int bindLargeItem(final CommodityItem item){
        int largeHeight = 0;
        if(item!=null){

            //决定试用车型大小
            ImageSize size = loadImageSize(item.icon);
            // The picture takes five sixths of the column after 10dp of padding, and its height
            // follows the image's aspect ratio. If 10dp is 30 px, a 432 px column gives (402 / 6)
            // * 5 = 335 wide, and a 3:2 image gives 335 * 2 / 3 = 223 high.
            int width = (leftWidth - DimenUtils.dpToPx(10.0F)) / 6 * 5;
            largeHeight = width * size.height / size.width;
            LayoutParams para = (LayoutParams) largePic.getLayoutParams();
            para.width = width;
            para.height = largeHeight;
            largePic.setLayoutParams(para);

            // Keeps the default black text colour when title_color is missing or is a string that
            // Color.parseColor rejects.
            int nameColor = getContext().getResources().getColor(R.color.bj_front_black);
            try {
                nameColor = Color.parseColor(item.title_color);
            } catch (Exception e) {
                //ignore
            }
            largePhase.setText(item.name);
            largePhase.setTextColor(nameColor);
            largeName.setText(item.title);
            //利用glide加入图片
            glideManager.a(item.icon).a(placeholderDrawable).a(largePic);
            // The listener captures this item, logging an event with its name and routing its cmd
            // when tapped.
            largeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(v.getContext(), "612_xinchehd", item.name);
                    CommandRouter.route(v.getContext(),item.cmd,"");
                }
            });
        }else{
            //清空列表加入默认状态，以免出错
            largeName.setText("");
            largePhase.setText("");
            largePic.setImageBitmap(null);
            largeView.setOnClickListener(null);
        }
        // Both texts are measured even when empty, so the result is the picture height plus both
        // text heights plus 22dp of spacing, and it includes the spacing even without an item.
        largePhase.measure(measureSpec,measureSpec);
        largeName.measure(measureSpec,measureSpec);
        //返回总高度
        return largeHeight + largeName.getMeasuredHeight()+largePhase.getMeasuredHeight()+DimenUtils.dpToPx(22.0F);
    }

    /**
     * 绑定右侧视图,没有数据则清空
     * @param items 右侧数据列表
     * @return 右侧视图所需高度,无数据时为-1
     */
    private int bindSideItems(final List<CommodityItem> items){
        int totalHeight = 0;

        if (items != null && items.size() != 0) {

            // The first side item fills the wide row; its name colour falls back to default black
            // the same way as on the left.
            int color_default = getContext().getResources().getColor(R.color.bj_front_black);

            try {
                color_default = Color.parseColor(items.get(0).title_color);
            } catch (Exception e) {
            }
            longName.setTextColor(color_default);
            longName.setText(items.get(0).name);
            longDescribe.setText(items.get(0).title);
            // The texts are measured first because the wide picture's width is whatever the wider
            // of the two texts leaves over.
            longName.measure(measureSpec, measureSpec);
            longDescribe.measure(measureSpec, measureSpec);

            //总宽度权重
            int rightWeight = 3;
            //大图宽度权重，大图计算方式：总宽-文字最宽-16
            int largeWeight = 2;
            //文字最宽
            int textWidth = longName.getMeasuredWidth() > longDescribe.getMeasuredWidth() ? longName.getMeasuredWidth() : longDescribe.getMeasuredWidth();
            //试用车型最终高度
            int height;
            //试用车型最终宽度
            int width;

            //大试用比例计算
            ImageSize imageSize = loadImageSize(items.get(0).icon);
            // Takes two thirds of the width left after the text and 16dp. For example, 648 px
            // minus 200 px of text minus 48 px gives 400, then (400 / 3) * 2 = 266, and a 3:2
            // image is then 177 high.
            width = (rightWidth - textWidth - DimenUtils.dpToPx(16.0F)) / rightWeight * largeWeight;
            height = width * imageSize.height / imageSize.width;
            LayoutParams para = (LayoutParams) longPic.getLayoutParams();
            para.width = width;
            para.height = height;
            longPic.setLayoutParams(para);

            //试用车型　glide插入
            glideManager.a(items.get(0).icon).a(placeholderDrawable).a(longPic);

            //加入点击事件
            longView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(v.getContext(), "612_xinchehd", items.get(0).name);
                    CommandRouter.route(v.getContext(),items.get(0).cmd,"");
                }
            });

            // height2 and height3 stay 0 when their slot has no item, so an empty slot adds only
            // its name's measured height to the lower row.
            int height2 = 0;
            if (items.size() > 1) {
                ImageSize imageSize1 = loadImageSize(items.get(1).icon);
                // Each small picture gets two thirds of half the column after 10dp. For example,
                // 648 / 2 = 324, minus 30 is 294, then (294 / 3) * 2 = 196.
                width = (rightWidth / 2 - DimenUtils.dpToPx(10.0F)) / 3 * 2;
                height2 = width * imageSize1.height / imageSize1.width;
                para = (LayoutParams) normal1Pic.getLayoutParams();
                para.width = width;
                para.height = height2;
                normal1Pic.setLayoutParams(para);

                //名称颜色
                int color_default2 = getContext().getResources().getColor(R.color.bj_front_black);

                try {
                    color_default2 = Color.parseColor(items.get(1).title_color);
                } catch (Exception e) {
                }
                normal1Name.setTextColor(color_default2);
                normal1Name.setText(items.get(1).name);
                glideManager.a(items.get(1).icon).a(placeholderDrawable).a(normal1Pic);
                //加入点击事件
                normal1View.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onEvent(v.getContext(), "612_xinchehd", items.get(1).name);
                        CommandRouter.route(v.getContext(),items.get(1).cmd,"");
                    }
                });
            } else {
                // With only one side item, both small slots are cleared here; the second slot is
                // cleared again below, which has no further effect.
                normal1Name.setText("");
                normal1Pic.setImageBitmap(null);
                normal1View.setOnClickListener(null);
                normal2Name.setText("");
                normal2Pic.setImageBitmap(null);
                normal2View.setOnClickListener(null);
            }

            int height3 = 0;
            if (items.size() > 2) {
                ImageSize imageSize2 = loadImageSize(items.get(2).icon);
                width = (rightWidth / 2 - DimenUtils.dpToPx(10.0F)) / 3 * 2;
                height3 = width * imageSize2.height / imageSize2.width;

                para = (LayoutParams) normal2Pic.getLayoutParams();
                para.width = width;
                para.height = height3;
                normal2Pic.setLayoutParams(para);

                //名称颜色
                int color_default3 = getContext().getResources().getColor(R.color.bj_front_black);

                try {
                    color_default3 = Color.parseColor(items.get(2).title_color);
                } catch (Exception e) {
                }
                normal2Name.setTextColor(color_default3);
                normal2Name.setText(items.get(2).name);
                glideManager.a(items.get(2).icon).a(placeholderDrawable).a(normal2Pic);
                normal2View.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.onTitleClick(ViewModuleCommodityTryout.this.getContext(), items.get(2).title);
                        CommandRouter.route(v.getContext(),items.get(2).cmd,"");
                    }
                });
            } else {
                normal2Name.setText("");
                normal2Pic.setImageBitmap(null);
                normal2View.setOnClickListener(null);
            }

            //完成自适应高度
            longName.measure(measureSpec, measureSpec);
            longDescribe.measure(measureSpec, measureSpec);
            normal1Name.measure(measureSpec, measureSpec);
            normal2Name.measure(measureSpec, measureSpec);

            //上方取文字与大图较高者，下方取两列小图较高者
            int totalHeight1 = longName.getMeasuredHeight() + longDescribe.getMeasuredHeight();
            // The lower row's height is the taller of the two small slots, each counted as its
            // picture plus its name.
            int totalHeight3 = normal1Name.getMeasuredHeight() + height2 > normal2Name.getMeasuredHeight() + height3 ? normal1Name.getMeasuredHeight() + height2 : normal2Name.getMeasuredHeight() + height3;

            totalHeight = totalHeight1 > height ? totalHeight1 : height;
            // The column height is the taller of the wide text block and the wide picture, plus
            // 12dp, plus the lower row, plus 26dp of spacing.
            totalHeight = totalHeight + DimenUtils.dpToPx(12.0F) + totalHeight3 + DimenUtils.dpToPx(26.0F);

            if(items.size()<2){
                // With only one side item, 200 px is added on top of the computed height.
                totalHeight += 200;
            }

            } else {
                //清空列表加入默认状态，以免出错
                longName.setText("");
                longDescribe.setText("");
                longPic.setImageBitmap(null);
                longView.setOnClickListener(null);

                normal1Name.setText("");
                normal1Pic.setImageBitmap(null);
                normal1View.setOnClickListener(null);

                normal2Name.setText("");
                normal2Pic.setImageBitmap(null);
                normal2View.setOnClickListener(null);

                // -1 tells setData that this column has no content, so the left column's height
                // wins.
                totalHeight = -1;
            }
            return totalHeight;
    }

    /**
     * Must be set before setData binds any item, because each bind loads its icons through this
     * manager.
     */
    public void setGlideRequestManager(l glideManager){
        this.glideManager = glideManager;
    }

    /**
     * Falls back to a 3:2 shape when the parsed size has a zero side, so the callers' width *
     * height / width never divides by zero. The fallback values are written into the returned
     * object.
     */
    private ImageSize loadImageSize(String url){
        ImageSize size = ImageSizeParser.parse(url);
        if (size.width == 0 || size.height == 0) {
            size.width = 3;
            size.height = 2;
        }
        return size;
    }
}

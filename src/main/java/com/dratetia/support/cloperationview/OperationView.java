/*
 * Shows a remote operation image for an icon id. Setting a non-empty id while the view is not
 * visible posts a fetch to a main-thread handler 500 ms later. The fetch requests the ad through
 * ServiceLocator's ServiceApi, and a valid response stores actionUrl and calls showImage.
 * showImage sizes the layout to defaultWidth at the image's aspect ratio and loads the image with
 * Glide; only when it is ready, and ads are still enabled, does the view become visible and gain a
 * click listener. Clicks go to the provider set in code, or else to an instance of the class named
 * by the XML provider attribute, found by reflection. The view starts GONE; pause, destroy and
 * detaching cancel the request in flight, and resume requests again after a pause.
 */
package com.dratetia.support.cloperationview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OperationView extends ImageView {

    /**
     * Context given to the constructor, later passed to AdUtils.isAdEnabled, to Glide as its
     * application context, and to every click handler.
     */
    private Context context;
    /** 运营位默认宽度,用于计算图片大小 */
    private int defaultWidth;

    /** iconId用于请求的 */
    private String iconId;
    /** 暂停状态 */
    private boolean paused;
    /** 定义展示后的点击操作 */
    private String actionUrl;
    /** 服务接口回来后的操作 */
    private ClickHandler provider;
    /** 处理会接口回来后的操作的   provider 类 */
    private String providerClass;

    /** 为了延迟0.5秒请求 */
    private Handler handler;
    /** 网络请求 */
    private Call<AdResponse> call;

    /**
     * Chains to the XML constructor with no attributes, so defaultWidth falls back to 50 dp and no
     * icon id or provider class is read.
     */
    public OperationView(Context context) {
        this(context, null);
    }

    /** Made in code: the operation slot iconId, its clicks handled by provider. */
    public OperationView(Context context, String iconId, ClickHandler provider) {
        // Runs the full constructor first so the handler exists before setIconId schedules the
        // fetch; the provider is set before the id so it is in place before any fetch is
        // scheduled.
        this(context);
        setProvider(provider);
        setIconId(iconId);
    }

    public OperationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Hidden until an image has loaded; setIconId relies on this not-VISIBLE state to schedule
        // the first fetch.
        setVisibility(View.GONE);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.ClOperationView_AdView, defStyleAttr, 0);

        // Width in pixels that showImage forces on the layout; it is 50 dp when the attribute is
        // absent.
        defaultWidth = a.getDimensionPixelSize(R.styleable.ClOperationView_AdView_cloperationview_default_width, DimenUtils.dpToPx(50.0F));
        providerClass = a.getString(R.styleable.ClOperationView_AdView_cloperationview_provider);
        iconId = a.getString(R.styleable.ClOperationView_AdView_cloperationview_icon_id);

        // Must be created before setIconId below, since scheduleLoad posts to it; bound to the
        // main looper so the fetch starts on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        if (!TextUtils.isEmpty(iconId)) {
            setIconId(iconId);
        }

        // Returns the TypedArray to the system; the three attribute values are already copied into
        // fields.
        a.recycle();
    }

    /**
     * 设置广告位ID,未显示时延迟拉取广告
     */
    public void setIconId(String iconId) {
        this.iconId = iconId;

        // Schedules only while no image is showing, so once an ad is visible a new id is stored
        // but not fetched; a null or empty id schedules nothing.
        if (!TextUtils.isEmpty(iconId) && getVisibility() != VISIBLE) {
            scheduleLoad();
        }
    }


    /**
     * Posts fetchAd to run 500 ms later; this pending post is what onDetachedFromWindow and
     * destroy remove.
     */
    private void scheduleLoad() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAd();
            }
        }, 500);
    }

    private void fetchAd(){
        // Reads iconId when the fetch runs, not when it was scheduled, and keeps the Call so
        // pause, destroy and detach can cancel it.
        call = ServiceLocator.get(ServiceApi.class).getAd(iconId);
        call.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                final AdResponse adResponse = response.body();
                // All five checks must pass: ads enabled, a body, code 1, non-null data and status
                // "1"; otherwise nothing changes and the view keeps its current visibility.
                if (AdUtils.isAdEnabled(context) && adResponse != null && adResponse.getCode() == 1 && adResponse.getData() != null && TextUtils.equals(adResponse.getData().getStatus(), "1")) {
                    // Stored before the load so the click listener installed once the image is
                    // ready reads this response's URL.
                    actionUrl = adResponse.getData().getActionUrl();
                    showImage(adResponse.getData().getImgUrl());
                }
            }

            // Network failures are ignored: nothing is shown and no retry is scheduled.
            @Override
            public void onFailure(Call<AdResponse> call, Throwable t) {

            }
        });
    }

    /**
     * 显示图片
     */
    private void showImage(String imgUrl) {
        // AdUtils derives the image's width and height from its URL; only their ratio is used
        // here.
        ImageSize size = AdUtils.parseImageSize(imgUrl);
        int requestW = defaultWidth;
        // Height keeps the image's aspect ratio: with defaultWidth 150 px and a 300 by 200 image,
        // 150 * 200 / 300 gives 100 px, truncated toward zero by the int cast.
        int requestH = (int) ((float) requestW * size.height / size.width);

        //重置宽度
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = requestW;
        // A computed height of 0 leaves the existing layout height in place.
        if (requestH != 0) {
            layoutParams.height = requestH;
        }

        setLayoutParams(layoutParams);

        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle.
        if (context != null) {
            Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            setVisibility(View.GONE);
                            // Returning false lets Glide continue its normal failure handling on
                            // the target.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Ads are checked again because they may have been turned off during
                            // the load; if they are off, Glide still sets the image, but the view
                            // stays hidden with no click listener.
                            if (AdUtils.isAdEnabled(context)) {
                                setVisibility(View.VISIBLE);
                                setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Without an action URL a click does nothing.
                                        if (actionUrl == null) {
                                            return;
                                        }

                                        // 优先使用provider处理事件
                                        if (provider != null) {
                                            provider.handleClick(context, actionUrl, iconId);
                                        } else {
                                            // 进一步处理使用反射方式得到provider
                                            if (providerClass != null) {
                                                // The named class needs a public no-argument
                                                // constructor and must itself declare
                                                // handleClick(Context, String, String); a new
                                                // instance is made on every click, and any
                                                // reflection failure is printed and swallowed.
                                                try {
                                                    Class<?> clazz = Class.forName(providerClass);
                                                    Constructor<?> constructor = clazz.getConstructor();
                                                    Object instance = constructor.newInstance();
                                                    Method method = clazz.getDeclaredMethod("handleClick", Context.class, String.class, String.class);
                                                    method.invoke(instance,context,actionUrl, iconId);
                                                } catch (ClassNotFoundException e) {
                                                    e.printStackTrace();
                                                } catch (NoSuchMethodException e) {
                                                    e.printStackTrace();
                                                } catch (InvocationTargetException e) {
                                                    e.printStackTrace();
                                                } catch (IllegalAccessException e) {
                                                    e.printStackTrace();
                                                } catch (InstantiationException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }
                                });
                            }
                            // Returning false lets Glide put the drawable into this ImageView as
                            // usual.
                            return false;
                        }
                    })
                    .into(this);
        }
    }

    private SimpleTarget<Bitmap> imageTarget = new SimpleTarget<Bitmap>() {

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            OperationView.this.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // 设置图片
            OperationView.this.setImageBitmap(resource);
            OperationView.this.setVisibility(View.VISIBLE);
            OperationView.this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionUrl == null) {
                        return;
                    }
                    // 优先使用provider处理事件
                    if (provider != null) {
                        provider.handleClick(context, actionUrl, iconId);
                    } else {
                        // 进一步处理使用反射方式得到provider
                        if (providerClass != null) {
                            try {
                                Class<?> clazz = Class.forName(providerClass);
                                Constructor<?> constructor = clazz.getConstructor();
                                Object instance = constructor.newInstance();
                                Method method = clazz.getDeclaredMethod("handleClick", Context.class, String.class, String.class);
                                method.invoke(instance,context,actionUrl, iconId);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                                e.printStackTrace();
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    };


    public void setProvider(ClickHandler provider) {
        this.provider = provider;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the request, and the null token removes every pending fetch post, so a detached
        // view neither loads nor shows an ad.
        if (call != null) {
            call.cancel();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /** Stops the request and the fetches still waiting, for good. */
    public void destroy() {
        if (call != null) {
            call.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 继续请求广告
     */
    public void resume() {
        // Acts only after pause; setIconId then fetches again as long as the view is not yet
        // visible.
        if (paused) {
            setIconId(iconId);
            paused = false;
        }
    }

    /**
     * 暂停广告请求
     */
    public void pause() {
        // Cancels only the request in flight; paused just tells resume to fetch again.
        if (call != null) {
            call.cancel();
        }
        paused = true;
    }
}

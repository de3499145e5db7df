/*
 * Runs a car-recognition screen: a camera preview with a square mask, a capture button and an
 * album picker. Both paths end in the same chain: upload an image file, pass its resolved URL to
 * the recognition service, then open the returned URL in a browser screen and finish. A captured
 * photo is first decoded, cropped to the mask area and rotated on a worker thread. The mask rect
 * from the pre-draw listener and the preview size from setupCamera are shared state that the crop
 * step reads. Every failure ends in resetRecognize, which restarts the preview and restores the
 * button.
 */
package cn.branonex.qingmang.ui.scan;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.AvatarService;
import cn.branonex.qingmang.api.RecognizeService;
import cn.branonex.qingmang.helper.ImageUrlResolver;
import cn.branonex.qingmang.base.BaseActivity;
import cn.branonex.qingmang.ui.CommonBrowserActivity;
import cn.branonex.qingmang.utils.AvatarPicker;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.camera.CameraManager;
import cn.branonex.qingmang.utils.camera.CameraSizeHelper;

import com.dratetia.libraries.clui.mask.MaskView;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.utils.display.DimenUtils;
import com.google.gson.JsonObject;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 车型识别
 */
public class RecognizeCarActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Used as the log tag by setFocusMode.
     */
    public static final String TAG = RecognizeCarActivity.class.getSimpleName();

    private SurfaceView previewView;
    private View takeAnimateView;
    private ImageView showImageView;
    private TextView takeButton;

    /**
     * Created in initData; onResume, onPause and the surface callbacks call it without a null
     * check.
     */
    private CameraManager cameraManager;

    /**
     * Mask rectangle in view pixels, computed once by the pre-draw listener. It stays null until
     * the first draw and is read by pictureCallback to crop the photo.
     */
    private Rect previewRect;
    private MaskView maskView;
    /**
     * Start as the screen size from getLayoutId. setupCamera then replaces them with the preview
     * view's size, and previewHeight may be capped there; both are divisors in the crop mapping.
     */
    private int previewWidth;
    private int previewHeight;
    private int screenWidth;
    private int screenHeight;

    private AvatarPicker photoPicker;
    /**
     * Camera index handed to findCamera and openCamera on every resume.
     */
    private int cameraId=0;

    /**
     * False until the first onResume, so onPause and onResume only hide and re-show the preview
     * after the activity has resumed once.
     */
    private boolean resumed;

    /**
     * 进入
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RecognizeCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected  int getLayoutId() {
        // Seeds previewWidth/previewHeight with the full screen size; setupCamera overwrites them
        // once the camera is configured.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        previewWidth = screenWidth;
        previewHeight = screenHeight;
        return R.layout.recognize_car_layout;
    }

    @Override
    protected void initData() {

        // Created before the camera check because onResume and onPause dereference it even when
        // findViews was skipped.
        cameraManager = new CameraManager();
        if (!hasCamera(RecognizeCarActivity.this)) {
            Toast.makeText(RecognizeCarActivity.this,"无法获取相机数据，请检查是否打开了相机权限",Toast.LENGTH_SHORT).show();
        } else {
            // Views and listeners are only wired when the device reports a camera; otherwise the
            // view fields stay null.
            findViews();
        }

    }

    private void findViews() {
        initToolbar();
        // The album path skips capture and cropping: the picked file is uploaded as it is.
        photoPicker=new AvatarPicker(this);
        photoPicker.setOnFinishListener(new AvatarPicker.OnFinishListener() {
            @Override
            public void onFinish(String path, Uri uri) {
                showRecognizing();
                uploadImage(new File(path));
            }
        });
        maskView = (MaskView) findViewById(R.id.recognize_rect);
        showImageView = (ImageView) findViewById(R.id.show_iv);
        takeButton = (TextView) findViewById(R.id.camera_take_btn);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takePicture delivers JPEG bytes to pictureCallback. Disabling the preview view
                // stops its touch listener, so taps cannot start autofocus during capture;
                // resetRecognize enables it again.
                showRecognizing();
                if (cameraManager != null) {
                    cameraManager.takePicture(pictureCallback);
                    previewView.setEnabled(false);
                }
            }
        });

        previewView = (SurfaceView) findViewById(R.id.camera_preview);
        // This activity receives surfaceCreated and surfaceChanged. The buffer type call only
        // matters on old platform versions, which newer ones set automatically.
        previewView.getHolder().addCallback(this);
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        previewView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each tap requests one autofocus pass. Returning false leaves the event
                // unconsumed.
                if (cameraManager != null) {
                    cameraManager.autoFocus(autoFocusCallback);
                }
                return false;
            }
        });

        // The mask's measured height is known only at draw time. The listener removes itself on
        // the first call, so the rect is computed exactly once.
        maskView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                maskView.getViewTreeObserver().removeOnPreDrawListener(this);

                int width=getResources().getDisplayMetrics().widthPixels;


                // Example: a 1080px-wide screen at 3x density with a 1500px-tall mask. Left 30,
                // right 1050, width 1020, top (1500-1020)/2=240, bottom 1260: a square centred
                // vertically.
                previewRect=new Rect();

                //矩形四边
                previewRect.left=DimenUtils.dpToPx(10f);
                previewRect.right=width-DimenUtils.dpToPx(10f);
                //矩形上侧（这里是正方形）
                previewRect.top=(maskView.getMeasuredHeight()-previewRect.width())/2;
                //矩形下侧
                previewRect.bottom=maskView.getMeasuredHeight()-previewRect.top;

                // The image view is laid exactly over the mask cut-out, so the cropped capture
                // later appears inside the frame.
                maskView.setPoint(previewRect);
                maskView.invalidate();
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) showImageView.getLayoutParams();
                layoutParams.width=previewRect.width();
                layoutParams.height=previewRect.height();
                layoutParams.topMargin=previewRect.top;
                layoutParams.leftMargin=previewRect.left;
                showImageView.setLayoutParams(layoutParams);
                // Returning false drops this frame; the invalidate and the layout change above
                // schedule a redraw with the new rect.
                return false;
            }
        });
        // Spinner view, started by showRecognizing and stopped by stopAnimation.
        takeAnimateView = findViewById(R.id.camera_take_animate);

    }

    /**
     * Busy state while capturing, uploading and recognising. The button stops taking clicks, and
     * the spinner turns once per second around its centre until stopAnimation or resetRecognize.
     */
    private void showRecognizing() {
        takeButton.setText("识别中");
        takeButton.setClickable(false);
        takeButton.setBackground(null);
        takeAnimateView.setVisibility(View.VISIBLE);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        takeAnimateView.startAnimation(rotateAnimation);
    }

    /**
     * Adds the album item; choosing it opens the picker, whose onFinish listener starts the
     * upload.
     */
    protected void initToolbar() {
        getToolbar().setTitle("车型识别");
        getToolbar().addMenuItem(Menu.NONE, R.id.decode_from_photo, 1, "相册");
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if(id == R.id.decode_from_photo){
                   photoPicker.pickFromAlbum();
                }
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Two checks, each of which closes the screen: a missing camera shows a toast first, while
        // a failed open finishes silently.
        int cameras=cameraManager.findCamera(cameraId);
        //判断摄像头资源是否存在
        if (cameras<0||cameraManager.getCamera()==null) {
            Toast.makeText(RecognizeCarActivity.this,"无法获取相机数据，请检查是否打开了相机权限",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (cameraManager.openCamera(RecognizeCarActivity.this, cameraId) < 0) {
            finish();
            return;
        }

        // Reconfigured on every resume because onPause releases the camera.
        if (cameraManager.getCamera()!=null) {
            setupCamera(cameraManager.getCamera());
        }
        // the preview is hidden in onPause only after the first resume
        if (resumed && previewView != null) {
            previewView.setVisibility(View.VISIBLE);
        } else {
            resumed = true;
        }

        if (takeButton != null&&!takeButton.isEnabled()) {
            takeButton.setEnabled(true);
        }
    }


    @Override
    protected void onPause() {
        // The camera is released here and reopened in onResume. Hiding the preview pairs with the
        // re-show in onResume.
        cameraManager.stopPreview();
        cameraManager.release();

        if (resumed && previewView != null) {
            previewView.setVisibility(View.INVISIBLE);
        }

        super.onPause();
    }

    /**
     * 判断是否支持摄像头
     */
    private boolean hasCamera(Context context) {
        // Tests only for the camera system feature.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    /**
     * 回调
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The result is ignored; focus is cancelled after every pass so the next tap starts
            // fresh.
            camera.cancelAutoFocus();
        }
    };

    /**
     * 生成文件
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        @SuppressWarnings("WeakerAccess")
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The crop is written to the public Pictures directory, named by capture time down to
            // the second.
            final File pictureFile = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
                    + File.separator + new DateFormat().format("yyyyMMddHHmmss", new Date()).toString() + ".jpg");
            final int cameraIdNative = cameraId;
            // Decoding, cropping and writing run off the UI thread; the UI updates are posted
            // back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // First pass reads only the dimensions, without allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        int srcWidth = options.outWidth;
                        int srcHeight = options.outHeight;
                        int dstWidth = 1080;
                        // Example: a 4000x3000 photo gives dstHeight 3000/4000*1080=810. Sample
                        // size 1 gives 4000>1080 and 3000>810, so it becomes 2; 2000 and 1500 are
                        // still larger, so 4; 750 is not above 810, so the loop stops at 4 and the
                        // decode is 1000x750. The loop uses powers of two and stops once either
                        // side reaches its target, so the result can be narrower than 1080.
                        int dstHeight = (int)(srcHeight * 1.0f / srcWidth * dstWidth);
                        int sampleSize = 1;
                        while (srcHeight / sampleSize > dstHeight
                                && srcWidth / sampleSize > dstWidth) {
                            sampleSize *= 2;
                        }
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        options.outWidth = (int) (dstWidth*1.1);
                        options.outHeight = (int) (dstHeight * 1.1);
                        // Skips the full decode if the screen has already gone.
                        if (!isActivityDead()) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                            // the photo is rotated against the preview, so the rect's x/y map to the bitmap's y/x
                            int top=previewRect.left*bitmap.getHeight()/previewWidth;
                            // Example: preview 1080x1440, bitmap 1000x750, rect
                            // (30,240)-(1050,1260). Then top=30*750/1080=20,
                            // left=240*1000/1440=166, width=1020*750/1080=708,
                            // height=1020*1000/1440=708, so the square stays square in the photo.
                            int left=previewRect.top*bitmap.getWidth()/previewHeight;
                            int width=previewRect.width()*bitmap.getHeight()/previewWidth;
                            int height=previewRect.height()*bitmap.getWidth()/previewHeight;
                            if (isActivityDead()) {
                                bitmap.recycle();
                                return;
                            }
                            // The width and height are passed swapped because the rect's axes are
                            // swapped in the bitmap; the 90° rotation then turns the crop upright
                            // like the preview.
                            Bitmap cropped = Bitmap.createBitmap(bitmap,left,top,height,width);
                            bitmap.recycle();
                            // rotateBitmap recycles the cropped bitmap when it returns a new one.
                            final Bitmap rotated = rotateBitmap(cropped,90);

                            // The rotated crop is uploaded, not the raw camera bytes.
                            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(pictureFile));
                            rotated.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                            bos.flush();
                            bos.close();
                            // Back on the UI thread the activity is checked again. The crop is
                            // shown over the mask, the upload starts, and the preview stops so the
                            // frame stays frozen.
                            takeButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isActivityDead()) {
                                                rotated.recycle();
                                                return;
                                            }
                                            showImageView.setImageBitmap(rotated);
                                            showImageView.setVisibility(View.VISIBLE);
                                            uploadImage(pictureFile);
                                            cameraManager.stopPreview();
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any decode, crop or write error returns the screen to its ready state on
                        // the UI thread.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isActivityDead()) {
                                    resetRecognize();
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    };

    /**
     * Undoes showRecognizing after a failure: touches work again, the preview restarts, the button
     * can be clicked and the captured image is hidden.
     */
    private void resetRecognize() {
        if (cameraManager != null) {
            previewView.setEnabled(true);
            cameraManager.startPreview();
        }
        takeButton.setText("识别");
        takeButton.setClickable(true);
        takeButton.setBackgroundResource(R.drawable.white_line_circle_bg);
        showImageView.setVisibility(View.GONE);
        stopAnimation();
    }

    @Override
    protected void onDestroy() {
        // Releases the picker and stops any running spinner.
        super.onDestroy();
        if (photoPicker != null) {
            photoPicker.release();
        }
        stopAnimation();
    }

    /**
     * Cancels and clears the animation, then hides the spinner; it does nothing if findViews never
     * ran.
     */
    private void stopAnimation() {
        if (takeAnimateView != null) {
            if (takeAnimateView.getAnimation()!=null) {
                takeAnimateView.getAnimation().cancel();
            }
            takeAnimateView.clearAnimation();
            takeAnimateView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding results lets the album picker call its onFinish listener.
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Depends on onResume having opened the camera: attaches the surface, starts the preview
        // and asks for one autofocus.
        Log.d(getLocalClassName(), "surfaceCreated");
        cameraManager.setPreviewDisplay(holder);
        cameraManager.startPreview();
        cameraManager.autoFocus(autoFocusCallback);
    }

    /**
     * Nothing to do here, because onPause already stops the preview and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Stops and restarts the preview on the new surface. Each step has its own try, so a
        // failed stop, such as when no preview is running, does not prevent the restart.
        if (holder.getSurface() == null) {
            return;
        }

        try {
            cameraManager.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cameraManager.setPreviewDisplay(holder);
            cameraManager.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The screen size is put in landscape order to match the camera; 1080x2160 becomes 2160x1080.
     * The picture size comes from that, and the preview size is the supported one closest to the
     * picture's aspect ratio.
     */
    public void setupCamera(Camera camera) {
        CameraSizeHelper cameraSizeHelper = new CameraSizeHelper();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point screenSize = getDisplaySize(display);
        Point cameraResolution = new Point();
        cameraResolution.x = screenSize.x;
        cameraResolution.y = screenSize.y;
        if (screenSize.x < screenSize.y) {
            cameraResolution.x = screenSize.y;
            cameraResolution.y = screenSize.x;
        }


        Camera.Parameters parameters = camera.getParameters();
        Camera.Size pictureSize = cameraSizeHelper.getPictureSize(parameters, cameraResolution.x, cameraResolution.y);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        Camera.Size bestPreviewSize = CameraSizeHelper.getOptimalPreviewSize((Context) this, parameters.getSupportedPreviewSizes(), ((double) pictureSize.width) / pictureSize.height);
        // Only changed when it differs from the current preview size.
        if (!parameters.getPreviewSize().equals(bestPreviewSize)) {
            parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
        }

        // Example: a 4000x3000 picture gives ratio 0.75, so a 1080px-wide view gets height
        // 1080/0.75=1440.
        float ratio = pictureSize.height * 1f / pictureSize.width;
        if (previewView != null) {
            ViewGroup.LayoutParams lp = previewView.getLayoutParams();
            lp.width = getResources().getDisplayMetrics().widthPixels;
            lp.height = (int) (lp.width / ratio);
            previewView.setLayoutParams(lp);

            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            // These feed the crop mapping. Only the field previewHeight is capped at screen height
            // minus toolbar and status bar (14dp if the bar's height cannot be read); the view
            // keeps its computed height.
            previewWidth = lp.width;
            previewHeight = lp.height;
            statusBarHeight = statusBarHeight == 0 ? DimenUtils.dpToPx(14f) : statusBarHeight;
            int maxHeight = screenSize.y - (int) getResources().getDimension(R.dimen.clforum_tool_bar_height) - statusBarHeight;
            if (previewHeight >= maxHeight) {
                previewHeight = maxHeight;
            }


        }

        // Focus mode is set on the same Parameters object, so one setParameters call applies
        // everything.
        setFocusMode(parameters);
        camera.setParameters(parameters);
    }

    /**
     * A continuous mode is set first, but auto focus overrides it whenever supported. The final
     * mode is auto if available, otherwise continuous picture, otherwise continuous video. It
     * returns 1 when auto is set, -2 when auto is unsupported (even if a continuous mode was set)
     * and -1 on an exception.
     */
    public int setFocusMode(Camera.Parameters parameters) {
        int ret = 1;
        try {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                Log.d(TAG, "support auto focus");
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                ret = -2;
                Log.d(TAG, "not support continuous video or auto focus");
            }

        } catch (Exception e) {
            ret = -1;
            Log.d(TAG, "set focus ex:" + e.getMessage());
        }
        return ret;
    }

    @SuppressLint("NewApi")
    private Point getDisplaySize(Display display) {
        Point point = new Point();
        try {
            display.getSize(point);
        } catch (NoSuchMethodError e) {
            point.x = display.getWidth();
            point.y = display.getHeight();
        }
        return point;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            newBitmap = null;
        }
        if (newBitmap == null) {
            newBitmap = bitmap;
        }
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Uploads the file as a multipart body with type 5. Code 0 leads to data.temp, which is
     * resolved to a full URL and passed on for recognition. Any other reply or a network failure
     * shows a toast and resets. Replies that arrive after the activity has died are ignored.
     */
    private void uploadImage(File imageFile) {
        AvatarService avatarService = ServiceLocator.get(AvatarService.class);
        avatarService.upload(5,RequestBody.create(MediaType.parse("multipart/form-data"), imageFile)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isActivityDead()) {
                    JsonObject res = response.body();
                    if (res != null && res.get("code").getAsInt() == 0) {
                        JsonObject data = res.getAsJsonObject("data");
                        String tempUrl = data.get("temp").getAsString();
                        String url = ImageUrlResolver.resolve(RecognizeCarActivity.this, tempUrl);
                        requestResult(url);
                    } else {
                        ToastUtils.show(RecognizeCarActivity.this, "上传图片失败");
                        resetRecognize();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isActivityDead()) {
                    ToastUtils.show(RecognizeCarActivity.this, "上传图片失败");
                    resetRecognize();
                }
            }
        });
    }

    /**
     * Recognition result: code 0 opens data.url in the browser screen and closes this one; another
     * code shows the server's msg and resets. A missing body or a network failure resets without a
     * message.
     */
    private void requestResult(String url) {
        RecognizeService recognizeService = ServiceLocator.get(RecognizeService.class);
        recognizeService.recognize(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isActivityDead()) {
                    JsonObject res = response.body();
                    if (res == null) {
                        resetRecognize();
                        return;
                    }
                    if (res.get("code").getAsInt() == 0) {
                        JsonObject data = res.getAsJsonObject("data");
                        String tempUrl = data.get("url").getAsString();
                        CommonBrowserActivity.enter(RecognizeCarActivity.this, tempUrl);
                        finish();
                    } else {
                        ToastUtils.show(RecognizeCarActivity.this, res.get("msg").getAsString());
                        resetRecognize();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isActivityDead()) {
                    resetRecognize();
                }
            }
        });
    }

}

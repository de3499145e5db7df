/*
 * Screen for editing the signed-in user's profile. onResume fills the views from the stored
 * UserInfo. Each edit first changes that cached object, then sends only the changed field through
 * updateProfile, and on success refetches the profile and saves it locally. Nickname and signature
 * are edited in another screen; car type and city changes arrive as broadcasts handled in
 * onBroadcastReceived; sex, driving years and birthday are picked in dialogs here. A new avatar
 * file is first uploaded by uploadAvatar, and saveAvatar then writes the returned name to the
 * profile, while a default avatar goes straight to saveAvatar.
 */
package cn.branonex.qingmang.ui.user;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.CarCategoryApi;
import cn.branonex.qingmang.api.AvatarService;
import cn.branonex.qingmang.analytics.EventReporter;
import cn.branonex.qingmang.base.BaseActivity;
import com.dratetia.libraries.clforum.model.UserInfo;
import cn.branonex.qingmang.model.BaseResponse;
import cn.branonex.qingmang.model.dratetia.UserInfoResponse;
import cn.branonex.qingmang.model.main.CarTagModel;
import cn.branonex.qingmang.utils.account.AccountUtil;
import cn.branonex.qingmang.utils.DatePickerUtils;
import cn.branonex.qingmang.utils.AvatarPicker;
import cn.branonex.qingmang.utils.ToastUtils;
import cn.branonex.qingmang.utils.TimeUtils;
import cn.branonex.qingmang.utils.DateFormatUtils;
import cn.branonex.qingmang.widget.dialog.LoadingDialog;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.network.ServiceLocator;
import com.dratetia.support.imageloader.ImageRequest;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.utils.view.ViewHelper;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds on BaseActivity, which supplies the layout hook, the toolbar and the broadcast hooks
 * overridden below.
 */
public class ProfileActivity extends BaseActivity {
    private Button btnLogout;
    private TextView nickNameTv, signTv, sexTv;
    private TextView birthTv;
    private TextView drivingYearsTv, carTypeTv, cityTv;
    private ProgressBar loadingBar;
    private View nickNameLayout, sexLayout, signLayout, avatarLayout;
    private RelativeLayout birthLayout;
    private RoundedImageView avatarImage;
    private AvatarPicker avatarPicker;
    /**
     * Working copy of the profile: edit handlers change it before sending, updateProfile saves it
     * locally, and onResume replaces it with the stored copy.
     */
    private UserInfo userInfo;
    /**
     * Local path of the last picked avatar file, set in the picker callback and read by
     * uploadAvatar.
     */
    private String avatarPath;
    private CarCategoryApi userService;
    /**
     * Same object as this activity; saveAvatar's callbacks use it for toasts, storage and image
     * loading.
     */
    private Context context;
    /**
     * Shown while uploadAvatar runs and dismissed on each of its outcomes.
     */
    private ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    /**
     * Built once in bindListeners and shown again on each tap of the driving-years row.
     */
    private AlertDialog drivingYearsDialog;
    private int drivingYears = -2;    //-1:无驾照   0：未满一年  1：1年  2：2年……

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_profile;
    }

    /**
     * 启动方法
     *
     * @param context context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    @Override
    public void initViews() {
        userService = ServiceLocator.get(CarCategoryApi.class);
        avatarPicker = new AvatarPicker(this);
        avatarPicker.setOnFinishListener(new AvatarPicker.OnFinishListener() {
            @Override
            public void onFinish(String pictureUri, Uri imageUri) {
                // 修改头像或者添加图片需要先上传
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A full decode, not just the bounds, so the chosen image appears as a preview
                // before the upload finishes.
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(pictureUri, options);
                avatarImage.setImageBitmap(bitmap);
                avatarPath = pictureUri;
                // The upload must follow the avatarPath assignment, because uploadAvatar reads the
                // file from that field.
                uploadAvatar();
            }
        });

        context = this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        loadingDialog = new LoadingDialog(this);

        getToolbar().setTitle("编辑资料");
        ViewHelper viewHelper = new ViewHelper(this);
        avatarImage = (RoundedImageView) viewHelper.find(R.id.profile_avatar_image);
        nickNameLayout = viewHelper.find(R.id.profile_nick_name_ll);
        nickNameTv = (TextView) viewHelper.find(R.id.profile_nick_name_tv);
        sexLayout = viewHelper.find(R.id.profile_sex_ll);
        sexTv = (TextView) viewHelper.find(R.id.profile_sex_tv);
        signLayout = viewHelper.find(R.id.profile_sign_ll);
        signTv = (TextView) viewHelper.find(R.id.profile_sign_tv);
        btnLogout = (Button) viewHelper.find(R.id.profile_logout_btn);
        loadingBar = (ProgressBar) viewHelper.find(R.id.loading_bar);
        avatarLayout = viewHelper.find(R.id.profile_avatar_ll);
        birthLayout = (RelativeLayout) findViewById(R.id.profile_birth_ll);
        birthTv = (TextView) findViewById(R.id.profile_birth_tv);
        drivingYearsTv = (TextView) findViewById(R.id.filluser_jialing_tv);
        carTypeTv = (TextView) findViewById(R.id.filluser_cartype_tv);
        cityTv = (TextView) findViewById(R.id.filluser_city_tv);


        // bindListeners uses the views found above, so it has to stay after them; the four rows
        // below go to this activity's onClick, which tells them apart by view id.
        bindListeners();
        findViewById(R.id.filluser_jialing_layout).setOnClickListener(this);
        findViewById(R.id.filluser_cartype_layout).setOnClickListener(this);
        findViewById(R.id.filluser_city_layout).setOnClickListener(this);
        findViewById(R.id.profile_birth_ll).setOnClickListener(this);

        // Loaded so the handlers have a profile to read; onResume reloads it each time the screen
        // comes back.
        userInfo = AccountUtil.getUserInfo(this);

    }


    /**
     * Sends only the fields in data, and null data does nothing. The caller has already changed
     * userInfo, and that copy is saved locally before the request, so the stored profile holds the
     * edit while the call is pending. On code 1 the optional onSuccess runs first, then
     * loadUserInfo refetches; any other code shows the server message.
     */
    private void updateProfile(Map<String, String> data, Runnable onSuccess) {
        if (data != null) {
            AccountUtil.saveUserInfo(this, userInfo);

            loadingBar.setVisibility(View.VISIBLE);

            userService.updateUserInfo(data).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    loadingBar.setVisibility(View.GONE);
                    // A response without a body is reported as a network error.
                    BaseResponse baseResponse = response.body();
                    if (baseResponse == null) {
                        showToast("网络错误，稍后重试");
                        return;
                    }
                    if (baseResponse.getCode() != 1) {
                        showToast(baseResponse.getMsg());
                    } else {
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                        loadUserInfo();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    showToast("网络错误，稍后重试");
                    loadingBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Refetches the profile and, on code 1, overwrites the stored copy; it does not touch the
     * views, which onResume refills from storage.
     */
    private void loadUserInfo() {
        userService.getUserInfo().enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call, Response<UserInfoResponse> response) {
                UserInfoResponse userInfoResponse = response.body();
                if (userInfoResponse == null) {
                    showToast("网络错误，请重试");
                    return;
                }
                if (userInfoResponse.getCode() == 1) {
                    UserInfo userInfo = userInfoResponse.getData();
                    AccountUtil.saveUserInfo(getBaseContext(), userInfo);
                } else {
                    ToastUtils.show(getBaseContext(), userInfoResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                showToast("网络错误，请重试");
            }
        });
    }


    private void bindListeners() {
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvatarDialog();
            }
        });

        // Logout sets RESULT_OK and closes; the overridden finish sets the same result again, so
        // the caller sees RESULT_OK either way.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountUtil.logout(v.getContext());
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        nickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "昵称");
                // type 1 marks a nickname edit (the signature row uses 3); both the stored value
                // and the shown text are passed along.
                Intent intent = new Intent(v.getContext(),
                        UpdateUserInfoActivity.class);
                intent.putExtra("userid", userInfo.getUid());
                intent.putExtra("type", 1);
                intent.putExtra("info", userInfo.getNick());
                intent.putExtra("content", nickNameTv.getText().toString().trim());
                startActivity(intent);
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "性别");
                new AlertDialog.Builder(ProfileActivity.this).setTitle("选择性别")
                        .setItems(
                                new String[]{"男", "女"},
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        final String sex;
                                        // Item 0 maps to sex code "1" and item 1 to "2", the codes
                                        // onResume turns back into labels; the label and the
                                        // cached copy change before the request is sent.
                                        switch (which) {
                                            case 0:
                                                sex = "1";
                                                sexTv.setText("男");
                                                userInfo.setSex("1");
                                                break;
                                            case 1:
                                                sex = "2";
                                                sexTv.setText("女");
                                                userInfo.setSex("2");
                                                break;
                                            default:
                                                sex = null;
                                        }

                                        Map<String, String> data = new HashMap<>();
                                        data.put("sex", sex);
                                        updateProfile(data, null);
                                    }
                                }).setNegativeButton("取消", null).show();
            }
        });

        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "签名");
                Intent intent = new Intent(v.getContext(),
                        UpdateUserInfoActivity.class);
                intent.putExtra("userid", userInfo.getUid());
                intent.putExtra("type", 3);
                intent.putExtra("info", userInfo.getSign());
                intent.putExtra("content", signTv.getText().toString().trim());
                startActivity(intent);
                // Only this row adds a slide transition to the opened screen.
                ProfileActivity.this.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        // Order matters: the chosen index minus one is the stored value, so these labels must stay
        // in step with the checks in onResume.
        final String[] driveYearsOptions = new String[]{"无驾照", "未满一年", "1年", "2年", "3年", "4年", "5年", "6年", "7年", "8年", "9年", "10年及以上"};
        this.drivingYearsDialog = new AlertDialog.Builder(this).setTitle("选择驾龄").setItems(
                driveYearsOptions,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        drivingYearsTv.setText(driveYearsOptions[which]);
                        // Example: index 0 gives -1, index 1 gives 0, index 4 ("3年") gives 3, and
                        // the last index, 11, gives 10.
                        drivingYears = which - 1;
                        userInfo.setDriving_years(drivingYears);

                        Map<String, String> data = new HashMap<>();
                        data.put("driving_years", String.valueOf(drivingYears));
                        updateProfile(data, null);
                    }
                }).setNegativeButton("取消", null).create();
    }

    @Override
    protected boolean registerActions(IntentFilter filter) {
        // These two actions are the ones onBroadcastReceived tells apart.
        filter.addAction("action_update_city");
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void onBroadcastReceived(Intent intent) {
        // Car type: the picked id and name go into the cache at once, but the label changes only
        // after the server accepts, through the onSuccess runnable. As in onResume, id "0" is
        // shown as 准车主.
        if (TextUtils.equals(intent.getAction(), "receiver_tag_car_model")) {
            CarTagModel carTagModel = (CarTagModel) intent.getSerializableExtra("tag_car_model");
            if (carTagModel != null) {
                final String categoryId = carTagModel.getCategory_id();
                final String categoryName = carTagModel.getCategory_name();
                userInfo.setCartype(categoryId);
                userInfo.setCar_name(categoryName);
                Map<String, String> data = new HashMap<>();
                data.put("cartype", categoryId);
                updateProfile(data, new Runnable() {
                    @Override
                    public void run() {
                        if ("0".equals(categoryId)) {
                            carTypeTv.setText("准车主");
                        } else {
                            carTypeTv.setText(categoryName);
                        }
                    }
                });
            }
        } else if (TextUtils.equals(intent.getAction(), "action_update_city")) {
            // City: unlike the car type, the label is set as soon as the request is queued, not on
            // success.
            String cityId = intent.getStringExtra("tag_city_id");
            String address = intent.getStringExtra("tag_address");
            userInfo.setCityid(cityId);
            userInfo.setCity_name(address);
            Map<String, String> data = new HashMap<>();
            data.put("cityid", cityId);
            updateProfile(data, null);
            cityTv.setText(address);
        }
    }

    /**
     * Items 0 and 1 hand off to AvatarPicker, whose file reaches the OnFinishListener set in
     * initViews. Item 2 opens the default-avatar screen under request code 61002, which
     * onActivityResult checks for.
     */
    public void showAvatarDialog() {
        EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "头像");
        new AlertDialog.Builder(ProfileActivity.this).setTitle("设置头像")
                .setItems(
                        new String[]{"立即拍照", "相册导入", "设计师作品"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        avatarPicker.takePhoto();
                                        break;
                                    case 1:
                                        avatarPicker.pickFromAlbum();
                                        break;
                                    case 2:
                                        Intent intent = new Intent(ProfileActivity.this, DefaultAvatarActivity.class);
                                        startActivityForResult(intent, 61002);
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so values saved while other screens were open, or by
        // loadUserInfo, are shown.
        userInfo = AccountUtil.getUserInfo(this);
        // 昵称
        nickNameTv.setText(userInfo.getNick());
        // Any sex code other than "1" or "2" keeps the 保密 label.
        String sexStr = "保密";
        if (userInfo.getSex().equals("1")) {
            sexStr = "男";
        } else if (userInfo.getSex().equals("2")) {
            sexStr = "女";
        }
        sexTv.setText(sexStr);
        // 签名
        signTv.setText(userInfo.getSign());
        //头像
        ImageLoader.displayImage(this, new ImageRequest.ImageRequestBuilder().withDefaults().url(userInfo.getAvatar()).into(avatarImage).build());
        // 驾龄

        String str = "";
        // Mirrors the dialog mapping: -1 and 0 have their own labels, 1 to 9 print the number, and
        // 10 or more share one label. A value below -1, such as the field's initial -2, leaves the
        // text empty.
        if (userInfo.getDriving_years() == -1) {
            str = "无驾照";
        } else if (userInfo.getDriving_years() == 0) {
            str = "未满一年";
        } else if (userInfo.getDriving_years() > 0 && userInfo.getDriving_years() < 10) {
            str = userInfo.getDriving_years() + "年";
        } else if (userInfo.getDriving_years() >= 10) {
            str = "10年及以上";
        }
        drivingYearsTv.setText(str);
        // 城市
        cityTv.setText(userInfo.getCity_name());
        // 汽车类型
        if (userInfo.getCartype().equals("0")) {
            carTypeTv.setText("准车主");
        } else {
            carTypeTv.setText(userInfo.getCar_name());
        }
        // 生日
        String birthStr = DateFormatUtils.format(userInfo.getBirthday());
        birthTv.setText(birthStr);
    }


    /**
     * Posts the file at avatarPath as a multipart/form-data body. On success, the server's temp
     * name is passed to saveAvatar with a fixed host prefix, and saveAvatar builds the final URL
     * from the two.
     */
    private void uploadAvatar() {
        progressDialog.setMessage("提交中...");
        progressDialog.show();

        File image = new File(avatarPath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        AvatarService service = ServiceLocator.get(AvatarService.class);
        Call<JsonObject> call = service.upload(1, requestBody);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject json = response.body();
                if (json == null) {
                    showToast("网络错误，请重试");
                    progressDialog.dismiss();
                    return;
                }
                // The upload service signals success with code 0, unlike updateUserInfo, which
                // uses 1. On any other code the progress dialog is closed and a message is
                // shown.
                if (json.get("code").getAsInt() != 0) {
                    showToast("上传头像失败，请重试");
                    progressDialog.dismiss();
                } else {
                    // The data.temp value from the upload reply becomes the avatar name saved to
                    // the profile.
                    JsonObject dataObj = json.getAsJsonObject("data");
                    final String temp = dataObj.get("temp").getAsString();
                    saveAvatar("http://images.example/", temp);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showToast("网络错误，请重试");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Writes user_id and avatar to the profile. Only on code 1 does it store domain + avatar under
     * KEY_AVATAR and show that URL; for example, domain "d/" and avatar "a.jpg" give "d/a.jpg". It
     * is used after an upload and for a default avatar, whose domain and name come from the picker
     * screen's result. loadingDialog is dismissed on every outcome.
     */
    public void saveAvatar(final String domain, final String avatar) {
        Map<String, String> data = new HashMap<>();
        data.put("user_id", userInfo.getUid());
        data.put("avatar", avatar);
        userService.updateUserInfo(data).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    ToastUtils.show(context, "网络错误，请重试");
                    loadingDialog.dismiss();
                    return;
                }
                if (baseResponse.getCode() == 1) {
                    String finalUrl = domain + avatar;
                    AccountUtil.putString(context, AccountUtil.KEY_AVATAR, finalUrl);
                    ImageLoader.displayImage(context, new ImageRequest.ImageRequestBuilder().withDefaults().url(finalUrl).into(avatarImage).build());
                    ToastUtils.show(context, "上传头像成功");
                } else {
                    ToastUtils.show(context, baseResponse.getMsg(), 0);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                ToastUtils.show(context, "网络错误，请重试");
                loadingDialog.dismiss();
            }
        });
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Every finish, not only logout, reports RESULT_OK to the caller.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for 61002 carry the default avatar's domain and pic; all other request codes go
        // to AvatarPicker.
        if (requestCode == 61002) {
            if (resultCode == RESULT_OK && data != null) {
                String domain = data.getStringExtra("domain");
                String pic = data.getStringExtra("pic");
                saveAvatar(domain, pic);
            }
        } else {
            avatarPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profile_birth_ll:
                //显示小于现在时间的日期选择对话框
                long timeNow = System.currentTimeMillis();

                int year, month, date;
                Calendar calendar = Calendar.getInstance();

                // The birthday is stored as a string of seconds, so it is scaled to milliseconds
                // for Date; the picker then opens on that day.
                long tmpTimeStamp = TimeUtils.parseLong(userInfo.getBirthday());
                if (tmpTimeStamp == 0) {   //没设生日时默认1985年1月1日
                    calendar.setTime(new Date(473400000000L));
                } else {
                    calendar.setTime(new Date(tmpTimeStamp * 1000));
                }
                // Calendar counts months from 0, and onDateSet passes monthOfYear straight back
                // into cal.set, so both sides use the same base.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                date = calendar.get(Calendar.DATE);


                DatePickerDialog datePickerDialog = DatePickerUtils.create(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(year, monthOfYear, dayOfMonth, 12, 0, 0);//时间定在中午12点
                        // Dividing by 1000 stores seconds and also drops the current milliseconds
                        // that Calendar.getInstance left in cal, since set does not clear them.
                        long timeStamp = cal.getTimeInMillis() / 1000;
                        userInfo.setBirthday(String.valueOf(timeStamp));
                        // Only a nonzero value is formatted into the label; the request is sent in
                        // either case.
                        if (!"0".equals(userInfo.getBirthday())) {
                            String birthStr = DateFormatUtils.format(userInfo.getBirthday());
                            birthTv.setText(birthStr);
                        }
                        Map<String, String> data = new HashMap<>();
                        data.put("birthday", userInfo.getBirthday());
                        updateProfile(data, null);
                    }
                }, year, month, date);
                // setMinDate and setMaxDate exist only from API 11. The upper bound is the time
                // read when the row was tapped, so future dates cannot be picked, and the lower
                // bound is a fixed millisecond value.
                if (Build.VERSION.SDK_INT >= 11) {
                    datePickerDialog.getDatePicker().setMinDate(-1420099200000L);
                    datePickerDialog.getDatePicker().setMaxDate(timeNow);
                }
                datePickerDialog.show();
                break;
            case R.id.filluser_jialing_layout:
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "驾龄");
                this.drivingYearsDialog.show();
                break;
            case R.id.filluser_cartype_layout:
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "车型");
                // Only opens the car list; the profile change itself is applied when a
                // receiver_tag_car_model broadcast reaches onBroadcastReceived.
                Intent selectCarIntent = new Intent(this, CarTypeListActivity.class);
                selectCarIntent.putExtra("extra_type", true);
                startActivity(selectCarIntent);
                break;
            case R.id.filluser_city_layout:
                EventReporter.onEvent(ProfileActivity.this, "101_editprofile", "地区");
                // Only opens the city list; the change is applied when an action_update_city
                // broadcast reaches onBroadcastReceived.
                startActivity(new Intent(this, CityListActivity.class));
                break;
            default:
                break;
        }
    }
}

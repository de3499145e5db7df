/*
 * Runs a full-screen editor for posting to Weibo. onCreate reads the title, summary, image and URL
 * extras, builds the post text and loads the picture from one of three sources. The send button
 * then hands the text, an optional image path and the coordinates to WeiboShareRequest.
 * afterTextChanged enforces a 140-character limit, and typing "@" opens AtFriendDialog, whose
 * chosen name is put back into the text as an image span. Results arrive in shareCallback, which
 * passes success or a parsed error to the ShareManager callback, resets ShareManager and closes
 * the activity. Cancel and back run the same teardown and then call finish, which clears handler
 * messages and location updates.
 */
package com.dratetia.clshare.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratetia.clshare.R;
import com.dratetia.clshare.core.ShareManager;
import com.dratetia.clshare.error.ShareErrorCode;
import com.dratetia.clshare.util.ShareFileUtils;
import com.dratetia.clshare.util.ShareImageUtils;
import com.dratetia.clshare.util.ShareLogger;
import com.dratetia.clshare.util.WeiboAuthFactory;
import com.dratetia.clshare.weiboatfriend.AtFriendDialog;
import com.dratetia.clshare.weiboatfriend.AtFriendDialog.OnFriendSelectedListener;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public class WeiboShareActivity extends Activity implements OnFriendSelectedListener {

	// text
	private String shareTitle = "";
	private String shareSummary = "";
	/**
	 * Current editor text, refreshed by afterTextChanged on every edit; doShare sends it.
	 */
	private String shareText;
	/**
	 * Sent instead of the text when the text is empty at send time.
	 */
	private final String siteUrl = "www.dratetia.com";
	private EditText editText;
	private TextView lastNumText;
	/**
	 * Read in onFriendSelected and reused by insertFriendName to place the span.
	 */
	private int insertPosition; //the position where the "@xxx" should insert to.
	private ImageView locationButton; //the button to get the local position
	private TextView sendButton;
	private boolean overLimit; // is the text longer than 140 characters?
	private boolean noTextLeft; // is the text empty?
	/**
	 * Also false while a URL picture downloads; it only turns true again once sharePicRef has been
	 * set.
	 */
	private boolean canShare; // is picture download completed?

	// picture
	private int shareImageResId = 0;
	private String shareImageUrl = "";
	private String shareImagePath = "";
	/**
	 * Picture source: 0 reads shareImageResId, 1 downloads shareImageUrl, 2 reads the file at
	 * shareImagePath.
	 */
	private int shareImageType = 0;
	private boolean picRemoved; // is picture deleted
	/**
	 * Read when showing the enlarged picture and when sending a picture of type 1.
	 */
	private final String sharePicPath = Environment.getExternalStorageDirectory() + "/dratetia/clshare/wechat/sharepic.jpg";
	private ImageView sharePicView;
	private Button deletePicButton; // to delete the picture
	/**
	 * Weak, so the decoded picture may be collected; once get() returns null, doShare sends text
	 * only.
	 */
	private WeakReference<Bitmap> sharePicRef = null;

	// url
	private String shareUrl = "";

	// misc
	private Context appContext;
	private ProgressDialog progressDialog;
	private com.sina.weibo.sdk.net.RequestListener shareCallback;
	private boolean atPending;// set when "@" was inserted by the at-friend button
	private LocationListener locationListener = null;
	private LocationManager locationManager = null;
	private InputMethodManager inputMethodManager = null;
	/**
	 * Handler on the main looper, created in onCreate; finish clears every pending message on it,
	 * including the 30-second progress timeout.
	 */
	private Handler mainHandler;

	// location
	private String latitude = "0.0";
	/**
	 * Coordinates are kept as text and sent as they are; "0.0" for both means no location is set.
	 */
	private String longitude = "0.0";
	private boolean locationFound = false;

	/**
	 * Builds shareCallback here, before onCreate; its methods use mainHandler and progressDialog,
	 * which are only set later, in onCreate and doShare.
	 */
	public WeiboShareActivity() {
		super();

		atPending = false;
		overLimit = false;
		noTextLeft = false;
		canShare = true;
		picRemoved = false;

		shareCallback = new com.sina.weibo.sdk.net.RequestListener() {
			@Override
			public void onComplete(String response) {
				if (TextUtils.isEmpty(response)) {
					WeiboErrorParser parser = WeiboErrorParser.parse(response);
					if (parser != null) {
						if (ShareManager.getInstance().getCallback() != null) {
							// Integer.parseInt throws NumberFormatException unless parser.code is
							// numeric text.
							ShareManager.getInstance().getCallback().onError(Integer.parseInt(parser.code), parser.message);
						}
						ShareLogger.logError(parser.message);
					}
				} else {
					// A success response is recognised only by beginning with the created_at key;
					// any other non-empty body is parsed as an error.
					if (response.startsWith("{\"created_at\"")) {
						if (ShareManager.getInstance().getCallback() != null) {
							ShareManager.getInstance().getCallback().onComplete(null);
						}
					} else {
						WeiboErrorParser parser = WeiboErrorParser.parse(response);
						if (parser != null) {
							if (ShareManager.getInstance().getCallback() != null) {
								ShareManager.getInstance().getCallback().onError(Integer.parseInt(parser.code), parser.message);
							}
							ShareLogger.logError(parser.message);
						}
					}
				}

				// Whatever the outcome, ShareManager is reset and the activity closes, so the
				// editor handles one share attempt.
				ShareManager.getInstance().reset();
				if (progressDialog != null) {
					// The dismiss is posted to the main looper so it runs on the UI thread
					// whichever thread delivers the callback.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
				finish();
			}

			@Override
			public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
				WeiboErrorParser parser = WeiboErrorParser.parse(e.getMessage());
				if (parser != null) {
					// Both codes map to the NOWEIBOPERMISSION error; any other code is passed on
					// with the server's message.
					switch (parser.code) {
						case "10014":
							if (ShareManager.getInstance().getCallback() != null) {
								ShareManager.getInstance().getCallback().onError(ShareErrorCode.NOWEIBOPERMISSION.getCode(), ShareErrorCode.NOWEIBOPERMISSION.toString());
							}
							ShareLogger.logError(ShareErrorCode.NOWEIBOPERMISSION.toString());
							break;
						case "10016":
							if (ShareManager.getInstance().getCallback() != null) {
								ShareManager.getInstance().getCallback().onError(ShareErrorCode.NOWEIBOPERMISSION.getCode(), ShareErrorCode.NOWEIBOPERMISSION.toString());
							}
							ShareLogger.logError(ShareErrorCode.NOWEIBOPERMISSION.toString());
							break;
						default:
							if (ShareManager.getInstance().getCallback() != null) {
								ShareManager.getInstance().getCallback().onError(Integer.parseInt(parser.code), parser.message);
							}
							ShareLogger.logError(parser.message);
							break;
					}
				} else {
					if (ShareManager.getInstance().getCallback() != null) {
						ShareManager.getInstance().getCallback().onError(ShareErrorCode.CALLBACKNULL.getCode(), ShareErrorCode.CALLBACKNULL.toString());
					}
					ShareLogger.logError(ShareErrorCode.CALLBACKNULL.toString());
				}
				ShareManager.getInstance().reset();
				if (progressDialog != null) {
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
				finish();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clshare_weibo_share_activity);

		appContext = this.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// String extras are null when absent, and shareImageType defaults to 0, the resource
		// source.
		shareTitle = super.getIntent().getStringExtra("shareTITLE");
		shareSummary = super.getIntent().getStringExtra("shareSUMMARY");
		shareImageResId = super.getIntent().getIntExtra("shareIMGID", 0);
		shareImageUrl = super.getIntent().getStringExtra("shareIMGURL");
		shareImagePath = super.getIntent().getStringExtra("shareIMGPATH");
		shareImageType = super.getIntent().getIntExtra("shareImageType",0);
		shareUrl = super.getIntent().getStringExtra("shareURL");

		// initViews must run first: initShareContent uses sendButton, sharePicView and editText,
		// and setting the text triggers the watcher that writes to lastNumText.
		initViews();
		initShareContent();
	}

	private void initViews() {
		((TextView) findViewById(R.id.btn_shareWB_cancel)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same teardown as the back key: report the cancel, reset ShareManager, close the
				// dialog and finish.
				if (ShareManager.getInstance().getCallback() != null) {
					ShareManager.getInstance().getCallback().onCancel();
				}
				ShareManager.getInstance().reset();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				finish();
			}
		});

		sendButton = (TextView) findViewById(R.id.btn_shareWB_send);
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: over the limit, then empty text; with neither, sending
				// still waits for canShare and does nothing while a picture downloads.
				if (overLimit) {
					Toast.makeText(appContext, getResources().getString(R.string.clshare_weibo_share_overnum_tips), Toast.LENGTH_SHORT).show();
				} else if (noTextLeft) {
					Toast.makeText(appContext, getResources().getString(R.string.clshare_weibo_share_noword_tips), Toast.LENGTH_SHORT).show();
				} else {
					if (canShare) {
						doShare();
					}
				}
			}
		});

		editText = (EditText) findViewById(R.id.text_shareWB_edit);
		// AtFilter only watches for "@" and passes every input through unchanged.
		editText.setFilters(new InputFilter[]{new AtFilter()});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				shareText = editable.toString();
				// num counts remaining characters: 150 characters give -10 and set overLimit, 0
				// characters give 140 and set noTextLeft, and 1 to 140 characters clear both and
				// turn the button orange.
				int num = 140 - shareText.length();
				if (num < 0 || num == 140) {
					if (num == 140) {
						noTextLeft = true;
					} else {
						overLimit = true;
					}
					sendButton.setBackgroundResource(R.drawable.clshare_weibo_share_btn_grap_rounded_rectangle);
					sendButton.setTextColor(getResources().getColor(R.color.clshare_weibo_share_lightgrap));
				} else {
					overLimit = false;
					noTextLeft = false;
					sendButton.setBackgroundResource(R.drawable.clshare_weibo_share_btn_orange_rounded_rectangle);
					sendButton.setTextColor(getResources().getColor(R.color.clshare_weibo_share_white));
				}

				// The counter shows a negative number when the text is over the limit.
				lastNumText.setText(String.format("%d", num));
			}
		});

		((RelativeLayout) findViewById(R.id.layout_shareWB_edit)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the edit area toggles the soft keyboard on or off.
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		lastNumText = (TextView) findViewById(R.id.text_shareWB_lastnum);

		locationButton = (ImageView) findViewById(R.id.btn_shareWB_getlocal);
		locationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				toggleLocation();
			}
		});

		((ImageView) findViewById(R.id.btn_shareWB_atfri)).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Inserts " @" at the cursor in two steps; the "@" passes AtFilter, which opens
				// the friend dialog, and atPending lets onWindowFocusChanged remove both
				// characters if the dialog closes without a choice.
				atPending = true;
				editText.getText().insert(editText.getSelectionStart(), " ");
				editText.getText().insert(editText.getSelectionStart(), "@");
			}
		});

		deletePicButton = ((Button) findViewById(R.id.btn_shareWB_sharepic_delect));
		deletePicButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the preview and sets picRemoved, which makes doShare send text only and
				// stops the enlarged view and the delete toggle.
				sharePicView.setImageBitmap(null);
				v.setVisibility(View.GONE);
				picRemoved = true;
			}
		});

		// btn to display big picture
		sharePicView = (ImageView) findViewById(R.id.img_shareWB_sharepic);
		sharePicView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canShare) {
					if (!picRemoved) {
						AlertDialog picshowDialog = new AlertDialog.Builder(WeiboShareActivity.this).create();
						picshowDialog.show();
						Window window = picshowDialog.getWindow();
						window.setContentView(R.layout.clshare_weibo_sharepicshow_dialog);
						ImageView content_view = (ImageView) window.findViewById(R.id.clshare_sharepic_showView);

						// The enlarged picture uses the same source as the preview: a resource
						// background for type 0, and for types 1 and 2 the file is read again from
						// disk.
						if (shareImageType == 0) {
							content_view.setBackgroundResource(shareImageResId);
						} else {
							FileInputStream in = null;
							Bitmap bitmap = null;
							try {
								if (shareImageType == 1) {
									in = new FileInputStream(sharePicPath);
								} else if (shareImageType == 2) {
									in = new FileInputStream(shareImagePath);
								}
								if (in != null) {
									bitmap = BitmapFactory.decodeStream(in);
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							content_view.setImageBitmap(bitmap);
						}

					} else {
						return;
					}
				}
			}
		});
		sharePicView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Shakes the picture up to 10 px right and 3 px down; CycleInterpolator(7) repeats
				// that 7 times within 600 ms.
				TranslateAnimation move = new TranslateAnimation(0, 10, 0, 3);
				move.setInterpolator(new CycleInterpolator(7));
				move.setDuration(600);
				v.startAnimation(move);
				// Toggles the delete button, but never shows it again once the picture has been
				// removed.
				if (deletePicButton.getVisibility() == View.VISIBLE) {
					deletePicButton.setVisibility(View.GONE);
				} else {
					if (!picRemoved) {
						deletePicButton.setVisibility(View.VISIBLE);
					}
				}
				// Returns false, leaving the long press unconsumed.
				return false;
			}
		});

		((LinearLayout) findViewById(R.id.layout_shareWB_option)).setOnClickListener(new OnClickListener() {

			// The empty listener makes the option bar clickable, so it takes taps itself.
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initShareContent() {
		// Location is tried once on opening; toggleLocation asks for permission and returns when
		// it's missing.
		toggleLocation();

		if (shareImageType == 0) {
			if (shareImageResId != 0) {
				// Type 0 decodes on the calling thread; a resource id of 0 leaves sharePicRef null
				// and shows no preview.
				Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(), shareImageResId);
				sharePicRef = new WeakReference<Bitmap>(shareBitmap);
			}
		} else if (shareImageType == 1) {
			// Type 1 blocks sending until the background download has produced a bitmap.
			canShare = false;
			// disable send button, until the bitmap was obtain
			sendButton.setBackgroundResource(R.drawable.clshare_weibo_share_btn_grap_rounded_rectangle);
			sendButton.setTextColor(getResources().getColor(R.color.clshare_weibo_share_lightgrap));

			// get bitmap
			new Thread(new Runnable() {
				public void run() {
					try {
						//获取分享图片
						byte[] array = ShareImageUtils.loadFromUrl(getApplicationContext(), shareImageUrl);
						// If loading throws, sharePicRef stays null and canShare stays false, so
						// the send button keeps doing nothing.
						Bitmap shareBmp = BitmapFactory.decodeByteArray(array, 0 , array.length); 
						sharePicRef = new WeakReference<Bitmap>(shareBmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (sharePicRef != null) {
						canShare = true;
						// The preview and orange button are set on the main thread, and only when
						// the bitmap is still held and not recycled.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (sharePicRef != null && sharePicRef.get() != null && !sharePicRef.get().isRecycled()) {
									sharePicView.setImageBitmap(sharePicRef.get());
									// if download complete, enable send button
									sendButton.setBackgroundResource(R.drawable.clshare_weibo_share_btn_orange_rounded_rectangle);
									sendButton.setTextColor(getResources().getColor(R.color.clshare_weibo_share_white));
								}
							}
						});
					}
				}
			}).start();
		} else if (shareImageType==2) {
			
			// Type 2 reads the file on the calling thread and only when it exists; otherwise there
			// is no preview and only text is sent.
			if(ShareFileUtils.exists(shareImagePath)){
				byte[] array = ShareImageUtils.loadFromPath(getApplicationContext(), shareImagePath);
				Bitmap shareBmp = BitmapFactory.decodeByteArray(array, 0 , array.length); 
				sharePicRef = new WeakReference<Bitmap>(shareBmp);
			}

		}
		
		// For type 1 the download thread may not have finished yet; its posted task sets the
		// preview later.
		if (sharePicRef != null) {
			sharePicView.setImageBitmap(sharePicRef.get());
		}

		// A null or empty summary falls back to the title when the title has text.
		if (shareSummary == null || shareSummary.equals("")) {
			if (shareTitle != null && !shareTitle.equals("")) {
				shareSummary = shareTitle;
			}
		}

		// The post text is the summary followed directly by the URL, with no separator; the cursor
		// is put at its end.
		String shareContent =String.format("%s%s", shareSummary,shareUrl);
		editText.setText(shareContent);
		editText.setSelection(shareContent.length());
	}

	/**
	 * Sizes the friend dialog to the full display width and height before showing it.
	 */
	private void showAtFriendDialog() {
		AtFriendDialog dialog = new AtFriendDialog(this, R.style.clshare_fullscreen_dialog);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = display.getWidth();
		params.height = display.getHeight();
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event runs the cancel teardown, not key repeats; the key is still
		// passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (ShareManager.getInstance().getCallback() != null) {
				ShareManager.getInstance().getCallback().onCancel();
			}
			ShareManager.getInstance().reset();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void doShare() {
		// Token and app key are fetched anew on every send.
		com.sina.weibo.sdk.auth.Oauth2AccessToken mAuth = WeiboAuthFactory.createAuth(appContext);
		WeiboShareRequest shareRequest = new WeiboShareRequest(appContext, ShareManager.getInstance().getConfig().getWeiboConfig().getAppKey(), mAuth);

		// Empty text is replaced by siteUrl.
		if (shareText.equals("")) {
			shareText = siteUrl;
		}

		//调用分享
		if (!picRemoved && sharePicRef != null && sharePicRef.get() != null) {
			if (shareImageType==0) {
				shareRequest.share(shareText, saveRawImage(shareImageResId), latitude, longitude, shareCallback);
			} else if(shareImageType==1){
				shareRequest.share(shareText, sharePicPath, latitude, longitude, shareCallback);
			} else if (shareImageType==2) {
				shareRequest.share(shareText, shareImagePath, latitude, longitude, shareCallback);
			}
		} else {
			shareRequest.share(shareText, latitude, longitude, shareCallback);
		}

		//显示加载条
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		} else {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setTitle("");
		progressDialog.setMessage("正在加载");
		progressDialog.setIndeterminate(true);
		// The user can't cancel the dialog; it closes on the callback or after the 30-second
		// fallback below.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelListener(null);
		progressDialog.show();
		mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}, 30 * 1000);
	}

	/**
	 * Fires on each input whose whole text is the half-width or full-width at sign, whether typed
	 * or added by the at-friend button, and opens the friend dialog; the source is returned
	 * unchanged so the character stays.
	 */
	private class AtFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("＠")) {
				showAtFriendDialog();
			}

			return source;
		}
	}

	/**
	 * Switches location on or off: when a location is set it clears it, otherwise it fetches one.
	 * Coordinates come only from the last known location at the time of the call; the listener
	 * only logs updates.
	 */
	private void toggleLocation() {
		PackageManager pm = getPackageManager();
		// Without the permission it asks for it with request code 12 and returns, leaving the
		// location state unchanged.
		if (!(pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", appContext.getPackageName()) == 0
				|| pm.checkPermission("android.permission.ACCESS_COARSE_LOCATION", appContext.getPackageName()) == 0)) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12);
			return;
		}

		// Any earlier listener is unregistered first, so at most one is registered at a time.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
		}

		if (locationFound) {
			locationButton.setImageResource(R.drawable.clshare_weibo_share_location_no);
			latitude = "0.0";
			longitude = "0.0";
			locationFound = false;
		} else {
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						ShareLogger.logDebug("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
					}
				}
			};
			// Throwable is caught, so a provider error leaves the location unset without crashing.
			try {
				// Tries the network provider first, with 1-second updates and no distance limit;
				// GPS is tried only when the network has no last known location.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
				Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastKnownLocation == null) {
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
					lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (lastKnownLocation != null) {
					latitude = "" + lastKnownLocation.getLatitude();
					longitude = "" + lastKnownLocation.getLongitude();
					locationButton.setImageResource(R.drawable.clshare_weibo_share_location_yes);
					locationFound = true;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the raw resource into the external storage directory as sharepic.jpg and returns that
	 * path; after an IOException the same path is still returned, whether or not the file was
	 * written.
	 */
	private String saveRawImage(int resId) {
		String weiboShareImagePath = Environment.getExternalStorageDirectory() + "/dratetia/clshare/weibo/";

		try {
			InputStream sharePicStream = this.appContext.getResources().openRawResource(resId);
			ShareFileUtils.saveStream(weiboShareImagePath, "sharepic.jpg", sharePicStream);
			sharePicStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return weiboShareImagePath + "sharepic.jpg";
	}

	@Override
	public void onFriendSelected(String friendName) {
		// Clears atPending so the focus return doesn't delete characters after a choice has been
		// made.
		atPending = false;
		insertPosition = editText.getSelectionStart();

		editText.getText().insert(insertPosition, friendName);
		if (insertPosition >= 1) {
			editText.getText().replace(insertPosition - 1, insertPosition, "");
		}
		insertFriendName(friendName);
	}

	/**
	 * Swaps the plain name for the same text carrying an image span, so it shows as blue rendered
	 * text while editable.toString() still yields the name.
	 */
	private void insertFriendName(String friendName) {
		SpannableString spannableString = new SpannableString(friendName);
		if (!TextUtils.isEmpty(friendName)) {
			final Bitmap bitmap = renderTextBitmap(friendName);
			DynamicDrawableSpan imageSpan = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
				@Override
				public Drawable getDrawable() {
					BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
					drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					return drawable;
				}
			};
			spannableString.setSpan(imageSpan, 0, friendName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The range insertPosition - 1 to insertPosition + length - 1 is where onFriendSelected
		// left the name; in the example, 3 to 6.
		editText.getText().replace(insertPosition - 1, insertPosition + friendName.length() - 1, spannableString);
	}

	/**
	 * Draws the name in blue at 16 dp into a bitmap as wide as the measured text and as high as
	 * its bounds.
	 */
	private Bitmap renderTextBitmap(String name) {
		Paint paint = new Paint();
		paint.setColor(getResources().getColor(R.color.clshare_weibo_share_blue));
		paint.setAntiAlias(true);
		paint.setTextSize(dpToPx(16));

		Rect rect = new Rect();
		paint.getTextBounds(name, 0, name.length(), rect);

		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(name), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A baseline at height minus bounds.bottom puts the lowest glyph pixel at the bitmap's
		// bottom edge: bounds from -20 to 5 give a 25 px bitmap and a baseline at 20.
		canvas.drawText(name, rect.left, rect.height() - rect.bottom, paint);

		return bitmap;
	}

	private int dpToPx(float dp) {
		// Rounds to the nearest pixel: 16 dp at density 1.3 is 20.8, plus 0.5 gives 21.3, cast to
		// 21.
		return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Each time the window regains focus, the soft keyboard is toggled.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			// If atPending is still set, the friend dialog closed without a choice, so the " @"
			// the at-friend button added, the two characters before the cursor, is removed.
			if (atPending) {
				editText.getText().replace(editText.getSelectionStart() - 2, editText.getSelectionStart(), "");
				atPending = false;
			}
		}
	}

	@Override
	public void finish() {
		// Drops the pending 30-second progress timeout and any other queued task.
		mainHandler.removeCallbacksAndMessages(null);
		// Updates are removed only when a location permission is granted.
		if (locationManager != null && (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

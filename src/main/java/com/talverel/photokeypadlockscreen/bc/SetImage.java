/*
 * Shows nine photo slots whose pictures are stored in the default SharedPreferences under the keys
 * "1" to "9" as Base64 PNG text. A background task decodes each stored picture and clips it to the
 * mask and frame picked by the "shape" preference; a slot with no stored picture shows a
 * placeholder instead. Tapping a slot records its number in click and opens an image picker, and
 * the picked Uri goes with that number to CropActivity while this screen finishes. On each resume,
 * FastSave flags decide whether to load a banner and an interstitial or to hide the ad area. A
 * back press shows the interstitial if one is loaded, and closing it finishes the screen.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.photokeypadlockscreen.bc.crop.CropActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SetImage extends AppCompatActivity {
	/**
	 * Assigned in onCreate before the background task starts; both createImage and the task read
	 * "shape" and the slot keys from it, so onCreate must run first.
	 */
	public SharedPreferences sharedpreferences;
	/**
	 * One editor is reused by the size dialog, and each choice there is written with a synchronous
	 * commit.
	 */
	SharedPreferences.Editor edit;

	private Uri uri;

	/**
	 * Passed to the picker. onActivityResult switches only on resultCode and never checks this
	 * value.
	 */
	private int REQUEST_GALLERY_IMAGE = 1002;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9;
	RelativeLayout r1, r2, r3, r4, r5, r6, r7, r8, r9;
	/**
	 * Number of the last tapped slot, 1 to 9, forwarded to CropActivity. It stays 0 until a slot
	 * is tapped.
	 */
	public int click = 0;
	AlertDialog levelDialog;

	/**
	 * PNG is lossless, so compress ignores the quality value 60. DEFAULT flags make the Base64
	 * text wrap with line breaks.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 60, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	public static Bitmap decodeBase64(String input) {
		// The same flag the encoder uses. The line breaks that DEFAULT inserts are skipped when
		// decoding.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Collects only the permissions not yet granted and asks for them with request code 1. If all
	 * are granted, no request is made.
	 */
	private void checkAndRequestPermissions2() {
		String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
		List<String> listPermissionsNeeded = new ArrayList<>();
		for (String p : permissions) {
			int result = ContextCompat.checkSelfPermission(this, p);
			if (result != PackageManager.PERMISSION_GRANTED) {
				listPermissionsNeeded.add(p);
			}
		}
		if (!listPermissionsNeeded.isEmpty()) {
			ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change__image);
		LayoutInflater factory = LayoutInflater.from(SetImage.this);
		final View textEntryView = factory.inflate(R.layout.texttittle, null);
		TextView tl = textEntryView.findViewById(R.id.tl);
		tl.setText(getString(R.string.setphot));
		sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		edit = sharedpreferences.edit();
		int shape = sharedpreferences.getInt("shape", 1);

		// Must run after setContentView and before the listeners below, which dereference r1 to
		// r9, and before the task's onPostExecute uses the image views.
		intialiazeimage();
		checkAndRequestPermissions2();
		// Static field, so it stays null until the first onCreate runs.
		contextOfApplication = getApplicationContext();

		// Decoding and masking the nine pictures runs off the UI thread; the results are applied
		// to the views in onPostExecute.
		new DownloadImagesTask()
				.execute(imageView1);


		// Each of the nine listeners stores its slot number before opening the picker, so the
		// result handler can pass on which slot is being replaced.
		r1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 1;
				gall();
			}
		});
		r2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 2;
				gall();
			}
		});
		r3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 3;
				gall();
			}
		});
		r4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 4;
				gall();
			}
		});
		r5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 5;
				gall();
			}
		});
		r6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 6;
				gall();
			}
		});
		r7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 7;
				gall();
			}
		});
		r8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 8;
				gall();
			}
		});
		r9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				click = 9;
				gall();
			}
		});


	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK acts; a cancelled pick leaves this screen open with nothing changed.
		switch (resultCode) {
            case Activity.RESULT_OK:
                Uri originalUri = data.getData();

                // The Uri is sent as a string extra together with the slot number. This screen
                // then finishes, and the transition override runs after finish.
                Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                intent.putExtra("click", click);
                intent.putExtra("imageUri", originalUri.toString());
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		if (uri != null) {
			if (grantResults.length > 0) {
				int result = grantResults[0];

			}
		}
	}

	// Clips the image to the selected shape mask and draws the matching frame over it.
	public Bitmap createImage(Bitmap image) {
		int maskId = 0;
		// Unset defaults to 1. Each value 1 to 30 selects the mask and frame with the same number.
		int shape = sharedpreferences.getInt("shape", 1);
		int frame=0;
		if (shape == 1) {
			maskId = R.drawable.mask_01;
            frame=R.drawable.frame_01;
		} else if (shape == 2) {
			maskId = R.drawable.mask_02;
            frame = R.drawable.frame_02;
        } else if (shape == 3) {
			maskId = R.drawable.mask_03;
            frame = R.drawable.frame_03;
        } else if (shape == 4) {
			maskId = R.drawable.mask_04;
            frame = R.drawable.frame_04;
        } else if (shape == 5) {
			maskId = R.drawable.mask_05;
            frame = R.drawable.frame_05;
        } else if (shape == 6) {
			maskId = R.drawable.mask_06;
            frame = R.drawable.frame_06;
        } else if (shape == 7) {
			maskId = R.drawable.mask_07;
            frame = R.drawable.frame_07;
        } else if (shape == 8) {
			maskId = R.drawable.mask_08;
            frame = R.drawable.frame_08;
        } else if (shape == 9) {
			maskId = R.drawable.mask_09;
            frame = R.drawable.frame_09;
        } else if (shape == 10) {
			maskId = R.drawable.mask_10;
            frame = R.drawable.frame_10;
        } else if (shape == 11) {
			maskId = R.drawable.mask_11;
            frame = R.drawable.frame_11;
        } else if (shape == 12) {
			maskId = R.drawable.mask_12;
            frame = R.drawable.frame_12;
        } else if (shape == 13) {
			maskId = R.drawable.mask_13;
            frame = R.drawable.frame_13;
        } else if (shape == 14) {
			maskId = R.drawable.mask_14;
            frame = R.drawable.frame_14;
        } else if (shape == 15) {
			maskId = R.drawable.mask_15;
            frame = R.drawable.frame_15;
        } else if (shape == 16) {
			maskId = R.drawable.mask_16;
            frame = R.drawable.frame_16;
        } else if (shape == 17) {
			maskId = R.drawable.mask_17;
            frame = R.drawable.frame_17;
        } else if (shape == 18) {
			maskId = R.drawable.mask_18;
            frame = R.drawable.frame_18;
        } else if (shape == 19) {
			maskId = R.drawable.mask_19;
            frame = R.drawable.frame_19;
        } else if (shape == 20) {
			maskId = R.drawable.mask_20;
            frame = R.drawable.frame_20;
        } else if (shape == 21) {
			maskId = R.drawable.mask_21;
            frame = R.drawable.frame_21;
        } else if (shape == 22) {
			maskId = R.drawable.mask_22;
            frame = R.drawable.frame_22;
        } else if (shape == 23) {
			maskId = R.drawable.mask_23;
            frame = R.drawable.frame_23;
        } else if (shape == 24) {
			maskId = R.drawable.mask_24;
            frame = R.drawable.frame_24;
        } else if (shape == 25) {
			maskId = R.drawable.mask_25;
            frame = R.drawable.frame_25;
        } else if (shape == 26) {
			maskId = R.drawable.mask_26;
            frame = R.drawable.frame_26;
        } else if (shape == 27) {
			maskId = R.drawable.mask_27;
            frame = R.drawable.frame_27;
        } else if (shape == 28) {
			maskId = R.drawable.mask_28;
            frame = R.drawable.frame_28;
        } else if (shape == 29) {
			maskId = R.drawable.mask_29;
            frame = R.drawable.frame_29;
        } else if (shape == 30) {
			maskId = R.drawable.mask_30;
            frame = R.drawable.frame_30;
        }
		Bitmap mask = BitmapFactory.decodeResource(getResources(), maskId);
		// Both the mask and the photo are stretched to 200 by 200 without filtering, so the
		// photo's aspect ratio is not kept.
		mask = Bitmap.createScaledBitmap(mask, 200, 200, false);
		Bitmap bmf = Bitmap.createScaledBitmap(image, 200, 200, false);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(200, 200,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		// The mask must be drawn first. SRC_IN then keeps photo pixels only where the mask has
		// alpha: a fully transparent mask pixel gives a transparent result, and a fully opaque one
		// gives the photo pixel.
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmf, 0, 0, paint);
		Bitmap frm = BitmapFactory.decodeResource(getResources(), frame);
		frm = Bitmap.createScaledBitmap(frm, 200, 200, false);
		// The frame is drawn with a null paint after the masked photo, so it lands on top with
		// normal blending and is not clipped by the mask.
		canvas.drawBitmap(frm,0,0,null);
		return target;
	}

	public void gall() {
		Intent intent;
		// Below KitKat the picker uses GET_CONTENT. From KitKat on it uses OPEN_DOCUMENT with
		// CATEGORY_OPENABLE, so the returned Uri can be opened as a stream.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
		} else {

			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
		}

	}

	/**
	 * The iv11 to iv91 ids are the nine image views that show pictures, and iv1 to iv9 are their
	 * tappable containers.
	 */
	public void intialiazeimage() {
		imageView1 = findViewById(R.id.iv11);
		imageView2 = findViewById(R.id.iv21);
		imageView3 = findViewById(R.id.iv31);
		imageView4 = findViewById(R.id.iv41);
		imageView5 = findViewById(R.id.iv51);
		imageView6 = findViewById(R.id.iv61);
		imageView7 = findViewById(R.id.iv71);
		imageView8 = findViewById(R.id.iv81);
		imageView9 = findViewById(R.id.iv91);
		r1 = findViewById(R.id.iv1);
		r2 = findViewById(R.id.iv2);
		r3 = findViewById(R.id.iv3);
		r4 = findViewById(R.id.iv4);
		r5 = findViewById(R.id.iv5);
		r6 = findViewById(R.id.iv6);
		r7 = findViewById(R.id.iv7);
		r8 = findViewById(R.id.iv8);
		r9 = findViewById(R.id.iv9);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.newmenu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Home finishes the screen with the reverse animation, and size opens the size dialog. The
		// method returns true for every item, so each one is treated as handled.
		switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
                break;
            }
            case R.id.size:
                sizeDilog();
		}

		return true;
	}

	private void sizeDilog() {
		final CharSequence[] items = {getString(R.string.small), getString(R.string.medeum), getString(R.string.larg)};
		AlertDialog.Builder builder = new AlertDialog.Builder(SetImage.this);
		builder.setTitle(getString(R.string.setsize));
		// The stored "Size" preselects an item, defaulting to 1, the middle choice. The picked
		// index 0, 1 or 2 is stored as is, and the dialog is dismissed after a single pick through
		// the levelDialog field.
		builder.setSingleChoiceItems(items, sharedpreferences.getInt("Size", 1), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
					case 0:
						edit.putInt("Size", 0);
						edit.commit();
						break;
					case 1:
						edit.putInt("Size", 1);
						edit.commit();
						break;
					case 2:
						edit.putInt("Size", 2);
						edit.commit();
						break;

				}
				levelDialog.dismiss();
			}
		});
		levelDialog = builder.create();
		levelDialog.show();
	}

	@Override
	public void onResume() {
		// This already runs on the UI thread, so runOnUiThread executes AdMobConsent at once. Any
		// exception here is swallowed.
		try {
			super.onResume();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AdMobConsent();
				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	private void AdMobConsent() {
		// REMOVE_ADS or being offline hides the ad area. An EEA user with no consent set starts
		// the consent process, which neither loads ads nor hides them here. Otherwise
		// GOOGLE_PLAY_STORE_USERS_ONLY decides: true loads the banner and the interstitial, and
		// false hides the ad area.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			if (eu_consent_Class.isOnline(this)) {
				if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
					if (!FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
						eu_consent_Class.DoConsentProcess(this, this);
					} else {
						if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
							LoadAd();
							LoadInterstitialAd();
						} else {
							Hide_Ad_Layout();
						}
					}
				} else {
					if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
						LoadAd();
						LoadInterstitialAd();
					} else {
						Hide_Ad_Layout();
					}
				}

			} else {
				Hide_Ad_Layout();
			}
		} else {
			Hide_Ad_Layout();
		}
	}

	private void Hide_Ad_Layout() {
		rel_ad_layout = findViewById(R.id.ad_layout);
		rel_ad_layout.setVisibility(View.GONE);
	}

	RelativeLayout rel_ad_layout;
	AdRequest banner_adRequest;
	AdRequest interstitial_adRequest;

	private void LoadAd() {
		// One banner a screen: a resume keeps the one already in the ad layout.
		if (((RelativeLayout) findViewById(R.id.ad_layout)).getChildCount() > 0) return;
		try {
			Bundle extras = new Bundle();
			// The "npa" extra is attached only when SHOW_NON_PERSONALIZE_ADS is set; otherwise a
			// plain request is built.
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
			}

			AdView adView_lower = new AdView(this);
			// The banner width in dp comes from getAdSize, and the banner is added to the ad
			// layout at full width.
			adView_lower.setAdSize(getAdSize());
			adView_lower.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
			adView_lower.loadAd(banner_adRequest);
			RelativeLayout.LayoutParams adParamsLower = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.addView(adView_lower, adParamsLower);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;
		// Converts pixels to dp. For example, 1080 px at density 2.625 gives 411 dp, truncated by
		// the int cast.
		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	InterstitialAd ad_mob_interstitial;

	/**
	 * Produces exactly nine bitmaps, with slot key i stored at index i-1, so onPostExecute can
	 * index 0 to 8 directly.
	 */
	public class DownloadImagesTask extends AsyncTask<ImageView, Void, ArrayList<Bitmap>> {

		@Override
		public ArrayList<Bitmap> doInBackground(ImageView... views) {
			ArrayList<Bitmap> list = new ArrayList<>();
			// The placeholder is masked once and the same bitmap is shared by every slot that
			// falls back to it.
			Bitmap bm = BitmapFactory.decodeResource(SetImage.this.getResources(), R.drawable.babby);
			Bitmap unlock = SetImage.this.createImage(bm);
			for (int i = 1; i < 10; i++) {
				String abc = null;
				try {
					// If the key holds a non-string value, getString throws; the exception is
					// caught and abc stays null.
					abc = sharedpreferences.getString(String.valueOf(i), null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A present key whose value is null, malformed Base64 or bytes that do not decode
				// as an image makes decodeBase64 or createImage throw. The exception is caught and
				// that slot gets the placeholder.
				if (sharedpreferences.contains(String.valueOf(i))) {
					try {
						Bitmap bitmap = SetImage.this.createImage(decodeBase64(abc));
						list.add(bitmap);
					} catch (Exception e) {
						list.add(unlock);
						e.printStackTrace();
					}
				} else {

					list.add(unlock);
				}
			}
			return list;
		}

		@Override
		public void onPostExecute(ArrayList<Bitmap> bitmaps) {
			try{

				// The list always holds nine entries, so every index from 0 to 8 exists. Any
				// failure while setting the images is caught and printed.
				imageView1.setImageBitmap(bitmaps.get(0));
				imageView2.setImageBitmap(bitmaps.get(1));
				imageView3.setImageBitmap(bitmaps.get(2));
				imageView4.setImageBitmap(bitmaps.get(3));
				imageView5.setImageBitmap(bitmaps.get(4));
				imageView6.setImageBitmap(bitmaps.get(5));
				imageView7.setImageBitmap(bitmaps.get(6));
				imageView8.setImageBitmap(bitmaps.get(7));
				imageView9.setImageBitmap(bitmaps.get(8));
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
		}
	}

	/**
	 * Loads one interstitial with the same non-personalized choice as the banner. Its listener
	 * finishes the screen when the ad is closed.
	 */
	private void LoadInterstitialAd() {
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
				interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			ad_mob_interstitial = new InterstitialAd(this);
			ad_mob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
			ad_mob_interstitial.loadAd(interstitial_adRequest);
			ad_mob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
				}

				@Override
				public void onAdFailedToLoad(int error_code) {
				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// Closing the ad ends the back-press flow by finishing the screen.
					BackScreen();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the ad was never created or is not yet loaded, the screen finishes at once, so a back
	 * press is never blocked waiting for an ad.
	 */
	private void ShowInterstitialAd() {
		if (ad_mob_interstitial != null) {
			if (ad_mob_interstitial.isLoaded()) {
				ad_mob_interstitial.show();
			} else {
				BackScreen();
			}

		} else {
			BackScreen();
		}

	}

	private void BackScreen() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// With REMOVE_ADS set, back simply finishes. Otherwise it goes through the interstitial
		// path.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
			ShowInterstitialAd();
		} else {
			BackScreen();
		}
	}

	public static Context contextOfApplication;

}

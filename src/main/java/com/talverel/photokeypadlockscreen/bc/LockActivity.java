/*
 * Shows a full-screen lock screen as a window added through the WindowManager instead of as the
 * activity's content, built on a two-page pager. Page 1 is shown first. It is a slide page with a
 * live clock, a shimmering unlock label and an endless confetti stream, and this class supplies
 * each confetto for that stream. Page 0 is either a photo pattern pad, when pattern locking is on
 * and a pattern is saved, or an empty layout whose arrival unlocks at once. Both unlock paths
 * vibrate and play a sound as the preferences allow, remove the overlay and finish. onDestroy
 * stops the clock thread and tries to remove the overlay again, ignoring any failure.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.talverel.photokeypadlockscreen.bc.activity.ForgotActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class LockActivity extends Activity implements ConfettoGenerator {
	public SharedPreferences pref;
	public Boolean s = true;
	public vp pager;
	/**
	 * Reported by the adapter's getCount; instantiateItem builds views only for positions 0 and 1.
	 */
	public int num_pages = 2;

	private ViewGroup container;
	private int size;
	private Shimmer shimmer;
	private ShimmerTextView shimmerText;
	private Typeface tf;
	public List<ConfettiManager> activeConfettiManagers;
	Thread clockThread;
	public RelativeLayout  wrapperView;
	/**
	 * Static and shared: set in onCreate and used there to add wrapperView, then by both unlock
	 * paths and onDestroy to remove it.
	 */
	public static WindowManager winMan;


	/**
	 * Bounds rating to the range min to max, e.g. clamp(5, 0, 3) gives min(5, 3) = 3, then max(0,
	 * 3) = 3; if min exceeds max the result is always min.
	 */
	static public float clamp(float rating, float min, float max) {
		return Math.max(min, Math.min(rating, max));
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the system keyguard through a KeyguardLock so this overlay stands in for it.
		KeyguardManager mKeyGuardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock mLock = mKeyGuardManager
				.newKeyguardLock("keyguard");
		mLock.disableKeyguard();
		// The layout goes into a standalone RelativeLayout because it is attached with
		// winMan.addView at the end of onCreate, not with setContentView.
		wrapperView = new RelativeLayout(getBaseContext());
		View.inflate(LockActivity.this, R.layout.main, wrapperView);
		wrapperView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			WindowManager.LayoutParams localLayoutParams;
			// From API 26 an app overlay window must use TYPE_APPLICATION_OVERLAY; older releases
			// use TYPE_SYSTEM_ERROR with the same flags and format.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				localLayoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
						PixelFormat.TRANSLUCENT);
			}
			else
			{
				localLayoutParams = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
						WindowManager.LayoutParams.FLAG_FULLSCREEN
								| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
								| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
						PixelFormat.TRANSLUCENT);
			}
			winMan = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

		// The same parameters are applied to the activity's own window as well as to the overlay.
		getWindow().setAttributes(localLayoutParams);
		pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// set_max_pages(2) matches num_pages, which the adapter reports.
		pager = (vp) wrapperView.findViewById(R.id.pager);
		pager.set_max_pages(2);
		// The "bg" preference, default 1, picks the background: 1 to 16 map to drawables a to p,
		// 17 to 31 map to bg1 to bg15 (e.g. 20 gives bg4), and 36 decodes the Base64 image stored
		// under "bgg". Any other value leaves the pager's background unchanged.
		if (pref.getInt("bg", 1) == 1){pager.setBackgroundAsset(R.drawable.a);}
		else if (pref.getInt("bg", 1) == 2){pager.setBackgroundAsset(R.drawable.b);}
		else if (pref.getInt("bg", 1) == 3){pager.setBackgroundAsset(R.drawable.c);}
		else if (pref.getInt("bg", 1) == 4){pager.setBackgroundAsset(R.drawable.d);}
		else if (pref.getInt("bg", 1) == 5){pager.setBackgroundAsset(R.drawable.e);}
		else if (pref.getInt("bg", 1) == 6){pager.setBackgroundAsset(R.drawable.f);}
		else if (pref.getInt("bg", 1) == 7){pager.setBackgroundAsset(R.drawable.g);}
		else if (pref.getInt("bg", 1) == 8){pager.setBackgroundAsset(R.drawable.h);}
		else if (pref.getInt("bg", 1) == 9){pager.setBackgroundAsset(R.drawable.i);}
		else if (pref.getInt("bg", 1) == 10){pager.setBackgroundAsset(R.drawable.j);}
		else if (pref.getInt("bg", 1) == 11){pager.setBackgroundAsset(R.drawable.k);}
		else if (pref.getInt("bg", 1) == 12){pager.setBackgroundAsset(R.drawable.l);}
		else if (pref.getInt("bg", 1) == 13){pager.setBackgroundAsset(R.drawable.m);}
		else if (pref.getInt("bg", 1) == 14){pager.setBackgroundAsset(R.drawable.n);}
		else if (pref.getInt("bg", 1) == 15){pager.setBackgroundAsset(R.drawable.o);}
		else if (pref.getInt("bg", 1) == 16){pager.setBackgroundAsset(R.drawable.p);}
		else if (pref.getInt("bg", 1) == 17){pager.setBackgroundAsset(R.drawable.bg1);}
		else if (pref.getInt("bg", 1) == 18){pager.setBackgroundAsset(R.drawable.bg2);}
		else if (pref.getInt("bg", 1) == 19){pager.setBackgroundAsset(R.drawable.bg3);}
		else if (pref.getInt("bg", 1) == 20){pager.setBackgroundAsset(R.drawable.bg4);}
		else if (pref.getInt("bg", 1) == 21){pager.setBackgroundAsset(R.drawable.bg5);}
		else if (pref.getInt("bg", 1) == 22){pager.setBackgroundAsset(R.drawable.bg6);}
		else if (pref.getInt("bg", 1) == 23){pager.setBackgroundAsset(R.drawable.bg7);}
		else if (pref.getInt("bg", 1) == 24){pager.setBackgroundAsset(R.drawable.bg8);}
		else if (pref.getInt("bg", 1) == 25){pager.setBackgroundAsset(R.drawable.bg9);}
		else if (pref.getInt("bg", 1) == 26){pager.setBackgroundAsset(R.drawable.bg10);}
		else if (pref.getInt("bg", 1) == 27){pager.setBackgroundAsset(R.drawable.bg11);}
		else if (pref.getInt("bg", 1) == 28){pager.setBackgroundAsset(R.drawable.bg12);}
		else if (pref.getInt("bg", 1) == 29){pager.setBackgroundAsset(R.drawable.bg13);}
		else if (pref.getInt("bg", 1) == 30){pager.setBackgroundAsset(R.drawable.bg14);}
		else if (pref.getInt("bg", 1) == 31){pager.setBackgroundAsset(R.drawable.bg15);}
		else if (pref.getInt("bg", 1) == 36){pager.setBackground(new BitmapDrawable(getResources(), com.talverel.photokeypadlockscreen.bc.activity.LockActivity.decodeBase64(pref.getString("bgg", ""))));}
		// Used by getConfettiManager as the negative y end of the confetti source line.
		size = getResources().getDimensionPixelSize(R.dimen.big_confetti_size);
		container = wrapperView.findViewById(R.id.con);
		shimmer = new Shimmer();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		// tf and shimmer are created before the adapter is set, because the slide page reads both.
		tf = Typeface.createFromAsset(getAssets(), "a.ttf");
		pager.setAdapter(new my_adapter());
		// Starts on the slide page, so the user swipes back to page 0 to unlock or reach the
		// pattern pad.
		pager.setCurrentItem(1);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// On page 0 with a pattern set, paging is disabled so the pad cannot be swiped
				// away; any other page turns paging back on.
				if (position == 0){
					if (posPattern()){ pager.setPagingEnabled(false); }
				} else{ pager.setPagingEnabled(true); }
				// without a pattern lock, reaching page 0 unlocks directly
				if (!posPattern()) {
					if (position == 0) {
						if (posVibrate()) {
							Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
							v.vibrate(200);
						}
						if (posSound()) {
							MediaPlayer unlockSound = MediaPlayer.create(getBaseContext(), R.raw.a);
							// Releases the player once the sound ends, since nothing else holds
							// it.
							unlockSound.setOnCompletionListener(MediaPlayer::release);
							unlockSound.start();
						}
						// The overlay was added separately from the activity, so it has to be
						// removed before finish.
						winMan.removeView(wrapperView);
						finish();
					}
				}
			}
		});

		// Added only after the adapter and page listener are in place.
		winMan.addView(wrapperView, localLayoutParams);
	}
	private boolean posPattern() {
		// Pattern mode needs both the "pat" flag and a saved "pattern"; the flag alone falls back
		// to the empty unlock page.
		return pref.getBoolean("pat", false) && pref.contains("pattern");
	}
	/**
	 * Emits no initial confetti, then emits at rate 2 for Long.MAX_VALUE milliseconds, so the
	 * stream never stops while the screen is shown.
	 */
	public ConfettiManager generateInfinite() {
		return getConfettiManager()
				.setNumInitialCount(0)
				.setEmissionDuration(Long.MAX_VALUE)
				.enableFadeOut(new Interpolator() {
					@Override
					public float getInterpolation(float input) {
						return 100.f;
					}
				})
				.setEmissionRate(2)
				.animate();
	}
	/**
	 * The source line runs from (-100, half the container height) to (container width, -size), so
	 * it reads the container's laid-out size. Passing this as the generator routes every particle
	 * through generateConfetto. X velocity is 100, Y velocity is 20 with deviation 10, and
	 * rotation is 180 with deviation 180.
	 */
	private ConfettiManager getConfettiManager() {
		return new ConfettiManager(this, this,
				new ConfettiSource(-100, container.getHeight()/2, container.getWidth(), -size), container)
				.setVelocityX(100)
				.setVelocityY(20, 10)
				.setRotationalVelocity(180, 180)
				.animate();
	}
	/**
	 * Each page view is added to the container and returned as its own key, so isViewFromObject
	 * compares identity and destroyItem removes that same view.
	 */
	private class my_adapter extends PagerAdapter {
		public int getCount(){return num_pages;}
		public void destroyItem(ViewGroup container, int position, Object view){container.removeView((View)view);}
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position == 0) {
				if ( posPattern() ) {
					view = PhotPatternLock(null);
				} else
					view = empty(null);
				container.addView(view);
			} else if (position == 1) {
				view = slidelock(null);
				container.addView(view);
			}

			return view;
		}
		public boolean isViewFromObject(View container, Object view) { return container == view;}
	}
	/**
	 * Inflates the plain page whose selection unlocks when no pattern is set; v is ignored.
	 */
	public View empty(View v){return getLayoutInflater().inflate(R.layout.fragmenttab1, null); }
	/**
	 * Vibration and sound both default to on when the preference is unset.
	 */
	boolean posVibrate() { return pref.getBoolean("vib", true); }
	boolean posSound() { return pref.getBoolean("sound", true); }
	public View PhotPatternLock(View v) {
		View patternView = getLayoutInflater().inflate(R.layout.photo_pattern, null);


		final PhotoPatternLockView mPatternLockViewCircle = patternView.findViewById(R.id.lock_view_circle);
		// The "visbility" key controls whether the drawn pattern is shown.
		mPatternLockViewCircle.setPatternVisible(pref.getBoolean("visbility", true));
		mPatternLockViewCircle.vibrationEnable(pref.getBoolean("vib", true));
		final TextView passwordText = patternView.findViewById(R.id.password_text);
		TextView txtdate = patternView.findViewById(R.id.txt_date);
		// Date text uses the device's default locale.
		txtdate.setText(new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(new Date()));
		mPatternLockViewCircle.reset();
		TextView txtForgot = patternView.findViewById(R.id.buttonDeleteBack);
		txtForgot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves the lock and opens ForgotActivity; the overlay is not removed here, so
				// removal relies on onDestroy.
				finish();
				Intent intent = new Intent(LockActivity.this, ForgotActivity.class);
				startActivity(intent);
			}
		});
		// The saved pattern is read once, when the page is built.
		final String pwd = pref.getString("pattern", null);
		mPatternLockViewCircle.setCallBack(new PhotoPatternLockView.CallBack() {
			@Override
			public int onFinish(PhotoPatternLockView.Password password) {
				// pwd is the argument to equals, so a null stored value simply never matches.
				if (password.string.equals(pwd)) {
					if (posVibrate()) {
						Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
						v.vibrate(200);
					}
					if (posSound()) {
						MediaPlayer unlockSound = MediaPlayer.create(getBaseContext(), R.raw.a);
						unlockSound.setOnCompletionListener(MediaPlayer::release);
						unlockSound.start();
					}
					winMan.removeView(wrapperView);
					finish();
					return 1;
				}
				passwordText.setText(R.string.pattern_not_match);
				return 2;
			}
		});


		return patternView;
	}



	/**
	 * Each call replaces the confetti manager list and starts a new clock thread.
	 */
	public View slidelock(View v) {
		View slideView = getLayoutInflater().inflate(R.layout.fragmenttab2, null);
		activeConfettiManagers = new ArrayList<>();
		// Posted so the manager is built after the container has been laid out and
		// getConfettiManager sees its real width and height.
		container.post(new Runnable() { public void run() { activeConfettiManagers.add(generateInfinite()); } });
		final TextView timeText = slideView.findViewById(R.id.textView1);
		final TextView amPmText = slideView.findViewById(R.id.textView5);
		final TextView dayDateText = slideView.findViewById(R.id.textView2);

		shimmerText = slideView.findViewById(R.id.shimmer_tv);
		// A custom "unlock" label takes precedence over the default string resource.
		shimmerText.setText(pref.getString("unlock", getString(R.string.slide_to_unlock)));
		shimmerText.setTypeface(tf);
		shimmer.start(shimmerText);

		Date currentTime = Calendar.getInstance().getTime();
		SimpleDateFormat timeFormat;
		// With "format" on, the time is 24-hour (14:05) and the AM/PM text is blank; otherwise it
		// is 12-hour (02:05) with the AM/PM text shown.
		if (pref.getBoolean("format", false)) {
			timeFormat = new SimpleDateFormat("HH:mm");
		}
		else {
			timeFormat = new SimpleDateFormat("hh:mm");
		}
		String time = timeFormat.format(currentTime);
		// Weekday name, then day, abbreviated month and year joined by colons, in the default
		// locale.
		String dayDate = new SimpleDateFormat("EEEE dd:MMM:yyyy").format(currentTime);
		String amPm = new SimpleDateFormat("a").format(currentTime);
		if (!pref.getBoolean("format", false)) {
			amPmText.setText(amPm);
		}
		else {
			amPmText.setText("");
		}
		timeText.setText(time);
		dayDateText.setText(dayDate);

		timeText.setTypeface(tf);
		amPmText.setTypeface(tf);
		dayDateText.setTypeface(tf);
		// refreshes the clock every half second, until onDestroy interrupts it
		clockThread = new Thread() {
			public void run() {
				while (!isInterrupted()) {
					try {
						Thread.sleep(500);
						// Text views may only be changed on the UI thread, so each tick posts its
						// update there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (s) {
									s = false;

								}
								Date currentTime = Calendar.getInstance().getTime();
								SimpleDateFormat timeFormat;
								if (pref.getBoolean("format", false)) {
									timeFormat = new SimpleDateFormat("HH:mm");
								}
								else {
									timeFormat = new SimpleDateFormat("hh:mm");
								}
								String time = timeFormat.format(currentTime);
								String dayDate = new SimpleDateFormat("EEEE dd:MMM:yyyy").format(currentTime);
								String amPm = new SimpleDateFormat("a").format(currentTime);
								if (!pref.getBoolean("format", false)) {
									amPmText.setText(amPm);
								} else {
									amPmText.setText("");
								}
								// Time and date texts are rewritten only when the minute string
								// changes; the AM/PM text is set on every tick.
								if (!timeText.getText().toString().equals(time)) {
									timeText.setText(time);
									dayDateText.setText(dayDate);
								}
							}
						});
					} catch (InterruptedException e) {
						// An interrupt during sleep ends the thread here; one that arrives at
						// another moment is caught by the loop condition.
						return;
					}
				}
			}
		};
		clockThread.start();
		return slideView;
	}
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Reapplies the immersive flags each time the window regains focus; IMMERSIVE_STICKY
		// exists from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_FULLSCREEN |
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
	}
	@Override
	public void onDestroy() {
		// Stops the clock thread so it no longer posts updates to the finished activity.
		if (clockThread != null) clockThread.interrupt();
		// After an unlock the view is already detached, so removeView throws and the empty catch
		// absorbs it.
		try {
			if (wrapperView != null) {
				winMan.removeView(wrapperView);
			} else
				wrapperView = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	@Override
	public Confetto generateConfetto(Random random) {
		// Ignores the supplied random and picks 1 to 10 to choose animitem_00 to animitem_09,
		// scaled to a square of 12 to 20 pixels. For example, nextInt(10) = 3 gives 4, which
		// selects animitem_03, and nextInt(9) = 0 gives 12 pixels. The resource is decoded again
		// on every call.
		int myRandomNumber0 = new Random().nextInt(10) + 1;
		int randomSizeinRangeOf20 = new Random().nextInt(9) + 12;
		Bitmap bitmapToUse = null;
		if (myRandomNumber0==1) {
			Bitmap heart =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_00);
			bitmapToUse = Bitmap.createScaledBitmap(heart, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==2) {
			Bitmap heart =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_01);
			bitmapToUse = Bitmap.createScaledBitmap(heart, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==3) {
			Bitmap heart =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_02);
			bitmapToUse = Bitmap.createScaledBitmap(heart, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==4) {
			Bitmap star =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_03);
			bitmapToUse = Bitmap.createScaledBitmap(star, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==5) {
			Bitmap star =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_04);
			bitmapToUse = Bitmap.createScaledBitmap(star, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==6) {
			Bitmap sun =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_05);
			bitmapToUse = Bitmap.createScaledBitmap(sun, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==7) {
			Bitmap sun =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_06);
			bitmapToUse = Bitmap.createScaledBitmap(sun, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==8) {
			Bitmap star =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_07);
			bitmapToUse = Bitmap.createScaledBitmap(star, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==9) {
			Bitmap star =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_08);
			bitmapToUse = Bitmap.createScaledBitmap(star, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		else if (myRandomNumber0==10) {
			Bitmap heart =BitmapFactory.decodeResource(this.getResources(), R.drawable.animitem_09);
			bitmapToUse = Bitmap.createScaledBitmap(heart, randomSizeinRangeOf20, randomSizeinRangeOf20, false);
		}
		return new BitmapConfetto(bitmapToUse);
	}
}

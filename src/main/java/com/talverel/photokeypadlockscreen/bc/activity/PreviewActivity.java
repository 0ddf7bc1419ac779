/*
 * Shows a preview of the lock screen with today's date, the background chosen under the "bg"
 * preference, and a weather widget. The weather fetch has three steps: getLastLocation reads a
 * cached location fix, getWeather turns its coordinates into a city name, and getCity fetches that
 * city's weather and fills both widget panels. The FastSave flag under WEATHER_WIDGET_PURCHASE_KEY
 * picks the panel. When it is true, rlWeather1 shows and a fetch starts at once. When it is false,
 * rlWeather shows, a tap starts the fetch, and a rewarded ad is then offered whose earned reward
 * sets the flag. onDestroy resets the flag to false, and back hands off to the interstitial
 * manager, whose callbacks finish the screen.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talverel.photokeypadlockscreen.bc.AppConstants;
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the reward listener passed to both ad types' show calls, so a reward from either
 * ad sets is_interstitial_rewarded.
 */
public class PreviewActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    public ImageView pager;
    public SharedPreferences pref;

    /**
     * Created in onCreate, so it exists before any back press can reach onBackPressed.
     */
    MyInterstitialAdsManager interstitialAdManager;


    /* Reward Ads Section */
    RewardedAd reward_ad;
    /**
     * Rebuilt and overwritten by each of the two load methods.
     */
    AdRequest reward_ad_request;
    /**
     * Fallback ad, used only when reward_ad is null or fails to show.
     */
    RewardedInterstitialAd reward_interstitial_ad;
    /**
     * Set by onUserEarnedReward for either ad type. It is read and cleared when an ad is
     * dismissed, and cleared when the fallback ad cannot show.
     */
    boolean is_interstitial_rewarded = false;


    /**
     * Panel shown while the widget is locked; tapping it starts a weather fetch.
     */
    ConstraintLayout rlWeather;
    /**
     * Panel shown once the widget is unlocked.
     */
    RelativeLayout rlWeather1;
    private Location lastLocation;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Made visible when a fetch starts; the failure and response paths below hide it.
     */
    ProgressBar round_progress;
    /** One request queue for the weather requests, stopped at destroy. */
    private RequestQueue requestQueue;
    /**
     * getCity writes the same values to the plain and the "1" sets of views, so whichever panel is
     * visible shows them.
     */
    TextView tvWeather, tvCity, tvWDiscri,tvWeather1,tvCity1,tvWDiscri1,tvUnlock;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Builds the interstitial manager early, because onBackPressed depends on it.
        LoadInterstitialAd();


        // Must be set before getLastLocation runs, which can happen a few lines below or on a tap.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);


        // Today's date
        TextView txt_date = findViewById(R.id.txt_date);
        // The month abbreviation follows the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        String date = simpleDateFormat.format(new Date());
        txt_date.setText(date);


        //weather Widgets
        tvWeather = findViewById(R.id.tvWeather);
        tvCity = findViewById(R.id.tvCity);
        tvWDiscri = findViewById(R.id.tvWDiscri);
        rlWeather = findViewById(R.id.rlWeather);


        tvWeather1 = findViewById(R.id.tvWeather1);
        tvCity1 = findViewById(R.id.tvCity1);
        tvWDiscri1 = findViewById(R.id.tvWDiscri1);
        rlWeather1 = findViewById(R.id.rlWeather1);
        tvUnlock = findViewById(R.id.tvUnlock);


        round_progress = findViewById(R.id.round_progress);

        Log.e("TAG", "onCreate: "+ FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY,false) );



        // hideView writes back the flag value just read and sets the panels. The branch below sets
        // the same visibility and, only when the widget is unlocked, starts a fetch.
        hideView(FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY,false));


        if (FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY,false)) {
            rlWeather.setVisibility(View.GONE);
            rlWeather1.setVisibility(View.VISIBLE);

            // When offline, a toast is shown and no fetch starts, so the progress bar is never
            // made visible.
            if (EUGeneralClass.isOnline(PreviewActivity.this)) {
                round_progress.setVisibility(View.VISIBLE);
                getLastLocation();
            } else {
                EUGeneralClass.ShowErrorToast(PreviewActivity.this, "No Internet Available!");
            }

        }else {
            rlWeather.setVisibility(View.VISIBLE);
            rlWeather1.setVisibility(View.GONE);
        }


        // Runs the same online check and fetch as the unlocked path. Because the flag is false
        // here, the completed fetch goes on to offer the rewarded dialog.
        rlWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EUGeneralClass.isOnline(PreviewActivity.this)) {
                    round_progress.setVisibility(View.VISIBLE);
                    getLastLocation();
                } else {
                    EUGeneralClass.ShowErrorToast(PreviewActivity.this, "No Internet Available!");
                }

            }
        });


        pager = findViewById(R.id.pager);


        // A missing "bg" key reads as 1, so a first run shows drawable a.
        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Log.e("data", "" + pref.getInt("bg", 1));
        // 1 to 16 map to drawables a to p, 17 to 31 map to bg1 to bg15, and 36 loads a custom
        // image from "bgg". Any other value, such as 0 or 32, sets nothing and keeps the layout's
        // own look.
        if (pref.getInt("bg", 1) == 1) {
            pager.setBackgroundResource(R.drawable.a);
        } else if (pref.getInt("bg", 1) == 2) {
            pager.setBackgroundResource(R.drawable.b);
        } else if (pref.getInt("bg", 1) == 3) {
            pager.setBackgroundResource(R.drawable.c);
        } else if (pref.getInt("bg", 1) == 4) {
            pager.setBackgroundResource(R.drawable.d);
        } else if (pref.getInt("bg", 1) == 5) {
            pager.setBackgroundResource(R.drawable.e);
        } else if (pref.getInt("bg", 1) == 6) {
            pager.setBackgroundResource(R.drawable.f);
        } else if (pref.getInt("bg", 1) == 7) {
            pager.setBackgroundResource(R.drawable.g);
        } else if (pref.getInt("bg", 1) == 8) {
            pager.setBackgroundResource(R.drawable.h);
        } else if (pref.getInt("bg", 1) == 9) {
            pager.setBackgroundResource(R.drawable.i);
        } else if (pref.getInt("bg", 1) == 10) {
            pager.setBackgroundResource(R.drawable.j);
        } else if (pref.getInt("bg", 1) == 11) {
            pager.setBackgroundResource(R.drawable.k);
        } else if (pref.getInt("bg", 1) == 12) {
            pager.setBackgroundResource(R.drawable.l);
        } else if (pref.getInt("bg", 1) == 13) {
            pager.setBackgroundResource(R.drawable.m);
        } else if (pref.getInt("bg", 1) == 14) {
            pager.setBackgroundResource(R.drawable.n);
        } else if (pref.getInt("bg", 1) == 15) {
            pager.setBackgroundResource(R.drawable.o);
        } else if (pref.getInt("bg", 1) == 16) {
            pager.setBackgroundResource(R.drawable.p);
        } else if (pref.getInt("bg", 1) == 17) {
            pager.setBackgroundResource(R.drawable.bg1);
        } else if (pref.getInt("bg", 1) == 18) {
            pager.setBackgroundResource(R.drawable.bg2);
        } else if (pref.getInt("bg", 1) == 19) {
            pager.setBackgroundResource(R.drawable.bg3);
        } else if (pref.getInt("bg", 1) == 20) {
            pager.setBackgroundResource(R.drawable.bg4);
        } else if (pref.getInt("bg", 1) == 21) {
            pager.setBackgroundResource(R.drawable.bg5);
        } else if (pref.getInt("bg", 1) == 22) {
            pager.setBackgroundResource(R.drawable.bg6);
        } else if (pref.getInt("bg", 1) == 23) {
            pager.setBackgroundResource(R.drawable.bg7);
        } else if (pref.getInt("bg", 1) == 24) {
            pager.setBackgroundResource(R.drawable.bg8);
        } else if (pref.getInt("bg", 1) == 25) {
            pager.setBackgroundResource(R.drawable.bg9);
        } else if (pref.getInt("bg", 1) == 26) {
            pager.setBackgroundResource(R.drawable.bg10);
        } else if (pref.getInt("bg", 1) == 27) {
            pager.setBackgroundResource(R.drawable.bg11);
        } else if (pref.getInt("bg", 1) == 28) {
            pager.setBackgroundResource(R.drawable.bg12);
        } else if (pref.getInt("bg", 1) == 29) {
            pager.setBackgroundResource(R.drawable.bg13);
        } else if (pref.getInt("bg", 1) == 30) {
            pager.setBackgroundResource(R.drawable.bg14);
        } else if (pref.getInt("bg", 1) == 31) {
            pager.setBackgroundResource(R.drawable.bg15);
        }
        else if (pref.getInt("bg", 1) == 36) {
            Bitmap bitmap = decodeBase64(pref.getString("bgg", ""));
            // Unlike the other branches, this sets the ImageView's content, not its background.
            pager.setImageBitmap(bitmap);
        }

    }

    /**
     * Malformed Base64 throws IllegalArgumentException, and bytes that are not an image make
     * BitmapFactory return null.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }


    /**
     * The lint warning is suppressed, so location permission must already be granted before this
     * runs. A failed task or a null result, meaning no cached fix, ends here with no request, and
     * the progress bar is hidden.
     */
    @SuppressLint("MissingPermission")
    private void getLastLocation() {
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(
                        new OnCompleteListener<Location>() {
                            @Override
                            public void onComplete(@NonNull Task<Location> task) {
                                if (task.isSuccessful()  && task.getResult() != null) {
                                    // Kept in a field so its coordinates can be read after the
                                    // geocoder call.
                                    lastLocation = task.getResult();
                                    Locale locale = Locale.getDefault();
                                    Geocoder mGeocoder = new Geocoder(PreviewActivity.this, locale);
                                    try {
                                        // The geocoder's result is discarded. Its only effect is
                                        // that an IOException skips the weather request and
                                        // hides the progress bar.
                                        mGeocoder.getFromLocation(lastLocation.getLatitude(), lastLocation.getLongitude(), 1);


                                        Log.e("TAG", lastLocation.getLatitude() + " onComplete: " + lastLocation.getLongitude());
                                        double longitude = lastLocation.getLongitude();
                                        double latitude = lastLocation.getLatitude();
                                        // Longitude is passed first, matching getWeather's
                                        // parameter order; swapping the two would query a
                                        // different place.
                                        getWeather(longitude, latitude);




                                    } catch (IOException e) {
                                        Log.e("TAG", " IOException: " + e.getMessage());
                                        // Hides the progress bar, because no request will follow.
                                        round_progress.setVisibility(View.GONE);

                                        e.printStackTrace();
                                    }

                                } else {
                                    round_progress.setVisibility(View.GONE);
                                }
                            }
                        });
    }


    /**
     * First of two requests: this one resolves the coordinates to a city "name" only, and getCity
     * then fetches the weather by that name. A failure here is logged and hides the progress bar.
     */
    public void getWeather(double longitude, double latitude) {

        Log.e("TAG", latitude + " >> " + longitude);
        // The server base comes from the WEATHER_SERVER_KEY preference, with
        // WEATHER_SERVER_DEFAULT as fallback. The coordinates are appended as plain doubles, for
        // example lat=51.5&lon=-0.12.
        String url = pref.getString(AppConstants.WEATHER_SERVER_KEY, AppConstants.WEATHER_SERVER_DEFAULT) + "/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&appid=YOUR_OPENWEATHERMAP_APP_ID";

        // Created lazily and shared with getCity, so either method may run first; onDestroy stops
        // it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // A response without "name" throws JSONException, which is only
                            // printed, so getCity is not called.
                            String cityName = response.getString("name");
                            getCity(cityName);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("TAG", "onResponse: " + error.getMessage());
                        // A network or HTTP failure ends the fetch here and hides the progress
                        // bar.
                        round_progress.setVisibility(View.GONE);
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Second request: fetches weather by city name and fills both panels with the temperature in
     * whole Celsius degrees, the city and the description. While the widget is locked, it then
     * offers the rewarded dialog.
     */
    public void getCity(String name) {
        // Uri.encode escapes the name, so a space becomes %20 and a multi-word city stays one
        // query value. units=imperial makes "temp" arrive in Fahrenheit.
        String url = pref.getString(AppConstants.WEATHER_SERVER_KEY, AppConstants.WEATHER_SERVER_DEFAULT) + "/data/2.5/weather?q=" + Uri.encode(name) + "&units=imperial&appid=YOUR_OPENWEATHERMAP_APP_ID";

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getApplicationContext());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "onResponse getCity: " + response);

                        // Hidden before parsing, so a JSONException below cannot leave the bar
                        // showing.
                        round_progress.setVisibility(View.GONE);

                        try {
                            // Every getX call throws JSONException on a missing key, which jumps
                            // to the catch before any text view is set.
                            JSONObject main = response.getJSONObject("main");
                            String humidity = main.getString("humidity");
                            String pressure = main.getString("pressure");
                            // The conversion below truncates toward zero: 77 gives (77 - 32) / 1.8
                            // = 25, 50 gives 10, and 20 gives -6.67, shown as -6.
                            double temp = main.getDouble("temp");

                            // Fahrenheit to Celsius
                            int temperature = (int) ((temp - 32) / 1.8000);

                            JSONArray weather = response.getJSONArray("weather");
                            // Takes only the first condition; an empty "weather" array throws and
                            // skips the updates.
                            JSONObject condition = weather.getJSONObject(0);

                            String discription = condition.getString("description");

                            JSONObject wind = response.getJSONObject("wind");
                            String speed = wind.getString("speed");
                            String cityName = response.getString("name");

                            tvWeather.setText(String.valueOf(temperature) + " \u00B0C");
                            tvCity.setText(cityName);
                            tvWDiscri.setText(discription);

                            tvWeather1.setText(String.valueOf(temperature) + " \u00B0C");
                            tvCity1.setText(cityName);
                            tvWDiscri1.setText(discription);


                            // A false flag means the widget is locked, so each successful fetch
                            // while locked offers the dialog again.
                            if (!FastSave.getInstance().getBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false)) {
                                showRewardedDialog();
                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        round_progress.setVisibility(View.GONE);
                    }
                }
        );

        requestQueue.add(jsonObjectRequest);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatch, so no pending response reaches this finished
        // screen.
        if (requestQueue != null) requestQueue.stop();
        // Writing false means the next onCreate reads the widget as locked, so an unlock lasts
        // only while this activity instance lives.
        FastSave.getInstance().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Persists the lock state and switches the panels. true stores the flag and shows rlWeather1;
     * false stores false and shows rlWeather. Called at create and after each rewarded ad is
     * dismissed.
     */
    private void hideView(boolean value) {

        if (value) {
            FastSave.getInstance().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, true);
            rlWeather.setVisibility(View.GONE);
            rlWeather1.setVisibility(View.VISIBLE);
        } else {
            FastSave.getInstance().saveBoolean(AppConstants.WEATHER_WIDGET_PURCHASE_KEY, false);
            rlWeather.setVisibility(View.VISIBLE);
            rlWeather1.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so both rewarded ads are reloaded each time the screen returns to
        // the front.
        AdMobConsent();
    }


    /*Call Reward Ads*/
    public void showRewardedDialog() {
        // A fetch that ends after back was pressed has no screen left to show the dialog on.
        if (isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        AlertDialog dialog = builder.create();
        dialog.setView(view);
        // Touches outside do not close the dialog, so it closes through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);

        // Cancel only dismisses, leaving the widget locked.
        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> {
            dialog.dismiss();
        });

        view.findViewById(R.id.btn_okay).setOnClickListener(view1 -> {
            dialog.dismiss();
            // The dialog is dismissed before the full-screen ad opens.
            ShowRewardAd();
        });

        dialog.show();
    }


    /**
     * Loads ads only when REMOVE_ADS is false, the device is online and
     * GOOGLE_PLAY_STORE_USER_ONLY is true; every other case calls HideViews.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {  //Remove Ads
            if (EUGeneralClass.isOnline(PreviewActivity.this)){
                AdsProcess();
            }else{
                HideViews();
            }

        }else{
            HideViews();
        }
    }

    private void AdsProcess(){
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {

            LoadRewardedAd();    //Load Reward Ad
            LoadRewardedInterstitialAd();    //Load Reward Interstitial Ad

        } else {

            HideViews();

        }
    }
    /**
     * Has an empty body, so the branches that call it change no view.
     */
    private void HideViews(){
    }


    public void LoadRewardedAd(){
        reward_ad_request = new AdRequest.Builder().build();
        // A failed load leaves reward_ad unchanged (null before any success), which sends
        // ShowRewardAd to the fallback ad.
        RewardedAd.load(this, EUGeneralHelper.ad_mob_reward_ad_id, reward_ad_request, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                reward_ad = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        });
    }
    /**
     * Tries the rewarded ad first. If it is null or fails to show, the rewarded interstitial is
     * tried instead.
     */
    private void ShowRewardAd(){
        if (reward_ad != null) {
            reward_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    ShowRewardedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    // The flag was set by onUserEarnedReward during the ad. It is cleared before
                    // hideView, so the next ad starts from false.
                    if (is_interstitial_rewarded) {
                        is_interstitial_rewarded = false;
                        hideView(true);

                    } else {
                        // Closing the ad without earning the reward stores the locked state.
                        hideView(false);
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

            // Passes this activity as the reward listener, which is how the flag gets set.
            reward_ad.show(this, PreviewActivity.this);
        }else{
            ShowRewardedInterstitialAd();
        }
    }


    public void LoadRewardedInterstitialAd(){
        reward_ad_request = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, EUGeneralHelper.ad_mob_reward_interstitial_ad_id, reward_ad_request, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                reward_interstitial_ad = rewardedInterstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

            }
        });
    }
    /**
     * Last fallback. When it is null or fails to show, an error toast appears, the flag is cleared
     * and hideView is not called, so the panels stay as they were.
     */
    private void ShowRewardedInterstitialAd(){
        if (reward_interstitial_ad != null) {
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    EUGeneralClass.ShowErrorToast(PreviewActivity.this, "Some issue in Reward Ad Loading!");
                    is_interstitial_rewarded = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    if (is_interstitial_rewarded) {
                        is_interstitial_rewarded = false;

                        hideView(true);

                    } else {
                        hideView(false);
                    }

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

            reward_interstitial_ad.show(this, PreviewActivity.this);
        }else{
            EUGeneralClass.ShowErrorToast(PreviewActivity.this, "Some issue in Reward Ad Loading!");
            is_interstitial_rewarded = false;
        }
    }
    /**
     * Only records the reward; the panel switch waits for the ad's dismissal callback.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        is_interstitial_rewarded = true;
    }


    //Reward AD Callbacks Ends

    private void LoadInterstitialAd(){
        // The screen finishes through BackScreen once the interstitial is closed, or at once when
        // none can show.
        interstitialAdManager = new MyInterstitialAdsManager(PreviewActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };

    }


    /**
     * While the manager exists, finishing waits for its success or failure callback, and the
     * transition override runs right after the ad is requested.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null){
            interstitialAdManager.ShowInterstitialAd(PreviewActivity.this);
        }else{
            BackScreen();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the shared is_show_open_ad flag to true, as the privacy screen also does on leaving.
     * overridePendingTransition(0, 0) removes the exit animation.
     */
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}

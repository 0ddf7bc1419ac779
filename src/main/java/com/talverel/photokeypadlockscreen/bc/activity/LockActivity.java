/*
 * Shows a full-screen photo pattern lock as a window-manager overlay, with a wallpaper chosen from
 * preferences, today's date and a weather panel that is visible only when the "isPurchase" flag is
 * set. onCreate disables the keyguard and inflates the layout into wrapperView. It then sets the
 * background, the date, the forgot button and the pattern callback, adds the overlay and starts
 * the location lookup. A matching pattern removes the overlay and finishes; onDestroy also tries
 * to remove it, so the overlay goes away however the activity ends. The weather panel is filled by
 * a chain of asynchronous steps: last known location, a request by coordinates that yields a city
 * name, then a request by that name whose reply fills the panel.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.talverel.photokeypadlockscreen.bc.AppConstants;
import com.talverel.photokeypadlockscreen.bc.PhotoPatternLockView;
import com.talverel.photokeypadlockscreen.bc.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockActivity extends Activity {
    /**
     * This instance's own overlay, so onDestroy and the unlock callback remove the view that its
     * onCreate added, even while another instance shows its own.
     */
    public RelativeLayout wrapperView;
    /**
     * Static, so all instances share whichever window manager the latest onCreate fetched from the
     * application context.
     */
    public static WindowManager winMan;
    PhotoPatternLockView photoPatternLockView;
    public ImageView pager;
    public Boolean s=true;
    public SharedPreferences pref;
    /**
     * Created in onCreate before getLastLocation uses it.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Holds the fix delivered to getLastLocation's callback and is read only inside that callback.
     */
    private Location lastLocation;
    RelativeLayout rlWeather;
    TextView tvWeather,tvCity,tvWDiscri;
    ProgressBar round_progress;
    /** One request queue for the weather requests, stopped at destroy. */
    private RequestQueue queue;

    /**
     * Callback and views are wired before addView makes the overlay visible, and the weather
     * lookup starts after it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        KeyguardManager.KeyguardLock  keyguardLock;
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The deprecated KeyguardLock API disables the system keyguard, so this overlay is what
        // the user sees instead of it.
        keyguardLock = keyguardManager.newKeyguardLock("keyguard");
        keyguardLock.disableKeyguard();
        // The wrapper owns the inflated layout, and every later findViewById searches inside it
        // rather than in the activity's content view.
        wrapperView = new RelativeLayout(getBaseContext());
        View.inflate(this, R.layout.photo_pattern, wrapperView);
        // Hides the status and navigation bars on the overlay; with sticky immersive mode a swipe
        // reveals them only briefly.
        wrapperView.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        WindowManager.LayoutParams localLayoutParams;
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay type apps may use; older
        // releases use TYPE_SYSTEM_ERROR, which draws above the lock screen. Both need the
        // draw-over-other-apps permission granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        } else {
            localLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        winMan = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        // The same flags are applied to the activity's own window so it also shows over the lock
        // screen and dismisses the keyguard.
        LockActivity.this.getWindow().setAttributes(localLayoutParams);

        pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        pager = wrapperView.findViewById(R.id.pager);

        // Logs the stored wallpaper index for debugging.
        Log.e("data",pref.getInt("bg",1)+"");

        // "bg" selects the wallpaper, defaulting to 1, as WallpapersActivity stores it: values 1–31
        // map to bundled drawables as a background; 36 puts the custom image stored Base64 under
        // "bgg" into the image content instead; any other value leaves the layout's own background.
        if (pref.getInt("bg",1)==1) {
            pager.setBackgroundResource(R.drawable.a);
        } else if (pref.getInt("bg",1)==2) {
            pager.setBackgroundResource(R.drawable.b);
        } else if (pref.getInt("bg",1)==3) {
            pager.setBackgroundResource(R.drawable.c);
        } else if (pref.getInt("bg",1)==4) {
            pager.setBackgroundResource(R.drawable.d);
        } else if (pref.getInt("bg",1)==5) {
            pager.setBackgroundResource(R.drawable.e);
        } else if (pref.getInt("bg",1)==6) {
            pager.setBackgroundResource(R.drawable.f);
        } else if (pref.getInt("bg",1)==7) {
            pager.setBackgroundResource(R.drawable.g);
        } else if (pref.getInt("bg",1)==8) {
            pager.setBackgroundResource(R.drawable.h);
        } else if (pref.getInt("bg",1)==9) {
            pager.setBackgroundResource(R.drawable.i);
        } else if (pref.getInt("bg",1)==10) {
            pager.setBackgroundResource(R.drawable.j);
        } else if (pref.getInt("bg",1)==11) {
            pager.setBackgroundResource(R.drawable.k);
        } else if (pref.getInt("bg",1)==12) {
            pager.setBackgroundResource(R.drawable.l);
        } else if (pref.getInt("bg",1)==13) {
            pager.setBackgroundResource(R.drawable.m);
        } else if (pref.getInt("bg",1)==14) {
            pager.setBackgroundResource(R.drawable.n);
        } else if (pref.getInt("bg",1)==15) {
            pager.setBackgroundResource(R.drawable.o);
        } else if (pref.getInt("bg",1)==16) {
            pager.setBackgroundResource(R.drawable.p);
        } else if (pref.getInt("bg",1)==17) {
            pager.setBackgroundResource(R.drawable.bg1);
        } else if (pref.getInt("bg",1)==18) {
            pager.setBackgroundResource(R.drawable.bg2);
        } else if (pref.getInt("bg",1)==19) {
            pager.setBackgroundResource(R.drawable.bg3);
        } else if (pref.getInt("bg",1)==20) {
            pager.setBackgroundResource(R.drawable.bg4);
        }else if (pref.getInt("bg",1)==21) {
            pager.setBackgroundResource(R.drawable.bg5);
        }else if (pref.getInt("bg",1)==22) {
            pager.setBackgroundResource(R.drawable.bg6);
        }else if (pref.getInt("bg",1)==23) {
            pager.setBackgroundResource(R.drawable.bg7);
        }else if (pref.getInt("bg",1)==24) {
            pager.setBackgroundResource(R.drawable.bg8);
        }else if (pref.getInt("bg",1)==25) {
            pager.setBackgroundResource(R.drawable.bg9);
        }else if (pref.getInt("bg",1)==26) {
            pager.setBackgroundResource(R.drawable.bg10);
        }else if (pref.getInt("bg",1)==27) {
            pager.setBackgroundResource(R.drawable.bg11);
        }else if (pref.getInt("bg",1)==28) {
            pager.setBackgroundResource(R.drawable.bg12);
        }else if (pref.getInt("bg",1)==29) {
            pager.setBackgroundResource(R.drawable.bg13);
        }else if (pref.getInt("bg",1)==30) {
            pager.setBackgroundResource(R.drawable.bg14);
        }else if (pref.getInt("bg",1)==31) {
            pager.setBackgroundResource(R.drawable.bg15);
        }
        else if (pref.getInt("bg",1)==36){
            // setImageBitmap sets the image content, which is drawn over whatever background the
            // layout gives the view rather than replacing it.
            Bitmap bitmap=decodeBase64(pref.getString("bgg", ""));
            pager.setImageBitmap(bitmap);
        }

        /* find view by id */

        photoPatternLockView = wrapperView.findViewById(R.id.lock_view_circle);
        TextView passwordText = wrapperView.findViewById(R.id.password_text);
        TextView textViewDate = wrapperView.findViewById(R.id.txt_date);

        // Two-digit day, short month name in the device locale and four-digit year; it is computed
        // once here and not refreshed while the overlay stays up.
        DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy", Locale.getDefault());
        Date currentTime = new Date();
        String formattedDate = formatter.format(currentTime);
        textViewDate.setText(formattedDate);

        wrapperView.findViewById(R.id.buttonDeleteBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first lets onDestroy remove the overlay, so ForgotActivity is not
                // covered by it.
                LockActivity.this.finish();
                Intent i = new Intent(LockActivity.this,ForgotActivity.class);
                startActivity(i);
            }
        });

        // Read once at creation, so a pattern saved later counts only for the next lock. With no
        // "pattern" stored the value is null and no entered pattern equals it.
        final String savedPattern = pref.getString("pattern", null);
        photoPatternLockView.setCallBack(new PhotoPatternLockView.CallBack() {
            @Override
            public int onFinish(PhotoPatternLockView.Password password) {

                if (password.string.equals(savedPattern)) {
                    // Vibrates for 200 ms on success unless "vib" is false; the default is true.
                    if (pref.getBoolean("vib",true)){
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                    }

                    // The overlay is removed here, before finishing, which is why onDestroy must
                    // tolerate removing it a second time.
                    winMan.removeView(wrapperView);

                    LockActivity.this.finish();

                    // unlocked
                    return 1;
                }

                // Only a mismatch writes this text, so the message stays until the next successful
                // unlock.
                passwordText.setText(R.string.pattern_not_match);
                // wrong pattern
                return 2;
            }
        });

        // The overlay becomes visible only at this point, with the same flags applied to the
        // activity window.
        winMan.addView(wrapperView, localLayoutParams);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(LockActivity.this);
        rlWeather=wrapperView.findViewById(R.id.rlWeather);
        tvWeather=wrapperView.findViewById(R.id.tvWeather);
        tvCity=wrapperView.findViewById(R.id.tvCity);
        tvWDiscri=wrapperView.findViewById(R.id.tvWDiscri);
        round_progress=wrapperView.findViewById(R.id.round_progress);

        // Runs asynchronously; the task and Volley listeners are called on the main thread, so
        // they can set the text views directly.
        getLastLocation();

        // The location and weather lookup has already been started whether or not the panel is
        // shown.
        hideView(FastSave.getInstance().getBoolean("isPurchase",false));

    }

    /**
     * Despite the name, true makes the weather panel visible and false removes it from the layout.
     */
    private void hideView(boolean isPurchased) {
        if (isPurchased) {
            rlWeather.setVisibility(View.VISIBLE);
        } else {
            rlWeather.setVisibility(View.GONE);
        }

    }


    /**
     * Malformed Base64 throws IllegalArgumentException; bytes that are not an image make
     * decodeByteArray return null.
     */
    public static Bitmap decodeBase64(String imageString) {
        byte[] decodedBytes = Base64.decode(imageString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);

    }

    /**
     * Uses the cached last fix only. A failed task or a null result, when no fix is known, ends
     * the chain without any request and leaves the panel as laid out.
     */
    private void getLastLocation() {
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            lastLocation = task.getResult();

                            Locale currentLocale = Locale.getDefault();
                            Geocoder geocoder = new Geocoder(LockActivity.this, currentLocale);
                            try {
                                // An IOException from the geocoder, for example when no geocoding
                                // backend is reachable, skips the weather request entirely.
                                geocoder.getFromLocation(
                                        lastLocation.getLatitude(), lastLocation.getLongitude(), 1);
                                Log.e("TAG", lastLocation.getLatitude()+" onComplete: " + lastLocation.getLongitude());
                                getWeather(lastLocation.getLongitude(),lastLocation.getLatitude());
                            } catch (IOException e) {
                                Log.e("TAG", " IOException: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * First leg of the weather chain: only the "name" field of the reply is used. If it is
     * missing, a JSONException is logged and getCity is never called.
     */
    public void getWeather(double longitude,double latitude){

        Log.e("TAG", latitude + " >> " + longitude);
        // The base URL comes from a preference, so the server can be changed; the default is
        // AppConstants.WEATHER_SERVER_DEFAULT.
        String url = pref.getString(AppConstants.WEATHER_SERVER_KEY, AppConstants.WEATHER_SERVER_DEFAULT) + "/data/2.5/weather?lat=" + latitude + "&lon=" + longitude + "&appid=" + "YOUR_OPENWEATHERMAP_API_KEY";
        // Created lazily once and shared by both requests; stopping it in onDestroy halts its
        // dispatchers.
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "onResponse: " + response);
                        try {
                            String cityName = response.getString("name");
                            getCity(cityName);

                        } catch (JSONException e) {
                            Log.e("TAG", "onResponse: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("TAG", "onResponse: " + error.getMessage());
                    }
                });
        queue.add(jsonObjectRequest);
    }
    /**
     * Second leg: the name is percent-encoded for the query, so "New York" becomes "New%20York",
     * and imperial units return the temperature in Fahrenheit.
     */
    public void getCity(String name){

        String url = pref.getString(AppConstants.WEATHER_SERVER_KEY, AppConstants.WEATHER_SERVER_DEFAULT) + "/data/2.5/weather?q="+Uri.encode(name)+"&units=imperial&appid="+"YOUR_OPENWEATHERMAP_API_KEY";
        if (queue == null) queue = Volley.newRequestQueue(getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "onResponse getCity: " + response);
                        try {
                            JSONObject main_object = response.getJSONObject("main");
                            String humidity=main_object.getString("humidity");
                            // temperature arrives in Fahrenheit, shown in Celsius
                            int temp_int = (int) ((main_object.getDouble("temp") - 32.0) / 1.8);
                            // The cast truncates toward zero: 77 °F gives (77 − 32) / 1.8 = 25,
                            // while 30 °F gives −1.11, shown as −1.
                            tvWeather.setText(temp_int + " \u00B0C");
                            JSONArray array = response.getJSONArray("weather");
                            // Only the first entry is read. An empty array, or any missing field,
                            // throws a JSONException that skips every later step, including the
                            // city text set last.
                            JSONObject object = array.getJSONObject(0);
                            String description=object.getString("description");
                            tvWDiscri.setText(description);

                            String windSpeed=response.getJSONObject("wind").getString("speed");
                            JSONObject sys=response.getJSONObject("sys");
                            String country=sys.getString("country");
                            long sunriseSeconds = sys.getLong("sunrise");
                            // The reply gives seconds since the epoch, multiplied by 1000 for
                            // Date's milliseconds, so 3600 s becomes 3,600,000 ms. Both formats
                            // use the device time zone.
                            Date sunrise=new Date(sunriseSeconds*1000);
                            SimpleDateFormat format=new SimpleDateFormat("h:mm a");
                            String sunrise_string=format.format(sunrise);

                            long sunsetSeconds = sys.getLong("sunset");
                            Date sunset=new Date(sunsetSeconds*1000);
                            // "hh" pads the hour to two digits (07:05 PM), unlike "h" above (7:05
                            // AM).
                            SimpleDateFormat format2=new SimpleDateFormat("hh:mm a");
                            String sunset_string=format2.format(sunset);
                            String city =response.getString("name");
                            // Shows the city with its country code, for example "Paris, FR".
                            tvCity.setText(city+", "+country);
                        } catch (JSONException e) {
                            Log.e("TAG", "onResponse: " + e.getMessage());
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The progress spinner is hidden on this error path; the success path does
                        // not change it.
                        round_progress.setVisibility(View.GONE);

                        Log.e("TAG", "onResponse: " + error.getMessage());
                    }
                });
        queue.add(jsonObjectRequest);
    }
    /**
     * Reapplies the immersive flags to the activity's decor view each time it regains focus. The
     * KitKat check exists because sticky immersive mode first appeared in API 19.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && (hasFocus))
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared weather queue.
        if (queue != null) queue.stop();

        try {
            // removeView throws when the view is no longer attached, as after a successful unlock;
            // the catch below absorbs that.
            if (wrapperView != null) {

                winMan.removeView(wrapperView);

            } else {
                wrapperView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows a grid of bundled wallpapers plus a gallery button, and saves the chosen lock-screen
 * background in default SharedPreferences. A grid pick writes the 1-based position under "bg". A
 * gallery image goes through UCrop, and the cropped result is saved under "bgg", with "bg" set to
 * 36. Tapping a locked entry stores selected_position and opens a dialog. Confirming runs a
 * rewarded ad, falling back to a rewarded interstitial. onUserEarnedReward raises a flag that the
 * dismiss callback checks before saving. Back presses go through an interstitial manager, whose
 * callbacks finish the activity.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.ImageAdapter;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.Wallpaper;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnUserEarnedRewardListener so it can pass itself as the reward listener to both the
 * rewarded and the rewarded interstitial show calls.
 */
public class WallpapersActivity extends AppCompatActivity implements OnUserEarnedRewardListener {

    public SharedPreferences sharedpreferences;
    /**
     * Created once in onCreate and reused for every write in this class, each followed by a
     * synchronous commit().
     */
    SharedPreferences.Editor edit;

    /**
     * Request code checked in onActivityResult; it has to differ from UCrop.REQUEST_CROP, or the
     * two results could not be told apart.
     */
    public static final int REQUEST_GALLERY_IMAGE = 1;

    GridView gridView ;
    ImageAdapter image_adapter ;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * List order is the stored mapping: the entry at index i is saved as "bg" = i + 1.
     */
    ArrayList<Wallpaper> wallpaperArrayList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        // Builds the interstitial manager early, so onBackPressed finds it non-null and routes
        // through the ad callbacks.
        LoadInterstitialAd();

        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = sharedpreferences.edit();

        gridView = findViewById(R.id.grid_view);
        wallpaperArrayList = new ArrayList<>();
        // Must run after gridView is found, because prepareWall attaches the adapter to it.
        prepareWall();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.gall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The default -1 never equals position + 1, which is at least 1, so with nothing
                // saved a tap always goes on to the lock check.
                int bgvalue = sharedpreferences.getInt("bg", -1);
                // Example: with "bg" = 1, tapping position 0 only shows the already-set toast and
                // writes nothing.
                if(bgvalue == position + 1) {
                    EUGeneralClass.ShowInfoToast(WallpapersActivity.this, "This wallpaper is already set!");
                } else {
                    // Only the first six entries are built unlocked, so only they are saved
                    // directly without an ad.
                    if (!wallpaperArrayList.get(position).getIsLocked()) {
                        edit.putInt("bg", position + 1);
                        edit.commit();
                        // Refreshes the grid so the adapter can redraw against the new "bg" value.
                        image_adapter.notifyDataSetChanged();
                        EUGeneralClass.ShowSuccessToast(WallpapersActivity.this, "Wallpaper changed successfully!");
                    } else {
                        // Kept in a field because the save happens later, in an ad dismiss
                        // callback, not in this listener.
                        selected_position = position;
                        showRewardedDialog(selected_position);
                    }
                }
            }
        });
    }

    /**
     * Clears and rebuilds the list with 31 entries (6 unlocked, 25 locked), then creates a new
     * adapter and attaches it. Reordering the entries changes which stored "bg" number points to
     * which drawable.
     */
    private void prepareWall() {
        wallpaperArrayList.clear();
        wallpaperArrayList.add(new Wallpaper(R.drawable.a,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.b,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.c,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.d,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.e,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.f,false));
        wallpaperArrayList.add(new Wallpaper(R.drawable.g,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.h,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.i,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.j,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.k,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.l,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.m,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.n,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.o,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.p,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg1,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg2,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg3,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg4,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg5,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg6,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg7,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg8,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg9,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg10,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg11,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg12,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg13,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg14,true));
        wallpaperArrayList.add(new Wallpaper(R.drawable.bg15,true));

        image_adapter = new ImageAdapter(this, wallpaperArrayList);
        gridView.setAdapter(image_adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked image's content URI, which is passed on to UCrop as the crop
                    // source.
                    Uri sourceUri = data.getData();
                    cropImage(sourceUri);
                }else {
                    setResultCancelled();
                }
                break;
            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    handleUCropResult(data);
                } else {
                    // A crop that fails is logged with UCrop's error before the screen closes; a
                    // crop the user cancels closes the screen without a log line.
                    if (resultCode == UCrop.RESULT_ERROR) Log.e("TAG", "Crop error: " + UCrop.getError(data));
                    setResultCancelled();
                }
                break;
            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(data);
                Log.e("TAG", "Crop error: " + cropError);
                setResultCancelled();
                break;
            default:
                setResultCancelled();
        }
    }

    /**
     * Names the crop output after the source's display name. new File(name).getName() keeps only
     * the last path segment, so "x/y.jpg" becomes "y.jpg". Empty, "." and ".." are rejected
     * because they would name the cache directory or its parent rather than a file.
     */
    private void cropImage(Uri sourceUri) {
        String fileName = new File(queryName(getContentResolver(), sourceUri)).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            setResultCancelled();
            return;
        }
        // The output goes to the app cache, so picking another image with the same display name
        // overwrites the earlier crop file.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
        UCrop.Options options = new UCrop.Options();
        // The quality applies to UCrop's own output file; setResultOk re-encodes the image
        // afterwards.
        options.setCompressionQuality(80);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Fixes the crop frame to 9:16 portrait.
        options.withAspectRatio(9, 16);
        // UCrop reports back through onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri,destinationUri)
                .withOptions(options)
                .start(WallpapersActivity.this);
    }

    /**
     * Turns a successful crop into a saved background, or closes the screen when the result intent
     * is missing.
     */
    private void handleUCropResult(Intent data) {
        if (data == null) {
            setResultCancelled();
            return;
        }
        // Reads the output URI that UCrop placed in the result intent; this is the file URI built
        // in cropImage.
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
    }


    /**
     * Stores the cropped image itself in preferences as Base64 text under "bgg". The image is
     * re-encoded as JPEG at quality 100, and Base64.DEFAULT inserts line breaks.
     */
    private void setResultOk(Uri imagePath) {

        // getPath works as a file path here because the destination was made with Uri.fromFile.
        Bitmap selectedImage = BitmapFactory.decodeFile(imagePath.getPath());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        selectedImage.compress(Bitmap.CompressFormat.JPEG,100, stream );
        byte[] imageBytes = stream.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        // 36 lies outside the 1..31 range the grid writes, so no grid position matches it in
        // onItemClick.
        edit.putInt("bg", 36);
        edit.putString("bgg",encodedImage);
        edit.commit();
    }

    /**
     * Finishes the activity, so cancelling the gallery picker or the crop also leaves this screen.
     */
    private void setResultCancelled() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Queries the URI and reads DISPLAY_NAME from the first row, closing the cursor before
     * returning.
     */
    private static String queryName(ContentResolver resolver, Uri uri) {
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }



    /*------------- ADS ---------------*/

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the selection on return from an ad or the cropper, so the grid matches the
        // stored "bg".
        image_adapter.notifyDataSetChanged();
        // Runs on every resume, so ads may be requested again each time the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Users flagged as ad-free skip all ad loading; the others also need a connection.
        boolean is_ads_free = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        if (!is_ads_free) {
            if (EUGeneralClass.isOnline(this)) {
                AdsProcess();
            }
        }
    }

    private void AdsProcess() {
        // Banner, rewarded and rewarded interstitial ads are loaded only when this flag is set. If
        // it is not, both reward ad fields stay null and unlocking shows the error toast.
        boolean is_google_pay = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false);
        if(is_google_pay) {
            LoadBannerAd();
            LoadRewardedAd();
            LoadRewardedInterstitialAd();
        }
    }

    /**
     * Grid position of the locked wallpaper being unlocked, shared by the tap handler, the dialog
     * and both dismiss callbacks; it is saved as selected_position + 1.
     */
    int selected_position = 0;

    /**
     * The parameter is a grid position, not a stored "bg" value. Touching outside the dialog does
     * not close it, so the user must choose cancel or okay; cancel only dismisses.
     */
    public void showRewardedDialog(int bg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rewarded, null);
        AlertDialog rewardDialog = dialogBuilder.create();
        rewardDialog.setView(dialogView);
        rewardDialog.setCanceledOnTouchOutside(false);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(view -> rewardDialog.dismiss());
        dialogView.findViewById(R.id.btn_okay).setOnClickListener(view -> {
            rewardDialog.dismiss();
            selected_position = bg;
            ShowRewardAd();
        });
        rewardDialog.show();
    }

    /*-------- Reward Ad ---------*/

    RewardedAd reward_ad;
    /**
     * Both ad fields are filled only by the load callbacks; until a load succeeds they stay null
     * and the show methods take their fallback branch.
     */
    RewardedInterstitialAd reward_interstitial_ad;
    /**
     * Shared by both loaders, each of which replaces it with a fresh request.
     */
    AdRequest reward_ad_request;

    /**
     * A failed load leaves reward_ad unchanged, null on first use, which makes ShowRewardAd fall
     * through to the rewarded interstitial.
     */
    public void LoadRewardedAd() {
        reward_ad_request = new AdRequest.Builder().build();
        RewardedAd.load(this, EUGeneralHelper.ad_mob_reward_ad_id, reward_ad_request, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                reward_ad = ad;
            }
        });

    }

    /**
     * First step of the fallback chain: rewarded ad, else rewarded interstitial, else an error
     * toast. The wallpaper is saved only after the ad closes and only if a reward was earned.
     */
    private void ShowRewardAd() {
        if (reward_ad != null) {
            reward_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // If the rewarded ad cannot show, the rewarded interstitial is tried instead.
                    ShowRewardedInterstitialAd();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // The flag is set by onUserEarnedReward before dismissal; closing the ad early
                    // leaves it false, so nothing is saved.
                    if (is_interstitial_rewarded) {
                        edit.putInt("bg", selected_position + 1);
                        edit.commit();
                        image_adapter.notifyDataSetChanged();
                        EUGeneralClass.ShowSuccessToast(WallpapersActivity.this, "Wallpaper changes successfully!");
                        // Reset so a later ad dismissal without a reward cannot reuse this one.
                        is_interstitial_rewarded = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            // The second argument is this activity, so onUserEarnedReward receives the reward.
            reward_ad.show(this, this);
        } else {
            ShowRewardedInterstitialAd();
        }
    }


    /*--------- Reward Interstitial Ad ---------*/

    public void LoadRewardedInterstitialAd() {
        reward_ad_request = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, EUGeneralHelper.ad_mob_reward_interstitial_ad_id, reward_ad_request, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                reward_interstitial_ad = ad;
            }
        });

    }

    /**
     * Last step of the fallback chain; when neither ad is available, the user gets an error toast
     * and the flag is cleared.
     */
    private void ShowRewardedInterstitialAd() {
        if (reward_interstitial_ad != null) {
            reward_interstitial_ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    EUGeneralClass.ShowErrorToast(WallpapersActivity.this, "Some issue in Reward Ad Loading!");
                    // Clears any leftover reward so a failed show cannot unlock on a later
                    // dismissal.
                    is_interstitial_rewarded = false;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Same save path as the rewarded ad, keyed on the same shared flag and
                    // selected_position.
                    if (is_interstitial_rewarded) {
                        edit.putInt("bg", selected_position + 1);
                        edit.commit();
                        image_adapter.notifyDataSetChanged();
                        EUGeneralClass.ShowSuccessToast(WallpapersActivity.this, "Wallpaper changes successfully!");
                        is_interstitial_rewarded = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            reward_interstitial_ad.show(this, this);
        } else {
            EUGeneralClass.ShowErrorToast(this, "Some issue in Reward Ad Loading!");
            is_interstitial_rewarded = false;
        }
    }

    /**
     * Set by onUserEarnedReward and read and cleared in both dismiss callbacks; it carries the
     * reward from the listener to the save.
     */
    boolean is_interstitial_rewarded = false;

    /**
     * Called for either ad type because both show with this activity as the listener. It only
     * marks the reward; the actual save waits for dismissal.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        is_interstitial_rewarded = true;
    }

    /**
     * Fills the ad_layout container with a banner through AdNetworkClass.
     */
    private void LoadBannerAd() {
        RelativeLayout AdContainer = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, AdContainer);
    }

    /**
     * When the interstitial is closed, or none can show, BackScreen runs and finishes this
     * activity.
     */
    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(this) {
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

    @Override
    public void onBackPressed() {
        // If the manager exists, BackScreen runs through its callbacks. Otherwise it runs directly.
        if(interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(WallpapersActivity.this);
        } else {
            BackScreen();
        }
        // Disables the transition animation for the back navigation as well.
        overridePendingTransition(0, 0);
    }

    /**
     * Reached from both interstitial callbacks and from the no-manager branch of onBackPressed; it
     * sets the shared EUGeneralHelper flag before closing this screen.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}

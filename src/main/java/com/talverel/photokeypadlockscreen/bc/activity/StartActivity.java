/*
 * Main hub screen of a photo-pattern lock app: two switches save the "lock" and "pat" flags in the
 * default SharedPreferences and start or stop the MyServicePhoto foreground service. The tiles
 * store which one was tapped in the click field, pass through a permission check, and are routed
 * by NextScreenProcess, so a granted permission result can resume the same tap. A Play Billing
 * client sells one remove-ads product, records ownership as REMOVE_ADS in FastSave and hides the
 * ad views. Each resume reloads the banner and the ad-free icon, and the back key picks between an
 * exit dialog and an exit screen.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import com.google.common.collect.ImmutableList;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.photokeypadlockscreen.bc.EUGeneralClass;
import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.FButton;
import com.talverel.photokeypadlockscreen.bc.FireBaseInitializeApp;
import com.talverel.photokeypadlockscreen.bc.PermissionClass;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.serviceClass.MyServicePhoto;
import com.talverel.photokeypadlockscreen.bc.serviceClass.MyWorkerPhoto;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Static reference to the last created instance; onBackPressed passes it to ExitDialog.
     */
    public static Activity start_activity;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /**
     * Public Boolean flag, initialised to true.
     */
    public Boolean bb = true;
    Animation push_animation;
    SwitchCompat switch_lock_enable, switch_set_pattern;
    /**
     * One of "photo", "setting", "preview" or "pattern", set just before the permission check so
     * that onRequestPermissionsResult can replay the same tap.
     */
    String click;
    PermissionClass mPermissionClass = new PermissionClass(this);
    ImageView img_ad_free, img_info;
    /**
     * Cached copy of the "pat" preference; the lock switch listener reads it again, because the
     * pattern switch can change "pat" after onCreate.
     */
    boolean isPatternSet = false;
    private Typeface tf;
    private BillingClient mBillingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything is inside one try block, so an exception at any step skips all later setup,
        // including the listeners below, and is only printed.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_start);
            start_activity = this;

            // Schedules the periodic worker before any UI setup runs.
            startServiceViaWorker();

            EUGeneralHelper.is_show_open_ad = false;

            MyExitView.init(this);

            push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
            img_info = findViewById(R.id.img_info);
            img_ad_free = findViewById(R.id.img_ad_free);

            InAppBillingSetup();

            LayoutInflater inflater = LayoutInflater.from(this);
            View titleView = inflater.inflate(R.layout.texttittle, null);
            TextView title = titleView.findViewById(R.id.tl);
            title.setText(getString(R.string.app_name));

            // preferences and editor must be set before any listener below can fire; every write
            // here uses commit, which saves synchronously.
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            editor = preferences.edit();

            // The font is loaded from the app assets and applied only to the lock switch.
            tf = Typeface.createFromAsset(getAssets(), "a.ttf");

            switch_lock_enable = findViewById(R.id.start_switch_lock_enable);
            switch_lock_enable.setTypeface(tf);
            // The saved state is applied before the listener is attached, so restoring it does not
            // fire the start and stop logic.
            switch_lock_enable.setChecked(preferences.getBoolean("lock", false));

            isPatternSet = preferences.getBoolean("pat", false);
            switch_set_pattern = findViewById(R.id.start_switch_set_pattern);
            switch_set_pattern.setChecked(isPatternSet);

            switch_lock_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Re-read on every toggle so the check sees the current "pat" value, not the
                    // one loaded at creation.
                    isPatternSet = preferences.getBoolean("pat", false);

                    // Turning the lock on or off has an effect only while "pat" is true; otherwise
                    // the else branch snaps the switch back to off and shows the error toast.
                    if (isPatternSet) {
                        if (isChecked) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Settings.canDrawOverlays exists from API 23, so this check sits
                                // inside the version guard; older devices go straight to the
                                // branch that enables the lock.
                                if (!Settings.canDrawOverlays(StartActivity.this)) {
                                    PermissionDialog();

                                    // Lock stays off until the overlay permission is granted
                                    if (!MyServicePhoto.isServiceRunning) {
                                        Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                        stopService(intent);
                                    }

                                    editor.putBoolean("lock", false);
                                    editor.commit();
                                } else {
                                    // With overlay permission granted, "lock" is saved as true
                                    // before the service starts.
                                    editor.putBoolean("lock", true);
                                    editor.commit();

                                    if (!MyServicePhoto.isServiceRunning) {
                                        Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                        stopService(intent);
                                    }

                                    Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                    // ContextCompat uses startForegroundService on API 26 and
                                    // above and startService below that.
                                    ContextCompat.startForegroundService(StartActivity.this, intent);
                                }
                            } else {
                                editor.putBoolean("lock", true);
                                editor.commit();

                                if (!MyServicePhoto.isServiceRunning) {
                                    Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                    stopService(intent);
                                }

                                Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                ContextCompat.startForegroundService(StartActivity.this, intent);

                            }
                        } else {
                            // Switching the lock off saves "lock" as false and does not start the
                            // service.
                            if (!MyServicePhoto.isServiceRunning) {
                                Intent intent = new Intent(StartActivity.this, MyServicePhoto.class);
                                stopService(intent);
                            }

                            editor.putBoolean("lock", false);
                            editor.commit();
                        }
                    } else {
                        switch_lock_enable.setChecked(false);
                        EUGeneralClass.ShowErrorToast(StartActivity.this, "There is no Pattern set for lock so first set Pattern for Lock!");
                    }
                }
            });

            switch_set_pattern.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the pattern switch on sets "pat" true at once, but opens
                    // SetPhotoPatternActivity only when no "pattern" key is stored yet; if a
                    // pattern exists, only the flag changes.
                    if (isChecked) {
                        editor.putBoolean("pat", true);
                        editor.commit();

                        if (!(preferences.contains("pattern"))) {
                            // Shared static flag set to true just before launching the pattern
                            // screen from here.
                            EUGeneralHelper.is_from_start = true;
                            startActivity(new Intent(getApplicationContext(), SetPhotoPatternActivity.class));
                        }
                    } else {
                        editor.putBoolean("pat", false);
                        editor.commit();
                    }
                }
            });

            findViewById(R.id.start_lin_set_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click = "photo";
                    // Same gate for every tile below: with permission it routes now; without it,
                    // it asks, and onRequestPermissionsResult calls NextScreenProcess with the
                    // click value stored here.
                    if (PermissionClass.HasPermission()) {
                        NextScreenProcess();
                    } else {
                        PermissionClass.RequestPermissions();
                    }
                }
            });

            findViewById(R.id.start_lin_wallpapers).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Wallpapers opens directly, with no permission check and no click value.
                    startActivity(new Intent(getApplicationContext(), WallpapersActivity.class));
                }
            });

            findViewById(R.id.start_lin_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click = "setting";
                    if (PermissionClass.HasPermission()) {
                        NextScreenProcess();
                    } else {
                        PermissionClass.RequestPermissions();
                    }
                }
            });

            findViewById(R.id.start_rel_lock_preview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click = "preview";
                    if (PermissionClass.HasPermission()) {
                        NextScreenProcess();
                    } else {
                        PermissionClass.RequestPermissions();
                    }
                }
            });

            findViewById(R.id.start_btn_set_pattern).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click = "pattern";
                    if (PermissionClass.HasPermission()) {
                        NextScreenProcess();
                    } else {
                        PermissionClass.RequestPermissions();
                    }
                }
            });

            // Without a stored "pattern", "pat" is forced false, so the lock switch refuses to
            // turn on until a pattern exists; the pattern switch shows it off too.
            if (!(preferences.contains("pattern"))) {
                editor.putBoolean("pat", false);
                editor.commit();
                // The pattern listener is already attached, so this setChecked call runs it with
                // false, which writes "pat" false again.
                switch_set_pattern.setChecked(false);
            }

            // At launch the lock service starts only when it is not already running and, on API 23
            // and above, only when overlay drawing is allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The start here goes through canDrawOverlays, and isServiceRunning keeps a
                // running service from being started a second time.
                if (Settings.canDrawOverlays(this)) {
                    if (!MyServicePhoto.isServiceRunning) {
                        Intent intent = new Intent(this, MyServicePhoto.class);
                        ContextCompat.startForegroundService(this, intent);
                    }
                }

            } else {
                if (!MyServicePhoto.isServiceRunning) {
                    Intent intent = new Intent(this, MyServicePhoto.class);
                    ContextCompat.startForegroundService(this, intent);
                }

            }

            img_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the privacy policy screen.
                    Intent intent = new Intent(StartActivity.this, PrivacyPolicyActivity.class);
                    startActivity(intent);
                }
            });

            img_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad-free icon starts the purchase only after the user confirms in the
                    // dialog.
                    ConformPurchaseDialog();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Non-cancellable dialog whose button opens the system overlay-permission page for this
     * package; the result comes back in onActivityResult under request code 10.
     */
    public void PermissionDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dailogfullscreen);
        final FButton button = dialog.findViewById(R.id.confirm_button);

        // Touching outside does not close the dialog; only the button leaves it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String package_name = getPackageName();
                // The "package:" URI makes the settings page open directly on this app's entry.
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + package_name));
                startActivityForResult(myIntent, 10);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is ignored: any permission result re-checks HasPermission and, when
        // granted, routes the stored click value.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionClass.HasPermission()) {
            NextScreenProcess();
        } else {
            // When checkRequestPermissionRationale returns false after a denial, the settings
            // dialog is shown instead of asking again.
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 is the overlay settings request sent by PermissionDialog.
        if (requestCode == 10) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                // The user came back without granting the permission; unchecking the switch runs
                // the lock listener with false, which saves "lock" as false.
                switch_lock_enable.setChecked(false);
            } else {
                // Permission is now granted, or the device is below API 23, so the lock is saved
                // on and the service is started.
                editor.putBoolean("lock", true);
                editor.commit();
                if (!MyServicePhoto.isServiceRunning) {
                    Intent intent = new Intent(this, MyServicePhoto.class);
                    stopService(intent);
                }

                Intent intent = new Intent(this, MyServicePhoto.class);
                ContextCompat.startForegroundService(this, intent);
                // Keeps the switch in step with the saved flag; if the switch is already on, no
                // listener call follows.
                switch_lock_enable.setChecked(true);
            }
        }
    }

    public void startServiceViaWorker() {
        Log.d("TAG", "startServiceViaWorker called");
        // The fixed unique name together with the KEEP policy means later calls from each onCreate
        // leave the existing schedule as it is and do not restart it.
        String UNIQUE_WORK_NAME = "MyServiceViaWorker";
        WorkManager workManager = WorkManager.getInstance(this);
        // WorkManager raises any period below its 15-minute minimum to that minimum, so this
        // 2-minute request runs about every 15 minutes.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(MyWorkerPhoto.class, 2, TimeUnit.MINUTES).build();
        workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public void NextScreenProcess() {

        // Routes by the stored click value; any value other than "pattern", "photo" or "preview",
        // including "setting", falls through to SettingActivity.
        if (click.equals("pattern")) {
            // The pattern button does nothing unless the pattern switch is on ("pat" true).
            if ((preferences.getBoolean("pat", false))) {
                SharedPreferences getsharedpreferences = this.getSharedPreferences("lockscreen", MODE_PRIVATE);
                // The security question is read from a separate "lockscreen" preferences file; an
                // empty or missing value means none has been saved.
                String question = getsharedpreferences.getString("question", "");

                if (question.equals("")) {

                    EUGeneralHelper.is_from_start = true;
                    // No question yet, so the user goes to SecurityQuestionActivity first, with
                    // page "home"; once a question exists, the same tap opens
                    // SetPhotoPatternActivity.
                    Intent i = new Intent(this, SecurityQuestionActivity.class);
                    i.putExtra("page", "home");
                    startActivity(i);

                } else {
                    EUGeneralHelper.is_from_start = true;
                    Intent i = new Intent(getApplicationContext(), SetPhotoPatternActivity.class);
                    startActivity(i);
                }
            }

        } else if (click.equals("photo")) {
            startActivity(new Intent(getApplicationContext(), SetImageActivity.class));

        } else if (click.equals("preview")) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 || Settings.canDrawOverlays(getApplicationContext())) {
                startActivity(new Intent(getApplicationContext(), PreviewActivity.class));
            }

        } else {
            startActivity(new Intent(this, SettingActivity.class));
        }
    }

    //============================== InApp Billing Code Start ===========================================

    private void InAppBillingSetup() {

        // Pending purchases for one-time products are enabled on the builder before the client is
        // built.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

        mBillingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener(this)
                .build();

        // The setup and disconnect callbacks are empty, so connection results are not acted on
        // here.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        // Looks up purchases the account already owns, so REMOVE_ADS is restored without a new
        // purchase.
        queryPurchases();
    }

    private void ConformPurchaseDialog() {
        // Reuses the dialog_rate layout and replaces its header, message and button texts with
        // purchase wording.
        final Dialog conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        txt_header.setText("In-App Purchase");
        txt_message.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Purchase");
        btn_no.setText("Cancel");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception from starting the purchase is printed, and the dialog is
                    // closed in either case.
                    InAppPurchase();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private void InAppPurchase() {

        // Asks for details of one product, the remove-ads ID, as a one-time (INAPP) product.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // The billing flow launches only for a returned product whose ID matches; an empty
                // list launches nothing.
                for (ProductDetails productDetails : productDetailsList) {

                    String productId = productDetails.getProductId();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams);
                    }

                }


            }
        });

    }

    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        // Guard against a null list before iterating.
                        if (list == null) return;

                        if (!list.isEmpty()) {
                            for (Purchase purchase : list) {
                                final List<String> purchasedProductIDs = purchase.getProducts();
                                // A purchase can hold several product IDs; the flag is set when
                                // any of them is the remove-ads ID.
                                if (purchasedProductIDs.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    // This class only ever writes true to REMOVE_ADS, here and in
                                    // the purchase callbacks below, so nothing in it clears the
                                    // flag.
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }


                    }
                }
        );
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        // On OK each returned purchase goes to handlePurchase; ITEM_ALREADY_OWNED grants the flag
        // directly, and every other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are handled; other states, such as pending, do nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Grant entitlement to the user.

            AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {

                    // Logs the response code and debug message of each acknowledgement.
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());

                    // The flag is saved and the ad views hidden only after Google Play confirms
                    // the acknowledgement.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        HideViews();
                    }
                }
            };

            // Google Play refunds purchases that are not acknowledged within three days; an
            // unacknowledged purchase is acknowledged here without a product ID check.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);

            } else {

                // An already acknowledged purchase is granted at once, but only when it contains
                // the remove-ads ID.
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }

        }

    }

    //============================== InApp Billing Code End ===========================================

    @Override
    public void onResume() {
        // Runs on every return to this screen, so the banner and icon state reflect any purchase
        // made meanwhile.
        super.onResume();

        AdMobConsent();
    }

    private void AdMobConsent() {
        // Sets a shared static flag before the banner loads.
        EUGeneralHelper.is_ad_closed = true;

        LoadBannerRectangleAd();

        ShowHideAdFreeIcon();
    }

    //For Show Ads Free Icon or Remove
    private void ShowHideAdFreeIcon() {
        // The icon shows only when the device is online, the user is a Google Play user and ads
        // are not purchased; each other combination hides it.
        if (EUGeneralClass.isOnline(this)) {
            if (FireBaseInitializeApp.IsGooglePlayUser()) {
                if (!FireBaseInitializeApp.IsAdPurchased()) {
                    img_ad_free.setVisibility(View.VISIBLE);
                } else {
                    img_ad_free.setVisibility(View.GONE);
                }
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    //region===================== Load Ad =====================

    private void LoadBannerRectangleAd() {
        // Loads the rectangle banner into the ad_layout container.
        AdNetworkClass.ShowBannerRectangleAd(this, findViewById(R.id.ad_layout));
    }

    private void HideViews() {
        // ad_layout is cast to RelativeLayout here, so that view must be a RelativeLayout in the
        // layout file.
        AdNetworkClass.HideAdLayout((RelativeLayout) findViewById(R.id.ad_layout));
        // Looked up again before hiding the icon, so this method needs only the current layout.
        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    //endregion

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so leaving the app depends on the chosen exit dialog
        // or exit screen.
        boolean is_ad_purchased = FireBaseInitializeApp.IsAdPurchased();

        if (is_ad_purchased) {
            EUGeneralClass.ExitDialog(this, StartActivity.start_activity);
        } else {
            if (EUGeneralClass.isOnline(this)) {

                boolean is_google_play_user = FireBaseInitializeApp.IsGooglePlayUser();

                if (is_google_play_user) {
                    // Reached only when ads are not purchased, the device is online and the user
                    // is a Google Play user, so the first argument is always false here.
                    MyExitView.OpenExitScreen(is_ad_purchased, is_google_play_user, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);

                } else {
                    // Users not from Google Play, and devices that are offline, get the plain exit
                    // dialog, as purchasers do.
                    EUGeneralClass.ExitDialog(this, StartActivity.start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(this, StartActivity.start_activity);
            }
        }
    }
}

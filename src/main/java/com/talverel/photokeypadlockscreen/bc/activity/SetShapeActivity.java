/*
 * Shows a chosen photo clipped to one of 30 mask shapes with a matching frame on top, and lets the
 * user pick the shape from a horizontal list. The static filepath must hold a content URI string
 * before the activity starts, because both onCreate and every shape tap decode the photo from it.
 * The chosen shape is saved as "shape", from 1 to 30. One action keeps the photo for the current
 * cell only with SETALL false. The other writes the clicked cell's stored photo to keys "1" to "9"
 * with SETALL true. Both then call SetImageActivity.setPhoto and finish.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.ShapeImageAdapter;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;

import java.io.IOException;

public class SetShapeActivity extends AppCompatActivity {

    ImageView ivImage, ivShape;

    RecyclerView setFramesRecyclerView;
    ShapeImageAdapter shapeImageAdapter;

    SharedPreferences.Editor editor;

    /**
     * Parsed with Uri.parse and read through the content resolver each time a preview is built.
     */
    public static String filepath;
    public static Bitmap mainImageBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_shape);

        @SuppressLint("InflateParams") final View actionBarView = LayoutInflater.from(this).inflate(R.layout.texttittle, null);
        final TextView title = actionBarView.findViewById(R.id.tl);
        title.setText(getString(R.string.setphot));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = prefs.edit();

        ivImage = findViewById(R.id.ivImage);
        ivShape = findViewById(R.id.ivShape);

        Log.e("TAG", "onCreate: " + filepath);
        try {
            mainImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(filepath));
            // With no saved shape the preview uses shape 1. Only IOException is caught here, so on
            // that error the preview stays empty.
            ivShape.setImageBitmap(createImage(mainImageBitmap, prefs.getInt("shape", 1)));
        } catch (IOException e) {
            e.printStackTrace();
        }

        setFramesRecyclerView = findViewById(R.id.setFramesRecyclerView);
        setFramesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shapeImageAdapter = new ShapeImageAdapter(getApplicationContext(), new ShapeImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Adapter positions start at 0 and shapes at 1. For example, tapping the first
                // item stores 1 and builds the preview from mask_01 and frame_01.
                editor.putInt("shape", pos + 1);
                editor.commit();
                try {
                    // Each tap decodes the photo again from the URI, and mainImageBitmap is not
                    // reused.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(filepath));
                    ivShape.setImageBitmap(createImage(bitmap, pos + 1));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Redraws every item in the list after the new shape has been stored.
                shapeImageAdapter.notifyDataSetChanged();
            }
        });

        setFramesRecyclerView.setAdapter(shapeImageAdapter);

        findViewById(R.id.tvSetPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putBoolean("SETALL",false);
                editor.apply();
                SetImageActivity.setPhoto();
                finish();
            }
        });
        findViewById(R.id.tvSetInAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SETALL true, and the tapped cell's photo copied to all nine cells.
                editor.putBoolean("SETALL",true);
                // The key is the clicked cell number as a string. If no photo is stored under it,
                // photo is null, and putString with null removes each of the nine keys.
                String photo = prefs.getString(String.valueOf(SetImageActivity.click), null);
                for (int i = 1; i <= 9; i++) editor.putString(String.valueOf(i), photo);
                editor.apply();
                SetImageActivity.setPhoto();
                finish();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private Bitmap createImage(Bitmap sourceBitmap, int maskNumber) {
        int mask = 0;
        int frameMask = 0;
        // Numbers 1 to 30 each select the mask and frame with the same number. Any other value
        // leaves both ids at 0.
        if (maskNumber == 1) {
            mask = R.drawable.mask_01;
            frameMask = R.drawable.frame_01;
        } else if (maskNumber == 2) {

            mask = R.drawable.mask_02;
            frameMask = R.drawable.frame_02;

        } else if (maskNumber == 3) {
            mask = R.drawable.mask_03;
            frameMask = R.drawable.frame_03;
        } else if (maskNumber == 4) {
            mask = R.drawable.mask_04;
            frameMask = R.drawable.frame_04;
        } else if (maskNumber == 5) {
            mask = R.drawable.mask_05;
            frameMask = R.drawable.frame_05;
        } else if (maskNumber == 6) {
            mask = R.drawable.mask_06;
            frameMask = R.drawable.frame_06;
        } else if (maskNumber == 7) {
            mask = R.drawable.mask_07;
            frameMask = R.drawable.frame_07;
        } else if (maskNumber == 8) {
            mask = R.drawable.mask_08;
            frameMask = R.drawable.frame_08;
        } else if (maskNumber == 9) {
            mask = R.drawable.mask_09;
            frameMask = R.drawable.frame_09;
        } else if (maskNumber == 10) {
            mask = R.drawable.mask_10;
            frameMask = R.drawable.frame_10;
        } else if (maskNumber == 11) {
            mask = R.drawable.mask_11;
            frameMask = R.drawable.frame_11;
        } else if (maskNumber == 12) {
            mask = R.drawable.mask_12;
            frameMask = R.drawable.frame_12;
        } else if (maskNumber == 13) {
            mask = R.drawable.mask_13;
            frameMask = R.drawable.frame_13;
        } else if (maskNumber == 14) {
            mask = R.drawable.mask_14;
            frameMask = R.drawable.frame_14;
        } else if (maskNumber == 15) {
            mask = R.drawable.mask_15;
            frameMask = R.drawable.frame_15;
        } else if (maskNumber == 16) {
            mask = R.drawable.mask_16;
            frameMask = R.drawable.frame_16;
        } else if (maskNumber == 17) {
            mask = R.drawable.mask_17;
            frameMask = R.drawable.frame_17;
        } else if (maskNumber == 18) {
            mask = R.drawable.mask_18;
            frameMask = R.drawable.frame_18;
        } else if (maskNumber == 19) {
            mask = R.drawable.mask_19;
            frameMask = R.drawable.frame_19;
        } else if (maskNumber == 20) {
            mask = R.drawable.mask_20;
            frameMask = R.drawable.frame_20;
        } else if (maskNumber == 21) {
            mask = R.drawable.mask_21;
            frameMask = R.drawable.frame_21;
        } else if (maskNumber == 22) {
            mask = R.drawable.mask_22;
            frameMask = R.drawable.frame_22;
        } else if (maskNumber == 23) {
            mask = R.drawable.mask_23;
            frameMask = R.drawable.frame_23;
        } else if (maskNumber == 24) {
            mask = R.drawable.mask_24;
            frameMask = R.drawable.frame_24;
        } else if (maskNumber == 25) {
            mask = R.drawable.mask_25;
            frameMask = R.drawable.frame_25;
        } else if (maskNumber == 26) {
            mask = R.drawable.mask_26;
            frameMask = R.drawable.frame_26;
        } else if (maskNumber == 27) {
            mask = R.drawable.mask_27;
            frameMask = R.drawable.frame_27;
        } else if (maskNumber == 28) {
            mask = R.drawable.mask_28;
            frameMask = R.drawable.frame_28;
        } else if (maskNumber == 29) {
            mask = R.drawable.mask_29;
            frameMask = R.drawable.frame_29;
        } else if (maskNumber == 30) {
            mask = R.drawable.mask_30;
            frameMask = R.drawable.frame_30;
        }

        Bitmap fullSizeMask = BitmapFactory.decodeResource(getResources(), mask);
        // Mask, photo and frame are all scaled to 200 by 200 so they line up pixel for pixel. The
        // photo is stretched without keeping its shape; for example, a 400 by 300 photo is scaled
        // by 0.5 across and by about 0.67 down.
        Bitmap bitmapMask = Bitmap.createScaledBitmap(fullSizeMask, 200, 200, false);
        Bitmap scaledphoto = Bitmap.createScaledBitmap(sourceBitmap, 200, 200, false);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        final Bitmap outputBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(outputBitmap);

        // The mask is drawn first so that its alpha decides where the photo may appear.
        canvas.drawBitmap(bitmapMask, 0, 0, paint);

        // SRC_IN keeps photo pixels only where the mask already has alpha, so the areas outside
        // the shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(scaledphoto, 0, 0, paint);

        Bitmap resized = Bitmap.createScaledBitmap(BitmapFactory.decodeResource
                (getResources(), frameMask), 200, 200, false);

        // With a null paint the frame is drawn with normal over blending on top of the clipped
        // photo, and the result is a new 200 by 200 ARGB_8888 bitmap.
        canvas.drawBitmap(resized, 0, 0, null);

        return outputBitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        // Provide the onClick() for the Home button in ActionBar
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        // Every menu item is reported as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    //********************* Start ad ***************************

    private void AdMobConsent() {
        LoadBannerAd();
    }

    private void LoadBannerAd() {
        //Show Banner Ad
        AdNetworkClass.ShowBannerAd(SetShapeActivity.this, findViewById(R.id.ad_layout));

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then BackScreen sets the shared flag and removes
        // the exit animation.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // Sets the shared helper flag before finishing, as SetPhotoPatternActivity does.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}

/*
 * Lets the user fill a three-by-three grid of photo cells. Tapping a cell records its number in
 * click, opens a system image chooser and passes the chosen image through a square UCrop crop. The
 * result is stored as a Base64 JPEG string in default SharedPreferences under a key from "1" to
 * "9". DownloadImagesTask reads those nine keys on a background thread and shapes each image with
 * createImage, which cuts it to the mask and overlays the frame of the number stored under
 * "shape". It then puts the results into the nine ImageViews. The views, preferences and
 * application context are static, so onCreate must set them before the task, setPhoto or
 * createImage run.
 */
package com.talverel.photokeypadlockscreen.bc.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.talverel.photokeypadlockscreen.bc.EUGeneralHelper;
import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.appads.AdNetworkClass;
import com.talverel.photokeypadlockscreen.bc.appads.MyInterstitialAdsManager;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class SetImageActivity extends AppCompatActivity
{
    /**
     * Request code for the chooser that gall starts; onActivityResult uses it to tell the pick
     * step apart from UCrop.REQUEST_CROP, the crop step that follows it.
     */
    public static final int REQUEST_GALLERY_IMAGE = 1;

    /**
     * Tappable cells; the listeners set in onCreate give r1 to r9 the click values 1 to 9, the
     * same numbers later used as preference keys.
     */
    RelativeLayout r1, r2, r3, r4, r5, r6, r7, r8, r9;
    /**
     * Set before the picker opens and read again once the crop returns. It is the preference key
     * that receives the image, and the one that SetShapeActivity's "Set In All" copies to every cell.
     */
    public static int click;
    /**
     * Static so the static createImage and the static DownloadImagesTask can load drawable
     * resources without holding an activity; it is set in onCreate before the first task starts.
     */
    public static Context contextOfApplication;
    /**
     * Shared by the static task and createImage; it holds keys "1" to "9" for the images, "shape"
     * for the mask and frame choice, and "Size" for the dialog choice.
     */
    public static SharedPreferences sharedpreferences;
    /**
     * One editor is obtained in onCreate and reused by setResultOk and the size dialog; each of
     * their writes is followed by commit.
     */
    SharedPreferences.Editor edit;
    /**
     * Static so DownloadImagesTask.onPostExecute and setPhoto can reach them; imageView1 to
     * imageView9 show keys "1" to "9", which the task returns at list indexes 0 to 8.
     */
    static ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8,
            imageView9;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it; it is assigned before
     * show, so it is already set when a choice arrives.
     */
    AlertDialog levelDialog;

    /**
     * Created in onCreate by LoadInterstitialAd; onBackPressed checks it to decide how the screen
     * finishes.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Any failure during setup is printed and swallowed, so the screen stays open with
        // whatever steps completed before it.
        try {

            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_change_image);

            LoadInterstitialAd();

            View headerView = LayoutInflater.from(this).inflate(R.layout.texttittle, null);
            TextView tittle = headerView.findViewById(R.id.tl);
            tittle.setText(getString(R.string.setphot));

            // Must be set before intialiazeimage and the task, since doInBackground and
            // createImage read this static field.
            sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            edit = sharedpreferences.edit();

            sharedpreferences.getInt("shape", 1);

            // Views must be found before the listeners below attach to r1 to r9 and before
            // onPostExecute writes to imageView1 to imageView9.
            intialiazeimage();

            // Set before execute, because doInBackground decodes the default cell and the mask and
            // frame drawables through this context.
            contextOfApplication = getApplicationContext();

            // First fill of the grid from stored images when the screen opens.
            new DownloadImagesTask().execute(imageView1);
            // Each cell records its number in click before opening the chooser, because the number
            // is only used later, in setResultOk, when the crop returns; tapping r5 and finishing
            // a crop writes key "5".
            r1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 1;
                    gall();
                }

            });

            r2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 2;
                    gall();
                }

            });

            r3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 3;
                    gall();
                }

            });

            r4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 4;
                    gall();
                }

            });

            r5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 5;
                    gall();
                }
            });
            r6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 6;
                    gall();
                }
            });

            r7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 7;
                    gall();
                }
            });

            r8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 8;
                    gall();
                }
            });

            r9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    click = 9;
                    gall();
                }
            });

            // The back arrow goes through onBackPressed, so it takes the same ad-then-finish path
            // as the system back key.
            findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static way to reload all nine cells from preferences with the current shape; it relies on
     * the static views, preferences and context that onCreate assigns.
     */
    public static void setPhoto()

    {
        new DownloadImagesTask().execute(imageView1);
    }

    /**
     * Base64.DEFAULT is the same flag setResultOk uses when encoding. The two flags must
     * match for stored strings to decode.
     */
    public static android.graphics.Bitmap decodeBase64(String input)
    {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        // Base64.decode throws on malformed text and BitmapFactory returns null for bytes that are
        // not an image; either way createImage cannot finish, and the task's catch puts the
        // default cell in that slot.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Loads keys "1" to "9" off the main thread, shapes each image with createImage and hands a
     * list of nine bitmaps to onPostExecute on the main thread. A new instance is made for each
     * run because an AsyncTask can execute only once.
     */
    public static class DownloadImagesTask extends AsyncTask<ImageView, Void, ArrayList<Bitmap>>

    {

        String strAll;

        public DownloadImagesTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public ArrayList<Bitmap> doInBackground(ImageView... params)

        {

            ArrayList<Bitmap> bitmapArr = new ArrayList<>();

            // Built once per run, and the same bitmap object is added for every empty or broken
            // cell, so the placeholder drawable is decoded and masked only once.
            Bitmap defaultCell = createImage(BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.babby));

            // i runs from 1 to 9, matching the keys setResultOk writes; the bitmap for key i lands
            // at list index i - 1.
            for (int i = 1; i < 10; i++) {
                Bitmap bitmap = null;
                String storedImage = null;
                try {
                    // The null default is only reached when the key is absent, and that case is
                    // routed to defaultCell below.
                    storedImage = sharedpreferences.getString(String.valueOf(i), null);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing key or a failed decode both fall back to defaultCell. One bad entry
                // therefore never shortens the list, and onPostExecute can index 0 to 8 without gaps.
                if (sharedpreferences.contains(String.valueOf(i))) {

                    try {

                        // The stored photo is reshaped with whatever "shape" holds now, so
                        // changing the shape and reloading reshapes every stored cell.
                        bitmap = createImage(decodeBase64(storedImage));
                        bitmapArr.add(bitmap);

                    }

                    catch (Exception e) {

                        bitmapArr.add(defaultCell);
                        e.printStackTrace();
                    }
                }

                else {

                    bitmapArr.add(defaultCell);

                }

            }

            return bitmapArr;

        }

        /**
         * Runs on the main thread, where views may be changed; index 0 goes to imageView1 and
         * index 8 to imageView9.
         */
        @Override
        public void onPostExecute(ArrayList<Bitmap> result)
        {
            try {
                imageView1.setImageBitmap((result.get(0)));
                imageView2.setImageBitmap((result.get(1)));
                imageView3.setImageBitmap((result.get(2)));
                imageView4.setImageBitmap((result.get(3)));
                imageView5.setImageBitmap((result.get(4)));
                imageView6.setImageBitmap((result.get(5)));
                imageView7.setImageBitmap((result.get(6)));
                imageView8.setImageBitmap((result.get(7)));
                imageView9.setImageBitmap((result.get(8)));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)

    {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results arrive here in turn: the chooser hands a content Uri to cropImage, and the
        // crop hands its output to handleUCropResult. A cancelled or failed step calls
        // setResultCancelled, which finishes this whole screen, not only the picker.
        switch (requestCode) {
            case REQUEST_GALLERY_IMAGE:
                if (resultCode == RESULT_OK) {
                    final Uri inputUri = data.getData();
                    cropImage(inputUri);
                } else {
                    setResultCancelled();
                }
                break;

            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    handleUCropResult(data);
                } else {
                    // UCrop reports its own failure with RESULT_ERROR as the result code, so the
                    // error is logged before the screen closes.
                    if (resultCode == UCrop.RESULT_ERROR) Log.e("TAG", "Crop error: " + UCrop.getError(data));
                    setResultCancelled();
                }
                break;

            case UCrop.RESULT_ERROR:
                final Throwable cropError = UCrop.getError(data);
                Log.e("TAG", "Crop error: " + cropError);
                setResultCancelled();
                break;

            // Any other request code also closes the screen with RESULT_CANCELED.
            default:
                setResultCancelled();
        }
    }

    private void cropImage(Uri sourceUri) {
        // File.getName keeps only the last path segment of the display name, so the output stays
        // directly in the cache folder; picking two files with the same name reuses one cache
        // file.
        String fileName = new File(queryName(getContentResolver(), sourceUri)).getName();
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), fileName));
        UCrop.Options options = new UCrop.Options();
        // JPEG quality of the cropped file; setResultOk decodes it and re-encodes at quality 100
        // for storage.
        options.setCompressionQuality(80);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.white));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.white));


        //Crop image
        options.withAspectRatio(1, 1);
        // The 1:1 ratio keeps crops square, so createImage's fixed 200 by 200 scaling does not
        // stretch them; the crop answers onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(sourceUri, destinationUri).withOptions(options).start(SetImageActivity.this);


    }

    private void handleUCropResult(Intent data) {
        // A null Intent carries no output Uri to read, so it is handled like a cancel.
        if (data == null) {
            setResultCancelled();
            return;
        }
        final Uri resultUri = UCrop.getOutput(data);
        setResultOk(resultUri);
    }

    /**
     * Turns the cropped file into the stored string format that decodeBase64 reads back, saves it
     * under the tapped cell's key, then opens SetShapeActivity.
     */
    private void setResultOk(Uri imagePath)

    {
        // UCrop.getOutput returns the file Uri built in cropImage, so its path points at the
        // cropped file in the cache folder.
        Bitmap bm = BitmapFactory.decodeFile(imagePath.getPath());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object
        byte[] b = baos.toByteArray();
        String encodeImage = Base64.encodeToString(b, Base64.DEFAULT);

        // Only the tapped cell is stored here; SetShapeActivity's "Set In All" copies it to all nine.
        edit.putString(String.valueOf(click), encodeImage);
        // commit writes synchronously, so the new value is saved before SetShapeActivity starts.
        edit.commit();

        // The static field on SetShapeActivity is set before startActivity so the next screen gets
        // the cropped file's Uri as a string.
        SetShapeActivity.filepath = String.valueOf(imagePath);
        Intent i = new Intent(SetImageActivity.this, SetShapeActivity.class);
        startActivity(i);

        // Reloads the grid so the new image shows in its cell when the user comes back.
        new DownloadImagesTask().execute(imageView1);

    }

    /**
     * Returns RESULT_CANCELED with an empty Intent to whatever started this screen and closes it.
     */
    private void setResultCancelled() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private static String queryName(ContentResolver resolver, Uri uri) {

        // Reads DISPLAY_NAME from the first row the content provider returns for the Uri; the
        // cursor is closed before the name is returned.
        Cursor returnCursor = resolver.query(uri, null, null, null, null);
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        returnCursor.moveToFirst();
        String name = returnCursor.getString(nameIndex);
        returnCursor.close();
        return name;
    }

    /**
     * Produces a 200 by 200 ARGB_8888 cell in which the photo is kept only where the shape's mask
     * has alpha and the shape's frame is painted on top.
     */
    public static Bitmap createImage(Bitmap inputbitmap)

    {

        Bitmap mask = null;
        Bitmap frame = null;
        Bitmap scaledFrame = null;

        // Each shape number from 1 to 30 selects the mask and frame with the same two-digit
        // suffix, so 7 selects mask_07 and frame_07; with no stored shape the default 1 selects
        // mask_01 and frame_01.
        int shap = sharedpreferences.getInt("shape", 1);

        if (shap == 1) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_01);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_01);

        } else if (shap == 2) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_02);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_02);

        } else if (shap == 3) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_03);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_03);

        } else if (shap == 4) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_04);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_04);

        } else if (shap == 5) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_05);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_05);

        } else if (shap == 6) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_06);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_06);

        } else if (shap == 7) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_07);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_07);

        } else if (shap == 8) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_08);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_08);

        } else if (shap == 9) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_09);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_09);

        } else if (shap == 10) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_10);

            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_10);

        } else if (shap == 11) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_11);

            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_11);

        } else if (shap == 12) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_12);

            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_12);

        } else if (shap == 13) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_13);

            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_13);

        } else if (shap == 14) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_14);

            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_14);

        }

        else if (shap == 15) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_15);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_15);

        }

        else if (shap == 16) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_16);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_16);

        }

        else if (shap == 17) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_17);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_17);

        }

        else if (shap == 18) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_18);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_18);

        }

        else if (shap == 19) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_19);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_19);

        }

        else if (shap == 20) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_20);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_20);

        }

        else if (shap == 21) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_21);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_21);

        }

        else if (shap == 22) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_22);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_22);

        }

        else if (shap == 23) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_23);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_23);

        }

        else if (shap == 24) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_24);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_24);
        }

        else if (shap == 25) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_25);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_25);

        }

        else if (shap == 26) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_26);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_26);

        }

        else if (shap == 27) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_27);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_27);

        }

        else if (shap == 28) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_28);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_28);

        }

        else if (shap == 29) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_29);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_29);

        }

        else if (shap == 30) {
            mask = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.mask_30);
            frame = BitmapFactory.decodeResource(contextOfApplication.getResources(), R.drawable.frame_30);

        }

        // Mask and photo are both forced to 200 by 200 without filtering, so their pixels line up
        // one to one on the canvas; a non-square input would be stretched to fit.
        mask = Bitmap.createScaledBitmap(mask, 200, 200, false);
        inputbitmap = Bitmap.createScaledBitmap(inputbitmap, 200, 200, false);
        Paint paint = new Paint();
        // smooths
        paint.setAntiAlias(true);
        // The new bitmap starts fully transparent, so pixels outside the mask stay transparent in
        // the result.
        Bitmap mutablebitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutablebitmap);
        // The mask must be drawn first, because it sets the destination alpha that clips the next
        // draw.
        canvas.drawBitmap(mask, 0, 0, paint);
        // SRC_IN keeps a photo pixel only where the canvas already has alpha and scales it by that
        // alpha: under mask alpha 255 an opaque photo pixel shows fully, under 0 nothing is drawn,
        // and under 128 it appears at about half opacity.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(inputbitmap, 0, 0, paint);

        scaledFrame = Bitmap.createScaledBitmap(frame, 200, 200, false);
        // Drawn with a null paint, so the SRC_IN mode above does not apply and the frame is
        // painted normally over both the photo and the transparent area.
        canvas.drawBitmap(scaledFrame, 0, 0, null);
        return mutablebitmap;

    }

    public void gall()

    {
        // Accepts any image type; the answer returns to onActivityResult under
        // REQUEST_GALLERY_IMAGE.
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), REQUEST_GALLERY_IMAGE);

    }

    public void intialiazeimage()

    {
        // onCreate must call this before it attaches listeners to r1 to r9 or starts
        // DownloadImagesTask, since both use these fields.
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
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.newmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the event counts as handled even when neither case
        // matches.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.size:

                sizeDilog();
                break;
        }
        return true;
    }

    private void sizeDilog() {

        // The list positions 0, 1 and 2 are the values stored under "Size"; the checked row starts
        // at the stored value, or at 1 when none is stored.
        final CharSequence[] items = {getString(R.string.small), getString(R.string.medeum), getString(R.string.larg)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.setsize));
        int size = sharedpreferences.getInt("Size", 1);

        builder.setSingleChoiceItems(items, size, new DialogInterface.OnClickListener() {

            @Override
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

                // Dismissing right after the save means one tap both stores the choice and closes
                // the dialog.
                levelDialog.dismiss();

            }

        });

        levelDialog = builder.create();
        levelDialog.show();

    }

    @Override
    public void onResume() {
        // The banner is requested on every resume, so it is loaded again when the user returns
        // from the chooser, the crop or SetShapeActivity.
        super.onResume();

        AdMobConsent();

    }

    private void AdMobConsent() {

        LoadBannerAd();

    }

    private void LoadBannerAd() {

        // The banner is placed into the view with id ad_layout.
        AdNetworkClass.ShowBannerAd(SetImageActivity.this, findViewById(R.id.ad_layout));

    }

    ///Load Interstitial Ad

    private void LoadInterstitialAd() {
        // The screen finishes through BackScreen once the interstitial is closed, or at once when
        // none can show.
        interstitialAdManager = new MyInterstitialAdsManager(SetImageActivity.this) {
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
        // With a manager present, finishing is left to its callbacks, which run BackScreen. Without
        // one, BackScreen runs directly.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }

        // Passing zero for both resources turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {

        // The flag is set to true on every exit that goes through BackScreen, whether it is
        // reached from an ad callback or directly.
        EUGeneralHelper.is_show_open_ad = true;
        SetImageActivity.this.finish();
        overridePendingTransition(0, 0);
    }

}

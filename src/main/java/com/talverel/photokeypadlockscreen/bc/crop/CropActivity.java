/*
 * Lets the user crop a picked image and stores the crop as Base64 JPEG text in the default shared
 * preferences. onCreate loads the image from the starting intent and reads two flags. The done
 * menu item then follows one of two paths, chosen by the "b" extra. Slot images go under a key
 * built from the "click" extra, and SetImage is opened. Background images are scaled to the screen
 * height and stored under "bgg".
 */
package com.talverel.photokeypadlockscreen.bc.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talverel.photokeypadlockscreen.bc.R;
import com.talverel.photokeypadlockscreen.bc.SetImage;

import java.io.ByteArrayOutputStream;

public class CropActivity extends AppCompatActivity
{
	private CropImageView cropImageView;
    /**
     * Picks the save path in the done case; it comes from the "b" extra and is false when that
     * extra is absent.
     */
    private Boolean isBackground;
    /**
     * Slot number from the "click" extra, 0 when absent; its decimal text is the preference key,
     * so a click of 3 writes key "3".
     */
    private int click;
    private int height;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        /**** Preference Work ****/

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

		setContentView(R.layout.crop_activity);
		LayoutInflater inflater = LayoutInflater.from(this);
		@SuppressLint("InflateParams")
		View view = inflater.inflate(R.layout.texttittle, null);
		TextView textView = view.findViewById(R.id.tl);
		textView.setText(getString(R.string.wall));
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(view);
		// The starting intent has to carry extras with an "imageUri" string; the code reads both
		// directly.
		Bundle extras = getIntent().getExtras();
		String image = extras.getString("imageUri");
		Uri imageUri = Uri.parse(image);
        isBackground = extras.getBoolean("b");
        click =  extras.getInt("click");
		cropImageView = findViewById(R.id.CropImageView);

            /** Height */
            Context context = this.getApplicationContext();
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // Taken from the application context; a 1080x1920 portrait screen gives 1920, which
            // both save paths use only on the background side.
            height = metrics.heightPixels;

        cropImageView.setImageUri(imageUri);
        // Asks the view for a fixed 1:1 frame, which matches the square scaling on the background
        // path.
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
				break;

			case R.id.done:
                if (!isBackground)
                {
                    // Slot path: the crop is compressed as JPEG at quality 60 with no resizing
                    // first.
                    Bitmap bitmap = cropImageView.getCroppedImage();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                    byte[] imageBytes = baos.toByteArray();
                    // Base64.DEFAULT breaks its output into lines, so whatever decodes these
                    // preference strings has to accept line breaks.
                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                    editor.putString(String.valueOf(click), encodedImage);
                    // commit writes synchronously, so the new value is already stored when
                    // SetImage is started below.
                    editor.commit();

                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    startActivity(new Intent(getApplicationContext(), SetImage.class));
                }
                else
                {
                    /** Background */
                    Bitmap bmp = cropImageView.getCroppedImage();
                    // Scaled to a height-by-height square with filtering off; on a 1920-pixel-tall
                    // screen the result is 1920x1920 whatever the crop size. JPEG quality is 100
                    // here against 60 on the slot path.
                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, height, height, false);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] imageBytes = baos.toByteArray();
                    String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                    /** Background Code */
                    editor.putInt("bg", 21);
                    // The "bgg" string and "bg" set to 21 go out together in the one commit below.
                    editor.putString("bgg", encodedImage);
                    editor.commit();
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
                this.finish();
				break;

			case R.id.rotate:
				// Each tap turns the image a further 90 degrees.
				cropImageView.rotateImage(90);
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		finish();
		overridePendingTransition(R.anim.aright_in, R.anim.aleft_out);
		super.onBackPressed();
	}
}

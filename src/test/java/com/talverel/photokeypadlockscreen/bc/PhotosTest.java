/*
 * Drives the photo-cell screens through Robolectric and checks what ends up in default shared
 * preferences and on screen. A test taps a cell and answers the picker with a picture served by
 * PictureProvider. It then runs the crop and follows the started intent to the shape screen. A
 * stored cell is read back as Base64 PNG text under the cell's number as key, and pixels are
 * compared by colour within a tolerance. The last test takes the same path through the older
 * SetImage, CropActivity and SetShape screens.
 */
package com.talverel.photokeypadlockscreen.bc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.MoreExecutors;
import com.talverel.photokeypadlockscreen.bc.activity.SetImageActivity;
import com.talverel.photokeypadlockscreen.bc.activity.SetShapeActivity;
import com.talverel.photokeypadlockscreen.bc.crop.CropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nine photo cells, cropping, and the shape choice, in both versions of the screens. */
public class PhotosTest extends HostTest {
    /**
     * The nine grid image views, ordered by cell number 1 to 9, so the loop over all cells reads
     * every shown photo.
     */
    private static final int[] CELLS = {R.id.iv11, R.id.iv21, R.id.iv31, R.id.iv41, R.id.iv51, R.id.iv61, R.id.iv71, R.id.iv81, R.id.iv91};

    @Before
    public void backgroundWorkOnTheTestThread() {
        // A direct executor runs each AsyncTask's work inside the call that starts it, so after
        // idle() its result has already been posted and the assertions do not race a background
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Reads the stored format back: the preference value is Base64 text of compressed image bytes,
     * decoded here into a bitmap.
     */
    private static Bitmap decode(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes a cell value in the format decode reads: a 40x40 bitmap filled with one colour, PNG
     * at quality 100, Base64 with the same DEFAULT flags.
     */
    private static String encode(int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** The colour at the centre of what an image view shows: the photo, inside the shape. */
    private static int centre(ImageView view) {
        return pixel(view, 0.5f, 0.5f);
    }

    /**
     * x and y are fractions of the bitmap's size, truncated by the cast, so on a 200-pixel-tall
     * bitmap y = 0.03f reads row 6. Fractions must stay below 1, and the view must hold a
     * BitmapDrawable or the cast throws.
     */
    private static int pixel(ImageView view, float x, float y) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel((int) (bitmap.getWidth() * x), (int) (bitmap.getHeight() * y));
    }

    /**
     * Each colour channel must differ by less than 40, so compression, scaling and blending do not
     * break a match. The actual pixel's alpha must also be above 200, so a transparent pixel never
     * matches. For example, expected red against (230, 20, 10) with alpha 255 passes, and the same
     * colour with alpha 0 fails. The expected colour's alpha is ignored.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40 && Color.alpha(actual) > 200;
    }

    /** Picks the picture for the tapped cell and crops it through uCrop, as the user would. */
    private Intent pickAndCrop(SetImageActivity screen, int cellRow, Uri picture) {
        // The picker must be a chooser that wraps ACTION_GET_CONTENT. Its result comes back as
        // RESULT_OK with the picture's content Uri as data, so the screen reads the file through
        // PictureProvider.
        click(screen.findViewById(cellRow));
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        cropWithUCrop(screen);
        // After the crop the screen starts one more activity, and that intent is returned so the
        // caller can check it targets the shape screen.
        return nextStarted();
    }

    @Test
    public void pickedPhotoIsCroppedSquareStoredInItsCellAndShapeIsChosen() throws Exception {
        SetImageActivity screen = launch(SetImageActivity.class);
        // Before any pick, cell 3 shows this colour; cell 1 is later checked against the same
        // colour to show it was left alone.
        assertTrue(near(Color.rgb(120, 144, 156), centre(screen.findViewById(R.id.iv31))));

        // The 200x100 picture is wide, so equal width and height of the stored bitmap show that
        // the crop made it square.
        Intent shapeIntent = pickAndCrop(screen, R.id.iv3, PictureProvider.picture("wide.png", 200, 100, Color.RED, Color.BLUE));
        Bitmap stored = decode(prefs().getString("3", null));
        assertEquals(stored.getWidth(), stored.getHeight());
        assertEquals(SetShapeActivity.class.getName(), nextStartedClass(shapeIntent));
        // Only the picked cell's key is written; key "1" stays absent.
        assertTrue(!prefs().contains("1"));

        SetShapeActivity shape = launch(SetShapeActivity.class, shapeIntent);
        RecyclerView strip = shape.findViewById(R.id.setFramesRecyclerView);
        // Tapping the strip's child at position 2 stores shape 3, one more than the position.
        click(strip.getChildAt(2));
        assertEquals(3, prefs().getInt("shape", 0));
        click(shape.findViewById(R.id.tvSetPhoto));
        assertTrue(shape.isFinishing());
        assertTrue(!prefs().contains("1"));
        // The grid screen is still alive, so idling lets its redraw run before the cells are read.
        idle();
        int left = centre(screen.findViewById(R.id.iv11));
        assertTrue(near(Color.rgb(120, 144, 156), left));
    }

    @Test
    public void setInAllStoresThePhotoInEveryCellAndLaterSetPhotoOnlyItsOwn() throws Exception {
        SetImageActivity screen = launch(SetImageActivity.class);
        Intent shapeIntent = pickAndCrop(screen, R.id.iv5, PictureProvider.picture("red.png", 100, 100, Color.RED, Color.RED));
        SetShapeActivity shape = launch(SetShapeActivity.class, shapeIntent);
        // the host's MediaStore hands back a blank picture, so only the frame over it shows here
        int frame = BitmapFactory.decodeResource(app.getResources(), R.drawable.frame_01).getPixel(20, 1);
        assertTrue(near(frame, pixel(shape.findViewById(R.id.ivShape), 0.5f, 0.03f)));
        // Set-in-all copies the photo to every key. The loop checks that keys 1 to 9 all hold the
        // same string as key 5, including key 5 itself.
        click(shape.findViewById(R.id.tvSetInAll));
        idle();
        for (int i = 1; i <= 9; i++) assertEquals(prefs().getString("5", null), prefs().getString(String.valueOf(i), null));
        for (int cell : CELLS) assertTrue(near(Color.RED, centre(screen.findViewById(cell))));

        // A second pick in the same grid screen goes to cell 9 with a blue picture, and set-photo
        // then writes only that cell.
        shapeIntent = pickAndCrop(screen, R.id.iv9, PictureProvider.picture("blue.png", 100, 100, Color.BLUE, Color.BLUE));
        click(launch(SetShapeActivity.class, shapeIntent).findViewById(R.id.tvSetPhoto));
        idle();
        assertTrue(near(Color.BLUE, centre(screen.findViewById(R.id.iv91))));
        assertTrue(near(Color.RED, centre(screen.findViewById(R.id.iv11))));
        // Cell 1 keeps the red from set-in-all both on screen and in its stored bitmap.
        assertTrue(near(Color.RED, decode(prefs().getString("1", null)).getPixel(50, 50)));
    }

    @Test
    public void gridShowsTheStoredCellsInANewProcess() {
        // commit() writes synchronously, so the values are in place before launch. Keys 2 and 7
        // are set, and key 1 is left out so its cell shows the no-photo colour.
        prefs().edit().putBoolean("SETALL", true).putString("2", encode(Color.GREEN)).putString("7", encode(Color.BLUE)).commit();
        // click is a static field, so it keeps its value between tests in the same JVM; it is
        // reset before launch as a fresh process would start.
        SetImageActivity.click = 0;
        SetImageActivity screen = launch(SetImageActivity.class);
        assertTrue(near(Color.GREEN, centre(screen.findViewById(R.id.iv21))));
        assertTrue(near(Color.BLUE, centre(screen.findViewById(R.id.iv71))));
        assertTrue(near(Color.rgb(120, 144, 156), centre(screen.findViewById(R.id.iv11))));
    }

    @Test
    public void shapedPhotoShowsInsideTheMaskWithTheFrameOver() {
        prefs().edit().putInt("shape", 1).commit();
        launch(SetImageActivity.class);
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // createImage enlarges the 60x60 photo: reading pixel x = 100 needs a bitmap at least 101
        // pixels wide. The centre shows the photo, the corner (2, 2) is fully transparent outside
        // the mask, and the top edge shows the frame.
        Bitmap shaped = SetImageActivity.createImage(photo);
        assertTrue(near(Color.RED, shaped.getPixel(100, 100)));
        assertEquals(0, Color.alpha(shaped.getPixel(2, 2)));
        int frame = BitmapFactory.decodeResource(app.getResources(), R.drawable.frame_01).getPixel(20, 1);
        assertTrue(near(frame, shaped.getPixel(100, 6)));
    }

    @Test
    public void sizeMenuStoresTheNodeSize() {
        SetImageActivity screen = launch(SetImageActivity.class);
        shadowOf(screen).clickMenuItem(R.id.size);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(2);
        // Dialog item 2 stores 2 under "Size". Because the default passed to getInt is 1, a
        // missing key fails the check.
        assertEquals(2, prefs().getInt("Size", 1));
    }

    @Test
    public void olderScreensCropTheSlotPhotoAndChooseTheShape() throws Exception {
        SetImage slots = launch(SetImage.class);
        click(slots.findViewById(R.id.iv4));
        ShadowActivity.IntentForResult picker = shadowOf(slots).getNextStartedActivityForResult();
        // The older screen opens the document picker directly, not through a chooser.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri picture = PictureProvider.picture("halves.png", 200, 100, Color.RED, Color.BLUE);
        shadowOf(slots).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        Intent cropIntent = nextStarted();
        assertEquals(CropActivity.class.getName(), nextStartedClass(cropIntent));
        // The result goes straight to CropActivity, with the tapped slot number 4 carried in the
        // "click" extra.
        assertEquals(4, cropIntent.getIntExtra("click", 0));

        CropActivity crop = launch(CropActivity.class, cropIntent);
        // The crop is rotated and then finished; the result is saved under key "4" as a square
        // bitmap.
        shadowOf(crop).clickMenuItem(R.id.rotate);
        shadowOf(crop).clickMenuItem(R.id.done);
        Bitmap stored = decode(prefs().getString("4", null));
        assertEquals(stored.getWidth(), stored.getHeight());
        // turned a quarter clockwise, the left (red) half is on top
        assertTrue(near(Color.RED, stored.getPixel(stored.getWidth() / 2, stored.getHeight() / 5)));
        // Samples at one fifth and four fifths of the height land well inside the red and blue
        // halves.
        assertTrue(near(Color.BLUE, stored.getPixel(stored.getWidth() / 2, stored.getHeight() * 4 / 5)));
        // Finishing the crop starts SetImage again.
        assertEquals(SetImage.class.getName(), nextStartedClass(nextStarted()));

        SetImage again = launch(SetImage.class);
        // A fresh SetImage reads slot 4 from preferences and shows red above blue.
        assertTrue(near(Color.RED, pixel(again.findViewById(R.id.iv41), 0.5f, 0.3f)));
        assertTrue(near(Color.BLUE, pixel(again.findViewById(R.id.iv41), 0.5f, 0.7f)));

        SetShape shapes = launch(SetShape.class);
        GridView grid = shapes.findViewById(R.id.contentLayout);
        click(grid.getChildAt(3));
        // As in the newer shape strip, grid position 3 stores shape 4.
        assertEquals(4, prefs().getInt("shape", 0));
        // The highlight is applied after the click, so 50 ms of clock are run before reading the
        // cell's background.
        idleFor(50);
        assertEquals(Color.rgb(255, 193, 7), ((android.graphics.drawable.ColorDrawable) grid.getChildAt(3).getBackground()).getColor());
    }
}

package com.talverel.photokeypadlockscreen.bc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** A picked picture, as a gallery app's provider hands it out: made in the test. */
public class PictureProvider extends ContentProvider {
    static final String AUTHORITY = "com.talverel.test.pictures";

    /** A left-half/right-half picture of the two colours, served as content://.../name. */
    static Uri picture(String name, int width, int height, int left, int right) throws IOException {
        // Registering on every call means a test needs no setup step before asking for a picture.
        Robolectric.setupContentProvider(PictureProvider.class, AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(left);
        // The split is at half the width, so for width 200 the left colour fills x 0 to 100 and
        // the right colour fills 100 to 200. Passing the same colour twice gives a solid picture.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(right);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        // try-with-resources closes the stream before the Uri is returned, so a reader gets the
        // whole file.
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("content://" + AUTHORITY + "/" + name);
    }

    private static File file(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection and order are ignored. Each query returns one row with the file
        // name and its byte length, and File.length() gives 0 for a name that was never written.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{uri.getLastPathSegment(), file(uri.getLastPathSegment()).length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read-only, whatever mode is asked for; an unknown name throws
        // FileNotFoundException.
        return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as PNG, the format picture() writes.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}

// Stand-in for the device's media store (the MediaStore content provider), which Robolectric does
// not have: it lists the image files in the device's Pictures folder as the images table, with their
// file path and their size read from the file, newest first. Register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_ADDED};

    /** The folder the device's photos are in. */
    public static File picturesFolder() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Ids are the files' positions in name order, from 1; the rows come newest first. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // selection, selectionArgs and sortOrder are never read here, unlike the platform
        // MediaStore, which filters and sorts the rows by them.
        File[] files = picturesFolder().listFiles((dir, name) -> name.matches("(?i).*\\.(png|jpe?g)"));
        Arrays.sort(files);
        long requested = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : -1;
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        Integer[] order = new Integer[files.length];
        for (int i = 0; i < files.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingLong((Integer i) -> files[i].lastModified()).reversed());
        for (int i : order) {
            if (requested != -1 && requested != i + 1) {
                continue;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(files[i].getPath(), bounds);
            Object[] values = {i + 1L, files[i].getPath(), bounds.outWidth, bounds.outHeight, files[i].lastModified() / 1000};
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = values[Arrays.asList(COLUMNS).indexOf(columns[c])];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The photos are the files in " + picturesFolder());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The photos are the files in " + picturesFolder());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The photos are the files in " + picturesFolder());
    }
}

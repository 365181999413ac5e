/*
 * Acts as the device's image store in tests: a ContentProvider registered under
 * MediaStore.AUTHORITY that answers every query from a static list of files. install clears the
 * list and registers the provider; add then puts pictures at the front. query builds a
 * MatrixCursor row for each picture, newest first, and fills only the columns it knows. Writes
 * change nothing.
 */
package com.briralix.ball.map;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo album (MediaStore's images): every query answers the pictures put in, newest
 * first, all in the "Camera" bucket, with the columns asked for.
 */
public class Album extends ContentProvider {

    /**
     * Static, so the test's add calls and the provider instance Robolectric builds see the same
     * list.
     */
    private static final List<File> sPictures = new ArrayList<>();

    /** Installs an empty album. */
    public static void install() {
        sPictures.clear();
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
    }

    public static void add(File picture) {
        // Inserting at index 0 keeps the newest picture first in every query.
        sPictures.add(0, picture);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // With no projection, only _id and the file path are returned.
        String[] columns = projection != null ? projection : new String[] { "_id", MediaStore.Images.Media.DATA };
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < sPictures.size(); i++) {
            File picture = sPictures.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                case "_id":
                    // Ids count down from the list size: with three pictures the rows get 3, 2 and
                    // 1, so the newest has the highest id.
                    row[c] = String.valueOf(sPictures.size() - i);
                    break;
                case MediaStore.Images.Media.DATA:
                    row[c] = picture.getPath();
                    break;
                case MediaStore.Images.Media.DISPLAY_NAME:
                    row[c] = picture.getName();
                    break;
                case MediaStore.Images.Media.BUCKET_DISPLAY_NAME:
                    row[c] = "Camera";
                    break;
                case MediaStore.Images.Media.BUCKET_ID:
                    row[c] = "1";
                    break;
                // Columns not handled here stay null in the row.
                default:
                    break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a PNG image.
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

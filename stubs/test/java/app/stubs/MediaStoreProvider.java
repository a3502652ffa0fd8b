/*
 * Stand-in for Android's media provider (authority "media"), for tests only: Robolectric has
 * none, so MediaStore queries come back null. One in-memory SQLite table of images holds the
 * columns AlbumLoader projects and those MediaStore.Images.Media.insertImage writes; selections
 * and their arguments go straight to SQLite. A row uri (.../media/ID) selects that row; files
 * written through openFile live in the cache folder. Tests register it with
 * Robolectric.setupContentProvider; it is never in the app's manifest.
 */
package app.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
                + " _display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                + " is_pending INTEGER)");
        return true;
    }

    private static boolean isRow(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    private static String[] rowArgs(Uri uri, String[] selectionArgs) {
        return isRow(uri) ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }

    /**
     * A row uri drops the caller's selection; Android's provider combines the id with it.
     */
    private static String rowSelection(Uri uri, String selection) {
        return isRow(uri) ? "_id=?" : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("images", rowSelection(uri, selection), rowArgs(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every uri, collections too, reports image/jpeg, unlike Android's provider.
        return "image/jpeg";
    }
}

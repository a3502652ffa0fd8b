/*
 * Queries the device's image store for pictures whose stored file path contains the folder named
 * by ShareHelper.folderName, and turns each row into an AlbumItem.
 */
package app.album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareHelper;

public class AlbumLoader {
    private Context context;
    private Cursor cursor;
    List<AlbumItem> albums;
    public AlbumLoader(Context context) {
        this.context = context;
    }

    public List<AlbumItem> loadAlbums() {
        String[] projection={
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME
        };
        // The LIKE pattern wraps the folder name in slashes and wildcards, so ".../Photo with
        // girlfriend/a.jpg" matches but a file in ".../Photo with girlfriend 2/" does not; no sort
        // order is passed, so rows come in the provider's order.
        cursor=context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, "_data like ? ",
                new String[]{"%/"+ ShareHelper.folderName+"/%"},
                null);
        albums=new ArrayList<>();

        // A null cursor from the provider would throw at this line.
        while (cursor.moveToNext()){
            AlbumItem albumItem=new AlbumItem();
            // Indexes 0 to 3 follow the order of the projection above.
            albumItem.setId(cursor.getString(0));
            albumItem.setTitle(cursor.getString(1));
            albumItem.setPath(cursor.getString(2));
            albumItem.setDisplayName(cursor.getString(3));
            albums.add(albumItem);
        }
        cursor.close();
        return albums;
    }
}

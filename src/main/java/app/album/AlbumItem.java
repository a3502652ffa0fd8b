/*
 * Holds one image's file path and display name; AlbumLoader fills it from a media-store row and
 * AlbumAdapter reads it to bind a list row.
 */
package app.album;

public class AlbumItem {
    String path;
    String displayName;
    public String getPath() {
        return path;
    }
    public String getDisplayName(){
        return displayName;
    }
    public void setId(String id){
    }
    public void setTitle(String title){
    }
    public void setPath(String path){
        this.path=path;
    }
    public void setDisplayName(String displayName){
        this.displayName=displayName;
    }
}

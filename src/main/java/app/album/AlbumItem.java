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
    /**
     * Id and title are accepted but discarded; only path and display name are kept.
     */
    public void setId(String id){
    }
    public void setTitle(String id){
    }
    public void setPath(String id){
        path=id;
    }
    public void setDisplayName(String id){
        displayName=id;
    }
}

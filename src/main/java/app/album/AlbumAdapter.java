/*
 * Lists saved images and opens a tapped one in a frame view. onCreateViewHolder inflates one row
 * per holder, and onBindViewHolder fills it from the AlbumItem at that position with a shortened
 * name, a Glide-loaded image and a grow-in animation. A tap shows the host activity's interstitial
 * ad if one is loaded, then opens the photo through openPhoto, either at once or after the ad
 * closes. openPhoto passes the path and position to a PhotoFrameFragment. The context must be a
 * PhotoWithGirlsAlbumActivity, because both the tap handler and openPhoto cast it to that type.
 */
package app.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.PhotoWithGirlsAlbumActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import java.util.List;

import app.calverel.PhotoFrameFragment;
import app.share.ShareHelper;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Overwritten on every bind, so it only holds the name of the row bound last.
     */
    String currentTitle;
    /**
     * One Bundle instance is handed to every holder, so all rows share it.
     */
    Bundle extras=new Bundle();
    private List<AlbumItem> albums;
    Context context;
    public AlbumAdapter(List<AlbumItem> albums, Context context, boolean isGrid, boolean isText) {
        this.albums = albums;
        this.context = context;
    }

    private void animateView(View viewToAnimate) {
        // Scales from nothing to full size on both axes, pivoting on the view's centre (0.5 of its
        // own width and height); the 1000 duration below is one second.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        viewToAnimate.startAnimation(anim);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.creation_items, parent, false);
        AlbumViewHolder albumViewHolder = new AlbumViewHolder(v);
        v.setTag(albumViewHolder);
        return albumViewHolder;
    }

    protected AlbumItem getItem(int position) {
        return albums.get(position);
    }
    /**
     * Builds the fragment's arguments from the item's path and list position under the ShareHelper
     * keys, then asks the host activity to show it; position must be a valid index into the list,
     * or getItem throws.
     */
    public void openPhoto(int position){
        String path=getItem(position).getPath();
        Fragment photoFrame=new PhotoFrameFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ShareHelper.extraImagePath,path);
        bundle.putInt(ShareHelper.extraImagePosition,position);
        photoFrame.setArguments(bundle);
        ((PhotoWithGirlsAlbumActivity) context).showFragment(photoFrame);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = getItem(position);
        // create content for recycler view
        currentTitle= item.getDisplayName();
        // A name over 25 characters is cut to its first 25 plus two dots, so a 30-character name
        // shows as 27 characters; a name of exactly 25 shows whole.
        if (currentTitle.length()>25){
            ((AlbumViewHolder) holder).nameView.setText(currentTitle.substring(0,25)+"..");
        }else {
            ((AlbumViewHolder) holder).nameView.setText(currentTitle);
        }
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        // Sets a dark color first so the row has a background until Glide delivers the image.
        viewHolder.imageView.setImageResource(R.color.cardview_dark_background);
        viewHolder.path = item.getPath();
        viewHolder.context = context;
        viewHolder.extras = extras;
        viewHolder.position = position;

        Glide.with(viewHolder.context)
                .load(item.getPath())
                .into(viewHolder.imageView);
        // Runs on every bind, so rows scrolled back into view replay the one-second grow-in too.
        animateView(viewHolder.imageView);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        protected TextView nameView;
        protected ImageView imageView;
        protected String path;
        protected Context context;
        protected Bundle extras;
        protected int position;
        public AlbumViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.media_name);
            imageView = itemView.findViewById(R.id.media_img_bck);
            TextView detailsView = itemView.findViewById(R.id.media_details);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   if(((PhotoWithGirlsAlbumActivity)context).interstitialAd.isLoaded()){
                       ((PhotoWithGirlsAlbumActivity)context).interstitialAd.show();
                       ((PhotoWithGirlsAlbumActivity)context).interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
                           @Override
                           public void onAdClosed() {
                               super.onAdClosed();
                               // The position is read when the ad closes, not at the time of the
                               // tap.
                               openPhoto(AlbumViewHolder.this.getAdapterPosition());
                           }
                       });
                   }
                   else{
                       openPhoto(getAdapterPosition());
                   }
                }
            });

        }
    }
}

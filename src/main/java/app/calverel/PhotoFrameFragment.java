/*
 * Builds the view of one album photo from the file path in its arguments and decodes the whole
 * file into the ImageView. The delete button removes the file and its media store row. It then
 * asks the host, which must be a PhotoWithGirlsAlbumActivity, to rebuild its list. Last, it pops
 * this fragment off the back stack so the list shows again.
 */
package app.calverel;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.PhotoWithGirlsAlbumActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import java.io.File;

import app.share.ShareHelper;

/**
 * Shows one saved photo of the album full size, with a button that deletes it.
 */
public class PhotoFrameFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_frame, container, false);
        // The arguments must be set and hold a path under ShareHelper.extraImagePath; a missing
        // bundle or path throws here.
        final File file = new File(getArguments().getString(ShareHelper.extraImagePath));
        ((ImageView) rootView.findViewById(R.id.photo_img)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        rootView.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file goes first: deleteFromMediaStore removes only its row.
                file.delete();
                ShareHelper.deleteFromMediaStore(getActivity(), file);
                ((PhotoWithGirlsAlbumActivity) getActivity()).showAlbums();
                // Popping last means the list beneath is already rebuilt without the deleted photo
                // when it shows again.
                getParentFragmentManager().popBackStack();
            }
        });
        return rootView;
    }
}

/*
 * Lets the user take or pick a photo, crop it with UCrop, lay a chosen frame image over it, then
 * save or share the combined view. The camera and gallery buttons go through a permission check,
 * and when an interstitial ad is loaded they open only after it closes. onActivityResult sends
 * gallery (code 1) and camera (code 2) images to startCrop, and crop output to handleCropResult
 * and then loadImage. ImageLoader decodes the image on a worker thread and posts the bitmap to
 * mainImageView. FrameAdapter reports a picked frame through onPositionSelected, and save and
 * share both capture saveFrame's drawing cache.
 */
package app.calverel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FrameAdapter;
import app.listener.PositionListener;
import app.permission.PermissionCallback;
import app.permission.PermissionFragment;
import app.share.FrameIds;
import app.share.ShareHelper;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.PhotoWithGirlsAlbumActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;
import com.yalantis.ucrop.UCrop;

import imageutil.ImageUtils;
import touch.ImageTouchListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the PositionListener for every FrameAdapter it creates, so frame taps come back to
 * onPositionSelected.
 */
public class GirlsOnPhotoFragment extends PermissionFragment implements PositionListener {

    /**
     * Output file URI for the camera; createTempImageUri sets it, and onActivityResult reads it
     * back for request code 2 because the camera writes to this file rather than returning the
     * image in the result intent.
     */
    private Uri imageUri;
    private RecyclerView recyclerView;
    /**
     * Replaced each time a category is picked in showGirlsMenu; it always holds the adapter
     * currently attached to recyclerView.
     */
    public FrameAdapter girlsAdapter;
    /**
     * Overlay view that shows the selected frame on top of mainImageView; it has its own touch
     * listener so the frame can be moved on its own.
     */
    private ImageView canvasImage;
    private ImageView mainImageView;
    private Button saveButton;
    /**
     * Reassigned on every loadImage call, so it only refers to the executor of the most recent
     * load.
     */
    private ExecutorService executor;
    private ProgressBar progressBar;
    /**
     * The container that save and share capture, so whatever it shows (photo plus overlay) is what
     * ends up in the output image.
     */
    public FrameLayout saveFrame;
    private Button shareButton, cameraButton, galleryButton;
    private Button girlImagesButton;

    /**
     * Shown only when permission was refused with "never ask again"; OK passes the host activity
     * to openAppSettings, and Cancel has no listener, so it only dismisses.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.message_permissions);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(getActivity());
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Result is the longer screen side capped at 2048; for example, a 1080x2340 display gives
     * max(1080, 2340) = 2340, and min(2340, 2048) = 2048.
     */
    public int getMaxImageSize() {

        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        int height = dm.heightPixels;

        int _maxSize = Math.max(width, height);

        return Math.min(_maxSize, 2048);
    }

    public Uri getCameraUri() {
        return imageUri;
    }

    /**
     * Camera capture needs both CAMERA and WRITE_EXTERNAL_STORAGE, because the picture is written
     * to a file in external storage (see createTempImageUri).
     */
    public void requestCameraPermission() {
        String[] permissions = new String[]{
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissionsIfNeeded(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {

                // When an ad is ready, the camera opens from onAdClosed, so it appears only after
                // the user dismisses the ad; a new ad is then requested for the next time.
                // Otherwise the camera opens at once.
                if (((FragmentHolderActivity)getActivity()).interstitialAd.isLoaded()) {
                    ((FragmentHolderActivity)getActivity()).interstitialAd.show();
                    ((FragmentHolderActivity)getActivity()).interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();
                            openCamera();
                            ((FragmentHolderActivity)GirlsOnPhotoFragment.this.getActivity()).requestAd();
                        }

                    });
                } else {
                    openCamera();
                }

            }

            @Override
            public void onDenied() {
                Log.d("perm denied", "permissionDenied");
            }

            @Override
            public void onNeverAskAgain() {
                Log.d("for ever denied", "permissionForeverDenied");
                showPermissionDeniedDialog();
            }
        });
    }

    /**
     * Same ad-then-open flow as requestCameraPermission, but only storage permission is asked for,
     * since picking from the gallery needs no camera.
     */
    public void requestGalleryPermission() {
        requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {

                // Opening the gallery waits for the loaded ad to be closed, then requests a fresh
                // ad; with no ad ready it opens straight away.
                if (((FragmentHolderActivity)getActivity()).interstitialAd.isLoaded()) {
                    ((FragmentHolderActivity)getActivity()).interstitialAd.show();
                    ((FragmentHolderActivity)getActivity()).interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {

                            super.onAdClosed();
                            openGallery();
                            ((FragmentHolderActivity)GirlsOnPhotoFragment.this.getActivity()).requestAd();
                        }

                    });
                } else {
                    openGallery();
                }

            }

            @Override
            public void onDenied() {
                Log.d("perm denied", "permissionDenied");
            }

            @Override
            public void onNeverAskAgain() {
                Log.d("for ever denied", "permissionForeverDenied");
                showPermissionDeniedDialog();
            }
        });
    }

    /**
     * Request code 2 is what onActivityResult uses to recognise the camera result;
     * createTempImageUri also records the target in imageUri.
     */
    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, createTempImageUri());
        startActivityForResult(cameraIntent, 2);
    }

    /**
     * Request code 1 marks the gallery pick in onActivityResult, where the chosen image's URI is
     * read from data.getData().
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Captures saveFrame as it is drawn on screen and writes it as a JPEG file at quality 80 into
     * ShareHelper.folderName under external storage.
     */
    public void saveCanvasToFile() {

        saveFrame.setDrawingCacheEnabled(true);

        Bitmap bm = saveFrame.getDrawingCache();

        // The copy is made while the cache is still enabled, so the bitmap that gets written does
        // not depend on the cache after it is switched off.
        Bitmap overlayBitmap = Bitmap.createBitmap(bm);
        saveFrame.setDrawingCacheEnabled(false);

        File file = new File(Environment.getExternalStorageDirectory() + "/" + ShareHelper.folderName + "/");
        // mkdirs creates the folder on first use; if it already exists, the call simply returns
        // false.
        file.mkdirs();
        // The file name is the current time in milliseconds, so each save makes a new file instead
        // of replacing an earlier one.
        File outFile = new File(file, Long.toString(System.currentTimeMillis()) + ".jpg");

        try (FileOutputStream fos = new FileOutputStream(outFile)) {
            overlayBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();

        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
            Toast.makeText(getActivity(), "Image not saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
            // On a write failure the method returns early, so the media scan below runs only for a
            // file that was written without error.
            return;
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
            Toast.makeText(getActivity(), "Image not saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(getActivity(), "Image Saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
        // Scanning the new file registers it with the media store, so gallery apps can list it;
        // the callback only logs the path and the resulting URI.
        MediaScannerConnection.scanFile(getActivity(),
                new String[]{outFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    public void onScanCompleted(String path, Uri uri) {

                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

    }

    /**
     * The same fixed file name is used on every call, so each camera capture overwrites the
     * previous temporary image.
     */
    public Uri createTempImageUri() {
        File file = new File(Environment.getExternalStorageDirectory(), "temp_image.png");
        imageUri = Uri.fromFile(file);
        return imageUri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the fragment's container plays no part in
        // resolving the root's layout params.
        View view = inflater.inflate(R.layout.fragment_girlsonphoto, null);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        // A horizontal list: frame thumbnails scroll sideways.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // The list starts on FrameIds.otherFrames, the same set the menu's girls_others item
        // restores.
        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.otherFrames, GirlsOnPhotoFragment.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(girlsAdapter);
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        int height = dm.heightPixels;
        progressBar = view.findViewById(R.id.progress);
        canvasImage = view.findViewById(R.id.canvasImage);
        // The touch listener sits on the overlay only, so dragging moves the frame, not the base
        // photo.
        canvasImage.setOnTouchListener(new ImageTouchListener());
        mainImageView = view.findViewById(R.id.m_imagview);

        saveButton = view.findViewById(R.id.saveimage_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {

                        // Saving runs inside a catch-all, so an out-of-memory error or any
                        // exception while capturing or writing ends in an error toast instead of a
                        // crash.
                        try {
                            saveCanvasToFile();
                            // After a save, a new interstitial is requested only when none is
                            // loaded, so one that is already waiting is not replaced.
                            if(!((FragmentHolderActivity)getActivity()).interstitialAd.isLoaded()){
                                ((FragmentHolderActivity)getActivity()).requestAd();
                            }
                        } catch (OutOfMemoryError e) {
                            Log.e("Getting File", "Error while creating temp file", e);
                            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException exception) {
                            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        } catch (RuntimeException e) {
                            Log.e("Getting File", "Error while creating temp file", e);
                            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                            Log.e("Getting File", "Error while creating temp file", e);
                        }
                    }

                    @Override
                    public void onDenied() {
                        Log.d("perm denied", "permissionDenied");
                    }

                    @Override
                    public void onNeverAskAgain() {
                        Log.d("for ever denied", "permissionForeverDenied");
                        showPermissionDeniedDialog();
                    }
                });
            }
        });

        galleryButton = view.findViewById(R.id.Gallry_button);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGalleryPermission();
            }
        });

        cameraButton = view.findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermission();
            }
        });

        saveFrame = view.findViewById(R.id.saveView);

        shareButton = view.findViewById(R.id.shareimage_button);

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The capture is inserted into MediaStore to get a content URI that other apps can
                // read, and that URI is shared through a chooser. A NullPointerException along the
                // way shows the retry toast, and other exceptions are not caught here.
                try {

                    saveFrame.setDrawingCacheEnabled(true);
                    Bitmap backBitmap = Bitmap.createBitmap(saveFrame.getDrawingCache());
                    saveFrame.setDrawingCacheEnabled(false);

                    Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), backBitmap, "MyImage", null));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (NullPointerException exception) {
                    Toast.makeText(getActivity(), "Failed to share image please try again", Toast.LENGTH_LONG).show();
                }

            }
        });

        girlImagesButton = view.findViewById(R.id.girl_images_button);

        girlImagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGirlsMenu(v);
            }
        });

        // Opens the album screen as a separate activity; this fragment does not wait for a result
        // from it.
        view.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), PhotoWithGirlsAlbumActivity.class);

                startActivity(intent);


            }
        });

        // At start-up the bundled drawable resource "demo" is loaded through the same loadImage
        // path a cropped photo takes, so the canvas is never blank.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/demo");

        Log.d("CalveRelActivity", "onCreate: Result" + uri);

        loadImage(uri);

        return view;
    }

    /**
     * The crop output always goes to the same "sample_crop.png" in the app cache, so each crop
     * overwrites the last one. Passing this fragment to start() sends the result to this
     * fragment's onActivityResult with UCrop.REQUEST_CROP.
     */
    public void startCrop(@NonNull Uri uri) {
        String destinationFileName = "sample_crop";
        destinationFileName += ".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));
        //no UI no color preferences are set
        uCrop.start(getActivity(), this, UCrop.REQUEST_CROP);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reached from onActivityResult on a successful crop; a null output URI ends in a toast
     * instead of a load.
     */
    public void handleCropResult(@NonNull Intent result) {

        try {

            final Uri resultUri = UCrop.getOutput(result);

            if (resultUri != null) {

                loadImage(resultUri);

            } else {
                Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }

        } catch (OutOfMemoryError e) {

            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();

        } catch (NullPointerException exception) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {

            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            Log.e("Getting File", "Error while creating temp file", e);
        }
    }

    /**
     * Used for any result whose resultCode is UCrop.RESULT_ERROR. It shows the crop error's
     * message when there is one, and a generic toast otherwise.
     */
    public void handleCropError(@NonNull Intent result) {

        final Throwable cropError = UCrop.getError(result);

        if (cropError != null) {
            Log.e("cropError", "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each menu item swaps in a new FrameAdapter for a different FrameIds list and shows the list
     * again, since picking a frame hides it. An unlisted item id changes nothing, but the
     * selection is still reported as handled.
     */
    public void showGirlsMenu(View anchor) {

        FragmentHolderActivity.getInstance().showPopupMenu(R.menu.photo_on_girls_menu, anchor, new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.girls_others:

                        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.otherFrames, GirlsOnPhotoFragment.this);
                        recyclerView.setAdapter(girlsAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;

                    case R.id.girls_asian:

                        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.asianFrames, GirlsOnPhotoFragment.this);
                        recyclerView.setAdapter(girlsAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;

                    case R.id.girls_bridal:

                        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.bridalFrames, GirlsOnPhotoFragment.this);
                        recyclerView.setAdapter(girlsAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;

                    case R.id.girls_modern:

                        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.modernFrames, GirlsOnPhotoFragment.this);
                        recyclerView.setAdapter(girlsAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;

                    case R.id.girls_arab:

                        girlsAdapter = new FrameAdapter(getActivity(), FrameIds.arabFrames, GirlsOnPhotoFragment.this);
                        recyclerView.setAdapter(girlsAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;
                }

                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Dispatch runs only on RESULT_OK. A null data intent in the gallery branch throws
        // NullPointerException, which the catch below turns into the same toast as a missing
        // image.
        Log.d("Fragment1out", "" + data);

        try {

            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == UCrop.REQUEST_CROP) {

                    Log.d("Fragment1Crop", "" + data);

                    handleCropResult(data);

                } else if (requestCode == 1) {

                    if (data.getData() != null) {

                        startCrop(data.getData());

                    } else {

                        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();

                    }
                } else if (requestCode == 2) {

                    // getCameraUri only returns the field again, so this branch relies on
                    // createTempImageUri having run on this fragment instance before the camera
                    // was launched.
                    imageUri = getCameraUri();

                    if (imageUri != null) {

                        startCrop(imageUri);

                    } else {
                        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        } catch (OutOfMemoryError e) {

            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();

        } catch (NullPointerException exception) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {

            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            Log.e("Getting File", "Error while creating temp file", e);
        }


        // Checked outside the RESULT_OK block because a failed crop comes back with
        // UCrop.RESULT_ERROR and not RESULT_OK.
        if (resultCode == UCrop.RESULT_ERROR) {

            handleCropError(data);

        }
    }

    public void loadImage(Uri uri) {

        // Each call makes a new executor, so every load runs on its own thread.
        // shutdown() lets that thread end once its load is done.
        executor = Executors.newSingleThreadExecutor();

        mainImageView.setVisibility(View.VISIBLE);

        // The worker thread decodes and posts the bitmap; shutdown() lets the queued load finish.
        executor.submit(new ImageLoader(getActivity(), uri, mainImageView, getMaxImageSize()));
        executor.shutdown();

        // These options use sample size 8 and are applied to the three decodes below, whose
        // bitmaps are not kept. The image shown comes only from the ImageLoader submitted above.
        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 8;

        options.inPurgeable = true;

        options.inScaled = true;
        try {

            // A null URI is only logged; ImageLoader has already been submitted with it either
            // way.
            if (uri != null) {
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }

            } else {
                Log.d("CalveRelActivity", "onCreate: Uri is Null");
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * The frameId is passed straight to setImageResource, so the adapter must deliver a
     * drawable resource id here, not a list index.
     */
    @Override
    public void onPositionSelected(int frameId) {

        // Selecting a frame shows the overlay and hides the thumbnail list; the menu in
        // showGirlsMenu is the way to show the list again.
        canvasImage.setVisibility(View.VISIBLE);
        canvasImage.setImageResource(frameId);
        recyclerView.setVisibility(View.GONE);
    }


    /**
     * Only onPreExecute does anything here: it makes the progress bar visible on the UI thread,
     * and ImageLoader hides it again once the bitmap is posted.
     */
    private class ShowProgressTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Runs on the executor thread started by loadImage. It decodes the image there and hands every
     * view change to the main thread.
     */
    public class ImageLoader implements Runnable {

        /**
         * Bound to the main looper, so runnables posted through it touch views on the UI thread
         * even though run() itself is on a worker thread.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());

        Context context;

        Uri uri;

        ImageView imageView;

        int maxSize;

        public ImageLoader(Context context, Uri uri, ImageView imageView, int maxSize) {

            this.context = context;

            this.uri = uri;

            this.imageView = imageView;

            this.maxSize = maxSize;
        }

        @Override
        public void run() {

            // AsyncTask.execute must be called from the UI thread, so starting the progress task
            // is sent there first.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShowProgressTask().execute();
                }
            });

            // The EXIF rotation is read before decoding and applied later as an image matrix, so
            // the photo appears the right way up.
            final int rotation = ImageUtils.getExifRotation(context, uri);

            final int glSize = ImageUtils.getMaxSize();

            // The decode limit is the smaller of the screen-based maxSize and
            // ImageUtils.getMaxSize(); for example, 2048 and 4096 give 2048.
            int size = Math.min(maxSize, glSize);

            try {

                final Bitmap bitmap = ImageUtils.decodeSampledBitmap(context, uri, size);

                // The matrix, the bitmap and the progress bar are all set together on the main
                // thread, after decoding has finished.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        progressBar.setVisibility(View.GONE);

                        imageView.setImageMatrix(ImageUtils.getRotationMatrix(rotation));

                        imageView.setImageBitmap(bitmap);
                    }
                });

            } catch (OutOfMemoryError e) {

                // Decode failures, out-of-memory included, are only printed; nothing is posted, so
                // the image view keeps its previous content.
                e.printStackTrace();

            } catch (Exception ex) {

                ex.printStackTrace();
            }

        }
    }
}

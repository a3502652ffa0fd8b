/*
 * Lets the user place a photo on a movable canvas over a chosen background frame, then save or
 * share the combined picture. A photo picked from the gallery (request 1) or taken with the camera
 * (request 2, written to the temporary file URI) is sent through UCrop, and the cropped bitmap
 * ends up in canvasImageView. Frames come from a horizontal list whose adapter is replaced for
 * each dress category chosen in a popup menu; tapping a frame calls back onPositionSelected, which
 * sets backgroundImageView and hides the list again. Saving and sharing both copy saveViewLayout's
 * drawing cache into a bitmap. Camera and storage actions go through the PermissionFragment
 * request methods, and a settings dialog is shown when a permission is denied for good.
 */
package app.calverel;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.PhotoWithGirlsAlbumActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;
import com.google.android.gms.ads.AdListener;
import com.yalantis.ucrop.UCrop;

import app.adapter.FrameAdapter;
import app.listener.Marker;
import app.listener.PositionListener;
import app.share.FrameIds;
import app.share.ShareHelper;
import touch.ImageTouchListener;
import app.permission.PermissionCallback;
import app.permission.PermissionFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Every FrameAdapter built here receives this fragment as its listener, so a frame tap comes back
 * through onPositionSelected.
 */
public class CalveRelFragment extends PermissionFragment implements Marker, PositionListener {
    private RecyclerView recyclerView;
    /**
     * Static, so these fields hold the views from the most recent onCreateView call and are shared
     * by every instance of this fragment.
     */
    public static ImageView canvasImageView, backgroundImageView;
    private ProgressBar progressBar;
    private Button saveButton, cameraButton, galleryButton, shareButton, dressesButton;
    /**
     * The container whose drawing cache both save and share capture, so whatever it draws, canvas
     * and background together, is what gets exported.
     */
    public static FrameLayout saveViewLayout;
    /**
     * Replaced with a new adapter each time a dress category is picked in showDressesMenu.
     */
    public FrameAdapter frameAdapter;
    /**
     * Set by createTempImageUri just before the camera launches, and read back for request code 2;
     * it is null until the camera has been opened once in this instance.
     */
    private Uri tempImageUri;

    /**
     * Reached only from the onNeverAskAgain callbacks; OK sends the user to the app settings
     * through openAppSettings, and Cancel has a null listener, so it just dismisses the dialog.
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
     * Reads the output URI that UCrop placed in the result intent and decodes that file into the
     * canvas. Any failure ends in a toast instead of propagating to onActivityResult.
     */
    public void handleCropResult(Intent result) {
        try {
            final Uri resultUri = UCrop.getOutput(result);
            if (resultUri != null) {
                // Decodes the crop at full size, so a large image can throw OutOfMemoryError,
                // which is caught below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                canvasImageView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError e) {
            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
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
     * Captures saveViewLayout as a bitmap and writes it as a JPEG into ShareHelper.folderName
     * under the external storage root. The file is named with the current time in milliseconds, so
     * successive saves get different names unless two happen in the same millisecond.
     */
    public void saveImageToStorage() {
        // Disabling the cache destroys the cached bitmap, so createBitmap must copy it before the
        // next line runs, or the saved bitmap would lose its pixels.
        saveViewLayout.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(saveViewLayout.getDrawingCache());
        saveViewLayout.setDrawingCacheEnabled(false);
        File file = new File(Environment.getExternalStorageDirectory() + "/" + ShareHelper.folderName + "/");
        // mkdirs returns false when the folder already exists, so its result is not checked; if
        // the folder truly cannot be created, opening the stream below throws
        // FileNotFoundException, which is handled.
        file.mkdirs();
        File imageFile = new File(file, Long.toString(System.currentTimeMillis()) + ".jpg");
        // try-with-resources closes the stream on both success and failure.
        try (OutputStream fOut = new FileOutputStream(imageFile)) {
            // Quality 80 on the 0 to 100 JPEG scale.
            b.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            Log.d("In Saving File", "" + e);
            Toast.makeText(getActivity(), "Image not saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
            return;
        } catch (IOException e) {
            Log.d("In Saving File", "" + e);
            Toast.makeText(getActivity(), "Image not saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
            return;
        }
        // This toast and the scan are reached only when the write above succeeded.
        Toast.makeText(getActivity(), "Image Saved in " + ShareHelper.folderName + " folder", Toast.LENGTH_LONG).show();
        // Makes the media scanner index the new file so gallery apps can see it; the null
        // MIME-type array lets the scanner work the type out from the .jpg extension, and the
        // callback only logs.
        MediaScannerConnection.scanFile(getActivity(), new String[]{imageFile.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    public Uri getTempImageUri() {
        return tempImageUri;
    }

    /**
     * Asks for CAMERA and WRITE_EXTERNAL_STORAGE together; only when both are granted does the
     * capture intent start with request code 2. A plain denial only logs.
     */
    public void openCamera() {
        requestPermissionsIfNeeded(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the image to this file rather than
                // returning it in the result intent, so onActivityResult reads getTempImageUri
                // instead of data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, createTempImageUri());
                startActivityForResult(intent, 2);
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
     * Needs only the storage permission; a granted request may first show an interstitial ad
     * before the picker opens.
     */
    public void openGallery() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Depending on interstitialAd.isLoaded(), the picker is launched either straight
                // away or from the ad listener callback below, never both.
                if (((FragmentHolderActivity) getActivity()).interstitialAd.isLoaded()) {
                    ((FragmentHolderActivity) getActivity()).interstitialAd.show();
                    ((FragmentHolderActivity) getActivity()).interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Each call to setAdListener replaces the previous listener, so only
                            // the listener set by the latest gallery request runs when the ad
                            // closes.
                            super.onAdClosed();
                            launchGalleryPicker();
                            ((FragmentHolderActivity) getActivity()).requestAd();
                        }
                    });
                } else {
                    launchGalleryPicker();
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

    public void launchGalleryPicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    public Uri createTempImageUri() {
        // Uses a fixed name in the external storage root, so every camera launch overwrites the
        // same temp_image.png.
        tempImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_image.png"));
        return tempImageUri;
    }

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * must stay.
     */
    public CalveRelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null root means the container's layout params are not applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.fragment_photowithgirls_faceholder, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // Starts with FrameIds.otherFrames, but the list is hidden further down and stays hidden
        // until a dress category is picked.
        frameAdapter = new FrameAdapter(getActivity(), FrameIds.otherFrames, this);
        recyclerView.setAdapter(frameAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(frameAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mImageViewSize = metrics.widthPixels, screenHeight = metrics.heightPixels;
        progressBar = rootView.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        canvasImageView = rootView.findViewById(R.id.canvasImage);
        canvasImageView.setOnTouchListener(new ImageTouchListener());
        backgroundImageView = rootView.findViewById(R.id.m_imagview);
        canvasImageView.setVisibility(View.VISIBLE);
        // Default background shown until the user taps a frame.
        backgroundImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.face_in_image_15));
        // Moves the canvas to the end of its parent's child order, so it draws above the
        // background image.
        canvasImageView.bringToFront();
        recyclerView.setVisibility(View.GONE);
        saveButton = rootView.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permission is checked on every click; saving runs only from onGranted.
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                    @Override
                    public void onGranted() {

                        // saveImageToStorage handles its own write failures; these catches deal
                        // with what escapes it, such as OutOfMemoryError while copying a large
                        // snapshot.
                        try {
                            saveImageToStorage();
                            // A new ad is requested only when interstitialAd.isLoaded() is false
                            // after the save.
                            if (!((FragmentHolderActivity) getActivity()).interstitialAd.isLoaded()) {
                                ((FragmentHolderActivity) getActivity()).requestAd();
                            }
                        } catch (OutOfMemoryError e) {
                            Log.e("Getting File", "Error while creating temp file", e);
                            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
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
        cameraButton = rootView.findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
            }
        });
        galleryButton = rootView.findViewById(R.id.Gallry_btn);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });
        saveViewLayout = rootView.findViewById(R.id.saveView);
        shareButton = rootView.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the snapshot into MediaStore under the title "MyImage" and shares the
                // returned content URI through a chooser. insertImage returns null on failure, and
                // Uri.parse(null) throws NullPointerException, which the catch turns into a toast.
                try {
                    saveViewLayout.setDrawingCacheEnabled(true);
                    Bitmap b = Bitmap.createBitmap(saveViewLayout.getDrawingCache());
                    saveViewLayout.setDrawingCacheEnabled(false);
                    final Uri uriIMG = Uri.parse(MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), b, "MyImage", null));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // Declared as JPEG to match how MediaStore.insertImage stores the bitmap.
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uriIMG);
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                } catch (NullPointerException e) {
                    Toast.makeText(getActivity(), "Failed to share image please try again",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
        dressesButton = rootView.findViewById(R.id.dresses_btn);
        dressesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDressesMenu(view);
            }
        });

        // This control, R.id.galleryBtn, is separate from Gallry_btn; it opens
        // PhotoWithGirlsAlbumActivity rather than the image picker.
        rootView.findViewById(R.id.galleryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PhotoWithGirlsAlbumActivity.class);
                startActivity(intent);
            }
        });
        Uri imageUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/drawable/demo");
        Log.d("CalveRelActivity", "onCreate: Result" + imageUri);
        return rootView;
    }

    /**
     * UCrop.getError pulls the error out of the result intent; its message is shown when there is
     * one, and a generic toast otherwise.
     */
    public void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("cropError", "handleCropError: ", cropError);
            Toast.makeText(getActivity(), cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reaches the activity through FragmentHolderActivity.getInstance() rather than getActivity().
     * Each menu category builds a new FrameAdapter over the matching FrameIds set, installs it and
     * makes the list visible.
     */
    public void showDressesMenu(View view) {
        FragmentHolderActivity activity = FragmentHolderActivity.getInstance();
        activity.showPopupMenu(R.menu.photo_on_girls_menu, view, new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menu) {

            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.girls_arab:
                        frameAdapter = new FrameAdapter(getActivity(), FrameIds.arabDressFrames, CalveRelFragment.this);
                        recyclerView.setAdapter(frameAdapter);
                        // Each case does the same three steps with a different frame set; a new
                        // frame set only appears after a category is chosen.
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.girls_asian:
                        frameAdapter = new FrameAdapter(getActivity(), FrameIds.asianDressFrames, CalveRelFragment.this);
                        recyclerView.setAdapter(frameAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.girls_bridal:
                        frameAdapter = new FrameAdapter(getActivity(), FrameIds.bridalDressFrames, CalveRelFragment.this);
                        recyclerView.setAdapter(frameAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.girls_modern:
                        frameAdapter = new FrameAdapter(getActivity(), FrameIds.modernDressFrames, CalveRelFragment.this);
                        recyclerView.setAdapter(frameAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);

                        break;
                    case R.id.girls_others:
                        frameAdapter = new FrameAdapter(getActivity(), FrameIds.otherDressFrames, CalveRelFragment.this);
                        recyclerView.setAdapter(frameAdapter);
                        recyclerView.invalidate();
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                }
                // Returns true for every item, including ids no case matches, so the menu treats
                // any selection as handled.
                return true;
            }
        });
    }

    /**
     * Only RESULT_OK results are dispatched by request code inside the try; UCrop errors arrive
     * with a different result code and are checked after it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Fragment1out", "" + data);
        try {
            if (resultCode == Activity.RESULT_OK) {
                // 1: picked from gallery, 2: taken with the camera
                if (requestCode == 1) {
                    // If the picker returns OK with a null intent, data.getData() throws
                    // NullPointerException, and the catch below shows the same toast.
                    if (data.getData() != null) {
                        startCrop(data.getData());
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == 2) {
                    // The camera result intent is ignored here because the image was written to
                    // the URI passed as EXTRA_OUTPUT.
                    Uri uri = getTempImageUri();
                    if (uri != null) {
                        startCrop(uri);
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                    }
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    Log.d("Fragment1Crop", "" + data);
                    handleCropResult(data);
                }
            }
        } catch (OutOfMemoryError e) {
            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (NullPointerException e) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            Log.e("Getting File", "Error while creating temp file", e);
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            Log.e("Getting File", "Error while creating temp file", e);
        }
        // Checked for any request code and outside the try, because RESULT_ERROR is not RESULT_OK
        // and would be skipped by the branch above.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    /**
     * The destination is always sample_crop.png in the app cache, so each crop overwrites the last
     * one. Starting UCrop with this fragment sends its result back to this fragment's
     * onActivityResult under UCrop.REQUEST_CROP.
     */
    public void startCrop(Uri uri) {
        String destinationFileName = "sample_crop";
        destinationFileName += ".png";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getActivity().getCacheDir(), destinationFileName)));
        uCrop.start(getActivity(), this, UCrop.REQUEST_CROP);
    }

    /**
     * frameId is a drawable resource id from the adapter; it is decoded as the new background, the
     * list is hidden, and the canvas is kept visible so the cropped photo stays on top.
     */
    @Override
    public void onPositionSelected(int frameId) {
        canvasImageView.setVisibility(View.VISIBLE);
        backgroundImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), frameId));
        recyclerView.setVisibility(View.GONE);
    }
}

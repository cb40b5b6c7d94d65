/*
 * Starts camera apps from a fragment. A photo capture writes into a new JPEG file in the app's
 * external pictures folder and records that file's path in a shared static. A video capture gets
 * no preset file. Each uses its own request code, so onActivityResult can tell which capture
 * finished and, for photos, read the image from mCurrentPhotoPath.
 */
package net.lantavia.forrent.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraUtils {
    /**
     * Overwritten on every photo dispatch, so only the latest file's path is kept.
     */
    public static String mCurrentPhotoPath;
    public static final int REQUEST_TAKE_PHOTO = 312;
    public static final int REQUEST_VIDEO_CAPTURE = 315;

    public static void dispatchTakePictureIntent(Fragment tickitBackFragment) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(tickitBackFragment.getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be created, the exception is swallowed, photoFile stays null and
            // no camera is started.
            try {
                photoFile = createImageFile(tickitBackFragment.getActivity());
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the manifest whose
                // paths cover the pictures folder, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(tickitBackFragment.getContext(),
                        "com.example.android.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Started from the activity, so the result reaches the activity's
                // onActivityResult, not the fragment's.
                tickitBackFragment.getActivity().startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }


    private static File createImageFile(Activity context) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    public static void dispatchTakeVideoIntent(Fragment tickitBackFragment) {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(tickitBackFragment.getActivity().getPackageManager()) != null) {
            // Started from the fragment, unlike the photo capture, so the result reaches the
            // fragment's onActivityResult.
            tickitBackFragment.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }
}

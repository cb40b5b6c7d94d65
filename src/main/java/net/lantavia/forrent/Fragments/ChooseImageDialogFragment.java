/*
 * Builds a dialog with four buttons: pick an image from the gallery, capture an image, pick a
 * video from the gallery, and record a video. Each click passes the dialog itself to one listener
 * method. onAttach finds that listener by looking up the fragment in the activity's fragmentHolder
 * and casting it to PostAdFragment, so the dialog only works while that fragment is hosted there.
 */
package net.lantavia.forrent.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import net.lantavia.forrent.R;

public class ChooseImageDialogFragment extends DialogFragment {

    // Use this instance of the interface to deliver action events
    ChooseImageDialogFragmentListener listener;
    /**
     * Each button is assigned from the inflated layout in onCreateDialog.
     */
    Button chooseImageFromGalleryButton, captureNewImage, chooseVideoFromGalleryButton, recordNewVideoButton;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflates with a null parent because the AlertDialog supplies the container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_choose_image_dialog,null);
        chooseImageFromGalleryButton = (Button) view.findViewById(R.id.choose_image_from_gallery);
        captureNewImage = (Button) view.findViewById(R.id.capture_new_image);

        chooseVideoFromGalleryButton = (Button) view.findViewById(R.id.choose_video_from_gallery);
        recordNewVideoButton = (Button) view.findViewById(R.id.record_new_video);

        chooseImageFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog itself, so the listener can act on the dialog that raised the
                // click, for example to dismiss it.
                listener.onChooseImageFromGalleryClick(ChooseImageDialogFragment.this);
            }
        });

        chooseVideoFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChooseVideoFromGalleryClick(ChooseImageDialogFragment.this);
            }
        });


        captureNewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCaptureNewImageClick(ChooseImageDialogFragment.this);
            }
        });


        recordNewVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecordNewVideoClicked(ChooseImageDialogFragment.this);
            }
        });

        builder.setView(view);
        return builder.create();
    }


    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        AppCompatActivity appCompatActivity =(AppCompatActivity) activity;

        try {
            // If the fragment in fragmentHolder is not a PostAdFragment, the cast fails and the
            // catch rethrows with a message naming the activity.
            listener = (PostAdFragment) appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);

            System.out.print("");
        } catch (ClassCastException e) {
            // The hosted fragment doesn't implement the interface, throw exception
            throw new ClassCastException(appCompatActivity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Has one callback per button, and each receives the dialog that raised it.
     */
    public interface  ChooseImageDialogFragmentListener{
        void onCaptureNewImageClick(DialogFragment dialog);
        void onChooseImageFromGalleryClick(DialogFragment dialog);

        void onChooseVideoFromGalleryClick(DialogFragment dialog);
        void onRecordNewVideoClicked(DialogFragment dialog);

    }
}

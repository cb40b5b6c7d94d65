/*
 * Lets the signed-in user view and edit a profile. On view creation it styles the fields with an
 * asset font, sets default cover and avatar drawables, and fetches the user record by the
 * singleton's user id. The JSON reply fills the name, e-mail and phone fields, and Picasso loads
 * the image. Tapping the avatar picks a picture from the gallery, asking for storage permission
 * first when needed, and the picture is kept as Base64 PNG text. Save checks the fields, then
 * sends them with that text through APIHelper's patchFormData. Both requests share one modal
 * dialog and retry on failure while the fragment is attached.
 */
package net.lantavia.forrent.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import net.lantavia.forrent.Activities.MainActivity;
import net.lantavia.forrent.Model.User;
import net.lantavia.forrent.R;
import net.lantavia.forrent.Update.Services;
import net.lantavia.forrent.Utils.volley.APIHelper;

public class ProfileFragment extends Fragment implements View.OnTouchListener {

    EditText name, phone, mail;
    ImageView coverPic;
    CircleImageView profilePic;
    Button saveButton;
    ProgressDialog progressDialog;
    User user;
    TextView title;
    /**
     * Request code that onActivityResult matches to recognise the gallery chooser's reply.
     */
    int chooseImageFromGalleryRequestCode = 24;
    /**
     * Request code that onRequestPermissionsResult matches before opening the gallery.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE = 26;
    /**
     * Base64 text of the chosen picture; stays empty until a pick succeeds, and that empty string
     * is what save sends as img.
     */
    String base64 = "";
    /**
     * Failure counts for the load and save requests. They live on the fragment instance, so they
     * add up across every call made while it exists.
     */
    int loadFailures, saveFailures;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ((MainActivity) getActivity()).hideToolBar();
        ((MainActivity) getActivity()).activateProfileIcon();
        // Loaded from the app assets at each view creation; a missing file makes createFromAsset
        // throw and the view is not built.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Montserrat_Regular.ttf");
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user cannot dismiss the dialog; it closes only from the request
        // callbacks.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        title = view.findViewById(R.id.title_in_profile);
        title.setTypeface(typeface);
        name = view.findViewById(R.id.enter_name_edit_text_in_profile);
        name.setTypeface(typeface);
        phone = view.findViewById(R.id.enter_phone_edit_text_in_profile);
        phone.setTypeface(typeface);
        mail = view.findViewById(R.id.enter_mail_edit_text_in_profile);
        mail.setTypeface(typeface);
        coverPic = view.findViewById(R.id.profile_cover_pic);
        profilePic = view.findViewById(R.id.profile_pic);
        saveButton = view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Each check trims before testing, so input of only spaces counts as empty and stops
            // at the first failing field.
            if (TextUtils.isEmpty(name.getText().toString().trim())){
                Toast.makeText(getActivity(),"Please enter your name",Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(phone.getText().toString().trim())){
                Toast.makeText(getActivity(),"Please enter your phone",Toast.LENGTH_LONG).show();
                return;
            }
            if (TextUtils.isEmpty(mail.getText().toString().trim())){
                Toast.makeText(getActivity(),"Please enter your e-mail",Toast.LENGTH_LONG).show();
                return;
            }
            // The e-mail is checked against Patterns.EMAIL_ADDRESS only after it is known to be
            // non-empty.
            if (!isValidEmail(mail.getText().toString().trim())){
                Toast.makeText(getActivity(),"Please enter valid e-mail",Toast.LENGTH_LONG).show();
                return;
            }

            processAction();

            }
        });
        // getIdentifier resolves the drawable by name at run time and returns 0 if no drawable has
        // that name.
        coverPic.setImageResource(getResources().getIdentifier("cover",
                "drawable", getContext().getPackageName()));
        profilePic.setImageResource(getResources().getIdentifier("logo",
                "drawable", getContext().getPackageName()));
        profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If permission is already granted the gallery opens at once; otherwise the
                // gallery opens later from onRequestPermissionsResult.
                if (checkStoragePermission()){
                    startImageGallery();
                }else {
                requestStoragePermission(STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE);
                }
            }
        });
        getUser();
    return view;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE, which is the same permission requestStoragePermission asks
     * for.
     */
    public boolean checkStoragePermission(){
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(int requestCode){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, requestCode);
    }

    /**
     * Returning false means this listener consumes no touch events, so they go on to normal
     * handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick gives a result code other than RESULT_OK, and the picture and base64
        // stay unchanged.
        if (requestCode == chooseImageFromGalleryRequestCode && resultCode == Activity.RESULT_OK){
            handleResultFromGallery(data);
        }
    }

    private void handleResultFromGallery(@Nullable Intent data) {
        try {
            // A null intent, or a drawable that is not a BitmapDrawable, throws here or in the
            // cast below; the catch logs it and base64 keeps its earlier value.
            Uri imageUri = data.getData();
            profilePic.setImageURI(imageUri);
            Services.getFilePath(getActivity().getApplicationContext(), imageUri);
            // getting bitmap from image
            Bitmap bitmap = ((BitmapDrawable) profilePic.getDrawable()).getBitmap();
            // converting to base64
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The bitmap is read back from the ImageView after setImageURI, so what gets encoded
            // is the decoded picture re-encoded as PNG, not the original file bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the text, and these are sent as part of the
            // img value.
            base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startImageGallery() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, so the user picks
        // which app supplies the picture.
        startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), chooseImageFromGalleryRequestCode);
   }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case STORAGE_PERMISSION_REQUEST_CODE_FOR_IMAGE:
                // An empty grantResults array (for example an interrupted request) is treated as
                // denied, and then nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startImageGallery();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The dialog is shown before the request and dismissed in both callbacks.
     */
    private void getUser() {
        progressDialog.show();
        HashMap<String, String> mapData = new HashMap<>();

        Log.e("Map", mapData.toString());

        APIHelper apiHelper = new APIHelper();
        // The map is empty; the user is identified only by the id appended to the path.
        apiHelper.getFormData(getActivity(), mapData, "https://api.example/public/api/user/"+ User.getInstance().getUserID(), new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    Log.e("Response", result);
                    Gson gson = new Gson();
                    // A parse failure or a missing view is caught and logged, leaving the fields
                    // as they were.
                    user = gson.fromJson(result, User.class);
                    mail.setText(user.getEmail());
                    name.setText(user.getName());
                    phone.setText(user.getPhone());
                    // The avatar placeholder shows while Picasso loads, and it replaces the logo
                    // drawable set earlier.
                    Picasso.with(getActivity()).load(user.getImg()).placeholder(R.drawable.avatar).into(profilePic);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError errorMessage) {
                progressDialog.dismiss();
                // Retries only while the fragment is attached. With the count at 0, failures 1 and
                // 2 re-issue the request and failure 3 shows the toast.
                if (isAdded()) {
                    // Three tries while the screen is shown, then the user is told.
                    if (++loadFailures < 3)
                        getUser();
                    else
                        Toast.makeText(getActivity(), R.string.connection_error_msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void processAction() {
        progressDialog.show();
        HashMap<String, String> mapData = new HashMap<>();
        // The raw untrimmed text is sent, even though validation trimmed it.
        mapData.put("name", name.getText().toString());
        mapData.put("email", mail.getText().toString());
        mapData.put("phone", phone.getText().toString());
        mapData.put("os", "Android");
        // Sends the Base64 picture, or the empty string if no picture was picked.
        mapData.put("img", base64);

        Log.e("Map", mapData.toString());

        APIHelper apiHelper = new APIHelper();
        apiHelper.patchFormData(getActivity(), mapData, "https://api.example/public/api/user/"+ User.getInstance().getUserID(), new APIHelper.OnCompleteListener() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    Log.e("Response", result);
                    // Any exception from showing the Snackbar, such as getString failing after
                    // detach, is caught and logged.
                    Snackbar.make(saveButton, getString(R.string.profile_updated), Snackbar.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError errorMessage) {
                progressDialog.dismiss();
                // Same rule as the load: two re-sends, then a toast on the third failure while
                // attached.
                if (isAdded()) {
                    // Three tries while the screen is shown, then the user is told.
                    if (++saveFailures < 3)
                        processAction();
                    else
                        Toast.makeText(getActivity(), R.string.process_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Throws NullPointerException on a null argument, because matcher needs a non-null sequence.
     */
    public static boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}

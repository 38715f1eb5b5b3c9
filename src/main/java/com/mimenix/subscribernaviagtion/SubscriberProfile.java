/*
 * Lets a subscriber view and edit their profile in a fragment that drives SubscriberLandingPage's
 * static edit, update and cancel buttons and its title. The form starts read-only, filled from the
 * profile saved in shared preferences. Edit unlocks it, cancel restores the saved values, and
 * update validates mobile and email, then sends a PUT with the fields as query parameters. A new
 * avatar comes from the camera or gallery, goes into the one temp file mFileTemp, is cropped
 * square, and is uploaded before the PUT so its URL can go with it. After success the saved
 * profile is rebuilt from the form or, if an image was sent, fetched again from the server.
 */
package com.mimenix.subscribernaviagtion;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimenix.awsupload.AwsTransfermanager;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.ImageFilePath;
import com.mimenix.celeb.utils.InternalStorageContentProvider;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celeb.webservices.URLS;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubscriberProfileDetailsBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriberProfile extends Fragment {

    /**
     * Form fields; the username field is shown but can never be edited.
     */
    EditText registration_nameID, registration_displayNameID, registration_mobileID,
    registration_eMailID, registration_usernameID, registration_aboutmeID;
    ImageView profileIcon;
    /**
     * Validation results, rewritten by each update press; isImageUploaded is never read or written
     * here.
     */
    Boolean isDisplayNameValid = false, isMobileValid = false, isEmailValid = false,
    isImageUploaded = false;
    LinearLayout chooseFile;
    /**
     * Last saved profile: cancel refills the form from it, and a text-only save copies gender, dob
     * and avatars from it.
     */
    SubscriberProfileDetailsBean profiledata;
    public ImageLoader imageLoader;
    /**
     * Cropped image waiting to be uploaded; set after a successful crop, cleared only by cancel.
     */
    Uri  selectedFile = null;
    /**
     * Login data read once in onCreateView; its user id builds the request URLs, and its email and
     * token go with every request.
     */
    UserLoginDetailsBean userLoginDatainSubPro;
    /* take image popup dilaog elements */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    /**
     * The camera, gallery and crop results are told apart by these codes (1, 2 and 3) in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * One file per view, named by a timestamp: the camera writes into it, gallery picks are copied
     * into it, the cropper edits it, and the upload reads it.
     */
    private File mFileTemp;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The landing page's shared toolbar is switched to edit-only mode with a "Profile" title
        // before this form exists.
        View view = inflater.inflate(R.layout.updatesubscriberprofile, container, false);
        SubscriberLandingPage.showEditButtonOnly();
        SubscriberLandingPage.navigationTitle.setVisibility(View.VISIBLE);
        SubscriberLandingPage.navigationTitle.setText("Profile");
        FontHelper.applyFont(getActivity(), view.findViewById(R.id.ScrollView1), getResources().getString(R.string.fonttype));
        // imageLoader and the login data must be ready before initializeView, because it fills the
        // form at once and may load the avatar through imageLoader.
        imageLoader = new ImageLoader(getActivity());
        userLoginDatainSubPro = SharedPreferencesData.getloginObjectData(getActivity());
        initializeView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initializeView(View view) {
         /* used to take the image from gallery and camera */
        String state = Environment.getExternalStorageState();
        // On external storage the camera can write the photo straight to this file; otherwise it
        // goes into app-private storage.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), Utils.getCurrentTimeStampOfImage());
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), Utils.getCurrentTimeStampOfImage());
        }
        registration_nameID = (EditText) view.findViewById(R.id.registration_nameID);
        registration_displayNameID = (EditText) view.findViewById(R.id.registration_displayNameID);
        registration_mobileID = (EditText) view.findViewById(R.id.registration_mobileID);
        registration_eMailID = (EditText) view.findViewById(R.id.registration_eMailID);
        registration_usernameID = (EditText) view.findViewById(R.id.registration_username);
        registration_aboutmeID = (EditText) view.findViewById(R.id.registration_aboutmeID);
        profileIcon = (ImageView) view.findViewById(R.id.profileLogo);

        // file choose from gallery or take a picture
        chooseFile = (LinearLayout) view.findViewById(R.id.choosefileLayout);


        // If nothing is saved this is null and the fields stay as inflated.
        profiledata = SharedPreferencesData.getSubscriberProfileData(getActivity());
        setSubscriberProfileData();

        // The toolbar buttons are static and shared, so these listeners replace any set by another
        // screen and must be set again whenever this view is created.
        SubscriberLandingPage.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriberLandingPage.showUpdateButtonOnly();
                setEditTextEnableAndDisable(true);

            }
        });
        SubscriberLandingPage.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All navigation buttons are hidden while the update runs. updateSubScriberProfile
                // shows edit or update again, depending on validation; without a network the
                // update button comes back for a retry.
                SubscriberLandingPage.hideAllNavigationButtons();
                if (Utils.checkisInterNetConnectionAvailable(getActivity()))
                    updateSubScriberProfile(v);
                else {
                    SubscriberLandingPage.showUpdateButtonOnly();
                    CustomAlerts.displayNetworkErrorDialog(getActivity());
                }
            }
        });
        // Cancel is the only path that drops a picked but not yet uploaded image.
        SubscriberLandingPage.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditTextEnableAndDisable(false);
                SubscriberLandingPage.showEditButtonOnly();
                // Cancel refills the fields from profiledata, the last saved profile, discarding
                // unsaved edits and a picked image.
                selectedFile = null;
                setSubscriberProfileData();
            }
        });
        // file choose from gallery or take a picture
        chooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6 (API 23), camera and storage access need runtime permission
                // before the popup can open.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkManifestPermissionSets();
                } else {
                    displayImagePopDialogSelection();
                }
            }
        });

        // The form starts read-only; this needs chooseFile to be bound above.
        setEditTextEnableAndDisable(false);


    }

    /**
     * Copies profiledata into the form, changing nothing if it is null.
     */
    private void setSubscriberProfileData() {
        if (profiledata != null) {
            // The text "null" in any case, as the stored profile may hold it, is shown as an empty
            // field.
            if (!(profiledata.getName().equalsIgnoreCase("null"))){
                registration_nameID.setText(profiledata.getName());
            }else {

                registration_nameID.setText("");
            }
            if (!(profiledata.getDisplay_name().equalsIgnoreCase("null")))
                registration_displayNameID.setText(profiledata.getDisplay_name());
            else
                registration_displayNameID.setText("");
            if (!(profiledata.getPhone().equalsIgnoreCase("null")))
                registration_mobileID.setText(profiledata.getPhone());
            else
                registration_mobileID.setText("");
            if (!(profiledata.getEmail().equalsIgnoreCase("null")))
                registration_eMailID.setText(profiledata.getEmail());
            else
                registration_eMailID.setText("");
            if (!(profiledata.getUserName().equalsIgnoreCase("null")))
                registration_usernameID.setText(profiledata.getUserName());
            else
                registration_usernameID.setText("");

            if (!(profiledata.getAboutMe().equalsIgnoreCase("null")))
                registration_aboutmeID.setText(profiledata.getAboutMe());
            else
                registration_aboutmeID.setText("");
            // Any avatar other than "default_avatar.png" is loaded by URL; the default falls back
            // to a gender icon, and a gender other than male or female gets the male icon.
            if (!(profiledata.getOriginal().equalsIgnoreCase("default_avatar.png"))) {
                profileIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.DisplayImage(profiledata.getOriginal(), profileIcon, R.drawable.voice_call_bg);
            }else if (profiledata.getGender().equalsIgnoreCase("male")) {
                profileIcon.setImageResource(R.drawable.male_profile_icon);

            }
            else if(profiledata.getGender().equalsIgnoreCase("female")){
                profileIcon.setImageResource(R.drawable.female_profile_icon);

            }else{
                profileIcon.setImageResource(R.drawable.male_profile_icon);
            }
        }

    }

    // method used for enabling the editexts and disabling
    public void setEditTextEnableAndDisable(boolean value) {
        // value true unlocks the fields and shows the image picker; false locks them and hides it.
        registration_nameID.setEnabled(value);
        registration_displayNameID.setEnabled(value);
        registration_mobileID.setEnabled(value);
        registration_eMailID.setEnabled(value);
        // Username ignores value: it stays disabled and loses its key listener, so it can never be
        // typed in.
        registration_usernameID.setEnabled(false);
        registration_usernameID.setKeyListener(null);
        registration_aboutmeID.setEnabled(value);
        chooseFile.setClickable(value);
        // The picker is hidden with GONE, not just made unclickable, while the form is locked.
        if (value) {
            chooseFile.setVisibility(View.VISIBLE);
        } else {
            chooseFile.setVisibility(View.GONE);
        }
    }

    /**
     * Checks mobile and email together, so both fields can show errors at once, and only sends
     * when both pass.
     */
    private void updateSubScriberProfile(View view) {


        // Mobile rules, in order: it must not be blank; it must have at least 10 characters and
        // must not start with '0'; it must be all digits. For example, "0123456789" fails the
        // second rule, "12345abcde" fails the third, and longer all-digit numbers pass.
        if (registration_mobileID.getText().toString().trim().equalsIgnoreCase("")) {
            registration_mobileID.setError("Mobile Number " + getResources().getString(R.string.errorsignurequired));
            isMobileValid = false;

        } else if (((registration_mobileID.getText().toString().trim().length() > 0) && registration_mobileID.getText().toString().length() < 10) || registration_mobileID.getText().toString().startsWith("0")) {
            registration_mobileID.setError("Mobile number should contain 10 digits and should not start with '0' ");
            isMobileValid = false;
        } else if (!isMobileNumberValidMethod(registration_mobileID.getText().toString())) {
            registration_mobileID.setError("Mobile number should not contain special characters ");
            isMobileValid = false;
        } else {
            registration_mobileID.setError(null);
            isMobileValid = true;

        }
        // Email must not be blank and must match isEmailValidMethod.
        if (registration_eMailID.getText().toString().trim().equalsIgnoreCase("")) {
            registration_eMailID.setError("Email " + getResources().getString(R.string.errorsignurequired));
            isEmailValid = false;
        } else if (!isEmailValidMethod(registration_eMailID.getText().toString())) {
            registration_eMailID.setError("Invalid Email");
            isEmailValid = false;
        } else {
            registration_eMailID.setError(null);
            isEmailValid = true;

        }


        // if both are valid, send the profile update to the server
        if (isMobileValid && isEmailValid) {

            // The form is locked and the edit button shown before sending, so it cannot be changed
            // while the request runs.
            SubscriberLandingPage.editButton.setVisibility(View.VISIBLE);
            SubscriberLandingPage.updateButton.setVisibility(View.GONE);
            setEditTextEnableAndDisable(false);
            UserLoginDetailsBean loginData = SharedPreferencesData.getloginObjectData(getActivity());
            // If there is no login data, nothing is sent and the toolbar keeps the edit button.
            if (loginData != null) {
                if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
                    // When an image was picked, the content Uri is turned into a file path and
                    // uploaded first; the upload task then calls updateValuesToServer with the new
                    // URL.
                    if (selectedFile != null) {
                        String selectedImagePath = ImageFilePath.getPath(getActivity(), selectedFile);
                        File selectedfile = new File(selectedImagePath);
                        new uploadImageAsync().execute(selectedfile);
                    }
                    else {
                        // An empty avatar_url is sent when no new image was picked.
                        updateValuesToServer("");
                    }
                }else {
                    CustomAlerts.displayNetworkErrorDialog(getActivity());
                }
            }

        } else {
            SubscriberLandingPage.showUpdateButtonOnly();
            setEditTextEnableAndDisable(true);
        }
    }

    /**
     * Builds the PUT target for this user; the trimmed form values are appended as query
     * parameters, which Uri.Builder percent-encodes.
     */
    private void updateValuesToServer(String imageAvatarUrl) {
        String url = "https://fanhub.example/api/v1/subscribers/"+userLoginDatainSubPro.getUserID();
        Uri baseUri =  Uri.parse(url);
        Uri.Builder builder =  baseUri.buildUpon();
        builder.appendQueryParameter("name",registration_nameID.getText().toString().trim());
        builder.appendQueryParameter("email",registration_eMailID.getText().toString().trim());
        builder.appendQueryParameter("phone", registration_mobileID.getText().toString().trim());
        builder.appendQueryParameter("display_name", registration_displayNameID.getText().toString().trim());
        builder.appendQueryParameter("about_me", registration_aboutmeID.getText().toString().trim());
        // imageAvatarUrl is either the uploaded file's URL or the empty string.
        builder.appendQueryParameter("avatar_url", imageAvatarUrl);
        String queryParams =  builder.build().toString();

        // The task receives three values in order: the full URL, the account email and the token.
        new asyncUpdateSubScriberProfile().execute(queryParams,userLoginDatainSubPro.getEmail(),userLoginDatainSubPro.getUserToken());


    }

    /**
     * Accepts only letters and spaces; an empty name returns true.
     */
    public boolean isNameValidMethod(String name) {
        boolean isvalid = true;
        for (int i = 0; i < name.length(); i++) {
            if (!(Character.isLetter(name.charAt(i))) && !(name.charAt(i) == ' ')) {
                isvalid = false;
            }
        }
        return isvalid;
    }

    /**
     * True only if every character is a digit; an empty string returns true, which is why blank
     * input is rejected first.
     */
    public boolean isMobileNumberValidMethod(String number) {
        boolean isValid = true;
        for (int i = 0; i < number.length(); i++) {
            if (!(Character.isDigit(number.charAt(i)))) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Matches the whole string case-insensitively against the pattern.
     */
    public boolean isEmailValidMethod(String email) {
        boolean isValid = false;
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /* async task for updating subscriber profile*/
    private class asyncUpdateSubScriberProfile extends AsyncTask<String, String, String> {
        /**
         * Sends the PUT from the background and handles the reply on the UI thread.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showLoadingDialog(getActivity());
        }
        @Override
        protected String doInBackground(String... params) {
            // The result is null when the call gets no response; that case shows a server error
            // alert.
            return HttpPostConnection.putMethodserviceCall(params[0], params[1], params[2]);
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before the isAdded check, so it does not stay open if the
            // fragment was detached while the request ran.
            if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
            if (!isAdded()) return;
            if (result != null) {
                handleSubScriberProfileData(result);
            } else {
                CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
            }
        }
    }

    /**
     * On success "1", the stored profile is updated and a confirmation is shown; otherwise a
     * server "error" message is shown if one is present. If "success" is missing or the JSON is
     * malformed, the exception is only logged and no alert appears.
     */
    private void handleSubScriberProfileData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getString turns a numeric 1 into "1", so the flag may be a string or a number.
            if (json.getString("success").equalsIgnoreCase("1")) {
                updateSubScriberProfileDataSharedPreferences();
                CustomAlerts.displayCustomAlertDialog(getActivity(), getActivity().getResources().getString(R.string.profilupdatemsg));
            } else if (json.has("error")) {
                CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void updateSubScriberProfileDataSharedPreferences() {
        // When an image went up, the avatar URLs are known only to the server, so the profile is
        // fetched again; otherwise it is rebuilt from the form.
        if (selectedFile != null) {
        String url = "https://fanhub.example/api/v1/subscribers/" + userLoginDatainSubPro.getUserID();
        String email = userLoginDatainSubPro.getEmail();
            String token = userLoginDatainSubPro.getUserToken();
            if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
                // Same three values as the PUT: URL, email, token.
                new getSubScriberProfile().execute(url, email, token);
            } else {
                CustomAlerts.displayNetworkErrorDialog(getActivity());
            }
        }else {

            // Gender, dob and the four avatar URLs are carried over from the previous profile,
            // since the form has no fields for them.
            SubscriberProfileDetailsBean profileBean = new SubscriberProfileDetailsBean(registration_nameID.getText().toString().trim() + "",
                    registration_eMailID.getText().toString().trim() + "", registration_mobileID.getText().toString().trim() + "", profiledata.getGender(), registration_displayNameID.getText().toString().trim() + "", profiledata.getDob(), registration_usernameID.getText().toString().trim() + "", registration_aboutmeID.getText().toString().trim() + "",
                    profiledata.getOriginal(), profiledata.getLarge(), profiledata.getMedium(), profiledata.getThumb());
            // The new profile is saved and becomes profiledata, so a later cancel restores these
            // values; the landing page then reloads its own copy.
            SharedPreferencesData.setSubscriberProfileObjectData(getActivity(), profileBean);
            profiledata = profileBean;
            SubscriberLandingPage.getUpdatedvalueFromSharedPreferences(getActivity());
            SubscriberLandingPage.showEditButtonOnly();

        }

    }


    // async task for getting updated avatar images url's
    private class getSubScriberProfile extends AsyncTask<String, String, String> {
        /**
         * Fetches the full profile after an image update and hands the JSON to
         * validSubScriberProfileData.
         */
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showLoadingDialog(getActivity());
        }

        @Override
        protected String doInBackground(String... params) {
            // GET on the same subscriber URL as the PUT, with the same credentials.
            return HttpPostConnection.httpNormalGetMethodCall(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
            // Unlike the PUT task, a null result here shows a server error but leaves the toolbar
            // as it was.
            if (!isAdded()) return;
            if (result != null) {
                validSubScriberProfileData(result);
            } else {
                CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
            }
        }
    }


    /**
     * Stores the fetched profile and refreshes the landing page.
     */
    private void validSubScriberProfileData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Every key, and all four avatar sizes under "avatar", must be present; any missing
            // key throws, so nothing is saved and the exception is only logged.
            SubscriberProfileDetailsBean profile = new SubscriberProfileDetailsBean(json.getString("name"), json.getString("email"),
                    json.getString("phone"), json.getString("gender"), json.getString("display_name"), json.getString("dob"),
                    json.getString("username"), json.getString("about_me"), json.getJSONObject("avatar").getString("original"),
                    json.getJSONObject("avatar").getString("large"), json.getJSONObject("avatar").getString("medium"),
                    json.getJSONObject("avatar").getString("thumb"));
            // The save, the profiledata swap and the landing refresh follow the same order as the
            // text-only path.
            SharedPreferencesData.setSubscriberProfileObjectData(getActivity(), profile);
            profiledata = profile;
            SubscriberLandingPage.getUpdatedvalueFromSharedPreferences(getActivity());
            SubscriberLandingPage.showEditButtonOnly();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the chosen file, then starts the profile PUT with the file's public URL.
     */
    private class uploadImageAsync extends AsyncTask<File, String, String> {
        ProgressDialog dialog;File imageFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = Utils.showLoadingDialog(getActivity());

        }

        @Override
        protected String doInBackground(File... params) {
            // The file is kept so onPostExecute can build its URL from the name.
            imageFile = params[0];
            String userId = userLoginDatainSubPro.getUserID();
            // Files are stored under "<userId>/GAL-Profile/"; doInBackground returns null whatever
            // the upload call does.
            AwsTransfermanager.uploadFileToS3(getActivity(), params[0], userId + "/GAL-Profile/");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            String userId = userLoginDatainSubPro.getUserID();
            // The URL is built rather than read from a result: for user id 42 and file "img.jpg",
            // it becomes URLS.S3_BUCKET_URL + "42/GAL-Profile/img.jpg".
            String  imagePath  = URLS.S3_BUCKET_URL + userId + "/GAL-Profile/" + imageFile.getName();
            // The PUT task opens its own loading dialog; this one is closed after that task
            // starts.
            updateValuesToServer(imagePath);
            if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * PopUp for choosing the images
     * from camera and from gallery
     */
    private void displayImagePopDialogSelection() {
        // Shows a bottom-anchored popup with three actions: camera, gallery and cancel; each one
        // dismisses the popup first.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View popUpView = layoutInflater.inflate(R.layout.popdialog, null);
        // The last argument makes the popup focusable, so it takes key and touch input while open.
        final PopupWindow imageMpopup = new PopupWindow(popUpView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        imageMpopup.setAnimationStyle(R.style.PopupWindowAnimation);
        // A background drawable is set because PopupWindow needs one to close on outside touches
        // and back presses.
        imageMpopup.setBackgroundDrawable(new BitmapDrawable());
        // The popup is placed using its own inflated view as the anchor for the window token.
        imageMpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);
        FontHelper.applyFont(getActivity(), popUpView.findViewById(R.id.poplayout),
                getResources().getString(R.string.fonttype));
        TextView dialogTitle = (TextView) popUpView.findViewById(R.id.dialogTitle);
        dialogTitle.setText("Upload Image");
        final ImageView selectCam = (ImageView) popUpView.findViewById(R.id.imageView1);
        ImageView selectFile = (ImageView) popUpView.findViewById(R.id.imageView2);
        Bitmap bMap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.popup_camera_icon);
        selectCam.setImageBitmap(bMap);
        ImageView cancel = (ImageView) popUpView.findViewById(R.id.imageView3);

        // Camera pick; its result comes back with REQUEST_CODE_TAKE_PICTURE.
        selectCam.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                imageMpopup.dismiss();
                takePicture();
            }
        });
        selectFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageMpopup.dismiss();
                openGallery();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                imageMpopup.dismiss();
            }
        });
    }
    /*
    *  take a picture from the camera
    */
    private void takePicture() {
        // Asks a camera app to write a full-size photo to mFileTemp, or to the internal content
        // provider when external storage is not mounted.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri = null;
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // This matches how initializeView chose where mFileTemp lives.
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            } else {
                // without external storage the camera writes through the internal content provider
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // If no camera app exists, the failure is only logged and no picture is taken.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d("TAG", "cannot take picture", e);
        }
    }
    private void openGallery() {
        // Any image type may be picked; its content is copied into mFileTemp before cropping.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each successful step returns early; any cancelled or failed step falls through to leave
        // the update button showing.
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE:
                if (resultCode == Activity.RESULT_OK) {
                    startCropImage();
                    return;
                }
                break;
            case REQUEST_CODE_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    handleActivityResultForOpenGallery(data);
                    return;
                }
                break;
            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // The path extra is only checked for null; a null path returns without
                    // changing the avatar or selectedFile.
                    String path = data.getStringExtra(CropImage.IMAGE_PATH);
                    if (path != null) {
                        // The bitmap shown and the file later uploaded both come from mFileTemp,
                        // the same file the camera wrote or the gallery copy went into and that
                        // the cropper was given. The returned path is only checked for null.
                        // selectedFile stays set after this, so the next update uploads this file
                        // unless cancel clears it.
                        Bitmap picture = BitmapFactory.decodeFile(mFileTemp.getPath());
                        profileIcon.setImageBitmap(picture);
                        File f = new File(mFileTemp.getPath());
                        selectedFile = Uri.fromFile(f);
                    }
                    return;
                }
                break;
            default:
                break;
        }
        // cancelled or unknown result: keep the profile in edit mode
        SubscriberLandingPage.showUpdateButtonOnly();
    }
    /**
     * start a image cropping once get the resutl form the custom camera image or gallery image
     */
    private void startCropImage() {
        // Opens the cropper on mFileTemp; it writes back to the same path and reports the path in
        // its result.
        Intent intent = new Intent(getActivity(), CropImage.class);
        intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
        intent.putExtra(CropImage.SCALE, true);
        // ASPECT_X and ASPECT_Y of 1 and 1 fix a square crop, and SCALE lets it scale the output.
        intent.putExtra(CropImage.ASPECT_X, 1);
        intent.putExtra(CropImage.ASPECT_Y, 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }
    /*
     * Handle the gallery result here
     */
    private void handleActivityResultForOpenGallery(Intent data) {
        // Copies the picked image into mFileTemp so the cropper and later upload work on a plain
        // file whatever the source Uri was.
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A null intent, missing data or an unreadable Uri throws; that is caught below, so no
            // crop starts.
            inputStream = getActivity().getContentResolver().openInputStream(data.getData());
            fileOutputStream = new FileOutputStream(mFileTemp);
            copyStream(inputStream, fileOutputStream);
            // The copy is closed before cropping so the cropper reads complete data.
            fileOutputStream.close();
            inputStream.close();
            startCropImage();
        } catch (Exception e) {
            // Any failure here is only logged; the toolbar is not reset as the cancel path does.
            e.printStackTrace();
        }
    }
    /**
     * Copies in chunks of up to 1024 bytes until read returns -1; it closes and flushes neither
     * stream, so the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /***
     * Runtime permissions are required from API 23
     */
    private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 2;

    /**
     * Requests only the permissions still missing; if all three are already granted, the popup
     * opens directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkManifestPermissionSets() {
        // Camera, read-storage and write-storage permissions are each checked separately.
        int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
        int hasReadStoragePermission = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int hasWriteStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The answer comes in onRequestPermissionsResult under this request code, not in
        // onActivityResult.
        if (!permissions.isEmpty()) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        } else {

            displayImagePopDialogSelection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                // The popup opens as soon as any one requested permission is granted; the break
                // keeps it from opening twice. If all are denied, nothing happens.
                for (int i = 0; i < permissions.length; i++)
                    if (grantResults[i]== PackageManager.PERMISSION_GRANTED) {
                        displayImagePopDialogSelection();
                        break;
                    }

            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}

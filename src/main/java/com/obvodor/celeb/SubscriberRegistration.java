/*
 * Runs a subscriber sign-up screen: it reads the form fields, works out a dialing code for the
 * phone number, checks the input, shows a terms dialog, and posts the details as JSON through
 * AsyncTaskClass. The dialing code comes from the SIM country or, failing that, from a geocoded
 * device location. On Android M and later it waits until location permission is settled. The code
 * is kept in userDeviceCountryCode, which later picks the mobile-length rule and becomes the
 * prefix of the phone number that is sent. The server reply comes back through doPostExecute, and
 * a success leads to a dialog whose OK button opens SmsCode.
 */
package com.obvodor.celeb;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BackGroundServiceCall so the AsyncTaskClass started in sendRegDetailsToServer can
 * hand its response string back to doPostExecute.
 */
public class SubscriberRegistration extends ActionBarActivity implements
        AsyncTaskClass.BackGroundServiceCall {
    EditText registration_nameID, registration_displayNameID,
            registration_mobileID, registration_eMailID,
            registration_usernameID, registration_passwordID,
            registration_aboutmeID, reg_CountryID;
    String dataStorageDirectory;
    public static boolean removeImageKey = false;
    Dialog dialog_profilePicture;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * tell this request apart from others.
     */
    private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 1;
    static Bitmap bitMapForProfilePic;
    AlertDialog.Builder builder;
    /**
     * Set again on every register press; the agreement dialog opens only when all four are true in
     * the same pass.
     */
    Boolean isNameValid = false, isDisplayNameValid = false, isMobileValid = false,
            isEmailValid = false, isImageUploaded = false,
            isPasswordValid = false;
    String userAuthenticationStatusInAlertDialog = null;
    public static boolean removeProfilePic = false;
    /**
     * Holds the dialing code digits with no plus sign. It stays empty until a lookup or the
     * permission result fills it, and an empty value falls under the up-to-two-digit mobile rule.
     */
    String userDeviceCountryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_registration);
        FontHelper.applyFont(SubscriberRegistration.this,findViewById(R.id.subscriberlayout),getResources().getString(R.string.fonttype));
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(0xffd950a6));
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color=\"#ffffff\"> Subscriber Registration  </font>"));
        registration_nameID = (EditText) findViewById(R.id.registration_nameID);
        registration_displayNameID = (EditText) findViewById(R.id.registration_displayNameID);
        registration_mobileID = (EditText) findViewById(R.id.registration_mobileID);
        registration_eMailID = (EditText) findViewById(R.id.registration_eMailID);
        registration_usernameID = (EditText) findViewById(R.id.registration_username);
        registration_passwordID = (EditText) findViewById(R.id.registration_password);
        registration_aboutmeID = (EditText) findViewById(R.id.registration_aboutmeID);
        reg_CountryID=(EditText)findViewById(R.id.countryCodeId);
        // On M and later the field first shows the fixed "+91" label, but userDeviceCountryCode is
        // not set here. It is set only after checkManifestPermissionSets finds the permissions
        // granted, or after the user answers the permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            reg_CountryID.setText(" +"+"91");
            checkManifestPermissionSets();
        } else {
            String countryCode=GetCountryZipCode();
            userDeviceCountryCode=countryCode;
            reg_CountryID.setText(" +"+ countryCode+" ");
        }
        // A null key listener stops typing in the field, so the code shown there can only be
        // changed by this class.
        reg_CountryID.setKeyListener(null);
        textListeners();
    }

    // method for Reg. Reset button
    public void onclick_registerreset(View v) {
        finish();
    }

    // Method for register button

    public void onclick_RegisterSubscriber(View v) {
        // Validation for user name field
        String valueForName = registration_usernameID.getText().toString().trim();
        // The text is trimmed before the checks, so a value of only spaces counts as empty. The
        // second branch catches a single character: with input "a" the length is 1, which is below
        // 2.
        if (valueForName.equals("")) {
            registration_usernameID.setError(getResources().getString(
                     R.string.regusernamenotempty));
            isNameValid = false;
        } else if (valueForName.length() > 0 && valueForName.length() < 2) {
            registration_usernameID.setError(getResources().getString(
                    R.string.regusernamesize));
            isNameValid = false;
        } else if (!isNameValidMethod(valueForName)) {
            registration_usernameID.setError(getResources().getString(
                    R.string.regusernamesymbnum));

            isNameValid = false;
        } else {
            isNameValid = true;
            registration_nameID.setError(null);
        }

        // Validation for Mobile No Field

        if (registration_mobileID.getText().toString().trim()
                .equalsIgnoreCase("")) {
            // A blank mobile field stops the length and digit rules below from running at all.
            registration_mobileID.setError("Mobile Number "+getResources().getString(R.string.errorsignurequired));
            isMobileValid = false;
        }  else
        {
            // A dial code of up to 2 digits, or none found, needs at least 10 characters with no
            // leading "0". For example, "9876543210" passes. The length is taken on the untrimmed
            // text, so spaces count, but they then fail the digit-only check.
            if(userDeviceCountryCode.length()<=2){
                if ((registration_mobileID.getText().toString().trim().length() > 0 && registration_mobileID
                        .getText().toString().length() < 10)
                         || registration_mobileID.getText().toString()
                        .startsWith("0")) {
                    registration_mobileID.setError(getResources().getString(
                            R.string.regmonilenumbersize));
                    isMobileValid = false;
                } else {
                    if (!isMobileNumberValidMethod(registration_mobileID
                            .getText().toString())) {
                        registration_mobileID.setError(getResources()
                                .getString(R.string.regmobilesymb));

                        isMobileValid = false;
                    } else {
                        registration_mobileID.setError(null);
                        isMobileValid = true;
                    }
                }
            }else {
                // A 3-digit dial code needs exactly 9 digits.
                if (userDeviceCountryCode.length()==3){
                    // Codes longer than three characters match neither this branch nor the one
                    // above. In that case isMobileValid keeps whatever value the previous press
                    // left.
                    if ((registration_mobileID.getText().toString().trim().length() > 0 && registration_mobileID
                            .getText().toString().length() != 9)
                            || registration_mobileID.getText().toString()
                            .startsWith("0")) {
                        registration_mobileID.setError(getResources().getString(
                                R.string.regmobilenumberninedigit));
                        isMobileValid = false;
                    } else {
                        if (!isMobileNumberValidMethod(registration_mobileID
                                .getText().toString())) {
                            registration_mobileID.setError(getResources()
                                    .getString(R.string.regmobilesymb));

                            isMobileValid = false;
                        } else {
                            registration_mobileID.setError(null);
                            isMobileValid = true;
                        }
                    }
                }
            }
        }

        // Validation for email

        if (registration_eMailID.getText().toString().trim()
                .equalsIgnoreCase("")) {
            // The email is trimmed before the pattern check, which matches how it is trimmed when
            // sent to the server and passed to SmsCode.
            registration_eMailID.setError("Email "+getResources().getString(R.string.errorsignurequired));
            isEmailValid = false;
        } else if (!isEmailValidMethod(registration_eMailID.getText()
                .toString().trim())) {
            registration_eMailID.setError(getResources().getString(
                    R.string.regemailinvalid));
            isEmailValid = false;
        } else {
            registration_eMailID.setError(null);
            isEmailValid = true;
        }

        // Validation for password

        if (registration_passwordID.getText().toString().trim()
                .equalsIgnoreCase("")) {
            registration_passwordID.setError("Password "+getResources().getString(R.string.errorsignurequired));
            isPasswordValid = false;
        } else {
            // The six-character minimum counts the untrimmed text, so leading or trailing spaces
            // count toward it. The value sent to the server is trimmed.
            if (registration_passwordID.getText().toString().length() < 6) {
                registration_passwordID.setError(getResources().getString(
                        R.string.regpwdsize));

                isPasswordValid = false;
            } else {
                isPasswordValid = true;
            }
        }
        // All validations passed go here
        if (isNameValid && isMobileValid
                && isEmailValid && isPasswordValid) {
            displayAgreementDataDialog();
        }
    }

    /**
     * Checks that the text contains only letters and spaces.
     */
    public boolean isNameValidMethod(String str) {
        // Character.isLetter accepts letters from any script, not only A to Z. An empty string
        // passes because the loop never runs, which is why the caller checks for emptiness first.
        // For "Ann 2", the loop stops at index 4 and returns false.
        boolean isValid = true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isLetter(str.charAt(i)) && !(str.charAt(i) == ' ')) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Checks that the text contains only digits.
     */
    public boolean isMobileNumberValidMethod(String str) {
        // Character.isDigit also accepts Unicode digits outside 0 to 9. An empty string returns
        // true, so the caller rejects blank input before this is reached.
        boolean isValid = true;
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                isValid = false;
                break;
            }
        }
        return isValid;
    }

    /**
     * Checks the text against an e-mail address pattern.
     */
    public boolean isEmailValidMethod(String str) {
        boolean isValid = false;
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = str;
        Pattern pattern = Pattern.compile(expression,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    public void doPostExecute(String jsonString) {
        if (jsonString != null) {
            handleRegResponseData(jsonString);
        } else {
            CustomAlerts
                    .displayDialogFinishActivity(this, getResources().getString(R.string.servererror));
        }

    }

    private void handleRegResponseData(String jsonString) {
        try {
            JSONObject jsonResponse = new JSONObject(jsonString);
            // "success" is compared as a string, so the values 1 and "1" both pass. If the key is
            // missing, getString throws JSONException, the catch below prints it, and no dialog
            // appears.
            if (jsonResponse.getString("success").equalsIgnoreCase("1")) {
                displayConfirmationRegSuccess(getResources().getString(R.string.regsuccessmsg));
            } else {
                // When success is not "1" and there is no "error" key, the reply is dropped
                // silently and the form stays open.
                if (jsonResponse.has("error")) {
                    CustomAlerts.displayCustomAlertDialog(this, jsonResponse.getString("error"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the registration JSON from the trimmed fields and starts the background request only
     * when Utils reports a network connection. Otherwise it shows the network error dialog and
     * sends nothing.
     */
    private void sendRegDetailsToServer() {
        JSONObject json = new JSONObject();
        try {
            // The dialing code and number are joined with no plus sign or separator. For example,
            // code "91" and input "9876543210" give "919876543210". On M and later, before the
            // permission answer arrives, the code is empty, so only the bare number is sent.
            String mobile=userDeviceCountryCode +registration_mobileID.getText().toString().trim();
            // Prefixing "" turns each value into a plain String before put.
            json.put("username", "" + registration_usernameID.getText().toString().trim());
            json.put("email", "" + registration_eMailID.getText().toString().trim());
            json.put("password", "" + registration_passwordID.getText().toString().trim());
            json.put("phone",""+mobile);
            json.put("name",""+registration_nameID.getText().toString().trim());
            json.put("display_name", "" + registration_displayNameID.getText().toString().trim());
            json.put("about_me", "" + registration_aboutmeID.getText().toString().trim());
            if (Utils.checkisInterNetConnectionAvailable(SubscriberRegistration.this)) {
                AsyncTaskClass asynclass = new AsyncTaskClass(
                        SubscriberRegistration.this, SubscriberRegistration.this,
                        "https://registration.example/api/v1/subscribers/register");
                asynclass.execute(json);
            } else {
                CustomAlerts.displayNetworkErrorDialog(SubscriberRegistration.this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the terms page in a dialog. Only the accept button, button1, goes on to send the
     * registration. button2 only closes the dialog, and the user stays on the form with the input
     * intact.
     */
    private void displayAgreementDataDialog() {
        final Dialog dialog = new Dialog(SubscriberRegistration.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.subscriberagreementdialog);
        // Touches outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        FontHelper.applyFont(SubscriberRegistration.this,dialog.findViewById(R.id.dialogLayout),getResources().getString(R.string.fonttype));
        WebView web=(WebView)dialog.findViewById(R.id.webView1);
        // JavaScript is turned on for the bundled terms page loaded from the app assets on the
        // next line.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl("file:///android_asset/TOC-Subscriber.htm");
        RelativeLayout b1 = (RelativeLayout) dialog
                .findViewById(R.id.button1);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so a later reply from
                // doPostExecute opens on the activity without the terms dialog still showing.
                dialog.dismiss();
                sendRegDetailsToServer();
            }
        });
        View b2=dialog.findViewById(R.id.button2);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the window's current attributes keeps its other settings. Only the width and
        // height below are overridden.
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }
    /**
     * Shows the success message with a single OK button. button2 is hidden, and touches outside
     * the dialog do not close it.
     */
    private void displayConfirmationRegSuccess(String alertmsgstring) {
        final Dialog dialog = new Dialog(SubscriberRegistration.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogfragment);
        dialog.setCanceledOnTouchOutside(false);
        FontHelper.applyFont(SubscriberRegistration.this,dialog.findViewById(R.id.dialogLayout),getResources().getString(R.string.fonttype));
        TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
        TextView buttonTitle = (TextView) dialog.findViewById(R.id.textView1);
        tv.setText(alertmsgstring);
        RelativeLayout b1 = (RelativeLayout) dialog
                .findViewById(R.id.button1);
        buttonTitle.setText("Ok");
        b1.setOnClickListener(new View.OnClickListener() {
            // Open Sms-Code Activity
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the trimmed email and errorshow=false to SmsCode. Calling finish
                // afterwards removes this form from the back stack, so pressing back from SmsCode
                // does not return here.
                Intent smsIntent=new Intent(SubscriberRegistration.this,SmsCode.class);
                smsIntent.putExtra("email",registration_eMailID.getText().toString().trim());
                smsIntent.putExtra("errorshow",false);
                startActivity(smsIntent);
                overridePendingTransition(R.anim.leftanim, R.anim.rightanim);
                finish();
            }
        });
        View b2 = dialog.findViewById(R.id.button2);
        b2.setVisibility(View.GONE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        // This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.show();
    }

    /**
     * The SIM country ISO code is uppercased to match the entries in the CountryCodes array. If
     * the SIM reports nothing, the country is taken from the first geocoder result for the
     * location from Utils.getlocation. An ISO code with no matching entry gives an empty string.
     */
    public String GetCountryZipCode(){
        String CountryZipCode="";
        TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        String CountryID= manager.getSimCountryIso().toUpperCase();
        if (CountryID.equalsIgnoreCase("")){
            // Takes index 0 as latitude and index 1 as longitude, so the array from
            // Utils.getlocation must have at least two elements.
            double[]latlng =Utils.getlocation(SubscriberRegistration.this);
            double latitude=latlng[0];
            double longitude=latlng[1];
            CountryID=getAddress(latitude,longitude);
            CountryZipCode=getUserCountryCode(CountryID);
        }else {
            CountryZipCode=getUserCountryCode(CountryID);
        }

        return CountryZipCode;

    }
    /**
     * Each CountryCodes entry is read as "dialcode,ISO", and the first entry whose ISO part
     * matches wins. For example, "12,AB" returns "12" for "AB". An entry without a comma makes
     * g[1] throw ArrayIndexOutOfBoundsException.
     */
    private String getUserCountryCode(String CountryID) {
        String CountryZipCode="";
        String[] rl=getResources().getStringArray(R.array.CountryCodes);
        for(int i=0;i<rl.length;i++){
            String[] g=rl[i].split(",");
            if(g[1].trim().equals(CountryID.trim())){
                CountryZipCode=g[0];
                break;
            }
        }
        return CountryZipCode;
    }

    /**
     * Asks the geocoder for at most one address and returns that address's ISO country code. An
     * empty result list or an IOException both return the fixed "IN" instead of failing.
     */
    private String getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(SubscriberRegistration.this, Locale.getDefault());
        String CountryCode="";
        try {
            List<Address> addresses = geocoder.getFromLocation(lat,lng,1);
            if(addresses != null && addresses.size() > 0 ){
                Address obj = addresses.get(0);
                CountryCode = obj.getCountryCode();
            } else {
                CountryCode="IN";
            }
        } catch (IOException e) {
            CountryCode="IN";
            e.printStackTrace();
        }
        return CountryCode;
    }

    /**
     * Each watcher clears its field's error as soon as the text changes, so a message from the
     * last register press disappears while the user corrects it. The name, display name, about-me
     * and country fields get no watcher.
     */
    private void textListeners() {
        registration_mobileID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registration_mobileID.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        registration_eMailID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registration_eMailID.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        registration_passwordID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registration_passwordID.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        registration_usernameID.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                registration_usernameID.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Collects whichever of the coarse and fine location permissions are missing and asks for them
     * together. The answer arrives later in onRequestPermissionsResult. If both are already
     * granted, the country lookup runs right away instead.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkManifestPermissionSets() {
        int coarse_location = checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION");
        int fine_location = checkSelfPermission("android.permission.ACCESS_FINE_LOCATION");
        List<String> somePermissions = new ArrayList<>();
        if (coarse_location != PackageManager.PERMISSION_GRANTED) {
            somePermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        }
        if (fine_location != PackageManager.PERMISSION_GRANTED) {
            somePermissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        if (!somePermissions.isEmpty()) {
            requestPermissions(somePermissions.toArray(new String[somePermissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }else{
            String countryCode=GetCountryZipCode();
            userDeviceCountryCode=countryCode;
            reg_CountryID.setText(" +"+ countryCode+" ");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                // Only the first entry with a definite answer decides the outcome, because both
                // branches break. If coarse is granted and fine is denied, the lookup still runs.
                // An empty result array, as when the request is cancelled, leaves the code unset
                // and "+91" showing.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i]== PackageManager.PERMISSION_GRANTED){
                        String countryCode=GetCountryZipCode();
                        userDeviceCountryCode=countryCode;
                        reg_CountryID.setText(" +"+ countryCode+" ");
                        break;
                    }else if (grantResults[i] == PackageManager.PERMISSION_DENIED){
                        // On denial, the code is fixed to "91" without any lookup. Its two-digit
                        // length puts the mobile number under the ten-character rule.
                        userDeviceCountryCode="91";
                        reg_CountryID.setText(" +"+ "91");
                        break;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }
}

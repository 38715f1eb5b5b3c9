/*
 * Shows the signed-in celebrity's cached profile read-only, lets the user unlock it through the
 * host activity's edit, update and cancel buttons, and sends the edited fields to the server.
 * onCreateView looks up the views, then initializeView fills them from the cached profile and
 * wires the host buttons. On update the email is checked, the three dates are put in yyyyMMdd
 * form, a cropped avatar is uploaded first by uploadImageAsync if one was picked, and
 * updateUserProfile sends a PUT; on success getUpdateCelebrityProfile refetches the profile, and
 * validateCelebProfileData caches it, shows it and relocks the form. Camera, gallery and crop
 * steps share the temp file mFileTemp, and the three date icons share selectedDatePick with
 * mDateSetListener.
 */
package com.mimenix.celebnavigation;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebProfile extends Fragment {
	/**
	 * Profile fields filled by displayCelebrityProfile and read back by updateProfileToServer;
	 * userName is never made editable.
	 */
	EditText display_Name, userName, celebName, email, phone, aboutMe, place, homeTown, hobbies, website, twitterName,
			fbName, chatRoomName, spouse, kids, food, color, car, pets, perfume;
	RadioGroup registration_radioGroup;
	ProgressDialog dialog;
	TextView dob, career_date, anniversary;
	ImageView dobCalendar, career_date_calendar, anniversaryCalendar, profileIcon;
	/**
	 * Set by updateCelebrityProfile just before updateProfileToServer reads it for the gender
	 * parameter.
	 */
	String gendervalue;
	/**
	 * Last date chosen in any picker, as onDateSet received it, so month is zero-based here.
	 */
	int year, month, day;

	SubCelebProfileDataBean celebProfileData;
	UserLoginDetailsBean userLoginData;
	/**
	 * Result of the latest email check in updateCelebrityProfile; nothing is sent while it is
	 * false.
	 */
	boolean isEmailValid = false;
	/**
	 * Dates in yyyyMMdd form as sent to the server. They stay empty until a picker sets them, and
	 * while empty updateCelebrityProfile derives them from the shown text instead.
	 */
	String dobSelecteddate = "", anniversarySelectedDate = "", careerSelectedDate = "";
	public ImageLoader imageLoader;
	LinearLayout chooseFile;
	
	// choose option pop
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * Which date field the shared picker writes to: 0 birth date, 1 anniversary, 2 career date.
	 * The start value 4 matches none, so onDateSet changes nothing until an icon sets it.
	 */
	int selectedDatePick = 4;
	/**
	 * Single working image file, created in initializeView and named by timestamp. The camera
	 * writes into it, a gallery pick is copied into it, the cropper is given its path, and after a
	 * crop it becomes selectedFile.
	 */
	private File mFileTemp;
	/**
	 * Null until a crop succeeds; a non-null value makes the next update upload the image before
	 * saving the profile.
	 */
	Uri selectedFile = null;
	/**
	 * Request code for the runtime permission prompt, matched in onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 3;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.celebprofile, container, false);
		// The fragment starts read-only, so the host shows its edit button rather than update.
		CelebNavigationLanding.navigationTitle.setText("Profile");
		CelebNavigationLanding.showEditButton();
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.celebprofileview), getResources().getString(R.string.fonttype));
		// initializing image loader
		imageLoader = new ImageLoader(getActivity());

		// This new bean is replaced at once by the stored login; if the store yields null, every
		// network task below skips its call because each checks userLoginData.
		userLoginData = new UserLoginDetailsBean();
		userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
		// The views must be looked up before initializeView, because displayCelebrityProfile writes
		// into them.
		initializeEditTextView(view);
		initializeView(view);
		return view;
	}

	private void initializeView(View view) {
		celebProfileData = new SubCelebProfileDataBean();
		// If no profile is stored this is null, the fields stay empty, and cancel has nothing to
		// restore.
		celebProfileData = SharedPreferencesData.getCelebProfileData(getActivity());
		// When external storage is mounted the temp file goes there, else into the app's private
		// files directory; takePicture makes the same check to pick a file URI or the content
		// provider URI.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), Utils.getCurrentTimeStampOfImage());
		} else {
			mFileTemp = new File(getActivity().getFilesDir(), Utils.getCurrentTimeStampOfImage());
		}

		if (celebProfileData != null) {

			displayCelebrityProfile();
		}

		// The host's buttons are static, so each view creation of this fragment replaces their
		// listeners.
		CelebNavigationLanding.editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit swaps the host buttons and unlocks the fields; nothing is saved until
				// update is pressed.
				CelebNavigationLanding.showUpdateButton();
				setEditableAndNonEditable(true);
			}
		});

		CelebNavigationLanding.updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked here and again in updateProfileToServer before the
				// request is queued.
				if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
					updateCelebrityProfile();
				} else {
					CustomAlerts.displayNetworkErrorDialog(getActivity());
				}
			}
		});

		CelebNavigationLanding.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel relocks the form and redraws it from celebProfileData, so text typed
				// since edit is discarded.
				CelebNavigationLanding.showEditButton();
				setEditableAndNonEditable(false);
				if (celebProfileData != null) {
					displayCelebrityProfile();
				}
			}
		});

	}

	/**
	 * Looks up every view, wires the three date icons and the image chooser, and leaves the form
	 * locked.
	 */
	private void initializeEditTextView(View view) {
		registration_radioGroup = (RadioGroup) view.findViewById(R.id.registration_genderID);
		display_Name = (EditText) view.findViewById(R.id.registration_displayNameID);
		userName = (EditText) view.findViewById(R.id.registration_username);
		celebName = (EditText) view.findViewById(R.id.registration_nameID);
		email = (EditText) view.findViewById(R.id.registration_eMailID);
		phone = (EditText) view.findViewById(R.id.registration_mobileID);
		aboutMe = (EditText) view.findViewById(R.id.registration_aboutmeID);
		homeTown = (EditText) view.findViewById(R.id.celebprofile_home_town);
		place = (EditText) view.findViewById(R.id.celebprofile_place);
		hobbies = (EditText) view.findViewById(R.id.celebprofile_hobbies);
		website = (EditText) view.findViewById(R.id.celebprofile_website);
		twitterName = (EditText) view.findViewById(R.id.celebprofile_twname);
		fbName = (EditText) view.findViewById(R.id.celebprofile_fbfanpage);
		chatRoomName = (EditText) view.findViewById(R.id.celebprofile_chatroomname);
		spouse = (EditText) view.findViewById(R.id.celebprofile_spouse);
		kids = (EditText) view.findViewById(R.id.celebprofile_kids);
		food = (EditText) view.findViewById(R.id.celebprofile_food);
		color = (EditText) view.findViewById(R.id.celebprofile_color);
		car = (EditText) view.findViewById(R.id.celebprofile_car);
		pets = (EditText) view.findViewById(R.id.celebprofile_pets);
		perfume = (EditText) view.findViewById(R.id.celebprofile_perfume);
		dob = (TextView) view.findViewById(R.id.registration_dobID);
		anniversary = (TextView) view.findViewById(R.id.celebprofile_anniversary);
		career_date = (TextView) view.findViewById(R.id.celebprofile_carrer_date);

		dobCalendar = (ImageView) view.findViewById(R.id.dobcalendarIcon);
		anniversaryCalendar = (ImageView) view.findViewById(R.id.anniversarycalendarIcon);
		career_date_calendar = (ImageView) view.findViewById(R.id.carrercalendarIcon);
		profileIcon = (ImageView) view.findViewById(R.id.profileLogo);
		chooseFile = (LinearLayout) view.findViewById(R.id.choosefileLayout);
		// Each icon records its target field before opening the shared picker, so mDateSetListener
		// knows where to write.
		dobCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedDatePick = 0;
				callDatePicker();

			}
		});

		anniversaryCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedDatePick = 1;
				callDatePicker();

			}
		});

		career_date_calendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedDatePick = 2;
				callDatePicker();

			}
		});

		chooseFile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// From Android 6.0 the camera and storage permissions must be granted at run time
				// before the chooser opens; older versions show it directly.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
					checkManifestPermissionSets();
				}
				else{
					displayImagePopDialogSelection();
				}
					
				
			}
		});
		// setOnClickListener makes a view clickable, so this lock must run after the listeners
		// above are attached or the icons would stay clickable.
		setEditableAndNonEditable(false);
	}

	/**
	 * The picker always opens on today's date, not on the field's current value, and reports to
	 * mDateSetListener.
	 */
	private void callDatePicker() {
		Calendar c = Calendar.getInstance();
		int mmyear = c.get(Calendar.YEAR);
		int mmmonth = c.get(Calendar.MONTH);
		int mmday = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), mDateSetListener, mmyear, mmmonth, mmday);
		dialog.show();

	}

	private void displayCelebrityProfile() {
		// Any gender value other than "male", ignoring case, checks the second button.
		if (celebProfileData.getGender().equalsIgnoreCase("male")) {
			registration_radioGroup.check(R.id.radioButton1);
		} else {
			registration_radioGroup.check(R.id.radioButton2);
		}

		display_Name.setText(celebProfileData.getDisplay_name());
		userName.setText(celebProfileData.getUsername());
		celebName.setText(celebProfileData.getCelebrity_name());
		email.setText(celebProfileData.getEmail());
		phone.setText(celebProfileData.getPhone());
		dob.setText(celebProfileData.getDob());
		aboutMe.setText(celebProfileData.getAbout_me());
		homeTown.setText(celebProfileData.getHome_town());
		place.setText(celebProfileData.getPlace());
		hobbies.setText(celebProfileData.getHobbies());
		website.setText(celebProfileData.getWebsite());
		twitterName.setText(celebProfileData.getTwitter_name());
		fbName.setText(celebProfileData.getFacebook_fun_page());
		chatRoomName.setText(celebProfileData.getChat_room_name());
		kids.setText(celebProfileData.getKids());
		food.setText(celebProfileData.getFood());
		color.setText(celebProfileData.getColor());
		car.setText(celebProfileData.getCar());
		pets.setText(celebProfileData.getPets());
		perfume.setText(celebProfileData.getPerfume());
		spouse.setText(celebProfileData.getSpouse());
		// The literal text "null", as org.json's getString returns for a JSON null, is shown as an
		// empty field.
		if (celebProfileData.getAnniversary().equalsIgnoreCase("null")) {
			anniversary.setText("");
		} else {
			anniversary.setText(celebProfileData.getAnniversary());
		}
		if (celebProfileData.getCareer_date().equalsIgnoreCase("null")) {
			career_date.setText("");
		} else {
			career_date.setText(celebProfileData.getCareer_date());
		}

		// Any avatar other than the default file name is loaded by ImageLoader with voice_call_bg
		// as placeholder; the default name shows a bundled icon instead.
		if (!celebProfileData.getAvatar_original().equalsIgnoreCase("default_avatar.png")) {
			profileIcon.setScaleType(ScaleType.FIT_CENTER);
			imageLoader.DisplayImage(celebProfileData.getAvatar_original(), profileIcon, R.drawable.voice_call_bg);
		} else {
			if (celebProfileData.getGender().equalsIgnoreCase("male")) {
				profileIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.male_profile_icon));
			} else {
				profileIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.male_profile_icon));
			}
		}

	}

	/**
	 * Locks or unlocks every field, date icon and the chooser together; userName is disabled and
	 * loses its key listener whatever the value.
	 */
	private void setEditableAndNonEditable(boolean value) {

		// Each child of the group is cast to RadioButton, so the group must hold only radio
		// buttons.
		for (int i = 0; i < registration_radioGroup.getChildCount(); i++) {
			((RadioButton) registration_radioGroup.getChildAt(i)).setEnabled(value);
		}
		display_Name.setEnabled(value);
		userName.setEnabled(false);
		userName.setKeyListener(null);
		celebName.setEnabled(value);
		email.setEnabled(value);
		phone.setEnabled(value);
		aboutMe.setEnabled(value);
		homeTown.setEnabled(value);
		place.setEnabled(value);
		hobbies.setEnabled(value);
		website.setEnabled(value);
		twitterName.setEnabled(value);
		fbName.setEnabled(value);
		chatRoomName.setEnabled(value);
		kids.setEnabled(value);
		food.setEnabled(value);
		color.setEnabled(value);
		car.setEnabled(value);
		pets.setEnabled(value);
		perfume.setEnabled(value);
		spouse.setEnabled(value);
		dobCalendar.setClickable(value);
		career_date_calendar.setClickable(value);
		anniversaryCalendar.setClickable(value);
		chooseFile.setClickable(value);
		// The chooser is hidden as well as made unclickable while the form is locked.
		if (value) {
			chooseFile.setVisibility(View.VISIBLE);
			
		} else {
			chooseFile.setVisibility(View.GONE);
		}
			

	}

	/**
	 * Reads gender, validates the email, fills in the dates not picked this session, then either
	 * uploads the chosen image, whose completion calls updateProfileToServer with its URL, or
	 * calls it directly with an empty avatar URL.
	 */
	private void updateCelebrityProfile() {
		int radioButtonID = registration_radioGroup.getCheckedRadioButtonId();
		View radioButton = registration_radioGroup.findViewById(radioButtonID);
		// The first button maps to "male" and anything else to "female"; with no button checked
		// the index is -1, so "female" is sent.
		int genderValue = registration_radioGroup.indexOfChild(radioButton);
		if (genderValue == 0) {
			gendervalue = "male";
		} else {
			gendervalue = "female";
		}
		// Empty after trimming gives the required error; the format check below runs on the
		// untrimmed text, so surrounding spaces make it fail.
		if (email.getText().toString().trim().equalsIgnoreCase("")) {

			email.setError("Email " + getResources().getString(R.string.errorsignurequired));
			isEmailValid = false;
		} else if (!isEmailValidMethod(email.getText().toString())) {
			email.setError("Invalid Email");
			isEmailValid = false;
		} else {

			email.setError(null);
			isEmailValid = true;

		}

		if (isEmailValid) {
			// The birth date is shown as dd-MM-yyyy, so convertDate reorders it, e.g. "05-03-1990"
			// becomes "19900305"; anniversary and career date only lose their dashes, keeping the
			// order they were shown in.
			if (dobSelecteddate.equalsIgnoreCase("") && !dob.getText().toString().equalsIgnoreCase("")) {
				dobSelecteddate = convertDate(dob.getText().toString().trim());
			}
			if (anniversarySelectedDate.equalsIgnoreCase("") && !anniversary.getText().toString().equalsIgnoreCase("")) {
				anniversarySelectedDate = anniversary.getText().toString().trim().replace("-", "");
			}
			if (careerSelectedDate.equalsIgnoreCase("") && !career_date.getText().toString().equalsIgnoreCase("")) {
				careerSelectedDate = career_date.getText().toString().trim().replace("-", "");
			}

			// With a cropped image the profile is saved only after the upload task finishes, so
			// the saved avatar URL points at the uploaded file.
			if (selectedFile != null) {
				String selectedImagePath = ImageFilePath.getPath(getActivity(), selectedFile);
				File selectedfile = new File(selectedImagePath);
				new uploadImageAsync().execute(selectedfile);

			} else {
				updateProfileToServer("");
			}

		}

	}

	/**
	 * Builds the profile URL for the user id with every field as a query parameter, which
	 * Uri.Builder encodes, and queues the PUT; display and celebrity names are sent untrimmed.
	 */
	private void updateProfileToServer(String avatarUrl) {
		String userId = null;
		if (userLoginData != null) {
			userId = userLoginData.getUserID();
		}
		String url = "https://profiles.example/api/v1//celebrities/" + userId;
		Uri.Builder uri = Uri.parse(url).buildUpon();
		url = uri.appendQueryParameter("email", email.getText().toString().trim())
				.appendQueryParameter("phone", phone.getText().toString().trim())
				.appendQueryParameter("gender", gendervalue).appendQueryParameter("dob", dobSelecteddate)
				.appendQueryParameter("display_name", display_Name.getText().toString())
				.appendQueryParameter("about_me", aboutMe.getText().toString().trim())
				.appendQueryParameter("celebrity_name", celebName.getText().toString())
				.appendQueryParameter("website", website.getText().toString().trim())
				.appendQueryParameter("spouse", spouse.getText().toString().trim())
				.appendQueryParameter("kids", kids.getText().toString().trim())
				.appendQueryParameter("anniversary", anniversarySelectedDate)
				.appendQueryParameter("career_date", careerSelectedDate)
				.appendQueryParameter("home_town", homeTown.getText().toString().trim())
				.appendQueryParameter("hobbies", hobbies.getText().toString().trim())
				.appendQueryParameter("place", place.getText().toString().trim())
				.appendQueryParameter("food", food.getText().toString().trim())
				.appendQueryParameter("color", color.getText().toString().trim())
				.appendQueryParameter("car", car.getText().toString().trim())
				.appendQueryParameter("pets", pets.getText().toString().trim())
				.appendQueryParameter("perfume", perfume.getText().toString().trim())
				.appendQueryParameter("chat_room_name", chatRoomName.getText().toString().trim())
				.appendQueryParameter("facebook_fun_page", fbName.getText().toString().trim())
				.appendQueryParameter("twitter_name", twitterName.getText().toString().trim())
				.appendQueryParameter("avatar_url", avatarUrl).build().toString();
		if (Utils.checkisInterNetConnectionAvailable(getActivity())) {
			new updateUserProfile().execute(url);
		} else {
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}

	}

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

	// handling update response data

	private void handleUpdateResponseData(String response) {

		// A "success" of "1" keeps the loading dialog open for the refetch, which dismisses it;
		// any other value dismisses it and shows the server's "error" text when present; a missing
		// key or unparsable body shows the generic server error.
		try {
			JSONObject json = new JSONObject(response);
			if (json.has("success")) {
				String value = json.getString("success");
				if (value.equalsIgnoreCase("1")) {

					// The host shows its edit button now, but the fields stay unlocked until
					// validateCelebProfileData relocks them after the refetch.
					CelebNavigationLanding.showEditButton();
					// Call the async to fetch updated profile data
					new getUpdateCelebrityProfile().execute();

				} else {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					if (json.has("error")) {
						CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
					}

				}

			} else {
				dialog.dismiss();
				CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			dialog.dismiss();
			CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
		}

	}

	// Date picker

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			String mmmMonth;
			// DatePicker months are zero-based, so one is added and month and day are padded to
			// two digits: year 1990, month 2, day 5 shows "05-03-1990 " and stores "19900305".
			int mymonth = selectedMonth + 1;
			if (mymonth > 0 && mymonth < 10) {
				mmmMonth = "0" + mymonth;
			} else {
				mmmMonth = "" + mymonth;
			}
			String mmDate;
			if (selectedDay > 0 && selectedDay < 10) {
				mmDate = "0" + selectedDay;
			} else {
				mmDate = "" + selectedDay;
			}

			// Only the field chosen by the last icon tap is written; any other selectedDatePick
			// value leaves all three untouched.
			if (selectedDatePick == 0) {
				// The shown text ends with a space, which the trim in updateCelebrityProfile
				// removes.
				dob.setText(new StringBuilder()

				.append(mmDate).append("-").append(mmmMonth).append("-").append(selectedYear).append(" "));
				dobSelecteddate = selectedYear + mmmMonth + mmDate;
			} else if (selectedDatePick == 1) {
				anniversary.setText(new StringBuilder()

				.append(mmDate).append("-").append(mmmMonth).append("-").append(selectedYear).append(" "));
				anniversarySelectedDate = selectedYear + mmmMonth + mmDate;
			} else if (selectedDatePick == 2) {
				career_date.setText(new StringBuilder()

				.append(mmDate).append("-").append(mmmMonth).append("-").append(selectedYear).append(" "));
				careerSelectedDate = selectedYear + mmmMonth + mmDate;
			}

		}
	};

	/**
	 * Parses dd-MM-yyyy and formats yyyy-MM-dd without dashes, so "05-03-1990" becomes "19900305".
	 * SimpleDateFormat is lenient by default, so "31-02-1990" rolls over to "19900303"; text it
	 * cannot parse yields null.
	 */
	private String convertDate(String input) {
		String conversionDate = null;

		try {
			Calendar cal = Calendar.getInstance();

			SimpleDateFormat format2 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			Date d = format2.parse(input);
			cal.setTime(d);
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			conversionDate = format1.format(cal.getTime()).replace("-", "");

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return conversionDate;

	}

	// Choose options

	private void displayImagePopDialogSelection() {
		// Full-width focusable popup anchored to the bottom of the window, offering camera,
		// gallery or cancel.
		View popUpView = getActivity().getLayoutInflater().inflate(R.layout.popdialog, null);
		final PopupWindow imageMpopup = new PopupWindow(popUpView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, true);
		imageMpopup.setAnimationStyle(R.style.PopupWindowAnimation);
		// A background drawable is set so the popup can be dismissed by touching outside it on
		// older platform versions.
		imageMpopup.setBackgroundDrawable(new BitmapDrawable());

		// Displays the PopUp Window
		imageMpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);

		FontHelper.applyFont(getActivity(), popUpView.findViewById(R.id.poplayout), getResources().getString(R.string.fonttype));
		TextView title = (TextView) popUpView.findViewById(R.id.dialogTitle);
		title.setText("Upload Image");

		ImageView selectCam = (ImageView) popUpView.findViewById(R.id.imageView1);
		ImageView selectFile = (ImageView) popUpView.findViewById(R.id.imageView2);
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.popup_camera_icon);
		selectCam.setImageBitmap(bitmap);
		ImageView cancel = (ImageView) popUpView.findViewById(R.id.imageView3);
		// Each choice closes the popup before starting its activity, so it is not left over the
		// camera or gallery screen.
		selectCam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageMpopup.dismiss();
				takePicture();

			}
		});

		selectFile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageMpopup.dismiss();
				openGallery();

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imageMpopup.dismiss();

			}
		});
	}

	// function to call camera functionality

	private void takePicture() {
		// Asks a camera app to write straight into mFileTemp, or into the content provider's URI
		// when external storage is not mounted; if no camera app exists the exception is swallowed
		// and nothing happens.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {

			Uri mImageCaptureUri = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			} else {
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (ActivityNotFoundException e) {

		}
	}

	// function to call gallery

	private void openGallery() {
		// Lets the user pick any image; the result is copied into mFileTemp by
		// handleActivityResultForOpenGallery before cropping.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
			if (resultCode == getActivity().RESULT_OK) {
				startCropImage();
			}
		} else if (requestCode == REQUEST_CODE_GALLERY) {

			if (resultCode == getActivity().RESULT_OK) {
				handleActivityResultForOpenGallery(data);
			}
		} else if (requestCode == REQUEST_CODE_CROP_IMAGE) {

			if (resultCode == getActivity().RESULT_OK) {
				// A crop without an image path leaves the icon and selectedFile as they were.
				String path = data.getStringExtra(CropImage.IMAGE_PATH);
				if (path == null) {

					return;
				}
				// The cropper was handed mFileTemp's path, so the cropped picture is read back
				// from that same file.
				Bitmap picture = BitmapFactory.decodeFile(mFileTemp.getPath());
				profileIcon.setImageBitmap(picture);
				File f = new File(mFileTemp.getPath());
				Uri yourUri = Uri.fromFile(f);
				// Setting this makes the next update upload the cropped file.
				selectedFile = yourUri;

			}
		}

	}

	private void handleActivityResultForOpenGallery(Intent data) {
		try {
			// The picked image is copied into mFileTemp so the cropper can work on a plain file
			// path; any failure is only printed and the crop is not started.
			InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
			FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
			copyStream(inputStream, fileOutputStream);
			fileOutputStream.close();
			inputStream.close();
			startCropImage();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
	 * must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private void startCropImage() {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the image size without loading its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mFileTemp.getPath(), options);

		int width = options.outWidth;
		int height = options.outHeight;

		intent.putExtra(CropImage.SCALE, true);
		intent.putExtra(CropImage.SCALE_UP_IF_NEEDED, true);
		// The crop ratio is the image's own width to height, e.g. 4000 by 3000 gives 4:3, so the
		// crop box keeps the photo's proportions.
		intent.putExtra(CropImage.ASPECT_X, width);
		intent.putExtra(CropImage.ASPECT_Y, height);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

	}

	// async to fetch the updated profile after an update

	private class getUpdateCelebrityProfile extends AsyncTask<String, String, String> {

		/**
		 * This task opens no dialog of its own; it dismisses the one updateUserProfile left
		 * showing.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			if (userLoginData != null) {

				// Fetches the saved profile with a GET carrying the stored email and token.
				String url = "https://profiles.example/api/v1/celebrities/" + userLoginData.getUserID();
				String useremail = userLoginData.getEmail();
				String userToken = userLoginData.getUserToken();
				result = HttpPostConnection.httpNormalGetMethodCall(url, useremail, userToken);

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null response closes the dialog without any message.
			if (result != null) {

				// validateCelebProfileData catches its own parse errors, so the success message
				// appears even if the refreshed data could not be read.
				validateCelebProfileData(result);

				CustomAlerts.displayCustomAlertDialog(getActivity(),getActivity().getResources().getString(R.string.profilupdatemsg));
			}

		}
	}

	// updating celeb profile data

		private class updateUserProfile extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Stored in the fragment's dialog field so handleUpdateResponseData and
				// getUpdateCelebrityProfile can dismiss it later.
				dialog = Utils.showLoadingDialog(getActivity());

			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				if (userLoginData != null) {
					// Sends the URL built by updateProfileToServer as a PUT with the stored email
					// and token.
					result = HttpPostConnection.putMethodserviceCall(params[0], userLoginData.getEmail(),
							userLoginData.getUserToken());

				}

				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				if (result != null) {
					handleUpdateResponseData(result);

				} else {
					// A null response means the request gave no body, so the dialog closes and the
					// generic server error is shown.
					dialog.dismiss();
					CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
				}

			}
		}

	/**
	 * Builds a profile bean from every expected key, including the four avatar sizes under
	 * "avatar"; a single missing key throws, which skips the cache, the host refresh and the
	 * relock together.
	 */
	private void validateCelebProfileData(String response) {

		try {
			JSONObject json = new JSONObject(response);
			SubCelebProfileDataBean celebprofile = new SubCelebProfileDataBean(json.getString("email"),
					json.getString("phone"), json.getString("gender"), json.getString("display_name"),
					json.getString("dob"), json.getString("username"), json.getString("about_me"),
					json.getString("celebrity_name"), json.getString("website"), json.getString("twitter_name"),
					json.getString("spouse"), json.getString("kids"), json.getString("anniversary"),
					json.getString("career_date"), json.getString("home_town"), json.getString("hobbies"),
					json.getString("place"), json.getString("food"), json.getString("color"), json.getString("car"),
					json.getString("pets"), json.getString("perfume"), json.getString("chat_room_name"),
					json.getString("facebook_fun_page"), json.getString("active"), json.getJSONObject("avatar").getString("original"),
					json.getJSONObject("avatar").getString("medium"), json.getJSONObject("avatar").getString("large"),
					json.getJSONObject("avatar").getString("thumb"));
			// The fresh profile is cached, becomes the fragment's copy for cancel and redisplay,
			// and is handed to the host to refresh what it shows.
			SharedPreferencesData.setCelebProfileObjectData(getActivity(), celebprofile);
			celebProfileData = celebprofile;
			CelebNavigationLanding.setUpdateProfileData(getActivity());
			setEditableAndNonEditable(false);
			

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Aync for uploading image to amazon

	private class uploadImageAsync extends AsyncTask<File, String, String> {
		/**
		 * This dialog shadows the fragment's field and is dismissed in onPostExecute before
		 * updateUserProfile opens its own.
		 */
		ProgressDialog dialog;
		File imageFile;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showLoadingDialog(getActivity());

		}

		@Override
		protected String doInBackground(File... params) {
			if (userLoginData != null) {
				imageFile = params[0];
				// The file is stored under the key prefix user id plus "/GAL-Profile/"; the result
				// is not checked, so onPostExecute always goes on to save the profile.
				AwsTransfermanager.uploadFileToS3(getActivity(), params[0],
						userLoginData.getUserID() + "/GAL-Profile/");
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (userLoginData != null) {

				// The avatar URL joins the bucket base, the same key prefix and the file name,
				// e.g. prefix "42/GAL-Profile/" with a file named "img.jpg" gives the bucket base
				// plus "42/GAL-Profile/img.jpg".
				String imagePath = URLS.S3_BUCKET_URL + userLoginData.getUserID()
						+ "/GAL-Profile/" + imageFile.getName();
				updateProfileToServer(imagePath);
			}

		}
	}

	
	@TargetApi(Build.VERSION_CODES.M)
	private void checkManifestPermissionSets() {

		// Collects only the permissions not yet granted and requests just those; when all three
		// are held the chooser opens at once.
		int cameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
		int readExtStorage = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeExtStorage = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		
		List<String> permissions = new ArrayList<>();
		

		if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.CAMERA);
		}
		

		if (readExtStorage != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
		
		if (writeExtStorage != PackageManager.PERMISSION_GRANTED) {
			permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		

		if (!permissions.isEmpty()) {
			requestPermissions(permissions.toArray(new String[permissions.size()]),
					REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
		}
		

		else {
			// we already have permission, so handle as normal
			displayImagePopDialogSelection();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
			// If any requested permission was denied, or the request came back with empty
			// arrays, no chooser is shown.
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					break;
				}
				// show the popup once, when every permission was granted
				if (i == permissions.length - 1) {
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

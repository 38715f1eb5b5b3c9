/*
 * Shows a read-only celebrity profile built from the static SubscriberDashboard.celebprofile.
 * onCreate styles the action bar and creates the image loader, then displayCelebrityProfile
 * disables every input and copies the profile's values into them. The date of birth is split on
 * "-" and rebuilt through getMonthName and getDateSTRd as day, superscript ordinal suffix and
 * short month name. Choosing the home menu item finishes this screen and the dashboard activity
 * held in SubscriberDashboard.dbAct.
 */
package com.mimenix.subscriberdashboard;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.obvodor.celeb.R;

public class SubscriberShowCelebProfile extends ActionBarActivity {
	
	ActionBar actionBar;
	public ImageLoader imageLoader;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showcelebprofileview);
        actionBar=getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.buttonbg));
		actionBar.setTitle(Html.fromHtml("<font color=\"#ffffff\"> Celebrity Profile  </font>"));   
		FontHelper.applyFont(this, findViewById(R.id.celebprofileview), getResources().getString(R.string.fonttype));
		// The loader must exist before displayCelebrityProfile runs, because the custom-avatar
		// branch uses it.
		imageLoader = new ImageLoader(this);
		displayCelebrityProfile();
       
    }
	
	/**
	 * Locks every input first, then fills the inputs only when the dashboard holds a profile; with
	 * celebprofile null the screen shows empty, disabled fields.
	 */
	private void displayCelebrityProfile(){
		ImageView celebLogo=(ImageView) findViewById(R.id.celebLogo);
	    final RadioGroup registration_radioGroup=(RadioGroup)findViewById(R.id.registration_genderID);
	    
	    // Each child is disabled rather than the group, so the checked gender stays visible but
	    // cannot be changed; every child is cast to RadioButton, so the group must hold nothing
	    // else.
	    for (int i = 0; i < registration_radioGroup.getChildCount(); i++) {
			 ((RadioButton)registration_radioGroup.getChildAt(i)).setEnabled(false);
		}
	    
	    EditText display_Name=(EditText)findViewById(R.id.registration_displayNameID);
		EditText celebName=(EditText)findViewById(R.id.registration_nameID);
		EditText dob=(EditText)findViewById(R.id.registration_dobID);
		EditText aboutMe=(EditText)findViewById(R.id.registration_aboutmeID);
		
		EditText homeTown=(EditText)findViewById(R.id.celebprofile_home_town);
		EditText place=(EditText)findViewById(R.id.celebprofile_place);
		EditText hobbies=(EditText)findViewById(R.id.celebprofile_hobbies);
		EditText website=(EditText)findViewById(R.id.celebprofile_website);
		EditText spouse=(EditText)findViewById(R.id.celebprofile_spouse);
		EditText kids=(EditText)findViewById(R.id.celebprofile_kids);
		EditText anniversary=(EditText)findViewById(R.id.celebprofile_anniversary);
		EditText career_date=(EditText)findViewById(R.id.celebprofile_carrer_date);
		EditText food=(EditText)findViewById(R.id.celebprofile_food);
		EditText color=(EditText)findViewById(R.id.celebprofile_color);
		
		EditText car=(EditText)findViewById(R.id.celebprofile_car);
		EditText pets=(EditText)findViewById(R.id.celebprofile_pets);
		EditText perfume=(EditText)findViewById(R.id.celebprofile_perfume);
	    
	    // Removing the key listener blocks typing, and setEnabled(false) also blocks focus and
	    // taps, so the field can only display text.
	    aboutMe.setKeyListener(null);
		aboutMe.setEnabled(false);
		 
		display_Name.setKeyListener(null);
		display_Name.setEnabled(false);
		 
		 celebName.setKeyListener(null);
		 celebName.setEnabled(false);
		 
		dob.setKeyListener(null);
		dob.setEnabled(false); 
	    
		aboutMe.setKeyListener(null);
		aboutMe.setEnabled(false);
	    
		homeTown.setKeyListener(null);
		homeTown.setEnabled(false);
		 
		place.setKeyListener(null);
		place.setEnabled(false);
		
		// Applies the same two-step lock to the remaining profile fields in one pass.
		for (EditText field : new EditText[] { hobbies, website, spouse, kids, anniversary, career_date, food, color, car, pets, perfume }) {
			field.setKeyListener(null);
			field.setEnabled(false);
		}
		
	    
	    
	    if(SubscriberDashboard.celebprofile!=null){
			SubCelebProfileDataBean profileData=SubscriberDashboard.celebprofile;
			// Any large-avatar name other than the default one means a custom image, loaded from
			// the original-size URL with voice_call_bg shown until it arrives; otherwise a bundled
			// drawable is passed through Utils.displayBitmapImage.
			if (!(profileData.getAvatar_large().equalsIgnoreCase("default_avatar.png"))) {
				celebLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.DisplayImage(profileData.getAvatar_original(), celebLogo, R.drawable.voice_call_bg); 
			}else{
				Bitmap bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.profileboydrawyer);
				celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
			}
			
			// The comparison ignores case, so "Male" also matches; any other value, including an
			// empty one, checks the second button.
			if (profileData.getGender().equalsIgnoreCase("male")) {
				registration_radioGroup.check(R.id.radioButton1);
			}else
				registration_radioGroup.check(R.id.radioButton2);
			
			display_Name.setText(profileData.getDisplay_name());
			celebName.setText(profileData.getCelebrity_name());
			String dobText=profileData.getDob();
			// The day must come first and the month second: a value whose first two dash parts are
			// "21" and "08" gives day "21" and month "08". A value with no dash leaves parts with
			// one element, and parts[1] then throws.
			String[] parts = dobText.split("-");
			String datedob = parts[0];
			String monthdob = parts[1]; 
			String monthName = getMonthName(monthdob);
			String daySuffix = getDateSTRd(datedob);
			
			System.out.println("DOb----->"+dobText);
			
			
			// Continuing the example, this builds "21<sup>st</sup>  Aug", which Html.fromHtml
			// renders with the suffix raised; the day keeps any leading zero, so "01" shows as
			// 01st.
			String supers = datedob+"<sup>"+daySuffix+"</sup>  "+monthName;
			
			dob.setText(Html.fromHtml(supers));
			aboutMe.setText(profileData.getAbout_me());
			
			
			homeTown.setText(profileData.getHome_town());
			place.setText(profileData.getPlace());
			hobbies.setText(profileData.getHobbies());
			website.setText(profileData.getWebsite());
			kids.setText(profileData.getKids());
			food.setText(profileData.getFood());
			
			color.setText(profileData.getColor());
			car.setText(profileData.getCar());
			pets.setText(profileData.getPets());
			perfume.setText(profileData.getPerfume());
			spouse.setText(profileData.getSpouse());
			
			// A literal string "null" for the anniversary is shown as an empty field instead of
			// the word.
			if(profileData.getAnniversary().equalsIgnoreCase("null")){
				
				anniversary.setText("");
			}else{
				anniversary.setText(profileData.getAnniversary());
				
			}
			if(profileData.getCareer_date().equalsIgnoreCase("null")){
				career_date.setText("");
			}else{
				career_date.setText(profileData.getCareer_date());
			}
			
	    }
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.subscriberdashboard_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId())
        {
            // Closes this screen and the dashboard activity reached through the static dbAct, so
            // dbAct must already be set when this item is chosen.
            case R.id.homeButton:
            	finish();
            	SubscriberDashboard.dbAct.finish();
            	return true;
            default:
                return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Matches only the exact two-digit strings "01" to "12"; "1", "13" or any other input falls to
	 * default and returns null.
	 */
	private String getMonthName(String month){
		String typeOfMonth = null;
		
		switch (month) {
		case "01":
			typeOfMonth ="Jan";
			break;
		case "02":
			typeOfMonth ="Feb";
			break;
		case "03":
			typeOfMonth ="Mar";
			break;
		case "04":
			typeOfMonth ="Apr";
			break;
		case "05":
			typeOfMonth ="May";
			break;
		case "06":
			typeOfMonth ="June";
			break;
		case "07":
			typeOfMonth ="July";
			break;
		case "08":
			typeOfMonth ="Aug";
			break;
		case "09":
			typeOfMonth ="Sep";
			break;
		case "10":
			typeOfMonth ="Oct";
			break;	
		case "11":
			typeOfMonth ="Nov";
			break;	
		case "12":
			typeOfMonth ="Dec";
			break;
		default:
			break;
		}
		return typeOfMonth;
	}
	/**
	 * Picks the English ordinal suffix for a two-digit day: "01", "21" and "31" give st, "02" and
	 * "22" give nd, "03" and "23" give rd, and every other value, including "11", "12" and "13",
	 * gives th.
	 */
	private String getDateSTRd(String date){
		
		String datex;
		if (date.equalsIgnoreCase("01") || date.equalsIgnoreCase("21")
				|| date.equalsIgnoreCase("31")) {
			datex = "st";
		} else if (date.equalsIgnoreCase("02") || date.equalsIgnoreCase("22")) {
			datex = "nd";
		} else if (date.equalsIgnoreCase("03") || date.equalsIgnoreCase("23")) {
			datex = "rd";
		} else {
			datex = "th";
		}
		return datex;
		
	}
	

}

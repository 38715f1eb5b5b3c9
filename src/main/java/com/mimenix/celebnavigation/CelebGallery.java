/*
 * Shows a celebrity's gallery as a two-page pager (images, videos) and lets the user upload new
 * items. onCreate fetches gallery JSON into public static lists. handleGalleryData filters those
 * lists and rebuilds the pager. An image upload goes camera or picker, into the temp file
 * mFileTemp, through the cropper and a confirm dialog, then to S3 via uploadImageAsync and to the
 * backend via sendImageUrl. After a successful upload the gallery is fetched again. Videos follow
 * the same chain but skip cropping. The static tabPosition decides which upload popup opens, and
 * the progress dialog field is shared by each upload task and the send task that follows it.
 */
package com.mimenix.celebnavigation;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.mimenix.awsupload.AwsTransfermanager;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.ImageFilePath;
import com.mimenix.celeb.utils.InternalStorageContentProvider;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celeb.webservices.URLS;
import com.mimenix.modeldata.CelebGalleryImagesBean;
import com.mimenix.modeldata.CelebGalleryVideosBean;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebGallery extends Fragment implements OnClickListener{
	/**
	 * Replaced with a fresh adapter whenever gallery data arrives, so the pages are bound again
	 * after the static lists are refilled.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * These codes route onActivityResult: a camera result goes to cropping, a picker result is
	 * copied into mFileTemp and then cropped, and a crop result opens the confirm dialog. Video
	 * capture and video pick use the literal codes 0x240 and 0x241 instead.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	/**
	 * One temp file path reused by camera output, picker copy, cropper input and upload.
	 * takePicture and openGallery rename it with a new timestamp in the same directory before each
	 * capture, so each upload gets its own S3 key name.
	 */
	private File mFileTemp;
	/**
	 * Kept in fields so that the click handlers created inside the popup methods can dismiss them.
	 */
	PopupWindow imageMpopup,videoMpopup;
	Button images,videos;
	/**
	 * Static, so the lists outlive any single instance. handleGalleryData clears and refills them,
	 * and onDestroy empties them.
	 */
	public static ArrayList<CelebGalleryImagesBean> galleryImages=new ArrayList<CelebGalleryImagesBean>();
	public static ArrayList<CelebGalleryVideosBean> galleryVideos=new ArrayList<CelebGalleryVideosBean>();
	UserLoginDetailsBean userLoginData;
	/**
	 * 0 means images and 1 means videos. It is set from the fragment arguments and by the tab
	 * buttons, and it picks both the pager page and the upload popup; any other value selects
	 * neither.
	 */
	public static int tabPosition =0;
	/**
	 * Progress dialog shared by the upload chains. uploadImageAsync or uploadVideoToS3 opens it,
	 * and the following send task dismisses it, or the upload task dismisses it itself when
	 * offline.
	 */
	ProgressDialog dialog;
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		// The title and upload icon belong to the hosting landing screen's static views, not to
		// this layout.
		View view=inflater.inflate(R.layout.gallery,container, false);
		CelebNavigationLanding.navigationTitle.setText("Gallery");
		CelebNavigationLanding.showUploadIcon();
		// Create the adapter that will return a fragment for each of the two
		// sections (images and videos).
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

		// The child fragment manager is used because the pages are nested inside this fragment.
		// The lists may still be empty here, so the adapter is rebuilt once the fetch completes.
		mSectionsPagerAdapter=new SectionsPagerAdapter(getChildFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Restores the page requested by the arguments or by the last tab click.
		if(tabPosition==0)
			mViewPager.setCurrentItem(0);
		else if(tabPosition==1)
			mViewPager.setCurrentItem(1);

		images=(Button) view.findViewById(R.id.button1);
		videos=(Button) view.findViewById(R.id.button2);
		images.setOnClickListener(this);
		videos.setOnClickListener(this);

		// Besides colouring the tabs, this creates the first mFileTemp. takePicture and
		// openGallery need it because they take its parent directory.
		handleTabPosition(tabPosition);

		CelebNavigationLanding.uploadIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check for the runtime Manifest permission
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkManifestPermissionSets();
				}else{
					if(tabPosition==0)
					{
						displayImagePopDialogSelection();
					}else if(tabPosition==1)
					{
						displayVideoPopDialogSelection();
					}
				}
			}
		});

		return view;
	}

	//create the temp image file and highlight the selected tab
	private void handleTabPosition(int tPosition)
	{
		// Uses external storage when it is mounted and falls back to the app's private files
		// directory otherwise. The file name comes from the current timestamp.
		String state =Environment.getExternalStorageState();

		if(Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					Utils.getCurrentTimeStampOfImage());
		}
		else {
			mFileTemp = new File(getActivity().getFilesDir(), Utils.getCurrentTimeStampOfImage());
		}

		// Active and inactive colours mark the selected tab; any other position leaves both
		// colours unchanged.
		if(tPosition==0)
		{
			images.setBackgroundColor(getActivity().getResources().getColor(R.color.tabactive));
			videos.setBackgroundColor(getActivity().getResources().getColor(R.color.tabinactive));

		}else if(tPosition==1)
		{
			videos.setBackgroundColor(getActivity().getResources().getColor(R.color.tabactive));
			images.setBackgroundColor(getActivity().getResources().getColor(R.color.tabinactive));

		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments to be set; a missing "galValue" key yields 0 from Bundle.getInt,
		// which selects the images tab.
		tabPosition = getArguments().getInt("galValue");
		// The stored login supplies the email and token sent with every request. The background
		// tasks skip their network call when it is null.
		userLoginData=new UserLoginDetailsBean();
		//get user relate data from shared preference.
		userLoginData= SharedPreferencesData.getloginObjectData(getActivity());
		//call asynchronous for get gallery data

		if(Utils.checkisInterNetConnectionAvailable(getActivity()))
		{
			String url = "https://backend.example/api/v1/celebrities/gallery";
			new getCelebrityGallery().execute(url);
		}else
		{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}

	/**
	 * Besides switching the page, the buttons update the static tabPosition, so the upload icon
	 * follows the selected tab.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
			tabPosition=0;
			handleTabPosition(tabPosition);
			mViewPager.setCurrentItem(0);
				break;
			case R.id.button2:
			tabPosition=1;
			handleTabPosition(tabPosition);
			mViewPager.setCurrentItem(1);
			break;

			default:
				break;
		}
	}
	/**
	 * Exactly two pages: position 0 is CelebImages and 1 is CelebVideos. Titles are null because
	 * the two buttons act as the tab strip.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment=null;
			if(position==0)
			{
				fragment = new CelebImages();
			}else if(position==1)
			{
				fragment = new CelebVideos();
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

	}
	/**
	 * class for get gallery data from server
	 *
	 */
	private class getCelebrityGallery extends AsyncTask<String, String, String>
	{
		/**
		 * This task has its own dialog field, separate from the outer one used by the upload
		 * chains.
		 */
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected String doInBackground(String... params) {
			String response =null;
			// With no stored login the response stays null, and onPostExecute treats that like a
			// failed call.
			if(userLoginData!=null)
			{
				response= HttpPostConnection.httpNormalGetMethodCall(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//dismissthe progressdialog
			if(dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			//handle the response
			if(result!=null)
			{
				handleGalleryData(result);
			}else {
				CustomAlerts.displayDialogFinishActivity(getActivity(),getResources().getString(R.string.servererror));
			}
		}
	}
	/**
	 * handle gallery data
	 * @param result
	 */
	private void handleGalleryData(String result) {
		//clear data from gallery images and videos list
		galleryImages.clear();
		// The lists are emptied before parsing. On a JSONException the loops stop part way, the
		// lists hold only what was added so far, and the pager is not rebuilt.
		galleryVideos.clear();
		//parse the json data and add the items that are not deleted to the lists
		JSONObject allData;
		try {
			allData = new JSONObject(result);

			// Both "videos" and "images" arrays must be present, and each item needs every named
			// field, or a JSONException ends the parse. Only items whose "deleted" equals "false"
			// ignoring case are kept: "False" is kept, while "true" or "0" is dropped.
			JSONArray videoarray = allData.getJSONArray("videos");
			for(int i=0;i<videoarray.length();i++)
			{
				if(videoarray.getJSONObject(i).getString("deleted").equalsIgnoreCase("false"))
				{
					galleryVideos.add(new CelebGalleryVideosBean(videoarray.getJSONObject(i).getString("videoid"), videoarray.getJSONObject(i).getString("active"), videoarray.getJSONObject(i).getString("deleted"), videoarray.getJSONObject(i).getString("videothumbnail"),videoarray.getJSONObject(i).getString("videoURL"), videoarray.getJSONObject(i).getString("fullVideoURL")));
				}
			}

			JSONArray imagesarray = allData.getJSONArray("images");
			for(int j=0;j<imagesarray.length();j++)
			{
				if(imagesarray.getJSONObject(j).getString("deleted").equalsIgnoreCase("false"))
				{
					galleryImages.add(new CelebGalleryImagesBean(imagesarray.getJSONObject(j).getString("imageid"), imagesarray.getJSONObject(j).getString("active"), imagesarray.getJSONObject(j).getString("deleted"), imagesarray.getJSONObject(j).getString("imagethumbnail"),imagesarray.getJSONObject(j).getString("fullImageURL")));
				}
			}
			//set the values to the pager adapter
			mSectionsPagerAdapter=new SectionsPagerAdapter(getChildFragmentManager());
			// A new adapter is installed once the lists are filled, and the page from tabPosition
			// is then selected again.
			mViewPager.setAdapter(mSectionsPagerAdapter);
			//Set Tab position values according to handle Tab position.
			if(tabPosition==0)
			{
				mViewPager.setCurrentItem(0);

			}else if(tabPosition==1){
				mViewPager.setCurrentItem(1);

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//clear the gallery image and video lists
	@Override
	public void onDestroy() {
		// The lists are static, so they are cleared here or they would carry stale items into the
		// next instance.
		super.onDestroy();
		galleryImages.clear();
		galleryVideos.clear();
	}

	/**
	 * class for image upload to s3 bucket
	 *
	 */
	private class uploadImageAsync extends AsyncTask<File, File, File>
	{

		/**
		 * This task starts the image chain: it opens the shared dialog, uploads to S3 under
		 * "<userID>/GAL-Images/", then hands the same File to sendImageUrl, which closes the
		 * dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(getActivity());
		}

		@Override
		protected File doInBackground(File... params) {
			if(userLoginData!=null)
			{
				System.out.println("------------->"+params[0].getName());
				// params[0] is returned even with no login, so onPostExecute still moves on to
				// sendImageUrl when online.
				AwsTransfermanager.uploadFileToS3(getActivity(), params[0], userLoginData.getUserID()+"/GAL-Images/");
			}
			return params[0];
		}

		@Override
		protected void onPostExecute(File result) {
			super.onPostExecute(result);
			// When offline, sendImageUrl will not run to dismiss the dialog, so it is dismissed
			// here.
			if(Utils.checkisInterNetConnectionAvailable(getActivity()))
			{
				new sendImageUrl().execute(result);
			}else
			{
				dialog.dismiss();
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}


		}

	}
	/**
	 * Async class to send the uploaded image url to the server
	 *
	 */
	private class sendImageUrl extends AsyncTask<File, String, String>
	{
		/**
		 * The reported URL is rebuilt from the same prefix and file name used for the S3 key. For
		 * user 42 and file a.jpg it is S3_BUCKET_URL + "42/GAL-Images/a.jpg". Uri.Builder encodes
		 * it as the image_url query parameter.
		 */
		@Override
		protected String doInBackground(File... params) {
			String url=null;
			String response=null;
			if(userLoginData!=null)
			{
				url="https://backend.example/api/v1/celebrities/images";
				File myImageFile=params[0];
				String s3url=URLS.S3_BUCKET_URL+userLoginData.getUserID()+"/GAL-Images/"+myImageFile.getName();
				final String urlToPass = (Uri.parse(url).buildUpon().appendQueryParameter("image_url", s3url)).build().toString();
				response= HttpPostConnection.httpPostQueryParamService(urlToPass, userLoginData.getEmail(), userLoginData.getUserToken());
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//dismissthe progressdialog
			if(dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			//handle the response
			if(result!=null)
			{
				handleImageUploadResponse(result);
			}else {
				CustomAlerts.displayCustomAlertDialog(getActivity(),getResources().getString(R.string.servererror));
			}
		}
	}
	//handle the image upload to server response after image upload
	private void handleImageUploadResponse(String response) {
		//get the JSON Object for service call response
		JSONObject responseJSON;
		// Only a "success" value of "1" (compared as a string, ignoring case) shows the server
		// message and fetches the gallery again. A missing key or any other value does nothing,
		// and unparsable JSON is only logged.
		try {
			responseJSON = new JSONObject(response);
			if(responseJSON.has("success"))
			{
				if(responseJSON.getString("success").equalsIgnoreCase("1"))
				{
					CustomAlerts.displayCustomAlertDialog(getActivity(), ""+responseJSON.getString("message"));
					// check the internet connection
					if(Utils.checkisInterNetConnectionAvailable(getActivity()))
					{
						String url = "https://backend.example/api/v1/celebrities/gallery";
						new getCelebrityGallery().execute(url);
					}else
					{
						CustomAlerts.displayNetworkErrorDialog(getActivity());
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Handle pop dialog button click for images selection from camera or media.
	 */

	private void displayImagePopDialogSelection()
	{
		// The popup is anchored to the bottom of the screen. It is focusable, and a background
		// drawable is set so that outside touches dismiss it. In the shared popdialog layout,
		// imageView1 is the camera, imageView2 the file picker and imageView3 cancel; each handler
		// dismisses the popup before acting.
		View popUpView = getActivity().getLayoutInflater().inflate(R.layout.popdialog, null); 
		imageMpopup = new PopupWindow(popUpView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);  
		imageMpopup.setAnimationStyle(R.style.PopupWindowAnimation);
		imageMpopup.setBackgroundDrawable(new BitmapDrawable());
		imageMpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0); 

		FontHelper.applyFont(getActivity(), popUpView.findViewById(R.id.poplayout), getResources().getString(R.string.fonttype));
		TextView dialogtitle=(TextView)popUpView.findViewById(R.id.dialogTitle);
		dialogtitle.setText("Upload Image");

		ImageView selectCam=(ImageView)popUpView.findViewById(R.id.imageView1);
		ImageView selectFile=(ImageView)popUpView.findViewById(R.id.imageView2);
		Bitmap btp = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.popup_camera_icon);
		selectCam.setImageBitmap(btp);
		ImageView cancel=(ImageView)popUpView.findViewById(R.id.imageView3);
		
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
	/**
	 * Handle pop dialog button click for video selection from camera and media.
	 */
	private void displayVideoPopDialogSelection()
	{
		// The same popdialog layout is used for video. The camera button fires a video capture
		// (code 0x240) and the file button fires a chooser for openable video content (code
		// 0x241). Both return a Uri that onActivityResult passes to displayConfirmDialog.
		View popUpView = getActivity().getLayoutInflater().inflate(R.layout.popdialog, null);
		videoMpopup = new PopupWindow(popUpView,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
		videoMpopup.setAnimationStyle(R.style.PopupWindowAnimation);
		videoMpopup.setBackgroundDrawable(new BitmapDrawable());
		videoMpopup.showAtLocation(popUpView, Gravity.BOTTOM, 0, 0);

        TextView dialogtitle=(TextView)popUpView.findViewById(R.id.dialogTitle);
		dialogtitle.setText("Upload Video");

		ImageView selectCam=(ImageView)popUpView.findViewById(R.id.imageView1);
		ImageView selectFile=(ImageView)popUpView.findViewById(R.id.imageView2);
		Bitmap btp = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.popup_video_icon);
		selectCam.setImageBitmap(btp);
		ImageView cancel=(ImageView)popUpView.findViewById(R.id.imageView3);

		selectCam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				videoMpopup.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				startActivityForResult(intent, 0x240);
			}
		});

		selectFile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				videoMpopup.dismiss();
				Intent intent = new Intent();
				intent.setType("video/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				startActivityForResult(Intent.createChooser(intent, "mediaChooser"), 0x241);

			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				videoMpopup.dismiss();
			}
		});
	}
	
	//handle the results of the camera, gallery, crop and video requests
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
	    // Non-OK results are ignored in every case. The camera's returned data is not used,
	    // because the photo was written to mFileTemp through EXTRA_OUTPUT. After cropping, the
	    // bitmap is read from mFileTemp, the path that was given to the cropper, and the
	    // "image-path" extra is only checked for null. For the video codes, a null data Uri means
	    // nothing happens.
	    super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
	    switch(requestCode) { 
	    case REQUEST_CODE_TAKE_PICTURE:
	        if(resultCode == getActivity().RESULT_OK){  
	            startCropImage();
	        }
	 
	    break;
	 
	    case REQUEST_CODE_GALLERY:
	 
	        if(resultCode == getActivity().RESULT_OK){ 
	        	handleActivityResultForOpenGallery(imageReturnedIntent);
	        }
	 
	    break;
	 
	    case REQUEST_CODE_CROP_IMAGE:
	        if(resultCode == getActivity().RESULT_OK){ 
	            String path = imageReturnedIntent.getStringExtra("image-path");
	            if (path == null) {
	 
	                return;
	            }
	           //fetch bitmap for dialog box
	            Bitmap bmp=BitmapFactory.decodeFile(mFileTemp.getPath());
	            //dispaly bitmap in dialog box show user here user can decide image upload or not
	            displayShowSelectImageDialog(bmp); 
	        } 
	 
	    break; 

	    case 0x240:
	    	if(resultCode == getActivity().RESULT_OK){ 
				if(imageReturnedIntent.getData()!=null)
				{
					displayConfirmDialog(imageReturnedIntent.getData());
				}
	        	
	        }
	    	break;
	    case 0x241:
	    	if(resultCode == getActivity().RESULT_OK){
				if (imageReturnedIntent.getData()!=null)
					displayConfirmDialog(imageReturnedIntent.getData());
			}
	    }
	}

	/**
	 * The Uri is resolved to a file path through ImageFilePath. A null path shows a toast and
	 * never shows the dialog. Otherwise the video plays inside the dialog, and OK uploads the
	 * resolved file only when online. The window attributes are copied and then widened to full
	 * width.
	 */
	private void displayConfirmDialog(final Uri uriVideo) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.uploadimagedialog);
		//dialog title
		TextView title=(TextView)dialog.findViewById(R.id.dialogTitle);
		title.setText("Do you want to Upload this Video");
		dialog.findViewById(R.id.imageView1).setVisibility(View.GONE);

		final VideoView video=(VideoView)dialog.findViewById(R.id.videoView1);
		ImageView image=(ImageView)dialog.findViewById(R.id.imageView1);
		image.setVisibility(View.GONE);

		String videopath=ImageFilePath.getPath(getActivity(),uriVideo);
		if(videopath!=null)
		{
			video.setVideoURI(uriVideo);
			video.start();

			final File selectedfile=new File(videopath);
			//upload the video to server
			View ok=dialog.findViewById(R.id.button1);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

					if(Utils.checkisInterNetConnectionAvailable(getActivity()))
					{
						//upload video into s3 bucket
						new uploadVideoToS3().execute(selectedfile);
					}else
					{
						CustomAlerts.displayNetworkErrorDialog(getActivity());
					}

				}
			});
			View cancel=dialog.findViewById(R.id.button2);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
			Window window = dialog.getWindow();
			lp.copyFrom(window.getAttributes());
			//This makes the dialog take up the full width
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			dialog.show();
		}else
		{
			dialog.dismiss();
			Utils.displayToastMessage(getActivity(), "Please upload a valid Video file !!! ");
		}

	}

	//Asynchronous for upload video into s3 bucket
	private class uploadVideoToS3 extends AsyncTask<File, String, String>
	{
		//file being uploaded
		File videoFile;
		/**
		 * The file is kept in videoFile because doInBackground returns null, and onPostExecute
		 * still needs the file to report its URL. Objects are stored under "<userID>/GAL-Videos/".
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showLoadingDialog(getActivity());
		}
		
		@Override
		protected String doInBackground(File... params) {
			videoFile=params[0];
			if(userLoginData!=null)
			{
				//upload video into s3 bucket
				AwsTransfermanager.uploadFileToS3(getActivity(), params[0], userLoginData.getUserID()+"/GAL-Videos/");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(Utils.checkisInterNetConnectionAvailable(getActivity()))
			{
				//send the uploaded video url to the server
				new sendVideoUrl().execute(videoFile);
			}else
			{
				dialog.dismiss();
				CustomAlerts.displayNetworkErrorDialog(getActivity());
			}
		}
	}

	/**
	 * Async class to send the uploaded video url to the server
	 *
	 */
	private class sendVideoUrl extends AsyncTask<File, String, String>
	{
		/**
		 * Mirrors sendImageUrl with the GAL-Videos prefix and the video_url query parameter. The
		 * dialog opened by uploadVideoToS3 is dismissed in onPostExecute.
		 */
		@Override
		protected String doInBackground(File... params) {
			String url=null;
			String response=null;
			if(userLoginData!=null)
			{
				url="https://backend.example/api/v1/celebrities/videos";
				File myVideoFile=params[0];
				String s3url=URLS.S3_BUCKET_URL+userLoginData.getUserID()+"/GAL-Videos/"+myVideoFile.getName();
				final String urlToPass = (Uri.parse(url).buildUpon().appendQueryParameter("video_url", s3url)).build().toString();
				response= HttpPostConnection.httpPostQueryParamService(urlToPass, userLoginData.getEmail(),userLoginData.getUserToken());
			}
			return response;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			//dismiss the progressdialog
			if(dialog!=null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			//handle the response
			if(result!=null)
			{	
				handleVideoUploadResponse(result);
			}else {
				CustomAlerts.displayCustomAlertDialog(getActivity(),getResources().getString(R.string.servererror));
			}
		}
	} 
	
	//handling video upload to server response
	private void handleVideoUploadResponse(String response)
	{
		//get the JSON Object for service call response			
		JSONObject responseJSON;
		// Unlike the image handler, a response with no "success" key shows a server-error toast. A
		// "success" value other than "1" stays silent, and only "1" triggers the message and a
		// refetch.
		try {
			responseJSON = new JSONObject(response);
			if(responseJSON.has("success"))
			{
				if(responseJSON.getString("success").equalsIgnoreCase("1"))
				{
					CustomAlerts.displayCustomAlertDialog(getActivity(), ""+responseJSON.getString("message"));

					String url="https://backend.example/api/v1/celebrities/gallery";
					// check the internet connection
					if(Utils.checkisInterNetConnectionAvailable(getActivity()))
					{

						new getCelebrityGallery().execute(url);

					}else
					{
						CustomAlerts.displayNetworkErrorDialog(getActivity());
					}	
				}
			}else
			{
				Utils.displayToastMessage(getActivity(), getResources().getString(R.string.servererror));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Handle Gallery open by user action
	 */
	private void openGallery() {
	 
	    // Picks a new timestamped name in the same directory as the current temp file. The picked
	    // image is copied there before cropping.
	    mFileTemp = new File(mFileTemp.getParentFile(), Utils.getCurrentTimeStampOfImage());
	    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
	    photoPickerIntent.setType("image/*");
	    startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}
	
	/**
	 * Kick off the crop image activity
	 */
	private void startCropImage() {
	    // inJustDecodeBounds reads only the dimensions, without loading pixels. The crop aspect is
	    // set to the image's own width and height, so a 4000x3000 photo gets a 4000:3000 (4:3)
	    // crop frame. If the file cannot be decoded, both values come back as -1.
	    Intent intent = new Intent(getActivity(), CropImage.class);
	    intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    
	    BitmapFactory.decodeFile(mFileTemp.getPath(), options);
	    
	    int width = options.outWidth;
	    int height = options.outHeight;
	    
	    int ASPECT_X = width;
	    int ASPECT_Y = height;
	    
	    intent.putExtra(CropImage.SCALE, true);
	    intent.putExtra(CropImage.SCALE_UP_IF_NEEDED, true);
	    intent.putExtra(CropImage.ASPECT_X, ASPECT_X);
	    intent.putExtra(CropImage.ASPECT_Y, ASPECT_Y);
	 
	    startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}
	
	/**
	 * Open camera and take the picture
	 */
	private void takePicture() {
	    // The camera writes to a file Uri when external storage is mounted, and to
	    // InternalStorageContentProvider's Uri otherwise. If no camera app handles the intent, the
	    // error is only logged and no request is sent.
	    mFileTemp = new File(mFileTemp.getParentFile(), Utils.getCurrentTimeStampOfImage());
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    try {
	    	String state =Environment.getExternalStorageState();
	    	Uri mImageCaptureUri;
			if(Environment.MEDIA_MOUNTED.equals(state))
				mImageCaptureUri = Uri.fromFile(mFileTemp);
			else
				mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
			 
	        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
	        intent.putExtra("return-data", true);
	        
	        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
	    } catch (ActivityNotFoundException e) {
	    	Log.d("TAG","cannot take picture", e);
	    }

	} 
	
	/**
	 * The picked content is copied into mFileTemp because the cropper takes a file path. Any
	 * failure while opening or copying is logged, and cropping is skipped.
	 */
	private void handleActivityResultForOpenGallery(Intent imageReturnedIntent)
	{
		try {
            InputStream inputStream = getActivity().getContentResolver().openInputStream(imageReturnedIntent.getData());
            FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
            copyStream(inputStream, fileOutputStream);
            fileOutputStream.close();
            inputStream.close();
            startCropImage();
        } catch (Exception e) {
        	Log.e("TAG","Error while creating temp file", e);
        }
       
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; a 2500-byte input is written as 1024, 1024
	 * and 452 bytes. Neither stream is closed here, so the caller owns closing them.
	 */
	public static void copyStream(InputStream input,OutputStream output) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	/**
	 * Despite its name, this starts the upload rather than showing anything. It resolves the Uri
	 * to a path and passes the file to uploadImageAsync, but only when online.
	 */
	private void displayCapturedImage(Uri imagepath)
	{
		//get image file from image path
		if(Utils.checkisInterNetConnectionAvailable(getActivity()))
		{
			String selectedImagePath =ImageFilePath.getPath(getActivity(), imagepath);
			File selectedfile=new File(selectedImagePath);
			new uploadImageAsync().execute(selectedfile);
		}else
		{
			CustomAlerts.displayNetworkErrorDialog(getActivity());
		}
	}
	
	/**
	 * Dialog Box to display captured image
	 */
	private void displayShowSelectImageDialog(Bitmap pic)
	{
		// Shows the cropped bitmap with the video view hidden. OK uploads mFileTemp, the cropped
		// file, through displayCapturedImage; cancel just closes the dialog.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.uploadimagedialog);
		//dialog title
		TextView title=(TextView)dialog.findViewById(R.id.dialogTitle);
		title.setText("Do you want to Upload this Image");
		ImageView image=(ImageView)dialog.findViewById(R.id.imageView1);
		dialog.findViewById(R.id.videoView1).setVisibility(View.GONE);
		image.setImageBitmap(pic);

		VideoView video=(VideoView)dialog.findViewById(R.id.videoView1);
		video.setVisibility(View.GONE);

		View ok=dialog.findViewById(R.id.button1);
		ok.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				//Code for upload image from here
		        File f = new File(mFileTemp.getPath());
		        Uri yourUri = Uri.fromFile(f);
		        displayCapturedImage(yourUri);
			}
		});
		View cancel=dialog.findViewById(R.id.button2);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
    	Window window = dialog.getWindow();
    	lp.copyFrom(window.getAttributes());
    	//This makes the dialog take up the full width
    	lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    	lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    	window.setAttributes(lp);
		dialog.show();
	}
	
	//displaying the video play view
	private void callVideoViewPlayer(String tempVideourl) {
		// Swaps the fragment in R.id.fragment_container for the player, passing the URL as
		// "videoUrl". Adding the transaction to the back stack lets back return to the gallery.
		FragmentManager fm=getFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();

		Bundle bundle=new Bundle();
		bundle.putString("videoUrl", tempVideourl);

		CelebVideoViewPlayer videosfr=new CelebVideoViewPlayer();
		videosfr.setArguments(bundle);
		
		ft.addToBackStack(null);
		ft.replace(R.id.fragment_container, videosfr);
		ft.commit();
	}
	
	/**
	 * Reacts to the "start.fragment.callcelebvideoviewfr" broadcast and opens the player with its
	 * "responsedata" extra as the video URL. An intent without that extra is ignored.
	 */
	BroadcastReceiver callCelebVideoViewPlay=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				 
			if(intent.getStringExtra("responsedata")!=null)
			{
				String data=intent.getStringExtra("responsedata");
				//call this method for view video display view
				callVideoViewPlayer(data);
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registered with the app's INTERNAL_BROADCAST permission, so only senders holding it are
		// delivered. It stays registered from onStart until the matching unregister in onStop,
		// only while the fragment is started.
		getActivity().registerReceiver(callCelebVideoViewPlay, new IntentFilter("start.fragment.callcelebvideoviewfr"),
				com.obvodor.celeb.Manifest.permission.INTERNAL_BROADCAST, null);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(callCelebVideoViewPlay);
	}

	//for to check the system permissions from the user related permission usage
	@TargetApi(Build.VERSION_CODES.M)
	private void checkManifestPermissionSets()
    {
        // Collects only the missing permissions among camera, read storage and write storage, and
        // requests them in one call. When none are missing, the popup for the current tab opens
        // right away.
        int camerapermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
        int externalstorageread = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        int externalstoragewrite = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> camerasListPermissions = new ArrayList<>();
        if (camerapermission != PackageManager.PERMISSION_GRANTED) {
            camerasListPermissions.add(Manifest.permission.CAMERA);
        }
        if (externalstorageread != PackageManager.PERMISSION_GRANTED) {
            camerasListPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (externalstoragewrite != PackageManager.PERMISSION_GRANTED) {
            camerasListPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!camerasListPermissions.isEmpty()) {
            requestPermissions(camerasListPermissions.toArray(new String[camerasListPermissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        }else
        {
			if(tabPosition==0)
			{
				displayImagePopDialogSelection();
			}else if(tabPosition==1)
			{
				displayVideoPopDialogSelection();
			}
        }
    }
    /**
     * The loop stops at the first denial, and the popup opens only when the last index is reached
     * with every permission granted. For example, with CAMERA granted and READ denied the loop
     * breaks at i=1 and no popup opens. An empty array, as from a cancelled request, opens
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                for (int i = 0, len = permissions.length; i < len; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        break;
                    }
                    if (i == len - 1) {
                        // every permission was granted...
                    	if(tabPosition==0)
            			{
            				displayImagePopDialogSelection();
            			}else if(tabPosition==1)
            			{
            				displayVideoPopDialogSelection();
            			}
                    	break;
                    }
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}

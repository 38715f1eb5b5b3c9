/*
 * Backs a list of gallery images. Each row shows the image with an activate/deactivate button and
 * a delete icon, and tapping the image opens a pager dialog. A button or icon tap sets
 * statusBased, builds a toggle URL for that image and the attribute to change, and asks for
 * confirmation. Confirming runs galleryToggle, which posts the URL off the UI thread with the
 * saved login credentials. handleresponseData reads the JSON reply, picks its branch from
 * statusBased and, when the reply matches, edits CelebGallery.galleryImages at the same position
 * and refreshes CelebImages.adapter.
 */
package com.mimenix.celebadapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebGallery;
import com.mimenix.celebnavigation.CelebImages;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.CelebGalleryImagesBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebImagesAdapter extends BaseAdapter {
    
	/**
	 * The constructor replaces this empty list with the caller's list reference, so counts and
	 * rows always reflect what that list holds when the adapter is asked.
	 */
	ArrayList<CelebGalleryImagesBean> imagesList=new ArrayList<CelebGalleryImagesBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;
	// Pending toggle action: 0 = deactivate, 1 = activate, 2 = delete
	int statusBased=4;
	
    public CelebImagesAdapter(Context context,ArrayList<CelebGalleryImagesBean> images) 
    {
        mInflater = LayoutInflater.from(context);
        imagesList=images;
        this.context=context;
        
        imageLoader=new ImageLoader(context);
    }

    /**
     * The number of items is the number of images in the list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return imagesList.size();
    }

    /**
     * Returns the image bean at the given index.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return imagesList.get(position);
    }

    /**
     * Use the array index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
    	ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.celebgalleryimageitem, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
            holder.delete = (ImageView) convertView.findViewById(R.id.deleteIcon);
            holder.active = (Button) convertView.findViewById(R.id.button1);
            
            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
            // The font is applied only when a row is inflated; recycled rows keep the font set on
            // first inflation.
            View layout1=convertView.findViewById(R.id.celebgalleryimagesit);
            FontHelper.applyFont(context, layout1, context.getResources().getString(R.string.fonttype));
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }

        
        
        // Listeners are reattached on every bind so each one captures this call's position; a
        // recycled view would otherwise act on the row it last showed.
        holder.celebLogo.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				
				displayShowSelectImageDialog(position);
			}
		});
        
        // The flag is compared case-insensitively with "true", so any other value, such as "false"
        // or "1", labels the button Activate.
        if(imagesList.get(position).getActive().equalsIgnoreCase("true"))
        {
        	holder.active.setText("Deactivate");
        }
        else
        {
        	holder.active.setText("Activate");
        }
        
        holder.active.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				String serverUrl="https://celeb-api.example/api/v1/celebrities/toggle_content";
				// appendQueryParameter encodes each value. For image id 42 this adds
				// content_type=image, content_id=42 and attribute=active to the toggle endpoint,
				// the same URL for both activate and deactivate.
				String urlContentId=Uri.parse(serverUrl).buildUpon().appendQueryParameter("content_type", "image")
						.appendQueryParameter("content_id", imagesList.get(position).getImageId())
						.appendQueryParameter("attribute", "active").build().toString();
				
				
				// The flag is read again at click time, not bind time, so the pending action
				// matches the data as it is now.
				if(imagesList.get(position).getActive().equalsIgnoreCase("true"))
				{
					statusBased=0;
					displayDialog(context.getResources().getString(R.string.imgdeactive), urlContentId, position);
				}
				else
				{
					statusBased=1;
					displayDialog(context.getResources().getString(R.string.imgactive), urlContentId, position);
				}
			}
		});
        
        holder.delete.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v)
			{
				// Delete uses the same toggle endpoint with attribute=is_deleted.
				statusBased=2;
				String serverUrl="https://celeb-api.example/api/v1/celebrities/toggle_content";
				String urlContentId=Uri.parse(serverUrl).buildUpon().appendQueryParameter("content_type", "image")
						.appendQueryParameter("content_id", imagesList.get(position).getImageId())
						.appendQueryParameter("attribute", "is_deleted").build().toString();
				
				displayDialog(context.getResources().getString(R.string.imgdelete), urlContentId, position);
			}
		});
        
        // The frame and scale type are reset on every bind, so a recycled view never keeps another
        // row's settings.
        holder.celebLogo.setBackgroundResource(R.drawable.thumbnail_frame);
        holder.celebLogo.setScaleType(ImageView.ScaleType.FIT_XY);
        // Picasso loads the full image URL, not the thumbnail, and noFade sets it without a
        // fade-in.
        Picasso.with(context).load(imagesList.get(position).getFullImageURL()).noFade().into(holder.celebLogo);
        
        return convertView;
    }

    
    static class ViewHolder {
        ImageView celebLogo;
        ImageView delete;
        Button active;
    }
    
    
    /**
     * The pager's URL list comes from the static CelebGallery.galleryImages, not this adapter's
     * list, which the local variable shadows. The tapped position is therefore an index into that
     * static list, and a null or empty list gives an empty pager.
     */
    private void displayShowSelectImageDialog(int position)
    {
    	Dialog dialog=new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.imageviewpager);
    	
    	ViewPager mViewPager=(ViewPager)dialog.findViewById(R.id.view_pager_image);
    	
    	ArrayList<String> imagesList=new ArrayList<String>();
    	
    	if(CelebGallery.galleryImages!=null && CelebGallery.galleryImages.size()>0)
    	{
    		for(int i=0;i<CelebGallery.galleryImages.size();i++)
        	{
        		imagesList.add(CelebGallery.galleryImages.get(i).getFullImageURL());
        	}
    	}
    	
    	CelebImagesViewPagerAdapter mViewPagerAdapter=new CelebImagesViewPagerAdapter(context, imagesList);
    	
    	mViewPager.setAdapter(mViewPagerAdapter);
    	
    	 mViewPager.setCurrentItem(position);
    	 
    	
    	ImageView close=(ImageView)dialog.findViewById(R.id.imageView1);
    	close.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
    	
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the dialog's current window attributes before widening it to the full screen
        // width with height fitted to content. It must run before show().
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    	
    	dialog.show();
    }
    
    
    /**
     * Sends one toggle request for a row and shows a loading dialog while it runs; position is
     * kept so the reply can update the same row.
     */
    private class galleryToggle extends AsyncTask<String, String,String>{

    	ProgressDialog dialog;
    	int position;
    	
		public galleryToggle(int position) {
			super();
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Shown on the UI thread before the request starts and dismissed in onPostExecute.
			dialog=Utils.showLoadingDialog(context);
		}

		@Override
		protected String doInBackground(String... params) 
		{
			UserLoginDetailsBean userData=new UserLoginDetailsBean();
			String httpResponse=null;
			
			// The bean created above is replaced here. With no saved login, httpResponse stays
			// null, and onPostExecute reports that as a server error.
			userData=SharedPreferencesData.getloginObjectData(context);
			
			if(userData!=null){
				
				httpResponse=HttpPostConnection.httpPostQueryParamService(params[0], userData.getEmail(),userData.getUserToken());
				
			} 
			
			return httpResponse;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			// Guards against a null dialog or one already dismissed before the reply arrives.
			if (dialog != null && dialog.isShowing()) 
			{
				dialog.dismiss();
			}
			
			if(result!=null)
			{
				handleresponseData(result,position);
			}
			else
			{
				// A null result, from no saved login or a request that returned nothing, shows the
				// server-error string.
				CustomAlerts.displayDialogFinishActivity(context,context.getString(R.string.servererror));
			}
		}
		
    }
    
    
    /**
     * Changes the list only when the reply echoes the expected new value. For example, after
     * Deactivate statusBased is 0: a reply of {"active":"false"} shows imgafterdeactive and stores
     * "false", while {"active":"true"} or a missing key does nothing. A JSONException is printed
     * and the list is left as it was.
     */
    private void handleresponseData(String result,int position)
    {
    	try 
    	{
			JSONObject json=new JSONObject(result);
			
    		if(statusBased==2)
    		{
    		
    			
	    		if(json.has("is_deleted"))
	    		{
	    			
	    			if(json.getString("is_deleted").equalsIgnoreCase("true"))
	    			{
	    				CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.imgafterdelete));
	    				deleteImageFromList(position);
	    			}
	    		}
    		}
    		else if(statusBased==1)
    		{
	    			if(json.has("active"))
		    		{
		    		
		    			
		    			if(json.getString("active").equalsIgnoreCase("true"))
		    			{
		    				CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.imgafteractive));
		    				updateActiveValue("true",position);
		    			}
		    		}
    		}
    		else if(statusBased==0)
    		{
    		
    			
	    			if(json.has("active"))
		    		{
		    			if(json.getString("active").equalsIgnoreCase("false"))
		    			{
		    				CustomAlerts.displayCustomAlertDialog(context,context.getResources().getString(R.string.imgafterdeactive));
		    				updateActiveValue("false",position);
		    			}
		    		}
    		}
    		
    	
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
    }
    
    /**
     * Removes by index from the static gallery list and refreshes CelebImages.adapter; nothing
     * happens when that list is null or empty.
     */
    private void deleteImageFromList(int position)
    {
    	if(CelebGallery.galleryImages!=null && CelebGallery.galleryImages.size()>0)
    	{
    		CelebGallery.galleryImages.remove(position);
    			CelebImages.adapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * Replaces the entry instead of changing it. The new bean copies id, deleted flag, thumbnail
     * and full URL from this adapter's entry at position, takes the new status, and is stored at
     * the same index of the static gallery list.
     */
    private void updateActiveValue(String status,int position)
    {
    	if(CelebGallery.galleryImages!=null && CelebGallery.galleryImages.size()>0)
    	{
    		CelebGalleryImagesBean bean=new CelebGalleryImagesBean(imagesList.get(position).getImageId(), status, 
    				imagesList.get(position).getDeleted(), imagesList.get(position).getImagethumbnail(), imagesList.get(position).getFullImageURL());
    	
    				CelebGallery.galleryImages.set(position, bean);
    				CelebImages.adapter.notifyDataSetChanged();
    	}
    }
    
    
    /**
     * Shared confirmation dialog for activate, deactivate and delete. url and position are final
     * so the listeners can capture them. Pressing No only closes the dialog and leaves statusBased
     * at the value the tap set.
     */
    private void displayDialog(String title,final String url,final int position)
    {
    	
    	final Dialog dialog=new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.dialogfragment);
    	View layout1=dialog.findViewById(R.id.dialogLayout);
    	FontHelper.applyFont(context, layout1, context.getResources().getString(R.string.fonttype));
    	TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle);
    	tv.setText(title);
    	
    	View yesBtn=dialog.findViewById(R.id.button1);
    	yesBtn.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				// The dialog closes before the connectivity check, so it goes away whether or not
				// the request starts.
				dialog.dismiss();
				
				if(Utils.checkisInterNetConnectionAvailable(context)){
					
					new galleryToggle(position).execute(url);
					
				}else{
					CustomAlerts.displayNetworkErrorDialog(context);
				}
			}
		});
    	
    	View noBtn=dialog.findViewById(R.id.button2);
    	noBtn.setOnClickListener(new View.OnClickListener() 
    	{
			
			@Override
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
    	
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    	
    	dialog.show();
    }
}

/*
 * Backs a list of one celebrity's news items. Each row shows the title, the stored profile avatar
 * and a delete icon. Tapping the icon opens a yes/no dialog; confirming runs removeCelebNews,
 * which sends a delete request for that news id with the saved login credentials off the UI
 * thread. handleRemoveNewsData reads the JSON reply and, on success, removes the entry from
 * CelebNews.newsList by position and refreshes CelebNews.adapter.
 */
package com.mimenix.celebadapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.RoundedTransformation;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebnavigation.CelebNews;
import com.mimenix.modeldata.SubCelebNewsListBean;
import com.mimenix.modeldata.SubCelebProfileDataBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CelebNewsAdapter extends BaseAdapter {
    
	/**
	 * The constructor replaces this empty list with the caller's list reference.
	 */
	ArrayList<SubCelebNewsListBean> celeblist=new ArrayList<SubCelebNewsListBean>();
	private final LayoutInflater mInflater;
	Context context;
	
    public CelebNewsAdapter(Context context,ArrayList<SubCelebNewsListBean> newsList) 
    {
        mInflater = LayoutInflater.from(context);
        celeblist=newsList;
        this.context=context;
    }

    /**
     * The number of items is the number of news entries in the list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return celeblist.size();
    }

    /**
     * Returns the news bean at the given index.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return celeblist.get(position);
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
            convertView = mInflater.inflate(R.layout.celebnewslistitem, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            
            
            View layout=convertView.findViewById(R.id.layout1);
            FontHelper.applyFont(context, layout, context.getResources().getString(R.string.fonttype));
            
            holder.newsTitle = (TextView) convertView.findViewById(R.id.newstitle);
            holder.celebLogo = (ImageView) convertView.findViewById(R.id.celebLogo);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.expansionIcon);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
            
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageViews.
            holder = (ViewHolder) convertView.getTag();
        }
        
        
        // The icon bitmap is decoded from resources on every bind, recycled rows included.
        Bitmap bitmapDelete=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_delete);
        holder.deleteIcon.setImageBitmap(Utils.displayBitmapImage(bitmapDelete));
        // Reattached on each bind so the listener captures the current position.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				displayNewsRemoveDialog(position);
			}
		});
        
        
        
        holder.newsTitle.setText(celeblist.get(position).getNewsTitle());
        
        // The avatar comes from the profile saved in shared preferences, so every row shows the
        // same image; it is read again on each bind, and the new bean is discarded.
        SubCelebProfileDataBean celebprofile=new SubCelebProfileDataBean();
		celebprofile=SharedPreferencesData.getCelebProfileData(context);
		
		// When the stored name equals default_avatar.png, in any case, the bundled drawable is
		// shown. Any other value is loaded by Picasso with that drawable as placeholder and a
		// rounded transform.
		if(!celebprofile.getAvatar_large().equalsIgnoreCase("default_avatar.png"))
		{
			
		Picasso.with(context).load(celebprofile.getAvatar_large()).placeholder(R.drawable.profileboydrawyer).noFade().transform(new RoundedTransformation()).into(holder.celebLogo);
		}
		else
		{
			Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.profileboydrawyer);
			holder.celebLogo.setImageBitmap(Utils.displayBitmapImage(bitmap));
		}

        return convertView;
    }

    
    static class ViewHolder {
        TextView newsTitle;
        ImageView celebLogo;
        ImageView deleteIcon;
    }
    
    
	/**
	 * For example, {"success":"1","message":"Removed"} shows "Removed" and removes the row, and
	 * {"success":"0","error":"Not found"} shows "Not found" and keeps the list. A missing success
	 * key, any other value, or "0" without an error key does nothing. A JSONException is printed
	 * and ignored.
	 */
	private void handleRemoveNewsData(String result,int position) 
	{

		try 
		{
			JSONObject json = new JSONObject(result);

			if (json.has("success")) 
			{
				if (json.getString("success").equalsIgnoreCase("1")) 
				{
					CustomAlerts.displayCustomAlertDialog(context,json.getString("message"));
					removeNewsFromList(position);
				}
				else
				{
					if (json.getString("success").equalsIgnoreCase("0"))
					{
						if (json.has("error"))
						{
							CustomAlerts.displayCustomAlertDialog(context,json.getString("error"));
						}
					}
				}
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * position indexes the static CelebNews.newsList, not this adapter's own field, and there is
	 * no null or size check before remove.
	 */
	private void removeNewsFromList(int position)
	{
		CelebNews.newsList.remove(position);
		CelebNews.adapter.notifyDataSetChanged();
	}
    
    
    private void displayNewsRemoveDialog(final int position)
    {
    	final Dialog dialog=new Dialog(context);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.dialogfragment);
    	View layout1=dialog.findViewById(R.id.dialogLayout);
    	FontHelper.applyFont(context, layout1, context.getResources().getString(R.string.fonttype));
    	
    	TextView tv=(TextView)dialog.findViewById(R.id.dialogTitle);
    	tv.setText("Do you want to Remove this News");
    	
    	View yesBtn=dialog.findViewById(R.id.button1);
    	yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				dialog.dismiss();
				// The news id becomes the last path segment of the news endpoint; for id 17 the
				// URL ends in /news/17.
				String serverurl="https://celeb-api.example/api/v1/celebrities/news/"+celeblist.get(position).getNewsId();
				
				if(Utils.checkisInterNetConnectionAvailable(context))
				{
					
					new removeCelebNews(position).execute(serverurl);
				}
				else
				{
					
					CustomAlerts.displayNetworkErrorDialog(context);
				}
			}
		});
    	
    	View noBtn=dialog.findViewById(R.id.button2);
    	noBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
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
    
/**
 * Sends the delete request without a loading dialog. It returns null when there is no saved login,
 * and onPostExecute shows a server error for that.
 */
private class removeCelebNews extends AsyncTask<String, String,String>
{

int position;

public removeCelebNews(int position) 
{
	super();
	this.position = position;
}

@Override
protected void onPreExecute() 
{

	super.onPreExecute();
}

@Override
protected String doInBackground(String... params) 
{
	
	UserLoginDetailsBean userData=new UserLoginDetailsBean();
	String httpResponse=null;
	
	userData=SharedPreferencesData.getloginObjectData(context);
	
	if(userData!=null){
		
		// Uses the delete helper rather than a post, passing the saved email and token.
		httpResponse=HttpPostConnection.httpDeleteMethod(params[0], userData.getEmail(),userData.getUserToken());
		
	} 
	
	return httpResponse;
}

@Override
protected void onPostExecute(String result) 
{
	super.onPostExecute(result);
	
	if(result!=null){
		handleRemoveNewsData(result,position);
	}
	else
	{
		CustomAlerts.displayDialogFinishActivity(context,context.getString(R.string.servererror));
	}
}

}
    
}

package com.mimenix.celebadapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celebnavigation.CelebPvtMessages;
import com.mimenix.imageloader.ImageLoader;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * List adapter for private messages. The checkbox marks rows for selection, and tapping a row
 * opens its details through a broadcast.
 */
public class CelebPvtMsgAdapter extends BaseAdapter {
    
	ArrayList<SubPrivateMsgBean> msgList=new ArrayList<SubPrivateMsgBean>();
	private final LayoutInflater mInflater;
	Context context;
	public ImageLoader imageLoader;
	
    public CelebPvtMsgAdapter(Context context,ArrayList<SubPrivateMsgBean> messages) 
    {
        mInflater = LayoutInflater.from(context);
        msgList=messages;
        this.context=context;
        imageLoader=new ImageLoader(context);
    }

    /**
     * The number of items is the number of messages in the list.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
        return msgList.size();
    }

    /**
     * Returns the message bean at the given index.
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        return msgList.get(position);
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
            convertView = mInflater.inflate(R.layout.pvtmsglistitem, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            
            View layout1=convertView.findViewById(R.id.pvtmsgitem);
            FontHelper.applyFont(context, layout1, context.getResources().getString(R.string.fonttype));
            
            holder.celebName  = (TextView) convertView.findViewById(R.id.celebName);
            holder.msgTitle = (TextView) convertView.findViewById(R.id.celebMsg);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkBox1);
            holder.layout=(LinearLayout)convertView.findViewById(R.id.msgdetailonclick);

            // Bind the data efficiently with the holder.
            convertView.setTag(holder);
            
        } else {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }

        
        holder.celebName.setText(msgList.get(position).getCelebrity_name());
        
        
        holder.msgTitle.setText(msgList.get(position).getTitle());
        
        
        // This is set from the model on every bind so a recycled row does not keep the previous
        // item's tick.
        holder.checkBox.setChecked(msgList.get(position).isChecked());
        
        
        holder.checkBox.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// By the time onClick runs the checkbox has already toggled, so isChecked gives
				// the new state.
				CheckBox check=(CheckBox)v;
				
				if(check.isChecked())
				{
					setCheckedValue(position, true);
				}
				else
				{
					setCheckedValue(position, false);
				}
			}
		});
        
        holder.layout.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				// This must be set before the broadcast, because the intent carries no extras and
				// this static field is the only place the tapped position is passed.
				CelebPvtMessages.selectedPosition=position;
				
				context.sendBroadcast(new Intent("start.fragment.pvtmsgdetail"));
			}
		});
       
        
        return convertView;
    }

    static class ViewHolder {
        TextView celebName;
        TextView msgTitle; 
        CheckBox checkBox;
        LinearLayout layout;
    }
    
    
    /**
     * Replaces the bean at position in CelebPvtMessages.selectedList with a copy whose checked
     * flag is the new value, keeping its id, name, title and read flag. Nothing happens when that
     * list is null or empty, and position must index selectedList and msgList in the same order.
     */
    private void setCheckedValue(int position,boolean isChecked)
    {
    	if(CelebPvtMessages.selectedList!=null && CelebPvtMessages.selectedList.size()>0)
    	{
    			SubPrivateMsgBean msgBean=new SubPrivateMsgBean(msgList.get(position).getMsgId(), 
    					msgList.get(position).getCelebrity_name(), msgList.get(position).getCelebrity_id(), msgList.get(position).getTitle(),
    					isChecked,msgList.get(position).getIsMessageRead());
    			
    			CelebPvtMessages.selectedList.set(position, msgBean);
    		
    			CelebPvtMessages.adapter.notifyDataSetChanged();
    		
    	}
    }
}

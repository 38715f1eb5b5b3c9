/*
 * Builds each chat row in code as a vertical LinearLayout holding a bold 12sp sender name above a
 * 16sp black message. Rows are reused through a ViewHolder stored as the view's tag. Every bind
 * sets the alignment, sender colour and both texts from the ChatBean at that position. The adapter
 * keeps the caller's list reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.mimenix.chatmodule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * Adapter for the messages of a chat room, used by both rooms: sender name above the message.
 * The celebrity's messages ("CELEB", ignoring case) are right-aligned in pink, the subscribers'
 * left-aligned in grey. The rows are built in code.
 */
public class CelebChatAdapter extends BaseAdapter {

	Context context;
	/**
	 * The empty list here is replaced by the constructor's argument.
	 */
	ArrayList<ChatBean> chatMessagesList = new ArrayList<ChatBean>();

	public CelebChatAdapter(Context context, ArrayList<ChatBean> chatMessagesList) {
		this.context = context;
		this.chatMessagesList = chatMessagesList;
	}

	@Override
	public int getCount() {
		return chatMessagesList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMessagesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// 8dp in pixels. At density 2.0 this is 16, giving 16px left and right and 8px top and
			// bottom.
			int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(padding, padding / 2, padding, padding / 2);
			// The row's parent is the list view, so it takes AbsListView layout params.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			holder = new ViewHolder();
			holder.row = row;
			holder.senderName = new TextView(context);
			holder.senderName.setTypeface(Typeface.DEFAULT_BOLD);
			holder.senderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			row.addView(holder.senderName);
			holder.message = new TextView(context);
			holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			holder.message.setTextColor(Color.BLACK);
			row.addView(holder.message);
			// Applied only when the row is built; recycled rows keep the font.
			FontHelper.applyFont(context, row, context.getResources().getString(R.string.fonttype));

			convertView = row;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatBean chat = chatMessagesList.get(position);
		// The constant comes first, so a null sender counts as a subscriber instead of throwing.
		boolean fromCeleb = "CELEB".equalsIgnoreCase(chat.getMessageFrom());
		// Gravity and colour are set on every bind, not just on creation, because a recycled row
		// may last have shown a message from the other side.
		holder.row.setGravity(fromCeleb ? Gravity.RIGHT : Gravity.LEFT);
		holder.senderName.setTextColor(fromCeleb ? 0xFFD950A6 : Color.DKGRAY);
		holder.senderName.setText(chat.getSenderName());
		holder.message.setText(chat.getMessage());
		return convertView;
	}

	/**
	 * Holds the row and its two TextViews so that rebinding a recycled row needs no lookups.
	 */
	static class ViewHolder {
		LinearLayout row;
		TextView senderName, message;
	}
}

package com.mimenix.quickaction;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mimenix.celeb.utils.CommonStaticData;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.modeldata.SubCelebListDataBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;

/**
 * The advanced-search popup of the celebrity list: a name field, an "online only" switch and the
 * action items. Any item picks the matching celebrities from CommonStaticData's full list, with
 * their live status, stores them as the advanced-search results and sends
 * "start.fragment.searchresultsfragment", on which SubscriberHomePage shows them.
 */
public class QuickAction {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	private final Context context;
	private final int orientation;
	private final ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private PopupWindow popupWindow;
	private EditText nameField;
	private CheckBox onlineOnly;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
	}

	/**
	 * Shows the popup below anchor. It closes on an item or a touch outside it.
	 */
	public void show(View anchor) {
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(Color.WHITE);

		nameField = new EditText(context);
		nameField.setHint("Celebrity name");
		nameField.setSingleLine(true);
		root.addView(nameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		onlineOnly = new CheckBox(context);
		onlineOnly.setText("Online only");
		root.addView(onlineOnly);

		LinearLayout items = new LinearLayout(context);
		items.setOrientation(orientation == HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		for (ActionItem item : actionItems) {
			Button button = new Button(context);
			button.setText(item.getTitle());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					searchCelebrities();
				}
			});
			items.addView(button);
		}
		root.addView(items);
		FontHelper.applyFont(context, root, context.getResources().getString(R.string.fonttype));

		popupWindow = new PopupWindow(root, (int) (280 * context.getResources().getDisplayMetrics().density),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor);
	}

	/**
	 * An empty name matches every celebrity; otherwise the name must contain it, ignoring case.
	 */
	private void searchCelebrities() {
		String name = nameField.getText().toString().trim().toLowerCase();
		ArrayList<SubCelebListDataBean> results = new ArrayList<SubCelebListDataBean>();
		if (CommonStaticData.getCelebrityListStaticData() != null) {
			for (SubCelebListDataBean celeb : CommonStaticData.getCelebrityListStaticData()) {
				if (celeb.getCelebName() != null && celeb.getCelebName().toLowerCase().contains(name)
						&& (!onlineOnly.isChecked() || "online".equalsIgnoreCase(celeb.getStatus()))) {
					results.add(celeb);
				}
			}
		}
		if (results.size() == 0) {
			CustomAlerts.displayCustomAlertDialog(context, context.getResources().getString(R.string.advsearchnoresultsfound));
		} else {
			CommonStaticData.setAdvSearchCelebListData(results);
			context.sendBroadcast(new Intent("start.fragment.searchresultsfragment"));
		}
	}
}

package com.mimenix.celebnavigation;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.celeb.webservices.HttpPostConnection;
import com.mimenix.celebadapters.CelebPvtMsgAdapter;
import com.mimenix.modeldata.SubPrivateMsgBean;
import com.mimenix.modeldata.UserLoginDetailsBean;
import com.obvodor.celeb.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CelebPvtMessages extends Fragment implements View.OnClickListener

{

    ListView lv;

    TextView tv1;

    ArrayList<SubPrivateMsgBean> msgList = new ArrayList<SubPrivateMsgBean>();

    static ArrayList<SubPrivateMsgBean> readMessagesList = new ArrayList<SubPrivateMsgBean>();

    static ArrayList<SubPrivateMsgBean> unreadMessageList = new ArrayList<SubPrivateMsgBean>();

    public static ArrayList<SubPrivateMsgBean> selectedList = new ArrayList<SubPrivateMsgBean>();

    public static int selectedPosition = 0;

    Button readButton, unreadButton;

    static int myTabPosition = 2;

    public static boolean isRequiredLoadData = false;

    public static CelebPvtMsgAdapter adapter;

    CheckBox selectAll;

    String id;

    UserLoginDetailsBean userLoginData;

    ArrayList<String> selectedmessageIds = new ArrayList<String>();

    int callBackResponse = 0;

    /**
     *
     * Overriding this method will allow the fragment to load its user interface
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
	View view = inflater.inflate(R.layout.celebpvtmsg, container, false);
	CelebNavigationLanding.navigationTitle.setText("Messages");
	CelebNavigationLanding.showDeleteButton();
	FontHelper.applyFont(getActivity(), view.findViewById(R.id.rootlayout), getResources().getString(R.string.fonttype));
	lv = (ListView) view.findViewById(R.id.listView1);
	tv1 = (TextView) view.findViewById(R.id.textView1);

	unreadButton = (Button) view.findViewById(R.id.button1);
	readButton = (Button) view.findViewById(R.id.button2);
	unreadButton.setOnClickListener(this);
	readButton.setOnClickListener(this);
	selectAll = (CheckBox) view.findViewById(R.id.checkBox1);
	initializeView();
	if (isRequiredLoadData)
	{
	    isRequiredLoadData = false;
	    callServiceTogetPrivateMsgs();
	}

	return view;
    }

    /**
     * Called once when the fragment is created, so the webservice is called here to fetch the subscribers messages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	callServiceTogetPrivateMsgs();
    }

    private void callServiceTogetPrivateMsgs()
    {
	userLoginData = new UserLoginDetailsBean();
	userLoginData = SharedPreferencesData.getloginObjectData(getActivity());
	msgList.clear();
	selectedList.clear();
	readMessagesList.clear();
	unreadMessageList.clear();
	selectedPosition = 0;
	callBackResponse = 1;
	String serverUrl = "https://api.celeb.example/api/v1/private_messages";
	if (Utils.checkisInterNetConnectionAvailable(getActivity()))
	{
	    new getMessagesSendBySubScribers().execute(serverUrl);
	}
	else
	{
	    CustomAlerts.displayNetworkErrorDialog(getActivity());
	}
    }

    /**
     *
     * When a previous screen i.e the detail view screen is called and return back to the list screen
     * it will open the above read and unread list screen.
     */
    @Override
    public void onResume()
    {
	super.onResume();
	if (myTabPosition != 2)
	{

	    if (myTabPosition == 0)
	    {
		displayUnreadMessagesList();
	    }
	    else if (myTabPosition == 1)
	    {
		displayReadMessagesList();
	    }
	}
    }

    private void initializeView()
    {
	CelebNavigationLanding.deleteButton.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		handleSelecteddata();
	    }
	});

	selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	{

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	    {
		if (isChecked)
		{
		    if (myTabPosition == 1)
		    {
			if (readMessagesList.size() != 0)
			{
			    selectAllMessagesinReadMsgs(true);
			}

		    }
		    else if (myTabPosition == 0)
		    {
			if (unreadMessageList.size() != 0)
			{
			    selectAllMessagesinUnreadMsgs(true);
			}
		    }
		}
		else
		{
		    if (myTabPosition == 1)
		    {
			if (readMessagesList.size() != 0)
			{
			    selectAllMessagesinReadMsgs(false);
			}

		    }
		    else if (myTabPosition == 0)
		    {

			if (unreadMessageList.size() != 0)
			{
			    selectAllMessagesinUnreadMsgs(false);
			}

		    }
		}
	    }

	});
    }

    private void selectAllMessagesinReadMsgs(boolean value)
    {
	for (int i = 0; i < readMessagesList.size(); i++)
	{
	    selectedList.set(i, new SubPrivateMsgBean(readMessagesList.get(i).getMsgId(), readMessagesList.get(i).getCelebrity_name(),
		    readMessagesList.get(i).getCelebrity_id(), readMessagesList.get(i).getTitle(), value, readMessagesList.get(i)
			    .getIsMessageRead()));
	}
	adapter.notifyDataSetChanged();
    }

    private void selectAllMessagesinUnreadMsgs(boolean value)
    {
	for (int i = 0; i < unreadMessageList.size(); i++)
	{
	    selectedList.set(i, new SubPrivateMsgBean(unreadMessageList.get(i).getMsgId(), unreadMessageList.get(i).getCelebrity_name(),
		    unreadMessageList.get(i).getCelebrity_id(), unreadMessageList.get(i).getTitle(), value, unreadMessageList.get(i)
			    .getIsMessageRead()));
	}
	adapter.notifyDataSetChanged();
    }

    /**
     * Handling the subscribers messages Response data
     */
    private void handleResponseData(String response)
    {
	try
	{

	    JSONObject object = new JSONObject(response);
	    JSONArray jArray = object.getJSONArray("private_messages");

	    if (jArray.length() != 0)
	    {

		for (int i = 0; i < jArray.length(); i++)
		{
		    msgList.add(new SubPrivateMsgBean(jArray.getJSONObject(i).getString("id"), jArray.getJSONObject(i).getString("username"),
			    jArray.getJSONObject(i).getString("subscriber_id"), jArray.getJSONObject(i).getString("title"), false,
			    jArray.getJSONObject(i).getString("read")));

		}
		Collections.reverse(msgList);
		mapreadUnreadMessages();
	    }
	    else
	    {
		CustomAlerts.displayCustomAlertDialog(getActivity(), "No Messages available");
		selectAll.setVisibility(View.GONE);
		showCustomMessage(getResources().getString(R.string.nounreabmsgavil));
	    }

	}
	catch (JSONException e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * it will map the read and unread messages separately depending upon the messages type
     */
    private void mapreadUnreadMessages()
    {
	for (int i = 0; i < msgList.size(); i++)
	{
	    if (msgList.get(i).getIsMessageRead().equalsIgnoreCase("true"))
	    {
		readMessagesList.add(new SubPrivateMsgBean(msgList.get(i).getMsgId(), msgList.get(i).getCelebrity_name(), msgList.get(i)
			.getCelebrity_id(), msgList.get(i).getTitle(), false, msgList.get(i).getIsMessageRead()));

	    }
	    else
	    {
		unreadMessageList.add(new SubPrivateMsgBean(msgList.get(i).getMsgId(), msgList.get(i).getCelebrity_name(), msgList.get(i)
			.getCelebrity_id(), msgList.get(i).getTitle(), false, msgList.get(i).getIsMessageRead()));

	    }
	}
	if (unreadMessageList.size() == 0)
	{
	    displayReadMessagesList();
	}
	else
	{
	    displayUnreadMessagesList();
	}
    }

    /**
     * Handling the particular private message response data ,which will send the respective message details
     * so that it can be displayed in the detail view screen
     */
    private void handleMessageDetailData(String response)
    {
	try
	{
	    JSONObject json = new JSONObject(response);
	    if (!(json.getString("content").equalsIgnoreCase("")))
	    {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.addToBackStack(null);
		Bundle args = new Bundle();
		args.putString("messageContent", json.getString("content"));
		args.putString("subscriberId", selectedList.get(selectedPosition).getCelebrity_id());
		args.putString("messageId", selectedList.get(selectedPosition).getMsgId());
		CelebPvtMessageDetailReply post = new CelebPvtMessageDetailReply();
		post.setArguments(args);

		ft.setCustomAnimations(R.anim.leftanim, R.anim.rightanim);
		ft.replace(R.id.fragment_container, post);
		ft.commit();
	    }

	}
	catch (JSONException e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * it will delete the message at the selected position from the current list.
     */
    public static void deleteIndMessage()
    {

	if (myTabPosition == 0)
	{
	    if (unreadMessageList != null && unreadMessageList.size() > 0)
	    {
		unreadMessageList.remove(selectedPosition);
	    }
	    if (selectedList != null && selectedList.size() > 0)
	    {
		selectedList.remove(selectedPosition);
	    }
	    adapter.notifyDataSetChanged();
	}
	else if (myTabPosition == 1)
	{
	    if (readMessagesList != null && readMessagesList.size() > 0)
	    {
		readMessagesList.remove(selectedPosition);
	    }

	    if (selectedList != null && selectedList.size() > 0)
	    {
		selectedList.remove(selectedPosition);
	    }

	    adapter.notifyDataSetChanged();

	}

    }

    /**
     * It is being implemented while adapter class is implemented.when we click on the listitem,it will intimate this class and will perform the respective operations
     */
    BroadcastReceiver callPvtMsgDetailFragment = new BroadcastReceiver()
    {

	@Override
	public void onReceive(Context context, Intent intent)
	{

	    if (selectedList.get(selectedPosition).getIsMessageRead().equalsIgnoreCase("false"))
	    {
		setMessageReadItem(selectedPosition);
	    }
	    callBackResponse = 2;
	    String serverUrl = "https://api.celeb.example/api/v1/private_messages/" + selectedList.get(selectedPosition).getMsgId();
	    if (Utils.checkisInterNetConnectionAvailable(getActivity()))
	    {
		new getMessagesSendBySubScribers().execute(serverUrl);
	    }
	    else
	    {
		CustomAlerts.displayNetworkErrorDialog(getActivity());
	    }

	}
    };

    @Override
    public void onStart()
    {
	super.onStart();
	// Listen for list item clicks sent by the adapter
	getActivity().registerReceiver(callPvtMsgDetailFragment, new IntentFilter("start.fragment.pvtmsgdetail"), com.obvodor.celeb.Manifest.permission.INTERNAL_BROADCAST, null);
    }

    @Override
    public void onStop()
    {
	super.onStop();
	getActivity().unregisterReceiver(callPvtMsgDetailFragment);

    }

    /**
     * This method traverse through the array list to find the selected items.
     */
    private void handleSelecteddata()
    {
	selectedmessageIds.clear();
	for (int i = 0; i < selectedList.size(); i++)
	{
	    if (selectedList.get(i).isChecked())
	    {
		selectedmessageIds.add(selectedList.get(i).getMsgId());
	    }
	}
	if (selectedList != null && selectedList.size() == 0)
	{
	    CustomAlerts.displayCustomAlertDialog(getActivity(), "There are no messages to delete");
	}

	else if (selectedmessageIds.size() == 0)
	{
	    CustomAlerts.displayCustomAlertDialog(getActivity(), "Select at least one message to delete");
	}
	else
	{
	    deleteConfirmationDialog(getActivity().getResources().getString(R.string.pvtdeletemsg));
	}

    }

    /**
     * Once selecteditems are deleted by using the message id it will update the array list
     */
    private void handleDeletedData(String result)
    {
	try
	{
	    JSONObject json = new JSONObject(result);
	    if (json.has("success"))
	    {
		if (json.getString("success").equalsIgnoreCase("1"))
		{
		    CustomAlerts.displayCustomAlertDialog(getActivity(), "Messages deleted Success");
		    // iterate backwards so removing an item does not skip the next one
		    for (int i = selectedList.size() - 1; i >= 0; i--)
		    {
			for (int j = 0; j < selectedmessageIds.size(); j++)
			{
			    if (selectedList.get(i).getMsgId().equalsIgnoreCase(selectedmessageIds.get(j)))
			    {
				selectedList.remove(i);
				break;
			    }
			}

		    }
		    if (myTabPosition == 0)
		    {
			unreadMessageList.clear();
			unreadMessageList.addAll(selectedList);
			if (unreadMessageList.size() == 0)
			{
			    showCustomMessage(getResources().getString(R.string.nounreabmsgavil));
			}
		    }
		    else if (myTabPosition == 1)
		    {
			readMessagesList.clear();
			readMessagesList.addAll(selectedList);
			if (readMessagesList.size() == 0)
			{
			    showCustomMessage(getResources().getString(R.string.noreabmsgavil));
			}
		    }
		    if (readMessagesList.size() == 0)
		    {
			readButton.setText("Read");
		    }
		    else
		    {
			readButton.setText("Read(" + readMessagesList.size() + ")");
		    }
		    if (unreadMessageList.size() == 0)
		    {
			unreadButton.setText("Unread");
		    }
		    else
		    {
			unreadButton.setText("Unread(" + unreadMessageList.size() + ")");
		    }
		    adapter.notifyDataSetChanged();

		}
	    }

	}
	catch (JSONException e)
	{
	    e.printStackTrace();
	}
    }

    private void deleteConfirmationDialog(String title)
    {
	final Dialog dialog = new Dialog(getActivity());
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialogfragment);
	dialog.setCanceledOnTouchOutside(false);

	FontHelper.applyFont(getActivity(), dialog.findViewById(R.id.dialogLayout), getActivity().getResources()
		.getString(R.string.fonttype));

	TextView tv = (TextView) dialog.findViewById(R.id.dialogTitle);
	tv.setText(title);

	TextView buttonTitle = (TextView) dialog.findViewById(R.id.textView1);
	TextView button2Title = (TextView) dialog.findViewById(R.id.textView2);
	RelativeLayout b1 = (RelativeLayout) dialog.findViewById(R.id.button1);
	buttonTitle.setText("Yes");
	b1.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View view)
	    {

		dialog.dismiss();
		String arraId = "0";
		for (int i = 0; i < selectedmessageIds.size(); i++)
		{
		    arraId = arraId + "," + selectedmessageIds.get(i);
		}

		id = arraId.substring(2);
		Uri builtUri = Uri.parse("https://api.celeb.example/api/v1/private_messages/destroy").buildUpon()
			.appendQueryParameter("ids", id).build();
		String url = builtUri.toString();
		new deleteMessagesAsync().execute(url);

	    }
	});

	RelativeLayout b2 = (RelativeLayout) dialog.findViewById(R.id.button2);
	button2Title.setText("No");
	b2.setOnClickListener(new View.OnClickListener()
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

    // Deleting the selected list items from the service
    private class deleteMessagesAsync extends AsyncTask<String, String, String>
    {

	ProgressDialog dialog;

	@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();

	    dialog = Utils.showLoadingDialog(getActivity());
	}

	@Override
	protected String doInBackground(String... params)
	{
	    String jsonResponse = null;
	    if (userLoginData != null)
	    {
		jsonResponse = HttpPostConnection.httpDeleteQueryParams(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
	    }
	    return jsonResponse;

	}

	@Override
	protected void onPostExecute(String result)
	{
	    super.onPostExecute(result);

	    if (dialog != null && dialog.isShowing())
	    {
		dialog.dismiss();
	    }
	    if (result != null)
	    {
		handleDeletedData(result);
	    }
	    selectAll.setChecked(false);
	}
    }

    /**
     * Common AsyncTask is used to fetch the subscribers messages and Particular Subscribers Message
     */
    private class getMessagesSendBySubScribers extends AsyncTask<String, String, String>
    {
	ProgressDialog dialog;

	@Override
	protected void onPreExecute()
	{
	    super.onPreExecute();
	    dialog = Utils.showLoadingDialog(getActivity());

	}

	@Override
	protected String doInBackground(String... params)
	{
	    String jsonResponse = null;
	    if (userLoginData != null)
	    {
		jsonResponse = HttpPostConnection.httpNormalGetMethodCall(params[0], userLoginData.getEmail(), userLoginData.getUserToken());
	    }
	    return jsonResponse;

	}

	@Override
	protected void onPostExecute(String result)
	{
	    super.onPostExecute(result);
	    if (dialog != null && dialog.isShowing())
	    {
		dialog.dismiss();
	    }

	    if (result != null)
	    {

		if (callBackResponse == 1)
		{
		    handleResponseData(result);
		}
		else if (callBackResponse == 2)
		{
		    handleMessageDetailData(result);
		}

	    }
	    else
	    {
		CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));
	    }

	}
    }

    @Override
    public void onClick(View v)
    {

	switch (v.getId())
	{
	case R.id.button2:

	    selectAll.setChecked(false);
	    displayReadMessagesList();
	    break;
	case R.id.button1:

	    selectAll.setChecked(false);
	    displayUnreadMessagesList();
	    break;
	}

    }

    /**
     * It displays the read list items and read button text view.
     */
    private void displayReadMessagesList()
    {

	if (readMessagesList.size() == 0)
	{
	    readButton.setText("Read");
	}
	else
	{
	    readButton.setText("Read(" + readMessagesList.size() + ")");
	}
	if (unreadMessageList.size() == 0)
	{
	    unreadButton.setText("Unread");
	}
	else
	{
	    unreadButton.setText("Unread(" + unreadMessageList.size() + ")");
	}

	myTabPosition = 1;
	selectedList.clear();
	selectedList.addAll(readMessagesList);
	adapter = new CelebPvtMsgAdapter(getActivity(), selectedList);
	lv.setVisibility(View.VISIBLE);
	selectAll.setVisibility(View.VISIBLE);
	tv1.setVisibility(View.GONE);
	lv.setAdapter(adapter);
	lv.setDividerHeight(0);
	handleTabPosition(1);
	if (readMessagesList.size() == 0)
	{
	    showCustomMessage(getResources().getString(R.string.noreabmsgavil));
	}

    }

    /**
     * It displays the unread list items and unread button text view.
     */
    private void displayUnreadMessagesList()
    {
	if (readMessagesList.size() == 0)
	{
	    readButton.setText("Read");
	}
	else
	{
	    readButton.setText("Read(" + readMessagesList.size() + ")");
	}
	if (unreadMessageList.size() == 0)
	{
	    unreadButton.setText("Unread");
	}
	else
	{
	    unreadButton.setText("Unread(" + unreadMessageList.size() + ")");
	}
	myTabPosition = 0;
	selectedList.clear();
	selectedList.addAll(unreadMessageList);
	adapter = new CelebPvtMsgAdapter(getActivity(), selectedList);
	lv.setVisibility(View.VISIBLE);
	selectAll.setVisibility(View.VISIBLE);
	tv1.setVisibility(View.GONE);
	lv.setAdapter(adapter);
	lv.setDividerHeight(0);
	handleTabPosition(0);
	if (unreadMessageList.size() == 0)
	{
	    showCustomMessage(getResources().getString(R.string.nounreabmsgavil));
	}
    }

    private void handleTabPosition(int i)
    {
	if (i == 0)
	{
	    unreadButton.setBackgroundColor(getResources().getColor(R.color.tabactive));
	    readButton.setBackgroundColor(getResources().getColor(R.color.tabinactive));

	}
	else if (i == 1)
	{
	    readButton.setBackgroundColor(getResources().getColor(R.color.tabactive));
	    unreadButton.setBackgroundColor(getResources().getColor(R.color.tabinactive));

	}

    }

    /**
     * When we click on particular list time its message status will be set
     */
    private void setMessageReadItem(int position)
    {

	SubPrivateMsgBean msgBean = new SubPrivateMsgBean(selectedList.get(position).getMsgId(), selectedList.get(position)
		.getCelebrity_name(), selectedList.get(position).getCelebrity_id(), selectedList.get(position).getTitle(), selectedList
		.get(position).isChecked(), "true");
	selectedList.set(position, msgBean);

	unreadMessageList.clear();
	for (int i = 0; i < selectedList.size(); i++)
	{
	    if (selectedList.get(i).getIsMessageRead().equalsIgnoreCase("true"))
	    {
		readMessagesList.add(new SubPrivateMsgBean(selectedList.get(i).getMsgId(), selectedList.get(i).getCelebrity_name(),
			selectedList.get(i).getCelebrity_id(), selectedList.get(i).getTitle(), false, selectedList.get(i).getIsMessageRead()));

	    }
	    else
	    {
		unreadMessageList.add(new SubPrivateMsgBean(selectedList.get(i).getMsgId(), selectedList.get(i).getCelebrity_name(),
			selectedList.get(i).getCelebrity_id(), selectedList.get(i).getTitle(), false, selectedList.get(i).getIsMessageRead()));

	    }
	}

	adapter.notifyDataSetChanged();

    }

    private void showCustomMessage(String text)
    {
	lv.setVisibility(View.GONE);
	selectAll.setVisibility(View.GONE);
	tv1.setText(text);
	tv1.setVisibility(View.VISIBLE);

    }

}

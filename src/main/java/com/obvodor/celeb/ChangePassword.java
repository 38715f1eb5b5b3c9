/*
 * Lets a logged-in user change their password from a fragment built on the reset_password layout.
 * A submit click runs onclickresetpwd, which checks the three fields and builds a JSON body from
 * the stored login email and the old and new passwords. It then starts an AsyncTaskClass with this
 * fragment as its callback. doPostExecute reads the server reply and shows either a success
 * dialog, which pops the back stack, or an error. Text watchers clear each field's error as soon
 * as the user edits that field.
 */
package com.obvodor.celeb;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenix.celeb.utils.AsyncTaskClass;
import com.mimenix.celeb.utils.CustomAlerts;
import com.mimenix.celeb.utils.FontHelper;
import com.mimenix.celeb.utils.SharedPreferencesData;
import com.mimenix.celeb.utils.Utils;
import com.mimenix.modeldata.UserLoginDetailsBean;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class provides the controls to the user can change password.
 */


public class ChangePassword extends Fragment implements AsyncTaskClass.BackGroundServiceCall,View.OnClickListener{
	
	/**
	 * These are bound in initializeView, so they are null until onCreateView has run; the old
	 * password field is the view with id emailID.
	 */
	EditText oldpwd,password,confirmpwd;
	
	/**
	 * These are recomputed on every submit, and the request is sent only when all three are true.
	 */
	Boolean isoldpwd=false,isPasswordValid=false,isConfirmPasswordValid=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.reset_password, container, false);
		initializeView(view);
		// The font is applied after the views are bound and covers the whole view tree under
		// RelativeLayout1.
		FontHelper.applyFont(getActivity(), view.findViewById(R.id.RelativeLayout1),getResources().getString(R.string.fonttype));
		return view;
	}
	
	private void initializeView(View view) {
		oldpwd=(EditText) view.findViewById(R.id.emailID);
		password=(EditText) view.findViewById(R.id.password);
		confirmpwd=(EditText) view.findViewById(R.id.confirmpassword);
		view.findViewById(R.id.reset_password_id).setOnClickListener(this);
		view.findViewById(R.id.rest_cancel).setOnClickListener(this);
		// This must come after the three fields are looked up, because each watcher refers to its
		// field.
		addTextWatchListeners();
	}
	
	/**
	 * All three checks run on every click, even when an earlier one fails, so every field error
	 * shows at once.
	 */
	public void onclickresetpwd(){
		if(oldpwd.getText().toString().trim().equalsIgnoreCase("")){
			oldpwd.setError("Password "+getResources().getString(R.string.errorsignurequired));	
			isoldpwd=false;
		}
		else if(oldpwd.getText().toString().length()<6){
			oldpwd.setError(getResources().getString(R.string.regpwdsize));
			isoldpwd=false;
		}
		else{
			isoldpwd=true;
		}
			if(password.getText().toString().trim().equalsIgnoreCase("")){
				password.setError("Password "+getResources().getString(R.string.errorsignurequired));	
				isPasswordValid=false;
			}
			else if(password.getText().toString().length()<6){
				password.setError(getResources().getString(R.string.regpwdsize));
				isPasswordValid=false;
		}
		else{
			isPasswordValid=true;
		}
			// The trimmed new password is compared with the untrimmed confirmation, so "secret1"
			// against "secret1 " counts as a mismatch. This check also runs when the new password
			// itself failed.
			if(password.getText().toString().trim().equals(confirmpwd.getText().toString())){
				isConfirmPasswordValid=true;
			}else{
				confirmpwd.setError(getResources().getString(R.string.chpwdnotmatching));
				isConfirmPasswordValid=false;
			}
			
			if(isoldpwd&&isPasswordValid&&isConfirmPasswordValid){
				// A new password equal to the old one (trimmed) is rejected locally, and no
				// request is sent.
				if(oldpwd.getText().toString().trim().equals(password.getText().toString().trim())){
					CustomAlerts.displayCustomAlertDialog(getActivity(), getActivity().getResources().getString(R.string.oldpwdnedpwd));
				}
				else{
					String email=null;
					// With no stored login the email stays null, and org.json's put with a null
					// value leaves the "email" key out of the body.
					UserLoginDetailsBean loginData=SharedPreferencesData.getloginObjectData(getActivity());
					if(loginData!=null){
						email=loginData.getEmail();
					}
					try {
						JSONObject json = new JSONObject();
						json.put("email", email);
						json.put("password",""+oldpwd.getText().toString().trim());
						json.put("new_password",""+password.getText().toString().trim());
						
						//checking network connection
						if(Utils.checkisInterNetConnectionAvailable(getActivity())){
							AsyncTaskClass asynclass=new AsyncTaskClass(this, getActivity(), "https://api.fanportal.example/api/v1/users/change_passwd");
							// The fragment is passed as the BackGroundServiceCall, and the reply
							// is handled in doPostExecute.
							asynclass.execute(json);		
						}else{
							CustomAlerts.displayNetworkErrorDialog(getActivity());
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}	
				}
					
			}
					
	}
	
	@Override
	public void doPostExecute(String result) {
		
		// A null result means no reply was received, and it leads to the server error dialog in
		// the else branch.
		if(result!=null){
			try {
				JSONObject json=new JSONObject(result);

				// "success" must be present: getString throws if it is missing, and the catch
				// below shows the server error. A "0" without "error" and any other value show
				// nothing.
				if(json.getString("success").equalsIgnoreCase("1")){
					displayDialogFinishFragment(getActivity(), getResources().getString(R.string.pwdchangedsuccess));
				}else if(json.getString("success").equalsIgnoreCase("0")){
					if(json.has("error")){
						CustomAlerts.displayCustomAlertDialog(getActivity(), json.getString("error"));
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				CustomAlerts.displayCustomAlertDialog(getActivity(), getResources().getString(R.string.servererror));
			}
		}else{	
			//server not response
			CustomAlerts.displayDialogFinishActivity(getActivity(), getResources().getString(R.string.servererror));	
		}
	
	}
		
	@Override
	public void onClick(View v) {
		// Both buttons were given this listener in initializeView, and any other id is ignored.
		switch (v.getId()) {
		case R.id.reset_password_id:
			onclickresetpwd();
			break;
		case R.id.rest_cancel:
			// Cancel leaves the fragment through the back stack without sending anything.
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		}
	}
	
	/**
	 * This is a one-button dialog whose Ok both dismisses it and pops the back stack, so the user
	 * leaves the screen after a successful change.
	 */
	public void displayDialogFinishFragment(Context context,String text){
		final Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		// A touch outside does not close the dialog. The back key is still allowed to, and in that
		// case the back stack is not popped.
		dialog.setCanceledOnTouchOutside(false);
		
		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout),context.getResources().getString(R.string.fonttype));
		
		TextView tv=(TextView) dialog.findViewById(R.id.dialogTitle);
		
		TextView buttonTitle=(TextView) dialog.findViewById(R.id.textView1);
		
		tv.setText(text);
		RelativeLayout b1=(RelativeLayout) dialog.findViewById(R.id.button1);
		buttonTitle.setText("Ok");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		// The layout holds two buttons, and only the first is used here.
		dialog.findViewById(R.id.button2).setVisibility(View.GONE);
		// The window's current attributes are copied first so that only the width and height
		// change, making the dialog full width.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Each watcher uses only onTextChanged, and it clears its field's error on any edit, including
	 * deleting text.
	 */
	private void addTextWatchListeners(){
		
		oldpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				oldpwd.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				password.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		confirmpwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				confirmpwd.setError(null);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
}

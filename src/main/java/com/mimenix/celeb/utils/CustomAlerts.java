/*
 * Every dialog here comes from createDialog, which inflates the layout and sets the texts; the
 * caller then attaches click listeners to button1 and, for the exit question, button2, and shows
 * the dialog last. The listeners must come after createDialog, because findViewById only finds the
 * buttons once setContentView has run. The buttons that finish the screen do so only when the
 * context is an Activity.
 */
package com.mimenix.celeb.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvodor.celeb.R;

/**
 * The app's standard dialogs, all on R.layout.dialogfragment: a message with one OK button, or a
 * question with Yes and No.
 */
public class CustomAlerts {

	public static void displayNetworkErrorDialog(Context context) {
		displayCustomAlertDialog(context, "No internet connection. Please check your network and try again.");
	}

	public static void displayCustomAlertDialog(Context context, String message) {
		// A null second label hides button2, so only button1 needs a listener.
		final Dialog dialog = createDialog(context, message, "Ok", null);
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * OK also finishes the activity the dialog was shown on.
	 */
	public static void displayDialogFinishActivity(final Context context, String message) {
		final Dialog dialog = createDialog(context, message, "Ok", null);
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// With a Context that is not an Activity, OK only dismisses the dialog.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Asks before leaving: Yes finishes the activity, No only closes the dialog.
	 */
	public static void displayExitDialog(final Context context) {
		final Dialog dialog = createDialog(context, "Are you sure you want to exit?", "Yes", "No");
		dialog.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before finish keeps the dialog from outliving the activity's window.
				dialog.dismiss();
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
		dialog.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the full-width dialog with its texts. A null second label hides the second button.
	 */
	private static Dialog createDialog(Context context, String message, String firstLabel, String secondLabel) {
		Dialog dialog = new Dialog(context);
		// Android requires requestWindowFeature before setContentView, or it throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogfragment);
		// Outside taps do not close the dialog, but the back key still cancels it.
		dialog.setCanceledOnTouchOutside(false);

		FontHelper.applyFont(context, dialog.findViewById(R.id.dialogLayout), context.getResources().getString(R.string.fonttype));

		TextView title = (TextView) dialog.findViewById(R.id.dialogTitle);
		title.setText(message);
		// The labels are the TextViews textView1 and textView2, while the listeners go on button1
		// and button2.
		TextView firstButtonTitle = (TextView) dialog.findViewById(R.id.textView1);
		firstButtonTitle.setText(firstLabel);
		if (secondLabel != null) {
			TextView secondButtonTitle = (TextView) dialog.findViewById(R.id.textView2);
			secondButtonTitle.setText(secondLabel);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
			dialog.findViewById(R.id.button2).setVisibility(View.GONE);
		}

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the current attributes first keeps everything but the size, which becomes full
		// width and as tall as the content.
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		return dialog;
	}

}

package com.obvodor.celeb;

import android.app.Application;

import com.mimenix.celeb.utils.FontHelper;

/*
 * This is the base class for the Celeb application. It is instantiated
 * when the application starts and sets the defaults of the application,
 * such as the custom font.
 */

public class CelebApplication extends Application{

	@Override
	public void onCreate() {
		// super.onCreate() runs first. The default font is then replaced once for the whole
		// process, before any screen is built.
		super.onCreate();
		/*
		 * Applies the font type as the default font of the application.
		 */
		FontHelper.setDefaultFont(this, "DEFAULT", getResources().getString(R.string.fonttype));
	}
	
}

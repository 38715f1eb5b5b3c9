/*
 * Renders agreement HTML passed under "responseData" into a text view. Images in it are resolved
 * by an inner Html.ImageGetter that maps one known source name to a bundled drawable.
 */
package com.mimenix.celebnavigation;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimenix.celeb.utils.FontHelper;
import com.obvodor.celeb.R;

public class CelebAboutAgeementView extends Fragment {
  @Override
public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.agreementview, container, false);
	FontHelper.applyFont(getActivity(), view.findViewById(R.id.agreeview), getResources().getString(R.string.fonttype));
	// getArguments() must be non-null here, and CelebAbout's callFragment always sets it. A
	// missing string leaves the text view as the layout defines it.
	String response = getArguments().getString("responseData");
	if(response != null){
		TextView tv=(TextView)view.findViewById(R.id.textView1);
	    tv.setText(Html.fromHtml(response,new ImageGetter(), null));
	}
	return view;

}
// Supplies the local drawable for the one known image in the agreement HTML
private class ImageGetter implements Html.ImageGetter {
    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        if ("alexmorgan.jpg".equals(source)) {
            drawable =  getActivity().getResources().getDrawable(R.drawable.ic_drawer);
            // Html draws an image only within its bounds, and the intrinsic size shows it at
            // natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }else {
            // Every other source name gets null.
            drawable = null;
        }
        return drawable;
    }
}
}

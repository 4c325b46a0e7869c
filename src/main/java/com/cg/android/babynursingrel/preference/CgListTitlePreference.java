/*
 * A preference category header that reads android:title from its XML attributes and shows it in
 * the layout's title TextView.
 */
package com.cg.android.babynursingrel.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cg.android.babynursingrel.R;

public class CgListTitlePreference extends PreferenceCategory {

    private final static String NAMESPACE = "http://schemas.android.com/apk/res/android";
    String mTitle;
    String mKey;    
    Context mContext;
    private static SharedPreferences sharedPreferences;
            
    public CgListTitlePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTitle = attrs.getAttributeValue(NAMESPACE, "title");
        mKey = attrs.getAttributeValue(NAMESPACE, "key");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    
    /**
     * Does not call super.onBindView, so the framework's default binding of title and summary is
     * skipped; only this text is set.
     */
    @Override
    protected void onBindView(View view) {
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(mTitle);
    }

    /**
     * Delegates to the default view creation; the inflated layout must contain a view with id
     * title for onBindView.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        return super.onCreateView(parent); 
    }      
}

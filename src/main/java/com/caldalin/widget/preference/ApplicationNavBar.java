/*
 * Provides a title bar that inflates its own layout, labels a left button as a back button and
 * applies a background to the title area through PreferenceGroupAdapter.easySetBackground. Every
 * resource is looked up by name through ResourceHelper at run time, and the setters ignore calls
 * when their child view was not found.
 */
package com.caldalin.widget.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ApplicationNavBar extends RelativeLayout {
    private Context mContext;
    private Button leftButton;
    private TextView centerTitle;
    private View titleParent;
    ResourceHelper mResourceHelper;

    public ApplicationNavBar(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        mResourceHelper = ResourceHelper.getInstance();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them.
        inflater.inflate(mResourceHelper.getResource(context, "layout", "application_navbar"), this);
        leftButton = (Button) findViewById(mResourceHelper.getResource(context, "id", "application_navbar_leftButton"));
        leftButton.setText(mResourceHelper.getResource(context, "string", "returnback"));
        centerTitle = (TextView) findViewById(mResourceHelper.getResource(context, "id", "application_navbar_title"));
        titleParent = findViewById(mResourceHelper.getResource(context, "id", "title_parent"));
        PreferenceGroupAdapter.easySetBackground(titleParent.getContext(), titleParent, "easy_preference_title_bg", mResourceHelper.getResource(context, "drawable", "applicationbar"), false);

    }

    public ApplicationNavBar(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftButton = (Button) findViewById(mResourceHelper.getResource(mContext, "id", "application_navbar_leftButton"));
        leftButton.setText(mResourceHelper.getResource(mContext, "string", "returnback"));
        centerTitle = (TextView) findViewById(mResourceHelper.getResource(mContext, "id", "application_navbar_title"));
        titleParent = findViewById(mResourceHelper.getResource(mContext, "id", "title_parent"));

        PreferenceGroupAdapter.easySetBackground(titleParent.getContext(), titleParent, "easy_preference_title_bg", mResourceHelper.getResource(mContext, "drawable", "applicationbar"), false);
    }

    public void setCenterTitle(CharSequence title) {
        // Null when the layout lacks the title id, in which case the call does nothing.
        if (centerTitle != null) {
            centerTitle.setText(title);
        }
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
        }
    }

    public Button getLeftButton() {
        return leftButton;
    }

    /**
     * Looked up on every call rather than cached; findViewById returns null if the layout has no
     * such id.
     */
    public Button getRightButton() {
        return (Button) findViewById(mResourceHelper.getResource(mContext, "id", "application_navbar_rightButton"));
    }

    public void setLeftButtonText(String text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
    }

}

/*
 * A template screen. onCreate inflates one shared layout, looks up its views and then calls the
 * two abstract hooks, so subclasses fill in the content without touching the layout.
 */
package popup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvirio.mcare.uemc.R;

import app.permission3.BaseActivity;

/**
 * A notice in a dialog-like screen: header icon and title, a text and a no/yes pair of buttons.
 * Subclasses set the header and handle the intent that opened the screen.
 */
public abstract class NoticeActivity extends BaseActivity {

    /**
     * Public and null until onCreate has looked them up; subclasses set their text and click
     * handlers.
     */
    public TextView textView;
    public Button noButton;
    public Button yesButton;
    private ImageView headerIcon;
    private TextView headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        headerIcon = findViewById(R.id.noticeHeaderIcon);
        headerTitle = findViewById(R.id.noticeHeaderTitle);
        textView = findViewById(R.id.textView);
        noButton = findViewById(R.id.noButton);
        yesButton = findViewById(R.id.yesButton);
        // The hooks run only after every view is found, so they may use any view. Calling
        // setHeaderIcon or setHeaderTitle any earlier would hit null.
        setupHeader();
        // getIntent gives the intent that created the screen; a later intent sent to the same
        // screen does not pass through this call.
        handleIntent(getIntent());
    }

    /** Sets the header's icon and title. */
    public abstract void setupHeader();

    /** Shows what the intent asks for. */
    public abstract void handleIntent(android.content.Intent intent);

    public void setHeaderIcon(Drawable icon) {
        headerIcon.setImageDrawable(icon);
    }

    public void setHeaderTitle(String title) {
        headerTitle.setText(title);
    }

    public void showYesButton() {
        yesButton.setVisibility(View.VISIBLE);
    }

    public void hideYesButton() {
        yesButton.setVisibility(View.GONE);
    }
}

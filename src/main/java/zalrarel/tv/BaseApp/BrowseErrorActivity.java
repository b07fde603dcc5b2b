/*
 * Shows a full-screen error message: onCreate builds one centred TextView holding the
 * error_fragment string in code, with no layout file, and makes it the whole content view.
 */
package zalrarel.tv.BaseApp;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the error_fragment text.
 */
public class BrowseErrorActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView errorText = new TextView(this);
        errorText.setGravity(Gravity.CENTER);
        errorText.setText(R.string.error_fragment);
        setContentView(errorText);
    }
}

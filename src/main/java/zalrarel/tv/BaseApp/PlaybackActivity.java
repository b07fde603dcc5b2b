package zalrarel.tv.BaseApp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Hosts PlaybackVideoFragment, which reads the "Movie" extra from this activity's intent.
 */
public class PlaybackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PlaybackVideoFragment())
                    .commit();
        }
    }
}

/*
 * Hosting TV screen. It applies a theme color and a splash logo taken from the launching intent,
 * places MainFragment in the fragment container, and shows details of the selected item next to
 * it. The fragment reaches it through EventBus: LogoEvent sets the logo bitmap, and
 * ContentSelectedEvent fills the title, description and background image. The activity is
 * registered only between onStart and onStop, so events posted while it is stopped are not
 * delivered to it. The fragment calls hideSplash directly once the first row finishes loading.
 */
package zalrarel.tv.BaseApp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import zalrarel.tv.BaseApp.base.MediaItem;
import zalrarel.tv.BaseApp.utils.SystemAppUtils;
import zalrarel.tv.BaseApp.utils.UiMarshaller;

public class MainActivity extends FragmentActivity {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;

    @BindView(R.id.imContentImage)
    ImageView imContentImage;

    @BindView(R.id.imLogo)
    ImageView imLogo;

    @BindView(R.id.imSplash)
    ImageView imSplash;

    @BindView(R.id.pbMain)
    ProgressBar pbMain;

    @BindView(R.id.tvContentTitle)
    TextView tvContentTitle;

    @BindView(R.id.tvContentDescription)
    TextView tvContentDescription;

    @BindView(R.id.flDescriptionBackground)
    FrameLayout flDescriptionBackground;

    @BindView(R.id.vGradientOverlayImage)
    View vGradientOverlayImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The language is set only on a fresh start, not when the activity is recreated from saved
        // state; RTL selects "iw", otherwise "en".
        if (savedInstanceState == null) {
            SystemAppUtils.setApplicationLanguage(this, SystemAppUtils.isRTL() ? "iw" : "en");
        }

        setContentView(R.layout.activity_main);

        ButterKnife.bind(this);
        
        // The transaction is not added to the back stack, so pressing Back never removes the
        // fragment on its own.
        getSupportFragmentManager()
        .beginTransaction().replace(R.id.fragmentContainer, new MainFragment())
        .disallowAddToBackStack().commit();

        configureUi(getIntent());

    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void hideSplash(){
        imSplash.setVisibility(View.GONE);
        pbMain.setVisibility(View.GONE);
    }

    private void configureUi(Intent intent) {

        // The launching intent must carry a "background" color string such as "#202020";
        // parseColor throws on a null or unparseable value.
        int themeColor = Color.parseColor(intent.getStringExtra("background"));
        mainLayout.setBackgroundColor(themeColor);
        flDescriptionBackground.setBackgroundColor(themeColor);

        // A missing "logo" extra loads nothing into the splash image.
        String url = intent.getStringExtra("logo");

        Glide.with(this).load(url).into(imSplash);

        // The gradient runs horizontally from the theme color at x=0 to transparent at the
        // dimension's width, clamped beyond it. Rotating it 180 degrees for RTL flips which side
        // is opaque.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        int width = getResources().getDimensionPixelSize(R.dimen.width_contentImage_gradient);
        shapeDrawable.getPaint().setShader(new LinearGradient(0, 0, width, 0, themeColor,
                Color.TRANSPARENT, Shader.TileMode.CLAMP));
        vGradientOverlayImage.setBackground(shapeDrawable);
        vGradientOverlayImage.setRotation(SystemAppUtils.isRTL() ? 180 : 0);

    }

    @Subscribe
    public final void onLogoEvent(LogoEvent event) {

        // A @Subscribe method without a threadMode runs on the posting thread, so the view changes
        // are handed to UiMarshaller instead of being made there.
        UiMarshaller.getInstance().post(() -> {
            imLogo.setImageBitmap(event.bitmap);
        });
    }

    @Subscribe
    public final void onContentSelectedEvent(ContentSelectedEvent event) {

        MediaItem movie = event.movie;

        UiMarshaller.getInstance().post(() -> {

            tvContentTitle.setText(movie.getTitle());
            tvContentDescription.setText(movie.getDescription());

            Glide.with(this)
                    .load(movie.getBackgroundImageUrl())
                    .centerCrop()
                    .into(imContentImage);

        });

    }

    /**
     * These are plain event carriers. Their fields are package-private so that the subscribers
     * above can read them directly.
     */
    public static final class LogoEvent {
        final Bitmap bitmap;

        public LogoEvent(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public static final class ContentSelectedEvent {
        final MediaItem movie;

        public ContentSelectedEvent(final MediaItem movie) {
            this.movie = movie;
        }
    }

}

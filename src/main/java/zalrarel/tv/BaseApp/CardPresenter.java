/*
 * Leanback presenter that builds focusable image cards for media items and binds each item's
 * title, studio and a Glide-loaded image. The card and its info field switch between two
 * background colors as the card is selected. The colors and the placeholder image are read from
 * resources each time a view holder is created.
 */
package zalrarel.tv.BaseApp;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;

import zalrarel.tv.BaseApp.base.MediaItem;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand. 
 * It contains an Image CardView
 */
public class CardPresenter extends Presenter {
    private static final String TAG = "CardPresenter";

    private static final int CARD_WIDTH = 400;
    private static final int CARD_HEIGHT = 224;

    /**
     * Static because the static helper below reads them; each onCreateViewHolder call overwrites
     * them with the same resource colors.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;
    /**
     * Shown by Glide when the card image fails to load; it stays null until the first view holder
     * is created.
     */
    private Drawable mDefaultCardImage;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        final int color = selected ? sSelectedBackgroundColor : sDefaultBackgroundColor;

        // Both the card and its info field get the color
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent) {

        Log.d(TAG, "onCreateViewHolder");

        sDefaultBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.default_background);
        sSelectedBackgroundColor = ContextCompat.getColor(parent.getContext(), R.color.selected_background);

        mDefaultCardImage = ContextCompat.getDrawable(parent.getContext(), R.drawable.placeholder);

        // setSelected is overridden so that the background color follows focus; the color is
        // applied before the superclass handles the selection.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                 updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        // Gives a new card the unselected color before any selection change reaches it.
        CardPresenter.updateCardBackgroundColor(cardView, false);

    return new ViewHolder(cardView);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, final Object item) {

    Log.d(TAG, "onBindViewHolder");

    MediaItem movie = (MediaItem) item;
    ImageCardView cardView = (ImageCardView) viewHolder.view;
    // An item without a card image URL gets no title, content text or image bound to its card.
    if (movie.getCardImageUrl() != null) {
      cardView.setTitleText(movie.getTitle());
      cardView.setContentText(movie.getStudio());
      cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);

        Glide.with(viewHolder.view.getContext()).
                load(movie.getCardImageUrl()).
                centerCrop().
                error(mDefaultCardImage).
                into(cardView.getMainImageView());

    }
  }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        Log.d(TAG, "onViewAttachedToWindow");
    }

  @Override
  public void onUnbindViewHolder(final ViewHolder viewHolder) {
    Log.d(TAG, "onUnbindViewHolder");
    // Only the badge and main images are released here; the title and content text stay until the
    // next bind.
    ImageCardView cardView = (ImageCardView) viewHolder.view;
    // Remove references to images
    cardView.setBadgeImage(null);
    cardView.setMainImage(null);
  }
}

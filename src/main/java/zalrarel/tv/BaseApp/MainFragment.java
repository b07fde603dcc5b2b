/*
 * Leanback rows screen. It fetches the category list through ContentManager, creates one empty row
 * per category, and loads each row's items lazily when that row's view is attached. The rows
 * adapter is a field, so it survives view recreation, and categories are fetched only while it is
 * empty. A synchronized set of tag ids with requests in flight stops the same category from being
 * requested twice at once. Selecting an item, and loading the logo, post events to MainActivity.
 * Clicking an item opens PlaybackActivity, and when the first row finishes loading, the splash is
 * hidden.
 */
package zalrarel.tv.BaseApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import zalrarel.tv.BaseApp.base.DistributionInfo;
import zalrarel.tv.BaseApp.base.MediaItem;
import zalrarel.tv.BaseApp.utils.SystemAppUtils;
import zalrarel.tv.BaseApp.utils.UIUtil;

public class MainFragment extends RowsSupportFragment {

    private static final String LOG_TAG = MainFragment.class.getSimpleName();

    /**
     * Set in onAttach from requireActivity(); it is null before the fragment attaches. It is used
     * for Glide and for the click listener.
     */
    private Context activityContext;
    private final CardPresenter cardPresenter = new CardPresenter();

    /**
     * Lazy-loading hook. Whenever a row view attaches while its item adapter is still empty,
     * loadContents is asked for that row's items. Repeat requests made while one is still pending
     * are filtered out in loadContents.
     */
    private final ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter() {

        @Override
        protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
            super.onRowViewAttachedToWindow(vh);
            Object item = vh.getRowObject();
            if (item instanceof ContentListRow) {
                ContentListRow row = (ContentListRow) item;
                Log.d(LOG_TAG, "onRowViewAttachedToWindow: " + row.getIndex());
                int tagId = row.getDistributionInfo().getId();
                ArrayObjectAdapter itemsAdapter =  (ArrayObjectAdapter) row.getAdapter();
                    if (itemsAdapter.size() == 0) {
                        loadContents(row.getIndex(), tagId, itemsAdapter);
                    }
            }

        }
    });
    /**
     * Holds the tag ids that have a request in flight. An id is removed on both success and
     * failure, so a row that attaches again with an empty adapter (for example, after an empty
     * reply) triggers a new request.
     */
    private final Set<Integer> loadContentByTagSet = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activityContext = requireActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showLogo();

        setAdapter(rowsAdapter);
        // The rows adapter outlives the view, so a view made again keeps the rows it holds.
        if (rowsAdapter.size() == 0) {
            loadCategories();
        }

        // The listeners are installed on every view creation and cleared again in onDestroyView.
        setOnItemViewClickedListener(new ItemViewClickedListener(activityContext));
        setOnItemViewSelectedListener(new ItemViewSelectedListener());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        setOnItemViewClickedListener(null);
        setOnItemViewSelectedListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void showLogo() {

        String url = SystemAppUtils.getPosterUrl();

        // A null poster URL leaves the logo unset. Otherwise the bitmap reaches MainActivity
        // through EventBus, but only while that activity is registered, that is, started.
        if(url != null) {

            Glide.with(activityContext).
                    load(url).
                    asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    EventBus.getDefault().post(new MainActivity.LogoEvent(resource));
                }
            });
        }
    }

    private void loadCategories() {
        ContentManager.getInstance().getVodCategories(new RequestCallBack<List<DistributionInfo>>() {
            @Override
            public void onSuccess(List<DistributionInfo> tags) {
                Log.d(LOG_TAG, "-------> getVodCategories successfully ended");
                createMediaCategories(tags);

            }

            @Override
            public void onFailure(ErrorStatus errorStatus) {
                // Only a missing internet connection gets its own dialog; every other status shows
                // the generic server error dialog.
                if (errorStatus == ErrorStatus.MF_Error_MissingInternetConnection) {
                    UIUtil.showServerErrorNoInternetDialog(getActivity());
                } else {
                    UIUtil.showServerErrorDialog(getActivity());
                }
            }
        });

    }

    private void createMediaCategories(List<DistributionInfo> tags) {

        // The loop index i is both the header id and the row index; index 0 is the row whose load
        // hides the splash.
        for (int i = 0; i < tags.size(); i++) {

            DistributionInfo tag = tags.get(i);
            ArrayObjectAdapter itemsAdapter  = new ArrayObjectAdapter(cardPresenter);
            HeaderItem header = new HeaderItem(i, tag.getName());
            rowsAdapter.add(new ContentListRow(i, tag, header, itemsAdapter));
        }
    }


    private void loadContents(final int index, final int tagId, final ArrayObjectAdapter targetListAdapter) {

        // The check and the add happen under one lock, so two attaches of the same tag cannot both
        // get through. For example, if tag 7 attaches twice before a reply, only one request is
        // sent and a skip is logged for the second.
        synchronized (loadContentByTagSet) {
            if (loadContentByTagSet.contains(tagId)) {
                Log.d(LOG_TAG, "loadContents, skip for index = " + index + " tagId = " + tagId);
                return;
            } else {
                loadContentByTagSet.add(tagId);
                Log.d(LOG_TAG, "loadContents, index = " + index + " tagId = " + tagId);
            }
        }

        ContentManager.getInstance().getContentByTag(tagId, new RequestCallBack<List<MediaItem>>() {
            @Override
            public void onSuccess(final List<MediaItem> contentVodList) {

                // A null list is treated as empty. Items are inserted at position 0, ahead of
                // anything the adapter already holds.
                List<MediaItem> items = new ArrayList<>();
                if(contentVodList != null) {
                    items.addAll(contentVodList);
                }
                targetListAdapter.addAll(0, items);
                // The id is removed only after the items are added, so an attach after this point
                // sees a non-empty adapter and does not reload.
                synchronized (loadContentByTagSet) {
                    loadContentByTagSet.remove(tagId);
                }

                if (index == 0) {

                    // getActivity() may be null once the fragment is detached, or may not be a
                    // MainActivity; the try drops either failure without hiding the splash.
                    try {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.hideSplash();
                    } catch (Exception ignore) {}
                }


            }

            @Override
            public void onFailure(ErrorStatus errorStatus) {
                synchronized (loadContentByTagSet) {
                    loadContentByTagSet.remove(tagId);
                }
                // When row 0 fails, the splash is still hidden, before the error dialog is shown.
                if (index == 0) {
                    try {
                        MainActivity activity = (MainActivity) getActivity();
                        activity.hideSplash();
                    } catch (Exception ignore) {}
                }

                if (errorStatus == ErrorStatus.MF_Error_MissingInternetConnection) {
                    UIUtil.showServerErrorNoInternetDialog(getActivity());
                } else {
                    UIUtil.showServerErrorDialog(getActivity());
                }
            }
        });
    }


    private static final class ItemViewClickedListener implements OnItemViewClickedListener {
        private final Context context;

        ItemViewClickedListener(Context context) {
            this.context = context;
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // The MediaItem goes into the intent under the "Movie" extra, so it must be
            // Serializable or Parcelable for putExtra to accept it.
            if (item instanceof MediaItem) {
                MediaItem mediaItem = (MediaItem) item;
                Log.d(LOG_TAG, "Item: " + item.toString());
                Intent intent = new Intent(context, PlaybackActivity.class);
                intent.putExtra("Movie", mediaItem);
                context.startActivity(intent);

            } else if (item instanceof String) {

                // String items are error messages. One that contains the R.string.error_fragment
                // text opens BrowseErrorActivity; any other string is shown as a short toast.
                String error = (String) item;
                if (error.contains(context.getString(R.string.error_fragment))) {
                    Intent intent = new Intent(context, BrowseErrorActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private static final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        public ItemViewSelectedListener() {
        }

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof MediaItem) {
                MediaItem movie = ((MediaItem) item);
                EventBus.getDefault().post(new MainActivity.ContentSelectedEvent(movie));
            }

        }
    }

    private static final class ContentListRow extends ListRow {

        private final int index;
        private final DistributionInfo distributionInfo;

        public ContentListRow(final int index,
                              final DistributionInfo distributionInfo,
                              final HeaderItem header,
                              final ObjectAdapter adapter) {
            // The category id becomes the row id, while index keeps the row's position in the
            // category list.
            super(distributionInfo.getId(), header, adapter);
            this.index = index;
            this.distributionInfo = distributionInfo;
        }

        public int getIndex() {
            return index;
        }

        public DistributionInfo getDistributionInfo() {
            return distributionInfo;
        }
    }


}

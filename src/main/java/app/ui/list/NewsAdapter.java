/*
 * Lists news albums, choosing per row between a text layout and one with a thumbnail depending on
 * whether the album has a thumb path. setItems stores the list, sorts it in place when a
 * comparator is set, and refreshes every row. Picture rows are an inner class so they can reach
 * the adapter's single image loader, and each thumb is resolved through ApiConfig.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import api.ApiConfig;
import app.cache.CachedImageLoader;
import app.cache.ImageStateHandler;
import app.model.Album;
import app.ui.ClickDispatcher;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context context;
    public List<Album> newsItems;
    public CachedImageLoader imageLoader;
    public NewsListener listener;
    public DateFormat dateFormat;
    /**
     * Optional; it only applies at the next setItems, so setting it later doesn't reorder the
     * current list.
     */
    public Comparator<Album> comparator;

    public NewsAdapter(Context context, List<Album> newsItems, NewsListener listener)
    {
        this.context = context;
        this.newsItems = null;
        this.listener = listener;
        // One loader per adapter, shared by every picture row through the inner holder class.
        this.imageLoader = new CachedImageLoader(context, "newsThumb", 1);
        this.imageLoader.setLoadFlags(4);
        imageLoader.decodeFlags = 7;
        imageLoader.stateListener = new ImageStateHandler(null);
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    public void setItems(List<Album> items)
    {
        newsItems = items;
        if (comparator != null) {
            // Collections.sort reorders the caller's own list, and it needs a non-null list
            // whenever a comparator is set.
            Collections.sort(items, comparator);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return (newsItems == null || newsItems.isEmpty()) ? 0 : newsItems.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        Album item = newsItems.get(position);
        // Type 0 (null or empty thumb) uses the text layout; any other value becomes type 1, which
        // onCreateViewHolder handles in its default branch.
        return item.thumb == null || item.thumb.isEmpty() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // bind is overridden, so a picture holder also loads its thumbnail here.
        Album item = newsItems.get(position);
        ((NewsViewHolder) holder).bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_news_item, parent, false);
                return new NewsViewHolder(view, listener, dateFormat);
            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_news_item_pic, parent, false);
                return new NewsPicViewHolder(view, listener, dateFormat);
        }
    }

    // ViewHolder definitions

    public static class NewsViewHolder extends RecyclerView.ViewHolder
    {
        public Album item;
        public TextView title;
        public TextView createTime;
        public TextView attachments;
        public TextView views;
        public NewsListener listener;
        public DateFormat dateFormat;

        public NewsViewHolder(View view, NewsListener listener, DateFormat dateFormat)
        {
            super(view);
            this.listener = listener;
            this.dateFormat = dateFormat;
            this.title = view.findViewById(R.id.title);
            this.createTime = view.findViewById(R.id.create_time);
            this.attachments = view.findViewById(R.id.attachments);
            this.views = view.findViewById(R.id.views);
            view.setOnClickListener(new ClickDispatcher(this));
        }

        public void bind(Album item) {
            this.item = item;
            title.setText(item.title);
            // item.date must be non-null, since DateFormat.format throws on null.
            createTime.setText(dateFormat.format(item.date));
            // Counts use the default locale's number format, so 12345 shows as "12,345" in an
            // English locale.
            attachments.setText(NumberFormat.getInstance().format(item.numFiles));
            views.setText(NumberFormat.getInstance().format(item.viewCount));
        }
    }

    /**
     * Non-static, so each instance keeps a reference to its adapter and uses that adapter's
     * imageLoader.
     */
    public class NewsPicViewHolder extends NewsViewHolder
    {
        public ImageView thumbnail;

        public NewsPicViewHolder(View view, NewsListener listener, DateFormat dateFormat)
        {
            super(view, listener, dateFormat);
            this.thumbnail = view.findViewById(R.id.thumbnail);
        }

        @Override
        public void bind(Album item) {
            super.bind(item);
            // Update visuals related to this holder
            ApiConfig config = ApiConfig.getInstance(thumbnail.getContext());
            String url = config.resolveUrl(item.thumb);
            // The name is guessed from the raw thumb path, the resolved url is passed alongside
            // it, and no listener is given.
            imageLoader.load(thumbnail, URLUtil.guessFileName(item.thumb, null, null),
                    url, null, null);
        }
    }

    // Listener definitions

    public interface NewsListener
    {
        void onNewsClick(Album item);
    }

}

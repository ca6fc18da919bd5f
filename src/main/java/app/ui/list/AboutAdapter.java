/*
 * Lists about-screen entries in a RecyclerView: each entry's kind() picks a header row or one of
 * two link row layouts, and each holder's bind fills its text from the entry. A null label is
 * resolved once from the string resource in the entry's type and stored back on the entry, so the
 * entries are mutable state shared by the adapter and its holders.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import app.model.BaseEntry;
import app.model.DefaultEntry;
import app.model.TaggedEntry;
import app.ui.ClickDispatcher;

public class AboutAdapter extends RecyclerView.Adapter
{
    /**
     * Held by reference; adapter positions index it directly, and binding writes resolved labels
     * into these entry objects.
     */
    public final BaseEntry[] linkItems;
    public AboutLinkListener listener;

    public AboutAdapter(BaseEntry[] items, AboutLinkListener listener)
    {
        linkItems = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        return linkItems.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind also fixes the expected subtype: kind 0 must be a DefaultEntry and kinds 1 and
        // 2 a TaggedEntry, or the holder's cast in bind fails.
        return linkItems[position].kind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        // Both link layouts go to LinkViewHolder, so each must contain an R.id.content TextView;
        // only the layout differs between kinds 1 and 2.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_about_header, parent, false);
                return new HeaderViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_about_linkitem, parent, false);
                return new LinkViewHolder(view, listener);
            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.fragment_about_linkitem_caret, parent, false);
                return new LinkViewHolder(view, listener);
            default:
                return null;
        }
    }

    /**
     * Every holder created above extends BaseAboutViewHolder, so the cast below hands off to the
     * header or link bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ((BaseAboutViewHolder)holder).bind(linkItems[position]);
    }

    public static abstract class BaseAboutViewHolder extends RecyclerView.ViewHolder
    {
        public final View root;

        public BaseAboutViewHolder(@NonNull View view) {
            super(view);
            root = view;
        }

        public abstract void bind(BaseEntry item);
    }

    public static class HeaderViewHolder extends BaseAboutViewHolder
    {
        public final TextView content;

        public HeaderViewHolder(@NonNull View view)
        {
            super(view);
            content = view.findViewById(R.id.content);
        }

        @Override
        public void bind(BaseEntry item)
        {
            DefaultEntry entry = (DefaultEntry)item;
            // The resolved text is cached on the entry, so rebinding after scrolling skips the
            // resource lookup.
            if (entry.label == null) {
                entry.label = root.getContext().getString(entry.type);
            }
            content.setText(entry.label);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + content.getText() + "'";
        }
    }

    public static class LinkViewHolder extends BaseAboutViewHolder
    {
        public final TextView content;
        public AboutLinkListener listener;
        public TaggedEntry linkItem;

        public LinkViewHolder(@NonNull View view, AboutLinkListener listener) {
            super(view);
            this.listener = listener;
            content = view.findViewById(R.id.content);
            // The click listener is set once per holder, not per bind; linkItem, refreshed in
            // bind, is what ties a recycled holder to its current row.
            root.setOnClickListener(new ClickDispatcher(this));
        }

        @Override
        public void bind(BaseEntry item)
        {
            TaggedEntry entry = (TaggedEntry) item;
            linkItem = entry;
            if (entry.label == null) {
                entry.label = root.getContext().getString(entry.type);
            }
            content.setText(entry.label);
        }

        @NonNull
        @Override
        public String toString() {
            return super.toString() + " '" + content.getText() + "'";
        }
    }

    public interface AboutLinkListener
    {
    }
}

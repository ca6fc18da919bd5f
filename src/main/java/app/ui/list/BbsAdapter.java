/*
 * Shows message-board rows under fixed header rows and decides every row's type from its position
 * alone. An empty or null list gives just the intro row with its new-message button; a non-empty
 * list adds a "more" row at position 1, then one row per message. The adapter creates a single
 * short date format and passes it to each message holder.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.text.DateFormat;
import java.util.List;

import app.model.Message2;
import app.ui.ClickDispatcher;

public class BbsAdapter extends RecyclerView.Adapter
{
    public Context context;
    public List<Message2> bbsItems;
    public BbsListener listener;
    public DateFormat dateFormat;

    public BbsAdapter(Context context, List<Message2> bbsItems, BbsListener listener)
    {
        this.context = context;
        // A null list shows only the intro row until a list is assigned.
        this.bbsItems = bbsItems;
        this.listener = listener;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    @Override
    public int getItemCount()
    {
        // For example, null or empty gives 1 row, and 3 messages give 5: intro, more and the three
        // messages.
        return (bbsItems == null || bbsItems.isEmpty()) ? 1 : bbsItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is type 0 (intro), 1 is type 1 (more) and every later position is type 2
        // (message); with one row only type 0 is ever asked for.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        // Intro and more rows share BbsMoreViewHolder and differ only in layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_bbs_intro, parent, false);
                return new BbsMoreViewHolder(view, listener);
            case 1:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_bbs_item_more, parent, false);
                return new BbsMoreViewHolder(view, listener);
            default:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.fragment_bbs_item, parent, false);
                return new BbsItemViewHolder(view, listener, dateFormat);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The intro's button shows only while the board is empty, as the "more" row has its own.
        // Message rows are offset by 2, so position 2 shows the first message.
        if (position < 2) {
            // Position 1 needs no per-row data, so its holder is left as created.
            BbsMoreViewHolder moreHolder = (BbsMoreViewHolder)holder;
            if (position == 0)
                moreHolder.itemView.findViewById(R.id.btn_new).setVisibility(getItemCount() == 1 ? View.VISIBLE : View.GONE);
        } else {
            // DateFormat.format throws on a null date, so every message needs a dateTime.
            Message2 item = bbsItems.get(position - 2);
            BbsItemViewHolder itemHolder = (BbsItemViewHolder)holder;
            itemHolder.item = item;
            itemHolder.title.setText(item.text);
            itemHolder.createTime.setText(itemHolder.dateFormat.format(item.dateTime));
            // Exactly one of the two markers shows; INVISIBLE keeps both in the layout, so the row
            // doesn't shift between states.
            itemHolder.unreplied.setVisibility(item.replied ? View.INVISIBLE : View.VISIBLE);
            itemHolder.replied.setVisibility(item.replied ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // ViewHolder definitions

    public static class BbsMoreViewHolder extends RecyclerView.ViewHolder
    {
        public BbsListener listener;

        public BbsMoreViewHolder(View view, BbsListener listener)
        {
            super(view);
            this.listener = listener;
            Button btnNew = view.findViewById(R.id.btn_new);
            // findViewById returns null when the layout has no btn_new, so only layouts that
            // include it get the handler; the message holder runs this check too through its super
            // call.
            if (btnNew != null) {
                btnNew.setOnClickListener(new ClickDispatcher(this));
            }
        }
    }

    /**
     * Extends the more holder to reuse its listener field and its optional btn_new wiring.
     */
    public static class BbsItemViewHolder extends BbsMoreViewHolder
    {
        public static final int TYPE_BBS_ITEM = 0;

        public Message2 item;
        public TextView title;
        public TextView createTime;
        public View unreplied;
        public View replied;
        public DateFormat dateFormat;

        public BbsItemViewHolder(View view, BbsListener listener, DateFormat dateFormat)
        {
            super(view, listener);
            this.dateFormat = dateFormat;
            this.title = view.findViewById(R.id.title);
            this.createTime = view.findViewById(R.id.create_time);
            this.unreplied = view.findViewById(R.id.unreplied);
            this.replied = view.findViewById(R.id.replied);
            // The whole row is also clickable; item, set in onBindViewHolder, is the message it
            // currently shows.
            view.setOnClickListener(new ClickDispatcher(this));
        }
    }

    // Listener definitions

    public interface BbsListener
    {
    }
}

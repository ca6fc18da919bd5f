/*
 * Lists finished classes with category id, category, name, credits and a letter grade that
 * formatScore derives from the numeric score. historyItems is public and starts null, so rows
 * appear only after a caller assigns a list and notifies the adapter.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import java.text.DateFormat;
import java.util.List;

import app.model.Event;
import app.ui.ClickDispatcher;

public class ClassHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context context;
    public List<Event> historyItems;
    public ClassHistoryListener listener;
    public DateFormat dateFormat;

    public ClassHistoryAdapter(Context context, List<Event> historyItems, ClassHistoryListener listener)
    {
        this.context = context;
        this.historyItems = null;
        this.listener = listener;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    @Override
    public int getItemCount()
    {
        // Null and empty both give zero rows, so binding never reads a null list.
        return (historyItems == null || historyItems.isEmpty()) ? 0 : historyItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_class_history_item, parent, false);
        return new ClassHistoryViewHolder(view, listener, dateFormat);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Event item = historyItems.get(position);
        ClassHistoryViewHolder historyHolder = (ClassHistoryViewHolder)holder;
        historyHolder.id.setText(item.categoryId);
        historyHolder.category.setText(item.category);
        historyHolder.title.setText(item.name);
        // Credits are turned into a string first, because TextView.setText with an int would look
        // it up as a string resource id.
        historyHolder.credits.setText(Integer.toString(item.credits));
        historyHolder.score.setText(formatScore(item.score));
    }

    /**
     * Zero or below gives empty text, 100 or more gives A+, and below 60 gives a plain F;
     * otherwise the ten-point band picks the letter, and the ones digit of the integer part adds +
     * for 0 to 2 or - for 7 to 9.
     */
    protected static String formatScore(float score)
    {
        if (score <= 0f) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        if (score >= 100f) {
            return "A+";
        }
        if (score >= 90f) {
            builder.append('A');
        } else if (score >= 80f) {
            builder.append('B');
        } else if (score >= 70f) {
            builder.append('C');
        } else if (score >= 60f) {
            builder.append('D');
        } else {
            return builder.append('F').toString();
        }

        // For example 92.5 truncates to 92, digit 2, giving A+; 88 gives B-; 75 gives a plain C;
        // 99 gives A-.
        int digit = ((int)score) % 10;
        if (digit < 3) {
            builder.append('+');
        } else if (digit > 6) {
            builder.append('-');
        }

        return builder.toString();
    }

    // ViewHolder definitions

    public static class ClassHistoryViewHolder extends RecyclerView.ViewHolder
    {
        public TextView id;
        public TextView category;
        public TextView title;
        public TextView credits;
        public TextView score;
        public ClassHistoryListener listener;

        public ClassHistoryViewHolder(View view, ClassHistoryListener listener, DateFormat dateFormat)
        {
            super(view);
            this.listener = listener;
            this.id = view.findViewById(R.id.id);
            this.category = view.findViewById(R.id.cat);
            this.title = view.findViewById(R.id.title);
            this.credits = view.findViewById(R.id.credits);
            this.score = view.findViewById(R.id.score);
            // Rows are clickable through a ClickDispatcher built on the holder; the holder stores
            // no item, only its views and listener.
            view.setOnClickListener(new ClickDispatcher(this));
        }
    }

    // Listener definitions

    public interface ClassHistoryListener
    {
    }
}

/*
 * Lists classes, one row per Event with its id, category, name, date range, location and speaker.
 * The list starts null, showing no rows, until setItems supplies one and refreshes every row; each
 * holder keeps the Event it shows and sends clicks through a ClickDispatcher built on itself.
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

public class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public Context context;
    public List<Event> classItems;
    public ClassListener listener;
    public DateFormat dateFormat;

    public ClassAdapter(Context context, List<Event> classItems, ClassListener listener)
    {
        this.context = context;
        this.classItems = null;
        this.listener = listener;
        this.dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    }

    public void setItems(List<Event> items)
    {
        classItems = items;
        // The list is kept by reference, so later changes to it show only after another notify.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // Null and empty both give zero rows, so onBindViewHolder never reads a null list.
        return (classItems == null || classItems.isEmpty()) ? 0 : classItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_class_item, parent, false);
        return new ClassViewHolder(view, listener, dateFormat);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        Event item = classItems.get(position);
        ClassViewHolder classHolder = (ClassViewHolder)holder;
        classHolder.item = item;
        StringBuilder time = new StringBuilder();
        // Builds "start ~ end" with the shared short date format; a null start date leaves the
        // start blank, giving " ~ end", and the end part comes from the Event's own formatEndDate.
        String timeString = String.format(time
                .append(item.startDate == null ? "" : classHolder.dateFormat.format(item.startDate))
                .append(" ~ ").append(item.formatEndDate(classHolder.dateFormat))
                .toString());
        classHolder.id.setText(item.id);
        classHolder.category.setText(item.category);
        classHolder.title.setText(item.name);
        classHolder.time.setText(timeString);
        // Address and speaker are hidden with GONE when null or empty and set VISIBLE otherwise,
        // since a recycled holder may still be hidden from an earlier row.
        if (item.location == null || item.location.isEmpty()) {
            classHolder.address.setVisibility(View.GONE);
        } else {
            classHolder.address.setVisibility(View.VISIBLE);
            classHolder.address.setText(item.location);
        }
        if (item.speaker == null || item.speaker.isEmpty()) {
            classHolder.speaker.setVisibility(View.GONE);
        } else {
            classHolder.speaker.setVisibility(View.VISIBLE);
            classHolder.speaker.setText(item.speaker);
        }
    }

    // ViewHolder definitions

    public static class ClassViewHolder extends RecyclerView.ViewHolder
    {
        public Event item;
        public TextView id;
        public TextView category;
        public TextView title;
        public TextView address;
        public TextView time;
        public TextView speaker;
        public ClassListener listener;
        /**
         * The same DateFormat instance is shared by every holder the adapter creates.
         */
        public DateFormat dateFormat;

        public ClassViewHolder(View view, ClassListener listener, DateFormat dateFormat)
        {
            super(view);
            this.listener = listener;
            this.dateFormat = dateFormat;
            this.id = view.findViewById(R.id.id);
            this.category = view.findViewById(R.id.cat);
            this.title = view.findViewById(R.id.title);
            this.address = view.findViewById(R.id.addr);
            this.time = view.findViewById(R.id.time);
            this.speaker = view.findViewById(R.id.speaker);
            // The listener is attached once; item, reset in each bind, keeps the row's current
            // Event with the holder.
            view.setOnClickListener(new ClickDispatcher(this));
        }
    }

    // Listener definitions

    public interface ClassListener
    {
        void onClassClick(Event item);
    }
}

/*
 * Shows a fixed about-screen list of section headers and link items in a RecyclerView with
 * dividers. The constructor builds the sections array once. onCreateView gives that array to
 * AboutAdapter, with a DispatchListener for clicks, and to the inner decoration, which reads it by
 * adapter position. SectionDividerDecoration reserves space below each row in getItemOffsets and
 * paints a rectangle of the same height in onDraw, so both rely on getBottomOffset giving the same
 * value for a row.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.pakitulu.R;

import app.ui.list.AboutAdapter;
import app.account.DispatchListener;
import app.model.BaseEntry;
import app.model.DefaultEntry;
import app.model.TaggedEntry;

public class AboutFragment extends Fragment {

    public static final int INITIAL_VALUE = 0;

    public BaseEntry[] sections;

    public AboutFragment() {
        // Array order is display order, and each DefaultEntry heads the links after it. The
        // decoration indexes this array by adapter position, so it has to match what the adapter
        // shows.
        sections = new BaseEntry[]{
                new DefaultEntry(R.string.about_section_main),
                new TaggedEntry(R.string.about_item_rules, "https://agency.example/about_us/?parent_id=107", true),
                new TaggedEntry(R.string.about_item_traffic, "https://agency.example/about_us/?parent_id=13", true),
                new TaggedEntry(R.string.about_item_org, "https://agency.example/about_us/?parent_id=12", true),
                new TaggedEntry(R.string.about_item_intro, "https://agency.example/about_us/?parent_id=11", true),
                new TaggedEntry(R.string.about_item_idea, "https://agency.example/about_us/?parent_id=10", true),

                new DefaultEntry(R.string.about_section_related),
                new TaggedEntry(R.string.about_item_fan, "https://www.facebook.com/example.page/"),
                new TaggedEntry(R.string.about_item_web, "https://agency.example/"),
                new TaggedEntry(R.string.about_item_council, "https://council.example/"),
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            // The layout's root has to be the list itself; any other root is returned without an
            // adapter or dividers.
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.addItemDecoration(new SectionDividerDecoration(context));
            recyclerView.setAdapter(new AboutAdapter(sections, new DispatchListener(this)));
        }
        return view;
    }

    public class SectionDividerDecoration extends RecyclerView.ItemDecoration {

        public int dividerHeight;
        public Paint dividerPaint;

        public SectionDividerDecoration(Context context) {
            // Converts 1dp to pixels for this display and truncates to int; at density 3.0 this
            // gives 3 px.
            dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
            dividerPaint = new Paint();
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(context.getColor(R.color.border));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            params.getViewLayoutPosition();
            // Every side is zeroed, and only the bottom grows, by the height from getBottomOffset.
            outRect.set(0, 0, 0, 0);
            int height = getBottomOffset(view, parent);
            outRect.bottom += height;
        }

        // thin line between two items, full divider around section headers
        public int getBottomOffset(View view, RecyclerView parent) {
            RecyclerView.ViewHolder vh = parent.getChildViewHolder(view);
            int pos;
            if (vh != null) {
                pos = vh.getAbsoluteAdapterPosition();
            } else {
                pos = -1;
            }
            // A row whose entry has kind 0 gets the full divider. For any other row the next row
            // decides: a kind-0 next row, or no next row, gives the full divider, and anything
            // else gives 1 px. At density 3.0, a link followed by a header gets 3 px, and two
            // links in a row are split by 1 px.
            if (sections[pos].kind() == 0) {
                return dividerHeight;
            } else {
                int next = pos + 1;
                // The bound is the adapter's item count, while the lookups that follow read the
                // sections array at that index.
                if (next < parent.getAdapter().getItemCount()) {
                    if (sections[next].kind() == 0) {
                        return dividerHeight;
                    } else {
                        // This is a raw pixel and is not converted from dp.
                        return 1;
                    }
                } else {
                    return dividerHeight;
                }
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            Rect rect = new Rect();
            rect.left = parent.getPaddingLeft();
            // The band spans the list's width inside its padding. Each child's band starts under
            // its bottom margin and is as tall as getBottomOffset reports, which fills the space
            // reserved in getItemOffsets.
            rect.right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                rect.top = child.getBottom() + params.bottomMargin;
                int height = getBottomOffset(child, parent);
                rect.bottom = rect.top + height;
                c.drawRect(rect, dividerPaint);
            }
        }
    }
}

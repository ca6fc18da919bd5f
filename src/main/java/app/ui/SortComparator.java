/*
 * Album comparator whose kind picks the sort order; the four constants use kinds 0 to 3.
 */
package app.ui;

import app.model.Album;

import java.util.Comparator;

public final class SortComparator implements Comparator<Album> {

    /**
     * BY_EVENT_DATE and BY_DATE use kinds 0 and 1, which sort the same way: newest date first.
     */
    public static final SortComparator BY_EVENT_DATE = new SortComparator(0);
    public static final SortComparator BY_TITLE = new SortComparator(3);
    public static final SortComparator BY_VIEWS = new SortComparator(2);
    public static final SortComparator BY_DATE = new SortComparator(1);

    public final int kind;

    public SortComparator(int sortKind) {
        kind = sortKind;
    }

    @Override
    public int compare(Album first, Album second) {
        int result = 0;
        switch (kind) {
            case 0:
                // Compares second to first, so later dates come first. Both dates must be non-null
                // for compareTo.
                result = second.date.compareTo(first.date);
                break;
            case 1:
                result = second.date.compareTo(first.date);
                break;
            case 2:
                // Most views first: with 10 views for first and 25 for second it returns 1, so the
                // 25-view album sorts ahead.
                result = second.viewCount > first.viewCount ? 1 : (first.viewCount == second.viewCount ? 0 : -1);
                break;
            default:
                // Titles in ascending natural String order, which is case-sensitive.
                result = first.title.compareTo(second.title);
                break;
        }
        return result;
    }
}

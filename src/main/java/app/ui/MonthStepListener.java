/*
 * Steps the fragment's calendar view by one month and then re-runs its filter so that the list
 * matches the shown month; months run from 1 to 12.
 */
package app.ui;

import android.view.View;

import com.welrovel.pakitulu.ui.ClassFragment;

/**
 * A click listener that moves the calendar view one month back (kind 0) or forward
 * and refreshes the list.
 */
public final class MonthStepListener implements View.OnClickListener {

  public final ClassFragment fragment;
  public final int kind;

  public MonthStepListener(ClassFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view) {
    switch (kind) {
      case 0:
        int previousYear = fragment.calendarView.getYear();
        int previousMonth = fragment.calendarView.getMonth() - 1;
        // Stepping back from month 1 gives 0, so the year drops by one and the month becomes 12.
        if (previousMonth <= 0) {
          previousYear -= 1;
          previousMonth = 12;
        }
        fragment.calendarView.setYearMonth(previousYear, previousMonth);
        fragment.refreshFilter();
        break;
      default:
        int nextYear = fragment.calendarView.getYear();
        int nextMonth = fragment.calendarView.getMonth() + 1;
        // Stepping forward from 12 gives 13, so the year rises by one and the month becomes 1.
        if (nextMonth > 12) {
          nextYear += 1;
          nextMonth = 1;
        }
        fragment.calendarView.setYearMonth(nextYear, nextMonth);
        fragment.refreshFilter();
        break;
    }
  }
}

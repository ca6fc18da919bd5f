/*
 * Shows class events in one of two views held by a ViewFlipper: child 1 is a list filtered by a
 * year/semester spinner and a category spinner, and child 0 is a calendar whose list holds only
 * events overlapping the shown month. onCreateView wires the views and helpers. onResume requests
 * data and registers four ClassFragmentObserver instances on the injected view model, and onPause
 * removes them again and remembers the spinner position. requestClassList sends the search for the
 * shown child, and refreshFilter rebuilds the visible items from entries by category or by month.
 * displayedChild, displayYear and displayMonth outlive view recreation, so the same child and
 * month come back.
 */
package com.welrovel.pakitulu.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovel.helper.ui.CalendarView;
import com.welrovel.pakitulu.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ui.list.ClassAdapter;
import app.ui.ClassDetailNavigator;
import app.ui.ClassFilterListener;
import app.ui.ClassFragmentObserver;
import app.ui.ItemViewHolder;
import app.ui.MonthStepListener;
import dagger.android.support.AndroidSupportInjection;
import app.model.Event;
import app.model.Record;
import app.util.TextFormatter;
import app.account2.AccountViewModel;
import app.account2.NewsViewModel;

/**
 * All fields are public and mutable, and helper objects built with this fragment (navigators,
 * observers, listeners, the calendar adapter) receive the whole instance.
 */
public class ClassFragment extends Fragment {
    public static final int DEFAULT_SELECTION;
    /**
     * Ids of the chosen year and semester records. Both are null when the "all" entry or nothing
     * is selected.
     */
    public String selectedYear, selectedSemester;
    public ViewFlipper      flipper;
    public CalendarView     calendarView;
    public RecyclerView     recyclerView;
    public Spinner yearSemesterSpinner;
    /**
     * Option lists for the spinners. setupClassSpinner does nothing until both years and semesters
     * are non-null, and a null categories list leaves only the "all categories" item.
     */
    public List<Record> years;
    public List<Record> semesters;
    public List<Record>    categories;
    public Spinner          categorySpinner;
    public ClassAdapter adapter;
    public ItemViewHolder listHelper;
    public NewsViewModel viewModel;
    public AccountViewModel session;

    /**
     * Full event list that refreshFilter filters from. monthEntries and categoryEntries are
     * derived lists, so entries itself is never narrowed here.
     */
    public List<Event>       entries         = new ArrayList<>();
    public List<Event>       monthEntries    = new ArrayList<>();
    public List<Event>       categoryEntries = new ArrayList<>();

    /**
     * Zero means not set yet. refreshFilter copies them from the calendar and onCreateView applies
     * them again, and displayMonth is 1-based (see the key in refreshFilter).
     */
    public int displayYear, displayMonth;
    /**
     * Starts at 1, so the first view shown is the list. onOptionsItemSelected keeps it equal to
     * the flipper's child so it can be restored after the view is recreated.
     */
    public int     displayedChild = 1;
    /**
     * Title of the chosen category; an empty string means all categories.
     */
    public String  selectedCategory = "";
    /**
     * Spinner position saved in onPause and applied once on the next selection callback; -1 means
     * nothing is pending.
     */
    public int    pendingSpinnerPosition = -1;

    static {
        DEFAULT_SELECTION = 0;
    }

    @Override
    public void onAttach(Context context) {
        // Fills viewModel and session, which nothing in this class assigns. It runs before
        // super.onAttach, so both are set before any later callback uses them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // add the menu items
        inflater.inflate(R.menu.classes, menu);

        // Only the toggle to the other view is shown: on the list (1) the calendar action shows,
        // and on the calendar (0) the list action shows. invalidateOptionsMenu in
        // onOptionsItemSelected re-runs this after a switch.
        int shownChild = flipper.getDisplayedChild();
        menu.findItem(R.id.action_cal).setVisible(shownChild == 1);
        menu.findItem(R.id.action_list).setVisible(shownChild == 0);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_class, container, false);
        flipper = root.findViewById(R.id.flipper);
        recyclerView = root.findViewById(R.id.list);
        yearSemesterSpinner = root.findViewById(R.id.year_semester_spinner);
        calendarView = root.findViewById(R.id.cal);
        categorySpinner = root.findViewById(R.id.category_spinner);
        flipper.setDisplayedChild(displayedChild);
        // Both values must be non-zero, so on the first creation the calendar keeps its own month.
        if (displayYear != 0 && displayMonth != 0) {
            calendarView.setYearMonth(displayYear, displayMonth);
        }
        // The adapter is kept on the fragment, so it survives view recreation and is reused with
        // its items instead of being rebuilt.
        if (adapter == null) {
            adapter = new ClassAdapter(
                    getContext(),
                    null,
                    new ClassDetailNavigator(this, 0)
            );
        }
        recyclerView.setAdapter(adapter);

        // CLICK selection of year-month
        FrameLayout prevMonthButton = root.findViewById(R.id.btn_month_prev);
        FrameLayout nextMonthButton = root.findViewById(R.id.btn_month_next);
        prevMonthButton.setOnClickListener(new MonthStepListener(this, 0));
        nextMonthButton.setOnClickListener(new MonthStepListener(this, 1));

        // Reused across views like the adapter, but bound to the new RecyclerView, and its
        // listener is replaced each time.
        if (listHelper == null) {
            listHelper = new ItemViewHolder(getActivity());
        }
        listHelper.bind(recyclerView);
        listHelper.listener = new ClassDetailNavigator(this, 2);

        calendarView.setAdapter(new ClassFragmentAdapter(this));

        calendarView.setOnTouchListener(new ClassDetailNavigator(this, 1));
        // The initial load runs only on a fresh creation, not when the view is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            listHelper.load(false);
        }
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers new observer objects each time. Without removing them here, LiveData
        // would keep the old ones as well, because they are tied to the same view lifecycle owner.
        removeObservers();

        // so the spinners will retain their spot on return
        pendingSpinnerPosition = yearSemesterSpinner.getSelectedItemPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The search is sent before the observers are registered.
        requestClassList();

        viewModel.getClassList().observe(
                getViewLifecycleOwner(),
                new ClassFragmentObserver(this, 0)
        );
        viewModel.setCategoryLoading(false);
        viewModel.yearOptions.observe(getViewLifecycleOwner(),
                new ClassFragmentObserver(this, 1)
        );
        viewModel.setCategoryLoading(false);
        viewModel.semesterOptions.observe(getViewLifecycleOwner(),
                new ClassFragmentObserver(this, 2)
        );
        viewModel.setCategoryLoading(false);
        viewModel.categoryOptions.observe(getViewLifecycleOwner(),
                new ClassFragmentObserver(this, 3)
        );
    }

    /**
     * Counterpart of onResume. removeObservers(owner) drops every observer tied to the view
     * lifecycle owner, and it is also called before navigating to the class pick screen.
     */
    public final void removeObservers() {
        viewModel.getClassList().removeObservers(getViewLifecycleOwner());
        viewModel.setCategoryLoading(false);
        viewModel.yearOptions.removeObservers(getViewLifecycleOwner());
        viewModel.setCategoryLoading(false);
        viewModel.semesterOptions.removeObservers(getViewLifecycleOwner());
        viewModel.setCategoryLoading(false);
        viewModel.categoryOptions.removeObservers(getViewLifecycleOwner());
    }

    /**
     * Both view toggles switch the flipper, refresh the menu and record displayedChild, then fall
     * through to requestClassList because the search arguments depend on the shown child. The
     * class pick action and unknown items return before that.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        int       sel;
        if (itemId == R.id.action_cal) {
            sel = 0;
            flipper.setDisplayedChild(sel);
            requireActivity().invalidateOptionsMenu();
            displayedChild = sel;
        } else if (itemId == R.id.action_list) {
            sel = 1;
            flipper.setDisplayedChild(sel);
            requireActivity().invalidateOptionsMenu();
            displayedChild = sel;
        } else if (itemId == R.id.action_class_pick) {
            // Navigation happens only for a logged-in session; otherwise a short toast asks the
            // user to log in, and the item still counts as handled.
            if (session.isLoggedIn()) {
                removeObservers();
                Navigation.findNavController(requireView()).navigate(
                        R.id.action_class_pick,
                        null,
                        null
                );
            } else {
                Toast.makeText(
                        getContext(),
                        getString(R.string.msg_login_first),
                        Toast.LENGTH_SHORT
                ).show();
            }
            return true;
        } else {
            return false;
        }
        requestClassList();
        return true;
    }

    /**
     * Rebuilds what the adapter shows from entries. The list child resets the category spinner,
     * and the calendar child keeps only the events that overlap the shown month.
     */
    public final void refreshFilter() {
        if (flipper.getDisplayedChild() == 1) {
            categoryEntries = new ArrayList<>(entries);
            List<String> items = new ArrayList<>();
            // Position 0 is the "all categories" label, so category i in categories sits at
            // spinner position i + 1.
            items.add(getString(R.string.action_all_category));
            if (categories != null) {
                for (Record category : categories) {
                    items.add(category.title);
                }
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(requireContext(),
                    R.layout.dd_item, items);
            spinnerAdapter.setDropDownViewResource(R.layout.dd_item_open);
            categorySpinner.setAdapter(spinnerAdapter);
            categorySpinner.setOnItemSelectedListener(
                    new ClassFilterListener(this, items)
            );
            // The previous category is matched by title. If that title is no longer offered, the
            // choice falls back to "" (all).
            if (!selectedCategory.isEmpty()) {
                if (items.contains(selectedCategory)) {
                    int idx = items.indexOf(selectedCategory);
                    categorySpinner.setSelection(idx);
                } else {
                    selectedCategory = "";
                }
            }
            adapter.setItems(categoryEntries);
        } else {
            displayYear = calendarView.getYear();
            displayMonth = calendarView.getMonth();
            // month count of the shown month, comparable to YEAR * 12 + MONTH of an entry
            int key = displayYear * 12 + displayMonth - 1;
            Calendar   calendar = Calendar.getInstance();

            List<Event> inMonth    = new ArrayList<>();
            for (Event entry : entries) {
                // Entries missing a start or an end date never appear in the calendar list.
                if (entry.startDate != null && entry.endDate != null) {
                    calendar.setTime(entry.startDate);
                    int startMonth = calendar.get(Calendar.YEAR) * 12;
                    startMonth += calendar.get(Calendar.MONTH);
                    calendar.setTime(entry.endDate);
                    int endMonth = calendar.get(Calendar.YEAR) * 12;
                    endMonth += calendar.get(Calendar.MONTH);
                    // Overlap is inclusive at both ends. An entry from month 0 to month 2 of year
                    // Y has start Y*12 and end Y*12 + 2, so it is kept for key Y*12 + 1 and for
                    // both end months.
                    if (startMonth <= key && endMonth >= key) {
                        inMonth.add(entry);
                    }
                }
            }
            monthEntries = inMonth;
            adapter.setItems(inMonth);
            // Resets the highlight range to start 0, end -1. Both the day grid and the calendar
            // are invalidated so they redraw from the new monthEntries.
            calendarView.hiliteStartDate = 0;
            calendarView.hiliteEndDate = -1;
            calendarView.dayGrid.invalidate();
            calendarView.invalidate();
        }
    }

    // -- SPINNERS --

    public final void requestClassList() {
        // Only the list child filters by year and semester, and both may be null for "all". The
        // calendar always searches without filters, and the third argument is always null.
        if (flipper.getDisplayedChild() == 1) {
            viewModel.search(
                    selectedYear, selectedSemester, null
            );
        } else {
            viewModel.search(null, null, null);
        }
    }

    /**
     * Builds the year/semester spinner once both option lists are present. Items are "all"
     * followed by every year × semester pair, years outermost, so 2 years and 3 semesters give 1 +
     * 6 = 7 items.
     */
    public final void setupClassSpinner() {
        if (years == null || semesters == null) {
            return;
        }
        Collections.sort(years, new Comparator() {
            public int compare(Object o1, Object o2) {
                Record m = (Record) o1;
                Record n = (Record) o2;
                // Titles compare numerically only when both are non-empty digit strings. Any pair
                // with a non-numeric title compares as equal.
                boolean ok = !m.title.isEmpty() && !n.title.isEmpty() && TextUtils.isDigitsOnly(m.title) && TextUtils.isDigitsOnly(n.title);
                return ok ? (Integer.parseInt(m.title) - Integer.parseInt(n.title)) : 0;
            }
        });
        Collections.sort(semesters, new Comparator() {
            public int compare(Object o1, Object o2) {
                Record m = (Record) o1;
                Record n = (Record) o2;
                boolean ok = !m.title.isEmpty() && !n.title.isEmpty() && TextUtils.isDigitsOnly(m.title) && TextUtils.isDigitsOnly(n.title);
                return ok ? (Integer.parseInt(m.title) - Integer.parseInt(n.title)) : 0;
            }
        });
        final List<FilterItem> items = new ArrayList<>();
        FilterItem             all   = new FilterItem(getContext());
        // A null year marks the "all" item. toString and the selection listener both test year to
        // detect it.
        all.year = null;
        items.add(all);
        for (Record year : years) {
            for (Record semester : semesters) {
                final FilterItem      option    = new FilterItem(getContext());
                option.year = year;
                option.semester = semester;
                items.add(option);
            }
        }
        ArrayAdapter<FilterItem> spinnerAdapter = new ArrayAdapter<>(
                requireContext(),
                R.layout.dd_item, items
        );
        spinnerAdapter.setDropDownViewResource(R.layout.dd_item_open);
        yearSemesterSpinner.setAdapter(spinnerAdapter);
        yearSemesterSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int idx, long id
                    ) {
                        selectedYear = null;
                        selectedSemester = null;
                        // Item 0 leaves both ids null. Every other item sets year and semester
                        // together, so semester is non-null here.
                        if (items.get(idx).year != null) {
                            selectedYear = items.get(idx).year.id;
                            selectedSemester = items.get(idx).semester.id;
                        }
                        // Restores the position saved in onPause only once the adapter has enough
                        // entries for it. Otherwise it stays pending for a later callback.
                        if (pendingSpinnerPosition != -1 &&
                                yearSemesterSpinner.getAdapter()
                                                   .getCount() > pendingSpinnerPosition) {
                            // Cleared before the selection, whose callback may run at once.
                            int position = pendingSpinnerPosition;
                            pendingSpinnerPosition = -1;
                            yearSemesterSpinner.setSelection(position);
                        }
                        // Every selection, including the restored one, sends a new search.
                        requestClassList();
                    }

                    public void onNothingSelected(final AdapterView<?> v) {
                        selectedYear = null;
                        selectedSemester = null;
                        requestClassList();
                    }
                }
        );
    }

    /**
     * Calendar adapter of this screen: the calendar reads the day markers from the month entries of
     * classFragment.
     */
    public static class ClassFragmentAdapter implements CalendarView.CalendarAdapter {
        public final ClassFragment classFragment;

        public ClassFragmentAdapter(ClassFragment classFragment) {
            this.classFragment = classFragment;
        }
    }

    /**
     * Spinner entry for a year/semester pair. ArrayAdapter shows each item through toString, which
     * needs the Context to read the suffix and label strings.
     */
    public static class FilterItem {
        public Context context;
        public Record  year;
        public Record  semester;

        public FilterItem(Context context) {
            this.context = context;
        }

        public String toString() {
            final String yearSuffix = context.getString(R.string.action_year_back_string);
            final String semesterSuffix = context.getString(R.string.action_semester_back_string);

            if (year == null) {
                return context.getString(R.string.action_filter_all);
            }
            // A digits-only title gets the year or semester suffix string appended, and other
            // titles are shown as they are. semester is non-null whenever year is, because
            // setupClassSpinner sets them together.
            String title = year != null ? (TextUtils.isDigitsOnly(year.title) ? year.title + yearSuffix : year.title) : "";
            return TextFormatter.concat(title, "", TextUtils.isDigitsOnly(semester.title) ? semester.title + semesterSuffix : semester.title);
        }
    }

}

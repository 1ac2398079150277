/*
 * Shows a month-per-page calendar: a ViewPager whose pages are built on demand as seven-column
 * grids of day cells, one page per month from January 1900 onward. init() must be called once
 * after construction; it installs the adapter, jumps to the month captured at construction and
 * starts reporting page changes. Checked days given to refreshMonthView are kept per page index
 * and applied both to live pages and to pages built later, so marks survive the adapter destroying
 * and rebuilding a page. Day taps are forwarded with the cell's DateBean.
 */
package com.sa.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sa.calendar.listener.OnMonthItemClickListener;
import com.sa.calendar.listener.OnPagerChangeListener;

import java.util.Calendar;

public class CalendarView extends ViewPager {
    /**
     * Page index 0 is January of this year; every month maps to index (year - START_YEAR) * 12 +
     * (month - 1).
     */
    private static final int START_YEAR = 1900;
    /**
     * Header labels, one character per column, starting on Sunday to match the offset computed in
     * buildMonth.
     */
    private static final String WEEK = "日一二三四五六";
    /**
     * Today's date captured once at construction, month stored 1-based; it does not move forward
     * if the view outlives the day.
     */
    private final DateBean dateInit;
    /**
     * Keyed by page index; entries are never removed, so a page rebuilt after being destroyed gets
     * its marks again.
     */
    private final SparseArray<int[]> checkedDays = new SparseArray<>();
    /**
     * Only pages currently attached by the adapter, keyed by page index, so refreshMonthView can
     * repaint them at once.
     */
    private final SparseArray<ViewGroup> pages = new SparseArray<>();
    private OnPagerChangeListener pagerChangeListener;
    private OnMonthItemClickListener itemClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        dateInit = new DateBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public DateBean getDateInit() {
        return dateInit;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnItemClickListener(OnMonthItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The pager has no adapter and no page listener until this runs.
     */
    public void init() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // 201 years of months, so the last page is December 2100.
                return 201 * 12;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ViewGroup page = buildMonth(position);
                container.addView(page);
                // Recorded so refreshMonthView can repaint the page while it is attached;
                // destroyItem drops it again.
                pages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                pages.remove(position);
            }
        });
        // Example: March 2024 gives (2024 - 1900) * 12 + 3 - 1 = 1490. The jump happens before the
        // listener is added, so this first move is not reported.
        setCurrentItem((dateInit.getSolar()[0] - START_YEAR) * 12 + dateInit.getSolar()[1] - 1, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pagerChangeListener != null) {
                    // Inverse of the index formula: 1490 / 12 = 124 gives 2024, and 1490 % 12 + 1
                    // gives 3.
                    int year = START_YEAR + position / 12;
                    int month = position % 12 + 1;
                    int[] today = dateInit.getSolar();
                    // Reports today's day only on today's month; any other month reports day 1.
                    int day = year == today[0] && month == today[1] ? today[2] : 1;
                    pagerChangeListener.onPagerChanged(new int[]{year, month, day});
                }
            }
        });
    }

    // days: the checked-in days of that page's month; kept for pages not created yet
    public void refreshMonthView(int position, int[] days) {
        // Stored even when the page is live, so a later rebuild of the same page shows the same
        // marks.
        checkedDays.put(position, days);
        if (pages.get(position) != null) {
            mark(pages.get(position), days);
        }
    }

    private ViewGroup buildMonth(int position) {
        int year = START_YEAR + position / 12;
        int month = position % 12 + 1;
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        // Column of day 1 with Sunday as 0; a month starting on Wednesday gives DAY_OF_WEEK 4 and
        // offset 3.
        int offset = c.get(Calendar.DAY_OF_WEEK) - 1;
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setTag(position);
        LinearLayout row = null;
        // i from -7 to -1 fills the header row and 0 to 41 gives six week rows, enough for any
        // month; i % 7 is 0 at -7, 0, 7, ..., 35, so seven rows are opened.
        for (int i = -7; i < 42; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                page.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            // With offset 3, i = 3 gives day 1 and i = 33 gives day 31; cells whose day falls
            // outside 1..max stay blank and untagged.
            int day = i - offset + 1;
            if (i < 0) {
                cell.setText(String.valueOf(WEEK.charAt(i + 7)));
            } else if (day >= 1 && day <= max) {
                cell.setText(String.valueOf(day));
                // The tag both gives the clicked date to the listener and marks the cell as a day
                // for mark().
                cell.setTag(new DateBean(year, month, day));
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onMonthItemClick(view, (DateBean) view.getTag());
                        }
                    }
                });
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Applies marks that were stored before this page existed.
        mark(page, checkedDays.get(position));
        return page;
    }

    private void mark(ViewGroup page, int[] days) {
        if (days == null) {
            return;
        }
        for (int r = 0; r < page.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) page.getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) {
                View cell = row.getChildAt(k);
                // Header and blank cells carry no DateBean, so they are skipped.
                if (cell.getTag() instanceof DateBean) {
                    boolean checked = false;
                    for (int d : days) {
                        // Only the day of month is compared, so days must hold day numbers of this
                        // page's month.
                        checked |= d == ((DateBean) cell.getTag()).getSolar()[2];
                    }
                    cell.setSelected(checked);
                    // 0 clears the background of days that are no longer checked.
                    cell.setBackgroundColor(checked ? 0xFFFF6A3D : 0);
                }
            }
        }
    }
}

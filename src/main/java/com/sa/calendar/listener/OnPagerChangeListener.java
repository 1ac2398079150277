/*
 * Receives CalendarView's newly selected month as {year, month, day}, month 1-based.
 */
package com.sa.calendar.listener;

public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}

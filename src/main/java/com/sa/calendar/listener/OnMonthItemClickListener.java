/*
 * Receives the tapped day cell of CalendarView together with that cell's date.
 */
package com.sa.calendar.listener;

import android.view.View;

import com.sa.calendar.DateBean;

public interface OnMonthItemClickListener {
    void onMonthItemClick(View view, DateBean date);
}

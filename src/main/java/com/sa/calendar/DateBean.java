/*
 * Holds a date as a year, 1-based month and day array, in that order.
 */
package com.sa.calendar;

public class DateBean {
    private int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }
}

/*
 * Covers the points check-in calendar, the paged points history, and the paged message list with
 * its detail screen and mark-all-read action. Each test seeds or edits Backend.state() before
 * login so the screens load that data. It then compares what the views show, and what the backend
 * keeps afterwards, with the expected values. Calendar cells are found through day(), which
 * searches only the page the CalendarView currently shows.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.calendar.CalendarView;
import com.sa.calendar.DateBean;
import com.sa.tbk.activity.IntegrationActivity;
import com.sa.tbk.activity.IntegrationListActivity;
import com.sa.tbk.activity.MessageDetailActivity;
import com.sa.tbk.activity.MessageListActivity;

import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PointsMessagesTest extends JobTest {
    @Test
    public void checkInCalendarMarksDaysAndChecksInToday() throws Exception {
        LocalDate today = LocalDate.now();
        int d = today.getDayOfMonth();
        // Two earlier days of this month are seeded as past check-ins. On the 1st or 2nd there are
        // not two earlier days, so the next two are used instead: d=2 gives days 3 and 4, which
        // exist in every month.
        int[] seeded = d > 2 ? new int[]{d - 2, d - 1} : new int[]{d + 1, d + 2};
        for (int s : seeded) {
            JSONObject c = new JSONObject();
            c.put("userId", 10001);
            c.put("date", today.withDayOfMonth(s).toString());
            Backend.state().getJSONArray("checkins").add(c);
        }
        login(PHONE, PASSWORD);
        IntegrationActivity activity = Robolectric.setupActivity(IntegrationActivity.class);
        CalendarView calendar = activity.findViewById(R.id.calendar);
        // The stored check-ins are loaded after the activity starts, so the test waits until both
        // seeded days show as selected.
        waitFor(() -> day(calendar, seeded[0]).isSelected() && day(calendar, seeded[1]).isSelected());
        assertFalse(day(calendar, d).isSelected());
        // 110 is the seeded user's starting points; the check-in below adds 10, giving the 120
        // stored afterwards along with the success toast.
        assertEquals("110", text(activity.getWindow().getDecorView(), R.id.number));

        day(calendar, d).performClick();
        waitFor(() -> day(calendar, d).isSelected());
        assertEquals("签到成功，积分+10", ShadowToast.getTextOfLatestToast());
        assertEquals(120, Backend.state().getJSONArray("users").getJSONObject(0).getIntValue("pointNum"));
        assertTrue(day(calendar, seeded[0]).isSelected());

        // A second tap on today must be refused with the already-checked-in toast and must leave
        // pointNum at 120.
        day(calendar, d).performClick();
        waitFor(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(120, Backend.state().getJSONArray("users").getJSONObject(0).getIntValue("pointNum"));

        // Paging the calendar forward by one item shows the next month, whose year and month then
        // appear in the date header.
        calendar.setCurrentItem(calendar.getCurrentItem() + 1, false);
        LocalDate next = today.plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", text(activity.getWindow().getDecorView(), R.id.date));
    }

    @Test
    public void pointsHistoryPages() throws Exception {
        JSONObject first = Backend.state().getJSONArray("points").getJSONObject(0);
        // The first stored points record gets 50 points and a different actionId so its row can be
        // told apart; it turns up as the last row, on the second page.
        first.put("pointNum", 50);
        first.put("actionId", "邀请好友");
        login(PHONE, PASSWORD);
        IntegrationListActivity activity = Robolectric.setupActivity(IntegrationListActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // 11 entries are ten records plus one trailing row; after the next page, 12 means eleven
        // records.
        waitFor(() -> list.getCount() == 11);
        assertEquals("10", text(row(list, 0), R.id.name));
        assertEquals("来源：签到", text(row(list, 0), R.id.content));
        assertEquals("2024-02-11 08:00:00", text(row(list, 0), R.id.rightView));

        scrollToEndAfterAFailure(list, "points");
        waitFor(() -> list.getCount() == 12);
        assertEquals("50", text(row(list, 10), R.id.name));
        assertEquals("来源：邀请好友", text(row(list, 10), R.id.content));
    }

    @Test
    public void messagesPageOpenAndMarkAllRead() throws Exception {
        login(PHONE, PASSWORD);
        MessageListActivity activity = Robolectric.setupActivity(MessageListActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // Eleven entries are ten messages plus one trailing row. The iv icon shows only on unread
        // messages, so in the seed row 0 is read and row 4 is unread.
        waitFor(() -> list.getCount() == 11);
        assertEquals("系统通知1", text(row(list, 0), R.id.name));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv).getVisibility());
        assertEquals(View.VISIBLE, row(list, 4).findViewById(R.id.iv).getVisibility());

        scrollToEndAfterAFailure(list, "messages");
        waitFor(() -> list.getCount() == 13);
        assertEquals("系统通知12", text(row(list, 11), R.id.name));
        assertEquals(View.VISIBLE, row(list, 11).findViewById(R.id.iv).getVisibility());

        // Row 6 is the seventh message, id 7. Opening its detail must mark only stored message 6
        // as read and leave message 7 unread.
        list.performItemClick(row(list, 6), 6, 6);
        Intent intent = nextStarted();
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("id"));
        ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup();
        waitFor(() -> text(detail.get().getWindow().getDecorView(), R.id.name).equals("系统通知7"));
        assertEquals("第7条系统消息的内容。", text(detail.get().getWindow().getDecorView(), R.id.content));
        assertEquals(1, message(6).getIntValue("isRead"));
        assertEquals(0, message(7).getIntValue("isRead"));

        // The right menu marks everything read. The wait watches the last loaded row, and
        // afterwards all twelve stored messages must have isRead 1.
        activity.findViewById(R.id.right_menu).performClick();
        waitFor(() -> row(list, 11).findViewById(R.id.iv).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.iv).getVisibility());
        for (int i = 0; i < 12; i++) {
            assertEquals(1, message(i).getIntValue("isRead"));
        }
    }

    /**
     * Reads stored message i straight from the backend state, including any changes the app made.
     */
    private static JSONObject message(int i) {
        return Backend.state().getJSONArray("messages").getJSONObject(i);
    }

    /**
     * findViewsWithText matches any cell whose text contains the digits, so for d=1 it also
     * returns 10 to 19, 21 and 31. Only a cell whose DateBean has solar[2] equal to d is returned,
     * and an AssertionError is thrown when there is none.
     */
    private static View day(CalendarView calendar, int d) {
        ArrayList<View> cells = new ArrayList<>();
        calendar.findViewWithTag(calendar.getCurrentItem()).findViewsWithText(cells, String.valueOf(d), View.FIND_VIEWS_WITH_TEXT);
        for (View v : cells) {
            if (v.getTag() instanceof DateBean && ((DateBean) v.getTag()).getSolar()[2] == d) {
                return v;
            }
        }
        throw new AssertionError("no day " + d);
    }

}

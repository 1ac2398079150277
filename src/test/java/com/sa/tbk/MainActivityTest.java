package com.sa.tbk;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.sa.tbk.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends JobTest {
    @Test
    public void tabsShowTheUserAndTheUnreadCount() throws Exception {
        login(PHONE, PASSWORD);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView messages = list(activity, 0);
        waitFor(() -> text(row(messages, 0), R.id.count).equals("8条"));
        assertEquals("系统消息", text(row(messages, 0), R.id.name));

        activity.findViewById(R.id.tab_mine).performClick();
        ListView mine = list(activity, 1);
        View header = row(mine, 0);
        waitFor(() -> text(header, R.id.name).equals("小淘"));
        assertEquals("用户ID:10001", text(header, R.id.number));
        assertEquals("我的积分", text(row(mine, 1), R.id.name));
    }

    private static ListView list(MainActivity activity, int tab) {
        return activity.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.listView);
    }
}

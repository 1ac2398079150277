/*
 * Shared base for the Robolectric job tests, with helpers that act as a user would. The app's
 * answers arrive on okhttp threads and are posted to the main looper, so tests must pair an action
 * with waitFor, which idles the looper until a condition holds. row, text and nextStarted then
 * read what the screens show or start.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.sa.tbk.activity.LoginActivity;
import com.sa.tbk.activity.MainActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the job tests: the backend replacement on the proxy port, fresh state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /**
     * Credentials of the account the backend holds after reset; logging in with them gives
     * key10001.
     */
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    @Before
    public void startBackend() {
        // The port comes from the http.proxyPort system property, so the app's requests through
        // that proxy reach this backend; reset then drops any changes a previous test made.
        Backend.start(Integer.getInteger("http.proxyPort"));
        Backend.reset();
    }

    /** Runs the main looper until the condition holds: answers come from okhttp's threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 1500 rounds of at least 10 ms give about 15 s before the test fails; the looper is idled
        // before each check so that answers already posted are applied.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Logs in through LoginActivity, as a user does. */
    protected static void login(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        fill(activity, R.id.phone, phone);
        fill(activity, R.id.pwdEt, password);
        activity.findViewById(R.id.btn).performClick();
        // Returns only after the login screen finishes, that is, after the backend's answer has
        // been handled.
        waitFor(activity::isFinishing);
    }

    /** Taps the row of the 我的 tab's menu that has this name, as a user does: it must start that screen. */
    protected static Intent fromMineMenu(String name, Class<?> screen) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        ListView menu = tab(main, 2).findViewById(R.id.listView);
        // Waits until the menu has loaded more than its first row.
        waitFor(() -> menu.getCount() > 1);
        // Starts at 1, skipping row 0; a row whose name text matches is clicked, and nextStarted
        // then gives the intent it started.
        for (int i = 1; i < menu.getCount(); i++) {
            if (text(row(menu, i), R.id.name).equals(name)) {
                menu.performItemClick(row(menu, i), i, i);
            }
        }
        Intent intent = nextStarted();
        // Fails the test if the tap started a screen of another class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The view of one of MainActivity's tabs: 0 首页, 1 消息, 2 我的. */
    protected static View tab(MainActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index).getView();
    }

    protected static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Lays every row out so the last one shows, then tells the screen the scroll stopped; paging waits 1 s. */
    protected static void scrollToEnd(ListView list) {
        // A size of 480 by 30000 pixels is tall enough that every loaded row is laid out, so the
        // last row counts as visible.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 30000);
        // Calls the screen's own scroll listener directly with the idle state; idling for 1100 ms
        // then passes the 1 s paging delay.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Scrolls to the end while the backend's table is gone (that page's answer fails), then again with it back. */
    protected static void scrollToEndAfterAFailure(ListView list, String table) throws Exception {
        Object rows = Backend.state().remove(table);
        scrollToEnd(list);
        // The footer hiding again marks the failed request as finished, so the table is restored
        // only after that, and the second scroll makes a fresh request.
        waitFor(() -> list.findViewById(R.id.foot).getVisibility() == View.GONE);
        Backend.state().put(table, rows);
        scrollToEnd(list);
    }

    protected static PopupWindow popup() {
        // The last popup window the app has shown, as Robolectric records it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The view of a list's row as its adapter makes it (headers count as rows). */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a new view each time, so the view shows the
        // current data for that position.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted() {
        // Robolectric hands out each started intent once, so each call takes the next one, and the
        // call gives null when none is queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

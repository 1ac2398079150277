/*
 * Points and check-in screen: shows the user's point total, a month calendar with checked-in days
 * marked, and checks the user in when today's date is tapped. initEvents sets the point text,
 * month header and a pager listener, initialises the calendar and records its current page.
 * initData installs a pager listener that also writes the full date into the title, sets the tap
 * handler and requests the current month's check-ins. submit posts a check-in and on success
 * reloads the same month so the new day is marked; ca and month are fields because the tap handler
 * and submit's callback both reuse them.
 */
package com.sa.tbk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.sa.calendar.CalendarView;
import com.sa.calendar.DateBean;
import com.sa.calendar.listener.OnMonthItemClickListener;
import com.sa.calendar.listener.OnPagerChangeListener;
import com.sa.tbk.R;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.UIUtils;

import java.util.Calendar;

import okhttp3.Headers;
import okhttp3.Response;

public class IntegrationActivity extends BaseActivity {
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.date)
    TextView dateView;
    @BindView(R.id.calendar)
    CalendarView calendarView;

    private Calendar ca;
    /**
     * Current month in 1-based form, shared by the today check in the tap handler and the
     * yearMonth query.
     */
    private int month;
    /**
     * Calendar page index captured right after init(); getData draws the fetched check-in days on
     * this page.
     */
    private int monthItem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        addBack();
        setContentView(R.layout.activity_integration);
        title.setText("我的积分");
        right_menu.setText("积分记录");
        right_menu.setVisibility(View.VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        right_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntegrationActivity.this, IntegrationListActivity.class);
                UIUtils.startActivity(intent);
            }
        });

        // The point total comes from the user stored through SpUtils, not from a request, so it
        // shows whatever was last saved.
        number.setText(String.valueOf(SpUtils.getUser(IntegrationActivity.this).getUser().getPointNum()));
        DateBean d = calendarView.getDateInit();
        // getSolar() is read as year, month and day at indexes 0, 1 and 2, as in the title strings
        // below.
        dateView.setText(d.getSolar()[0] + "年" + d.getSolar()[1] + "月");
        // 设置月份切换监听
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                // Keeps the month header in step as the user pages through months.
                dateView.setText(date[0] + "年" + date[1] + "月");
            }
        });
        calendarView.init();
        monthItem = calendarView.getCurrentItem();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        DateBean d = calendarView.getDateInit();
        title.setText(d.getSolar()[0] + "年" + d.getSolar()[1] + "月" + d.getSolar()[2] + "日");
        // 设置月份切换监听
        calendarView.setOnPagerChangeListener(new OnPagerChangeListener() {
            @Override
            public void onPagerChanged(int[] date) {
                dateView.setText(date[0] + "年" + date[1] + "月");
                title.setText(date[0] + "年" + date[1] + "月" + date[2] + "日");
            }
        });

        ca = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so August reads 7 and month becomes 8.
        month = ca.get(Calendar.MONTH) + 1;
        // Captured once here and compared against every later tap.
        final int day = ca.get(Calendar.DAY_OF_MONTH);
        // 点击当天日期时签到
        calendarView.setOnItemClickListener(new OnMonthItemClickListener() {
            @Override
            public void onMonthItemClick(View view, DateBean date) {
                // Only a tap on today's year, month and day posts a check-in; any tap still
                // updates the title.
                if (date.getSolar()[0] == ca.get(Calendar.YEAR) && date.getSolar()[1] == month && date.getSolar()[2] == day) {
                    submit();
                }
                title.setText(date.getSolar()[0] + "年" + date.getSolar()[1] + "月"
                        + date.getSolar()[2] + "日");
            }
        });

        // No zero padding is applied, so month 3 is sent as "-3", not "-03".
        getData(ca.get(Calendar.YEAR) + "-" + month);
    }

    private void getData(String yearMonth) {
        String url = "http://203.0.113.10/user/checkins?yearMonth=" + yearMonth;
        RequestParams params = new RequestParams(IntegrationActivity.this);
        params.addHeader("api_key", SpUtils.getApiKey(IntegrationActivity.this));
        HttpRequest.get(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // obj is a comma-separated list of day numbers; "1,5,12" becomes {1, 5, 12}, and
                // any non-numeric piece makes parseInt throw.
                String obj = jsonObject.getString("obj");
                // An empty or missing obj leaves the calendar with no days marked.
                if (!TextUtils.isEmpty(obj)) {
                    String[] days = obj.split(",");
                    int[] d = new int[days.length];
                    for (int i = 0; i < days.length; i++) {
                        d[i] = Integer.parseInt(days[i]);
                    }
                    // The marks go on the page captured in monthItem, not on whichever page is
                    // shown now.
                    calendarView.refreshMonthView(monthItem, d);
                }
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }

    private void submit() {
        String url = "http://203.0.113.10/user/checkin";
        RequestParams params = new RequestParams(IntegrationActivity.this);
        params.addHeader("api_key", SpUtils.getApiKey(IntegrationActivity.this));
        // Only headers are set; no parameters are added to the check-in request.
        params.addHeader("Content-Type", "application/json");
        params.applicationJson();
        HttpRequest.post(url, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                Log.d("aaaaa", jsonObject.toJSONString());
                super.onSuccess(jsonObject);
                // Reloads the current month so the new check-in shows, then toasts the msg field
                // from the reply.
                getData(ca.get(Calendar.YEAR) + "-" + month);
                Toast.makeText(IntegrationActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Response httpResponse, String response, Headers headers) {
                super.onResponse(httpResponse, response, headers);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }
        });
    }
}

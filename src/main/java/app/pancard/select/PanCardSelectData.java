/*
 * Holds the state behind the shared state and birth date selector: the arguments read from a
 * bundle, the last chosen birth date, and the states built from an area list response. It computes
 * the allowed birth date range, 18 to 100 years back, and formats a chosen date as DD-MM-YYYY. A
 * successful area list goes to the fragment's showStates. The fragment sets activity, and
 * onDestroy clears it.
 */
package app.pancard.select;

import app.data.FileEntry;
import app.request.ListResponse;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PanCardSelectData implements PanCardSelectPresenter {
    /**
     * The same list is cleared and refilled on each successful load, so the fragment can show it
     * again without a new request.
     */
    public List<FileEntry> states;
    public PanCardSelectView<PanCardSelectData> view;
    public String mid;
    public String uid;
    public String token;
    public boolean debug;
    /**
     * Zero means no birth date chosen yet; maxBirthDate then fills in a default, with birthMonth
     * stored 1-based.
     */
    public int birthYear;
    public int birthMonth;
    public int birthDay;
    public Activity activity;

    public PanCardSelectData(PanCardSelectView<PanCardSelectData> view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    public void loadArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Missing keys default to empty strings, so an absent mid makes the fragment skip the area
        // request.
        mid = bundle.getString("mid", "");
        uid = bundle.getString("uid", "");
        token = bundle.getString("token", "");
        bundle.getString("user_source", "");
        debug = bundle.getBoolean("isDebug", false);
    }

    @Override
    public void onDestroy() {
        activity = null;
    }

    /**
     * 最小年龄18岁
     *
     * @return 时间
     */
    public long maxBirthDate() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR) - 18;
        // The latest allowed birth date is today's month and day eighteen years back, keeping the
        // current time of day.
        today.set(year, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (birthYear == 0) {
            // The default birth date lies one year before that limit, nineteen years back on
            // today's month and day.
            birthYear = year - 1;
            birthMonth = today.get(Calendar.MONTH) + 1;
            birthDay = today.get(Calendar.DAY_OF_MONTH);
        }
        return today.getTimeInMillis();
    }

    /**
     * 最大年龄100岁
     *
     * @return 时间
     */
    public long minBirthDate() {
        Calendar today = Calendar.getInstance();
        // January 1 of the year a hundred years back, so the range starts at the beginning of that
        // year.
        today.set((today.get(Calendar.YEAR) - 100), Calendar.JANUARY, 1);
        return today.getTimeInMillis();
    }

    /**
     * 选中的时间
     *
     * @return 时间返回
     */
    public String formatDate(int year, int month, int day) {
        StringBuilder dataStr = new StringBuilder();
        String dayStr = String.valueOf(day);
        // Single digits get a leading zero, so formatDate(1990, 3, 7) gives 07-03-1990.
        if (dayStr.length() <= 1) {
            dayStr = "0" + dayStr;
        }
        String monthStr = String.valueOf(month);
        if (monthStr.length() <= 1) {
            monthStr = "0" + monthStr;
        }
        return dataStr.append(dayStr).append("-").append(monthStr).append("-").append(year).toString();
    }

    /**
     * 地区列表请求结果回调
     *
     * @param response 结果返回
     */
    public final void onAreaListLoaded(ListResponse response) {
        // Only status 1 with a non-empty item list replaces the states; any other response leaves
        // the previous list as it was.
        if (response == null || !(response.status == 1)) {
            return;
        }
        if (response.items == null || response.items.isEmpty()) {
            return;
        }
        if (states == null) {
            states = new ArrayList<>();
        }
        states.clear();
        for (String state : response.items) {
            FileEntry entry = new FileEntry();
            entry.name = state;
            states.add(entry);
        }

        if (view != null) {
            ((PanCardSelectFragment) view).showStates(states);
        }
    }

}

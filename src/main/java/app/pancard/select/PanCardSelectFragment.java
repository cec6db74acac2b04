/*
 * One fragment serves both the state list (mode 1) and the birth date picker (mode 2).
 * onActivityCreated reads mode, so mode has to be set before then. It binds or creates the
 * PanCardSelectData presenter, loads the arguments, and then either shows cached states, sends a
 * GET for the area list, or sets up the DatePicker. The area response returns through
 * AreaListCallback and the presenter to showStates. OK reports the chosen value to listener, and
 * both OK and cancel close the screen through onBackPressed.
 */
package app.pancard.select;

import app.fragment.BaseFragment;
import app.fragment.Destroyable;
import app.net.RequestParams;
import app.net.ResponseCallback;
import a.b.a.f.a.StateAdapter;
import app.data.FileEntry;
import app.request.ListRequest;
import app.request.ListResponse;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pancard.widget.DatePicker;

import java.util.List;
import java.util.TreeMap;

/**
 * Date of Birth 和 state 选择器公用的fragment
 *
 */
public class PanCardSelectFragment extends BaseFragment implements View.OnClickListener, PanCardSelectView {
    /**
     * On OK this gets the chosen state name in mode 1 or the formatted date in mode 2.
     */
    public SelectListener listener;
    public PanCardSelectData presenter;
    public TextView titleText;
    public TextView stateText;
    public RecyclerView stateRecycler;
    public DatePicker datePicker;
    public TextView okButton;
    public TextView cancelButton;
    /**
     * -1 sets up neither the state list nor the date picker.
     */
    public int mode = -1;
    public StateAdapter adapter;
    /**
     * Set by tapping a row; in mode 1, OK reports nothing until a row has been chosen.
     */
    public FileEntry selectedItem;

    @Override
    public void setPresenter(Destroyable destroyable) {
        // PanCardSelectData's constructor calls this, and the cast needs that implementation.
        presenter = (PanCardSelectData) destroyable;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = view.findViewById(R.id.pan_card_select_title);
        stateText = view.findViewById(R.id.pan_card_select_state_text);
        stateRecycler = view.findViewById(R.id.pan_card_state_recycler);
        datePicker = view.findViewById(R.id.pan_card_date_picker);
        okButton = view.findViewById(R.id.pan_card_state_ok_btn);
        cancelButton = view.findViewById(R.id.pan_card_state_cancel_btn);
        // Both buttons share onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nemo_pay_pan_card_select_frm, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showStates uses hostActivity for the adapter and layout manager, and onClick uses it to
        // close the screen.
        hostActivity = getActivity();
        // Reuses an existing presenter. A new one registers itself back through setPresenter.
        if (presenter == null) {
            presenter = new PanCardSelectData(this);
        }
        // The area request below runs only while this is set; onDestroy clears it again.
        presenter.activity = hostActivity;
        //从bundle里加载信息
        presenter.loadArguments(getArguments());
        if (mode == 1) {
            //地区列表
            stateRecycler.setVisibility(View.VISIBLE);
            //隐藏日期选择
            datePicker.setVisibility(View.GONE);
            titleText.setText(R.string.pan_card_state_title);
            if (selectedItem != null) {
                stateText.setText(selectedItem.name);
            }
            if (presenter != null) {
                if (presenter.view != null) {
                    List<FileEntry> states = presenter.states;
                    // A list kept from an earlier load is shown at once and no request is sent.
                    if (states != null && !states.isEmpty()) {
                        ((PanCardSelectFragment) presenter.view).showStates(presenter.states);
                        return;
                    }
                }
                //获取地区列表
                if (!TextUtils.isEmpty(presenter.mid)) {
                    Activity activity = presenter.activity;
                    if (activity != null) {
                        final boolean isDebug = presenter.debug;
                        final String mid = presenter.mid;
                        final String uid = presenter.uid;
                        ResponseCallback callback = new AreaListCallback(presenter);
                        RequestParams params = new RequestParams<ListResponse>();
                        String baseUrl;
                        // The debug flag from the arguments picks the test host here and also sets
                        // skipSign below.
                        if (isDebug) {
                            baseUrl = "http://test.api.example/";
                        } else {
                            baseUrl = "https://api.example/";
                        }
                        final String path = "api/general/area_list";
                        params.baseUrl = baseUrl;
                        params.path = path;
                        params.responseCallback = callback;
                        TreeMap<String, String> headers = new TreeMap<>();
                        // The server gets uid and mid as headers, mid under the partner key.
                        headers.put("uid", uid);
                        headers.put("partner", mid);
                        params.headers = headers;
                        params.skipSign = isDebug;
                        params.httpMethod = "GET";
                        // The request runs asynchronously. On success AreaListCallback passes the
                        // result to onAreaListLoaded, which fills the states and calls showStates.
                        new ListRequest(activity, params, path).execute();
                    }
                }
            }

        } else if (mode == 2) {
            //地区列表需要隐藏
            stateRecycler.setVisibility(View.GONE);

            // maxBirthDate must run before setDate, because it fills in the default birth date
            // when none has been chosen yet.
            if (presenter != null) {
                //最小年龄18岁
                datePicker.setMaxDate(presenter.maxBirthDate());
                //最大年龄100岁
                datePicker.setMinDate(presenter.minBirthDate());
                //选择默认的值
                datePicker.setDate(presenter.birthYear, presenter.birthMonth, presenter.birthDay);
                //显示选择布局
                datePicker.setVisibility(View.VISIBLE);
                titleText.setText(R.string.pan_card_birth_title);
                datePicker.setOnDateSelectedListener(dateListener);
                // The header text starts from the picker's current date in DD-MM-YYYY form.
                stateText.setText(presenter.formatDate(datePicker.getYear(), datePicker.getMonth(), datePicker.getDay()));
            }
        }
    }

    public void showStates(List<FileEntry> entries) {
        // The adapter is created only on the first call; later calls reuse it with the list it was
        // built with and reattach it along with a new layout manager.
        if (adapter == null) {
            adapter = new StateAdapter(hostActivity, entries);
            adapter.listener = adapterListener;
        }
        stateRecycler.setLayoutManager(new LinearLayoutManager(hostActivity));
        stateRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pan_card_state_ok_btn) {
            // The chosen date is stored back in the presenter, so reopening mode 2 starts from it,
            // and then reported as a formatted string.
            if (mode == 2) {
                if (datePicker != null && presenter != null) {
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDay();
                    presenter.birthYear = year;
                    presenter.birthMonth = month;
                    presenter.birthDay = day;
                    String dateStr = presenter.formatDate(year, month, day);
                    if (listener != null) {
                        listener.onSelected(mode, dateStr);
                    }
                }
            } else if (mode == 1) {
                if (selectedItem != null && listener != null) {
                    listener.onSelected(mode, selectedItem.name);
                }
            }
        } else if (id != R.id.pan_card_state_cancel_btn) {
            return;
        }
        if (hostActivity != null) {
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Drops the presenter's activity reference so a presenter that is used again does not
            // hold this activity.
            presenter.activity = null;
        }
        super.onDestroy();
    }

    public DatePicker.OnDateSelectedListener dateListener = new DatePicker.OnDateSelectedListener() {
    };

    /**
     * A row tap sets the selection and the header text; null entries are ignored.
     */
    public StateAdapter.Listener adapterListener = new StateAdapter.Listener() {
        @Override
        public void onItemSelected(FileEntry entry) {
            if (entry == null) {
                return;
            }
            selectedItem = entry;
            stateText.setText(entry.name);
        }
    };
    public interface SelectListener {
        void onSelected(int mode, String value);
    }
}

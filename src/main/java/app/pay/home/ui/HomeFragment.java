/*
 * Hosts the payment home list. onViewCreated builds the RecyclerView with a PayNativeListAdapter
 * that reports clicks back to this fragment. onActivityCreated then creates HomePresenter, loads
 * the order and requests the home configuration, whose reply reaches the presenter through
 * HomeConfigCallback. The lifecycle runs onViewCreated before onActivityCreated, so the adapter
 * exists before that request is sent. onDestroy destroys the presenter and cancels an unfinished
 * loadTask.
 */
package app.pay.home.ui;

import app.util.ThreadUtils;

import app.fragment.BaseFragment;
import app.net.RequestParams;
import app.pay.list.adapter.PayNativeListAdapter;
import app.pay.base.AbstractBasePayActivity;
import app.pay.response.HomeConfigRequest;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;

import java.util.TreeMap;

public class HomeFragment extends BaseFragment implements
    PayNativeListAdapter.ItemClickListener, HomeView<HomeScope> {

  public HomeScope presenter;
  public TextView titleView;
  public RecyclerView recyclerView;
  public ThreadUtils.LoadTask loadTask;
  public PayNativeListAdapter adapter;
  public AbstractBasePayActivity hostActivity;

  /**
   * This must be set before onActivityCreated, where it is passed to loadOrder.
   */
  public String orderId;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.nemo_pay_native_main_frm, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    titleView = view.findViewById(R.id.pay_tv_amount);
    recyclerView = view.findViewById(R.id.recyclerView);
    LinearLayoutManager linearLayoutManager =
        new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);

    adapter = new PayNativeListAdapter(getContext());
    // Clicks on list items come back to this fragment, which acts as the adapter's click listener.
    adapter.itemClickListener = this;
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(linearLayoutManager);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // When the host is not an AbstractBasePayActivity, hostActivity stays null and the presenter
    // gets a null activity.
    if (getActivity() instanceof AbstractBasePayActivity) {
      hostActivity = (AbstractBasePayActivity) getActivity();
    }
    presenter = new HomePresenter(hostActivity, this);
    ((HomePresenter) presenter).loadOrder(orderId);

    // request the home page configuration
    HomePresenter homePresenter = (HomePresenter) presenter;
    // This goes through the presenter's view reference, so loading is shown only if the presenter
    // kept this fragment as its view.
    if (homePresenter.view != null) {
      ((HomeFragment) homePresenter.view).showLoading();
    }
    ComponentActivity activity = homePresenter.activity;
    // Debug mode picks the config base URL and also turns off request signing.
    boolean debugMode = PayServiceNative.getInstance().isDebugMode();
    RequestParams params = new RequestParams<>();
    params.baseUrl = debugMode
        ? "http://203.0.113.15:8009/api/appconfig/"
        : "https://config.sample.example/api/appconfig/";
    params.path = "config/get";
    params.responseCallback = new HomeConfigCallback(homePresenter);
    // The same two fixed header values are sent on every config request.
    TreeMap map = new TreeMap<>();
    map.put("anm", "vgame");
    map.put("group", "pay_home");
    params.headers = map;
    params.skipSign = debugMode;
    // The reply is handled by the HomeConfigCallback set in params, which calls back into
    // homePresenter.
    new HomeConfigRequest(activity, params, "config/get").execute();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The presenter's onDestroy runs before the load task is cancelled.
    if (presenter != null) {
      presenter.onDestroy();
    }
    // A task that has already finished is left alone; an unfinished one is cancelled with
    // interruption and the reference is dropped.
    if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
      loadTask.cancel(true);
      loadTask = null;
    }
  }

  @Override
  public void setPresenter(HomeScope instance) {
    presenter = instance;
  }

  /**
   * With no pay activity as host, no loading indicator is shown.
   */
  public void showLoading() {
    if (hostActivity != null) {
      hostActivity.showLoading();
    }
  }
}

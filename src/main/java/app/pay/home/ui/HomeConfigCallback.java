/*
 * Receives the home configuration response that HomeFragment requests and tells HomePresenter how
 * to continue. A failure, a null response or an empty config list all call startTask(1, true). A
 * non-empty list is stored on the presenter and the list is rebuilt; then the raw JSON is kept in
 * cachedJson and startTask(2, false) runs.
 */
package app.pay.home.ui;

import app.util.Logger;

import app.net.ResponseCallback;
import app.pay.response.HomeConfigResponse;

import com.lanreza.paysdk.pay.model.HomeConfig;

import java.util.List;

public class HomeConfigCallback implements ResponseCallback {
  public final HomePresenter presenter;

  public HomeConfigCallback(HomePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onError(Exception e, Object requestApi) {
    // When the exception itself is null, the literal "null" is logged in its place.
    Logger.error(HomePresenter.TAG,"onResponseFailure :" + (e != null ? e.getMessage() : "null"));
    presenter.startTask(1, true);
  }

  @Override
  public void onSuccess(Object result, Object requestApi, boolean fromCache) {
    HomeConfigResponse response = (HomeConfigResponse) result;
    if (response != null) {
      List<HomeConfig> configs = response.homeConfigs;
      if (configs == null || configs.size() == 0) {
        Logger.error(HomePresenter.TAG,"homeConfig list null");
        presenter.startTask(1, true);
      } else {
        presenter.homeConfigs = response.homeConfigs;
        presenter.rebuildList();

        // cachedJson is set only after a non-empty list has been applied, never on the failure
        // paths.
        presenter.cachedJson = response.allJson;
        presenter.startTask(2, false);
      }
    } else {
      Logger.error(HomePresenter.TAG,"homeConfig list null");
      presenter.startTask(1, true);
    }
  }
}

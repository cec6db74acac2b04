/*
 * Screen contract the wallets presenter drives: order amount, error, header list, and a loading
 * state it shows and hides.
 */
package app.pay.wallets;

import app.fragment.DestroyCallback;

import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.List;

public interface WalletsView<K extends WalletsBase>
		extends DestroyCallback<K>
{
	void showOrderAmount(String totalAmount);

	void showError();

	void showHeaders(List<HeaderListData> headers);

	void showLoading();

	void hideLoading();

}

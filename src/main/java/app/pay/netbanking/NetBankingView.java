/*
 * Screen contract the net banking presenter drives: order amount, error, header list, and a
 * loading state it shows and hides.
 */
package app.pay.netbanking;

import app.fragment.DestroyCallback;

import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.List;

public interface NetBankingView<K extends NetBankingBase>
		extends DestroyCallback<K>
{
	void showOrderAmount(String totalAmount);

	void showError();

	void showHeaders(List<HeaderListData> headers);

	void showLoading();

	void hideLoading();

}

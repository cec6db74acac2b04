/*
 * Screen contract the UPI presenter drives: order amount, error, header list and loading.
 */
package app.pay.upi;

import app.fragment.DestroyCallback;

import com.lanreza.paysdk.pay.model.HeaderListData;

import java.util.List;

public interface UpiView<K extends UpiBase>
		extends DestroyCallback<K>
{
	void showOrderAmount(String totalAmount);

	void showError();

	void showHeaders(List<HeaderListData> headers);

	void showLoading();

}

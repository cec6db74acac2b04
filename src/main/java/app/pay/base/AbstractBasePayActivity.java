/*
 * Base screen for payment activities: it inflates the subclass layout, binds the shared title and
 * back button, toggles a loading overlay and records a payment outcome as an activity result. The
 * finishWith methods only call setResult and store the Intent and code; they do not close the
 * screen. onBackPressed reapplies that stored result when finished is set, and onActivityResult
 * returns a gateway's result to the caller unchanged. The window is flagged secure, so the system
 * blocks screenshots and screen recording of it.
 */
package app.pay.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;

import app.fragment.FragmentHostActivity;
import app.util.Logger;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayError;

import java.util.Set;

public abstract class AbstractBasePayActivity extends FragmentHostActivity {

    public final Logger.LogTag LOG2 = new Logger.LogTag("AbstractBasePay");

    @Nullable
    public View loadingView;
    public boolean loading;
    public boolean finished = false;
    @Nullable
    public Intent resultIntent;
    public int resultCode = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Logger.debug(LOG2, "onCreate : " + this);
        // The layout must be set before the loadingView lookup and bindViews, or their
        // findViewById calls find nothing.
        setContentView(getLayoutId());
        loadingView = findViewById(R.id.loading_view_layout);
        bindViews();
    }

    public void showLoading() {
        Logger.debug(LOG2, "showLoading");
        // Looked up again in case it was null at onCreate; if the layout has no overlay, loading
        // stays false and nothing is shown.
        if (loadingView == null) {
            loadingView = findViewById(R.id.loading_view_layout);
        }
        if (loadingView != null) {
            loading = true;
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        Logger.debug(LOG2, "hideLoading");
        if (loadingView != null) {
            loading = false;
            // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public abstract String getOrderId();

    public abstract int getLayoutId();

    public TextView titleView;

    public void setPageTitle(int rid) {
        if (titleView != null) {
            titleView.setText(rid);
        }
    }

    public void setPageTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Runs from onCreate and again on every onResume, re-finding the title and reattaching the
     * back handler. A layout without a title leaves titleView null, and both setPageTitle
     * overloads then do nothing.
     */
    public final void bindViews() {
        titleView = findViewById(R.id.top_title);
        AppCompatImageButton back = findViewById(R.id.back_ic);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Result codes set by these methods: 10001 error with errCode and errMsg, 10002 cancel, 10004
     * message with errMsg, 10005 status. Every bundle carries orderId.
     */
    public void finishWithError(String orderId, PayError error) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putInt("errCode", error.getCode());
        bundle.putString("errMsg", error.getMsg());
        intent.putExtras(bundle);
        setResult(10001, intent);
        // Kept so onBackPressed can apply the same result again.
        resultIntent = intent;
        resultCode = 10001;
    }

    public void finishWithCancel(String orderId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        setResult(10002, intent);
        resultIntent = intent;
        resultCode = 10002;
    }

    public void finishWithMessage(String orderId, String msg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("errMsg", msg);
        intent.putExtras(bundle);
        setResult(10004, intent);
        resultIntent = intent;
        resultCode = 10004;
    }

    public void finishWithStatus(String orderId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        intent.putExtras(bundle);
        setResult(10005, intent);
        resultIntent = intent;
        resultCode = 10005;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once finished is set, later results are ignored.
        if (finished) { // 处理过, 直接返回
            return;
        }
        // Only this gateway request code is handled: extras are logged when debug logging is on,
        // and the Intent goes back with RESULT_OK before the screen closes.
        if (requestCode == CFPaymentService.REQ_CODE) {
            //这个是cashfree的
            if (Logger.isDebugEnabled()) {
                Logger.verbose(LOG2, "ReqCode : " + CFPaymentService.REQ_CODE);
                Logger.verbose(LOG2, "API Response : ");
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        final Set<String> keys = bundle.keySet();
                        for (String key : keys) {
                            if (bundle.getString(key) == null) {
                                continue;
                            }
                            Logger.verbose(LOG2, "onActivityResult:" + key + " : " + bundle.getString(key));
                        }
                    }
                }
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When finished, a stored result takes priority; with none, a non-null order id is
        // recorded as a cancel (10002). When not finished, back proceeds with whatever result was
        // set earlier.
        if (finished) {
            if (resultIntent != null) {
                setResult(resultCode, resultIntent);
            } else {
                if (getOrderId() != null) {
                    finishWithCancel(getOrderId());
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(LOG2, "onDestroy :" + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(LOG2, "onPause : " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(LOG2, "onResume : " + this);
        bindViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(LOG2, "onStart : " + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.debug(LOG2, "onStop : " + this);
        // Hiding on stop means the overlay is no longer showing when the screen comes back.
        if (isLoading()) {
            hideLoading();
        }
    }
}

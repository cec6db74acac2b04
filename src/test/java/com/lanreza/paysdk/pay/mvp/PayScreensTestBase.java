/*
 * Base for Robolectric tests that run the native checkout end to end. Each test starts the backend
 * server as the JVM's HTTP proxy, sets the outcome the Cashfree payment service reports, and
 * builds a Caller activity that starts the checkout and receives its answer. Helpers move between
 * screens the same way each time: they take the intent a screen started for a result, build that
 * activity from it, and feed its result code and intent back with receiveResult. The calls must
 * therefore run in order: openHome first, then taps and payAtCashfree, then leaveHome. Network
 * replies arrive on other threads, so screen state is polled through waitFor, which keeps idling
 * the main looper.
 */
package com.lanreza.paysdk.pay.mvp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gocashfree.cashfreesdk.CFPaymentActivity;
import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.mvp.main.PayNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.pay.home.ui.HomeFragment;
import app.pay.util.ClickGuard;
import app.pay.util.PayListCache;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the native checkout as the demo does: a caller activity calls
 * PayServiceNative.startPayTransaction and hands its onActivityResult to
 * PayServiceNative.onActivityResult; the backend and Cashfree are the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayScreensTestBase {
    /**
     * Started fresh before every test and stopped after it; tests read what it received through
     * received(path).
     */
    protected BackendServer server;
    /**
     * Rebuilt in every setup, so its outcomes list only holds answers from the current test.
     */
    protected Caller caller;
    /**
     * Set by openHome for the latest checkout; payAtCashfree, resultText and leaveHome act on it,
     * so openHome must have run first.
     */
    protected ActivityController<PayNativeActivity> homeController;
    protected PayNativeActivity home;
    /**
     * Kept so leaveHome can deliver the home's result to the caller against the same intent the
     * caller started.
     */
    private Intent homeIntent;

    /** The host app's screen: forwards its result to the SDK and records what the SDK answers. */
    public static class Caller extends Activity implements PayServiceListener {
        /**
         * Must name the order being paid before the checkout returns, because onActivityResult
         * passes it to the SDK; openHome sets it.
         */
        public String orderId;
        /**
         * One entry per listener call, written as kind then order id, such as "cancel H2";
         * leaveHome returns the newest.
         */
        public final List<String> outcomes = new ArrayList<>();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes every result, whatever its request code, with the stored order id and this
            // activity as listener, so the SDK's answer lands in the four methods below.
            PayServiceNative.onActivityResult(orderId, requestCode, resultCode, data, this);
        }

        public void onPaySuccess(String id) { outcomes.add("success " + id); }

        public void onTranPending(String id, String msg) { outcomes.add("pending " + id); }

        public void onPayError(String id, PayError error) { outcomes.add("error " + id); }

        public void onBackPressedCancel(String id) { outcomes.add("cancel " + id); }
    }

    @Before
    public void startStandIns() throws Exception {
        server = BackendServer.startAsHttpProxy();
        PayServiceNative.getInstance().setDebugMode(true);
        // Defaults for every test: the Cashfree screen answers CANCELLED and Google Pay is
        // reported not ready; tests that need otherwise change them before opening the home.
        CFPaymentService.setStandInOutcome("CANCELLED");
        CFPaymentService.setStandInGooglePayReady(false);
        // ClickGuard and PayListCache are static, so they are reset here rather than left with
        // whatever an earlier test stored.
        ClickGuard.lastClickTime = 0;
        PayListCache.clearAll();
        // setup() takes the caller through create, start and resume, so it can start the checkout
        // for a result like a running screen.
        caller = Robolectric.buildActivity(Caller.class).setup().get();
    }

    @After
    public void stopStandIns() {
        server.stop();
    }

    protected static PayOrder order(String orderId, String phone) {
        PayOrder order = new PayOrder();
        order.mid = "M100";
        order.uid = "U" + orderId;
        order.mOrderId = orderId;
        order.payAmount = "99";
        order.phoneNumber = phone;
        // realPhone is true only when a phone is given, so order("K1", null) has a null phone and
        // realPhone false; every order pays 99, shown as ₹99.
        order.realPhone = phone != null;
        return order;
    }

    /** Starts the checkout for the order and waits until its home list is shown. */
    protected PayNativeActivity openHome(PayOrder order, String userSource) {
        // Set before starting, so the caller's onActivityResult reports this order's id when the
        // checkout returns.
        caller.orderId = order.mOrderId;
        PayServiceNative.getInstance().startPayTransaction(caller, order, userSource, "tok", 7);
        // Robolectric records the start instead of launching it; the intent is taken off the
        // caller's queue here and kept for leaveHome.
        homeIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        homeController = Robolectric.buildActivity(PayNativeActivity.class, homeIntent).setup();
        home = homeController.get();
        // A NullPointerException while the fragment or its adapter is not built yet counts as "not
        // yet" inside waitFor.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return homeFragment().adapter.items.size() > 0 && !home.isLoading();
            }
        });
        return home;
    }

    protected HomeFragment homeFragment() {
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.pan_native_frame);
    }

    /** Labels of the rows a RecyclerView's adapter holds, headers included. */
    protected static List<String> rows(RecyclerView list) {
        // The list is laid out first because RecyclerView only creates view holders for laid-out
        // positions, and findViewHolderForAdapterPosition returns null for the rest.
        layout(list);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.pay_tv_value)).getText().toString());
        }
        return labels;
    }

    /** Taps the row showing the label, as a user would. */
    protected static void tapRow(RecyclerView list, String label) {
        // Advances the main looper's clock by 600 ms, so this tap lands well after the previous
        // one instead of at the same instant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int index = rows(list).indexOf(label);
        // Fails with the labels that are present when the label is missing, rather than tapping
        // position -1.
        assertTrue(label + " not in " + rows(list), index >= 0);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Runs the click's posted work, such as starting an activity that next() then picks up.
        idle();
    }

    /** Taps a button a moment after the last tap, as a user would. */
    protected static void tap(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        button.performClick();
        idle();
    }

    private static void layout(View view) {
        // An exact 1080 by 20000 px size leaves room for every row of the short lists in these
        // tests, so each position gets a view holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The activity of the given class that from started for a result, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls, int requestCode) {
        // Takes, and so removes, the oldest start-for-result from the queue; the asserts check
        // both the target class and the request code, e.g. 10001 for CardActivity.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // setup() runs create, start and resume; the idle then runs the new screen's posted work
        // before the test touches it.
        T activity = Robolectric.buildActivity(cls, started.intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the Cashfree screen the home started, lets it answer and hands its result back. */
    protected Intent payAtCashfree(String outcome) {
        // Set before the Cashfree activity is built below, so that activity answers with this
        // outcome instead of the CANCELLED default.
        CFPaymentService.setStandInOutcome(outcome);
        // The home starts the Cashfree screen only after its request returns on another thread, so
        // the home's queue is peeked, not consumed, until an entry appears; the screen is always
        // taken from the home, even when payment was submitted on a card screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CFPaymentService.REQ_CODE, started.requestCode);
        Activity cashfree = Robolectric.buildActivity(CFPaymentActivity.class, started.intent).setup().get();
        // The home's onActivityResult receives the Cashfree activity's result code and intent, as
        // Android would deliver them.
        shadowOf(home).receiveResult(started.intent, shadowOf(cashfree).getResultCode(),
                shadowOf(cashfree).getResultIntent());
        idle();
        // Returns the intent the home sent, so tests can check extras such as paymentOption or
        // upiClient.
        return started.intent;
    }

    /** The text of the result page's view, once the page is shown. */
    protected String resultText(final int id) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // findViewById returns null until the result page is inflated into the home.
                return home.findViewById(id) != null;
            }
        });
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Backs out of the checkout; the caller receives its result and tells what the SDK answered. */
    protected String leaveHome() {
        // The home's own back icon; the assert confirms the home is finishing before its result is
        // read.
        home.findViewById(R.id.back_ic).performClick();
        idle();
        assertTrue(home.isFinishing());
        // Runs Caller.onActivityResult with the home's result, which passes through the SDK to one
        // listener method.
        shadowOf(caller).receiveResult(homeIntent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        // Destroys the home, so the next openHome in the same test builds a fresh one.
        homeController.close();
        // The newest outcome, e.g. "success P1"; throws IndexOutOfBoundsException if the SDK
        // called no listener method.
        return caller.outcomes.get(caller.outcomes.size() - 1);
    }

    /** Makes an app that opens upi://pay links installed. */
    protected static void installUpiApp(String packageName, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".Pay");
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("upi");
        pm.addIntentFilterForActivity(component, filter);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 200; i++) {
                // Each round first runs the main looper's queued work, so results posted from
                // network threads are handled before the condition is checked.
                idle();
                try {
                    if (condition.call()) {
                        return;
                    }
                } catch (NullPointerException notYet) {
                    // the screen is not built yet
                }
                // 200 rounds with a 50 ms sleep each give the 10 seconds named in the failure
                // message.
                Thread.sleep(50);
            }
        } catch (Exception e) {
            // Any other exception from the condition, or an interrupted sleep, fails the test with
            // that exception as its cause.
            throw new AssertionError(e);
        }
        // Reached only when all 200 rounds pass without the condition holding.
        fail("condition not met in 10 s");
    }
}

/*
 * Exercises the net banking, wallets and UPI list screens opened from the pay home, using
 * PayScreensTestBase helpers such as openHome, tapRow, next, payAtCashfree and leaveHome. Each
 * payment test picks a row and lets the Cashfree gateway finish with a given outcome. It then
 * checks the extras sent to the gateway, the result screen's text and what the caller's listener
 * was told. The last test counts config/get requests to show that lists are held in memory within
 * one checkout, then stops the server to show they are read from CacheStore.
 */
package com.lanreza.paysdk.pay.mvp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.mvp.netbanking.NetBankingActivity;
import com.lanreza.paysdk.pay.mvp.upi.UpiClientActivity;
import com.lanreza.paysdk.pay.mvp.wallets.WalletsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.sdk.core.log.CacheStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The net banking, wallets and UPI list screens the home opens, and the caches behind their lists. */
public class ListScreensTest extends PayScreensTestBase {

    /**
     * Waits until the list has items and the loading layout is hidden, then returns it, so rows
     * are read only after loading completes.
     */
    private static RecyclerView shownList(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = screen.findViewById(R.id.recyclerView);
                return list.getAdapter().getItemCount() > 0 && screen.findViewById(R.id.loading_view_layout).getVisibility() != View.VISIBLE;
            }
        });
        return screen.findViewById(R.id.recyclerView);
    }

    /**
     * Counts config/get requests whose group parameter equals the given name, across every
     * checkout so far.
     */
    private int configRequests(String group) {
        int n = 0;
        for (Map<String, String> params : server.received("config/get")) {
            n += group.equals(params.get("group")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void netBankingScreenPaysAndPendingReachesTheCaller() {
        openHome(order("N1", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "Net Banking");
        NetBankingActivity banks = next(home, NetBankingActivity.class, 10001);
        List<String> rows = rows(shownList(banks));
        // The first six rows are a header, four popular banks and a second header; the full list
        // has 15 rows.
        assertEquals(Arrays.asList("Popular banks", "State Bank of India", "HDFC Bank", "ICICI Bank", "Axis Bank", "All banks"),
                rows.subList(0, 6));
        assertEquals(15, rows.size());
        tapRow(shownList(banks), "ICICI Bank");
        // The chosen row's payment code and the option nb travel to the gateway as intent extras.
        Intent cashfree = payAtCashfree("PENDING");
        assertEquals("nb", cashfree.getStringExtra("paymentOption"));
        assertEquals("3022", cashfree.getStringExtra("paymentCode"));
        assertTrue(banks.isFinishing());
        // A PENDING gateway result shows a failure title, while the caller still receives pending.
        assertEquals("Payment failed", resultText(R.id.pay_complete_tv_title));
        assertEquals("pending N1", leaveHome());
    }

    @Test
    public void walletsScreenPaysAndCancelShowsPendingWithTheOrderId() {
        openHome(order("W1", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "Wallets");
        WalletsActivity wallets = next(home, WalletsActivity.class, 10002);
        assertEquals(Arrays.asList("WALLETS", "Paytm", "Amazon Pay", "PhonePe", "MobiKwik", "FreeCharge"),
                rows(shownList(wallets)));
        tapRow(shownList(wallets), "MobiKwik");
        // A CANCELLED gateway result shows as pending with the order id, while the caller receives
        // cancel.
        Intent cashfree = payAtCashfree("CANCELLED");
        assertEquals("4002", cashfree.getStringExtra("paymentCode"));
        assertEquals("Payment pending", resultText(R.id.pay_complete_tv_title));
        assertEquals("W1", resultText(R.id.pay_complete_tv_orderid));
        assertEquals("cancel W1", leaveHome());
    }

    @Test
    public void upiScreenListsInstalledAppsAndPays() {
        // Only apps registered through installUpiApp appear in the list, and the chosen app's
        // package is passed to the gateway as upiClient.
        installUpiApp("in.org.npci.upiapp", "BHIM");
        openHome(order("V1", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "UPI");
        UpiClientActivity upi = next(home, UpiClientActivity.class, 10004);
        assertEquals(Arrays.asList("UPI APPS", "BHIM"), rows(shownList(upi)));
        tapRow(shownList(upi), "BHIM");
        Intent cashfree = payAtCashfree("SUCCESS");
        assertEquals("in.org.npci.upiapp", cashfree.getStringExtra("upiClient"));
        assertEquals("Payment successful", resultText(R.id.pay_complete_tv_title));
        assertEquals("success V1", leaveHome());
    }

    @Test
    public void listsComeFromMemoryInACheckoutAndFromTheStoreWhenOffline() {
        openHome(order("C1", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "Net Banking");
        rows(shownList(next(home, NetBankingActivity.class, 10001)));
        // Opening net banking again in the same checkout must reuse the loaded list, so the count
        // of netbanking config requests stays at 1.
        tapRow(homeFragment().recyclerView, "Net Banking");
        assertEquals(15, rows(shownList(next(home, NetBankingActivity.class, 10001))).size());
        assertEquals(1, configRequests("netbanking"));
        leaveHome();

        // With the server stopped, the lists must come from CacheStore entries under these debug
        // keys.
        server.stop();
        CacheStore store = CacheStore.getInstance(RuntimeEnvironment.getApplication());
        store.put("banking_popular_debug_cache", "[{\"name\":\"Cached Popular\",\"code\":\"1\",\"icon\":\"x\"}]", 604800);
        store.put("banking_all_debug_cache", "[{\"name\":\"Cached All\",\"code\":\"2\",\"icon\":\"x\"}]", 604800);
        store.put("wallets_debug_cache", "[{\"name\":\"Cached Wallet\",\"code\":\"3\",\"icon\":\"x\"}]", 604800);
        openHome(order("C2", "9876543210"), "vdm");
        tapRow(homeFragment().recyclerView, "Net Banking");
        // The popular and all-bank caches fill the two sections under their headers.
        assertEquals(Arrays.asList("Popular banks", "Cached Popular", "All banks", "Cached All"),
                rows(shownList(next(home, NetBankingActivity.class, 10001))));
        tapRow(homeFragment().recyclerView, "Wallets");
        assertEquals(Arrays.asList("WALLETS", "Cached Wallet"), rows(shownList(next(home, WalletsActivity.class, 10002))));
    }
}

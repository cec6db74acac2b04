/*
 * Holds fetched payment lists in static lists, each guarded by its own lock. Setters replace a
 * list's contents with new objects built by each item's copy constructor. Getters return a fresh
 * list of new objects, so callers never hold the stored instances. clearAll empties every list.
 */
package app.pay.util;

import com.lanreza.paysdk.pay.model.Card;
import com.lanreza.paysdk.pay.model.NetBanking;
import com.lanreza.paysdk.pay.model.Wallets;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存列表
 */

public class PayListCache {

    /**
     * Written by WalletCheckCallback after a successful config fetch and read through getWallets.
     */
    public static List<Wallets> wallets = new ArrayList<>();

    public static List<NetBanking> netBankings = new ArrayList<>();

    public static List<NetBanking> otherNetBankings = new ArrayList<>();

    /**
     * Cards follow the same pattern: clearCards empties the list, setCards replaces it and
     * getCards copies it.
     */
    public static List<Card> cards = new ArrayList<>();

    public static void clearCards() {
        synchronized (cards) {
            cards.clear();
        }
    }

    /**
     * If datas is null, the loop throws after the old entries were cleared, leaving the list
     * empty.
     */
    public static void setNetBankings(List<NetBanking> datas) {
        synchronized (netBankings) {
            netBankings.clear();
            for (NetBanking data : datas) {
                netBankings.add(new NetBanking(data));
            }
        }
    }

    /**
     * Changes to the returned list or its items do not reach the cache.
     */
    public static List<NetBanking> getNetBankings() {
        synchronized (netBankings) {
            List<NetBanking> result = new ArrayList<>();
            for (NetBanking single : netBankings) {
                result.add(new NetBanking(single));
            }
            return result;
        }
    }

    public static void setCards(List<Card> datas) {
        synchronized (cards) {
            cards.clear();
            for (Card data : datas) {
                cards.add(new Card(data));
            }
        }
    }

    public static List<Card> getCards() {
        synchronized (cards) {
            List<Card> result = new ArrayList<>();
            for (Card single : cards) {
                result.add(new Card(single));
            }
            return result;
        }
    }

    public static void setOtherNetBankings(List<NetBanking> datas) {
        synchronized (otherNetBankings) {
            otherNetBankings.clear();
            for (NetBanking data : datas) {
                otherNetBankings.add(new NetBanking(data));
            }
        }
    }

    public static List<NetBanking> getOtherNetBankings() {
        synchronized (otherNetBankings) {
            List<NetBanking> result = new ArrayList<>();
            for (NetBanking single : otherNetBankings) {
                result.add(new NetBanking(single));
            }
            return result;
        }
    }

    public static void setWallets(List<Wallets> datas) {
        synchronized (wallets) {
            wallets.clear();
            for (Wallets data : datas) {
                wallets.add(new Wallets(data));
            }
        }
    }

    public static List<Wallets> getWallets() {
        synchronized (wallets) {
            List<Wallets> result = new ArrayList<>();
            for (Wallets single : wallets) {
                result.add(new Wallets(single));
            }
            return result;
        }
    }

    /**
     * Takes each list's own lock, as the other methods do.
     */
    public static void clearAll() {
        // Each list is locked and cleared in turn rather than all at once. A reader running
        // meanwhile can therefore see some lists empty while others still hold data.
        synchronized (wallets) {
            wallets.clear();
        }
        synchronized (netBankings) {
            netBankings.clear();
        }
        synchronized (otherNetBankings) {
            otherNetBankings.clear();
        }
        // clearCards takes the cards lock itself.
        clearCards();
    }

}

package com.lanreza.paysdk.pay.model;

/**
 * The way an order was paid. The order of the constants matters: CashFreePayService switches on
 * ordinal() (2 net banking, 3 wallet).
 */
public enum PaymentOption {
    /**
     * Each constant is tied to a display name, which get maps back exactly and case-sensitively.
     */
    NULL(""), CARD("Card"), NET_BANKING("Net Banking"), WALLETS("Wallets"), UPI("UPI"), PHONE_PE("PhonePe"), PAYTM("Paytm");

    private final String name;

    PaymentOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Unknown names give NULL. */
    public static PaymentOption get(String name) {
        for (PaymentOption option : values()) {
            // A null name matches nothing, because equals on a non-null string returns false, so
            // null also yields NULL; so does "card" in lower case.
            if (option.name.equals(name)) {
                return option;
            }
        }
        return NULL;
    }

    /** PhonePe and Paytm are paid as wallets. */
    public static boolean isWallets(PaymentOption option) {
        // True for three constants, while isNetBanking matches only one.
        return option == WALLETS || option == PHONE_PE || option == PAYTM;
    }

    public static boolean isNetBanking(PaymentOption option) {
        return option == NET_BANKING;
    }
}

/*
 * Plain holder for the PAN card page's entries; getPancard returns the stored picture path
 * unchanged.
 */
package com.lanreza.paysdk.pancard.model;

/**
 * What the user entered on the PAN card page. The host sends it on by field name (Gson).
 */
public class PanCardInfo {
    public String name;
    public String panNumber;
    /** dd-MM-yyyy */
    public String birthday;
    public String state;
    /** Local path of the card's picture. */
    public String pancard;

    public String getPancard() {
        return pancard;
    }
}

/*
 * Holds the host's listeners in one shared instance; the fields are volatile, so a listener set on
 * one thread is seen by screens reading it on another.
 */
package app.util;

import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.VdmLoginTokenListener;

/**
 * The host's login and PAN card listeners, shared by the pay service and the login and PAN card
 * screens.
 */
public class SdkHolder {
    public static final SdkHolder instance = new SdkHolder();

    public volatile VdmLoginTokenListener loginTokenListener;
    public volatile PanCardInfoListener panCardListener;
}

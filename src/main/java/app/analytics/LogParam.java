/*
 * Holds one named string value, stored in order by LogParams.
 */
package app.analytics;

import java.io.Serializable;

public class LogParam implements Serializable {
    public String name;
    public String value;

    public LogParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}

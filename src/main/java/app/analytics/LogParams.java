/*
 * An ordered list of named values: put always appends, even for a name already present, and
 * getValue scans from the start and returns the first match's value, or null if none.
 */
package app.analytics;

import java.util.ArrayList;

public class LogParams extends ArrayList<LogParam> {
    public String getValue(String name) {
        LogParam find = null;
        for (LogParam param : this) {
            if (param.name.equals(name)) {
                find = param;
                break;
            }
        }
        return find != null ? find.value : null;
    }

    public void put(String name, String value) {
        this.add(new LogParam(name, value));
    }
}

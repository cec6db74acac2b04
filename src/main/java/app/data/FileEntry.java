package app.data;

/**
 * Holds a state name and a selection flag; a new entry always starts unchecked.
 */
public class FileEntry {
    public String  name;
    public boolean checked;

    public FileEntry() {
        checked = false;
    }
}

package app.data;

/**
 * Holds a path and a selection flag; a new entry always starts unchecked.
 */
public class FileEntry {
    public String  path;
    public boolean checked;

    public FileEntry() {
        checked = false;
    }
}

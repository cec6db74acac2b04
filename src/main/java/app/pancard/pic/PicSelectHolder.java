/*
 * Narrows DestroyCallback to PicSelectItem types and adds no members.
 */
package app.pancard.pic;

import app.fragment.DestroyCallback;

public interface PicSelectHolder<K extends PicSelectItem> extends DestroyCallback<K> {
}

/*
 * Marks Destroyable types usable with PicSelectHolder; declares no members.
 */
package app.pancard.pic;

import app.fragment.Destroyable;

public interface PicSelectItem extends Destroyable {

}

/*
 * Lets callers read an item's selection details and whether it is checked.
 */
package unnamed;

public interface ItemSelectable {

    SelectionDetails getDetails();

    boolean isChecked();
}

package unnamed;

/**
 * Implemented by types that hand out their HolderStore through getViewHolder.
 */
public interface ViewHolderProvider {

    HolderStore getViewHolder();
}

/*
 * Produces a value on demand from a component holder, and the kind byte chooses how.
 */
package unnamed;

/**
 Supplies a value from its holder, chosen by kind.
 */
public final class DeferredValueSupplier implements LazyInitializer {

    public final byte kind;
    public final ComponentHolder holder;

    public DeferredValueSupplier(ComponentHolder holder, byte kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object initialize() {
        byte kind = this.kind;
        ComponentHolder holder = this.holder;
        // Kind 0 delegates to the holder's source; every other kind assembles the holder from its
        // parts array.
        switch (kind) {
            case 0:
                return holder.source.create();
            default:
                return HolderUtils.assemble(holder, (ComponentPart[]) holder.parts.getValue());
        }
    }
}

/*
 * Hands out the shared ModelSerializer instance as its type serializer.
 */
package unnamed;

public final class CompanionSerializer {

    public final TypeSerializer serializer() {
        return ModelSerializer.INSTANCE;
    }

}

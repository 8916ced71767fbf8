package unnamed;

/**
 * The licence checker's callback (VariantHolder kind 14): the checker calls postSuccess when the
 * policy allows the start, and postFailure on a refusal or an error.
 */
public interface ScreenCallback {
    void postSuccess();

    void postFailure();
}

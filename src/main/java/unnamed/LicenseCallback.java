package unnamed;

import android.content.Context;

import com.easy.currency.pro.LoadingScreen;

/**
 * The licence policy of the loading screen: the checker hands it the licensing answer, it keeps
 * that answer (obfuscated with the device-bound ciphers in the "LicensePolicy" preferences) and
 * allows the start only when this check answered LICENSED.
 */
public final class LicenseCallback {
    public static final int LICENSED = 0;
    public static final int NOT_LICENSED = 1;
    public static final int RETRY = 2;

    public final LoadingScreen screen;
    public final CipherPair cipherPair;
    public int lastResponse = RETRY;

    public LicenseCallback(LoadingScreen screen, CipherPair cipherPair) {
        this.screen = screen;
        this.cipherPair = cipherPair;
    }

    public void processServerResponse(int response) {
        lastResponse = response;
        screen.getSharedPreferences("LicensePolicy", Context.MODE_PRIVATE).edit()
                .putString("lastResponse", cipherPair.obfuscate(String.valueOf(response)))
                .apply();
    }

    public boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}

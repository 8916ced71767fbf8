package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class IdGenerator {

    // Fixed bits for the high nibble of the first byte, and the mask keeping its low nibble.
    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);
    public static final byte LOW_NIBBLE_MASK = Byte.parseByte("00001111", 2);

    /**
     * Generates a random ID from a UUID. The UUID's first byte is saved into
     * an extra 17th byte, then the first byte's high nibble is replaced by
     * VERSION_BITS.
     *
     * @return A random URL-safe string ID of 22 characters.
     */
    public static String generateId() {
        UUID uuid = UUID.randomUUID();
        // Sixteen UUID bytes plus one spare. Seventeen bytes encode to 23 characters. The 22
        // characters kept carry 132 bits, so only the high nibble of the spare byte survives, and
        // that is exactly the nibble overwritten in the first byte.
        ByteBuffer bb = ByteBuffer.wrap(new byte[17]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        byte[] uuidAndLeadingByte = bb.array();

        // Keep the original first byte in the last slot.
        uuidAndLeadingByte[uuidAndLeadingByte.length - 1] = uuidAndLeadingByte[0];

        // Replace the high nibble of the first byte with the version bits.
        uuidAndLeadingByte[0] = (byte) ((uuidAndLeadingByte[0] & LOW_NIBBLE_MASK) | VERSION_BITS);

        // URL-safe encoding without padding or line breaks, cut to 22 characters.
        return new String(Base64.encode(uuidAndLeadingByte, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), Charset.defaultCharset())
                .substring(0, 22);
    }

}

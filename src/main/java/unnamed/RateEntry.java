package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipInputStream;

/**
 * A number with its text: one "time,value" entry of a history file, or the time a download took
 * with its error. readStream reads a downloaded history file, a zip archive holding one text file.
 */
public final class RateEntry {
    public long number;
    public Object detail;

    public RateEntry(byte unused) {
    }

    public RateEntry(long number, String detail) {
        this.number = number;
        this.detail = detail;
    }

    /** The text of the archive's first file, or null when the archive holds none. */
    public static String readStream(InputStream stream) throws IOException {
        ZipInputStream zip = new ZipInputStream(stream);
        try {
            if (zip.getNextEntry() == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = zip.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            zip.close();
        }
    }
}

/*
 * Streams the bytes of one element out of a circular QueueFile. The constructor fixes the start
 * position and byte count. Each read seeks the QueueFile's RandomAccessFile to the tracked
 * position, advances that position through wrapPosition and lowers remaining, and returns -1 once
 * remaining reaches zero.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public final class QueueFileInputStream
extends InputStream {
    public final QueueFile file;
    public int position;
    public int remaining;

    public QueueFileInputStream(QueueFile queueFile, QueueElement element) {
        this.file = queueFile;
        // Data begins 4 bytes past the element's recorded position, wrapped in case that step
        // crosses the end of the file.
        this.position = queueFile.wrapPosition(element.position + 4);
        this.remaining = element.length;
    }

    @Override
    public final int read() throws IOException {
        QueueFile queueFile = this.file;
        RandomAccessFile randomAccessFile = queueFile.raf;
        if (this.remaining == 0) {
            return -1;
        }
        randomAccessFile.seek(this.position);
        int value = randomAccessFile.read();
        this.position = queueFile.wrapPosition(this.position + 1);
        --this.remaining;
        return value;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (buffer != null) {
            // OR-ing offset and length gives a negative number if either is negative, so this one
            // test rejects both; e.g. offset 2 and length 5 on a 6-byte buffer fail the second
            // test, since 5 > 4.
            if ((offset | length) >= 0 && length <= buffer.length - offset) {
                int available = this.remaining;
                if (available > 0) {
                    int count = length;
                    // A request is cut to what is left, e.g. length 100 with 30 remaining reads 30
                    // bytes.
                    if (length > available) {
                        count = available;
                    }
                    int start = this.file.wrapPosition(this.position);
                    int fileLength = this.file.fileLength;
                    RandomAccessFile randomAccessFile = this.file.raf;
                    if (start + count <= fileLength) {
                        randomAccessFile.seek(start);
                        randomAccessFile.readFully(buffer, offset, count);
                    } else {
                        // the data wraps around the end of the file and continues at offset 16
                        int firstPart = fileLength - start;
                        randomAccessFile.seek(start);
                        randomAccessFile.readFully(buffer, offset, firstPart);
                        randomAccessFile.seek(16L);
                        randomAccessFile.readFully(buffer, offset + firstPart, count - firstPart);
                    }
                    this.position = this.file.wrapPosition(this.position + count);
                    this.remaining -= count;
                    return count;
                }
                return -1;
            }
            throw new ArrayIndexOutOfBoundsException();
        }
        AppLogger.reportNull("buffer");
        return 0;
    }
}

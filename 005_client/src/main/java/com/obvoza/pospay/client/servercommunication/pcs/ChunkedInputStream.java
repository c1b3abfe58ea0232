package com.obvoza.pospay.client.servercommunication.pcs;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Läser in en inputstream och tolkar den som en s.k. chunked input stream.
 * Rent praktiskt innebär detta att chunk-längderna tolkas och tas bort, samt
 * att de chunk trailer headers som eventuellt finns i en chunkad ström
 * ignoreras.
 * 
 * Chunk-data läses utifrån angiven längd, så även binär data innehållande
 * '\r' och '\n' läses korrekt.
 */
public class ChunkedInputStream extends FilterInputStream {

    private static final Logger LOG =
            LoggerFactory.getLogger(ChunkedInputStream.class);

    /** Storleken på den buffer som chunk-data läses in genom */
    private static final int READ_BLOCK_SIZE = 8192;

    /** En temporär buffer för varje chunk */
    private byte[] buffer = null;

    /** Hur mycket av den temporära bufferten som har lästs */
    private int count = 0;

    /** Om vi har nått slutet på indatan */
    private boolean reachedEOF = false;

    /**
     * Skapar en ny ChunkedInputStream som läser chunkad data från 'in'.
     */
    public ChunkedInputStream(final InputStream in) {
        super(in);
    }

    /**
     * Läser nästa chunk från den underliggande strömmen till bufferten. En
     * chunk med längden noll markerar slutet på data; efterföljande trailer
     * headers läses och ignoreras.
     */
    private void readChunk() throws IOException {
        // The chunk length is given in hexadecimal form on its own line
        final String hexLengthString = readLine(in);

        // A bare CRLF where a length line is expected means the stream is out of step with the
        // chunk framing, so reading stops with an error.
        if (hexLengthString.length() == 0) {
            throw new IOException("Received only CRLF -> No chunk length!");
        }

        // The length is hexadecimal, so "1a" gives 26 bytes and "2000" gives 8192. Text that is
        // not pure hex makes parseInt throw NumberFormatException rather than IOException.
        final int chunkLength = Integer.parseInt(hexLengthString, 16);
        if (chunkLength < 0) {
            throw new IOException("Invalid chunk length: " + hexLengthString);
        }
        // This logs once per chunk at info level, which on a large body means one line per chunk.
        LOG.info("Found Chunk of size " + chunkLength);

        // The last chunk has length zero: skip the trailers and mark EOF
        if (chunkLength == 0) {
            // Trailer lines are read up to the empty line and then dropped. Passing null means no
            // Properties is filled; only the count is logged.
            LOG.info("Read " + readHttpHeaders(null, in)
                    + " trailing header lines");
            // Once set, every later read returns -1 without touching the underlying stream, so the
            // bytes after the terminating chunk are left unread.
            reachedEOF = true;
            return;
        }

        // Collect the chunk data as it arrives
        final int blockSize = Math.min(chunkLength, READ_BLOCK_SIZE);
        // The initial capacity is capped at READ_BLOCK_SIZE; the output stream grows if the chunk
        // is larger. A 20000-byte chunk is read as 8192 + 8192 + 3616 or in smaller pieces.
        final ByteArrayOutputStream chunkData = new ByteArrayOutputStream(blockSize);
        final byte[] readBuffer = new byte[blockSize];

        // This counts bytes of the current chunk only and must reach exactly chunkLength before
        // the trailing CRLF is consumed.
        int totalRead = 0;

        // Loop until the entire chunk has been read
        do {
            // The request is capped at the bytes still owed, so reading never runs into the next
            // chunk's length line. A short read from the underlying stream just loops again.
            final int count2 = in.read(readBuffer, 0, Math.min(
                    readBuffer.length, chunkLength - totalRead));
            // A stream ending inside a chunk is an error, not a short final chunk.
            if (count2 == -1) {
                throw new IOException("Unexpected EOF while reading chunk data");
            }

            chunkData.write(readBuffer, 0, count2);
            totalRead += count2;
        } while (totalRead < chunkLength);

        // The whole chunk is held in memory until read() has handed out every byte.
        buffer = chunkData.toByteArray();
        // This resets the read position for the new buffer; read() fetches the next chunk when
        // count reaches buffer.length.
        count = 0;

        // Read the line ending that follows the chunk data
        readLine(in);

    }

    /**
     * Reads one byte of data.
     */
    @Override
    public synchronized int read() throws IOException {
        // This is checked before the buffer, so nothing is returned after the zero-length chunk.
        if (reachedEOF) {
            return -1;
        }

        // If we need to get more data
        if (buffer == null || count >= buffer.length) {
            // This is reached on the first call (buffer == null) and whenever the current chunk is
            // used up. It may block on the underlying stream.
            readChunk();

            // Check if the reading the chunk caused the EOF to be reached
            if (reachedEOF) {
                return -1;
            }
        }

        // Masking maps the signed byte to 0..255, so a data byte 0xFF is returned as 255 and never
        // confused with -1 for EOF.
        return buffer[count++] & 0xFF;
    }

    /**
     * Reads up to 'len' bytes of data into 'b' starting at 'off'.
     */
    @Override
    public int read(final byte[] b, final int off, final int len)
            throws IOException {

        // At EOF this returns -1, matching InputStream, instead of 0.
        if (reachedEOF) {
            return -1;
        }

        // Read one byte at a time
        for (int idx = off; idx < off + len; idx++) {
            // This delegates byte by byte to read(), so chunk boundaries and EOF are handled in
            // one place. A chunk border inside the request is crossed without returning early.
            final int value = read();
            if (value == -1) {
                // This returns the number of bytes stored so far. If EOF is hit on the first byte,
                // -1 is returned instead.
                return idx == off ? -1 : idx - off;
            }

            b[idx] = (byte) value;
        }

        // This method is not synchronized itself, but each read() call locks. Concurrent callers
        // may therefore interleave bytes.
        return len;
    }

    /**
     * Läser en rad text som avslutas med \r\n eller \n. Radslutet returneras
     * inte.
     */
    private String readLine(final InputStream is) throws IOException {
        // Each byte becomes one char, so non-ASCII bytes are not decoded as any charset.
        final StringBuffer result = new StringBuffer();
        while (true) {
            final int value = is.read();
            // A CR not followed by LF is kept together with the following byte. If that byte is
            // -1, it is appended as the char 0xFFFF and the loop continues.
            if (value == 13) {
                final int next = is.read();
                if (next == 10) {
                    break;
                }
                
                result.append('\r');
                result.append((char) next);
            }
            if (value == 10) {
                break;
            }
            // A line with no terminator before EOF is an error, and the partial text goes into the
            // message.
            if (value == -1) {
                throw new IOException(
                        "Unexpected EOF - could only read: "
                                + result.toString() + " before EOF");
            }

            result.append((char) value);
        }

        return result.toString();
    }

    /**
     * Reads header lines up to the first empty line and returns the number of
     * HTTP headers that were encountered (after they have been added to
     * props).
     * 
     * @param props
     *            - Will contain HTTP headers, may be null
     * @param in
     *            - Will be read from
     */
    private int readHttpHeaders(final Properties props, final InputStream in)
            throws IOException {
        // This shadows the field count. Only the local header counter is changed here.
        int count = 0;

        // Loopa till vi hittar den tomma raden
        while (true) {
            // Because the line is trimmed, a line of only spaces or tabs also ends the header
            // block.
            final String line = readLine(in).trim();

            // Bryt loopen om rad inte innehåller något
            if (line.length() == 0) {
                return count;
            }

            // Split line in header name & header value
            final int idx = line.indexOf(':');
            // idx < 1 rejects a line with no colon (-1) and one starting with a colon, that is, an
            // empty name. Such lines are logged and skipped, not counted.
            if (idx < 1 || idx > line.length() - 1) {
                LOG.warn("Invalid HTTP header line: " + line);
                continue;
            }

            final String key = line.substring(0, idx).trim();
            final String value = line.substring(idx + 1).trim();

            if (props != null) {
                // A repeated header name overwrites the earlier value in props but is still
                // counted twice.
                props.put(key, value);
            }

            count++;
        }
    }

}

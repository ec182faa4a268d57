/*
 * Wraps a byte array, or its first buffersize bytes, as a multipart content body sent as a named
 * binary part. writeTo streams that prefix to the output in 4096-byte pieces, and getContentLength
 * reports the same buffersize.
 */
package org.apache.http.entity.mime.content;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 数组字节流
 *
 */
public class ArrayByteBody extends AbstractContentBody {

    private final byte[] buffer;
    private final int buffersize;
    private final String buffername;
    private final String charset;

    public ArrayByteBody(byte[] buffer, int buffersize, String buffername, String mimeType, String charset) {
        super(mimeType);
        
        // Rejects a zero or negative size as well as a null array, so an empty array cannot be
        // wrapped.
        if (buffer == null || buffersize <= 0) {
            throw new IllegalArgumentException("buffer may not be null");
        }
        
        // The array is kept by reference, so changes made to it before writeTo are what gets sent.
        this.buffer = buffer;
        this.buffersize = buffersize;
        this.buffername = buffername;
        this.charset = charset;
    }
    
    public ArrayByteBody(byte[] buffer, String buffername, String mimeType, String charset) {
        this(buffer, buffer.length, buffername, mimeType, charset);
    }
    
    public ArrayByteBody(byte[] buffer, String buffername, String mimeType) {
        this(buffer, buffer.length, buffername, mimeType, null);
    }
    
    public ArrayByteBody(byte[] buffer, String buffername) {
        // With no MIME type given the part is generic binary, and the charset is null.
        this(buffer, buffername, "application/octet-stream");
    }

    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // Only the first buffersize bytes are read, so a longer array can carry trailing unused
        // space.
        InputStream in = new ByteArrayInputStream(buffer, 0, buffersize);
        try {
            byte[] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
            }
            // Flushes so the whole part reaches the underlying stream before writeTo returns.
            out.flush();
        } finally {
            in.close();
        }
    }

    /*
     * @see org.apache.http.entity.mime.content.ContentBody#getTransferEncoding()
     */
    public String getTransferEncoding() {
        return "binary";
    }

    /*
     * @see org.apache.http.entity.mime.content.ContentBody#getCharset()
     */
    public String getCharset() {
        return this.charset;
    }

    /*
     * @see org.apache.http.entity.mime.content.ContentBody#getContentLength()
     */
    public long getContentLength() {
        // Matches the number of bytes writeTo sends when buffersize does not exceed the array
        // length.
        return this.buffersize;
    }
    
    public String getFilename() {
        return this.buffername;
    }
    
    public byte[] getBuffer() {
        return this.buffer;
    }
    

    /**
     * @deprecated
     */
    @Deprecated
    public void writeTo(OutputStream out, int mode) throws IOException {
        // The mode argument is ignored.
        writeTo(out);
    }

}

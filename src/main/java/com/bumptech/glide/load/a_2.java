/*
 * Asks a list of image header parsers, in list order, for an image's orientation or its format,
 * and returns the first answer that isn't the "unknown" value. Both methods work the same way. A
 * null stream gives the unknown value at once. A stream without mark support is wrapped in a
 * pooled buffered stream. The stream is marked once and reset after each parser, so every parser
 * reads from the same start. An empty parser list gives the unknown value.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class a_2 {

    public static int getOrientation(@NonNull ArrayPool arrayPool, @Nullable InputStream is, @NonNull List<ImageHeaderParser> parsers) throws IOException {
        int orientation;
        if (is == null) {
            return -1;
        }
        // Streams without mark support are wrapped so every parser can rewind to the start.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }
        // The mark limit is 5242880 bytes. A parser that reads further than that can make the
        // following reset fail with an IOException.
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                orientation = parser.getOrientation(is, arrayPool);
            } finally {
                // The reset runs even when a parser throws, so the stream is back at the mark when
                // the exception reaches the caller.
                is.reset();
            }
            // -1 means this parser could not tell, so the next parser is tried; if every parser
            // returns -1, the method returns -1.
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull ArrayPool arrayPool, @Nullable InputStream is, @NonNull List<ImageHeaderParser> parsers) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, arrayPool);
        }
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            // Starts as UNKNOWN so the variable has a value if the parser throws.
            ImageHeaderParser.ImageType type = ImageHeaderParser.ImageType.UNKNOWN;
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}

/*
 * Closes several resources in one call, so cleanup code needs neither null checks nor try blocks
 * of its own.
 */
package com.calvofen.number.pixel.art.app;

import java.io.Closeable;
import java.io.IOException;

public final class StreamUtils {
    /**
     * Closes each stream that is not null; a failing close is printed and the rest are still
     * closed.
     */
    public static void closeQuietly(final Closeable... closeables) {
        // Resources close in argument order.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (final IOException exception) {
                    // Only IOException is caught; a runtime exception from close stops the loop
                    // and reaches the caller.
                    exception.printStackTrace();
                }
            }
        }
    }
}

/*
 * Static file helpers that copy streams, write and read text, read whole files as bytes, and
 * delete files or folder trees. Writes call prepareFile first, which creates the file and any
 * missing parent folders; reads check isExistingFile first. A caught IOException is reported as
 * false or null after its stack trace is printed. Streams opened here are closed in finally blocks
 * through StreamUtils.closeQuietly.
 */
package com.calvofen.number.pixel.art.app;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 写入的时候先检查目录否存在，不存在则创建目录
 */
public final class FileUtils {
    private static final String lineSeparator;
    /**
     * This is 8192 bytes, and writeStreamAppend and readBytes each allocate a buffer of this size
     * per call.
     */
    private static int bufferSize;

    static {
        lineSeparator = System.getProperty("line.separator");
        bufferSize = 8192;
    }

    public static boolean writeStream(final File outFile, final InputStream inputStream) {
        return writeStreamAppend(outFile, inputStream, false);
    }

    /**
     * Once copying starts, the input stream is closed along with the output, whether the copy ends
     * or fails. A failed prepareFile or a null stream returns false. With append false, an
     * existing file is truncated.
     */
    public static boolean writeStreamAppend(final File outFile, final InputStream inputStream, final boolean append) {
        boolean success = true;

        if (prepareFile(outFile)) {
            if (inputStream != null) {
                OutputStream stream = null;
                try {
                    stream = new BufferedOutputStream(new FileOutputStream(outFile, append));

                    byte[] buffer = new byte[bufferSize];

                    for (; ; ) {
                        int bytesRead = inputStream.read(buffer, 0, bufferSize);

                        if (bytesRead == -1) {
                            break;
                        }

                        // Each chunk is written with its actual length, since the last read
                        // usually fills only part of the buffer.
                        stream.write(buffer, 0, bytesRead);
                    }
                } catch (final IOException exception) {
                    success = false;
                    exception.printStackTrace();
                } finally {
                    StreamUtils.closeQuietly(inputStream, stream);
                }
            } else {
                success = false;
            }
        } else {
            success = false;
        }

        return success;
    }

    public static boolean writeText(final File textFile, final String text) {
        return writeTextAppend(textFile, text, false);
    }

    public static boolean writeTextAppend(final File textFile, final String text, final boolean append) {
        boolean success = false;

        // A null file or null text writes nothing and returns false. An empty string still creates
        // the file. FileWriter uses the platform default charset.
        if (textFile != null && text != null && prepareFile(textFile)) {
            BufferedWriter writer = null;

            try {
                writer = new BufferedWriter(new FileWriter(textFile, append));
                writer.write(text);
                success = true;
            } catch (final IOException exception) {
                exception.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(writer);
            }
        }

        return success;
    }

    public static String readText(final File file) {
        return readTextWithCharset(file, null);
    }

    public static String readTextWithCharset(final File file, final String charset) {
        String result = null;

        // isExistingFile also accepts folders. Opening a folder throws FileNotFoundException,
        // which is caught, so the result is null.
        if (isExistingFile(file)) {
            BufferedReader reader = null;

            try {
                StringBuilder builder = new StringBuilder();
                // A null or whitespace-only charset falls back to the platform default. An unknown
                // charset name throws UnsupportedEncodingException, which is an IOException, so
                // the result stays null.
                reader = isBlank(charset) ? new BufferedReader(new InputStreamReader(new FileInputStream(file))) : new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
                String line = reader.readLine();

                // Lines are joined with the platform separator and the last line gets none, so
                // original line endings and a trailing newline are not kept. An empty file gives
                // an empty string, not null.
                if (line != null) {
                    builder.append(line);

                    while ((line = reader.readLine()) != null) {
                        builder.append(FileUtils.lineSeparator).append(line);
                    }
                }

                result = builder.toString();
            } catch (final IOException exception) {
                exception.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(reader);
            }
        }

        return result;
    }

    public static byte[] readBytes(final File file) {
        byte[] result = null;

        if (isExistingFile(file)) {
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;

            try {
                inputStream = new FileInputStream(file);
                outputStream = new ByteArrayOutputStream();

                byte[] buffer = new byte[bufferSize];

                for (; ; ) {
                    int bytesRead = inputStream.read(buffer, 0, bufferSize);

                    if (bytesRead == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, bytesRead);
                }

                // The whole file is buffered in memory, and toByteArray returns a new array of the
                // collected bytes.
                result = outputStream.toByteArray();
            } catch (final IOException exception) {
                exception.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(inputStream, outputStream);
            }
        }

        return result;
    }

    /**
     * Succeeds for an existing regular file, or for a new empty one created along with its parent
     * folders. An existing folder at the path gives false.
     */
    public static boolean prepareFile(final File file) {
        boolean result = false;

        if (file != null) {
            if (file.exists()) {
                result = file.isFile();
            } else {
                if (ensureDirectory(file.getParentFile())) {
                    try {
                        result = file.createNewFile();
                    } catch (final IOException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public static boolean ensureDirectory(final File file) {
        // Null gives false, and so does an existing path that is not a folder.
        return file != null ? file.exists() ? file.isDirectory() : file.mkdirs() : false;
    }

    public static boolean isExistingFile(final File file) {
        return file != null && file.exists();
    }

    private static boolean isBlank(final String text) {
        boolean result = true;

        if (text != null) {
            for (int i = 0, n = text.length(); i < n; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public static boolean deleteFile(final String path) {
        return deleteFile(new File(path));
    }

    /**
     * A missing file counts as deleted.
     */
    public static boolean deleteFile(final File file) {
        return file != null && (!file.exists() || file.delete());
    }

    /**
     * Deletes the folder with everything in it.
     */
    public static boolean deleteDir(final File dir) {
        // Children are removed depth first and their results are ignored. The answer comes from
        // deleting dir itself, which fails if anything is left inside. For a plain file listFiles
        // is null, so only the file is deleted; null gives false.
        File[] children = dir != null ? dir.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return deleteFile(dir);
    }
}

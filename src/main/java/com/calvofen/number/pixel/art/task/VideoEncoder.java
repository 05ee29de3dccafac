/*
 * Renders a colouring project to a video file in the background and reports progress and the
 * outcome through ProjectSaveCallback. save builds an EncodeTask from the project's grid state and
 * move record and queues it on the shared executor. On that thread doInBackground names and
 * prepares the file, and encode redraws an ARGB frame cell by cell, converts it to YUV, feeds the
 * encoder and passes its output to the muxer. The task field is the only state VideoEncoder shares
 * with cancelSave. Each task owns its own codec, muxer and frame buffers and releases them before
 * it ends.
 */
package com.calvofen.number.pixel.art.task;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.calvofen.number.pixel.art.app.ColorUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Encodes the colouring replay to an H.264 .mp4 under PixelColor/videos on external storage, as
 * DisplayView plays it: the blank picture in faded colours, then the record's moves (row, col,
 * palette index; -1 fades the cell again) a few per frame, then the finished picture held for a
 * second. Frames go to MediaCodec as YUV 4:2:0 byte buffers and MediaMuxer writes the file (API
 * 18). Callbacks arrive on the main thread: onProgress per frame, then onSaveFinished with the
 * file's path, or with false and null on failure. cancelSave() cancels a running encode; the
 * partial file is deleted and onSaveCancelled() reports that no encode is running any more.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class VideoEncoder implements ProjectSaver {

    /**
     * H.264; used both to pick an encoder and to build the MediaFormat.
     */
    private static final String MIME_TYPE = "video/avc";
    /**
     * Frame side in pixels, a multiple of 16; larger grids get a larger frame of one pixel a cell.
     */
    private static final int VIDEO_SIZE = 480;
    /**
     * Frames per second; also the number of frames in the final hold and the divisor for
     * timestamps.
     */
    private static final int FRAME_RATE = 30;
    /**
     * Target bit rate in bits per second.
     */
    private static final int BIT_RATE = 2000000;
    /**
     * The moves are spread over at most this many frames, ten seconds.
     */
    private static final int MAX_REPLAY_FRAMES = FRAME_RATE * 10;
    /**
     * Each dequeue waits up to 10 ms, so a loop turn takes at most about 20 ms before isCancelled
     * is checked again.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * One encode at a time: a new one starts only after a cancelled one has let go of its file.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Receives every progress, finish and cancel report, always on the main thread.
     */
    private ProjectSaveCallback callback;
    /**
     * Only the most recent task; if save is called twice, cancelSave reaches only the second.
     */
    private EncodeTask task;

    public VideoEncoder(ProjectSaveCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels the running encode, if any.
     */
    @Override
    public void cancelSave() {
        if (task != null) {
            // cancel(false) does not interrupt the thread: encode sees isCancelled on its next
            // loop turn and returns false, doInBackground deletes the partial file, and
            // onCancelled runs instead of onPostExecute.
            task.cancel(false);
        }
    }

    @Override
    public void save(String name, GridState pixelData, PixelGrid actionData) {
        task = new EncodeTask(name, pixelData, actionData);
        // AsyncTask needs this call on the main thread; the task waits behind any earlier encode
        // on the single worker thread.
        task.executeOnExecutor(EXECUTOR);
    }

    /**
     * Progress values come in pairs of frames queued and total frames; the result is the file's
     * absolute path, or null.
     */
    private class EncodeTask extends AsyncTask<Void, Integer, String> {

        private String name;
        private GridState content;
        private PixelGrid record;

        EncodeTask(String name, GridState content, PixelGrid record) {
            this.name = name;
            this.content = content;
            this.record = record;
        }

        @Override
        protected String doInBackground(Void... params) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    "PixelColor/videos/" + name.replace(File.separatorChar, '_') + ".mp4");
            String path = null;
            try {
                // encode runs only if prepareFile returns true; a false from either call leaves
                // path null.
                if (FileUtils.prepareFile(file) && encode(file)) {
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path == null) {
                // Removes the output of a failed or cancelled encode; if the file was never
                // created, delete just returns false.
                file.delete();
            }
            return path;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is the number of frames queued so far and values[1] the total.
            callback.onProgress(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(String path) {
            // Success is judged from the path alone.
            callback.onSaveFinished(path != null, path);
        }

        @Override
        protected void onCancelled(String path) {
            // Cancelled after the last frame: the finished file is dropped too.
            if (path != null) {
                new File(path).delete();
            }
            callback.onSaveCancelled();
        }

        /**
         * Returns false when cancelled.
         */
        private boolean encode(File file) throws Exception {
            int[][] grid = content.grid;
            int[] colors = content.colorsArray;
            List<int[]> moves = record.rows;
            // The grid's longer side sets the cell size; the grid must have at least one row,
            // because its first row gives the column count.
            int cells = Math.max(grid.length, grid[0].length);
            // Rounds cells up to a multiple of 16 and keeps at least VIDEO_SIZE: a 30-row,
            // 40-column grid gives size 480 and cellSize 12, and a 600-cell side gives size 608
            // and cellSize 1.
            int size = Math.max(VIDEO_SIZE, (cells + 15) / 16 * 16);
            int cellSize = size / cells;
            // Centres the picture: for 30 rows by 40 columns at cellSize 12, the width 480 gives
            // left 0 and the height 360 gives top 60.
            int left = (size - grid[0].length * cellSize) / 2;
            int top = (size - grid.length * cellSize) / 2;

            // Faded palette with the same indices as colors; used for the blank picture and for
            // moves that clear a cell.
            int[] faded = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                faded[i] = ColorUtils.desaturate(colors[i], 0.5f);
            }
            int[] frame = new int[size * size];
            // Opaque white fills the margins and every cell marked -1, and those cells are never
            // painted.
            Arrays.fill(frame, 0xFFFFFFFF);
            for (int row = 0; row < grid.length; row++) {
                for (int col = 0; col < grid[row].length; col++) {
                    if (grid[row][col] != -1) {
                        fillCell(frame, size, left + col * cellSize, top + row * cellSize, cellSize, faded[grid[row][col]]);
                    }
                }
            }
            // The ceiling of moves/300, at least 1: 250 moves give 1 per frame and 1000 give 4;
            // with no moves it is 1.
            int movesPerFrame = Math.max(1, (moves.size() + MAX_REPLAY_FRAMES - 1) / MAX_REPLAY_FRAMES);
            // The blank frame, then ceil(moves/movesPerFrame) replay frames, then FRAME_RATE hold
            // frames: 1000 moves give 1 + 250 + 30 = 281 frames.
            int totalFrames = 1 + (moves.size() + movesPerFrame - 1) / movesPerFrame + FRAME_RATE;

            MediaCodecInfo codecInfo = selectCodec();
            int colorFormat = codecInfo != null ? selectColorFormat(codecInfo)
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, size, size);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // A key frame every second.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodec codec = codecInfo != null ? MediaCodec.createByCodecName(codecInfo.getName())
                    : MediaCodec.createEncoderByType(MIME_TYPE);
            MediaMuxer muxer = null;
            boolean muxerStarted = false;
            try {
                // configure must precede start; the muxer is created next but is started only when
                // the codec reports its output format.
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                ByteBuffer[] outputBuffers = codec.getOutputBuffers();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // A luma plane of size*size bytes plus two quarter-size chroma planes: 480*480*3/2
                // = 345600 bytes.
                byte[] yuv = new byte[size * size * 3 / 2];
                // Valid only once muxerStarted is true.
                int track = -1;
                int frameIndex = 0;
                int moveIndex = 0;
                boolean inputDone = false;
                boolean outputDone = false;
                // Each turn queues at most one input frame and drains at most one output buffer,
                // so feeding and draining alternate until the codec returns the end-of-stream
                // buffer.
                while (!outputDone) {
                    if (isCancelled()) {
                        // Returning runs the finally block, which stops and releases the codec and
                        // the muxer; doInBackground then deletes the partial file.
                        return false;
                    }
                    if (!inputDone) {
                        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (inputIndex >= 0) {
                            // Timestamps are in microseconds: frame 30 is at 1000000.
                            long presentationTimeUs = frameIndex * 1000000L / FRAME_RATE;
                            if (frameIndex == totalFrames) {
                                // An empty buffer flagged end of stream follows the last real
                                // frame; the codec flushes and later returns an output buffer with
                                // the same flag, which ends the loop.
                                codec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                inputDone = true;
                            } else {
                                // Frame 0 is the blank picture; each later one adds the next
                                // moves until none are left.
                                for (int n = 0; frameIndex > 0 && n < movesPerFrame && moveIndex < moves.size(); n++) {
                                    int[] move = moves.get(moveIndex++);
                                    // move[2] is a palette index, or -1 to repaint the cell's
                                    // faded original colour.
                                    int color = move[2] != -1 ? colors[move[2]] : faded[grid[move[0]][move[1]]];
                                    // frame keeps everything drawn so far, so each video frame
                                    // shows all moves up to this point, and the hold frames repeat
                                    // the finished picture.
                                    fillCell(frame, size, left + move[1] * cellSize, top + move[0] * cellSize, cellSize, color);
                                }
                                // Any format other than planar is written as semi-planar.
                                toYuv(frame, size, colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, yuv);
                                ByteBuffer inputBuffer = inputBuffers[inputIndex];
                                // clear resets position and limit before the whole frame is copied
                                // in.
                                inputBuffer.clear();
                                inputBuffer.put(yuv);
                                codec.queueInputBuffer(inputIndex, 0, yuv.length, presentationTimeUs, 0);
                                frameIndex++;
                                // Delivered to onProgressUpdate on the main thread.
                                publishProgress(frameIndex, totalFrames);
                            }
                        }
                    }

                    int outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The format arrives before any encoded sample; addTrack must come before
                        // muxer.start, and samples can be written only after it.
                        track = muxer.addTrack(codec.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        // The codec may replace its output buffer array; later indices refer to
                        // the new array.
                        outputBuffers = codec.getOutputBuffers();
                    } else if (outputIndex >= 0) {
                        // The codec config travels in the track's format, not as a sample.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxerStarted) {
                            ByteBuffer outputBuffer = outputBuffers[outputIndex];
                            // Narrows the buffer to this sample's bytes before it is handed to the
                            // muxer.
                            outputBuffer.position(info.offset);
                            outputBuffer.limit(info.offset + info.size);
                            muxer.writeSampleData(track, outputBuffer, info);
                        }
                        // Every output buffer goes back to the codec whether or not it was
                        // written, or the codec runs out of buffers.
                        codec.releaseOutputBuffer(outputIndex, false);
                        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    }
                }
                // False when the codec never reported a format, so nothing was written.
                return muxerStarted;
            } finally {
                // Runs after success, cancellation and exceptions alike.
                codec.stop();
                codec.release();
                if (muxer != null) {
                    if (muxerStarted) {
                        try {
                            // An IllegalStateException from stop is only logged, so release still
                            // runs.
                            muxer.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    muxer.release();
                }
            }
        }
    }

    /**
     * Paints a cellSize square whose top-left pixel is (x, y) in a row-major frame of width size;
     * the square must lie inside the frame.
     */
    private static void fillCell(int[] frame, int size, int x, int y, int cellSize, int color) {
        for (int row = y; row < y + cellSize; row++) {
            Arrays.fill(frame, row * size + x, row * size + x + cellSize, color);
        }
    }

    /**
     * ARGB to BT.601 YUV 4:2:0: the Y plane, then U and V planes (planar) or interleaved U and V
     * (semi-planar), one chroma sample per 2x2 block.
     */
    private static void toYuv(int[] argb, int size, boolean planar, byte[] yuv) {
        // Offset of the chroma data, just after the size*size luma bytes; each planar chroma plane
        // holds quarter, that is size*size/4, samples.
        int chroma = size * size;
        int quarter = chroma / 4;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int color = argb[y * size + x];
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                // Integer BT.601 luma in the 16 to 235 range: white gives ((220 * 255 + 128) >> 8)
                // + 16 = 235.
                yuv[y * size + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is taken from the top-left pixel of each 2x2 block, not averaged over the
                // block.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    // For greys the weights cancel, so white gives U and V of 128.
                    byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    // Index into the half-size chroma grid: at size 480, pixel x 4, y 2 gives 1 *
                    // 240 + 2 = 242.
                    int index = (y / 2) * (size / 2) + x / 2;
                    if (planar) {
                        yuv[chroma + index] = u;
                        yuv[chroma + quarter + index] = v;
                    } else {
                        // Semi-planar keeps one chroma plane with U and V alternating.
                        yuv[chroma + index * 2] = u;
                        yuv[chroma + index * 2 + 1] = v;
                    }
                }
            }
        }
    }

    /**
     * The first H.264 encoder that takes planar or semi-planar YUV 4:2:0 buffers, or null when
     * the list names none; the encoder is then chosen by type and fed semi-planar frames.
     */
    private static MediaCodecInfo selectCodec() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // An encoder is chosen only if it lists a colour format that toYuv can write.
                if (type.equalsIgnoreCase(MIME_TYPE) && selectColorFormat(info) != 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first of the two formats toYuv can write, in the codec's listed order, or 0 when
     * neither is listed.
     */
    private static int selectColorFormat(MediaCodecInfo info) {
        for (int colorFormat : info.getCapabilitiesForType(MIME_TYPE).colorFormats) {
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                return colorFormat;
            }
        }
        return 0;
    }
}

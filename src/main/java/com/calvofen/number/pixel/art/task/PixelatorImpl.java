/*
 * Turns a bitmap into a new paint-by-number project on the AsyncTask thread pool. The task crops
 * the source to a centered square, samples it down to a scale by scale bitmap and reduces it to
 * colorCount colors with Quantizer. It then writes content.json and an empty record.json into a
 * new folder under the private import directory. The folder name goes to the ResultCallback on the
 * main thread, or null when the content file can't be prepared.
 */
package com.calvofen.number.pixel.art.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.BitmapUtils;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.pixel.box.camera.Quantizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PixelatorImpl implements Pixelator {

    private ResultCallback callback;

    public PixelatorImpl(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void pixelate(Bitmap bmp, float unit, int scale, int colorCount) {
        PixelateTask task = new PixelateTask(bmp, unit, scale, colorCount);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class PixelateTask extends AsyncTask<Void, Integer, String> {

        /**
         * Replaced by the cropped copy when the input isn't square, so later steps read a square
         * bitmap.
         */
        private Bitmap source;
        /**
         * Source pixels between two samples; output column i reads source column i times unit.
         */
        private float unit;
        private int scale;
        private int colorCount;

        public PixelateTask(Bitmap source, float unit, int scale, int colorCount) {
            this.source = source;
            this.unit = unit;
            this.scale = scale;
            this.colorCount = colorCount;
        }

        @Override
        protected String doInBackground(Void... params) {
            return createProject(params);
        }

        @Override
        protected void onPostExecute(String s) {
            deliverResult(s);
        }

        protected String createProject(Void... params) {
            int width = source.getWidth();
            int height = source.getHeight();
            // Crops the longer side around its center: a 1000 by 800 source keeps columns 100 to
            // 899, giving 800 by 800.
            if (width != height) {
                if (width < height) {
                    source = BitmapUtils.crop(source, 0, (height - width) / 2, width, width, false);
                } else {
                    source = BitmapUtils.crop(source, (width - height) / 2, 0, height, height, false);
                }
            }

            // Nearest-neighbor sampling: output (i, j) takes source (i * unit, j * unit), clamped
            // to the last pixel; e.g. unit 10 and scale 80 read columns 0, 10, up to 790, while a
            // too large unit repeats the edge pixel.
            Bitmap dest = Bitmap.createBitmap(scale, scale, Bitmap.Config.ARGB_8888);
            for (int i = 0; i < scale; i++) {
                for (int j = 0; j < scale; j++) {
                    int srcX = (int) Math.min(i * unit, source.getWidth() - 1);
                    int srcY = (int) Math.min(j * unit, source.getHeight() - 1);
                    dest.setPixel(i, j, source.getPixel(srcX, srcY));
                }
            }

            // Only the cropped copy is recycled; the bitmap passed to pixelate stays the caller's.
            if (width != height) {
                source.recycle();
            }
            dest = Quantizer.getInstance().quantize(dest, colorCount);

            File dir = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
            // The folder name embeds the current millisecond time, which the reverse sort in
            // ImportLoaderImpl turns into newest-first order.
            String projectName = "import_" + System.currentTimeMillis();
            // write pixel data
            File filePixelData = new File(dir, projectName + File.separator + "content.json");
            // Without a prepared content file the project is abandoned and null is returned; no
            // record file or pref is written then.
            if (FileUtils.prepareFile(filePixelData)) {
                // Cell size 1 and no padding map every bitmap pixel to one grid cell.
                String contentJson = buildContentJson(dest, 1, 0);
                FileUtils.writeText(filePixelData, contentJson);
            }
            else {
                return null;
            }

            // write filling record
            PixelGrid pixelGrid = new PixelGrid();
            pixelGrid.rows = new ArrayList<>();
            pixelGrid.cells = new int[dest.getHeight()][dest.getWidth()];
            // Sized rows by columns like the content grid; every cell starts at -1, which matches
            // no palette index, so ProjectLoaderImpl finds no color complete.
            for (int i = 0; i < pixelGrid.cells.length; i++) {
                for (int j = 0; j < pixelGrid.cells[i].length; j++) {
                    pixelGrid.cells[i][j] = -1;
                }
            }

            File fileFillingRecord = new File(dir, projectName +File.separator+ "record.json");
            // Unlike the content file, a record file that can't be prepared doesn't stop the task;
            // ProjectLoaderImpl then builds an empty record itself.
            if (FileUtils.prepareFile(fileFillingRecord)) {
                String recordJson = PixelJson.serializeActions(pixelGrid);
                FileUtils.writeText(fileFillingRecord, recordJson);
            }

            // Read at launch to stop the import guide.
            Prefs.putBoolean("HAS_IMPORT_PIC", true);
            return projectName;
        }

        protected void deliverResult(String result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        /**
         * Builds the project JSON: a palette object keyed by index and a pixel_map of rows holding
         * palette indices, with -1 for transparent cells. Padding cells are set to 0 before
         * mapping, so they end up -1 as well.
         */
        private String buildContentJson(Bitmap bitmap, int minCellSize, int cellPadding) {
            int srcW = bitmap.getWidth();
            int srcH = bitmap.getHeight();
            int[][] grid = new int[
                    (int) Math.ceil(srcH / minCellSize) + cellPadding * 2][
                            (int) Math.ceil(srcW / minCellSize) + cellPadding * 2];
            int color;
            Map<Integer, Integer> stats = new HashMap<>();
            for (int y = 0; y < grid.length; y++) {
                for (int x = 0; x < grid[y].length; x++) {
                    if (y < cellPadding || y >= (grid.length - cellPadding)
                            || x < cellPadding || x >= (grid[y].length - cellPadding)) {
                        grid[y][x] = 0;
                        continue;
                    }

                    // Samples the middle of each cell; with minCellSize 1 the offset is 0, so srcX
                    // equals x.
                    int srcX = (minCellSize/2 + (x - cellPadding) * minCellSize);
                    int srcY = (minCellSize/2 + (y - cellPadding) * minCellSize);
                    if (srcX >= srcW) {
                        srcX = srcW - 1;
                    }
                    if (srcY >= srcH) {
                        srcY = srcH - 1;
                    }
                    color = bitmap.getPixel(srcX, srcY);
                    grid[y][x] = color;
                    // Color 0, fully transparent black, stays out of the statistics and so out of
                    // the palette.
                    if (color == 0) {
                        continue;
                    }
                    if (!stats.containsKey(color)) {
                        stats.put(color, 1);
                    } else {
                        int sum = stats.get(color);
                        stats.put(color, sum + 1);
                    }
                }
            }

            // Ranking by count puts the most used color at palette index 0; e.g. red on 30 cells
            // and blue on 10 give red 0 and blue 1, while equal counts keep the HashMap's
            // iteration order, which is unspecified.
            stats = sortByFrequency(stats);
            int[] colorMap = new int[stats.size()];
            Map<Integer, Integer> colorInfo = new TreeMap<>();
            int i = 0;
            for (Map.Entry<Integer, Integer> pair: stats.entrySet()) {
                colorMap[i] = pair.getKey();
                colorInfo.put(pair.getKey(), i);
                i++;
            }
            // Maps transparent cells to -1 so the rewrite below finds an entry for every grid
            // value.
            colorInfo.put(0, -1);
            for (int y = 0; y < grid.length; y++) {
                for (int x = 0; x < grid[y].length; x++) {
                    grid[y][x] = colorInfo.get(grid[y][x]);
                }
            }

            String result = null;
            try {
                JSONObject jColorMap = new JSONObject();
                for (i = 0; i < colorMap.length; i++) {
                    color = colorMap[i];
                    // Each entry is red, green and blue scaled to 0 to 1 and joined by spaces,
                    // e.g. pure red gives 1.0 0.0 0.0; alpha is dropped.
                    String col = Float.valueOf(Color.red(color)/255f) + " "
                            + Float.valueOf(Color.green(color)/255f) + " "
                            + Float.valueOf(Color.blue(color)/255f);
                    jColorMap.put(String.valueOf(i), col);
                }
                JSONArray jGrid = new JSONArray();
                for (int y = 0; y < grid.length; y++) {
                    JSONArray row = new JSONArray();
                    for (int x = 0; x < grid[y].length; x++) {
                        row.put(grid[y][x]);
                    }
                    jGrid.put(row);
                }
                JSONObject j = new JSONObject();
                j.put("palette", jColorMap);
                j.put("pixel_map", jGrid);
                result = j.toString();
            } catch (JSONException e) {
            	e.printStackTrace();
            }
            return result;
        }

        /**
         * Returns a LinkedHashMap so iteration follows the descending count order set by the sort.
         */
        private Map<Integer, Integer> sortByFrequency(Map<Integer, Integer> map) {
            List<Map.Entry<Integer, Integer>> list = new LinkedList<>(map.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
                @Override
                public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                    return o2.getValue().compareTo(o1.getValue());
                }
            });

            Map<Integer, Integer> result = new LinkedHashMap<>();
            for (Map.Entry<Integer, Integer> it: list) {
                result.put(it.getKey(), it.getValue());
            }
            return result;
        }
    }
}

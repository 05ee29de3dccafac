/*
 * Opens a project folder from the named private directory and hands its parsed content, fill
 * record and per-color completion to the callback. Unlike the other loaders it runs on the calling
 * thread, with the file reads and parsing done inside load. Each call overwrites the three fields
 * and reports through either onLoaded or onLoadFailed.
 */
package com.calvofen.number.pixel.art.task;

import android.content.Context;
import android.text.TextUtils;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.AssetCopier;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.ColorState;
import com.calvofen.number.pixel.art.category.PixelGrid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProjectLoaderImpl implements ProjectLoader {

    private ProjectLoaderCallback callback;

    private GridState content;

    private PixelGrid record;

    private List<ColorState> colorStates;

    public ProjectLoaderImpl(ProjectLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load(String proName, String libraryName) {
        File basePath = AppSessionManager.getApplication().getDir(libraryName, Context.MODE_PRIVATE);
        File contentFile = new File(basePath, proName + File.separator + "content.json");
        // A library picture opened before its thumbnail was drawn is copied from the assets here,
        // as the thumbnail loader does.
        if (!FileUtils.isExistingFile(contentFile) && "library".equals(libraryName)
                && FileUtils.prepareFile(contentFile)) {
            AssetCopier.copyAsset(proName + ".json", contentFile);
        }
        String contentText = FileUtils.readText(contentFile);
        // A missing or empty content file ends the load with onLoadFailed and no other callback.
        if (TextUtils.isEmpty(contentText)) {
            callback.onLoadFailed();
            return;
        }
        content = PixelJson.parsePixelData(contentText);
        colorStates = new ArrayList<>();
        String recordText = FileUtils.readText(new File(basePath, proName +File.separator+ "record.json"));
        if (!TextUtils.isEmpty(recordText)) {
            record = PixelJson.parseActions(recordText);
            // With a saved record each palette index is checked against it; e.g. index 2 is
            // finished only when every cell holding 2 in the grid also holds 2 in the record.
            for (int index = 0; index < content.colorsArray.length; index ++) {
                boolean finished = isColorComplete(index, content.grid, record.cells);
                ColorState colorState = new ColorState(content.colorsArray[index], finished);
                colorStates.add(colorState);
            }
        } else {
            record = new PixelGrid();
            record.rows = new ArrayList<>();
            // With no record a blank one is built, its column count taken from the content grid's
            // first row, with every cell -1 and every color unfinished.
            record.cells = new int[content.grid.length][content.grid[0].length];
            for (int i = 0; i < record.cells.length; i++) {
                for (int j = 0; j < record.cells[i].length; j++) {
                    record.cells[i][j] = -1;
                }
            }

            for (int index = 0; index < content.colorsArray.length; index ++) {
                ColorState colorState = new ColorState(content.colorsArray[index], false);
                colorStates.add(colorState);
            }
        }

        callback.onLoaded(content, record, colorStates);
    }

    /**
     * Scans the content grid for cells of the given palette index and skips -1 background cells; a
     * mismatch in the record ends the scan of that row and marks the color unfinished. A color
     * with no cells counts as finished.
     */
    private boolean isColorComplete(int color, int[][] content, int[][] record) {
        boolean finished = true;
        for (int i = 0; i < content.length; i++) {
            for (int j = 0; j < content[i].length; j++) {
                if (content[i][j] == -1 || color != content[i][j]) {
                    continue;
                }

                if (record[i][j] != color) {
                    finished = false;
                    break;
                }
            }
        }
        return finished;
    }
}

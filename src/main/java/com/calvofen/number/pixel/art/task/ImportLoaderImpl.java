/*
 * Reads imported pictures from the private import directory on the AsyncTask thread pool.
 * loadImports scans every project folder and returns their data, while loadImport loads a single
 * named project. Both pass their result to the ImportCallback on the main thread. Each call starts
 * its own task, so list and item loads can run side by side.
 */
package com.calvofen.number.pixel.art.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.category.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImportLoaderImpl implements ImportLoader {

    private ImportCallback callback;

    public ImportLoaderImpl(ImportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadImports() {
        ImportListTask task = new ImportListTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadImport(String projectName) {
        ImportItemTask task = new ImportItemTask(projectName);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ImportItemTask extends AsyncTask<Void, Integer, Data> {

        private String name;

        public ImportItemTask(String name) {
            this.name = name;
        }

        @Override
        protected Data doInBackground(Void... params) {
            return loadItem(params);
        }

        @Override
        protected void onPostExecute(Data data) {
            deliverResult(data);
        }

        /**
         * Reads from the import store, the same place the list task scans.
         */
        protected Data loadItem(Void... params) {
            return PictureRepository.loadPictureData("import", name);
        }

        protected void deliverResult(Data data) {
            callback.onImportLoaded(data);
        }
    }

    private class ImportListTask extends AsyncTask<Void, Integer, List<Data>> {

        @Override
        protected List<Data> doInBackground(Void... params) {
            return scanImports(params);
        }

        @Override
        protected void onPostExecute(List<Data> dataList) {
            deliverResult(dataList);
        }

        protected List<Data> scanImports(Void... params) {
            File basePath = AppSessionManager.getApplication().getDir("import", Context.MODE_PRIVATE);
            String[] projectNames = basePath.list();
            // Sorts names in reverse string order; for names built as import_ plus a millisecond
            // time of equal length, as PixelatorImpl creates them, the newest project comes first,
            // e.g. import_200 before import_100.
            Arrays.sort(projectNames, new Comparator<String>() {
                @Override
                public int compare(String name1, String name2) {
                    return name2.compareTo(name1);
                }
            });
            List<Data> contentList = new ArrayList<>();
            for (String projectName : projectNames) {
                // Folders whose data loads as null are skipped, so the list can be shorter than
                // the number of folders.
                Data data = PictureRepository.loadPictureData("import", projectName);
                if (data != null) {
                    contentList.add(data);
                }
            }
            return contentList;
        }

        protected void deliverResult(List<Data> dataList) {
            callback.onImportListLoaded(dataList);
        }
    }
}

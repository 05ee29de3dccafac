/*
 * Loads one picture's data from the import store on the AsyncTask thread pool and hands it to the
 * DataCallback on the main thread. Each loadData call starts its own task, so several loads may
 * run at once.
 */
package com.calvofen.number.pixel.art.task;

import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.category.Data;

public class DataLoaderImpl implements DataLoader {

    private DataCallback callback;

    public DataLoaderImpl(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadData(String name) {
        DataLoadTask task = new DataLoadTask(name);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class DataLoadTask extends AsyncTask<Void, Integer, Data> {

        /**
         * Fixed at construction so the background step reads the name given to loadData.
         */
        private String name;

        public DataLoadTask(String name) {
            this.name = name;
        }

        @Override
        protected Data doInBackground(Void... params) {
            return loadData(params);
        }

        @Override
        protected void onPostExecute(Data data) {
            deliverResult(data);
        }

        protected Data loadData(Void... params) {
            return PictureRepository.loadPictureData("import", name);
        }

        protected void deliverResult(Data data) {
            callback.onDataLoaded(data);
        }
    }
}

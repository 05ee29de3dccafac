/*
 * Scans the private library directory on the AsyncTask thread pool and reports the pictures it
 * finds to the LibraryCallback on the main thread. The directory is walked two levels deep,
 * category folders then picture folders. Each picture's lock, new and completed flags come from
 * PictureRepository, and its time comes from the mask file.
 */
package com.calvofen.number.pixel.art.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.FileUtils;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.category.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibraryLoaderImpl implements LibraryLoader {

    private LibraryCallback callback;

    public LibraryLoaderImpl(LibraryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void load() {
        LibraryLoadTask loadTask = new LibraryLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LibraryLoadTask extends AsyncTask<Void, Integer, List<Data>> {

        @Override
        protected List<Data> doInBackground(Void... params) {
            return scanLibrary(params);
        }

        @Override
        protected void onPostExecute(List<Data> dataList) {
            deliverResult(dataList);
        }

        /**
         * Only picture folders containing mask.png are listed. Each picName is "category/picture",
         * and the most recently saved comes first.
         */
        protected List<Data> scanLibrary(Void... params) {
            List<Data> contentList = new ArrayList<>();
            File basePath = AppSessionManager.getApplication().getDir("library", Context.MODE_PRIVATE);
            // listFiles gives null when the directory can't be listed; the check then leaves the
            // list empty, and the sort and callback still run.
            File[] categories = basePath.listFiles();
            if (categories != null) {
                for (int j = 0; j < categories.length; j++) {
                    File[] pictures = categories[j].listFiles();
                    // A plain file at the category level lists as null and is passed over.
                    if (pictures == null) {
                        continue;
                    }
                    for (int i = 0; i < pictures.length; i++) {
                        File fileMask = new File(pictures[i], "mask.png");
                        if (FileUtils.isExistingFile(fileMask)) {
                            Data content = new Data();
                            // The key joins the two folder names; e.g. folder animals holding cat
                            // gives animals/cat where the separator is a slash, and the
                            // PictureRepository lookups below use this key.
                            content.setPicName(categories[j].getName() + File.separator + pictures[i].getName());
                            content.setUnlocked(PictureRepository.isAvailable(content.getPicName()));
                            // A picture still locked carries its unlock price, as in the library.
                            if (content.isUnlocked()) {
                                // Which coin cost pref is read depends on isUnlockable: one key
                                // when it is true, the other when it is false.
                                content.setProgress(Prefs.getInt(PictureRepository.isUnlockable(content.getPicName())
                                        ? "UNLOCK_PIC_ONE_COIN_COST" : "UNLOCK_PIC_TWO_COIN_COST"));
                            }
                            content.setNewPicture(PictureRepository.isNewPicture(content.getPicName()));
                            content.setPlayed(PictureRepository.isCompleted(content.getPicName()));
                            content.setUpdatedTime(fileMask.lastModified());
                            contentList.add(content);
                        }
                    }
                }
            }

            // Data sorts by update time, newest first.
            Collections.sort(contentList);
            return contentList;
        }

        /**
         * The callback is read at delivery time and receives the list even when it is empty.
         */
        protected void deliverResult(List<Data> dataList) {
            callback.onLibraryLoaded(dataList);
        }
    }
}

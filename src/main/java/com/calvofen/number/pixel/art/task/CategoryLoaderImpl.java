/*
 * Runs three independent background loads on the shared AsyncTask thread pool and hands each
 * result to the CategoryCallback given at construction. Each public method creates a fresh task,
 * so calls may overlap and finish in any order, and results arrive on the main thread through
 * onPostExecute. The category list joins the stored picture order with per-category asset order
 * files. The count reads the coin record from the database, and the unlock state asks DailyManager
 * for today's claim and the streak.
 */
package com.calvofen.number.pixel.art.task;

import android.os.AsyncTask;

import com.calvofen.number.pixel.art.app.AppSessionManager;
import com.calvofen.number.pixel.art.app.PictureRepository;
import com.calvofen.number.pixel.art.app.PixelJson;
import com.calvofen.number.pixel.art.app.Prefs;
import com.calvofen.number.pixel.art.application.ColorNumberApplication;
import com.calvofen.number.pixel.art.category.Category;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.logic.CoinRecord;
import com.calvofen.number.pixel.art.manager.DailyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryLoaderImpl implements CategoryLoader {

    /**
     * Read by each task only when its result is delivered, not when the task starts.
     */
    private CategoryCallback callback;

    public CategoryLoaderImpl(CategoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadCategories() {
        CategoryListTask task = new CategoryListTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadCount() {
        CategoryCountTask task = new CategoryCountTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadUnlockState() {
        UnlockStateTask task = new UnlockStateTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class UnlockStateTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread, so the streak travels beside the Boolean result.
         */
        private int blockStep;
        @Override
        protected Boolean doInBackground(Void... params) {
            return queryUnlockState(params);
        }

        @Override
        protected void onPostExecute(Boolean canDailyBox) {
            deliverResult(canDailyBox);
        }

        protected Boolean queryUnlockState(Void... params) {
            // The streak is read before the claim flag; both come from the same DailyManager
            // singleton, and the claim flag becomes the canOpenDailyBox argument.
            blockStep = DailyManager.getInstance().getDailyStreak();
            return DailyManager.getInstance().isClaimedToday();
        }

        protected void deliverResult(Boolean canDailyBox) {
            if (callback != null) {
                callback.onUnlockStateLoaded(canDailyBox, blockStep);
            }
        }
    }

    private class CategoryCountTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            return queryCount(params);
        }

        @Override
        protected void onPostExecute(Integer integer) {
            deliverResult(integer);
        }

        /**
         * Loads the coin record by primary key 1 through the application's DAO session; the cast
         * assumes the application object is a ColorNumberApplication.
         */
        protected Integer queryCount(Void... params) {
            CoinRecord record = ((ColorNumberApplication) AppSessionManager.getApplication())
                    .getDaoSession().getCoinDao().load(1L);

            // Reports 0 when no coin record with id 1 exists.
            return (record == null) ?
                    0 : record.getCount();
        }

        protected void deliverResult(Integer count) {
            if (callback != null) {
                callback.onCountLoaded(count);
            }
        }
    }

    private class CategoryListTask extends AsyncTask<List<String>, Integer, ArrayList<Category>> {

        /**
         * Kept so deliverResult can pass the full picture order alongside the categories.
         */
        private List<String> allPicList;

        @Override
        protected ArrayList<Category> doInBackground(List<String>... lists) {
            return buildCategories(lists);
        }

        @Override
        protected void onPostExecute(ArrayList<Category> dataGroups) {
            deliverResult(dataGroups);
        }

        /**
         * Builds the list in a fixed order: index 0 is the all category with every picture from
         * loadOrder, then one category per name from getCategoryNames, in that order.
         */
        protected ArrayList<Category> buildCategories(List<String>... lists) {
            ArrayList<Category> categoryList = new ArrayList<>();
            allPicList = PictureRepository.loadOrder();
            Category dataGroup = new Category("all");
            List<Data> dataList = new ArrayList<>();
            for (int j = 0; j < allPicList.size(); j++) {
                dataList.add(PictureRepository.loadPictureData("library", allPicList.get(j)));
            }
            dataGroup.setItems(dataList);
            categoryList.add(dataGroup);

            Map<String, String> categoryMapName = PictureRepository.loadCategoryMap();
            List<String> nameList = PictureRepository.getCategoryNames();
            List<String> newPicNames = PictureRepository.loadNewAddedOrder();
            for (int index = 0; index < nameList.size(); index++) {
                String categoryName = nameList.get(index);
                // The order file is chosen per category: when the LOCK_INFO pref equals 2 an
                // alternate file with a different suffix is read, otherwise order_<name>.json
                // under the catagory asset folder.
                String dir = "catagory" + File.separator + "order_" + categoryName + (Prefs.getInt("LOCK_INFO") == 2 ? "_1.3.13.json" : ".json");
                List<String> picNames = PixelJson.readAssetList(AppSessionManager.getApplication(), dir, "order");
                dataGroup = new Category(categoryName);
                List<Data> categoryItems = new ArrayList<>();
                // Newly added pictures come first, and a picture joins only when the category map
                // names this category for it; e.g. with new list [a, b] and map a to animal, only
                // a is put ahead of the animal order file.
                for (int i = 0; i < newPicNames.size(); i++) {
                    String picName = newPicNames.get(i);
                    if (categoryName.equals(categoryMapName.get(picName))) {
                        categoryItems.add(PictureRepository.loadPictureData("library", picName));
                    }
                }

                for (int i = 0; i < picNames.size(); i++) {
                    categoryItems.add(PictureRepository.loadPictureData("library", picNames.get(i)));
                }
                dataGroup.setItems(categoryItems);
                categoryList.add(dataGroup);
            }

            return categoryList;
        }

        protected void deliverResult(ArrayList<Category> categories) {
            callback.onCategoriesLoaded(categories, allPicList);
        }
    }
}

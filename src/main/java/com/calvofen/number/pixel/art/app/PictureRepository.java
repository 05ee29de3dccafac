/*
 * Keeps the picture catalogue and each picture's status. It holds the display order, the locked
 * and unlockable lists read from bundled assets, and the unlocked, completed, checked and hint
 * sets, which are stored as JSON strings through Prefs. init has to run first, because it fixes
 * LOCK_INFO, and that value picks which asset variant each loader opens; init then fills the
 * order, lock, unlockable and unlocked state. loadPictureData combines those sets with the files
 * in a private app directory to build a Data entry. It can also move a picture into the completed
 * set by comparing its saved record with its content grid. Each mutator writes its whole set back
 * to preferences.
 */
package com.calvofen.number.pixel.art.app;

import android.content.Context;
import android.text.TextUtils;

import com.calvofen.number.pixel.art.category.CheckedSet;
import com.calvofen.number.pixel.art.category.CompleteSet;
import com.calvofen.number.pixel.art.category.Data;
import com.calvofen.number.pixel.art.category.GridState;
import com.calvofen.number.pixel.art.category.LockSet;
import com.calvofen.number.pixel.art.category.PixelGrid;
import com.calvofen.number.pixel.art.category.UnlockSet;
import com.calvofen.number.pixel.art.category.UnlockableSet;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PictureRepository {

    /**
     * Full display order, with stored new names first and asset names after them; loadOrder
     * refills this same list in place.
     */
    private static List<String> orderList;
    /**
     * View over the first NEW_PIC_COUNT entries of orderList, the pictures added by the latest
     * daily refresh; it stays null until loadOrder runs.
     */
    private static List<String> newestOrder;
    /**
     * Locked names from the lock asset; loadLockSet reads them only while this is null, so they
     * are parsed once.
     */
    private static Set<String> lockSet;
    private static Set<String> unlockableSet;
    /**
     * In-memory copy of the UNLOCK_PIC preference; isAvailable excludes every name held here.
     */
    private static Set<String> unlockedSet;
    /**
     * Copy of COMPLETE_PIC; loadPictureData treats a name found here as played without parsing any
     * files.
     */
    private static Set<String> completedSet;
    /**
     * Copy of CHECKED_PIC, the names whose saved record loadPictureData has already compared once.
     */
    private static Set<String> checkedSet;
    /**
     * Picture name to category name, held weakly so it can be collected and reparsed from the
     * asset.
     */
    private static WeakReference<Map<String, String>> pictureCategoryMap;
    /**
     * Category names in asset order; the list is replaced each time loadCategoryMap reparses.
     */
    private static List<String> categoryNames;
    private static WeakReference<Set<String>> hintSet;

    public static void init() {
        // getInt returns 0 for a missing key, so LOCK_INFO is decided only once. It becomes 2 when
        // the session reports the app was never updated and 1 otherwise, and the loaders below
        // read it, so it has to be set before them.
        int lockInfo = Prefs.getInt("LOCK_INFO");
        if (lockInfo == 0) {
            if (AppSessionManager.isNeverUpdated()) {
                Prefs.putInt("LOCK_INFO", 2);
            } else {
                Prefs.putInt("LOCK_INFO", 1);
            }
        }

        orderList = loadOrder();
        // loadLockSet returns the cached set when one exists, so calling init again keeps the
        // first locked set.
        lockSet = loadLockSet();
        unlockableSet = loadUnlockableSet();
        unlockedSet = loadUnlockSet();
        loadCategoryMap();
    }

    public static boolean isAvailable(String pictureName) {
        // True for a picture that still needs unlocking: it is listed as locked or unlockable and
        // is not yet unlocked. Before init fills the three sets, every name gives false.
        return !TextUtils.isEmpty(pictureName) && lockSet != null && unlockableSet != null && unlockedSet != null
                && !unlockedSet.contains(pictureName) && (lockSet.contains(pictureName) || unlockableSet.contains(pictureName));
    }

    public static boolean isUnlocked(String pictureName) {
        // Reads the set lazily from preferences, so this check also works before init.
        if (unlockedSet == null) {
            unlockedSet = loadUnlockSet();
        }
        return unlockedSet.contains(pictureName);
    }

    /**
     * Uses the leading slice built by loadOrder; before that slice exists, no picture counts as
     * new.
     */
    public static boolean isNewPicture(String pictureName) {
        return !TextUtils.isEmpty(pictureName) && newestOrder != null && newestOrder.contains(pictureName);
    }

    public static boolean isCompleted(String pictureName) {
        if (completedSet == null) {
            completedSet = loadCompletedSet();
        }
        return completedSet.contains(pictureName);
    }

    public static boolean isChecked(String pictureName) {
        if (checkedSet == null) {
            checkedSet = loadCheckedSet();
        }
        return checkedSet.contains(pictureName);
    }

    public static boolean isUnlockable(String pictureName) {
        if (unlockableSet == null) {
            unlockableSet = loadUnlockableSet();
        }
        return unlockableSet.contains(pictureName);
    }

    public static Data loadPictureData(String path, String pictureName) {
        if (TextUtils.isEmpty(pictureName)) {
            return null;
        } else {
            Data data = new Data();
            try {
                data.setPicName(pictureName);
                // The Data unlocked flag carries isAvailable, so it is true while the picture
                // still has to be bought.
                data.setUnlocked(isAvailable(data.getPicName()));
                if (data.isUnlocked()) {
                    // Progress holds a coin cost read from Prefs: the two-coin cost by default,
                    // replaced by the one-coin cost when the picture is in the unlockable set.
                    data.setProgress(Prefs.getInt("UNLOCK_PIC_TWO_COIN_COST"));
                    if (isUnlockable(data.getPicName())) {
                        data.setProgress(Prefs.getInt("UNLOCK_PIC_ONE_COIN_COST"));
                    }
                }
                data.setNewPicture(isNewPicture(data.getPicName()));
                // getDir names a private app directory. Each picture has a subfolder named after
                // it that holds content.json, and optionally mask.png and record.json.
                File picturePath = AppSessionManager.getApplication().getDir(path, Context.MODE_PRIVATE);
                File pictureDir = new File(picturePath.getPath(), pictureName);
                File contentFile = new File(pictureDir, "content.json");
                // Only pictures with a content file receive an updated time and a played flag; the
                // others keep the Data defaults.
                if (FileUtils.isExistingFile(contentFile)) {
                    File maskFile = new File(pictureDir, "mask.png");
                    if (FileUtils.isExistingFile(maskFile)) {
                        // The mask file's modification time is used as the picture's last update
                        // time.
                        data.setUpdatedTime(maskFile.lastModified());
                    }
                    // Completed pictures count as played; checked pictures count as not played
                    // without reparsing; any other picture gets a single full comparison.
                    if (isCompleted(pictureName)) {
                        data.setPlayed(true);
                    } else if (isChecked(pictureName)) {
                        data.setPlayed(false);
                    } else {
                        // The picture is marked as checked before parsing, so the costly
                        // comparison runs at most once per picture, even if parsing later throws.
                        markChecked(pictureName);
                        File recordFile = new File(pictureDir, "record.json");
                        // old record exists
                        if (FileUtils.isExistingFile(recordFile)) {
                            String content = FileUtils.readText(contentFile);
                            String record = FileUtils.readText(recordFile);
                            GridState gridState = PixelJson.parsePixelData(content);
                            PixelGrid pixelGrid = PixelJson.parseActions(record);
                            // The record's cells equal the content grid only when every cell
                            // matches the design, so the picture is stored as completed and later
                            // calls skip this step.
                            if (matchesPixelMap(gridState.grid, pixelGrid.cells)) {
                                data.setPlayed(true);
                                setCompleted(pictureName, true);
                            } else {
                                data.setPlayed(false);
                            }
                        } else {
                            data.setPlayed(false);
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a bad JSON file, is printed and the partly filled Data is
                // still returned.
                e.printStackTrace();
            }
            return data;
        }
    }

    private static boolean matchesPixelMap(int[][] map, int[][] cells) {
        // Loops over the bounds of map and requires equal values at every position; for example,
        // {{1,-1}} against {{1,-1}} is true, while against {{0,-1}} it stops false at the first
        // cell.
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if (map[i][j] != cells[i][j]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the display order in steps: asset order, stored new additions, migration of the
     * legacy order string, a refresh at most once a day, then a save of the additions back to
     * preferences.
     */
    public static List<String> loadOrder() {
        ObjectMapper objectMapper = new ObjectMapper();
        List<String> assetsOrder = new ArrayList<String>();
        InputStream in = null;
        try {
            // A LOCK_INFO of 2 selects the alternate order asset; any other value uses order.json.
            if (Prefs.getInt("LOCK_INFO") == 2) {
                in = AppSessionManager.getApplication().getAssets().open("order_1.3.13.json");
            } else {
                in = AppSessionManager.getApplication().getAssets().open("order.json");
            }
            JsonNode jsonNode = objectMapper.readValue(in, JsonNode.class);
            JsonNode orderNode = jsonNode.get("order");
            for (int i = 0; i < orderNode.size(); i++) {
                String name = orderNode.get(i).asText();
                assetsOrder.add(name);
            }
        } catch (IOException e) {
            Logger.log(e);
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
        }
        List<String> newOrder = new ArrayList<String>();
        // NEW_ADDED_ORDER holds earlier additions as {"order":[...]}, the same shape this method
        // writes at its end.
        String newAddedJson = Prefs.getString("NEW_ADDED_ORDER");
        if (!TextUtils.isEmpty(newAddedJson)) {
            try {
                JsonNode jsonNode = objectMapper.readValue(newAddedJson, JsonNode.class);
                JsonNode orderNode = jsonNode.get("order");
                for (int i = 0; i < orderNode.size(); i++) {
                    String name = orderNode.get(i).asText();
                    newOrder.add(name);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // compatible
        String orderString = Prefs.getPixelMapOrder();
        // Legacy names separated by whitespace that are not in the asset order are appended to the
        // additions. The legacy string is then cleared, so this migration happens only once.
        if (!TextUtils.isEmpty(orderString)) {
            String[] split = orderString.split("\\s+");
            for (String name : split) {
                if (!assetsOrder.contains(name)) {
                    newOrder.add(name);
                }
            }
            Prefs.setPixelMapOrder("");
        }

        long time = Prefs.getLong("LAST_NEW_PIC_TIME");
        // A time of zero (never set) or a time in the future resets to now, so no refresh fires on
        // that call.
        if (time == 0 || time > System.currentTimeMillis()) {
            time = System.currentTimeMillis();
            Prefs.putLong("LAST_NEW_PIC_TIME", time);
        }
        // When no refresh fires, the stored count is kept, so the same leading names stay marked
        // as new.
        int newPicCount = Prefs.getInt("NEW_PIC_COUNT");
        // add new pics order
        if (DateUtils.daysBetween(time, System.currentTimeMillis()) >= 1) {
            Set<String> newHints = new HashSet<String>();
            newPicCount = 0;
            InputStream in2 = null;
            try {
                if (Prefs.getInt("LOCK_INFO") == 2) {
                    in2 = AppSessionManager.getApplication().getAssets().open("update_1.3.13.json");
                } else {
                    in2 = AppSessionManager.getApplication().getAssets().open("update.json");
                }
                JsonNode jsonNode = objectMapper.readValue(in2, JsonNode.class);
                JsonNode orderNode = jsonNode.get("order");
                for (int i = 0; i < orderNode.size(); i++) {
                    String name = orderNode.get(i).asText();
                    if (!assetsOrder.contains(name) && !newOrder.contains(name)) {
                        newPicCount++;
                        newOrder.add(0, name);
                        newHints.add(name);
                        if (newPicCount >= 5) {
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in2);
            }
            // The count and time are stored, and the hint set is replaced by this batch alone,
            // dropping older hints.
            Prefs.putInt("NEW_PIC_COUNT", newPicCount);
            Prefs.putLong("LAST_NEW_PIC_TIME", System.currentTimeMillis());
            try {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("hint", newHints);
                Prefs.putString("HINT_PIXEL_MAP", objectMapper.writeValueAsString(map));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
        // The additions are saved so they survive restarts; if serialization fails, the string
        // read earlier is written back unchanged.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("order", newOrder);
        try {
            newAddedJson = objectMapper.writeValueAsString(map);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        Prefs.putString("NEW_ADDED_ORDER", newAddedJson);

        // The existing list is reused and cleared, so callers already holding it see the new
        // order.
        if (orderList == null) {
            orderList = new ArrayList<String>();
        } else {
            orderList.clear();
        }
        // New names come before asset names, so the first newPicCount entries are the latest
        // additions, and they become newestOrder.
        orderList.addAll(newOrder);
        orderList.addAll(assetsOrder);

        // mark new pictures
        newestOrder = orderList.subList(0, newPicCount);

        return orderList;
    }

    public static List<String> getOrder() {
        // Loads lazily; after init the order built there is returned.
        if (orderList == null) {
            orderList = loadOrder();
        }
        return orderList;
    }

    public static Set<String> loadLockSet() {
        // Parses the lock asset chosen by LOCK_INFO only when no set is cached; on an IOException
        // the field stays null.
        if (lockSet == null) {
            InputStream in = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                if (Prefs.getInt("LOCK_INFO") == 2) {
                    in = AppSessionManager.getApplication().getAssets().open("lock_1.3.13.json");
                } else {
                    in = AppSessionManager.getApplication().getAssets().open("lock.json");
                }
                lockSet = objectMapper.readValue(in, LockSet.class).getLocked();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return lockSet;
    }

    private static Set<String> loadUnlockableSet() {
        // Unlike loadLockSet, this rereads the asset on every call and returns null if it cannot
        // be read.
        Set<String> unlockableSet = null;
        InputStream in = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            if (Prefs.getInt("LOCK_INFO") == 2) {
                in = AppSessionManager.getApplication().getAssets().open("unlockable_1.3.13.json");
            } else {
                in = AppSessionManager.getApplication().getAssets().open("unlockable.json");
            }
            unlockableSet = objectMapper.readValue(in, UnlockableSet.class).getUnlockable();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
        }
        return unlockableSet;
    }

    private static Set<String> loadUnlockSet() {
        // A missing preference gives an empty set; otherwise the JSON written by unlockPicture is
        // parsed.
        String setJson = Prefs.getString("UNLOCK_PIC");
        Set<String> unlockedSet = null;
        if (!TextUtils.isEmpty(setJson)) {
            try {
                ObjectMapper objectMapper;
                objectMapper = new ObjectMapper();
                unlockedSet = objectMapper.readValue(setJson, UnlockSet.class).getUnlockedIds();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            unlockedSet = new HashSet<String>();
        }
        return unlockedSet;
    }

    public static Set<String> loadCompletedSet() {
        // Parsed only when nothing is cached; an empty preference gives an empty mutable set that
        // setCompleted can add to.
        if (completedSet == null) {
            String setJson = Prefs.getString("COMPLETE_PIC");
            if (!TextUtils.isEmpty(setJson)) {
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    completedSet = objectMapper.readValue(setJson, CompleteSet.class).getComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                completedSet = new HashSet<String>();
            }
        }
        return completedSet;
    }

    private static Set<String> loadCheckedSet() {
        // Same pattern over CHECKED_PIC, the key that markChecked writes.
        String setJson = Prefs.getString("CHECKED_PIC");
        Set<String> checkedSet = null;
        if (!TextUtils.isEmpty(setJson)) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                checkedSet = objectMapper.readValue(setJson, CheckedSet.class).getChecked();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            checkedSet = new HashSet<String>();
        }
        return checkedSet;
    }

    /**
     * The map is only weakly held, so it may be collected and reparsed. Callers must keep the
     * returned map while using it; categoryNames is rebuilt on each reparse.
     */
    public static Map<String, String> loadCategoryMap() {
        Map<String, String> categoryMap = pictureCategoryMap == null ? null : pictureCategoryMap.get();
        if (categoryMap == null) {
            InputStream in = null;
            try {
                categoryMap = new HashMap<String, String>();
                categoryNames = new ArrayList<String>();
                in = AppSessionManager.getApplication().getAssets().open("catagory/catagory.json");
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode jsonNode = objectMapper.readValue(in, JsonNode.class);
                // The asset holds a catagory array of objects, each with a name and a picture
                // array. A picture listed under two categories maps to the later one, because put
                // overwrites.
                JsonNode categoriesNode = jsonNode.get("catagory");
                for (int i = 0; i < categoriesNode.size(); i++) {
                    JsonNode node = categoriesNode.get(i);
                    String name = node.get("name").asText();
                    categoryNames.add(name);

                    JsonNode picturesNode = node.get("picture");
                    for (int j = 0; j < picturesNode.size(); j++) {
                        String picName = picturesNode.get(j).asText();
                        categoryMap.put(picName, name);
                    }
                }
                // The weak reference is set only after a full parse. On failure the partial map is
                // returned but not cached, so the next call reparses.
                pictureCategoryMap = new WeakReference<Map<String, String>>(categoryMap);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        }
        return categoryMap;
    }

    public static List<String> getCategoryNames() {
        // Null until loadCategoryMap has run; init calls it.
        return categoryNames;
    }

    public static List<String> loadNewAddedOrder() {
        // Reads the stored additions without the legacy migration, the daily refresh or any write;
        // it returns an empty list when nothing is stored.
        List<String> newOrder = new ArrayList<String>();
        String newAddedJson = Prefs.getString("NEW_ADDED_ORDER");
        if (!TextUtils.isEmpty(newAddedJson)) {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                JsonNode jsonNode = objectMapper.readValue(newAddedJson, JsonNode.class);
                JsonNode orderNode = jsonNode.get("order");
                for (int i = 0; i < orderNode.size(); i++) {
                    String name = orderNode.get(i).asText();
                    newOrder.add(name);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return newOrder;
    }

    public static boolean isHinted(String pictureName) {
        // The hint set holds the names added by the latest daily refresh, until removeHint drops
        // them one at a time.
        return loadHintSet().contains(pictureName);
    }

    /**
     * Weakly held; once collected, the set is rebuilt from HINT_PIXEL_MAP. The set is returned
     * strongly, so it lives as long as the caller uses it.
     */
    private static Set<String> loadHintSet() {
        Set<String> hintSet = PictureRepository.hintSet == null ? null : PictureRepository.hintSet.get();
        if (hintSet == null) {
            hintSet = new HashSet<String>();
            String setJson = Prefs.getString("HINT_PIXEL_MAP");
            if (!TextUtils.isEmpty(setJson)) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    JsonNode jsonNode = objectMapper.readValue(setJson, JsonNode.class);
                    JsonNode node = jsonNode.get("hint");
                    for (int i = 0; i < node.size(); i++) {
                        String name = node.get(i).asText();
                        hintSet.add(name);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            PictureRepository.hintSet = new WeakReference<Set<String>>(hintSet);
        }
        return hintSet;
    }

    public static void removeHint(String name) {
        // Works on the live set, which stays strongly referenced here, so the cached copy and the
        // stored copy agree after the write.
        Set<String> hintSet = loadHintSet();
        hintSet.remove(name);
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("hint", hintSet);
            // Writes the whole remaining set under hint, the same shape loadOrder writes and
            // loadHintSet reads.
            Prefs.putString("HINT_PIXEL_MAP", objectMapper.writeValueAsString(map));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void unlockPicture(String pictureName) {
        if (unlockedSet == null) {
            unlockedSet = loadUnlockSet();
        }
        // The preference is rewritten only when the name is new; repeat unlocks cost nothing.
        if (!unlockedSet.contains(pictureName)) {
            unlockedSet.add(pictureName);

            Map<String, Object> map1 = new HashMap<String, Object>();
            map1.put("unlock", unlockedSet);
            ObjectMapper objectMapper = new ObjectMapper();
            try {
                // Saves the full set under the key unlock as a JSON object.
                Prefs.putString("UNLOCK_PIC", objectMapper.writeValueAsString(map1));
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    public static void setCompleted(String pictureName, boolean completed) {
        if (completedSet == null) {
            completedSet = loadCompletedSet();
        }
        // Adding a name or removing it both lead to a rewrite of the full set, even when nothing
        // changed.
        if (completed) {
            completedSet.add(pictureName);
        } else {
            completedSet.remove(pictureName);
        }
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("complete", completedSet);
        try {
            Prefs.putString("COMPLETE_PIC", objectMapper.writeValueAsString(map));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    private static void markChecked(String pictureName) {
        if (checkedSet == null) {
            checkedSet = loadCheckedSet();
        }
        // Adding is idempotent, but the set is written out on every call.
        if (!checkedSet.contains(pictureName)) {
            checkedSet.add(pictureName);
        }
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("checked", checkedSet);
        try {
            Prefs.putString("CHECKED_PIC", objectMapper.writeValueAsString(map));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }
}

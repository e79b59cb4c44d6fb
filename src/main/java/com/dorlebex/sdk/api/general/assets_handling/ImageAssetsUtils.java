/*
 * Downloads image assets and parental-lock icons described in a server JSON response, saves them
 * as PNG files in the app's internal files directory, and records their sizes and animation types
 * in shared preferences. Both parsers read a table-shaped array: the first row names the columns,
 * each later row holds one item, and each column is resolved by its position in that header.
 * parseAssets saves each file at the path getAssetFile gives for its asset type, so other code
 * must use getAssetFile to find it again. parseLockIcons writes a JSON configuration listing the
 * icons it saved. loadParentalLockConfigurationFile reads that configuration back as a JSONArray,
 * or returns null when the file is missing or unreadable.
 */
package com.dorlebex.sdk.api.general.assets_handling;

import android.content.Context;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoOk;
import com.dorlebex.sdk.api.server_connect.BaseConnectionClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; the only state carried between calls lives in the files directory and in
 * shared preferences.
 */
public class ImageAssetsUtils {

    /**
     * Each value maps to one fixed file name in getAssetFile; parseAssets downloads files for
     * eight of them by name match, while the four panel-button values have file names here but no
     * download branch in parseAssets.
     */
    public enum APP_ASSET_TYPE {
        PROMOTED_INDICATION,
        PANEL_BUTTON_HANDLE,
        PANEL_BUTTON_PARENTAL_LOCK,
        PANEL_BUTTON_EXIT,
        PANEL_BUTTON_ABOUT_DORLEBEX,
        EXIT_BUTTON,
        BACK_BUTTON,
        LOCK_ACTIVE_BUTTON,
        LOCK_NOT_ACTIVE_BUTTON,
        TOP_BAR_TITLE,
        ON_BOARDING_BACKGROUND,
        BOTTOM_BAR
    }

    private static final String BANNER_VIEW_PAGER = "bannerViewPager";
    private static final String BANNER_THUMBNAIL_CONTAINER = "bannerThumbnailContainer";
    private static final String BANNER_NEXT_BUTTON = "bannerNextButton";
    private static final String BANNER_ANIMATION = "bannerAnimation";

    private static final String PANEL_BUTTON = "panelButton";
    /**
     * Values of the asset name column that parseAssets compares each row with; a matching row
     * chooses the target file and the preference keys, and a row with any other name is skipped
     * without error.
     */
    private static final String EXIT_BUTTON = "exitButton";
    private static final String BACK_BUTTON = "backButton";
    private static final String LOCK_ACTIVE_BUTTON = "lockActiveButton";
    private static final String LOCK_NOT_ACTIVE_BUTTON = "lockNotActiveButton";
    private static final String TOP_BAR_TITLE = "topBarTitleBackground";
    private static final String ON_BOARDING_BACKGROUND = "onBoardingBackground";
    private static final String PROMOTED_INDICATION = "promotedIndicator";

    private static final String BOTTOM_BAR = "bottomBarBackground";

    /**
     * Shared preference keys under which parseAssets stores the width, height and animation type
     * of a downloaded asset, as the strings read from the response; the title bar, bottom bar and
     * promoted indicator store no animation type.
     */
    public static final String EXIT_BUTTON_WIDTH = "EXIT_BUTTON_WIDTH";
    public static final String EXIT_BUTTON_HEIGHT = "EXIT_BUTTON_HEIGHT";
    public static final String EXIT_BUTTON_ANIMATION_TYPE = "EXIT_BUTTON_ANIMATION_TYPE";

    public static final String BACK_BUTTON_WIDTH = "BACK_BUTTON_WIDTH";
    public static final String BACK_BUTTON_HEIGHT = "BACK_BUTTON_HEIGHT";
    public static final String BACK_BUTTON_ANIMATION_TYPE = "BACK_BUTTON_ANIMATION_TYPE";

    public static final String LOCK_ACTIVE_BUTTON_WIDTH = "LOCK_ACTIVE_BUTTON_WIDTH";
    public static final String LOCK_ACTIVE_BUTTON_HEIGHT = "LOCK_ACTIVE_BUTTON_HEIGHT";
    public static final String LOCK_ACTIVE_BUTTON_ANIMATION_TYPE = "LOCK_ACTIVE_BUTTON_ANIMATION_TYPE";

    public static final String LOCK_NOT_ACTIVE_BUTTON_WIDTH = "LOCK_NOT_ACTIVE_BUTTON_WIDTH";
    public static final String LOCK_NOT_ACTIVE_BUTTON_HEIGHT = "LOCK_NOT_ACTIVE_BUTTON_HEIGHT";
    public static final String LOCK_NOT_ACTIVE_BUTTON_ANIMATION_TYPE = "LOCK_NOT_ACTIVE_BUTTON_ANIMATION_TYPE";

    public static final String TOP_BAR_TITLE_WIDTH = "TOP_BAR_TITLE_WIDTH";
    public static final String TOP_BAR_TITLE_HEIGHT = "TOP_BAR_TITLE_HEIGHT";

    public static final String PANEL_BUTTON_WIDTH = "PANEL_BUTTON_WIDTH";
    public static final String PANEL_BUTTON_HEIGHT = "PANEL_BUTTON_HEIGHT";
    public static final String PANEL_BUTTON_ANIMATION = "PANEL_BUTTON_ANIMATION";

    public static final String ON_BOARDING_BACKGROUND_WIDTH = "ON_BOARDING_BACKGROUND_WIDTH";
    public static final String ON_BOARDING_BACKGROUND_HEIGHT = "ON_BOARDING_BACKGROUND_HEIGHT";
    public static final String ON_BOARDING_BACKGROUND_ANIMATION_TYPE = "ON_BOARDING_BACKGROUND_ANIMATION_TYPE";

    public static final String BOTTOM_BAR_WIDTH = "BOTTOM_BAR_WIDTH";
    public static final String BOTTOM_BAR_HEIGHT = "BOTTOM_BAR_HEIGHT";

    public static final String PROMOTED_INDICATION_WIDTH = "PROMOTED_INDICATION_WIDTH";
    public static final String PROMOTED_INDICATION_HEIGHT = "PROMOTED_INDICATION_HEIGHT";

    public static final String BANNER_VIEW_PAGER_WIDTH = "BANNER_VIEW_PAGER_WIDTH";
    public static final String BANNER_VIEW_PAGER_HEIGHT = "BANNER_VIEW_PAGER_HEIGHT";

    public static final String BANNER_THUMBNAIL_CONTAINER_WIDTH = "BANNER_THUMBNAIL_CONTAINER_WIDTH";
    public static final String BANNER_THUMBNAIL_CONTAINER_HEIGHT = "BANNER_THUMBNAIL_CONTAINER_HEIGHT";

    public static final String BANNER_NEXT_BUTTON_WIDTH = "BANNER_NEXT_BUTTON_WIDTH";
    public static final String BANNER_NEXT_BUTTON_HEIGHT = "BANNER_NEXT_BUTTON_HEIGHT";

    public static final String BANNER_ANIMATION_WIDTH = "BANNER_ANIMATION_WIDTH";
    public static final String BANNER_ANIMATION_HEIGHT = "BANNER_ANIMATION_HEIGHT";

    public static final String PARENTAL_LOCK_ASSETS_SYNCED_FLAG = "PARENTAL_LOCK_ASSETS_SYNCED_FLAG";
    public static final String IMAGE_ASSETS_SYNCED_FLAG = "IMAGE_ASSETS_SYNCED_FLAG";

    /**
     * Prefix of each lock icon's file name in the files directory, also used in the LockIconOnFS
     * field; for the name "star" the file is LockIcon_star.png.
     */
    public static final String LOCK_ICON_PREFIX = "LockIcon_";

    /**
     * Column names looked up in the header row; because positions come from the header, the server
     * may order columns freely, but every one of these must be present.
     */
    private static final String IMAGE_URL = "imageURL";
    private static final String IMAGE_WIDTH = "width";
    private static final String IMAGE_HEIGHT = "height";
    private static final String ANIMATION_TYPE = "animationType";

    private static final String TAG = ImageAssetsUtils.class.getSimpleName();
    /**
     * DATA is the top-level object both parsers require; ASSETS names the asset table inside it.
     */
    private static final String DATA = "data";
    private static final String ASSETS = "assets";
    /**
     * Name column, shared by the asset table and the lock icon table.
     */
    private static final String ASSET_NAME = "name";

    /**
     * Key of the lock icon table inside the data object.
     */
    private static final String LOCK_ICONS = "lock_icons";

    /**
     * Parses {"data":{"assets":[header, row, ...]}} and downloads each recognised asset. Because
     * result is reset for every row, it returns true only when the last row was a recognised asset
     * whose download succeeded; earlier successes do not count. It returns false for a null
     * response, a missing data or assets entry, or a table holding only the header row.
     */
    public static boolean parseAssets(Context context, String dataResponse) {
        // set default result value
        boolean result = false;

        // if response is not null try to parse data
        if (dataResponse != null) {
            // Any exception, including a JSON error or a missing header column, is caught below
            // and logged. The method then returns false, because result is cleared at the start of
            // the row being read.
            try {
                // create json object from given string
                JSONObject jsonObject = new JSONObject(dataResponse);

                // create json object from given data
                JSONObject dataObject = jsonObject.optJSONObject(DATA);

                // if data object is not null continue parsing
                if (dataObject != null) {
                    // create json array object from assets json data
                    JSONArray assetsArray = dataObject.optJSONArray(ASSETS);

                    // if assets array is not null continue parsing
                    if (assetsArray != null) {
                        // create new hash map in order to hold all keys
                        HashMap<String, Integer> keysHashMap = new HashMap<>();

                        // create new json array and add first value of assets array (keys)
                        JSONArray keysJsonArray = assetsArray.getJSONArray(0);

                        // store all the keys inside hash map for future use
                        for (int i = 0; i < keysJsonArray.length(); i++) {
                            // Header entries map column name to column index; for example, the
                            // header ["name","imageURL","width","height","animationType"] gives
                            // name→0 and height→3. A duplicated column name keeps its last index.
                            keysHashMap.put(keysJsonArray.getString(i), i);
                        }

                        // parse next assets contained inside assets array
                        String assetName;
                        String imageURL;
                        String imageWidth;
                        String imageHeight;
                        String animationType;
                        boolean isDownloaded = false;
                        // Row 0 is the header, so item rows start at index 1.
                        for (int i = 1; i < assetsArray.length(); i++) {
                            // the result reflects only the current asset
                            result = false;

                            // create new json array and add asset from asset list
                            JSONArray assetJsonArray = assetsArray.getJSONArray(i);

                            // get next pair of data
                            assetName = assetJsonArray.getString(keysHashMap.get(ASSET_NAME));
                            // If this column, or the name column above, is absent from the header,
                            // get returns null, and unboxing it to int throws a
                            // NullPointerException that ends the whole parse.
                            imageURL = assetJsonArray.getString(keysHashMap.get(IMAGE_URL));
                            imageWidth = assetJsonArray.getString(keysHashMap.get(IMAGE_WIDTH));
                            imageHeight = assetJsonArray.getString(keysHashMap.get(IMAGE_HEIGHT));
                            animationType = assetJsonArray.getString(keysHashMap.get(ANIMATION_TYPE));

                            // compare next asset according to what we implement at this version
                            if (assetName.equals(BACK_BUTTON)) {
                                // Example: the row ["backButton", url, "48", "48", "fade"]
                                // downloads to BackButton.png. Only when downloadAndSaveFile
                                // reports success are "48", "48" and "fade" stored under the
                                // BACK_BUTTON keys; on failure the previously stored values are
                                // left untouched.
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.BACK_BUTTON));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, BACK_BUTTON_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, BACK_BUTTON_HEIGHT, imageHeight, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, BACK_BUTTON_ANIMATION_TYPE, animationType, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(EXIT_BUTTON)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.EXIT_BUTTON));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, EXIT_BUTTON_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, EXIT_BUTTON_HEIGHT, imageHeight, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, EXIT_BUTTON_ANIMATION_TYPE, animationType, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(LOCK_ACTIVE_BUTTON)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.LOCK_ACTIVE_BUTTON));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_ACTIVE_BUTTON_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_ACTIVE_BUTTON_HEIGHT, imageHeight, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_ACTIVE_BUTTON_ANIMATION_TYPE, animationType, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(LOCK_NOT_ACTIVE_BUTTON)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.LOCK_NOT_ACTIVE_BUTTON));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_NOT_ACTIVE_BUTTON_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_NOT_ACTIVE_BUTTON_HEIGHT, imageHeight, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, LOCK_NOT_ACTIVE_BUTTON_ANIMATION_TYPE, animationType, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(ON_BOARDING_BACKGROUND)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.ON_BOARDING_BACKGROUND));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, ON_BOARDING_BACKGROUND_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, ON_BOARDING_BACKGROUND_HEIGHT, imageHeight, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, ON_BOARDING_BACKGROUND_ANIMATION_TYPE, animationType, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(TOP_BAR_TITLE)) {
                                // This asset and the two below carry no animation type, so only
                                // width and height are saved, although animationType is still read
                                // and must be present in the header.
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.TOP_BAR_TITLE));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, TOP_BAR_TITLE_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, TOP_BAR_TITLE_HEIGHT, imageHeight, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(BOTTOM_BAR)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.BOTTOM_BAR));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, BOTTOM_BAR_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, BOTTOM_BAR_HEIGHT, imageHeight, 0);
                                    result = true;
                                }
                            } else if (assetName.equals(PROMOTED_INDICATION)) {
                                isDownloaded = BaseConnectionClient.downloadAndSaveFile(imageURL, getAssetFile(context, APP_ASSET_TYPE.PROMOTED_INDICATION));
                                if (isDownloaded) {
                                    // asset downloaded, save image size
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, PROMOTED_INDICATION_WIDTH, imageWidth, 0);
                                    SharedPreferencesUtils.saveSharedPreferencesData(context, PROMOTED_INDICATION_HEIGHT, imageHeight, 0);
                                    result = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                SDKLogger.printErrorLog(TAG, "Error when trying to parse assets: " + ex.getMessage());
            }
        }

        return result;
    }

    /**
     * Uses the same header-and-rows layout under data.lock_icons, with name and icon columns. Each
     * icon is downloaded to LockIcon_<name>.png, listed in a configuration array and prefetched
     * through Picasso. As with parseAssets, the return value reflects only the last row, and it is
     * false for a null response, a missing table or a header-only table.
     */
    public static boolean parseLockIcons(Context context, String dataResponse) {
        // set default result value
        boolean result = false;

        // if response is not null try to parse data
        if (dataResponse != null) {
            // After the loop, the configuration file is rewritten with only the icons saved in
            // this call; if an exception escapes the loop, the file is not written and the
            // previous one stays.
            try {
                // create json object from given string
                JSONObject jsonObject = new JSONObject(dataResponse);
                // create json object from given data
                JSONObject dataObject = jsonObject.optJSONObject(DATA);

                // if data object is not null continue parsing
                if (dataObject != null) {
                    // create json array object from lock icons json data
                    JSONArray lockIconsArray = dataObject.optJSONArray(LOCK_ICONS);

                    // if lock icons array is not null continue parsing
                    if (lockIconsArray != null) {
                        // create new hash map in order to hold all keys
                        HashMap<String, Integer> keysHashMap = new HashMap<>();

                        // create new json array and add first value of lock icons array (keys)
                        JSONArray keysJsonArray = lockIconsArray.getJSONArray(0);

                        // store all the keys inside hash map for future use
                        for (int i = 0; i < keysJsonArray.length(); i++) {
                            keysHashMap.put(keysJsonArray.getString(i), i);
                        }

                        // parse next icons contained inside lock icons array
                        String assetName;
                        String lockIconURL;
                        boolean isDownloaded = false;
                        // Collects one object per successfully saved icon, in row order, for the
                        // configuration file.
                        JSONArray parentalLockConfiguration = new JSONArray();
                        JSONObject nextJSONObject = null;
                        for (int i = 1; i < lockIconsArray.length(); i++) {
                            // the result reflects only the current icon
                            result = false;

                            // create new json array and add icon from lock icons list
                            JSONArray assetJsonArray = lockIconsArray.getJSONArray(i);

                            // get next pair of data
                            assetName = assetJsonArray.getString(keysHashMap.get(ASSET_NAME));
                            // The icon URL column is named "icon"; if it is missing from the
                            // header, unboxing throws as in parseAssets.
                            lockIconURL = assetJsonArray.getString(keysHashMap.get("icon"));

                            File directory = context.getFilesDir();
                            File file = new File(directory, LOCK_ICON_PREFIX + assetName + ".png");
                            // The name comes from the response and becomes part of a file path, so
                            // the file must resolve inside the files directory. Since &&
                            // short-circuits, a name whose ".." segments lead outside it skips the
                            // download and counts as not downloaded.
                            isDownloaded = isInsideDirectory(directory, file) && BaseConnectionClient.downloadAndSaveFile(lockIconURL, file);
                            if (isDownloaded) {
                                result = true;
                                nextJSONObject = new JSONObject();
                                // Each configuration entry holds the source URL, the icon name and
                                // the file name relative to the files directory.
                                nextJSONObject.put("LockIconURL", lockIconURL);
                                nextJSONObject.put("LockIconName", assetName);
                                nextJSONObject.put("LockIconOnFS", LOCK_ICON_PREFIX + assetName + ".png");
                                // add the lock object inside configuration file
                                parentalLockConfiguration.put(nextJSONObject);

                                // and also cache the lock icon for later usage
                                PicassoOk.getPicasso(context).load(LOCK_ICON_PREFIX + assetName + ".png").fetch();
                            }

                            // Logged for every row, whether the download succeeded or not.
                            SDKLogger.printDebbugLog(TAG, "Download next lock icon: " + assetName + " = " + isDownloaded);
                        }

                        // Written even when no icon downloaded, in which case the file holds an
                        // empty array "[]".
                        saveParentalLockConfigurationFile(context, parentalLockConfiguration);
                    }
                }
            } catch (Exception ex) {
                SDKLogger.printErrorLog(TAG, "Error when trying to parse lock icons: " + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. The
     * appended separator stops a sibling such as files2 from passing the prefix test for files,
     * and makes the directory itself fail. An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String basePath = directory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Replaces the file named ConfigurationFile in the files directory with the array's JSON text;
     * errors are logged and not reported to the caller.
     */
    private static void saveParentalLockConfigurationFile(Context context, JSONArray jSONArray) {
        String fileName = "ConfigurationFile";
        try {
            File directory = context.getFilesDir();
            File file = new File(directory, fileName);

            // openFileOutput writes into the same getFilesDir directory, so this deletes the file
            // about to be recreated; MODE_PRIVATE would also truncate an existing file.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                // Encoded with the platform default charset, the same one the InputStreamReader
                // uses in loadParentalLockConfigurationFile.
                fos.write(jSONArray.toString().getBytes());
            } finally {
                fos.close();
            }

        } catch (Exception ex) {
            SDKLogger.printErrorLog(TAG, "Error when trying to create configuration file: " + ex.getMessage());
        }
    }

    /**
     * Maps each asset type to its fixed PNG path in the files directory. Every enum value has a
     * case, so only a null type yields null. The file's existence is not checked, and context must
     * be non-null.
     */
    public static File getAssetFile(Context context, APP_ASSET_TYPE appAssetType) {
        // create default return value
        File assetFile = null;
        if (appAssetType != null) {
            File directory = context.getFilesDir();

            switch (appAssetType) {
                case EXIT_BUTTON:
                    assetFile = new File(directory, "ExitButton.png");
                    break;
                case BACK_BUTTON:
                    assetFile = new File(directory, "BackButton.png");
                    break;
                case LOCK_ACTIVE_BUTTON:
                    assetFile = new File(directory, "LockActiveButton.png");
                    break;
                case LOCK_NOT_ACTIVE_BUTTON:
                    assetFile = new File(directory, "LockNotActiveButton.png");
                    break;
                case TOP_BAR_TITLE:
                    // TOP_BAR_TITLE is stored as TitleBackground.png, a name not derived from the
                    // enum value.
                    assetFile = new File(directory, "TitleBackground.png");
                    break;
                case ON_BOARDING_BACKGROUND:
                    assetFile = new File(directory, "OnBoardingBackground.png");
                    break;
                case BOTTOM_BAR:
                    assetFile = new File(directory, "BottomBar.png");
                    break;
                case PANEL_BUTTON_PARENTAL_LOCK:
                    assetFile = new File(directory, "PanelButtonParentalLock.png");
                    break;
                case PANEL_BUTTON_ABOUT_DORLEBEX:
                    assetFile = new File(directory, "PanelButtonAboutDorlebex.png");
                    break;
                case PANEL_BUTTON_EXIT:
                    assetFile = new File(directory, "PanelButtonExit.png");
                    break;
                case PANEL_BUTTON_HANDLE:
                    assetFile = new File(directory, "PanelButtonHandle.png");
                    break;
                case PROMOTED_INDICATION:
                    assetFile = new File(directory, "PromotedIndication.png");
                    break;
            }
        }
        // return asset file
        return assetFile;

    }

    /**
     * Reads ConfigurationFile back as written by saveParentalLockConfigurationFile. Returns null
     * when the file does not exist (openFileInput throws FileNotFoundException), cannot be read,
     * or is not a JSON array; each of these is logged.
     */
    public static JSONArray loadParentalLockConfigurationFile(Context context) {
        JSONArray jsonArray = null;
        String fileName = "ConfigurationFile";
        try {

            FileInputStream fis = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                // Lines are joined without separators; JSONArray.toString escapes newlines inside
                // strings and whitespace between tokens is optional, so the joined text parses the
                // same.
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } finally {
                // Closing the reader also closes the wrapped FileInputStream.
                isr.close();
            }
            jsonArray = new JSONArray(sb.toString());

        } catch (Exception ex) {
            SDKLogger.printErrorLog(TAG, "Error when trying to load configuration file: " + ex.getMessage());
        }

        return jsonArray;

    }

}

/*
 * Robolectric tests of the SDK's sync parsers, fed JSON and image files from stubs/adserver.
 * Asset, lock-icon and panel parsing must download each file, store its values in shared
 * preferences, a configuration file or the config table, and report true. The failure cases check
 * that nothing is written halfway: a failed download keeps the earlier file and values, and a
 * lock-icon name that resolves outside the files folder writes nothing. A panel lacking a required
 * asset stores no properties. The helpers read stored preferences and raw file bytes so each
 * download is compared byte for byte.
 */
package com.dorlebex.sdk.api;

import static com.dorlebex.sdk.api.general.assets_handling.ImageAssetsUtils.APP_ASSET_TYPE.BACK_BUTTON;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.dorlebex.sdk.api.general.assets_handling.AssetUtil;
import com.dorlebex.sdk.api.general.assets_handling.ImageAssetsUtils;
import com.dorlebex.sdk.api.general.database.DatabaseManager;
import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;
import com.dorlebex.sdk.api.picasso_related.PicassoOk;
import com.dorlebex.sdk.api.ui_views.panel_view.StandardPanelView;
import com.velbevel.rapunzel.Stand;
import java.io.File;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sync calls against the ad-server stand-in in stubs/adserver. */
@RunWith(RobolectricTestRunner.class)
public class SdkSyncTest {

    /**
     * File URLs that go through /proc/self/cwd, the process's working directory. The tests must
     * therefore run from the folder that holds stubs/.
     */
    private static final String STUBS = "file:///proc/self/cwd/stubs/adserver/";
    private final Context context = RuntimeEnvironment.getApplication();

    private String pref(String key) {
        SharedPreferences preferences = context.getSharedPreferences(SharedPreferencesUtils.PREFERENCES_NAME, 0);
        // Null when the key was never written.
        return preferences.getString(key, null);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void parseAssetsDownloadsEachAssetAndStoresItsValues() throws Exception {
        // assets.json must produce a back-button file equal to the image on disk, plus the size
        // and animation values checked below.
        assertTrue(ImageAssetsUtils.parseAssets(context, Stand.read("stubs/adserver/assets.json")));
        assertArrayEquals(bytes(new File("stubs/adserver/back_button.png")), bytes(ImageAssetsUtils.getAssetFile(context, BACK_BUTTON)));
        assertEquals("96", pref(ImageAssetsUtils.BACK_BUTTON_WIDTH));
        assertEquals("60", pref(ImageAssetsUtils.TOP_BAR_TITLE_HEIGHT));
        assertEquals("pulse", pref(ImageAssetsUtils.LOCK_NOT_ACTIVE_BUTTON_ANIMATION_TYPE));
        assertEquals("slide", pref(ImageAssetsUtils.ON_BOARDING_BACKGROUND_ANIMATION_TYPE));
    }

    @Test
    public void failedAssetDownloadKeepsTheEarlierFileAndValues() throws Exception {
        ImageAssetsUtils.parseAssets(context, Stand.read("stubs/adserver/assets.json"));
        // A one-asset table, made of a header row and a backButton row, whose image URL can't be
        // downloaded.
        String response = "{\"data\": {\"assets\": [[\"name\", \"imageURL\", \"width\", \"height\", \"animationType\"],"
                + "[\"backButton\", \"" + STUBS + "missing.png\", \"10\", \"10\", \"none\"]]}}";
        assertFalse(ImageAssetsUtils.parseAssets(context, response));
        // The 96 from the first sync survives: the new width 10 is not written when the download
        // fails.
        assertEquals("96", pref(ImageAssetsUtils.BACK_BUTTON_WIDTH));
        assertArrayEquals(bytes(new File("stubs/adserver/back_button.png")), bytes(ImageAssetsUtils.getAssetFile(context, BACK_BUTTON)));
    }

    @Test
    public void parseLockIconsWritesTheConfigurationAndCachesEachIcon() throws Exception {
        assertTrue(ImageAssetsUtils.parseLockIcons(context, Stand.read("stubs/adserver/lock_icons.json")));
        JSONArray configuration = ImageAssetsUtils.loadParentalLockConfigurationFile(context);
        // lock_icons.json lists two icons. Entry 0's LockIconOnFS is a path relative to the files
        // folder.
        assertEquals(2, configuration.length());
        assertEquals("moon", configuration.getJSONObject(1).getString("LockIconName"));
        String onFileSystem = configuration.getJSONObject(0).getString("LockIconOnFS");
        assertArrayEquals(bytes(new File("stubs/adserver/star.png")), bytes(new File(context.getFilesDir(), onFileSystem)));
        // Waits for Picasso's cache to hold an entry, because icons are cached on its own threads.
        Stand.idleUntil(() -> PicassoOk.getPicasso(context).getSnapshot().size > 0);
    }

    @Test
    public void lockIconNamedOutsideTheFilesFolderIsNotDownloaded() throws Exception {
        // Creating LockIcon_a first means "a/../../escaped" joined after it would resolve to
        // escaped.png beside the files folder.
        new File(context.getFilesDir(), "LockIcon_a").mkdirs();
        String response = "{\"data\": {\"lock_icons\": [[\"name\", \"icon\"], [\"a/../../escaped\", \"" + STUBS + "star.png\"]]}}";
        assertFalse(ImageAssetsUtils.parseLockIcons(context, response));
        assertFalse(new File(context.getFilesDir().getParentFile(), "escaped.png").exists());
        // The rejected icon also leaves the configuration file with no entries.
        assertEquals(0, ImageAssetsUtils.loadParentalLockConfigurationFile(context).length());
    }

    @Test
    public void parsePanelDataDownloadsItsAssetsAndStoresTheProperties() throws Exception {
        assertTrue(StandardPanelView.parsePanelData(context, new JSONObject(Stand.read("stubs/adserver/panel.json"))));
        // Properties are stored under PanelView.TAG, and the panel kind is kept under that same
        // key inside them.
        JSONObject stored = DatabaseManager.getInstance(context).getConfigTable().loadProperties(PanelView.TAG);
        assertEquals(StandardPanelView.TAG, stored.getString(PanelView.TAG));
        assertEquals(STUBS + "feed.json", stored.getString("contentUrl"));
        assertArrayEquals(bytes(new File("stubs/adserver/handle_closed.png")), bytes(AssetUtil.getAssetFile(context, "btnClosedUrl")));
    }

    @Test
    public void panelWithoutARequiredAssetStoresNothing() throws Exception {
        JSONObject panel = new JSONObject(Stand.read("stubs/adserver/panel.json"));
        // dorlebexIcon counts as required: without it parsePanelData returns false and
        // loadProperties gives null.
        panel.remove("dorlebexIcon");
        assertFalse(StandardPanelView.parsePanelData(context, panel));
        assertNull(DatabaseManager.getInstance(context).getConfigTable().loadProperties(PanelView.TAG));
    }

    @Test
    public void assetIsDownloadedAgainOnlyWhenItsUrlChanged() throws Exception {
        JSONObject panel = new JSONObject(Stand.read("stubs/adserver/panel.json"));
        StandardPanelView.parsePanelData(context, new JSONObject(panel.toString()));
        File lock = AssetUtil.getAssetFile(context, "btnLockUrl");
        // Overwriting the downloaded file with one byte marks it. If a second sync with the same
        // URL downloaded again, the mark would be gone.
        Files.write(lock.toPath(), new byte[]{1});
        assertTrue(StandardPanelView.parsePanelData(context, new JSONObject(panel.toString())));
        assertArrayEquals(new byte[]{1}, bytes(lock));
        // A new btnLockUrl must replace the same file with the bytes of unlock.png.
        panel.put("btnLockUrl", STUBS + "unlock.png");
        assertTrue(StandardPanelView.parsePanelData(context, panel));
        assertArrayEquals(bytes(new File("stubs/adserver/unlock.png")), bytes(lock));
    }
}

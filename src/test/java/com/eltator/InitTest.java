/*
 * Checks initialization from the manifest's meta-data: with the full set the game's first result
 * is init success, and with the app key removed a dialog titled with the incomplete-parameters
 * error appears.
 */
package com.eltator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.eltator.example.GameActivity;
import com.eltator.stubs.BackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @After
    public void stopBackEnd() {
        BackEnd.current.stop();
    }

    @Test
    public void initFromTheManifestGivesSuccess() {
        ExampleGame game = ExampleGame.start();
        // get(0) requires init to be the very first result the game records.
        assertEquals("init 1", game.activity.results.get(0));
    }

    @Test
    public void missingAppKeyShowsTheIncompleteParamsDialog() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Removed before launch, so the SDK's first read of the meta-data already lacks the key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("ELTATOR_APP_KEY");
        ExampleGame.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ERROR : 参数不全", shadowOf(dialog).getTitle().toString());
    }
}

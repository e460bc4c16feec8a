/*
 * Checks the top-app table through the shared NativeAppDatabaseHelper: pins ordered by insert
 * time, newest first, the stored time readable back, and an unpin removing only its own row. It
 * runs with a plain Application, so only the helper is exercised.
 */
package com.youku.tv.app.nativeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** Pinning an app to the top of the local apps list, newest pin first, and unpinning it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopAppsTest {
    @Test
    public void pinnedAppsComeNewestFirstAndUnpin() {
        // One helper instance per application, taken through getInstance.
        NativeAppDatabaseHelper db = NativeAppDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.makeAppAsTopApp("a.first", 100L);
        // Pinned later, with time 200, so it sorts ahead of a.first at 100.
        db.makeAppAsTopApp("b.second", 200L);

        List<NativeAppDatabaseHelper.TopApp> top = db.getTopAppList();
        assertEquals("b.second", top.get(0).pkgName);
        assertEquals("a.first", top.get(1).pkgName);
        assertEquals(100L, db.getTopAppInsertTime("a.first"));

        // One row is expected to be affected, the one pin for a.first.
        assertEquals(1, db.resetAppToNormalApp("a.first"));
        assertFalse(db.checkTopAppExist("a.first"));
        assertTrue(db.checkTopAppExist("b.second"));
    }
}

package com.alibaba.acetiny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * AceTiny without its native library (not in this app): the class still loads and says so
 * (SoLoadOk false, which RenderView checks), and a resource pack unzips beside itself, an entry
 * that would land outside its folder skipped, the pack then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AceTinyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loadsWithoutItsLibraryAndUnzipsAPackInsideItsFolder() throws Exception {
        assertFalse(AceTiny.SoLoadOk);

        File pack = new File(folder.getRoot(), "scene.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
        zip.putNextEntry(new ZipEntry("main.js"));
        zip.write("start()".getBytes("UTF-8"));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("../outside.js"));
        zip.write("x".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();

        assertEquals(1, AceTiny.unZipPack(pack.getPath()));
        assertTrue(new File(folder.getRoot(), "scene/main.js").isFile());
        assertFalse(new File(folder.getRoot(), "outside.js").exists());
        assertFalse(pack.exists());
        assertEquals(-1, AceTiny.unZipPack(pack.getPath()));
    }

    @Test
    public void unzipsAPackWhoseFilesSitInFoldersWithoutFolderEntries() throws Exception {
        File pack = new File(folder.getRoot(), "game.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pack));
        zip.putNextEntry(new ZipEntry("images/hero.png"));
        zip.write("png".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();

        assertEquals(1, AceTiny.unZipPack(pack.getPath()));
        assertTrue(new File(folder.getRoot(), "game/images/hero.png").isFile());
    }
}

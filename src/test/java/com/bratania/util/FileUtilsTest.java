package com.bratania.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Listing the files of a folder tree. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anUnreadableSubfolderDoesNotCutTheListingShort() throws Exception {
        // The tests run as root, which reads every folder, so the locked one reports no listing as
        // an unreadable folder does.
        final File locked = new File(tmp.newFolder("locked").getPath()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        final File grid = tmp.newFile("a.ggf");
        File root = new File(tmp.getRoot().getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{locked, grid};
            }
        };
        assertEquals(Arrays.asList(grid), FileUtils.listFilesByExtension(root, Arrays.asList(".ggf"), true));
        assertEquals(Arrays.asList(grid), FileUtils.listAllFiles(root, true));
    }
}

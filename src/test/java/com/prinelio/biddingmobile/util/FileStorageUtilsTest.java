/*
 * Tests FileStorageUtils: size formatting, recursive size counting and clearing of cache folders,
 * file MD5 in hex, chunked reads for uploads, and file-extension extraction. Files are created in
 * a JUnit temporary folder. Before each test, external storage is reported as mounted, because the
 * class's static setup depends on it. One test runs in its own class loader so that this setup
 * runs again with storage unmounted.
 */
package com.prinelio.biddingmobile.util;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * FileStorageUtils：缓存大小的显示与清理、分片读取上传文件、扩展名。
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStorageUtilsTest {

    /**
     * Created fresh and deleted around each test, so nothing written here outlives the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 类的静态块在外部存储目录下建目录，未挂载时初始化失败 */
    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void fileSizeIsShownInTheLargestUnit() {
        // 500 stays in bytes and 1536 / 1024 = 1.5 gives "1.5 KB". By contrast, 150 × 1024 prints
        // with no decimal, while the MB and GB values keep one.
        assertEquals("500 B", FileStorageUtils.formatFileSize(500));
        assertEquals("1.5 KB", FileStorageUtils.formatFileSize(1536));
        assertEquals("150 KB", FileStorageUtils.formatFileSize(150 * 1024));
        assertEquals("5.0 MB", FileStorageUtils.formatFileSize(5 * 1024 * 1024));
        // 3L << 30 is 3 × 1024³ bytes, built as a long because it exceeds the int range.
        assertEquals("3.0 GB", FileStorageUtils.formatFileSize(3L << 30));
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearingDeletesEveryFile() throws IOException {
        // Two files on two levels: 100 + 250 = 350 bytes expected from getPathSize.
        File dir = tmp.newFolder("cache");
        File sub = new File(dir, "image");
        assertTrue(sub.mkdirs());
        FileStorageUtils.writeBytesToFile(new byte[100], new File(dir, "a.log").getPath());
        FileStorageUtils.writeBytesToFile(new byte[250], new File(sub, "b.jpg").getPath());

        assertEquals(350, FileStorageUtils.getPathSize(dir.getPath()));

        // Removes the files only. The checks that follow expect the empty image subfolder to
        // remain.
        FileStorageUtils.deleteDirSafely(dir.getPath());

        // 文件全部删除，目录结构保留
        assertEquals(0, FileStorageUtils.getPathSize(dir.getPath()));
        assertArrayEquals(new String[]{"image"}, dir.list());
        assertEquals(0, sub.list().length);
    }

    @Test
    public void cacheSizeOfDeeplyNestedFoldersIsCountedWithoutStalling() throws IOException {
        File dir = tmp.newFolder("photo");
        File sub = dir;
        // Creates 101 nested "d" folders under photo and puts the file at the bottom. The 2-byte
        // count must still reach it.
        for (int i = 0; i < 101; i++) {
            sub = new File(sub, "d");
        }
        assertTrue(sub.mkdirs());
        FileStorageUtils.writeBytesToFile(new byte[2], new File(sub, "a.jpg").getPath());

        assertEquals(2, FileStorageUtils.getPathSize(dir.getPath()));
    }

    @Test
    public void fileMd5KeepsLeadingZeros() throws IOException {
        File file = tmp.newFile("upload.jpg");
        FileStorageUtils.writeBytesToFile("a".getBytes("UTF-8"), file.getPath());

        // The digest starts with a zero digit, so this checks that the hex output keeps all 32
        // characters.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", FileStorageUtils.getFileMd5(file));
    }

    /** 未挂载外部存储时首次用到本类：目录为空，类照常可用，缓存大小为0（另设 instrumentedPackages，得到新的类加载器） */
    @Test
    @Config(instrumentedPackages = "com.prinelio.biddingmobile.util")
    public void usableWhenExternalStorageIsNotMounted() {
        // Set before this class loader first touches the class, so its static setup sees unmounted
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        assertNull(FileStorageUtils.getPhotoDir());
        // getPathSize accepts the null directory and returns 0.
        assertEquals(0, FileStorageUtils.getPathSize(FileStorageUtils.getPhotoDir()));
        assertEquals("jpg", FileStorageUtils.getFileExtension("a.jpg"));
    }

    @Test
    public void readBytesAtReturnsChunksAndNullPastTheEnd() throws IOException {
        File file = tmp.newFile("upload.jpg");
        FileStorageUtils.writeBytesToFile(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, file.getPath());

        // readBytesAt takes an offset, a file and a length. From offset 0 the chunk is a full 4
        // bytes. From offset 8 only 2 bytes remain, so the array holds 2. At offset 10, which
        // equals the file length, the result is null.
        assertArrayEquals(new byte[]{0, 1, 2, 3}, FileStorageUtils.readBytesAt(0, file, 4));
        assertArrayEquals(new byte[]{8, 9}, FileStorageUtils.readBytesAt(8, file, 4));
        assertNull(FileStorageUtils.readBytesAt(10, file, 4));
    }

    @Test
    public void fileExtensionIsTheTextAfterTheLastDot() {
        assertEquals("jpg", FileStorageUtils.getFileExtension("/sdcard/bxt/photo/a.b.jpg"));
        // A name without a dot is returned whole.
        assertEquals("noext", FileStorageUtils.getFileExtension("noext"));
    }
}

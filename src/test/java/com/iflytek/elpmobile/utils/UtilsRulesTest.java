package com.iflytek.elpmobile.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the book packets, names and stored passwords rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void packetEntriesAreReadByNameAndInPlace() throws Exception {
        String units = "{\"Units\":[{\"Id\":\"U1\",\"Name\":\"第一单元\"}]}";
        byte[] cover = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5, (byte) 0xff, (byte) 0xd9};
        File packet = tmp.newFile("L_040102.edp");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(packet))) {
            putStored(zip, "units.txt", units.getBytes(StandardCharsets.UTF_8), null);
            putStored(zip, "cover.jpg", cover, new byte[] {(byte) 0xfe, (byte) 0xca, 0, 0});
        }

        int handle = PackageUtils.openPackage(packet.getPath());
        assertTrue(handle > 0);
        assertEquals(units, PackageUtils.readFile(handle, "units.txt").toString());
        PackageUtils.FilePosition pos = PackageUtils.getFilePosition(handle, "cover.jpg");
        byte[] inPlace = new byte[(int) pos.getSize()];
        try (RandomAccessFile file = new RandomAccessFile(packet, "r")) {
            file.seek(pos.getOffset());
            file.readFully(inPlace);
        }
        assertArrayEquals(cover, inPlace);
        assertNull(PackageUtils.readFile(handle, "U9.txt"));
        PackageUtils.closePackage(handle);

        assertEquals(0, PackageUtils.openPackage(new File(tmp.getRoot(), "none.edp").getPath()));
    }

    @Test
    public void urlNamesAndIntegerDefaults() {
        String name = StringUtils.getUrlName("http://127.0.0.1:18765/files/5000/L_040102.edp");
        assertEquals("L_040102.edp", name);
        assertEquals(name, StringUtils.getUrlName(name));
        assertEquals(12, StringUtils.parseInt("12"));
        assertEquals(0, StringUtils.parseInt(null));
        assertEquals(7, StringUtils.parseInt("abc", 7));
    }

    @Test
    public void passwordsRoundTripAndRc4IsUrlSafeHex() {
        String password = "pass密码1";
        assertEquals(password, CryptoUtils.decrypt(CryptoUtils.encrypt(password)));
        String json = "{\"username\":\"pupil\",\"password\":\"x y&z\"}";
        String rc4 = CryptoUtils.CryptoRc4(json);
        assertTrue(rc4.matches("[0-9a-f]+"));
        assertEquals(2 * json.length(), rc4.length());
    }

    private static void putStored(ZipOutputStream zip, String name, byte[] data, byte[] extra) throws Exception {
        ZipEntry entry = new ZipEntry(name);
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(data.length);
        CRC32 crc = new CRC32();
        crc.update(data);
        entry.setCrc(crc.getValue());
        entry.setExtra(extra);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }
}

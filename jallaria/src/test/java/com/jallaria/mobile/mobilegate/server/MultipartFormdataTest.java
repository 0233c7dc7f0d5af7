/*
 * Feeds a hand-built multipart body to MultipartFormdata and checks what parse returns. Plain
 * fields land in its Properties, and the one file part is written whole to the temporary folder,
 * with its metadata kept in an UploadFileInfo.
 */
package com.jallaria.mobile.mobilegate.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipartFormdataTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fieldsGoToPropertiesAndFilesAreSavedWhole() throws Exception {
        // The file part holds a CRLF of its own and the note field spans two lines; only the CRLF
        // before each boundary is dropped.
        String body = "--AaB03x\r\nContent-Disposition: form-data; name=\"menu\"\r\n\r\ncat\r\n"
                + "--AaB03x\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"C:\\photos\\a.gif\"\r\n"
                + "Content-Type: Image/GIF\r\n\r\nGIF\r\n89a\r\n"
                + "--AaB03x\r\nContent-Disposition: form-data; name=\"size\"\r\n\r\n10\r\n"
                + "--AaB03x\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nsmall\r\nbrown\r\n--AaB03x--\r\n";
        File dir = folder.getRoot();
        // The boundary is passed with the quotes it may carry in a Content-Type header, and
        // parsing still matches the bare boundary lines.
        MultipartFormdata mfd = new MultipartFormdata("\"AaB03x\"", new ByteArrayInputStream(body.getBytes()), dir);
        mfd.setUploadTempDir(dir);
        mfd.parse();

        assertEquals("cat", mfd.getProperties().getProperty("menu"));
        assertEquals("10", mfd.getProperties().getProperty("size"));
        assertEquals("small\r\nbrown", mfd.getProperties().getProperty("note"));
        assertEquals(1, mfd.getAttachFileSize());
        UploadFileInfo file = mfd.getUploadFileInfos()[0];
        assertEquals("photo", file.getTag());
        // Both the content type and the saved name are normalised: the type Image/GIF comes back
        // lowercased, and the saved name keeps only the part after the last backslash.
        assertEquals("image/gif", file.getContentType());
        assertEquals("C:\\photos\\a.gif", file.getOriginalFullFilename());
        assertEquals("a.gif", file.getOriginalFilename());
        assertTrue(file.getUploadTempFilename().endsWith("-a.gif"));
        // The saved length is "GIF\r\n89a": G, I, F, CR, LF, 8, 9, a, which makes 8 bytes.
        assertEquals(8, file.getFileLength());
        assertArrayEquals("GIF\r\n89a".getBytes(), Files.readAllBytes(file.getSavedTempFile().toPath()));
    }
}

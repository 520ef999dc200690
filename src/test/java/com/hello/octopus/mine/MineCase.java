package com.hello.octopus.mine;

import com.hello.octopus.AppCase;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import static org.junit.Assert.assertTrue;

/** The Mine tab's tests: pictures served and picked. */
public abstract class MineCase extends AppCase {

    /** The bytes the server serves at url. */
    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    /** A photo in the phone's storage (a server placeholder picture). */
    static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".png");
        Files.write(f.toPath(), get(backend.base() + "/img/" + name + ".png"));
        return f;
    }

    /** In the open gallery (GalleryFinal's PhotoPickActivity), the user picks the file. */
    void pick(File f) throws Exception {
        assertTrue(phone.top() instanceof PhotoPickActivity);
        phone.pick(f).waitForApp();
    }
}

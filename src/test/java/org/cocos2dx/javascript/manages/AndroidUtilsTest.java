/*
 * Tests two AndroidUtils helpers under Robolectric. The token test makes a fresh 1024-bit RSA
 * pair, installs its public half as AndroidUtils.publicKey, decrypts getTP and getT output with
 * the private half, and checks the product id, vest id, and then the type or current time, joined
 * by "@ddmh@". The unzip test writes a small zip to the cache and unzips it into a folder that
 * does not exist yet. It then checks that the files land flat there and waits for the callback log
 * line.
 */
package org.cocos2dx.javascript.manages;

import static com.study.superpiano.TestUtil.await;
import static org.junit.Assert.*;

import com.common.theone.utils.ConfigUtils;
import java.io.*;
import java.nio.file.Files;
import java.security.*;
import java.util.Base64;
import java.util.zip.*;
import javax.crypto.Cipher;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    KeyPair kp;

    String decrypt(String t) throws Exception {
        byte[] b = Base64.getDecoder().decode(t);
        // RSA ciphertext is as long as the 1024-bit modulus (128 bytes), so this checks that each
        // token is one block.
        assertEquals(128, b.length);
        var c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        return new String(c.doFinal(b), "UTF-8");
    }

    @Test
    public void tokensEncryptIdsAndTimeOrType() throws Exception {
        var g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        kp = g.generateKeyPair();
        AndroidUtils.publicKey = Base64.getEncoder().encodeToString(kp.getPublic().getEncoded());
        ConfigUtils.productId = "12";
        ConfigUtils.vestId = "34";
        assertEquals("12@ddmh@34@ddmh@2048", decrypt(AndroidUtils.getTP(2048)));
        // Read before getT, so the time inside the token must fall between this value and the
        // clock read after decrypting.
        long t0 = System.currentTimeMillis();
        String[] p = decrypt(AndroidUtils.getT()).split("@ddmh@");
        assertEquals("12@34", p[0] + "@" + p[1]);
        long t = Long.parseLong(p[2]);
        assertTrue(t >= t0 && t <= System.currentTimeMillis());
    }

    @Test
    public void unzipFlattensIntoNewFolderThenCallsBack() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        var dir = RuntimeEnvironment.getApplication().getCacheDir();
        var zip = new File(dir, "p.zip");
        // A 1.5 MiB entry whose last byte is non-zero makes any truncated copy fail the array
        // compare below.
        byte[] big = new byte[1536 * 1024];
        big[big.length - 1] = 7;
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("d/"));
            z.putNextEntry(new ZipEntry("d/e/a.js"));
            z.write("a".getBytes());
            z.putNextEntry(new ZipEntry("b.bin"));
            z.write(big);
        }
        var out = new File(dir, "x/y");
        AndroidUtils.unzipFile(zip.getPath(), out.getPath());
        assertEquals("a", new String(Files.readAllBytes(new File(out, "a.js").toPath())));
        assertArrayEquals(big, Files.readAllBytes(new File(out, "b.bin").toPath()));
        // Only a.js and b.bin: the d/ and d/e/ folders are not recreated inside out.
        assertEquals(2, out.list().length);
        // The bridge stub only logs scripts, so the callback shows up as a log line, and it may
        // come later.
        await(() -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.endsWith("window.unzipCallback(\"1\")")));
    }
}

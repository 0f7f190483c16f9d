/*
 * Checks the layout of the push ID that PushIDGenerateTools builds. The Base64-decoded bytes must
 * equal a fixed header, which contains the locale's country, the version string and the token,
 * followed by the payload that ZPNsBridge produces for the configured app type and badge setting.
 * The default locale is forced to zh_CN so the country bytes are known in advance, and it is put
 * back after each test.
 */
package im.zego.zpns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import im.zego.zpns.enums.ZPNsConstants.PushSource;
import im.zego.zpns.internal.ZPNsBridge;
import im.zego.zpns.internal.util.PushIDGenerateTools;
import im.zego.zpns.util.ZPNsConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushIDGenerateToolsTest {

    private Locale locale;

    @Before
    public void setUp() throws Exception {
        // Clears the library's singletons and config so that an earlier test's settings can't
        // change the payload.
        PushTestSupport.resetLibrary();
        locale = Locale.getDefault();
        Locale.setDefault(new Locale("zh", "CN"));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void pushIdLaysOutHeaderLocaleVersionTokenAndPayload() {
        ZPNsConfig config = new ZPNsConfig().setAppType(2);
        config.enableHwBadge(true);
        ZPNsManager.setPushConfig(config);
        // Size and content come from the bridge with the same app type 2 and badge flag as the
        // config. The test therefore checks where the payload sits, not what it holds.
        byte[] payload = new byte[ZPNsBridge.getPayloadSize(2, true)];
        ZPNsBridge.getPayload(2, payload, true);

        byte[] id = Base64.getDecoder().decode(
                PushIDGenerateTools.getPushID("tok", true, PushSource.XIAOMI, "1.0"));
        byte[] header = {(byte) 0xAF, 0x00, 0x01, 0x01, 0x02, 2, 3, 0, 3,
                'C', 'N', '1', '.', '0', 't', 'o', 'k', 0, (byte) payload.length};
        assertArrayEquals(header, Arrays.copyOf(id, header.length));
        // Everything after the header must be exactly the payload, with nothing trailing.
        assertArrayEquals(payload, Arrays.copyOfRange(id, header.length, id.length));
        assertTrue(payload.length > 0);

        byte[] test = Base64.getDecoder().decode(
                PushIDGenerateTools.getPushID("tok", false, PushSource.FCM, "1.0"));
        // A false second argument together with the FCM source changes the fourth and fifth bytes
        // to these values.
        assertEquals(0x02, test[3]);
        assertEquals(0x06, test[4]);
        // An empty token gives an empty ID instead of a header with no token in it.
        assertEquals("", PushIDGenerateTools.getPushID("", true, PushSource.FCM, "1.0"));
    }
}

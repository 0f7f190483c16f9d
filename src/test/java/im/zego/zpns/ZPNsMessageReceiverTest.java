/*
 * Checks that ZPNsMessageReceiver ignores intents it shouldn't handle. Each intent carries a
 * message but has the wrong action, an unknown method or no method, and none of them may lead to a
 * callback.
 */
package im.zego.zpns;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import im.zego.zpns.entity.ZPNsMessage;
import im.zego.zpns.enums.ZPNsConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZPNsMessageReceiverTest {

    @Before
    public void setUp() throws Exception {
        PushTestSupport.resetLibrary();
    }

    @Test
    public void anotherActionOrAnUnknownMethodRunsNoCallback() {
        ZPNsMessage message = ZPNsMessage.builder().title("t").build();
        // The three cases are another action with a valid method, the right action with an unknown
        // method, and the right action with no method at all.
        Intent[] intents = {
                new Intent("another.action").putExtra(ZPNsConstants.PUSH_METHOD,
                        ZPNsConstants.PUSH_METHOD_ON_THROUGH_MESSAGE),
                new Intent(ZPNsConstants.PUSH_ON_MESSAGE_ACTION).putExtra(ZPNsConstants.PUSH_METHOD,
                        "on_unknown"),
                new Intent(ZPNsConstants.PUSH_ON_MESSAGE_ACTION),
        };
        for (Intent intent : intents) {
            intent.putExtra(ZPNsConstants.PUSH_MESSAGE, message);
            // onReceive is called directly on a new receiver, skipping broadcast delivery.
            new PushTestSupport.AppReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    intent);
        }
        assertTrue(PushTestSupport.CALLS.isEmpty());
    }
}

/*
 * Checks how BaseConfig fills each module's settings object from its asset file when the test
 * application starts. The first test walks every module's config class and expects the stub server
 * address, a bare "Bearer " prefix and a non-release flag. It also uses reflection to require a
 * value in every String field bound with simple-xml's @Element. The second registers a subclass
 * whose file is absent.
 */
package com.miritor.passionet.commonsdk.base;

import com.miritor.passionet.Config;
import com.miritor.passionet.circle.CircleConfig;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.stubserver.StubServer;
import com.miritor.passionet.wallet.WalletConfig;
import com.netease.nim.uikit.UiKitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simpleframework.xml.Element;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigTest {

    /** At start every part's settings file is read into its config class, with the shared address and bearer. */
    @Test
    public void everyConfigFilledFromAssets() throws Exception {
        // Getting the application starts it, and that alone fills the configs; nothing else runs
        // before getInstance.
        RuntimeEnvironment.getApplication();
        for (Class<? extends BaseConfig> type : new Class[]{Config.class, SocialConfig.class, WalletConfig.class,
                CircleConfig.class, UiKitConfig.class}) {
            BaseConfig config = BaseConfig.getInstance(type);
            assertSame(type, config.getClass());
            assertEquals("http://127.0.0.1:" + StubServer.PORT + "/", config.getBaseUrl());
            assertEquals("Bearer ", config.bearer);
            assertFalse(config.release);
            // getDeclaredFields lists only the class's own fields, so inherited BaseConfig fields
            // are covered by the assertions above instead.
            for (Field f : type.getDeclaredFields()) {
                if (f.isAnnotationPresent(Element.class) && f.getType() == String.class) {
                    f.setAccessible(true);
                    assertNotNull(type.getSimpleName() + "." + f.getName(), f.get(config));
                }
            }
        }
    }

    /** A settings file that isn't there adds nothing: the class then answers the first config loaded. */
    @Test
    public void missingFileAddsNothing() {
        RuntimeEnvironment.getApplication();
        BaseConfig.init(RuntimeEnvironment.getApplication(), Absent.class, "absent_config.xml");
        // No absent_config.xml exists in the assets, so Absent is expected to get no instance of
        // its own and to answer the same object as BaseConfig.class.
        assertSame(BaseConfig.getInstance(BaseConfig.class), BaseConfig.getInstance(Absent.class));
    }

    public static class Absent extends BaseConfig {
    }
}

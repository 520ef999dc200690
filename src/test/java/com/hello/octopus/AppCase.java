package com.hello.octopus;

import com.hello.octopus.Constant.NotifyCenter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import octopus.device.Phone;
import octopus.server.Backend;

/** Base of the app's tests: the replacement server for this sandbox, and a phone to press. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Backend backend;
    protected Phone phone = new Phone();

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("octopus.baseurl", backend.base());
        }
    }

    @Before
    public void loggedOut() {
        NotifyCenter.isLogin = false;
    }
}

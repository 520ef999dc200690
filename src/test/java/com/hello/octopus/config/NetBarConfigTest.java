package com.hello.octopus.config;

import com.hello.octopus.model.User;
import com.hello.octopus.utils.Codec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetBarConfigTest {

    @Test
    public void keepsTheLoggedInUserUntilCleared() {
        assertFalse(NetBarConfig.isLogin());
        User user = new User();
        user.userId = "42";
        user.mobile = "13900000001";
        NetBarConfig.setUser(user);
        assertTrue(NetBarConfig.isLogin());
        assertEquals("42", NetBarConfig.getUser().getId());
        assertEquals("13900000001", NetBarConfig.getUser().getMobile());
        NetBarConfig.setUser(null);
        assertFalse(NetBarConfig.isLogin());
        assertNull(NetBarConfig.getUser());
    }

    @Test
    public void passwordsGoOutAsLowerCaseHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Codec.hexMD5("123456"));
    }
}

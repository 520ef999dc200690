/*
 * Registers the push alias for a user as the hex MD5 of their id. In dev builds, where
 * NotifyCenter.isDev is set, the id gets "test" appended first, so the same user yields a
 * different alias in dev and production. For example, id "42" is hashed as "42test" in dev and as
 * "42" otherwise.
 */
package com.hello.octopus.utils;

import com.hello.octopus.Constant.NotifyCenter;
import com.hello.octopus.model.User;

public class DebugUtils {
    
    public static void setMsgSetAlias(User user){
        if (NotifyCenter.isDev){
            JPushUtils.setMsgSetAlias(Codec.hexMD5(user.getId() + "test"));
        }else {
            JPushUtils.setMsgSetAlias(Codec.hexMD5(user.getId()));
        }
    }
}

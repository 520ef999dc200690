// Stands in for the WeChat SDK BaseReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String openId;
}

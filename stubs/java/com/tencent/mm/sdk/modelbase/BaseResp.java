// Stands in for the WeChat SDK BaseResp (type 5 is a pay answer; errCode 0 ok, -1 error, -2 cancel).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    public abstract int getType();
}

package com.hello.octopus.http;

import org.json.JSONObject;

/**
 * Server envelope {"code":..,"msg":..,"result":{..}}. Built by JSONUtils.jsonObjectToBean;
 * result is never null (an empty object when the server sends none).
 */
public class ResponseResult {

    public String code;
    public String msg;
    public JSONObject result = new JSONObject();

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getResult() {
        return result;
    }
}

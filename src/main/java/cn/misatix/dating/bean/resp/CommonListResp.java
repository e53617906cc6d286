package cn.misatix.dating.bean.resp;

import com.google.gson.JsonElement;

/**
 * One item of Api.getCommonList: a server setting by name, with its value as the server sends it
 * (a number, a flag, a text or an object). CommonInfo keeps them.
 */
public class CommonListResp {
    private String key;
    private JsonElement value;

    public String getKey() {
        return key;
    }

    public JsonElement getValue() {
        return value;
    }
}

package cn.misatix.dating.bean.req;

import cn.misatix.dating.BuildConfig;
import cn.misatix.dating.bean.resp.LoginInfo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

/**
 * Base of every request body. encrypt() gives the value of the single form field "code": the
 * bean's own fields as JSON, plus the app version and the stored login token. No cipher is applied.
 */
public class ApiBaseParams {

    public String encrypt() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        json.addProperty("version", BuildConfig.VERSION_NAME);
        LoginInfo loginInfo = Hawk.isBuilt() ? Hawk.get("O_LOGIN_INFO", null) : null;
        if (loginInfo != null) {
            json.addProperty("token", loginInfo.getToken());
        }
        return json.toString();
    }
}

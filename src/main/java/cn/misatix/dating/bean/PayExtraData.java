/*
 * Tags payment extra data with the build environment name and encodes it as Base64 JSON.
 */
package cn.misatix.dating.bean;

import cn.misatix.dating.utils.EnvironmentUtil;

import com.blankj.utilcode.util.EncodeUtils;
import com.google.gson.Gson;

public class PayExtraData {

    public PayExtraData() {
        // Java runs the field initializer before this body, so environment starts as "" and is
        // replaced only for codes 1, 2 and 3.
        int envi = EnvironmentUtil.ENVIRONMENT;
        switch (envi) {
            case 1:
                environment = "release";
                break;
            case 2:
                environment = "test";
                break;
            case 3:
                environment = "dev";
                break;
        }
    }

    /*
     判断是否线上和测试的字段
    */
    private String environment = "";

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * Gson output such as {"environment":"test"} becomes bytes in the platform default charset and
     * is then Base64 encoded.
     */
    public String getEncodeStr() {
        Gson gson = new Gson();
        String res = gson.toJson(this);
        return EncodeUtils.base64Encode2String(res.getBytes());
    }
}

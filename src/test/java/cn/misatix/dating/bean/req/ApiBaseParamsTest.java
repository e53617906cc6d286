/*
 * Checks that encrypt() returns JSON holding the request's fields, and that a token appears in it
 * only once a LoginInfo is stored in Hawk.
 */
package cn.misatix.dating.bean.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import cn.misatix.dating.bean.resp.LoginInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiBaseParamsTest {

    @Test
    public void codeCarriesTheFieldsAndTheStoredToken() {
        // NoEncryption lets Hawk store and read the LoginInfo here without the app having started.
        Hawk.init(RuntimeEnvironment.getApplication()).setEncryption(new NoEncryption()).build();
        SignReq req = new SignReq("a@b.cd", "secret1", "1.5", "2.5");

        JsonObject signedOut = JsonParser.parseString(req.encrypt()).getAsJsonObject();
        assertEquals("a@b.cd", signedOut.get("email").getAsString());
        assertEquals("secret1", signedOut.get("password").getAsString());
        assertFalse(signedOut.has("token"));

        // The same req object now gains the token, so encrypt reads the stored login each time it
        // runs, not when the request is built.
        Hawk.put("O_LOGIN_INFO", new LoginInfo(7, "tok-7", "hx", "hx7"));
        JsonObject signedIn = JsonParser.parseString(req.encrypt()).getAsJsonObject();
        assertEquals("tok-7", signedIn.get("token").getAsString());
        assertEquals("a@b.cd", signedIn.get("email").getAsString());
    }
}

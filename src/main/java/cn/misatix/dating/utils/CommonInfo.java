/*
 * Keeps the server's key/value settings as raw Gson JsonElements in one map, and setCommonList
 * replaces that map wholesale. Typed getters read from the map through has, which treats a missing
 * key and a JSON null alike. setCommonList also parses praiseDialogConfig into the public field
 * and copies chatLimitServerConfig into Hawk, where other code reads it. setIsPraise changes only
 * the in-memory map, so the next setCommonList overwrites it.
 */
package cn.misatix.dating.utils;

import cn.misatix.dating.bean.ChatLimitServerConfig;
import cn.misatix.dating.bean.PraiseDialogConfig;
import cn.misatix.dating.bean.ReviewAccount;
import cn.misatix.dating.bean.resp.CommonListResp;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's settings from api/common/commonList, by key: checkMode, reviewAccount {email,
 * password}, actionGuide1-3, completeProfile1Count, completeProfile2Count, gpsPermissionCount,
 * goodsListMode, saleMode, saleEndTime, marketStatus {vip_market_status_N}, praiseMode, isPraise,
 * closePraise, praiseDialogConfig, emailTitle, emailSubTitle, email, emailSubject,
 * emailBaseContent, chatLimitServerConfig {maleLimit, femaleLimit, refreshTime}. A setting the
 * server does not send reads as 0, false, an empty text or null.
 */
public class CommonInfo {

    private static final CommonInfo INSTANCE = new CommonInfo();

    /**
     * Holds only the keys of the last list given to setCommonList.
     */
    private final Map<String, JsonElement> mSettings = new HashMap<>();

    /**
     * Reassigned on each setCommonList; null when the server sends no praiseDialogConfig.
     */
    public PraiseDialogConfig praiseDialogConfig;

    private CommonInfo() {
    }

    public static CommonInfo getInstance() {
        return INSTANCE;
    }

    public void setCommonList(List<CommonListResp> list) {
        // The list is the server's whole configuration.
        mSettings.clear();
        for (CommonListResp item : list) {
            // A key sent twice keeps the later value.
            mSettings.put(item.getKey(), item.getValue());
        }
        praiseDialogConfig = getObject("praiseDialogConfig", PraiseDialogConfig.class);
        // The non-VIP chat quota that the sign-in and ChatLimitParams read.
        if (has("chatLimitServerConfig")) {
            // Deleted when the key is absent, so an old quota doesn't outlive a configuration that
            // dropped it.
            Hawk.put("CHAT_LIMIT_SERVER_CONFIG", getObject("chatLimitServerConfig", ChatLimitServerConfig.class));
        } else {
            Hawk.delete("CHAT_LIMIT_SERVER_CONFIG");
        }
    }

    private boolean has(String key) {
        JsonElement value = mSettings.get(key);
        // A JSON null counts as missing, so a setting like "praiseMode": null reads as 0.
        return value != null && !value.isJsonNull();
    }

    private int getInt(String key) {
        // Gson's getAsInt also parses a numeric string, so both 3 and "3" read as 3.
        return has(key) ? mSettings.get(key).getAsInt() : 0;
    }

    private boolean getBoolean(String key) {
        return has(key) && mSettings.get(key).getAsBoolean();
    }

    private String getString(String key) {
        return has(key) ? mSettings.get(key).getAsString() : "";
    }

    private <T> T getObject(String key, Class<T> type) {
        // Maps the JSON value onto the class's fields by name with a fresh Gson each call, so
        // every call returns a new object.
        return has(key) ? new Gson().fromJson(mSettings.get(key), type) : null;
    }

    public boolean isCheckMode() {
        return getBoolean("checkMode");
    }

    public ReviewAccount getReviewAccount() {
        return getObject("reviewAccount", ReviewAccount.class);
    }

    public int getActionGuide1() {
        return getInt("actionGuide1");
    }

    public int getActionGuide2() {
        return getInt("actionGuide2");
    }

    public int getActionGuide3() {
        return getInt("actionGuide3");
    }

    public int getCompleteProfile1Count() {
        return getInt("completeProfile1Count");
    }

    public int getCompleteProfile2Count() {
        return getInt("completeProfile2Count");
    }

    public int getGpsPermissionCount() {
        return getInt("gpsPermissionCount");
    }

    public int getGoodsListMode() {
        return getInt("goodsListMode");
    }

    public int getSaleMode() {
        return getInt("saleMode");
    }

    public long getSaleEndTime() {
        return has("saleEndTime") ? mSettings.get("saleEndTime").getAsLong() : 0;
    }

    public JSONObject getMarketStatusJsonObject() {
        if (!has("marketStatus")) {
            return null;
        }
        try {
            // Re-serialises the JSON element and parses it with org.json; a value that isn't a
            // JSON object ends in null.
            return new JSONObject(mSettings.get("marketStatus").toString());
        } catch (JSONException e) {
            return null;
        }
    }

    public int getPraiseMode() {
        return getInt("praiseMode");
    }

    public boolean isPraise() {
        return getBoolean("isPraise");
    }

    public void setIsPraise(boolean isPraise) {
        // Written only to the in-memory map; it lasts until the next setCommonList.
        mSettings.put("isPraise", new JsonPrimitive(isPraise));
    }

    public boolean isClosePraise() {
        return getBoolean("closePraise");
    }

    public String getEmailTitle() {
        return getString("emailTitle");
    }

    public String getEmailSubTitle() {
        return getString("emailSubTitle");
    }

    public String getEmail() {
        return getString("email");
    }

    public String getEmailSubject() {
        return getString("emailSubject");
    }

    public String getEmailBaseContent() {
        return getString("emailBaseContent");
    }
}

// Stand-in for the app's backend (not the real server): the paths of issue 8 (VIP, coins, boost).
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The goods, orders, purchase checks, free VIP and boosts.
 * <ul>
 * <li>api/goods/goodsList {type, priceTypes "1,2,3"}: type 1 answers Goods {priceArray} (VIP),
 * type 2 CoinGoodsResp {goodsList} (coins), the goods of the asked price types (1 normal, 2 sale,
 * 3 trial) from {@link #GOODS}.</li>
 * <li>api/pay.vip.pay/makeOrder {payChannel, goodsId}: a new order number for goods held here.</li>
 * <li>api/pay.vip.pay/examineGoogle {purchaseJson, orderSn}: verifies a Play purchase against an
 * open order of the caller. It is refused unless its JSON parses with purchaseState 0 (purchased),
 * its productId is the ordered goods' one, its obfuscatedAccountId is the caller's (the Base64 of
 * the user id, as the app sets it) and its purchaseToken verified no earlier order. A verified
 * order grants the goods: VIP days (vip, vipEndTime in seconds) and bonus coins, or coins.</li>
 * <li>api/user/verifyGoogleSubscription {purchaseJson}: showSubscription is false when the Play
 * account's subscription belongs to another user (another obfuscatedAccountId).</li>
 * <li>api/user/addUserAppNum {type}: 1 and 3 = rated the app, {@link #PRAISE_VIP_DAYS} days of VIP,
 * once per account; 2 = the free VIP of the sale offer, the days of commonConfig
 * marketStatus.vip_market_status_SALEMODE, only for an account that never had VIP.</li>
 * <li>api/goods/getExistsUnusedComment: hasComment 1 while the caller has a suggested review
 * ({@link #COMMENTS}) not yet handed out; api/common/getCommentRandom hands one out.</li>
 * <li>api/exposure_wall/getExposureWall {page}: the boost plans ({@link #PLANS}), 10 a page;
 * addExposureWall {goodsId, regionCountry}: spends the plan's price in coins and boosts the caller
 * until its end.</li>
 * </ul>
 */
final class VipPaths {

    static final int PRAISE_VIP_DAYS = 3;
    static final int PAGE_SIZE = 10;
    /** goodsId, type (1 VIP, 2 coins), productId, goodsName, priceType, productType, realPrice, giveCoin or coins, VIP days */
    static final Object[][] GOODS = {
            {1, 1, "subs_dating.hookup.elite.single.sugar.free.apps_1499", "1 Month", 1, 6, "14.99", 0, 30},
            {2, 1, "subs_dating.hookup.elite.single.sugar.free.apps_2999", "3 Months", 1, 6, "29.99", 100, 90},
            {3, 1, "subs_dating.hookup.elite.single.sugar.free.apps_4999", "6 Months", 1, 6, "49.99", 300, 180},
            {4, 1, "subs_dating.hookup.elite.single.sugar.free.apps_1499_trial", "1 Month", 3, 6, "14.99", 0, 30},
            {5, 1, "subs_dating.hookup.elite.single.sugar.free.apps_2999_trial", "3 Months", 3, 6, "29.99", 100, 90},
            {6, 1, "subs_dating.hookup.elite.single.sugar.free.apps_4999_trial", "6 Months", 3, 6, "49.99", 300, 180},
            {7, 1, "subs_dating.hookup.elite.single.sugar.free.apps_2999_sale", "3 Months", 2, 6, "19.99", 0, 90},
            {8, 1, "inapp_dating.hookup.elite_1499", "1 Month", 1, 4, "14.99", 0, 30},
            {9, 1, "inapp_dating.hookup.elite_2999", "3 Months", 1, 4, "29.99", 100, 90},
            {10, 1, "inapp_dating.hookup.elite_4999", "6 Months", 1, 4, "49.99", 300, 180},
            {11, 1, "inapp_dating.hookup.elite_2999_sale", "3 Months", 2, 4, "19.99", 0, 90},
            {101, 2, "inapp_dating.hookup.coins_100", "100 Coins", 1, 4, "4.99", 100, 0},
            {102, 2, "inapp_dating.hookup.coins_300", "300 Coins", 1, 4, "12.99", 300, 0},
            {103, 2, "inapp_dating.hookup.coins_1000", "1000 Coins", 1, 4, "34.99", 1000, 0},
    };
    /** id, price in coins, minutes of boost */
    static final int[][] PLANS = {{1, 30, 30}, {2, 80, 120}, {3, 150, 360}};
    static final String[] COMMENTS = {
            "Great app for meeting new people nearby. Easy to use and the matches are real!",
            "I met someone special here within a week. Simple, fast and friendly.",
            "Love the clean design and how quickly I can chat with my matches.",
            "Finally a dating app that works. Lots of active people and no hassle.",
    };

    private final Backend backend;
    /** orderSn -> {accountId, goodsId, verified 0/1} */
    private final Map<String, int[]> orders = new HashMap<>();
    private final Set<String> verifiedTokens = new HashSet<>();
    private final Set<Integer> praised = new HashSet<>();
    /** account id -> the indexes of COMMENTS handed out to it */
    private final Map<Integer, Set<Integer>> commentsGiven = new HashMap<>();
    /** account id -> end of its boost, millis */
    private final Map<Integer, Long> boosts = new HashMap<>();
    private int orderCount;

    private VipPaths(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        VipPaths vip = new VipPaths(backend);
        backend.paths.put("api/goods/goodsList", (req, me) -> vip.goodsList(req));
        backend.paths.put("api/pay.vip.pay/makeOrder", (req, me) -> vip.makeOrder(req, Backend.signedIn(me)));
        backend.paths.put("api/pay.vip.pay/examineGoogle", (req, me) -> vip.examineGoogle(req, Backend.signedIn(me)));
        backend.paths.put("api/user/verifyGoogleSubscription", (req, me) -> {
            JsonObject purchase = parse(Backend.str(req, "purchaseJson"));
            String accountId = purchase == null ? null : Backend.str(purchase, "obfuscatedAccountId");
            JsonObject status = new JsonObject();
            status.addProperty("showSubscription", accountId == null || accountId.isEmpty() || accountId.equals(accountId(Backend.signedIn(me))));
            return status;
        });
        backend.paths.put("api/user/addUserAppNum", (req, me) -> vip.freeVip(Backend.num(req, "type"), Backend.signedIn(me)));
        backend.paths.put("api/goods/getExistsUnusedComment", (req, me) -> {
            JsonObject status = new JsonObject();
            status.addProperty("hasComment", vip.unusedComments(Backend.signedIn(me)).isEmpty() ? 0 : 1);
            return status;
        });
        backend.paths.put("api/common/getCommentRandom", (req, me) -> {
            List<Integer> unused = vip.unusedComments(Backend.signedIn(me));
            if (unused.isEmpty()) {
                throw new Backend.ApiError(0, "No suggested review is available now");
            }
            int index = unused.get(backend.random.nextInt(unused.size()));
            vip.commentsGiven.computeIfAbsent(me.id, id -> new HashSet<>()).add(index);
            JsonObject content = new JsonObject();
            content.addProperty("content", COMMENTS[index]);
            return content;
        });
        backend.paths.put("api/exposure_wall/getExposureWall", (req, me) -> {
            Backend.signedIn(me);
            long page = Math.max(1, Backend.num(req, "page"));
            JsonArray plans = new JsonArray();
            for (int i = (int) (page - 1) * PAGE_SIZE; i < Math.min(PLANS.length, page * PAGE_SIZE); i++) {
                JsonObject plan = new JsonObject();
                plan.addProperty("id", PLANS[i][0]);
                plan.addProperty("price", PLANS[i][1]);
                plans.add(plan);
            }
            JsonObject wall = new JsonObject();
            wall.add("exposure", plans);
            return wall;
        });
        backend.paths.put("api/exposure_wall/addExposureWall", (req, me) -> vip.addExposure(req, Backend.signedIn(me)));
    }

    private JsonObject goodsList(JsonObject req) {
        long type = Backend.num(req, "type");
        Set<String> priceTypes = new HashSet<>(List.of(String.valueOf(Backend.str(req, "priceTypes")).split(",")));
        JsonArray list = new JsonArray();
        for (Object[] goods : GOODS) {
            if ((int) goods[1] != type || !priceTypes.contains(String.valueOf(goods[4]))) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("goodsId", (int) goods[0]);
            item.addProperty("productId", (String) goods[2]);
            item.addProperty("goodsName", (String) goods[3]);
            item.addProperty("priceType", (int) goods[4]);
            item.addProperty("productType", (int) goods[5]);
            item.addProperty("realPrice", (String) goods[6]);
            item.addProperty(type == 2 ? "coin" : "giveCoin", (int) goods[7]);
            list.add(item);
        }
        JsonObject resp = new JsonObject();
        resp.add(type == 2 ? "goodsList" : "priceArray", list);
        return resp;
    }

    private JsonObject makeOrder(JsonObject req, Backend.Account me) throws Backend.ApiError {
        int goodsId = (int) Backend.num(req, "goodsId");
        if (goods(goodsId) == null) {
            throw new Backend.ApiError(0, "This item is not available");
        }
        String orderSn = String.format("%d%06d", backend.clock.millis(), ++orderCount);
        orders.put(orderSn, new int[]{me.id, goodsId, 0});
        JsonObject resp = new JsonObject();
        resp.addProperty("orderSn", orderSn);
        return resp;
    }

    private Backend.Done examineGoogle(JsonObject req, Backend.Account me) throws Backend.ApiError {
        int[] order = orders.get(Backend.str(req, "orderSn"));
        JsonObject purchase = parse(Backend.str(req, "purchaseJson"));
        Object[] goods = order == null ? null : goods(order[1]);
        String token = purchase == null ? null : Backend.str(purchase, "purchaseToken");
        if (goods == null || order[0] != me.id || order[2] != 0 || token == null || token.isEmpty()
                || verifiedTokens.contains(token) || Backend.num(purchase, "purchaseState") != 0 || !purchase.has("purchaseState")
                || !goods[2].equals(Backend.str(purchase, "productId"))
                || !accountId(me).equals(Backend.str(purchase, "obfuscatedAccountId"))) {
            throw new Backend.ApiError(0, "This purchase could not be verified");
        }
        order[2] = 1;
        verifiedTokens.add(token);
        if ((int) goods[1] == 2) {
            addCoins(me, (int) goods[7]);
        } else {
            addVip(me, (int) goods[8]);
            addCoins(me, (int) goods[7]);
        }
        return new Backend.Done("Your purchase has been verified");
    }

    private Backend.Done freeVip(long type, Backend.Account me) throws Backend.ApiError {
        if (type == 2) {
            if (Backend.num(me.detail, "vipEndTime") > 0) {
                throw new Backend.ApiError(0, "Free VIP is for members who never had VIP");
            }
            Object marketStatus = backend.commonConfig.get("marketStatus");
            Object saleMode = backend.commonConfig.get("saleMode");
            JsonElement days = marketStatus == null || saleMode == null ? null : backend.gson.toJsonTree(marketStatus)
                    .getAsJsonObject().get("vip_market_status_" + backend.gson.toJsonTree(saleMode).getAsInt());
            if (days == null || days.getAsInt() <= 0) {
                throw new Backend.ApiError(0, "No free VIP is offered now");
            }
            addVip(me, days.getAsInt());
            return new Backend.Done("You got " + days.getAsInt() + " days of VIP");
        }
        if (type != 1 && type != 3) {
            throw new Backend.ApiError(0, "Unknown type");
        }
        if (!praised.add(me.id)) {
            throw new Backend.ApiError(0, "You have already got your free VIP for rating us");
        }
        addVip(me, PRAISE_VIP_DAYS);
        return new Backend.Done("Thank you for rating us");
    }

    private JsonObject addExposure(JsonObject req, Backend.Account me) throws Backend.ApiError {
        long planId = Backend.num(req, "goodsId");
        for (int[] plan : PLANS) {
            if (plan[0] != planId) {
                continue;
            }
            float coins = (float) Backend.num(me.detail, "coin");
            if (coins < plan[1]) {
                throw new Backend.ApiError(0, "You don't have enough coins");
            }
            me.detail.addProperty("coin", coins - plan[1]);
            long now = backend.clock.millis();
            boosts.put(me.id, Math.max(now, boosts.getOrDefault(me.id, now)) + plan[2] * 60_000L);
            return new JsonObject();
        }
        throw new Backend.ApiError(0, "This boost is not available");
    }

    private List<Integer> unusedComments(Backend.Account me) {
        Set<Integer> given = commentsGiven.getOrDefault(me.id, new HashSet<>());
        List<Integer> unused = new ArrayList<>();
        for (int i = 0; i < COMMENTS.length; i++) {
            if (!given.contains(i)) {
                unused.add(i);
            }
        }
        return unused;
    }

    private void addVip(Backend.Account me, int days) {
        long now = backend.clock.millis() / 1000;
        long end = Math.max(now, Backend.num(me.detail, "vipEndTime")) + days * 86_400L;
        me.detail.addProperty("vipEndTime", end);
        me.detail.addProperty("vip", true);
    }

    private static void addCoins(Backend.Account me, int coins) {
        me.detail.addProperty("coin", (float) Backend.num(me.detail, "coin") + coins);
    }

    private static Object[] goods(int goodsId) {
        for (Object[] goods : GOODS) {
            if ((int) goods[0] == goodsId) {
                return goods;
            }
        }
        return null;
    }

    /** The obfuscatedAccountId the app sets for an account: the Base64 of its id. */
    private static String accountId(Backend.Account account) {
        return Base64.getEncoder().encodeToString(String.valueOf(account.id).getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject parse(String json) {
        try {
            return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Stand-in for the app's real backend (not available here): the diamond (crystal) part of the shop:
 * daily sign-in and its calendar, task rewards, goods for diamonds, diamond packs and the diamond log
 * (paths of YQCrystalApiService); the VIP cards' privileges and goods, their courses, the user's renewals and
 * bought cards, and buying one (an unpaid order), and their terms pages; the report of a share (user/share).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Map;

/**
 * Diamond endpoints. The user's balance is the record's "crystals"; what the shop keeps per user
 * (sign-in dates, the diamond log, ...) lives in the record's "shop" object, which never leaves the
 * server. The sign-in activity is the seeded "sign_in_activity": the reward of each day of a
 * streak (diamonds, object_type 4), the streak starting over after its last day or a missed day.
 */
final class ShopApi {

    /** Diamond log types (YQDiamondDetailsListAdapter): 1 received, 2 spent. */
    static final int LOG_RECEIVED = 1;
    static final int LOG_SPENT = 2;

    private ShopApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("sign_in/get_activity", ShopApi::signInActivity);
        routes.put("sign_in/get_calendar", ShopApi::signInCalendar);
        routes.put("task/get", ShopApi::taskGet);
        routes.put("task/get_all", ShopApi::taskGetAll);
        routes.put("user/crystals_log", ShopApi::crystalsLog);
        routes.put("crystal_goods/get_goods", ShopApi::crystalGoods);
        routes.put("crystal_goods/is_exchange", ShopApi::isExchange);
        routes.put("crystal_goods/exchange", ShopApi::exchange);
        routes.put("store/lists", ShopApi::storeLists);
        routes.put("store/charge", ShopApi::storeCharge);
        routes.put("store/check", ShopApi::storeCheck);
        routes.put("vip/privilege_product", ShopApi::vipPrivilegeProduct);
        routes.put("vip/privilege", ShopApi::vipPrivilege);
        routes.put("vip/goods", ShopApi::vipGoods);
        routes.put("user/add_vip", ShopApi::addVip);
        routes.put("course/together", ShopApi::courseTogether);
        routes.put("vip/sign_detail", ShopApi::vipSignDetail);
        routes.put("vip/buy_list", ShopApi::vipBuyList);
        routes.put("card/exchange", ShopApi::cardExchange);
        routes.put("card/logs", ShopApi::cardLogs);
        routes.put("user/share", ShopApi::share);
    }

    /** A share the user made (channel: weixin, wx_timeline, app_store, ...); its callers read only that it succeeded. */
    private static JsonObject share(Call call) throws ApiError {
        call.user();
        return new JsonObject();
    }

    /** The user's shop state, made on first use. */
    static JsonObject shop(JsonObject user) {
        return StubState.userObject(user, "shop");
    }

    /** Changes the balance by amount (negative to spend) and writes the diamond log. */
    static void addCrystals(JsonObject user, int amount, String name) {
        user.addProperty("crystals", StubState.number(user, "crystals") + amount);
        JsonObject log = new JsonObject();
        log.addProperty("name", name);
        log.addProperty("type", amount >= 0 ? LOG_RECEIVED : LOG_SPENT);
        log.addProperty("crystals", Math.abs(amount));
        log.addProperty("create_time", StubState.now());
        StubState.userArray(shop(user), "crystal_log").add(log);
    }

    /**
     * The sign-in activity; the first call of a day signs the user in: the streak grows (or starts
     * over), the day's reward is added, and sign_in is true in that reply only.
     */
    private static JsonObject signInActivity(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject activity = call.state.seed.getAsJsonObject("sign_in_activity");
        JsonArray rewards = StubState.array(activity, "rewards");
        JsonObject shop = shop(user);
        JsonArray dates = StubState.userArray(shop, "sign_in_dates");
        String today = StubState.today();
        boolean signIn = !today.equals(StubState.text(user, "sign_in_day"));
        if (signIn) {
            String yesterday = LocalDate.now().minusDays(1).toString();
            int streak = yesterday.equals(StubState.text(user, "sign_in_day")) ? StubState.number(shop, "streak") : 0;
            streak = streak % rewards.size() + 1;
            shop.addProperty("streak", streak);
            user.addProperty("sign_in_day", today);
            dates.add(today);
            addCrystals(user, rewards.get(streak - 1).getAsInt(), StubState.text(activity, "name"));
        }
        JsonArray awards = new JsonArray();
        for (int i = 0; i < rewards.size(); i++) {
            JsonObject award = new JsonObject();
            award.addProperty("day", i + 1);
            award.addProperty("object_type", 4);
            award.addProperty("object_num", rewards.get(i).getAsInt());
            awards.add(award);
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", StubState.number(activity, "id"));
        item.addProperty("name", StubState.text(activity, "name"));
        item.addProperty("type", 1);
        item.addProperty("consecutive_day", StubState.number(shop, "streak"));
        item.addProperty("cumulative_day", dates.size());
        item.add("consecutive_awards", awards);
        JsonArray lists = new JsonArray();
        lists.add(item);
        JsonObject reply = new JsonObject();
        reply.add("activity_lists", lists);
        reply.addProperty("sign_in", signIn);
        reply.addProperty("crystal", StubState.number(user, "crystals"));
        return reply;
    }

    /** The days of a month ("month": "2025-3") the user signed in, as yyyy-MM-dd. */
    private static JsonObject signInCalendar(Call call) throws ApiError {
        JsonObject user = call.user();
        String[] month = call.required("month", "缺少月份").split("-");
        String prefix = String.format("%s-%02d-", month[0], Integer.parseInt(month[1]));
        JsonArray days = new JsonArray();
        for (JsonElement date : StubState.array(shop(user), "sign_in_dates")) {
            if (date.getAsString().startsWith(prefix)) {
                days.add(date.getAsString());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("calendar", days);
        return reply;
    }

    /**
     * Pays a finished task's reward once: the task must be reached (progress at its target) and
     * not yet claimed. Returns the reward.
     */
    private static int claimTask(Call call, JsonObject user, int taskId) throws ApiError {
        for (JsonElement element : StubState.array(call.state.seed, "tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (StubState.number(task, "id") != taskId) {
                continue;
            }
            JsonObject progress = StubState.userObject(StubState.userObject(user, "task_progress"), StubState.text(task, "code"));
            if (progress.has("claimed") && progress.get("claimed").getAsBoolean()) {
                throw new ApiError(ApiError.BAD_REQUEST, "奖励已领取");
            }
            if (StubState.number(progress, "progress") < StubState.number(task, "target")) {
                throw new ApiError(ApiError.BAD_REQUEST, "任务未完成");
            }
            progress.addProperty("claimed", true);
            int rewards = StubState.number(task, "rewards");
            addCrystals(user, rewards, StubState.text(task, "name"));
            return rewards;
        }
        throw new ApiError(ApiError.NOT_FOUND, "任务不存在");
    }

    private static JsonObject crystalsReply(JsonObject user) {
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }

    /** Claims one task's reward (task_id); reply: the new balance. */
    private static JsonObject taskGet(Call call) throws ApiError {
        JsonObject user = call.user();
        claimTask(call, user, call.integer("task_id", 0));
        return crystalsReply(user);
    }

    /** Claims the reward of each listed task ("tasks": [{id, code}]); reply: the new balance. */
    private static JsonObject taskGetAll(Call call) throws ApiError {
        JsonObject user = call.user();
        for (JsonElement element : call.array("tasks")) {
            claimTask(call, user, StubState.number(element.getAsJsonObject(), "id"));
        }
        return crystalsReply(user);
    }

    /** The user's diamond log, newest first. */
    private static JsonObject crystalsLog(Call call) throws ApiError {
        JsonArray log = StubState.array(shop(call.user()), "crystal_log");
        JsonArray logs = new JsonArray();
        for (int i = log.size() - 1; i >= 0; i--) {
            logs.add(log.get(i).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("crystals_logs", logs);
        return reply;
    }

    /**
     * The goods for diamonds (seeded "crystal_goods", "limited" ones have a stock "num"), as asked
     * by type_limit ([{type: 1 limited | 2 normal, num}]: up to num and one more when more are left,
     * or all for num -1), and the user's exchanges.
     */
    private static JsonObject crystalGoods(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray limited = new JsonArray();
        JsonArray normal = new JsonArray();
        for (JsonElement ask : call.array("type_limit")) {
            int type = StubState.number(ask.getAsJsonObject(), "type");
            JsonArray into = type == 1 ? limited : normal;
            for (JsonElement element : StubState.array(call.state.seed, "crystal_goods")) {
                JsonObject goods = element.getAsJsonObject();
                boolean isLimited = goods.has("num");
                int num = StubState.number(ask.getAsJsonObject(), "num");
                if ((type == 1) == isLimited && (num <= 0 || into.size() <= num)) { // -1: all; else one past num tells more are left
                    JsonObject item = goods.deepCopy();
                    item.addProperty("exchange_num", exchangeCount(call, StubState.number(goods, "id")));
                    into.add(item);
                }
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("limit_goods", limited);
        lists.add("normal_goods", normal);
        JsonArray exchanges = new JsonArray();
        for (JsonElement id : StubState.array(shop(user), "exchanges")) {
            JsonObject exchange = new JsonObject();
            exchange.add("goods_id", id);
            exchanges.add(exchange);
        }
        JsonObject reply = new JsonObject();
        reply.add("goods", lists);
        reply.add("exchange", exchanges);
        return reply;
    }

    /** How often goods were exchanged, by all users (the stock of limited goods). */
    private static int exchangeCount(Call call, int goodsId) {
        JsonObject count = StubState.userObject(call.state.seed, "crystal_goods_exchanged");
        return StubState.number(count, String.valueOf(goodsId));
    }

    private static JsonObject exchangeReply(boolean exchanged) {
        JsonObject reply = new JsonObject();
        reply.addProperty("is_exchange", exchanged);
        return reply;
    }

    /** Whether the user has exchanged the goods (goods_id). */
    private static JsonObject isExchange(Call call) throws ApiError {
        JsonObject user = call.user();
        return exchangeReply(StubState.array(shop(user), "exchanges").contains(call.body.get("goods_id")));
    }

    /**
     * Exchanges goods for diamonds: 609 when the balance is too low, 674 when a limited stock is
     * gone. The goods (a voucher, object_type 2) go to the user; reply is_exchange and crystal.
     */
    private static JsonObject exchange(Call call) throws ApiError {
        JsonObject user = call.user();
        int goodsId = call.integer("goods_id", 0);
        JsonObject goods = call.state.seeded("crystal_goods", goodsId);
        if (goods == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        int price = StubState.number(goods, "crystal_num");
        if (StubState.number(user, "crystals") < price) {
            throw new ApiError(609, "钻石余额不足");
        }
        if (goods.has("num") && exchangeCount(call, goodsId) >= StubState.number(goods, "num")) {
            throw new ApiError(674, "商品已兑完");
        }
        addCrystals(user, -price, StubState.text(goods, "name"));
        JsonObject count = StubState.userObject(call.state.seed, "crystal_goods_exchanged");
        count.addProperty(String.valueOf(goodsId), exchangeCount(call, goodsId) + 1);
        StubState.userArray(shop(user), "exchanges").add(goodsId);
        if (StubState.number(goods, "object_type") == 2) {
            OrderApi.giveVoucher(user, StubState.number(goods, "object_id"));
        }
        JsonObject reply = exchangeReply(true);
        reply.addProperty("crystal", StubState.number(user, "crystals"));
        return reply;
    }

    /** The diamond packs on sale (seeded "crystal_store": id, amount, price in fen). */
    private static JsonObject storeLists(Call call) throws ApiError {
        call.user();
        JsonObject reply = new JsonObject();
        reply.add("goods", StubState.array(call.state.seed, "crystal_store").deepCopy());
        return reply;
    }

    /** An order for a diamond pack (good_id) and its charge for the payment channel. */
    private static JsonObject storeCharge(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject pack = call.state.seeded("crystal_store", call.integer("good_id", 0));
        if (pack == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        JsonObject order = OrderApi.newOrder(user, 12, 0, StubState.number(pack, "id"),
                StubState.number(pack, "amount") + "钻石", StubState.number(pack, "price"));
        return OrderApi.chargeReply(order, call.str("channel"));
    }

    /**
     * The payment check of a diamond pack order: paid only when the payment channel says so, and
     * then the diamonds are added; reply order_success and crystals.
     */
    private static JsonObject storeCheck(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject order = OrderApi.order(user, call.integer("order_id", 0));
        boolean paid = OrderApi.settle(user, order);
        if (paid && !order.has("crystals_added")) {
            order.addProperty("crystals_added", true);
            addCrystals(user, StubState.number(call.state.seeded("crystal_store", StubState.number(order, "object_id")), "amount"), "购买钻石");
        }
        JsonObject reply = crystalsReply(user);
        reply.addProperty("order_success", paid);
        return reply;
    }

    /** The user holds the VIP card for the given days from now (see BackendStub.grantVip). */
    static void grantVip(StubState state, JsonObject user, int vipId, int days) {
        JsonObject card = state.seeded("goods", vipId);
        JsonObject vip = new JsonObject();
        vip.addProperty("vid", vipId);
        vip.addProperty("vip_name", StubState.text(card, "name"));
        vip.addProperty("end_time", StubState.now() + days * 86400L);
        JsonArray examTestType = new JsonArray();
        examTestType.add(StubState.text(card, "exam") + StubState.text(card, "test_type"));
        vip.add("exam_test_type", examTestType);
        vip.addProperty("is_sign", 0);
        StubState.userArray(user, "vip").add(vip);
    }

    /** The seeded VIP card ("goods" of kind vip) with this id, or null. */
    static JsonObject vipCard(Call call, int vipId) {
        JsonObject card = call.state.seeded("goods", vipId);
        return card != null && "vip".equals(StubState.text(card, "kind")) ? card : null;
    }

    /**
     * What a VIP card (vid) gives: its privileges (seeded "vip_privileges"), its e-books and the counts.
     */
    private static JsonObject vipPrivilegeProduct(Call call) throws ApiError {
        call.user();
        int vipId = call.integer("vid", 0);
        JsonArray books = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "e_books")) {
            if (StubState.array(element.getAsJsonObject(), "vip_ids").contains(call.body.get("vid"))) {
                books.add(EBookApi.bookView(call, element.getAsJsonObject()));
            }
        }
        JsonObject count = new JsonObject();
        count.addProperty("course_count", 0);
        count.addProperty("map_count", 0);
        count.addProperty("together_count", 0);
        count.addProperty("book_count", books.size());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", vipCard(call, vipId) == null ? "none" : "ok");
        reply.add("count", count);
        reply.add("books", books);
        reply.add("courses", new JsonArray());
        reply.add("together", new JsonArray());
        reply.add("map_list", new JsonArray());
        reply.add("privileges", StubState.array(call.state.seed, "vip_privileges").deepCopy());
        return reply;
    }

    /** The privileges of a VIP card (vid). */
    private static JsonObject vipPrivilege(Call call) throws ApiError {
        call.user();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", vipCard(call, call.integer("vid", 0)) == null ? "none" : "ok");
        reply.add("privileges", StubState.array(call.state.seed, "vip_privileges").deepCopy());
        return reply;
    }

    /** The folder of the site's terms pages: the VIP and auto-renewal terms (seeded "vip_terms") are served from it. */
    static final String TERMS = "agreement/";

    static boolean servesTerms(String route) {
        return route.startsWith(TERMS);
    }

    /** The seeded terms page at this path (GET, plain HTML): its title and paragraphs; null when none is. */
    static byte[] termsPage(StubState state, String route) {
        for (JsonElement element : StubState.array(state.seed, "vip_terms")) {
            JsonObject terms = element.getAsJsonObject();
            if (route.equals(StubState.text(terms, "page"))) {
                StringBuilder body = new StringBuilder();
                for (JsonElement paragraph : StubState.array(terms, "paragraphs")) {
                    body.append("<p>").append(paragraph.getAsString()).append("</p>\n");
                }
                String title = StubState.text(terms, "title");
                return ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>\n" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The goods a VIP card (vip_id) is sold as: the card for its days, at its price (fen) below the original. */
    private static JsonObject vipGoods(Call call) throws ApiError {
        call.user();
        JsonArray list = new JsonArray();
        JsonObject card = vipCard(call, call.integer("vip_id", 0));
        if (card != null) {
            JsonObject goods = new JsonObject();
            goods.addProperty("id", StubState.number(card, "id"));
            goods.addProperty("name", StubState.text(card, "name"));
            goods.addProperty("tag", "");
            goods.addProperty("type", 3); // 1 auto-renewing, 2 free, others paid once
            goods.addProperty("length", StubState.number(card, "days"));
            goods.addProperty("length_type", 1);
            goods.addProperty("price", StubState.number(card, "original_price"));
            goods.addProperty("discount_price", StubState.number(card, "price"));
            goods.addProperty("is_sign", false);
            list.add(goods);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** Buying a VIP card (goods_id): an unpaid order for its price; the card is the user's once paid. */
    private static JsonObject addVip(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject card = vipCard(call, call.integer("goods_id", 0));
        if (card == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        JsonObject order = OrderApi.newOrder(user, 3, 3, StubState.number(card, "id"), StubState.text(card, "name"),
                StubState.number(card, "price"));
        JsonObject reply = new JsonObject();
        reply.add("order", order.deepCopy());
        reply.addProperty("is_add_free", false);
        reply.addProperty("price", StubState.number(order, "price"));
        return reply;
    }

    /**
     * The together courses of the exam and test type, as courses: its VIP courses (is_vip_course) and its
     * free live series (free_live); no course groups are seeded.
     */
    private static JsonObject courseTogether(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray courses = new JsonArray();
        for (JsonElement element : StubState.array(call.state.seed, "courses")) {
            JsonObject course = element.getAsJsonObject();
            if ((StubState.number(course, "is_vip_course") == 1 || StubState.number(course, "free_live") == 1)
                    && MapApi.fits(course, call.str("exam"), call.str("test_type"))) {
                courses.add(CourseApi.courseView(course, user));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("courses", courses);
        reply.add("courses_groups", new JsonArray());
        return reply;
    }

    /** The user's VIP cards that renew automatically (is_sign 1). */
    private static JsonObject vipSignDetail(Call call) throws ApiError {
        JsonArray signs = new JsonArray();
        for (JsonElement element : StubState.array(call.user(), "vip")) {
            JsonObject vip = element.getAsJsonObject();
            if (StubState.number(vip, "is_sign") == 1) {
                JsonObject sign = new JsonObject();
                sign.addProperty("id", StubState.number(vip, "vid"));
                sign.addProperty("vip_name", StubState.text(vip, "vip_name"));
                sign.addProperty("goods_name", StubState.text(vip, "vip_name"));
                sign.addProperty("price", StubState.number(vipCard(call, StubState.number(vip, "vid")), "price"));
                sign.addProperty("next_deduction_date", Instant.ofEpochSecond(vip.get("end_time").getAsLong()).toString().substring(0, 10));
                sign.addProperty("type", 1);
                signs.add(sign);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("sign", signs);
        return reply;
    }

    /** The VIP cards the user paid for (paid orders of object_type 3), newest first; type 1 bought. */
    private static JsonObject vipBuyList(Call call) throws ApiError {
        JsonArray orders = StubState.array(call.user(), "orders");
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            if (StubState.number(order, "object_type") == 3 && StubState.number(order, "status") == 1) {
                JsonObject item = new JsonObject();
                item.addProperty("goods_name", StubState.text(order, "subject"));
                item.addProperty("price", StubState.number(order, "price"));
                item.addProperty("create_time", LocalDateTime.ofEpochSecond(order.get("create_time").getAsLong(), 0,
                        ZoneOffset.UTC).toString().replace('T', ' '));
                item.addProperty("type", 1);
                item.addProperty("goods_type", 3);
                item.addProperty("object_type", 3);
                item.addProperty("is_renew", false);
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return reply;
    }

    /** A redeem code that gives a course; the seed holds none, only a test's own call adds one. */
    static void addRedeemCode(StubState state, String key, int courseId) {
        JsonObject card = new JsonObject();
        card.addProperty("key", key);
        card.addProperty("course_id", courseId);
        StubState.userArray(state.seed, "redeem_codes").add(card);
    }

    /** Redeems a code once (633: no such code, 634: used): the user gets its course, the record a line. */
    private static JsonObject cardExchange(Call call) throws ApiError {
        JsonObject user = call.user();
        for (JsonElement element : StubState.array(call.state.seed, "redeem_codes")) {
            JsonObject card = element.getAsJsonObject();
            if (!card.get("key").getAsString().equals(call.str("key"))) {
                continue;
            }
            if (card.has("user_id")) {
                throw new ApiError(634, "兑换码已使用");
            }
            card.addProperty("user_id", StubState.number(user, "id"));
            JsonObject course = call.state.seeded("courses", StubState.number(card, "course_id"));
            StubState.userArray(user, "course_ids").add(StubState.number(card, "course_id"));
            JsonObject log = new JsonObject();
            log.addProperty("name", StubState.text(course, "name"));
            log.addProperty("number", call.str("key"));
            log.addProperty("active_time", StubState.now());
            log.addProperty("status", 1);
            StubState.userArray(shop(user), "card_logs").add(log);
            JsonObject rewards = new JsonObject();
            rewards.addProperty("id", StubState.number(course, "id"));
            rewards.addProperty("name", StubState.text(course, "name"));
            rewards.add("rewards", new JsonArray());
            JsonObject reply = new JsonObject();
            reply.add("rewards", rewards);
            return reply;
        }
        throw new ApiError(633, "兑换码错误");
    }

    /** The codes the user redeemed. */
    private static JsonObject cardLogs(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("logs", StubState.array(shop(call.user()), "card_logs").deepCopy());
        return reply;
    }
}

/*
 * Stand-in for the app's real backend (not available here): orders and their payment (paths of
 * YQBuyGoodsApiService and YQOrderApiService). The payment channel (Ping++, WeChat pay) is a billing
 * service that is not rebuilt: it reports every charge unpaid, so an order stays unpaid (status 0).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Order endpoints. The user's orders are the shop state's "orders" (see ShopApi), kept in the shape
 * of the app's YQOrder: id, type, object_type, object_id, subject, price, status (0 unpaid, 1 paid),
 * create_time, expire_time; the diamonds a charge holds are in "crystals".
 */
final class OrderApi {

    /** An unpaid order expires after two hours (YQOrder.ORDER_EXPIRATION_SECOND). */
    private static final long EXPIRATION_SECONDS = 7200;

    private OrderApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("order/cancel", OrderApi::cancelPayment);
    }

    /** Adds an unpaid order for the user; its id is the user id times 1000 plus its number. */
    static JsonObject newOrder(JsonObject user, int type, int objectType, int objectId, String subject, int price) {
        JsonArray orders = StubState.userArray(ShopApi.shop(user), "orders");
        JsonObject order = new JsonObject();
        order.addProperty("id", StubState.number(user, "id") * 1000 + orders.size() + 1);
        order.addProperty("type", type);
        order.addProperty("object_type", objectType);
        order.addProperty("object_id", objectId);
        order.addProperty("subject", subject);
        order.addProperty("price", price);
        order.addProperty("original_price", price);
        order.addProperty("status", 0);
        order.addProperty("create_time", StubState.now());
        order.addProperty("expire_time", StubState.now() + EXPIRATION_SECONDS);
        orders.add(order);
        return order;
    }

    /** The user's order; 404 when the user has none with this id. */
    static JsonObject order(JsonObject user, int orderId) throws ApiError {
        for (JsonElement element : StubState.array(ShopApi.shop(user), "orders")) {
            if (StubState.number(element.getAsJsonObject(), "id") == orderId) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
    }

    /** The reply of a charge: the order with the channel's charge object (as JSON text). */
    static JsonObject chargeReply(JsonObject order, String channel) {
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + StubState.number(order, "id"));
        charge.addProperty("order_no", String.valueOf(StubState.number(order, "id")));
        charge.addProperty("channel", channel);
        charge.addProperty("amount", StubState.number(order, "price"));
        charge.addProperty("paid", false);
        order.addProperty("channel", channel);
        order.addProperty("charge_time", StubState.now());
        JsonObject view = order.deepCopy();
        view.addProperty("charge", charge.toString());
        JsonObject reply = new JsonObject();
        reply.add("order", view);
        return reply;
    }

    /**
     * Whether the order is paid, as the payment channel reports it (whatever the app's
     * client_status says): the channel stand-in never takes a payment.
     */
    static boolean settle(JsonObject order) {
        return StubState.number(order, "status") == 1;
    }

    /** Gives the user one of the seeded vouchers, received now. */
    static void giveVoucher(JsonObject user, int voucherId) {
        JsonArray vouchers = StubState.userArray(user, "vouchers");
        int id = 1;
        for (JsonElement owned : vouchers) {
            id = Math.max(id, StubState.number(owned.getAsJsonObject(), "id") + 1);
        }
        JsonObject voucher = new JsonObject();
        voucher.addProperty("id", id);
        voucher.addProperty("voucher_id", voucherId);
        voucher.addProperty("receive_time", StubState.now());
        vouchers.add(voucher);
    }

    /**
     * Ends a payment that was not made (order_id): the diamonds the charge held go back and the
     * order stays unpaid; reply crystals.
     */
    private static JsonObject cancelPayment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject order = order(user, call.integer("order_id", 0));
        int held = StubState.number(order, "crystals");
        if (held > 0 && StubState.number(order, "status") == 0) {
            ShopApi.addCrystals(user, held, "订单未支付退回");
            order.addProperty("crystals", 0);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }
}

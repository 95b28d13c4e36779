/*
 * Stand-in for the app's real backend (not available here): goods, vouchers, orders and their payment
 * and the delivery addresses (paths of YQCommodityApiService, YQVoucherApiService, YQBuyGoodsApiService,
 * YQOrderApiService and the address paths of YQUserApiService). The payment channel (Ping++, WeChat pay) is a billing
 * service that is not rebuilt: it reports every charge unpaid, so an order stays unpaid (status 0).
 */
package backendstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Order endpoints. The user's orders are the user record's "orders" (CourseDetailApi's enrolments too), kept
 * in the shape of the app's YQOrder: id, type, object_type, object_id, subject, price, status (0 unpaid, 1 paid),
 * create_time, expire_time; the diamonds a charge holds are in "crystals".
 */
final class OrderApi {

    /** An unpaid order expires after two hours (YQOrder.ORDER_EXPIRATION_SECOND). */
    private static final long EXPIRATION_SECONDS = 7200;

    private OrderApi() {
    }

    static void register(Map<String, Endpoint> routes) {
        routes.put("order/cancel", OrderApi::cancelPayment);
        routes.put("order/charge", OrderApi::charge);
        routes.put("order/check", OrderApi::check);
        routes.put("user/buy", OrderApi::buy);
        routes.put("order/my", OrderApi::myOrders);
        routes.put("order/get", OrderApi::getOrder);
        routes.put("order/refund_form_collect", OrderApi::refundForm);
        routes.put("order/save_refund_apply", OrderApi::saveRefundApply);
        routes.put("user/my_address", OrderApi::myAddress);
        routes.put("user/insert_address", OrderApi::insertAddress);
        routes.put("user/save_express", OrderApi::saveAddress);
        routes.put("user/del_address", OrderApi::deleteAddress);
        routes.put("user/set_default_address", OrderApi::setDefaultAddress);
        routes.put("commodity/lists", OrderApi::commodityLists);
        routes.put("commodity/query", OrderApi::commodityQuery);
        routes.put("voucher/query", OrderApi::voucherQuery);
        routes.put("user/check_assistant", OrderApi::checkAssistant);
        routes.put("order/set_user_receive_data", OrderApi::setUserReceiveData);
        routes.put("order/get_contract", OrderApi::contract);
        routes.put("order/order_express_list", OrderApi::expressList);
        routes.put("order/update_order_express", OrderApi::updateParcel);
    }

    /** Adds an unpaid order for the user; its id is the user id times 1000 plus its number. */
    static JsonObject newOrder(JsonObject user, int type, int objectType, int objectId, String subject, int price) {
        JsonArray orders = StubState.userArray(user, "orders");
        JsonObject order = new JsonObject();
        order.addProperty("id", StubState.number(user, "id") * 1000 + orders.size() + 1);
        order.addProperty("type", type);
        order.addProperty("object_type", objectType);
        order.addProperty("object_id", objectId);
        order.addProperty("subject", subject);
        order.addProperty("price", price);
        order.addProperty("original_price", price);
        order.addProperty("status", 0);
        order.addProperty("client_type", "app");
        order.addProperty("create_time", StubState.now());
        order.addProperty("expire_time", StubState.now() + EXPIRATION_SECONDS);
        orders.add(order);
        return order;
    }

    /**
     * An unpaid order for goods at their current price: the list price as original_price and the
     * sale price in discount_info (the discount the confirm page took off), valid while the order stands.
     */
    static JsonObject newGoodsOrder(JsonObject user, JsonObject commodity) {
        JsonObject order = newOrder(user, 4, 4, StubState.number(commodity, "id"), StubState.text(commodity, "name"),
                StubState.number(commodity, "current_price"));
        order.addProperty("original_price", StubState.number(commodity, "price"));
        JsonObject discount = new JsonObject();
        discount.addProperty("current_price", StubState.number(commodity, "current_price"));
        discount.addProperty("start_time", StubState.number(order, "create_time"));
        discount.addProperty("end_time", StubState.number(order, "expire_time"));
        order.add("discount_info", discount);
        order.addProperty("has_attachment", StubState.number(commodity, "has_attachment"));
        return order;
    }

    /** The user's order; 404 when the user has none with this id. */
    static JsonObject order(JsonObject user, int orderId) throws ApiError {
        for (JsonElement element : StubState.array(user, "orders")) {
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
     * Whether the order is paid. An order whose diamonds and vouchers cover its price, charged without a
     * channel, is paid now (its vouchers are used); the payment channel never takes a payment, whatever the
     * app's client_status says.
     */
    static boolean settle(JsonObject user, JsonObject order) {
        if (StubState.number(order, "status") == 0 && order.has("due") && StubState.number(order, "due") == 0
                && StubState.text(order, "channel").isEmpty()) {
            order.addProperty("status", 1);
            order.addProperty("pay_time", StubState.now());
            for (JsonElement id : StubState.array(order, "voucher_ids")) {
                for (JsonElement owned : StubState.array(user, "vouchers")) {
                    if (owned.getAsJsonObject().get("id").equals(id)) {
                        owned.getAsJsonObject().addProperty("used", true);
                    }
                }
            }
        }
        return StubState.number(order, "status") == 1;
    }

    /**
     * A paid order for a seeded course (see BackendStub.addPaidOrder): the user has the course, and the
     * course's refund form (form_collect_id) may be filled for 30 days from now.
     */
    static void addPaidOrder(JsonObject user, JsonObject course) {
        JsonObject order = newOrder(user, 0, 1, StubState.number(course, "id"), StubState.text(course, "name"),
                StubState.number(course, "price"));
        order.addProperty("status", 1);
        order.addProperty("pay_time", StubState.now());
        JsonObject courseData = new JsonObject();
        courseData.addProperty("form_collect_id", StubState.number(course, "form_collect_id"));
        courseData.addProperty("refund_start_time", StubState.now() - 60);
        courseData.addProperty("refund_end_time", StubState.now() + 30 * 86400L);
        order.add("course_data", courseData);
        StubState.userArray(user, "course_ids").add(StubState.number(course, "id"));
    }

    /**
     * A paid order for the agreement class (protocol_data id) of a seeded course (see BackendStub.addPaidOrder):
     * the order carries the agreement's number (protocol_id), which order/get_contract reads.
     */
    static void addPaidProtocolOrder(JsonObject user, JsonObject course, int protocolId) {
        JsonObject protocol = CourseDetailApi.protocol(course, protocolId);
        JsonObject order = newOrder(user, 0, 1, StubState.number(course, "id"), StubState.text(protocol, "name"),
                StubState.number(protocol, "price"));
        order.addProperty("status", 1);
        order.addProperty("pay_time", StubState.now());
        order.addProperty("protocol_id", "XY" + StubState.number(order, "id"));
        JsonObject protocolData = new JsonObject();
        protocolData.addProperty("id", protocolId);
        protocolData.addProperty("name", StubState.text(protocol, "name"));
        protocolData.addProperty("course_id", StubState.number(course, "id"));
        order.add("protocol_data", protocolData);
        if (!StubState.userArray(user, "course_ids").contains(course.get("id"))) {
            StubState.userArray(user, "course_ids").add(StubState.number(course, "id"));
        }
    }

    /**
     * A paid order for seeded goods (see BackendStub.addPaidGoodsOrder), sent to the address "express": the
     * warehouse holds it as one parcel not yet put in storage (status -1), to be shipped in two days.
     */
    static void addPaidGoodsOrder(JsonObject user, JsonObject commodity, JsonObject express) {
        JsonObject order = newGoodsOrder(user, commodity);
        order.addProperty("status", 1);
        order.addProperty("pay_time", StubState.now());
        JsonObject extraInfo = new JsonObject();
        extraInfo.add("express", express.deepCopy());
        order.add("extra_info", extraInfo);
        JsonObject parcel = express.deepCopy();
        parcel.addProperty("id", StubState.number(order, "id"));
        parcel.addProperty("phone", StubState.text(express, "mobile"));
        parcel.addProperty("status", -1);
        parcel.addProperty("create_time", StubState.now());
        parcel.addProperty("shipping_time", StubState.now() + 2 * 86400L);
        JsonArray parcels = new JsonArray();
        parcels.add(parcel);
        order.add("express_list", parcels);
        order.addProperty("delivered_status", 1);
    }

    /**
     * The back office's decision on a paid course's refund application (see BackendStub.reviewRefund): the
     * order gets its refund record (order_refund_data, status 1 refunded or -1 refused) and, with
     * returnGoods, asks for the goods sent with it back (refund_attachment).
     */
    static void reviewRefund(JsonObject user, int courseId, int status, boolean returnGoods) {
        for (JsonElement element : StubState.array(user, "orders")) {
            JsonObject order = element.getAsJsonObject();
            if (StubState.number(order, "object_id") == courseId && order.has("refund_apply_data")) {
                JsonObject refund = new JsonObject();
                refund.addProperty("id", StubState.number(order, "id"));
                refund.addProperty("order_id", StubState.number(order, "id"));
                refund.addProperty("refund_price", StubState.number(order, "price"));
                refund.addProperty("refund_attachment", returnGoods ? 1 : 0);
                refund.addProperty("create_time", StubState.number(order.getAsJsonObject("refund_apply_data"), "create_time"));
                refund.addProperty("two_confirmed", 1);
                refund.addProperty("two_dealer_time", StubState.now());
                refund.addProperty("status", status);
                refund.addProperty(status == 1 ? "refund_time" : "approved_time", StubState.now());
                order.add("order_refund_data", refund);
                order.addProperty("refund_status", status);
                order.addProperty("refund_attachment", returnGoods ? 1 : 0);
                return;
            }
        }
        throw new IllegalStateException("no refund application for course " + courseId);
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
     * Cancels what is pending on an unpaid order (order_id): a charge that was not paid ends (the order
     * stays unpaid at its price, holding the diamonds and vouchers the charge took off); with no charge
     * pending, the order itself is cancelled, its diamonds go back and it leaves the user's orders. Reply crystals.
     */
    private static JsonObject cancelPayment(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject order = order(user, call.integer("order_id", 0));
        if (StubState.number(order, "status") == 0) {
            if (order.has("charge_time")) {
                order.remove("charge_time");
            } else {
                int held = StubState.number(order, "crystals");
                if (held > 0) {
                    ShopApi.addCrystals(user, held, "订单未支付退回");
                }
                StubState.userArray(user, "orders").remove(order);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }

    /** The user's orders, newest first. */
    private static JsonObject myOrders(Call call) throws ApiError {
        JsonArray orders = StubState.array(call.user(), "orders");
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            list.add(orders.get(i).deepCopy());
        }
        JsonObject reply = new JsonObject();
        reply.add("orders", list);
        return reply;
    }

    /** One of the user's orders (order_id). */
    private static JsonObject getOrder(Call call) throws ApiError {
        JsonObject reply = new JsonObject();
        reply.add("order", order(call.user(), call.integer("order_id", 0)).deepCopy());
        return reply;
    }

    /** The fields a refund application asks for (form_collect_id; seeded "refund_forms"). */
    private static JsonObject refundForm(Call call) throws ApiError {
        call.user();
        JsonObject form = call.state.seeded("refund_forms", call.integer("form_collect_id", 0));
        if (form == null) {
            throw new ApiError(ApiError.NOT_FOUND, "表单不存在");
        }
        JsonObject reply = new JsonObject();
        reply.add("components", StubState.array(form, "components").deepCopy());
        return reply;
    }

    /** A refund application for a paid order (order_id) with the form's answers (form_component_data). */
    private static JsonObject saveRefundApply(Call call) throws ApiError {
        JsonObject order = order(call.user(), call.integer("order_id", 0));
        if (StubState.number(order, "status") != 1) {
            throw new ApiError(ApiError.BAD_REQUEST, "订单未支付");
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("id", StubState.number(order, "id"));
        apply.addProperty("status", 0);
        apply.addProperty("create_time", StubState.now());
        apply.add("form_component_data", call.body.has("form_component_data") ? call.body.get("form_component_data").deepCopy() : new JsonObject());
        order.add("refund_apply_data", apply);
        return new JsonObject();
    }

    /** The user's order holding the refund record refund_id; 404 when there is none. */
    private static JsonObject refund(JsonObject user, int refundId) throws ApiError {
        for (JsonElement element : StubState.array(user, "orders")) {
            JsonObject refund = element.getAsJsonObject().getAsJsonObject("order_refund_data");
            if (refund != null && StubState.number(refund, "id") == refundId) {
                return refund;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "退款记录不存在");
    }

    /**
     * What the user sends for a refund (refund_id): the tracking number of the goods sent back
     * (courier_number) or the Alipay account a refused refund is paid to (receive_account: user_name,
     * alipay_number). Kept in the refund record.
     */
    private static JsonObject setUserReceiveData(Call call) throws ApiError {
        JsonObject refund = refund(call.user(), call.integer("refund_id", 0));
        if (call.has("courier_number")) {
            refund.addProperty("courier_number", call.required("courier_number", "请填写快递单号"));
        }
        if (call.body.has("receive_account") && call.body.get("receive_account").isJsonObject()) {
            JsonObject account = call.body.getAsJsonObject("receive_account");
            if (StubState.text(account, "user_name").trim().isEmpty() || StubState.text(account, "alipay_number").trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "请填写完整的收款信息");
            }
            refund.add("user_receive_account", account.deepCopy());
        }
        return new JsonObject();
    }

    /**
     * The agreement of the user's order with this agreement number (protocol_number): the course's agreement
     * text with the user's personal data, shown as HTML (no contract image).
     */
    private static JsonObject contract(Call call) throws ApiError {
        JsonObject user = call.user();
        for (JsonElement element : StubState.array(user, "orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!call.str("protocol_number").isEmpty() && StubState.text(order, "protocol_id").equals(call.str("protocol_number"))) {
                JsonObject course = call.state.seeded("courses", StubState.number(order, "object_id"));
                JsonObject protocol = CourseDetailApi.protocol(course, StubState.number(order.getAsJsonObject("protocol_data"), "id"));
                JsonObject reply = new JsonObject();
                reply.addProperty("contract_url", "");
                reply.addProperty("contract_into", CourseDetailApi.agreementText(user, protocol));
                return reply;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "协议不存在");
    }

    /** The parcels the user's order (order_id) is sent in, and the seeded delivery note. */
    private static JsonObject expressList(Call call) throws ApiError {
        JsonObject order = order(call.user(), call.integer("order_id", 0));
        JsonObject reply = new JsonObject();
        reply.add("express_list", StubState.array(order, "express_list").deepCopy());
        reply.addProperty("delivery_explain", StubState.text(call.state.seed, "delivery_explain"));
        return reply;
    }

    /**
     * Sends a parcel (order_express_id) of the user's orders to another address ("express"), while it is not
     * yet put in storage (status -1).
     */
    private static JsonObject updateParcel(Call call) throws ApiError {
        for (JsonElement element : StubState.array(call.user(), "orders")) {
            for (JsonElement parcelElement : StubState.array(element.getAsJsonObject(), "express_list")) {
                JsonObject parcel = parcelElement.getAsJsonObject();
                if (StubState.number(parcel, "id") == call.integer("order_express_id", 0)) {
                    if (StubState.number(parcel, "status") != -1) {
                        throw new ApiError(ApiError.BAD_REQUEST, "包裹已入库，无法修改地址");
                    }
                    fill(call, parcel);
                    parcel.addProperty("phone", StubState.text(parcel, "mobile"));
                    return new JsonObject();
                }
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "包裹不存在");
    }

    /**
     * Pays an unpaid order (order_id) with what "payment" holds: diamonds ("crystals", "crystal_list"
     * amounts; a diamond is worth a fen), the user's vouchers ("voucher_list") and a channel for the
     * rest. The order's price becomes that rest, as the confirm page showed it (its "deductions" list what was
     * taken off); a later charge of the order pays that price. Diamonds and vouchers are held until the check;
     * without a channel the check follows at once.
     */
    private static JsonObject charge(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject order = order(user, call.integer("order_id", 0));
        if (StubState.number(order, "status") == 1) { // a free course's enrolment, paid by the order itself
            JsonObject reply = new JsonObject();
            reply.add("order", order.deepCopy());
            return reply;
        }
        JsonObject payment = call.body.has("payment") && call.body.get("payment").isJsonObject()
                ? call.body.getAsJsonObject("payment") : new JsonObject();
        if (order.has("due")) { // charged before: the price is what that charge left
            return chargeReply(order, StubState.text(payment, "channel"));
        }
        int crystals = StubState.number(payment, "crystals");
        for (JsonElement crystal : StubState.array(payment, "crystal_list")) {
            crystals += StubState.number(crystal.getAsJsonObject(), "amount");
        }
        if (crystals > StubState.number(user, "crystals")) {
            throw new ApiError(609, "钻石余额不足");
        }
        int deduction = 0;
        JsonArray held = new JsonArray();
        for (JsonElement element : StubState.array(payment, "voucher_list")) {
            JsonObject owned = ownedVoucher(user, StubState.number(element.getAsJsonObject(), "voucher_id"));
            JsonObject seeded = call.state.seeded("vouchers", StubState.number(owned, "voucher_id"));
            if (!StubState.array(seeded, "allowed_object_ids").contains(order.get("object_id"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "优惠券不可用于该订单");
            }
            deduction += StubState.number(seeded, "deduct_value");
            held.add(StubState.number(owned, "id"));
        }
        if (crystals > 0) {
            ShopApi.addCrystals(user, -crystals, StubState.text(order, "subject"));
        }
        order.addProperty("crystals", crystals);
        order.add("voucher_ids", held);
        order.addProperty("due", Math.max(0, StubState.number(order, "price") - crystals - deduction));
        order.addProperty("price", StubState.number(order, "due"));
        JsonArray deductions = new JsonArray();
        for (String type : new String[]{"crystals", "voucher"}) {
            JsonObject taken = new JsonObject();
            taken.addProperty("type", type);
            taken.addProperty("amount", type.equals("crystals") ? crystals : deduction);
            deductions.add(taken);
        }
        order.add("deductions", deductions);
        return chargeReply(order, StubState.text(payment, "channel"));
    }

    /** The user's unused voucher with this record id; 400 when there is none. */
    private static JsonObject ownedVoucher(JsonObject user, int id) throws ApiError {
        for (JsonElement element : StubState.array(user, "vouchers")) {
            JsonObject owned = element.getAsJsonObject();
            if (StubState.number(owned, "id") == id && !owned.has("used")) {
                return owned;
            }
        }
        throw new ApiError(ApiError.BAD_REQUEST, "优惠券不可用");
    }

    /**
     * Buying goods (good_id): an unpaid order for the goods' current price, its sale discount in
     * discount_info, with the delivery address ("express") and the remark in its extra_info.
     */
    private static JsonObject buy(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject commodity = call.state.seeded("commodities", call.integer("good_id", 0));
        if (commodity == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        JsonObject order = newGoodsOrder(user, commodity);
        JsonObject extraInfo = new JsonObject();
        if (call.body.has("express") && call.body.get("express").isJsonObject()) {
            extraInfo.add("express", call.body.getAsJsonObject("express").deepCopy());
        }
        extraInfo.addProperty("remark", call.str("remark"));
        order.add("extra_info", extraInfo);
        JsonObject reply = new JsonObject();
        reply.add("order", order.deepCopy());
        return reply;
    }

    /** The payment check of an order: order_success as the payment channel reports it, and the balance. */
    private static JsonObject check(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject reply = new JsonObject();
        reply.addProperty("order_success", settle(user, order(user, call.integer("order_id", 0))));
        reply.addProperty("crystals", StubState.number(user, "crystals"));
        return reply;
    }

    /** The seeded goods ("commodities") with the asked ids (object_ids), in that order, or those of an exam. */
    private static JsonObject commodityLists(Call call) throws ApiError {
        call.user();
        JsonArray commodities = new JsonArray();
        for (JsonElement id : call.array("object_ids")) {
            JsonObject commodity = call.state.seeded("commodities", id.getAsInt());
            if (commodity != null) {
                commodities.add(commodity.deepCopy());
            }
        }
        if (call.has("exam")) {
            for (JsonElement element : StubState.array(call.state.seed, "commodities")) {
                if (StubState.array(element.getAsJsonObject(), "exam").contains(call.body.get("exam"))) {
                    commodities.add(element.deepCopy());
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("commodities", commodities);
        return reply;
    }

    /** One of the seeded goods (commodity_id). */
    private static JsonObject commodityQuery(Call call) throws ApiError {
        call.user();
        JsonObject commodity = call.state.seeded("commodities", call.integer("commodity_id", 0));
        if (commodity == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        JsonObject reply = new JsonObject();
        reply.add("commodity", commodity.deepCopy());
        return reply;
    }

    /** One of the seeded vouchers (voucher_id): what it takes off and what it applies to. */
    private static JsonObject voucherQuery(Call call) throws ApiError {
        call.user();
        JsonObject seeded = call.state.seeded("vouchers", call.integer("voucher_id", 0));
        if (seeded == null) {
            throw new ApiError(ApiError.NOT_FOUND, "优惠券不存在");
        }
        JsonObject voucher = seeded.deepCopy();
        voucher.addProperty("voucher_id", StubState.number(seeded, "id"));
        JsonObject reply = new JsonObject();
        reply.add("voucher_data", voucher);
        return reply;
    }

    /** Whether an assistant's code (assistant_code) is one of the seeded "assistant_codes". */
    private static JsonObject checkAssistant(Call call) throws ApiError {
        call.user();
        JsonObject reply = new JsonObject();
        reply.addProperty("valid", StubState.array(call.state.seed, "assistant_codes").contains(call.body.get("assistant_code")));
        return reply;
    }

    private static JsonArray addresses(JsonObject user) {
        return StubState.userArray(ShopApi.shop(user), "addresses");
    }

    /** The user's delivery addresses, the default one first. */
    private static JsonObject myAddress(Call call) throws ApiError {
        JsonArray list = new JsonArray();
        for (JsonElement address : addresses(call.user())) {
            if (StubState.number(address.getAsJsonObject(), "is_default") == 1) {
                list.add(address.deepCopy());
            }
        }
        for (JsonElement address : addresses(call.user())) {
            if (StubState.number(address.getAsJsonObject(), "is_default") != 1) {
                list.add(address.deepCopy());
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("express", list);
        return reply;
    }

    /** The address's id in the user's list (express_id); 404 when there is none. */
    private static JsonObject address(JsonObject user, int id) throws ApiError {
        for (JsonElement address : addresses(user)) {
            if (StubState.number(address.getAsJsonObject(), "id") == id) {
                return address.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "地址不存在");
    }

    /** Writes "express" into the address; each of its fields must be filled. */
    private static void fill(Call call, JsonObject address) throws ApiError {
        JsonObject express = call.body.has("express") && call.body.get("express").isJsonObject()
                ? call.body.getAsJsonObject("express") : new JsonObject();
        for (String key : new String[]{"recipient", "mobile", "express_province", "express_city", "express_section", "address"}) {
            if (StubState.text(express, key).trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "请填写完整的收货信息");
            }
            address.addProperty(key, StubState.text(express, key).trim());
        }
        address.addProperty("express_village", StubState.text(express, "express_village"));
        address.addProperty("city", StubState.text(express, "city"));
        if (call.bool("is_default") || call.integer("is_default", 0) == 1) {
            makeDefault(call.user(), address);
        }
    }

    private static void makeDefault(JsonObject user, JsonObject address) {
        for (JsonElement other : addresses(user)) {
            other.getAsJsonObject().addProperty("is_default", 0);
        }
        address.addProperty("is_default", 1);
    }

    /** Adds an address ("express", is_default); the first one is the default. */
    private static JsonObject insertAddress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonArray list = addresses(user);
        int id = 1;
        for (JsonElement address : list) {
            id = Math.max(id, StubState.number(address.getAsJsonObject(), "id") + 1);
        }
        JsonObject address = new JsonObject();
        address.addProperty("id", id);
        address.addProperty("is_default", 0);
        fill(call, address);
        if (list.size() == 0) {
            address.addProperty("is_default", 1);
        }
        list.add(address);
        return new JsonObject();
    }

    /** Changes an address (express_id) to "express". */
    private static JsonObject saveAddress(Call call) throws ApiError {
        fill(call, address(call.user(), call.integer("express_id", 0)));
        return new JsonObject();
    }

    /** Removes an address (express_id); when it was the default, the next one becomes the default. */
    private static JsonObject deleteAddress(Call call) throws ApiError {
        JsonObject user = call.user();
        JsonObject address = address(user, call.integer("express_id", 0));
        addresses(user).remove(address);
        if (StubState.number(address, "is_default") == 1 && addresses(user).size() > 0) {
            addresses(user).get(0).getAsJsonObject().addProperty("is_default", 1);
        }
        return new JsonObject();
    }

    /** Makes an address (express_id) the default. */
    private static JsonObject setDefaultAddress(Call call) throws ApiError {
        JsonObject user = call.user();
        makeDefault(user, address(user, call.integer("express_id", 0)));
        return new JsonObject();
    }

    // ------------------------------------------------------------------ group-buy page

    /** The site's group-buy page (GET, plain HTML), as My orders opens it: ?token=&isInApp=1&collageId=&courseActivityId=. */
    static final String COLLAGE_PAGE = "Collage/profile";

    /**
     * The group-buy page of the user whose token the query holds: the order in the group collageId (its
     * activity_progress), its course, price and whether the group is still open; null when the user has no such order.
     */
    static byte[] collagePage(StubState state, String query) {
        String token = null;
        String group = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                token = pair.substring("token=".length());
            } else if (pair.startsWith("collageId=")) {
                group = pair.substring("collageId=".length());
            }
        }
        JsonObject user = state.userForToken(token);
        for (JsonElement element : user == null ? new JsonArray() : StubState.array(user, "orders")) {
            JsonObject order = element.getAsJsonObject();
            JsonObject progress = order.has("activity_progress") ? order.getAsJsonObject("activity_progress") : null;
            if (progress != null && String.valueOf(StubState.number(progress, "course_activity_group_id")).equals(group)) {
                String status = StubState.number(progress, "status") == 1 ? "拼团成功" : "拼团中";
                return ("<html><head><title>拼团详情</title><script>function in_app() {}</script></head><body>"
                        + "<h1>" + StubState.text(order, "subject") + "</h1>\n"
                        + "<p>拼团价 ¥" + String.format("%.2f", StubState.number(order, "price") / 100.0) + "</p>\n"
                        + "<p>" + status + "</p>\n"
                        + "<p>订单号 " + StubState.number(order, "id") + "</p>\n"
                        + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }
}

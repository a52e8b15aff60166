/*
 * Part of the stand-in shop server (see ShopServer): its order actions (checkout, orders, addresses,
 * coupons, after-sale, group buys). Seeded from seed/order.json; money actions are in MoneyActions
 * (seed/money.json).
 *
 * Tables (field names as the app reads them; times are epoch ms numbers; money is a number in orders
 * and a "0.00" string in items, coupons and logs, always computed in fen):
 *  addresses      id, memberId, name, phoneNumber, defaultStatus (1 = the member's one default), postCode,
 *                 province, city, region, detailAddress
 *  orders         id, memberId, orderSn, createTime, memberUsername, totalAmount, payAmount, freightAmount,
 *                 promotionAmount, integrationAmount, couponAmount, discountAmount, couponId (memberCoupons.id),
 *                 payType (0 unpaid, 1 Alipay, 2 WeChat, 3 balance), sourceType,
 *                 status (0 unpaid, 1 paid/to ship, 2 shipped, 3 finished, 4 closed, 5 invalid),
 *                 orderType (0 normal, 1 flash sale, 2 group buy), groupId (groups.id), deliveryCompany,
 *                 deliverySn, receiverName, receiverPhone, receiverPostCode, receiverProvince, receiverCity,
 *                 receiverRegion, receiverDetailAddress, confirmStatus, deleteStatus, paymentTime, deliveryTime,
 *                 receiveTime, integration, growth, promotionInfo
 *  orderItems     id, orderId, orderSn, productId, productPic, productName, productBrand, productSn,
 *                 productPrice ("0.00"), productQuantity, productSkuId, productSkuCode, productCategoryId,
 *                 promotionName, promotionAmount, couponAmount, realAmount ("0.00"), giftIntegration,
 *                 giftGrowth, productAttr (JSON text [{"key","value"}])
 *  expressTraces  id, com (= orders.deliveryCompany), no (= orders.deliverySn), datetime "yyyy-MM-dd HH:mm:ss",
 *                 remark (tracking records, oldest first)
 *  coupons        id, type (0 claimable in the coupon centre, 1 given by the shop: points / birthday,
 *                 2 by redeem code), name, platform, count (left to hand out), amount ("10.00"), perLimit,
 *                 minPoint ("100"), startTime, endTime, useType, note, publishCount, useCount, receiveCount,
 *                 enableTime, code (redeem code for type 2), memberLevel
 *  memberCoupons  id, couponId, memberId, couponCode, memberNickname, getType, createTime,
 *                 useStatus (0 unused, 1 used; expired = unused past coupons.endTime), useTime, orderId, orderSn
 *                 (given through AccountActions.giveCoupon)
 *  applyReasons   id, name, sort, status, createTime
 *  applies        id, orderId, orderSn, memberId, memberUsername, createTime, returnName, returnPhone,
 *                 status ("0" pending, "1" processing, "2" done, "3" refused, "4" cancelled), reason,
 *                 description, proofPics, productId, productName, productPic, productAttr, productBrand,
 *                 productCount, productPrice, productRealPrice, handleNote, handleTime
 *  expressCompanies no (company code, = orders.deliveryCompany), com (its name)
 *  groups         id, groupSn, productId, groupPrice, groupPurchase (people needed), state (0 open, 1 done,
 *                 2 failed), leaderId, createTime, endTime; its members are the paid orders with that groupId
 * Read from AccountActions' tables: members (balance, cardBalance, nickname, icon, integration), products,
 * skus (price, stock, spikePrice, groupPrice), cartItems (status 1 = chosen for checkout), groupProducts,
 * flashSales.
 */
package com.pelteria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static com.pelteria.server.AccountActions.member;
import static com.pelteria.server.AccountActions.str;

class OrderActions {
    /** An unpaid order is closed this long after it was made (the app counts down 20 minutes). */
    static final long PAY_WINDOW = 20 * 60 * 1000L;

    static void register(ShopServer s) {
        Store store = s.store();

        // ---- checkout ----
        s.on("buynow", req -> {
            tidy(store);
            JsonObject m = member(store, req.need("memberId"));
            JsonObject body = req.json().getAsJsonObject();
            JsonObject sku = skuOf(store, body);
            int qty = quantity(str(body, "quantity"));
            String groupId = req.param("groupId");
            JsonObject product = store.get("products", "id", str(sku, "productId"), "商品不存在");
            int type;
            String groupPurchase = null;
            if (given(groupId)) {
                JsonObject g = openGroup(store, groupId, m);
                type = 5;
                groupPurchase = str(g, "groupPurchase");
            } else if ("1".equals(req.param("type"))) {
                type = 1;
            } else {
                JsonObject gp = store.find("groupProducts", "productId", str(product, "id"));
                // A group price chosen on the sheet (the group-buy page's "open a group") opens a group.
                boolean groupBuy = gp != null && given(str(sku, "groupPrice")) && given(str(body, "price"))
                        && fen(str(body, "price")) == fen(str(sku, "groupPrice")) && fen(str(sku, "groupPrice")) != fen(str(sku, "price"));
                type = groupBuy ? 2 : 4;
                if (groupBuy) groupPurchase = str(gp, "groupPurchase");
            }
            long price = priceFor(store, sku, type, qty);
            if (qty > sku.get("stock").getAsInt()) throw new ShopServer.Fail("库存不足");
            JsonArray lines = new JsonArray();
            lines.add(line(store, m, sku, qty, price, null));
            JsonObject data = checkout(store, m, lines, price * qty, type == 4);
            if (given(groupId)) data.addProperty("groupId", groupId);
            else data.add("groupId", null);
            data.addProperty("groupPurchase", groupPurchase);
            return data;
        });

        s.on("getorder", req -> {
            tidy(store);
            JsonObject m = member(store, req.need("MemberId"));
            JsonArray lines = new JsonArray();
            long total = 0;
            for (JsonObject c : chosenCart(store, m)) {
                JsonObject sku = store.get("skus", "id", str(c, "productSkuId"), "商品规格不存在");
                int qty = c.get("quantity").getAsInt();
                long price = fen(str(sku, "price"));
                lines.add(line(store, m, sku, qty, price, c));
                total += price * qty;
            }
            if (lines.size() == 0) throw new ShopServer.Fail("请先选择要结算的商品");
            JsonObject data = checkout(store, m, lines, total, true);
            data.add("groupId", null);
            data.add("groupPurchase", null);
            return data;
        });

        s.on("creatorder", req -> {
            tidy(store);
            int type = req.intParam("type", 0);
            JsonObject m = member(store, req.need("memberId"));
            JsonObject address = store.find("addresses", "id", req.param("memberReceiveAddressId"));
            if (address == null || !str(address, "memberId").equals(str(m, "id"))) throw new ShopServer.Fail("请选择收货地址");
            // The lines: the chosen cart lines, or the one line of a buy-now order.
            List<JsonObject> cart = new ArrayList<>();
            List<JsonObject> skus = new ArrayList<>();
            List<Integer> qtys = new ArrayList<>();
            if (type == 0) {
                cart = chosenCart(store, m);
                for (JsonObject c : cart) {
                    skus.add(store.get("skus", "id", str(c, "productSkuId"), "商品规格不存在"));
                    qtys.add(c.get("quantity").getAsInt());
                }
                if (cart.isEmpty()) throw new ShopServer.Fail("请先选择要结算的商品");
            } else {
                JsonElement item = req.json().getAsJsonObject().get("cartItem");
                if (item == null || !item.isJsonObject()) throw new ShopServer.Fail("缺少参数：cartItem");
                skus.add(skuOf(store, item.getAsJsonObject()));
                qtys.add(quantity(str(item.getAsJsonObject(), "quantity")));
            }
            JsonObject group = null;
            if (type == 5) group = openGroup(store, req.need("groupId"), m);
            if (type == 2 && store.find("groupProducts", "productId", str(skus.get(0), "productId")) == null) {
                throw new ShopServer.Fail("该商品不参加拼团");
            }
            long total = 0;
            List<Long> prices = new ArrayList<>();
            for (int i = 0; i < skus.size(); i++) {
                JsonObject sku = skus.get(i);
                JsonObject product = store.get("products", "id", str(sku, "productId"), "商品不存在");
                if (product.get("publishStatus").getAsInt() != 1) throw new ShopServer.Fail(str(product, "name") + " 已下架");
                if (qtys.get(i) > sku.get("stock").getAsInt()) throw new ShopServer.Fail(str(product, "name") + " 库存不足");
                long price = priceFor(store, sku, type, qtys.get(i));
                prices.add(price);
                total += price * qtys.get(i);
            }
            // The coupon (type 0 and 4 only: the other checkouts hide the coupon row).
            JsonObject owned = null;
            long discount = 0;
            String couponId = req.param("couponId");
            if (given(couponId) && (type == 0 || type == 4)) {
                for (JsonObject c : usableCoupons(store, m, total)) {
                    if (str(c, "couponId").equals(couponId)) owned = c;
                }
                if (owned == null) throw new ShopServer.Fail("优惠券不可用");
                JsonObject coupon = store.get("coupons", "id", couponId, "优惠券不存在");
                discount = Math.min(fen(str(coupon, "amount")), total);
            }
            long now = System.currentTimeMillis();
            long id = store.nextId("orders");
            String orderSn = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%06d", id);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("memberId", m.get("id").getAsLong());
            o.addProperty("orderSn", orderSn);
            o.addProperty("createTime", now);
            o.addProperty("memberUsername", str(m, "nickname"));
            o.addProperty("totalAmount", yuan(total));
            o.addProperty("payAmount", yuan(total - discount));
            o.addProperty("freightAmount", yuan(0));
            o.addProperty("promotionAmount", yuan(0));
            o.addProperty("integrationAmount", yuan(0));
            o.addProperty("couponAmount", yuan(discount));
            o.addProperty("discountAmount", yuan(0));
            if (owned != null) o.addProperty("couponId", owned.get("id").getAsLong());
            else o.add("couponId", null);
            o.addProperty("payType", 0);
            o.addProperty("sourceType", 1);
            o.addProperty("status", 0);
            o.addProperty("orderType", type == 1 ? 1 : type == 2 || type == 5 ? 2 : 0);
            if (group != null) o.addProperty("groupId", group.get("id").getAsLong());
            else o.add("groupId", null);
            if (type == 2) o.addProperty("groupPurchase", store.find("groupProducts", "productId", str(skus.get(0), "productId")).get("groupPurchase").getAsInt());
            o.addProperty("deliveryCompany", "");
            o.addProperty("deliverySn", "");
            long points = (total - discount) / 100;
            o.addProperty("integration", points);
            o.addProperty("growth", points);
            o.addProperty("promotionInfo", type == 1 ? "限时购" : type == 2 || type == 5 ? "拼团" : "无优惠");
            o.addProperty("receiverName", str(address, "name"));
            o.addProperty("receiverPhone", str(address, "phoneNumber"));
            o.addProperty("receiverPostCode", str(address, "postCode"));
            o.addProperty("receiverProvince", str(address, "province"));
            o.addProperty("receiverCity", str(address, "city"));
            o.addProperty("receiverRegion", str(address, "region"));
            o.addProperty("receiverDetailAddress", str(address, "detailAddress"));
            o.addProperty("confirmStatus", 0);
            o.addProperty("deleteStatus", 0);
            o.add("paymentTime", null);
            o.add("deliveryTime", null);
            o.add("receiveTime", null);
            for (int i = 0; i < skus.size(); i++) {
                JsonObject sku = skus.get(i);
                JsonObject product = store.find("products", "id", str(sku, "productId"));
                JsonObject it = new JsonObject();
                it.addProperty("id", store.nextId("orderItems"));
                it.addProperty("orderId", id);
                it.addProperty("orderSn", orderSn);
                it.addProperty("productId", product.get("id").getAsLong());
                it.addProperty("productPic", str(product, "pic"));
                it.addProperty("productName", str(product, "name"));
                it.addProperty("productBrand", str(product, "brandName"));
                it.addProperty("productSn", str(product, "productSn"));
                it.addProperty("productPrice", yuan(prices.get(i)));
                it.addProperty("productQuantity", qtys.get(i));
                it.addProperty("productSkuId", sku.get("id").getAsLong());
                it.addProperty("productSkuCode", str(sku, "skuCode"));
                it.addProperty("productCategoryId", product.get("productCategoryId").getAsLong());
                it.addProperty("promotionName", str(o, "promotionInfo"));
                it.addProperty("promotionAmount", yuan(0));
                it.addProperty("couponAmount", yuan(0));
                it.addProperty("realAmount", yuan(prices.get(i)));
                it.addProperty("giftIntegration", 0);
                it.addProperty("giftGrowth", 0);
                it.addProperty("productAttr", attr(store, sku));
                store.insert("orderItems", it);
                takeStock(store, sku, qtys.get(i), type == 1);
            }
            store.insert("orders", o);
            if (owned != null) {
                owned.addProperty("useStatus", 1);
                owned.addProperty("useTime", now);
                owned.addProperty("orderId", id);
                owned.addProperty("orderSn", orderSn);
                JsonObject coupon = store.find("coupons", "id", couponId);
                coupon.addProperty("useCount", coupon.get("useCount").getAsInt() + 1);
            }
            for (JsonObject c : cart) store.remove("cartItems", c);
            store.log("order " + orderSn + " made by member " + str(m, "id") + ": " + yuan(total - discount));
            JsonObject data = new JsonObject();
            data.addProperty("orderSn", orderSn);
            data.addProperty("orderId", id);
            data.addProperty("orderCountAmount", yuan(total - discount));
            return ShopServer.Reply.ok("下单成功", data);
        });

        s.on("paysuccess", req -> {
            tidy(store);
            JsonObject m = member(store, req.need("memberId"));
            JsonObject o = store.get("orders", "orderSn", req.need("OrderSn"), "订单不存在");
            if (!str(o, "memberId").equals(str(m, "id"))) throw new ShopServer.Fail("订单不存在");
            int status = o.get("status").getAsInt();
            if (status == 4 || status == 5) throw new ShopServer.Fail("订单已关闭");
            if (status != 0) throw new ShopServer.Fail("订单已支付");
            String payType = req.need("payType");
            JsonObject group = null;
            if (o.get("orderType").getAsInt() == 2 && given(str(o, "groupId"))) group = openGroup(store, str(o, "groupId"), m);
            long amount = fen(str(o, "payAmount"));
            // For payType 1 (Alipay) and 2 (WeChat) the order becomes paid on the app's request
            // alone, with no payment check. The real services report completion through their
            // signed notification, which nothing here receives or verifies.
            if ("3".equals(payType)) {
                MoneyActions.spend(store, m, amount, "订单支付");
            } else if (!"1".equals(payType) && !"2".equals(payType)) {
                throw new ShopServer.Fail("支付方式错误");
            }
            long now = System.currentTimeMillis();
            o.addProperty("status", 1);
            o.addProperty("payType", Integer.parseInt(payType));
            o.addProperty("paymentTime", now);
            o.addProperty("tradeNo", str(req.param("tradeNo")));
            if (o.get("orderType").getAsInt() == 2) {
                if (group == null) {
                    // Paying a group-start order opens its group, with this member as its leader.
                    JsonObject gp = store.find("groupProducts", "productId", str(items(store, o).get(0), "productId"));
                    group = new JsonObject();
                    long gid = store.nextId("groups");
                    group.addProperty("id", gid);
                    group.addProperty("groupSn", "G" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%06d", gid));
                    group.addProperty("productId", gp.get("productId").getAsLong());
                    group.add("groupPrice", gp.get("groupPrice"));
                    group.addProperty("groupPurchase", gp.get("groupPurchase").getAsInt());
                    group.addProperty("state", 0);
                    group.addProperty("leaderId", m.get("id").getAsLong());
                    group.addProperty("createTime", now);
                    group.addProperty("endTime", now + gp.get("hours").getAsLong() * 3600_000L);
                    store.insert("groups", group);
                    o.addProperty("groupId", gid);
                }
                if (groupMembers(store, group).size() >= group.get("groupPurchase").getAsInt()) group.addProperty("state", 1);
            }
            store.log("order " + str(o, "orderSn") + " paid (" + payType + ")");
            return ShopServer.Reply.ok("支付成功", null);
        });

        s.on("getSign", req -> {
            tidy(store);
            JsonObject o = store.get("orders", "orderSn", req.need("orderSn"), "订单不存在");
            if (o.get("status").getAsInt() != 0) throw new ShopServer.Fail("订单状态不可支付");
            return alipayOrder(str(o, "orderSn"), yuan(fen(str(o, "payAmount"))), "商城订单" + str(o, "orderSn"), s.url());
        });

        s.on("getvxPay", req -> {
            tidy(store);
            JsonObject o = store.get("orders", "orderSn", req.need("orderSn"), "订单不存在");
            if (o.get("status").getAsInt() != 0) throw new ShopServer.Fail("订单状态不可支付");
            if (Long.parseLong(req.need("totalFee")) != fen(str(o, "payAmount"))) throw new ShopServer.Fail("支付金额不符");
            return wxPayReq(str(o, "orderSn"));
        });

        // ---- orders ----
        s.on("orderlist", req -> {
            tidy(store);
            String memberId = req.need("memberId");
            String status = req.param("status");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : store.where("orders", "memberId", memberId)) {
                if (o.get("deleteStatus").getAsInt() != 0) continue;
                if (given(status) && !str(o, "status").equals(status)) continue;
                rows.add(o);
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : page(rows, req)) out.add(orderView(store, o));
            return out;
        });

        ShopServer.Action detail = req -> {
            tidy(store);
            JsonObject o = given(req.param("orderSn")) ? store.find("orders", "orderSn", req.param("orderSn"))
                    : store.find("orders", "id", req.param("orderId"));
            if (o == null || o.get("deleteStatus").getAsInt() != 0) throw new ShopServer.Fail("订单不存在");
            return orderView(store, o);
        };
        s.on("getOrderBySn", detail);
        s.on("getOrderById", detail);

        s.on("orderconfirm", req -> {
            JsonObject o = store.get("orders", "id", req.need("OrderId"), "订单不存在");
            if (o.get("status").getAsInt() != 2) throw new ShopServer.Fail("订单未发货，不能确认收货");
            o.addProperty("status", 3);
            o.addProperty("confirmStatus", 1);
            o.addProperty("receiveTime", System.currentTimeMillis());
            JsonObject m = store.find("members", "id", str(o, "memberId"));
            if (m != null) AccountActions.addPoints(m, o.get("integration").getAsLong(), o.get("growth").getAsLong());
            return ShopServer.Reply.ok("确认收货成功", "1");
        });

        s.on("deleteorder", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (String id : req.need("ids").split(",")) {
                JsonObject o = store.get("orders", "id", id.trim(), "订单不存在");
                int status = o.get("status").getAsInt();
                if (status != 3 && status != 4) throw new ShopServer.Fail("只能删除已完成或已关闭的订单");
                rows.add(o);
            }
            for (JsonObject o : rows) o.addProperty("deleteStatus", 1);
            return ShopServer.Reply.ok("删除成功", String.valueOf(rows.size()));
        });

        s.on("getExpress", req -> {
            String com = str(req.param("com"));
            String no = str(req.param("no"));
            JsonObject out = new JsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject t : store.where("expressTraces", "no", no)) {
                if (!str(t, "com").equals(com)) continue;
                JsonObject e = new JsonObject();
                e.add("datetime", t.get("datetime"));
                e.add("remark", t.get("remark"));
                list.add(e);
            }
            if (list.size() == 0) {
                out.addProperty("resultcode", "204");
                out.addProperty("reason", "暂无物流信息");
                out.add("result", null);
                return ShopServer.Reply.raw(out);
            }
            JsonObject company = store.find("expressCompanies", "no", com);
            JsonObject result = new JsonObject();
            result.addProperty("company", company != null ? str(company, "com") : com);
            result.addProperty("com", com);
            result.addProperty("no", no);
            result.add("list", list);
            out.addProperty("resultcode", "200");
            out.addProperty("reason", "查询成功");
            out.add("result", result);
            out.addProperty("error_code", 0);
            return ShopServer.Reply.raw(out);
        });

        // ---- addresses ----
        s.on("getaddress", req -> Store.array(store.where("addresses", "memberId", req.need("MemberId"))));

        s.on("addaddress", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject a = new JsonObject();
            a.addProperty("memberId", m.get("id").getAsLong());
            fillAddress(a, req);
            List<JsonObject> mine = store.where("addresses", "memberId", str(m, "id"));
            a.addProperty("id", store.nextId("addresses"));
            store.insert("addresses", a);
            oneDefault(store, a, mine);
            return ShopServer.Reply.ok("添加成功", "1");
        });

        s.on("updateaddress", req -> {
            JsonObject a = store.get("addresses", "id", req.need("id"), "地址不存在");
            if (!str(a, "memberId").equals(req.need("memberId"))) throw new ShopServer.Fail("地址不存在");
            fillAddress(a, req);
            List<JsonObject> mine = store.where("addresses", "memberId", str(a, "memberId"));
            mine.remove(a);
            oneDefault(store, a, mine);
            return ShopServer.Reply.ok("修改成功", "1");
        });

        s.on("deleteaddress", req -> {
            JsonObject a = store.get("addresses", "id", req.need("id"), "地址不存在");
            if (!str(a, "memberId").equals(req.need("MemberId"))) throw new ShopServer.Fail("地址不存在");
            store.remove("addresses", a);
            List<JsonObject> rest = store.where("addresses", "memberId", str(a, "memberId"));
            if (a.get("defaultStatus").getAsInt() == 1 && !rest.isEmpty()) rest.get(0).addProperty("defaultStatus", 1);
            return ShopServer.Reply.ok("删除成功", "1");
        });

        // ---- coupons ----
        s.on("allcouponList", req -> {
            long now = System.currentTimeMillis();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : store.where("coupons", "type", 0)) {
                if (c.get("endTime").getAsLong() >= now && c.get("count").getAsInt() > 0) rows.add(c);
            }
            JsonArray out = new JsonArray();
            for (JsonObject c : page(rows, req)) {
                JsonObject o = c.deepCopy();
                o.remove("code");
                out.add(o);
            }
            return out;
        });

        s.on("couponadd", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject coupon = store.find("coupons", "id", req.tail);
            if (coupon == null || coupon.get("type").getAsInt() != 0) throw new ShopServer.Fail("优惠券不存在");
            claim(store, m, coupon);
            return ShopServer.Reply.ok("领取成功", "1");
        });

        s.on("issueCoupon", req -> {
            JsonObject m = member(store, req.need("memberId"));
            String code = str(req.param("couponCode")).trim();
            JsonObject coupon = code.isEmpty() ? null : store.find("coupons", "code", code);
            if (coupon == null) throw new ShopServer.Fail("兑换码无效");
            claim(store, m, coupon);
            return ShopServer.Reply.ok("兑换成功，" + str(coupon, "name") + "已放入您的账户", "1");
        });

        s.on("getcouponlist", req -> {
            String state = req.need("useStatus");
            long now = System.currentTimeMillis();
            JsonArray out = new JsonArray();
            for (JsonObject c : store.where("memberCoupons", "memberId", req.need("memberId"))) {
                JsonObject coupon = store.find("coupons", "id", str(c, "couponId"));
                if (coupon == null) continue;
                String st = c.get("useStatus").getAsInt() == 1 ? "1" : endTime(c, coupon) < now ? "2" : "0";
                if (!st.equals(state)) continue;
                JsonObject o = coupon.deepCopy();
                o.remove("code");
                o.addProperty("endTime", endTime(c, coupon));
                o.addProperty("useStatus", st);
                o.add("couponHistoryId", c.get("id"));
                o.add("couponCode", c.get("couponCode"));
                o.add("getTime", c.get("createTime"));
                o.add("useTime", c.get("useTime"));
                o.add("orderSn", c.get("orderSn"));
                out.add(o);
            }
            return out;
        });

        // ---- after-sale ----
        s.on("getReasonList", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.table("applyReasons")) if (r.get("status").getAsInt() == 1) rows.add(r);
            rows.sort(Comparator.comparingInt(r -> r.get("sort").getAsInt()));
            return Store.array(rows);
        });

        s.on("addApply", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject o = store.get("orders", "id", req.need("orderId"), "订单不存在");
            if (!str(o, "memberId").equals(str(m, "id"))) throw new ShopServer.Fail("订单不存在");
            if (o.get("status").getAsInt() != 3) throw new ShopServer.Fail("订单完成后才能申请售后");
            for (JsonObject a : store.where("applies", "orderId", str(o, "id"))) {
                int st = a.get("status").getAsInt();
                if (st == 0 || st == 1) throw new ShopServer.Fail("该订单的售后申请正在处理中");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", store.nextId("applies"));
            a.addProperty("orderId", o.get("id").getAsLong());
            a.addProperty("orderSn", str(o, "orderSn"));
            a.addProperty("memberId", m.get("id").getAsLong());
            a.addProperty("memberUsername", str(req.param("memberUsername")).isEmpty() ? str(m, "nickname") : req.param("memberUsername"));
            a.addProperty("createTime", System.currentTimeMillis());
            a.addProperty("returnName", str(req.param("returnName")));
            a.addProperty("returnPhone", str(req.param("returnPhone")));
            a.addProperty("status", 0);
            a.addProperty("reason", str(req.param("reason")));
            a.addProperty("description", str(req.param("description")));
            a.addProperty("proofPics", str(req.param("proofPics")));
            // The goods are the order's own line (the app sends the first one).
            JsonObject it = null;
            for (JsonObject i : items(store, o)) if (it == null || str(i, "productId").equals(req.param("productId"))) it = i;
            a.add("productId", it.get("productId"));
            a.add("productName", it.get("productName"));
            a.add("productPic", it.get("productPic"));
            a.add("productAttr", it.get("productAttr"));
            a.add("productBrand", it.get("productBrand"));
            a.add("productCount", it.get("productQuantity"));
            a.add("productPrice", it.get("productPrice"));
            a.add("productRealPrice", it.get("realAmount"));
            a.addProperty("handleNote", "");
            a.add("handleTime", null);
            store.insert("applies", a);
            store.log("after-sale application " + a.get("id") + " for order " + str(o, "orderSn"));
            return ShopServer.Reply.ok("提交成功", "1");
        });

        s.on("getapplyList", req -> {
            boolean open = "0".equals(req.need("status"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : store.where("applies", "memberId", req.need("memberId"))) {
                int st = a.get("status").getAsInt();
                if (open == (st == 0 || st == 1)) rows.add(a);
            }
            rows.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
            return Store.array(rows);
        });

        s.on("cancelApply", req -> {
            JsonObject a = store.get("applies", "id", req.need("id"), "申请不存在");
            if (a.get("status").getAsInt() != 0) throw new ShopServer.Fail("申请已在处理，不能取消");
            a.addProperty("status", 4);
            a.addProperty("handleTime", System.currentTimeMillis());
            return ShopServer.Reply.ok("取消成功", "1");
        });

        // ---- group buys ----
        s.on("groupProduct", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject gp : store.table("groupProducts")) {
                JsonObject p = store.find("products", "id", str(gp, "productId"));
                if (p == null || p.get("publishStatus").getAsInt() != 1) continue;
                JsonObject o = new JsonObject();
                o.add("id", gp.get("id"));
                o.add("productId", p.get("id"));
                o.add("productName", p.get("name"));
                o.add("productPic", p.get("pic"));
                o.add("productSubTitle", p.get("subTitle"));
                o.add("groupPrice", gp.get("groupPrice"));
                o.add("productPrice", p.get("price"));
                o.add("groupPurchase", gp.get("groupPurchase"));
                o.add("hours", gp.get("hours"));
                out.add(o);
            }
            return out;
        });

        s.on("groupList", req -> {
            tidy(store);
            String state = req.param("groupState");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : store.where("orders", "memberId", req.need("memberId"))) {
                if (!given(str(o, "groupId")) || o.get("paymentTime").isJsonNull()) continue;
                JsonObject g = store.find("groups", "id", str(o, "groupId"));
                if (g == null || (given(state) && !"999".equals(state) && !str(g, "state").equals(state))) continue;
                rows.add(o);
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject o : page(rows, req)) {
                JsonObject g = store.find("groups", "id", str(o, "groupId"));
                JsonObject v = orderView(store, o);
                v.add("groupId", g.get("id"));
                v.add("groupSn", g.get("groupSn"));
                v.add("groupPurchase", g.get("groupPurchase"));
                v.addProperty("orderGroupState", str(g, "state"));
                v.addProperty("groupEndTime", str(g, "endTime"));
                out.add(v);
            }
            return out;
        });

        s.on("groupDetails", req -> {
            tidy(store);
            JsonObject g = store.get("groups", "id", req.need("groupId"), "拼团不存在");
            JsonObject p = store.get("products", "id", str(g, "productId"), "商品不存在");
            JsonObject data = new JsonObject();
            data.add("pmsProduct", p);
            data.add("member", groupMemberViews(store, g));
            JsonObject og = new JsonObject();
            og.add("id", g.get("id"));
            og.add("groupSn", g.get("groupSn"));
            og.add("productId", g.get("productId"));
            og.add("groupPrice", g.get("groupPrice"));
            og.add("groupPurchase", g.get("groupPurchase"));
            og.addProperty("groupPeopleNum", Math.max(0, g.get("groupPurchase").getAsInt() - groupMembers(store, g).size()));
            og.addProperty("state", str(g, "state"));
            og.add("createTime", g.get("createTime"));
            og.addProperty("endTime", str(g, "endTime"));
            data.add("omsOrderGroup", og);
            return data;
        });
    }

    // ---- helpers ----

    static boolean given(String v) {
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    /** Yuan text ("19.99", "20") in fen. */
    static long fen(String yuan) {
        if (yuan == null || yuan.isEmpty()) return 0;
        return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
    }

    /** Fen as yuan with two decimals (written to JSON as a number like 19.90). */
    static BigDecimal yuan(long fen) {
        return BigDecimal.valueOf(fen, 2);
    }

    static int quantity(String q) {
        int n;
        try {
            n = Integer.parseInt(q.trim());
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("购买数量错误");
        }
        if (n < 1) throw new ShopServer.Fail("购买数量错误");
        return n;
    }

    /** The SKU a sheet or a Goods_Order names: by productSkuId, else by product and spec values. */
    static JsonObject skuOf(Store store, JsonObject body) {
        JsonObject sku = store.find("skus", "id", str(body, "productSkuId"));
        if (sku == null) {
            for (JsonObject k : store.where("skus", "productId", str(body, "productId"))) {
                if (str(k, "sp1").equals(str(body, "sp1")) && str(k, "sp2").equals(str(body, "sp2")) && str(k, "sp3").equals(str(body, "sp3"))) sku = k;
            }
        }
        if (sku == null) throw new ShopServer.Fail("请选择规格");
        return sku;
    }

    /** The unit price of a SKU in fen for an order type (0 cart, 4 buy now, 1 flash sale, 2/5 group buy). */
    static long priceFor(Store store, JsonObject sku, int type, int qty) {
        if (type == 1) {
            JsonObject fs = store.find("flashSales", "productId", str(sku, "productId"));
            if (fs == null || fs.get("status").getAsInt() != 1) throw new ShopServer.Fail("该商品当前没有限时抢购");
            if (qty > fs.get("flashPromotionCount").getAsInt()) throw new ShopServer.Fail("商品已抢完");
            int limit = fs.get("flashPromotionLimit").getAsInt();
            if (limit > 0 && qty > limit) throw new ShopServer.Fail("每人限购" + limit + "件");
            return fen(given(str(sku, "spikePrice")) ? str(sku, "spikePrice") : str(fs, "discountPrice"));
        }
        if (type == 2 || type == 5) {
            if (!given(str(sku, "groupPrice"))) throw new ShopServer.Fail("该规格不参加拼团");
            return fen(str(sku, "groupPrice"));
        }
        return fen(str(sku, "price"));
    }

    static void takeStock(Store store, JsonObject sku, int qty, boolean flash) {
        sku.addProperty("stock", sku.get("stock").getAsInt() - qty);
        sku.addProperty("sale", sku.get("sale").getAsInt() + qty);
        JsonObject p = store.find("products", "id", str(sku, "productId"));
        if (p != null) {
            p.addProperty("stock", p.get("stock").getAsInt() - qty);
            p.addProperty("sale", p.get("sale").getAsInt() + qty);
        }
        if (flash) {
            JsonObject fs = store.find("flashSales", "productId", str(sku, "productId"));
            if (fs != null) fs.addProperty("flashPromotionCount", fs.get("flashPromotionCount").getAsInt() - qty);
        }
    }

    /** The product attributes of a SKU as the app's JSON text [{"key","value"}]. */
    static String attr(Store store, JsonObject sku) {
        JsonObject p = store.find("products", "id", str(sku, "productId"));
        List<JsonObject> attrs = p == null ? new ArrayList<>() : CatalogActions.attributes(store, p);
        JsonArray out = new JsonArray();
        String[] sp = {str(sku, "sp1"), str(sku, "sp2"), str(sku, "sp3")};
        for (int i = 0; i < sp.length; i++) {
            if (sp[i].isEmpty()) continue;
            JsonObject kv = new JsonObject();
            kv.addProperty("key", i < attrs.size() ? str(attrs.get(i), "name") : "规格");
            kv.addProperty("value", sp[i]);
            out.add(kv);
        }
        return out.toString();
    }

    /** A checkout line (Goods_Order) for a SKU, from a cart line when there is one. */
    static JsonObject line(Store store, JsonObject m, JsonObject sku, int qty, long price, JsonObject cart) {
        JsonObject p = store.get("products", "id", str(sku, "productId"), "商品不存在");
        JsonObject o = new JsonObject();
        if (cart != null) o.add("id", cart.get("id"));
        else o.add("id", null);
        o.add("productId", p.get("id"));
        o.add("productSkuId", sku.get("id"));
        o.add("memberId", m.get("id"));
        o.addProperty("quantity", qty);
        o.addProperty("price", yuan(price));
        o.addProperty("sp1", str(sku, "sp1"));
        o.addProperty("sp2", str(sku, "sp2"));
        o.addProperty("sp3", str(sku, "sp3"));
        o.add("productPic", p.get("pic"));
        o.add("productName", p.get("name"));
        o.add("productSubTitle", p.get("subTitle"));
        o.add("productSkuCode", sku.get("skuCode"));
        o.addProperty("memberNickname", str(m, "nickname"));
        o.addProperty("createDate", cart != null ? cart.get("createDate").getAsLong() : System.currentTimeMillis());
        o.addProperty("deleteStatus", 0);
        o.add("productCategoryId", p.get("productCategoryId"));
        o.add("productBrand", p.get("brandName"));
        o.add("productSn", p.get("productSn"));
        o.addProperty("productAttr", attr(store, sku));
        o.addProperty("status", "1");
        o.addProperty("promotionMessage", "无优惠");
        o.addProperty("reduceAmount", 0);
        o.add("realStock", sku.get("stock"));
        o.addProperty("integration", 0);
        o.addProperty("growth", 0);
        return o;
    }

    /** The member's cart lines chosen for checkout (cartStatus status 1). */
    static List<JsonObject> chosenCart(Store store, JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("cartItems", "memberId", str(m, "id"))) {
            if ("1".equals(str(c, "status")) && !"1".equals(str(c, "deleteStatus"))) out.add(c);
        }
        return out;
    }

    /** The checkout answer (PayOrder_Item): lines, addresses, usable coupons, balance, totals. */
    static JsonObject checkout(Store store, JsonObject m, JsonArray lines, long total, boolean coupons) {
        JsonObject d = new JsonObject();
        d.add("cartPromotionItemList", lines);
        d.add("memberReceiveAddressList", Store.array(store.where("addresses", "memberId", str(m, "id"))));
        JsonArray cs = new JsonArray();
        if (coupons) for (JsonObject c : usableCoupons(store, m, total)) cs.add(couponItem(store, c));
        d.add("couponHistoryDetailList", cs);
        JsonObject setting = new JsonObject();
        setting.addProperty("id", 1);
        setting.addProperty("deductionPerAmount", 100);
        setting.addProperty("maxPercentPerOrder", 50);
        setting.addProperty("useUnit", 100);
        setting.addProperty("couponStatus", 1);
        d.add("integrationConsumeSetting", setting);
        d.add("memberIntegration", m.get("integration"));
        d.addProperty("balance", yuan(fen(str(m, "balance"))));
        JsonObject calc = new JsonObject();
        calc.addProperty("totalAmount", yuan(total));
        calc.addProperty("freightAmount", yuan(0));
        calc.addProperty("promotionAmount", yuan(0));
        calc.addProperty("payAmount", yuan(total));
        d.add("calcAmount", calc);
        return d;
    }

    static long endTime(JsonObject owned, JsonObject coupon) {
        return given(str(owned, "endTime")) ? owned.get("endTime").getAsLong() : coupon.get("endTime").getAsLong();
    }

    /** The member's unused, unexpired coupons whose threshold the amount (fen) reaches. */
    static List<JsonObject> usableCoupons(Store store, JsonObject m, long total) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : store.where("memberCoupons", "memberId", str(m, "id"))) {
            JsonObject coupon = store.find("coupons", "id", str(c, "couponId"));
            if (coupon == null || c.get("useStatus").getAsInt() != 0) continue;
            if (coupon.get("startTime").getAsLong() > now || endTime(c, coupon) < now) continue;
            if (fen(str(coupon, "minPoint")) > total) continue;
            out.add(c);
        }
        return out;
    }

    /** A Coupon_item: the owned coupon with the coupon under "coupon". */
    static JsonObject couponItem(Store store, JsonObject owned) {
        JsonObject o = owned.deepCopy();
        o.addProperty("useStatus", str(owned, "useStatus"));
        o.addProperty("couponId", str(owned, "couponId"));
        JsonObject coupon = store.find("coupons", "id", str(owned, "couponId")).deepCopy();
        coupon.remove("code");
        coupon.addProperty("endTime", endTime(owned, coupon));
        o.add("coupon", coupon);
        return o;
    }

    /** Claims a coupon for the member: refused when already held up to its limit, expired or gone. */
    static void claim(Store store, JsonObject m, JsonObject coupon) {
        if (coupon.get("endTime").getAsLong() < System.currentTimeMillis()) throw new ShopServer.Fail("优惠券已过期");
        int held = 0;
        for (JsonObject c : store.where("memberCoupons", "memberId", str(m, "id"))) {
            if (str(c, "couponId").equals(str(coupon, "id"))) held++;
        }
        int limit = Math.max(1, coupon.get("perLimit").getAsInt());
        if (held >= limit) throw new ShopServer.Fail("您已领取过该优惠券");
        if (coupon.get("count").getAsInt() <= 0) throw new ShopServer.Fail("优惠券已领完");
        AccountActions.giveCoupon(store, m, coupon, 1);
    }

    static List<JsonObject> items(Store store, JsonObject o) {
        return store.where("orderItems", "orderId", str(o, "id"));
    }

    /** An order as the app reads it (OrderList): the row, its lines twice, and the address in one line. */
    static JsonObject orderView(Store store, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("tradeNo");
        JsonArray lines = Store.array(items(store, o));
        JsonObject orderItem = new JsonObject();
        orderItem.add("orderItems", lines);
        v.add("orderItem", orderItem);
        v.add("omsOrderItems", lines);
        int n = 0;
        for (JsonElement e : lines) n += e.getAsJsonObject().get("productQuantity").getAsInt();
        v.addProperty("orderItemQuantity", n);
        v.addProperty("address", str(o, "receiverProvince") + str(o, "receiverCity") + str(o, "receiverRegion") + str(o, "receiverDetailAddress"));
        return v;
    }

    /** The rows of one page: pageSize 0 (or none) means all. */
    static List<JsonObject> page(List<JsonObject> rows, Req req) {
        int size = req.intParam("pageSize", 0);
        int num = Math.max(1, req.intParam("pageNum", 1));
        if (size <= 0) return rows;
        int from = Math.min(rows.size(), (num - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    static void fillAddress(JsonObject a, Req req) {
        for (String f : new String[]{"name", "phoneNumber", "detailAddress"}) a.addProperty(f, req.need(f).trim());
        for (String f : new String[]{"postCode", "province", "city", "region"}) a.addProperty(f, str(req.param(f)));
        a.addProperty("defaultStatus", "1".equals(req.param("defaultStatus")) ? 1 : 0);
    }

    /** Keeps one default address per member: a new default clears the others; the only address is the default. */
    static void oneDefault(Store store, JsonObject a, List<JsonObject> others) {
        boolean otherDefault = false;
        for (JsonObject o : others) otherDefault |= o.get("defaultStatus").getAsInt() == 1;
        if (a.get("defaultStatus").getAsInt() == 1) {
            for (JsonObject o : others) o.addProperty("defaultStatus", 0);
        } else if (!otherDefault) {
            a.addProperty("defaultStatus", 1);
        }
    }

    /** The paid orders of a group (its members). */
    static List<JsonObject> groupMembers(Store store, JsonObject g) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.where("orders", "groupId", str(g, "id"))) {
            if (!o.get("paymentTime").isJsonNull()) out.add(o);
        }
        out.sort(Comparator.comparingLong(o -> o.get("paymentTime").getAsLong()));
        return out;
    }

    static JsonArray groupMemberViews(Store store, JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonObject o : groupMembers(store, g)) {
            JsonObject m = store.find("members", "id", str(o, "memberId"));
            JsonObject p = new JsonObject();
            p.addProperty("id", str(o, "memberId"));
            p.addProperty("memberId", str(o, "memberId"));
            p.addProperty("username", m != null ? str(m, "nickname") : "");
            p.addProperty("nickname", m != null ? str(m, "nickname") : "");
            p.addProperty("icon", m != null ? str(m, "icon") : "");
            p.addProperty("leader", str(o, "memberId").equals(str(g, "leaderId")) ? 1 : 0);
            p.add("createTime", o.get("paymentTime"));
            out.add(p);
        }
        return out;
    }

    /** A group the member may join now: open, not past its end, not full, without the member. */
    static JsonObject openGroup(Store store, String groupId, JsonObject m) {
        JsonObject g = store.get("groups", "id", groupId, "拼团不存在");
        if (g.get("state").getAsInt() != 0 || g.get("endTime").getAsLong() < System.currentTimeMillis()) throw new ShopServer.Fail("该拼团已结束");
        List<JsonObject> members = groupMembers(store, g);
        for (JsonObject o : members) if (str(o, "memberId").equals(str(m, "id"))) throw new ShopServer.Fail("您已在该团中");
        if (members.size() >= g.get("groupPurchase").getAsInt()) throw new ShopServer.Fail("该拼团人数已满");
        return g;
    }

    /**
     * Time passing: unpaid orders past the pay window close (stock and coupon given back); open groups
     * past their end fail, and their orders close (balance payments refunded).
     */
    static void tidy(Store store) {
        long now = System.currentTimeMillis();
        for (JsonObject o : store.table("orders")) {
            if (o.get("status").getAsInt() == 0 && o.get("createTime").getAsLong() + PAY_WINDOW < now) close(store, o, "超时未支付，订单已关闭");
        }
        for (JsonObject g : store.table("groups")) {
            if (g.get("state").getAsInt() != 0 || g.get("endTime").getAsLong() >= now) continue;
            g.addProperty("state", 2);
            for (JsonObject o : store.where("orders", "groupId", str(g, "id"))) {
                int st = o.get("status").getAsInt();
                if (st == 1 && o.get("payType").getAsInt() == 3) {
                    JsonObject m = store.find("members", "id", str(o, "memberId"));
                    if (m != null) MoneyActions.receive(store, m, fen(str(o, "payAmount")), "拼团失败退款", false);
                }
                if (st == 0 || st == 1) close(store, o, "拼团失败，订单已关闭");
            }
        }
    }

    static void close(Store store, JsonObject o, String why) {
        o.addProperty("status", 4);
        o.addProperty("remark", why);
        for (JsonObject it : items(store, o)) {
            JsonObject sku = store.find("skus", "id", str(it, "productSkuId"));
            if (sku != null) takeStock(store, sku, -it.get("productQuantity").getAsInt(), o.get("orderType").getAsInt() == 1);
        }
        JsonObject c = store.find("memberCoupons", "id", str(o, "couponId"));
        if (c != null && str(c, "orderId").equals(str(o, "id"))) {
            c.addProperty("useStatus", 0);
            c.add("useTime", null);
            c.add("orderId", null);
            c.add("orderSn", null);
            JsonObject coupon = store.find("coupons", "id", str(c, "couponId"));
            if (coupon != null) coupon.addProperty("useCount", coupon.get("useCount").getAsInt() - 1);
        }
        store.log("order " + str(o, "orderSn") + " closed: " + why);
    }

    /** The stand-in Alipay order string for an amount (what the app hands to PayTask.payV2). */
    static String alipayOrder(String outTradeNo, BigDecimal amount, String subject, String base) {
        JsonObject biz = new JsonObject();
        biz.addProperty("timeout_express", "20m");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        biz.addProperty("total_amount", amount.toPlainString());
        biz.addProperty("subject", subject);
        biz.addProperty("out_trade_no", outTradeNo);
        // The fields are joined in a fixed order with a fixed app_id, and values such as
        // biz_content and timestamp are not URL-encoded. The Alipay SDK's own order strings
        // URL-encode each value.
        String unsigned = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=" + base + "alipay/mobileNotify&sign_type=RSA2&timestamp="
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&version=1.0";
        // sign_type claims RSA2, yet the sign is only a SHA-256 digest of the unsigned text,
        // Base64-encoded with non-alphanumerics dropped. Alipay expects an RSA2 (SHA256withRSA)
        // signature made with the merchant's private key, so the real service would refuse this
        // string.
        return unsigned + "&sign=" + digest(unsigned);
    }

    /** The stand-in WeChat Pay request (WxBean, a bare object) for an order or recharge number. */
    static ShopServer.Reply wxPayReq(String outTradeNo) {
        JsonObject o = new JsonObject();
        // appid and partnerid are fixed values here. Real WeChat Pay requires the merchant's
        // registered app id and merchant number.
        o.addProperty("appid", "wx0000000000000000");
        o.addProperty("partnerid", "1900000109");
        // The prepay id is made up from the time and the trade number. In WeChat Pay it can only
        // come from the unified-order response.
        o.addProperty("prepayid", "wx" + System.currentTimeMillis() + outTradeNo);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the sorted key=value pairs plus the merchant API key with MD5 or
        // HMAC-SHA256, as uppercase hex. This stub hashes the JSON text with SHA-256, keeps 32
        // Base64 characters and upper-cases them, so the WeChat SDK's payment call would fail
        // signature checks.
        o.addProperty("sign", digest(o.toString()).substring(0, 32).toUpperCase());
        return ShopServer.Reply.raw(o);
    }

    static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d).replaceAll("[^A-Za-z0-9]", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Part of the stand-in shop server (see ShopServer): its catalogue actions (home, categories, search and
 * its history, product detail and specs, favourites, service contacts, flash sales, cart, daily check-in,
 * points shop). The tables are described at the top of AccountActions.
 */
package com.pelteria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.pelteria.server.AccountActions.member;
import static com.pelteria.server.AccountActions.str;

/**
 * Registers named actions on the given server, each a lambda that reads its request through need,
 * param, intParam or tail, then reads and changes the JSON rows of the shared Store tables, and
 * returns a result or throws ShopServer.Fail with the message to show. Most actions first resolve
 * the member and product through the member, product, line and sku helpers, so missing, deleted or
 * unpublished rows fail before anything is written. Cart actions share cartLine, which builds a
 * line from a SKU and its product, and attrupdate copies its spec fields onto an existing line.
 * Check-ins and points exchanges change a member's points through AccountActions.
 */
class CatalogActions {
    /** Points and growth a daily check-in gives. */
    static final int CHECK_IN_POINTS = 10;
    static final int CHECK_IN_GROWTH = 5;

    static void register(ShopServer s) {
        Store store = s.store();

        // ---- home ----
        s.on("homeppt", req -> {
            JsonObject o = new JsonObject();
            List<JsonObject> ads = new ArrayList<>();
            for (JsonObject a : store.table("advertises")) if (a.get("status").getAsInt() == 1) ads.add(a);
            ads.sort(Comparator.comparingInt((JsonObject a) -> a.get("sort").getAsInt()).reversed());
            o.add("advertiseList", Store.array(ads));
            JsonArray flash = new JsonArray();
            for (JsonObject f : store.where("flashSales", "status", 1)) flash.add(flashView(store, f));
            JsonObject promotion = new JsonObject();
            promotion.add("productList", flash);
            o.add("homeFlashPromotion", promotion);
            JsonArray groups = new JsonArray();
            for (JsonObject g : store.table("groupProducts")) groups.add(groupView(store, g));
            o.add("smsGroupProduct", groups);
            return o;
        });

        s.on("homemodule", req -> {
            List<JsonObject> cats = new ArrayList<>();
            for (JsonObject c : store.table("categories")) if (c.get("showStatus").getAsInt() == 1) cats.add(c);
            cats.sort(Comparator.comparingInt(c -> c.get("sort").getAsInt()));
            return Store.array(cats);
        });

        s.on("homerecommend", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : onSale(store)) if (p.get("recommandStatus").getAsInt() == 1) list.add(p);
            return page(req, list);
        });

        s.on("homeProductlist", req -> {
            String cat = req.need("parentId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : onSale(store)) {
                JsonObject c = store.find("categories", "id", str(p, "productCategoryId"));
                if (str(p, "productCategoryId").equals(cat) || (c != null && str(c, "parentId").equals(cat))) list.add(p);
            }
            return page(req, list);
        });

        // ---- search ----
        s.on("searchProduct", req -> {
            String word = str(req.param("keyWord")).trim();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : onSale(store)) {
                String text = str(p, "name") + " " + str(p, "subTitle") + " " + str(p, "keywords") + " "
                        + str(p, "brandName") + " " + str(p, "productCategoryName");
                if (text.toLowerCase().contains(word.toLowerCase())) list.add(p);
            }
            if (!word.isEmpty() && !list.isEmpty() && req.intParam("pageNum", 1) == 1) {
                JsonObject heat = store.find("keywordHeat", "keyWord", word);
                if (heat == null) {
                    heat = new JsonObject();
                    heat.addProperty("keyWord", word);
                    heat.addProperty("count", 0);
                    store.insert("keywordHeat", heat);
                }
                heat.addProperty("count", heat.get("count").getAsInt() + 1);
            }
            return page(req, list);
        });

        s.on("showHistory", req -> {
            String memberId = req.need("memberId");
            List<JsonObject> mine = new ArrayList<>(store.where("searchHistory", "memberId", memberId));
            mine.sort(Comparator.comparingLong((JsonObject h) -> h.get("createTime").getAsLong()).reversed());
            List<JsonObject> hot = new ArrayList<>(store.table("keywordHeat"));
            hot.sort(Comparator.comparingInt((JsonObject h) -> h.get("count").getAsInt()).reversed());
            JsonObject o = new JsonObject();
            o.add("memberSearchHistoryList", Store.array(mine.subList(0, Math.min(10, mine.size()))));
            o.add("keywordHeatList", Store.array(hot.subList(0, Math.min(8, hot.size()))));
            return o;
        });

        s.on("creatSearchHistory", req -> {
            String memberId = req.need("memberId");
            String word = req.need("keyWord").trim();
            JsonObject h = null;
            for (JsonObject r : store.where("searchHistory", "memberId", memberId)) if (word.equals(str(r, "keyWord"))) h = r;
            if (h == null) {
                h = new JsonObject();
                h.addProperty("memberId", Long.parseLong(memberId));
                h.addProperty("keyWord", word);
                store.insert("searchHistory", h);
            }
            h.addProperty("createTime", System.currentTimeMillis());
            return 1;
        });

        s.on("deleteByKeyWord", req -> {
            String word = req.need("keyWord");
            int n = 0;
            for (JsonObject r : store.where("searchHistory", "memberId", req.need("memberId"))) {
                if (word.equals(str(r, "keyWord")) && store.remove("searchHistory", r)) n++;
            }
            return n;
        });

        s.on("deleteSearchHistory", req -> {
            List<JsonObject> rows = store.where("searchHistory", "memberId", req.need("memberId"));
            store.table("searchHistory").removeAll(rows);
            return rows.size();
        });

        // ---- product ----
        s.on("getproduct", req -> {
            JsonObject p = product(store, req.tail);
            JsonObject o = p.deepCopy();
            List<JsonObject> attrs = attributes(store, p);
            o.add("productAttribute", Store.array(attrs));
            JsonObject flash = store.find("flashSales", "productId", str(p, "id"));
            if (flash != null) o.add("discountPrice", flash.get("discountPrice"));
            JsonObject group = store.find("groupProducts", "productId", str(p, "id"));
            if (group != null) o.add("groupPrice", group.get("groupPrice"));
            // The open groups of this product, with the people in each (the paid orders of the group).
            JsonArray open = new JsonArray();
            for (JsonObject g : store.where("groups", "productId", str(p, "id"))) {
                if (g.get("state").getAsInt() != 0 || g.get("endTime").getAsLong() < System.currentTimeMillis()) continue;
                JsonArray people = new JsonArray();
                for (JsonObject order : store.where("orders", "groupId", str(g, "id"))) {
                    if (order.get("status").getAsInt() < 1 || order.get("status").getAsInt() > 3) continue;
                    JsonObject m = store.find("members", "id", str(order, "memberId"));
                    if (m == null) continue;
                    JsonObject person = new JsonObject();
                    person.add("id", m.get("id"));
                    person.add("icon", m.get("icon"));
                    person.add("username", m.get("nickname"));
                    people.add(person);
                }
                if (people.size() == 0) continue;
                JsonObject og = new JsonObject();
                og.add("id", g.get("id"));
                og.add("groupSn", g.get("groupSn"));
                og.add("groupPurchase", g.get("groupPurchase"));
                og.addProperty("groupPeopleNum", Math.max(0, g.get("groupPurchase").getAsInt() - people.size()));
                og.addProperty("endTime", str(g, "endTime"));
                og.add("member", people);
                open.add(og);
            }
            o.add("orderGroup", open);
            return o;
        });

        s.on("getspecs", req -> {
            product(store, req.need("productId"));
            List<JsonObject> skus = new ArrayList<>(store.where("skus", "productId", req.need("productId")));
            skus.sort(Comparator.comparingLong(k -> k.get("id").getAsLong()));
            return Store.array(skus);
        });

        // ---- favourites ----
        s.on("findcollect", req -> collect(store, req.need("memberId"), req.need("productId")) == null ? "未收藏" : "已收藏");

        s.on("addcollect", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject p = product(store, req.need("productId"));
            if (collect(store, str(m, "id"), str(p, "id")) != null) return ShopServer.Reply.ok("已收藏", 1);
            JsonObject c = new JsonObject();
            c.add("memberId", m.get("id"));
            c.add("memberNickname", m.get("nickname"));
            c.add("memberIcon", m.get("icon"));
            c.add("productId", p.get("id"));
            c.add("productName", p.get("name"));
            c.add("productPic", p.get("pic"));
            c.add("productPrice", p.get("price"));
            c.add("productSubTitle", p.get("subTitle"));
            c.addProperty("createTime", System.currentTimeMillis());
            store.insert("collects", c);
            return ShopServer.Reply.ok("收藏成功", 1);
        });

        s.on("deletecollect", req -> {
            JsonObject c = collect(store, req.need("memberId"), req.need("productId"));
            if (c == null) throw new ShopServer.Fail("该商品未收藏");
            store.remove("collects", c);
            return ShopServer.Reply.ok("取消成功", 1);
        });

        s.on("collectlist", req -> {
            member(store, req.tail);
            List<JsonObject> list = new ArrayList<>(store.where("collects", "memberId", req.tail));
            list.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
            return Store.array(list);
        });

        s.on("getHelp", req -> Store.array(store.table("helps")));

        // ---- flash sales: type 1 running now, 0 coming ----
        s.on("getLimitedList", req -> {
            String type = req.need("type");
            JsonArray list = new JsonArray();
            for (JsonObject f : store.where("flashSales", "status", type)) list.add(flashView(store, f));
            return list;
        });

        // ---- cart ----
        s.on("cartlist", req -> {
            member(store, req.need("memberId"));
            List<JsonObject> lines = cart(store, req.need("memberId"));
            for (JsonObject line : lines) {
                JsonObject sku = store.find("skus", "id", str(line, "productSkuId"));
                JsonObject p = store.find("products", "id", str(line, "productId"));
                if (sku != null) line.add("price", sku.get("price"));
                line.addProperty("publishStatus", p == null || p.get("deleteStatus").getAsInt() == 1 ? 0 : p.get("publishStatus").getAsInt());
            }
            return Store.array(lines);
        });

        s.on("cartadd", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject sku = sku(store, req);
            int quantity = quantity(req);
            JsonObject line = null;
            for (JsonObject l : cart(store, str(m, "id"))) if (str(l, "productSkuId").equals(str(sku, "id"))) line = l;
            int total = quantity + (line == null ? 0 : line.get("quantity").getAsInt());
            if (total > sku.get("stock").getAsInt()) throw new ShopServer.Fail("库存不足");
            if (line == null) {
                line = cartLine(store, m, sku);
                line.addProperty("quantity", total);
                store.insert("cartItems", line);
            } else {
                line.addProperty("quantity", total);
                line.addProperty("modifyDate", System.currentTimeMillis());
            }
            return ShopServer.Reply.ok("添加成功", 1);
        });

        s.on("attrupdate", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject line = line(store, m, req.need("id"));
            JsonObject sku = sku(store, req);
            if (!str(sku, "productId").equals(str(line, "productId"))) throw new ShopServer.Fail("规格不属于该商品");
            int quantity = quantity(req);
            JsonObject same = null;
            for (JsonObject l : cart(store, str(m, "id"))) if (l != line && str(l, "productSkuId").equals(str(sku, "id"))) same = l;
            if (same != null) {
                // The line now has the spec of another line: the two become one.
                quantity += same.get("quantity").getAsInt();
                store.remove("cartItems", same);
            }
            if (quantity > sku.get("stock").getAsInt()) throw new ShopServer.Fail("库存不足");
            JsonObject fresh = cartLine(store, m, sku);
            for (String f : new String[]{"productSkuId", "productSkuCode", "price", "sp1", "sp2", "sp3", "productAttr"}) line.add(f, fresh.get(f));
            line.addProperty("quantity", quantity);
            line.addProperty("modifyDate", System.currentTimeMillis());
            return ShopServer.Reply.ok("修改成功", 1);
        });

        s.on("cartupdate", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject line = line(store, m, req.need("id"));
            int quantity = req.intParam("quantity", 0);
            if (quantity < 1) throw new ShopServer.Fail("商品数量不能小于1");
            JsonObject sku = store.get("skus", "id", str(line, "productSkuId"), "商品规格不存在");
            if (quantity > sku.get("stock").getAsInt()) throw new ShopServer.Fail("库存不足");
            line.addProperty("quantity", quantity);
            line.addProperty("modifyDate", System.currentTimeMillis());
            return "1";
        });

        s.on("cartdelete", req -> {
            JsonObject m = member(store, req.need("MemberId"));
            int n = 0;
            for (String id : req.need("ids").split(",")) {
                JsonObject line = store.find("cartItems", "id", id.trim());
                if (line != null && str(line, "memberId").equals(str(m, "id")) && store.remove("cartItems", line)) n++;
            }
            return String.valueOf(n);
        });

        // Marks the lines chosen for checkout (status 1) or clears the mark (status 0).
        s.on("cartStatus", req -> {
            JsonObject m = member(store, req.need("memberId"));
            int status = req.intParam("status", 0);
            List<JsonObject> chosen = new ArrayList<>();
            for (String id : req.need("cartItemId").split(",")) chosen.add(line(store, m, id.trim()));
            if (status == 1) for (JsonObject l : cart(store, str(m, "id"))) l.addProperty("status", 0);
            for (JsonObject l : chosen) l.addProperty("status", status);
            return String.valueOf(chosen.size());
        });

        // ---- daily check-in ----
        s.on("checkInList", req -> {
            JsonObject m = member(store, req.need("memberId"));
            String month = str(req.param("startTime"));
            if (month.isEmpty()) month = LocalDate.now().toString().substring(0, 7);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : store.where("checkIns", "memberId", str(m, "id"))) {
                String day = java.time.Instant.ofEpochMilli(c.get("createTime").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                if (day.startsWith(month)) list.add(c);
            }
            list.sort(Comparator.comparingLong(c -> c.get("createTime").getAsLong()));
            JsonObject o = new JsonObject();
            o.addProperty("checkInNumber", String.valueOf(AccountActions.checkInRun(store, m)));
            o.add("checklist", Store.array(list));
            o.addProperty("sign", AccountActions.signedToday(store, m));
            return o;
        });

        s.on("checkIn", req -> {
            JsonObject m = member(store, req.need("memberId"));
            if (AccountActions.signedToday(store, m)) throw new ShopServer.Fail("您今日已签到！");
            JsonObject c = new JsonObject();
            c.add("memberId", m.get("id"));
            c.addProperty("name", "每日签到");
            c.addProperty("intergration", CHECK_IN_POINTS);
            c.addProperty("growth", CHECK_IN_GROWTH);
            c.addProperty("type", 0);
            c.addProperty("createTime", System.currentTimeMillis());
            store.insert("checkIns", c);
            AccountActions.addPoints(m, CHECK_IN_POINTS, CHECK_IN_GROWTH);
            return "签到成功，获得" + CHECK_IN_POINTS + "金条";
        });

        // ---- points shop ----
        s.on("integralShop", req -> {
            JsonObject m = member(store, req.need("MemberId"));
            JsonObject o = new JsonObject();
            o.addProperty("integration", AccountActions.points(m));
            JsonArray coupons = new JsonArray();
            for (JsonObject ic : store.table("integralCoupons")) {
                JsonObject coupon = store.find("coupons", "id", str(ic, "smsCouponId"));
                if (coupon == null || coupon.get("endTime").getAsLong() < System.currentTimeMillis()) continue;
                JsonObject c = ic.deepCopy();
                c.add("couponName", coupon.get("name"));
                c.add("couponAmount", coupon.get("amount"));
                c.add("minPoint", coupon.get("minPoint"));
                c.add("startTime", coupon.get("startTime"));
                c.add("endTime", coupon.get("endTime"));
                c.add("count", coupon.get("count"));
                coupons.add(c);
            }
            o.add("couponList", coupons);
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject ip : store.table("integralProducts")) {
                JsonObject p = store.find("products", "id", str(ip, "pmsProductId"));
                if (p != null && p.get("publishStatus").getAsInt() == 1 && p.get("deleteStatus").getAsInt() == 0) products.add(ip);
            }
            o.add("productList", Store.array(products));
            return o;
        });

        s.on("integralExchange", req -> {
            JsonObject m = member(store, req.need("MemberId"));
            String type = req.need("type");
            JsonObject exchange = new JsonObject();
            exchange.add("memberId", m.get("id"));
            exchange.addProperty("type", Integer.parseInt(type));
            long need;
            String what;
            if ("0".equals(type)) {
                JsonObject ic = store.get("integralCoupons", "smsCouponId", req.need("umsCouponId"), "该优惠券不可兑换");
                JsonObject coupon = store.get("coupons", "id", str(ic, "smsCouponId"), "该优惠券不可兑换");
                need = ic.get("needIntegration").getAsLong();
                if (AccountActions.points(m) < need) throw new ShopServer.Fail("您的金条不足");
                JsonObject given = AccountActions.giveCoupon(store, m, coupon, 1);
                exchange.add("refId", given.get("id"));
                what = str(coupon, "name");
            } else if ("1".equals(type)) {
                JsonObject ip = store.get("integralProducts", "pmsProductId", req.need("pmsProductId"), "该商品不可兑换");
                need = Long.parseLong(str(ip, "needIntegration"));
                if (AccountActions.points(m) < need) throw new ShopServer.Fail("您的金条不足");
                JsonObject sku = store.get("skus", "id", str(ip, "productSkuId"), "该商品不可兑换");
                if (ip.get("stock").getAsInt() < 1 || sku.get("stock").getAsInt() < 1) throw new ShopServer.Fail("该商品已兑完");
                ip.addProperty("stock", ip.get("stock").getAsInt() - 1);
                sku.addProperty("stock", sku.get("stock").getAsInt() - 1);
                JsonObject p = store.find("products", "id", str(ip, "pmsProductId"));
                if (p != null) p.addProperty("stock", p.get("stock").getAsInt() - 1);
                exchange.add("refId", ip.get("id"));
                exchange.add("productSkuId", sku.get("id"));
                what = str(ip, "pmsProductName");
            } else {
                throw new ShopServer.Fail("兑换类型错误");
            }
            AccountActions.addPoints(m, -need, 0);
            exchange.addProperty("integration", need);
            exchange.addProperty("createTime", System.currentTimeMillis());
            store.insert("integralExchanges", exchange);
            store.log("member " + str(m, "id") + " exchanged " + need + " points for " + what);
            return "兑换成功，已扣除" + need + "金条";
        });
    }

    private static List<JsonObject> onSale(Store store) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : store.table("products")) {
            if (p.get("publishStatus").getAsInt() == 1 && p.get("deleteStatus").getAsInt() == 0) list.add(p);
        }
        list.sort(Comparator.comparingInt((JsonObject p) -> p.get("sort").getAsInt()).reversed());
        return list;
    }

    /** The page asked for by pageNum (from 1) and pageSize (0 = all). */
    private static JsonArray page(Req req, List<JsonObject> list) {
        return Store.array(OrderActions.page(list, req));
    }

    private static JsonObject product(Store store, String id) {
        JsonObject p = store.get("products", "id", str(id), "商品不存在");
        if (p.get("deleteStatus").getAsInt() == 1) throw new ShopServer.Fail("商品不存在");
        return p;
    }

    /** The product's spec attributes in the order of sp1, sp2, sp3. */
    static List<JsonObject> attributes(Store store, JsonObject p) {
        List<JsonObject> attrs = new ArrayList<>(store.where("productAttributes", "productAttributeCategoryId", str(p, "productAttributeCategoryId")));
        attrs.sort(Comparator.comparingInt((JsonObject a) -> a.get("sort").getAsInt()).reversed());
        return attrs;
    }

    private static JsonObject flashView(Store store, JsonObject f) {
        JsonObject p = store.get("products", "id", str(f, "productId"), "商品不存在");
        JsonObject o = new JsonObject();
        o.add("id", f.get("id"));
        o.add("productId", p.get("id"));
        o.add("productName", p.get("name"));
        o.add("productPic", p.get("pic"));
        o.add("pic", p.get("pic"));
        o.add("discountPrice", f.get("discountPrice"));
        o.add("productPrice", p.get("price"));
        o.add("flashPromotionCount", f.get("flashPromotionCount"));
        o.add("flashPromotionLimit", f.get("flashPromotionLimit"));
        // Sessions: a running sale runs from the start of this hour for two hours (to the end of the
        // day at most); a coming one is tomorrow's 10:00 session.
        LocalTime now = LocalTime.now();
        String start, end;
        if (f.get("status").getAsInt() == 1) {
            start = String.format("%02d:00:00", now.getHour());
            end = now.getHour() >= 22 ? "23:59:59" : String.format("%02d:00:00", now.getHour() + 2);
        } else {
            start = "10:00:00";
            end = "12:00:00";
        }
        o.addProperty("promotionSessionStartTime", start);
        o.addProperty("promotionSessionEndTime", end);
        return o;
    }

    private static JsonObject groupView(Store store, JsonObject g) {
        JsonObject p = store.get("products", "id", str(g, "productId"), "商品不存在");
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("productId", p.get("id"));
        o.add("productName", p.get("name"));
        o.add("productPic", p.get("pic"));
        o.add("groupPrice", g.get("groupPrice"));
        o.add("productPrice", p.get("price"));
        o.add("groupPurchase", g.get("groupPurchase"));
        return o;
    }

    private static JsonObject collect(Store store, String memberId, String productId) {
        for (JsonObject c : store.where("collects", "memberId", memberId)) if (str(c, "productId").equals(productId)) return c;
        return null;
    }

    private static List<JsonObject> cart(Store store, String memberId) {
        return store.where("cartItems", "memberId", memberId);
    }

    private static JsonObject line(Store store, JsonObject m, String id) {
        JsonObject line = store.get("cartItems", "id", id, "购物车商品不存在");
        if (!str(line, "memberId").equals(str(m, "id"))) throw new ShopServer.Fail("购物车商品不存在");
        return line;
    }

    /** The SKU an add-to-cart body names (productSkuId), which must be on sale. */
    private static JsonObject sku(Store store, Req req) {
        JsonObject sku = store.get("skus", "id", req.need("productSkuId"), "请选择商品规格");
        JsonObject p = product(store, str(sku, "productId"));
        if (p.get("publishStatus").getAsInt() != 1) throw new ShopServer.Fail("商品已下架");
        return sku;
    }

    private static int quantity(Req req) {
        int q = req.intParam("quantity", 1);
        if (q < 1) throw new ShopServer.Fail("商品数量不能小于1");
        return q;
    }

    /** A new cart line (without id and quantity) for the SKU, with the product's fields. */
    private static JsonObject cartLine(Store store, JsonObject m, JsonObject sku) {
        JsonObject p = product(store, str(sku, "productId"));
        JsonObject l = new JsonObject();
        l.add("productId", p.get("id"));
        l.add("productSkuId", sku.get("id"));
        l.add("memberId", m.get("id"));
        l.add("price", sku.get("price"));
        l.add("sp1", sku.get("sp1"));
        l.add("sp2", sku.get("sp2"));
        l.add("sp3", sku.get("sp3"));
        l.add("productPic", p.get("pic"));
        l.add("productName", p.get("name"));
        l.add("productSubTitle", p.get("subTitle"));
        l.add("productSkuCode", sku.get("skuCode"));
        l.add("memberNickname", m.get("nickname"));
        l.addProperty("createDate", System.currentTimeMillis());
        l.addProperty("modifyDate", System.currentTimeMillis());
        l.addProperty("deleteStatus", 0);
        l.add("productCategoryId", p.get("productCategoryId"));
        l.add("productBrand", p.get("brandName"));
        l.add("productSn", p.get("productSn"));
        JsonArray attr = new JsonArray();
        List<JsonObject> attrs = attributes(store, p);
        for (int i = 0; i < attrs.size() && i < 3; i++) {
            JsonObject kv = new JsonObject();
            kv.add("key", attrs.get(i).get("name"));
            kv.add("value", sku.get("sp" + (i + 1)));
            attr.add(kv);
        }
        l.addProperty("productAttr", attr.toString());
        l.addProperty("status", 0);
        l.add("publishStatus", p.get("publishStatus"));
        return l;
    }
}

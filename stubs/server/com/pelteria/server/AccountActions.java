/*
 * Part of the stand-in shop server (see ShopServer): its account actions (token, SMS code, WeChat sign-in
 * and its stand-in, phone binding, profile, avatar upload, birthday coupon, member centre, app update).
 *
 * Tables of seed/account.json and seed/catalog.json (rows are returned as they are, so the field names are
 * those of the app's sample replies and beans; ids are numbers, prices are "0.00" strings):
 *   members      id, memberLevelId, username, password, nickname, phone ("" = not bound yet), status,
 *                createTime (ms), icon, gender (0 unknown / 1 male / 2 female), birthday ("yyyy-MM-dd" or ""),
 *                city, job, personalizedSignature, sourceType, integration (points, number),
 *                growth, luckeyCount, historyIntegration, balance (number, yuan), cardBalance (number, yuan),
 *                aliPayAccount, isAliPayAccount (0/1), realName, weChatLid (the WeChat openId), basicInformation.
 *                Member 2 (phone 13800138000) has its birthday set to today's month/day when the server starts.
 *                getuser adds computed sign (checked in today), couponCount (memberCoupons with useStatus 0),
 *                grade (level name by growth), checkInNumber.
 *   memberLevels id, name, growthPoint, growthPointMax, priviledgeBirthday
 *   growthTasks  id, name, growth, intergration, type, createTime
 *   birthdayCoupons id, memberLevelId, smsCouponId (OrderActions' coupons.id given in the birthday week, once
 *                a year)
 *   appUpdates   id, type ("android"), versionCode, version, description (';' = new line), url (on this
 *                server), forced ("true"/"false")
 *   wxAccounts   the WeChat stand-in's one account: openid, unionid, access_token, refresh_token, expires_in,
 *                scope, nickname, sex, province, city, country, headimgurl
 *   tokens       token, createTime - handed out by gettoken (the app signs requests with it; not checked)
 *   checkIns     id, memberId, name, intergration (points given), type, createTime (ms)
 *   uploads      id, name, type, bytes (base64) - avatars sent to common/upload, served at upload/<id>/<name>
 *   categories   id, parentId, name, level, productCount, productUnit, navStatus, showStatus, sort, icon, ...
 *   products     id, brandId, productCategoryId, productAttributeCategoryId, name, pic, productSn,
 *                deleteStatus, publishStatus (1 on sale), newStatus, recommandStatus, verifyStatus, sort, sale,
 *                price, giftGrowth, giftPoint, subTitle, originalPrice, stock (sum of its SKUs), unit, weight,
 *                albumPics (comma-joined URLs), brandName, productCategoryName, description, keywords,
 *                detailHtml, buyerSaidStatus ("1" shown), buyerSaidUrl/Name/Title/Detail
 *   productAttributes id, productAttributeCategoryId, name (e.g. 颜色/尺码), inputList ("红色,黑色"), sort,...
 *   skus         id, productId, skuCode, price, stock, lowStock, sp1, sp2, sp3 (spec values in the order of
 *                the product's attributes by sort desc), pic, sale, promotionPrice, lockStock,
 *                spikePrice (flash-sale price, null when not in a flash sale), groupPrice (null when no group buy)
 *   flashSales   id, productId, discountPrice, flashPromotionCount (stock left), flashPromotionLimit,
 *                status (1 running now / 0 coming); the session times are computed when asked
 *   groupProducts id, productId, groupPrice, groupPurchase (people needed), hours (how long a group stays open)
 *   advertises   id, name, type, pic, status, sort, url, productId     (home banners)
 *   helps        dictCode (28 phone, 29 QQ), dictLabel, dictValue, ...
 *   keywordHeat  id, keyWord, count (hot search words; searchProduct counts)
 *   searchHistory id, memberId, keyWord, createTime
 *   collects     id, memberId, memberNickname, memberIcon, productId, productName, productPic, productPrice,
 *                productSubTitle, createTime
 *   cartItems    id, productId, productSkuId, memberId, quantity, price (the SKU price), sp1, sp2, sp3,
 *                productPic, productName, productSubTitle, productSkuCode, memberNickname, createDate,
 *                modifyDate, deleteStatus, productCategoryId, productBrand, productSn,
 *                productAttr (JSON text [{"key","value"}]), status (1 = chosen for checkout by cartStatus),
 *                publishStatus (the product's)
 *   integralCoupons id, smsCouponId (OrderActions' coupons.id), needIntegration, createTime
 *   integralProducts id, pmsProductId, pmsProductName, pmsProductPic, needIntegration, pmsProductPrice,
 *                productSkuId, sp1, sp2, stock, createTime
 *   integralExchanges id, memberId, type (0 coupon / 1 product), refId, integration, createTime
 * Coupons given here (birthday, points shop) go into OrderActions' table memberCoupons (the coupon itself is a
 * row of OrderActions' coupons: name, amount, minPoint, startTime, endTime, count).
 */
package com.pelteria.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AccountActions {
    /**
     * Shared by every getyzm call and not seeded, so codes differ from run to run; apk() uses its
     * own seeded generator so its bytes do not.
     */
    private static final Random RANDOM = new Random();

    /**
     * Binds each account action to its name with s.on. Handlers refuse by throwing ShopServer.Fail
     * and answer with a plain value, a Reply.ok pair of message and data, a Reply.raw object for
     * replies with a shape of their own, or a Reply.file.
     */
    static void register(ShopServer s) {
        Store store = s.store();
        // Member 2's birthday falls on today's month and day, so its birthday week is now.
        JsonObject birthdayMember = store.find("members", "phone", "13800138000");
        if (birthdayMember != null) {
            // withYear(1992) keeps today's month and day, so the birthday week starts today; on 29
            // February the result 1992-02-29 still exists, since 1992 is a leap year.
            birthdayMember.addProperty("birthday", LocalDate.now().withYear(1992).toString());
        }

        s.on("gettoken", req -> {
            // A 32-character hex token: a UUID's 36 characters less its 4 dashes.
            String token = UUID.randomUUID().toString().replace("-", "");
            JsonObject row = new JsonObject();
            row.addProperty("token", token);
            row.addProperty("createTime", System.currentTimeMillis());
            store.insert("tokens", row);
            return token;
        });

        s.on("getyzm", req -> {
            String phone = req.need("telephone");
            // Exactly 11 digits starting with 1: 13800138000 passes, while 1380013800 (10 digits)
            // or 23800138000 is refused before any code is made.
            if (!phone.matches("1\\d{10}")) throw new ShopServer.Fail("手机号码格式不正确");
            // %06d keeps leading zeros, so 42 becomes 000042; the code is only passed to
            // store.log, and bindPhone compares against what smsCodes keeps under the phone.
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            store.smsCodes.put(phone, code);
            store.log("SMS to " + phone + ": 【商城】您的验证码是" + code + "，5分钟内有效，请勿泄露给他人。");
            // The reply hides the middle four digits: 13800138000 gives 138****8000.
            return ShopServer.Reply.ok("获取验证码成功", "验证码已发送至" + phone.substring(0, 3) + "****" + phone.substring(7));
        });

        s.on("wxlogin", req -> {
            String openId = req.need("openId");
            // Members are found by WeChat openId; an unknown openId makes a new member with an
            // empty phone, which bindPhone with type 1 can later join to a phone account.
            JsonObject m = store.find("members", "weChatLid", openId);
            if (m == null) {
                m = newMember(store);
                m.addProperty("username", "wx_" + openId);
                m.addProperty("nickname", str(req.param("userName")));
                m.addProperty("icon", str(req.param("pic")));
                // sex "1" gives 1 and "2" gives 2; anything else, a missing sex included, gives 0
                // for unknown.
                m.addProperty("gender", "1".equals(req.param("sex")) ? 1 : "2".equals(req.param("sex")) ? 2 : 0);
                m.addProperty("weChatLid", openId);
                store.insert("members", m);
                store.log("new member " + m.get("id") + " by WeChat " + openId);
            }
            // A member found by openId is answered as stored; the userName, pic and sex sent now
            // do not change it.
            return ShopServer.Reply.ok("登录成功", loginView(m));
        });

        s.on("bindPhone", req -> {
            String phone = req.need("telephone");
            String code = req.need("authCode");
            JsonObject m = member(store, req.need("memberId"));
            // The code must be the one kept for this very phone, so a code sent to another number
            // is refused; this is checked before the phone's owner is looked at.
            if (!code.equals(store.smsCodes.get(phone))) throw new ShopServer.Fail("验证码错误");
            JsonObject owner = store.find("members", "phone", phone);
            // type "1" is the binding after WeChat sign-in; any other or missing type changes the
            // member's own phone.
            if ("1".equals(req.param("type"))) {
                // Binding after WeChat sign-in: a phone that already has an account takes the WeChat id,
                // and the account made by the WeChat sign-in gives way to it.
                String openId = req.need("openId");
                // The member must be the one whose weChatLid is this openId, so one WeChat sign-in
                // cannot bind a phone to another member.
                if (!openId.equals(str(m, "weChatLid"))) throw new ShopServer.Fail("微信账号不匹配");
                if (owner != null && owner != m) {
                    // A phone account already tied to a different openId is refused; one with no
                    // openId, or this same one, takes this openId.
                    if (!str(owner, "weChatLid").isEmpty() && !openId.equals(str(owner, "weChatLid"))) {
                        throw new ShopServer.Fail("该手机号已绑定其他微信账号");
                    }
                    owner.addProperty("weChatLid", openId);
                    // The sign-in's own member row is dropped and m now stands for the phone
                    // account, so the reply shows that account.
                    store.remove("members", m);
                    m = owner;
                } else {
                    m.addProperty("phone", phone);
                }
                // The code is removed only after a binding succeeds, so a refused attempt leaves
                // it usable for another try.
                store.smsCodes.remove(phone);
                return ShopServer.Reply.ok("绑定成功", loginView(m));
            }
            // Checked before the owner test, since owner is m itself when the number is the
            // member's own; the other order would report it as taken by another account.
            if (phone.equals(str(m, "phone"))) throw new ShopServer.Fail("新手机号与原手机号相同");
            if (owner != null) throw new ShopServer.Fail("该手机号已被其他账号绑定");
            m.addProperty("phone", phone);
            store.smsCodes.remove(phone);
            return ShopServer.Reply.ok("手机号修改成功", loginView(m));
        });

        // WeChat's sign-in server, stood in for on this server: one account; any code gives its token.
        s.on("sns/oauth2/access_token", req -> {
            JsonObject wx = store.table("wxAccounts").get(0);
            JsonObject o = new JsonObject();
            // Only a missing or empty code is refused (str turns null into ""), answered raw with
            // WeChat's errcode 40029 rather than through Fail.
            if (str(req.param("code")).isEmpty()) {
                o.addProperty("errcode", 40029);
                o.addProperty("errmsg", "invalid code");
                return ShopServer.Reply.raw(o);
            }
            // Copied from the account row; a field the row lacks becomes JSON null, since Gson's
            // add stores null that way.
            for (String f : new String[]{"access_token", "expires_in", "refresh_token", "openid", "scope", "unionid"}) {
                o.add(f, wx.get(f));
            }
            return ShopServer.Reply.raw(o);
        });

        s.on("sns/userinfo", req -> {
            JsonObject wx = store.table("wxAccounts").get(0);
            JsonObject o = new JsonObject();
            // Token and openid must both match the account; a missing parameter is refused too,
            // since equals(null) is false, and the answer is errcode 40001.
            if (!str(wx, "access_token").equals(req.param("access_token")) || !str(wx, "openid").equals(req.param("openid"))) {
                o.addProperty("errcode", 40001);
                o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
                return ShopServer.Reply.raw(o);
            }
            for (String f : new String[]{"openid", "nickname", "sex", "province", "city", "country", "headimgurl"}) {
                o.add(f, wx.get(f));
            }
            o.addProperty("language", "zh_CN");
            o.add("privilege", new JsonArray());
            o.add("unionid", wx.get("unionid"));
            return ShopServer.Reply.raw(o);
        });

        s.on("getuser", req -> userView(store, member(store, req.need("UserId"))));

        s.on("updateuser", req -> {
            JsonObject m = member(store, req.need("id"));
            String nickname = req.need("nickname");
            // nickname is required and always overwritten; birthday and icon below change only
            // when sent non-empty.
            m.addProperty("nickname", nickname);
            String birthday = str(req.param("birthday"));
            if (!birthday.isEmpty()) {
                try {
                    // LocalDate.parse takes only ISO yyyy-MM-dd and checks the day: 1992-05-01
                    // passes, 1992-5-1 and 1992-02-30 are refused.
                    LocalDate.parse(birthday);
                } catch (Exception e) {
                    throw new ShopServer.Fail("生日格式不正确");
                }
                m.addProperty("birthday", birthday);
            }
            String icon = str(req.param("icon"));
            if (!icon.isEmpty()) m.addProperty("icon", icon);
            String gender = req.param("gender");
            // gender is always rewritten, so a request without it resets the member to 0
            // (unknown).
            m.addProperty("gender", "1".equals(gender) ? 1 : "2".equals(gender) ? 2 : 0);
            // The data is text shaped like a bean's toString, built from the row after the
            // changes, e.g. gender=1.
            return ShopServer.Reply.ok("修改成功", "UmsMember [id=" + str(m, "id") + ", nickname=" + nickname
                    + ", phone=" + str(m, "phone") + ", icon=" + str(m, "icon") + ", gender=" + str(m, "gender")
                    + ", birthday=" + str(m, "birthday") + "]");
        });

        // The avatar upload (a multipart file), kept and served back at the URL answered.
        s.on("common/upload", req -> {
            // An empty upload is answered raw with code 500, in the same shape as a success,
            // rather than through Fail.
            if (req.files.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("msg", "上传文件不能为空");
                o.addProperty("code", 500);
                return ShopServer.Reply.raw(o);
            }
            // Only one file is kept: the first the map's iterator gives; any others are ignored.
            Map.Entry<String, byte[]> file = req.files.entrySet().iterator().next();
            String original = str(req.fileNames.get(file.getKey()));
            // The extension is lower-cased: photo.PNG gives .png, a.b.JPG gives .jpg, and a name
            // without a dot, or none, gives .jpg.
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
            // Stored under dated folders and a random 32-hex name, e.g. yyyy/MM/dd/<32 hex>.png,
            // so each upload gets its own name.
            String fileName = new SimpleDateFormat("yyyy/MM/dd").format(new Date()) + "/"
                    + UUID.randomUUID().toString().replace("-", "") + ext;
            JsonObject row = new JsonObject();
            row.addProperty("name", fileName);
            // Only .png is labelled image/png; every other extension, .gif included, is served as
            // image/jpeg.
            row.addProperty("type", ext.equals(".png") ? "image/png" : "image/jpeg");
            row.addProperty("bytes", Base64.getEncoder().encodeToString(file.getValue()));
            store.insert("uploads", row);
            JsonObject o = new JsonObject();
            o.addProperty("msg", "操作成功");
            o.addProperty("fileName", fileName);
            o.addProperty("code", 0);
            o.addProperty("url", s.url() + "profile/upload/" + fileName);
            return ShopServer.Reply.raw(o);
        });

        s.on("profile/upload", req -> {
            // req.tail must equal the stored name exactly, dated folders included.
            JsonObject row = store.get("uploads", "name", req.tail, "文件不存在");
            return ShopServer.Reply.file(str(row, "type"), Base64.getDecoder().decode(str(row, "bytes")));
        });

        // Pictures of the seed data: a small plain picture, its colour taken from the name.
        s.on("img", req -> ShopServer.Reply.file("image/png", picture(str(req.tail))));

        s.on("getBirthday", req -> {
            JsonObject m = member(store, req.need("memberId"));
            String birthday = str(m, "birthday");
            if (birthday.isEmpty()) throw new ShopServer.Fail("请先完善生日信息");
            LocalDate today = LocalDate.now();
            LocalDate b = LocalDate.parse(birthday);
            // withYear turns a 29 February birthday into 28 February in years without that day.
            LocalDate thisYear = b.withYear(today.getYear());
            // The week runs from this year's birthday to seven days after, both ends included: a 1
            // May birthday gives 1 to 8 May; a 28 December birthday does not reach into January.
            if (today.isBefore(thisYear) || today.isAfter(thisYear.plusDays(7))) throw new ShopServer.Fail("不在生日周内");
            // level() also rewrites the member's memberLevelId from its growth before the gift is
            // looked up.
            JsonObject level = level(store, m);
            JsonObject gift = store.find("birthdayCoupons", "memberLevelId", str(level, "id"));
            if (gift == null) throw new ShopServer.Fail(str(level, "name") + "暂无生日礼券");
            JsonObject coupon = store.get("coupons", "id", str(gift, "smsCouponId"), "生日礼券不存在");
            // Once a year: a birthday coupon got since this year's birthday is the one shown again.
            long since = thisYear.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // Any coupon of this member that is some birthday coupon, of whatever level, got since
            // this year's birthday is answered again and nothing new is given, so repeat calls in
            // the week hand out one coupon.
            for (JsonObject c : store.where("memberCoupons", "memberId", str(m, "id"))) {
                JsonObject was = store.find("birthdayCoupons", "smsCouponId", str(c, "couponId"));
                if (was != null && c.get("createTime").getAsLong() >= since) {
                    return birthdayView(store.get("coupons", "id", str(c, "couponId"), "生日礼券不存在"));
                }
            }
            // getType 0 marks it given; giveCoupon refuses once the coupon's count is used up, so
            // the birthday gift can run out.
            JsonObject c = giveCoupon(store, m, coupon, 0);
            store.log("birthday coupon " + str(coupon, "name") + " (memberCoupons " + c.get("id") + ") to member " + str(m, "id"));
            return birthdayView(coupon);
        });

        s.on("memberCenter", req -> {
            JsonObject m = member(store, req.need("memberId"));
            // The member here is the same computed view getuser answers; tasks and levels are sent
            // whole, unfiltered.
            JsonObject o = new JsonObject();
            o.add("member", userView(store, m));
            o.add("taskList", Store.array(store.table("growthTasks")));
            o.add("levelList", Store.array(store.table("memberLevels")));
            return o;
        });

        // The update record: ignored#version#description#apk url#forced.
        s.on("getUpdate", req -> {
            String type = req.param("type") == null ? "android" : req.param("type");
            JsonObject newest = null;
            // The highest versionCode wins; only a strictly greater one replaces the kept row, so
            // codes 3, 5, 5 keep the first 5.
            for (JsonObject u : store.where("appUpdates", "type", type)) {
                if (newest == null || u.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = u;
            }
            if (newest == null) throw new ShopServer.Fail("暂无版本信息");
            // Absent fields leave empty slots, e.g. a row without forced ends in '#'; a '#' inside
            // a field would add a slot.
            return String.join("#", str(newest, "versionCode"), str(newest, "version"), str(newest, "description"),
                    str(newest, "url"), str(newest, "forced"));
        });

        // Built anew on each request; the fixed seed makes it the same file each time.
        s.on("app/update.apk", req -> ShopServer.Reply.file("application/vnd.android.package-archive", apk()));
    }

    // ---- shared by the account and catalogue actions ----

    static String str(Object v) {
        // null gives "" and anything else its toString, so a missing request parameter compares as
        // empty.
        return v == null ? "" : v.toString();
    }

    /** The field as text ("" when absent or null). */
    static String str(JsonObject row, String field) {
        // getAsString gives a number as text, e.g. id 2 gives "2", which is how ids are matched as
        // strings across these actions.
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    /** The member as the sign-in replies give it (LoginItem), without the password. */
    static JsonObject loginView(JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        return o;
    }

    static JsonObject member(Store store, String id) {
        return store.get("members", "id", id, "用户不存在");
    }

    static long points(JsonObject m) {
        return m.get("integration").getAsLong();
    }

    /** Adds points (and their history), and growth. */
    static void addPoints(JsonObject m, long points, long growth) {
        // Negative points spend: integration falls but historyIntegration only grows. From 100,
        // +30 gives 130 with history +30; then -50 gives 80, history unchanged. Growth is added
        // either way.
        m.addProperty("integration", points(m) + points);
        if (points > 0) m.addProperty("historyIntegration", m.get("historyIntegration").getAsLong() + points);
        m.addProperty("growth", m.get("growth").getAsLong() + growth);
    }

    /** The member's level by its growth (kept in memberLevelId). */
    static JsonObject level(Store store, JsonObject m) {
        long growth = m.get("growth").getAsLong();
        // Starts from the first level, so growth below every growthPoint still gets it.
        JsonObject found = store.table("memberLevels").get(0);
        // The last level whose growthPoint is reached wins, so levels must be listed by rising
        // growthPoint: thresholds 0, 200, 1000 and growth 500 give the second.
        for (JsonObject l : store.table("memberLevels")) {
            if (growth >= l.get("growthPoint").getAsLong()) found = l;
        }
        // Storing the id is a side effect: each getuser, memberCenter or birthday check rewrites
        // memberLevelId.
        m.addProperty("memberLevelId", found.get("id").getAsLong());
        return found;
    }

    static boolean signedToday(Store store, JsonObject m) {
        long dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonObject c : store.where("checkIns", "memberId", str(m, "id"))) {
            if (c.get("createTime").getAsLong() >= dayStart) return true;
        }
        return false;
    }

    /** Days checked in one after another up to today (or up to yesterday when not yet today). */
    static int checkInRun(Store store, JsonObject m) {
        java.util.Set<LocalDate> days = new java.util.HashSet<>();
        for (JsonObject c : store.where("checkIns", "memberId", str(m, "id"))) {
            days.add(new Date(c.get("createTime").getAsLong()).toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
        }
        LocalDate d = LocalDate.now();
        // Not having checked in yet today does not break the run: counting then starts from
        // yesterday.
        if (!days.contains(d)) d = d.minusDays(1);
        int n = 0;
        // Counts back day by day until a gap: check-ins yesterday and the day before, not today,
        // give 2; one today as well gives 3.
        while (days.contains(d)) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    /** The member as getuser and memberCenter answer it: the row plus what is worked out from state. */
    static JsonObject userView(Store store, JsonObject m) {
        JsonObject o = m.deepCopy();
        o.remove("password");
        // level() writes memberLevelId into m after o was copied, so the next step copies the
        // fresh id over the stale one in o.
        o.addProperty("grade", str(level(store, m), "name"));
        o.addProperty("memberLevelId", m.get("memberLevelId").getAsLong());
        o.addProperty("sign", signedToday(store, m));
        o.addProperty("checkInNumber", checkInRun(store, m));
        int coupons = 0;
        long now = System.currentTimeMillis();
        for (JsonObject c : store.where("memberCoupons", "memberId", str(m, "id"))) {
            JsonObject coupon = store.find("coupons", "id", str(c, "couponId"));
            // Counts unused rows whose coupon still exists and has not ended; a coupon not yet
            // started still counts.
            if ("0".equals(str(c, "useStatus")) && coupon != null && coupon.get("endTime").getAsLong() >= now) coupons++;
        }
        o.addProperty("couponCount", coupons);
        return o;
    }

    /** A new member row with every field, without id (the caller fills it and inserts it). */
    static JsonObject newMember(Store store) {
        JsonObject m = new JsonObject();
        m.addProperty("memberLevelId", store.table("memberLevels").get(0).get("id").getAsLong());
        for (String f : new String[]{"username", "password", "nickname", "phone"}) m.addProperty(f, "");
        m.addProperty("status", 1);
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("icon", "");
        m.addProperty("gender", 0);
        for (String f : new String[]{"birthday", "city", "job", "personalizedSignature"}) m.addProperty(f, "");
        m.addProperty("sourceType", 1);
        for (String f : new String[]{"integration", "growth", "luckeyCount", "historyIntegration"}) m.addProperty(f, 0);
        // Money is a BigDecimal 0.00, so the JSON shows 0.00 rather than 0.
        m.addProperty("balance", new BigDecimal("0.00"));
        m.addProperty("cardBalance", new BigDecimal("0.00"));
        m.addProperty("aliPayAccount", "");
        m.addProperty("isAliPayAccount", 0);
        m.addProperty("realName", "");
        m.addProperty("weChatLid", "");
        m.addProperty("basicInformation", 0);
        return m;
    }

    /** Gives the member the coupon (a row of OrderActions' coupons): a new row of memberCoupons; getType 0 given, 1 got. */
    static JsonObject giveCoupon(Store store, JsonObject m, JsonObject coupon, int getType) {
        // count is what is left to give; at 0 or below the coupon is refused and no row is made.
        int left = coupon.get("count").getAsInt();
        if (left <= 0) throw new ShopServer.Fail("优惠券已发完");
        // Each gift moves one from count to receiveCount, e.g. count 5, receiveCount 2 become 4
        // and 3.
        coupon.addProperty("count", left - 1);
        coupon.addProperty("receiveCount", coupon.get("receiveCount").getAsInt() + 1);
        // The id is taken before the row is built so couponCode can use it: id 7 gives
        // C0000000007.
        long id = store.nextId("memberCoupons");
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("couponId", coupon.get("id").getAsLong());
        c.addProperty("memberId", m.get("id").getAsLong());
        c.addProperty("couponCode", String.format("C%010d", id));
        c.addProperty("memberNickname", str(m, "nickname"));
        c.addProperty("getType", getType);
        c.addProperty("createTime", System.currentTimeMillis());
        c.addProperty("useStatus", 0);
        c.add("useTime", null);
        c.add("orderId", null);
        c.add("orderSn", null);
        return store.insert("memberCoupons", c);
    }

    private static JsonObject birthdayView(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "amount", "minPoint", "startTime", "endTime"}) o.add(f, c.get(f));
        return o;
    }

    private static final int[] COLOURS = {0xF4C7C3, 0xFCE8B2, 0xB7E1CD, 0xC6DAFC, 0xE1BEE7, 0xFFCCBC, 0xD7CCC8, 0xCFD8DC};

    /** A 32x32 PNG of one soft colour, picked by the name. */
    private static byte[] picture(String name) {
        // The hash is masked to non-negative before the modulo, so the index is 0 to 7 and one
        // name always gets one colour.
        int rgb = COLOURS[(name.hashCode() & 0x7fffffff) % COLOURS.length];
        int size = 32;
        // Raw scanlines: 32 rows, each a filter byte then 32 pixels of 3 bytes, so 32 × 97 = 3104
        // bytes.
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, k = 0; y < size; y++) {
            raw[k++] = 0;
            for (int x = 0; x < size; x++) {
                raw[k++] = (byte) (rgb >> 16);
                raw[k++] = (byte) (rgb >> 8);
                raw[k++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        // IHDR: width 32, height 32, bit depth 8, colour type 2 (RGB), then compression, filter
        // and interlace method 0.
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        // Deflater's default output is a zlib stream, which is what IDAT holds; it is drained in 4
        // KB pieces until finished.
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // ByteBuffer writes big-endian, the byte order PNG needs for the length and the CRC; the
        // CRC covers type and data, not the length.
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The newer version's package: a zip (as an APK is) of about 1.5 MB. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the zip writes its central directory before out is read.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // 1536 × 1024 = 1,572,864 bytes, the 1.5 MB.
            byte[] data = new byte[1536 * 1024];
            new Random(11).nextBytes(data);
            CRC32 crc = new CRC32();
            crc.update(data);
            ZipEntry e = new ZipEntry("classes.dex");
            // A STORED entry must have its size and CRC set before putNextEntry, which is why both
            // are computed first.
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCrc(crc.getValue());
            zip.putNextEntry(e);
            zip.write(data);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}

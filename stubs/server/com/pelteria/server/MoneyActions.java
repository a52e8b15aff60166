/*
 * Part of the stand-in shop server (see ShopServer): its money actions (balance log, recharge, prepaid
 * cards, withdrawal, Alipay binding). Seeded from seed/money.json.
 *
 * Tables (times epoch ms; amounts "0.00" strings, computed in fen):
 *  balanceLog  id, amount, remark ("余额充值", "充值卡充值", "余额提现", "订单支付", ...), type (0 in, 1 out),
 *              createTime, userName, userId (members.id), status (withdrawals: 0 pending, 1 passed, 2 returned;
 *              others 1), reviewerRemark
 *  recharges   id, createTime, amount, rechargeSn, userId, userName, status (0 pending, 1 paid), payType, tradeNo
 *  cards       id, number, password, value ("100.00"), used (0/1), memberId, useTime (prepaid cards)
 *  withdrawals id, memberId, realName, aliPayAccount, amount, createTime, status, balanceLogId
 * The balance itself is members.balance (an AccountActions table); prepaid-card money also goes to
 * members.cardBalance, which is not withdrawable.
 */
package com.pelteria.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static com.pelteria.server.AccountActions.member;
import static com.pelteria.server.AccountActions.str;
import static com.pelteria.server.OrderActions.fen;
import static com.pelteria.server.OrderActions.given;
import static com.pelteria.server.OrderActions.yuan;

class MoneyActions {
    static void register(ShopServer s) {
        Store store = s.store();

        s.on("getBalanceRechargeLog", req -> {
            JsonObject m = member(store, req.need("memberId"));
            List<JsonObject> rows = new ArrayList<>(store.where("balanceLog", "userId", str(m, "id")));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("createTime").getAsLong()).reversed());
            JsonObject data = new JsonObject();
            data.addProperty("balance", yuan(fen(str(m, "balance"))));
            data.add("balanceList", Store.array(rows));
            return data;
        });

        s.on("generateConfirmRecharge", req -> {
            JsonObject m = member(store, req.need("memberId"));
            long amount = amount(req.need("amount"));
            long now = System.currentTimeMillis();
            long id = store.nextId("recharges");
            JsonObject r = new JsonObject();
            r.addProperty("id", id);
            r.addProperty("createTime", now);
            r.addProperty("amount", yuan(amount));
            r.addProperty("rechargeSn", new SimpleDateFormat("yyMMdd").format(new Date(now)) + now + id);
            r.addProperty("userId", m.get("id").getAsLong());
            r.addProperty("userName", given(req.param("userName")) ? req.param("userName") : str(m, "nickname"));
            r.addProperty("status", 0);
            store.insert("recharges", r);
            return r;
        });

        s.on("getRechargeSign", req -> {
            JsonObject r = pending(store, req.need("orderSn"));
            return OrderActions.alipayOrder(str(r, "rechargeSn"), yuan(fen(str(r, "amount"))), "余额充值", s.url());
        });

        s.on("rechargeVxPay", req -> {
            JsonObject r = pending(store, req.need("orderSn"));
            if (Long.parseLong(req.need("totalFee")) != fen(str(r, "amount"))) throw new ShopServer.Fail("支付金额不符");
            // The prepay data is built locally by wxPayReq. Real WeChat Pay issues the prepay id
            // from its unified-order API, after the merchant server calls it.
            return OrderActions.wxPayReq(str(r, "rechargeSn"));
        });

        // The app calls this once its payment stand-in reports the payment made (with the trade number).
        s.on("rechargepay", req -> {
            // The recharge is marked paid and the balance credited on the app's report alone. Real
            // Alipay and WeChat Pay confirm a payment through their own signed asynchronous
            // notification or an order query, and this stub makes neither.
            JsonObject r = pending(store, req.need("orderSn"));
            String payType = req.need("payType");
            if (!"1".equals(payType) && !"2".equals(payType)) throw new ShopServer.Fail("支付方式错误");
            r.addProperty("status", 1);
            r.addProperty("payType", Integer.parseInt(payType));
            r.addProperty("tradeNo", req.need("tradeNo"));
            JsonObject m = member(store, str(r, "userId"));
            receive(store, m, fen(str(r, "amount")), "余额充值", false);
            return ShopServer.Reply.ok("充值成功", "1");
        });

        s.on("receivePrepaidcard", req -> {
            JsonObject m = member(store, req.need("memberId"));
            JsonObject card = store.find("cards", "number", str(req.param("numberCard")).trim());
            if (card == null || !str(card, "password").equals(str(req.param("numberPwd")).trim())) throw new ShopServer.Fail("卡号或密码错误");
            if (card.get("used").getAsInt() != 0) throw new ShopServer.Fail("该充值卡已被使用");
            card.addProperty("used", 1);
            card.addProperty("memberId", m.get("id").getAsLong());
            card.addProperty("useTime", System.currentTimeMillis());
            long value = fen(str(card, "value"));
            receive(store, m, value, "充值卡充值", true);
            return ShopServer.Reply.ok("充值成功，" + yuan(value) + "元已存入余额", "1");
        });

        s.on("withdrawal", req -> {
            JsonObject m = member(store, req.need("memberId"));
            if (m.get("isAliPayAccount").getAsInt() != 1 || !given(str(m, "aliPayAccount"))) throw new ShopServer.Fail("请先绑定支付宝账户");
            if (!str(m, "aliPayAccount").equals(req.need("aliPayAccount"))) throw new ShopServer.Fail("提现账户与绑定的支付宝账户不符");
            long amount = amount(req.need("amount"));
            long free = fen(str(m, "balance")) - fen(str(m, "cardBalance"));
            if (amount > free) throw new ShopServer.Fail("可提现余额不足");
            m.addProperty("balance", yuan(fen(str(m, "balance")) - amount));
            JsonObject log = log(store, m, amount, "余额提现", 1, 0);
            JsonObject w = new JsonObject();
            w.addProperty("memberId", m.get("id").getAsLong());
            w.addProperty("realName", str(m, "realName"));
            w.addProperty("aliPayAccount", str(m, "aliPayAccount"));
            w.addProperty("amount", yuan(amount));
            w.addProperty("createTime", System.currentTimeMillis());
            w.addProperty("status", 0);
            w.add("balanceLogId", log.get("id"));
            store.insert("withdrawals", w);
            store.log("withdrawal of " + yuan(amount) + " by member " + str(m, "id") + " to " + str(m, "aliPayAccount"));
            return ShopServer.Reply.ok("提现申请已提交", "1");
        });

        s.on("bindalipay", req -> {
            JsonObject m = member(store, req.need("memberId"));
            m.addProperty("aliPayAccount", req.need("aliPayAccount").trim());
            m.addProperty("realName", req.need("realName").trim());
            m.addProperty("isAliPayAccount", 1);
            return ShopServer.Reply.ok("绑定成功", null);
        });
    }

    /** An amount the app typed ("50.0"), in fen; refused unless above zero. */
    static long amount(String text) {
        long fen;
        try {
            fen = OrderActions.fen(text);
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("金额格式错误");
        }
        if (fen <= 0) throw new ShopServer.Fail("金额必须大于0");
        return fen;
    }

    static JsonObject pending(Store store, String rechargeSn) {
        JsonObject r = store.get("recharges", "rechargeSn", rechargeSn, "充值订单不存在");
        if (r.get("status").getAsInt() != 0) throw new ShopServer.Fail("该充值已完成");
        return r;
    }

    /** Pays from the balance (prepaid-card money first); refused when the balance is short. Logged. */
    static void spend(Store store, JsonObject m, long amount, String remark) {
        long balance = fen(str(m, "balance"));
        if (balance < amount) throw new ShopServer.Fail("余额不足");
        long card = fen(str(m, "cardBalance"));
        m.addProperty("balance", yuan(balance - amount));
        m.addProperty("cardBalance", yuan(Math.max(0, card - amount)));
        log(store, m, amount, remark, 1, 1);
    }

    /** Adds to the balance (and to the card part when it is prepaid-card money). Logged. */
    static void receive(Store store, JsonObject m, long amount, String remark, boolean card) {
        m.addProperty("balance", yuan(fen(str(m, "balance")) + amount));
        if (card) m.addProperty("cardBalance", yuan(fen(str(m, "cardBalance")) + amount));
        log(store, m, amount, remark, 0, 1);
    }

    static JsonObject log(Store store, JsonObject m, long amount, String remark, int type, int status) {
        JsonObject l = new JsonObject();
        l.addProperty("id", store.nextId("balanceLog"));
        l.addProperty("amount", yuan(amount));
        l.addProperty("remark", remark);
        l.addProperty("type", type);
        l.addProperty("createTime", System.currentTimeMillis());
        l.addProperty("userName", str(m, "nickname"));
        l.addProperty("userId", m.get("id").getAsLong());
        l.addProperty("status", status);
        l.addProperty("reviewerRemark", "");
        store.log("balance of member " + str(m, "id") + ": " + (type == 0 ? "+" : "-") + yuan(amount) + " " + remark);
        return store.insert("balanceLog", l);
    }
}

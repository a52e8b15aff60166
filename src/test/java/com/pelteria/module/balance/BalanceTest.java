/*
 * Drives the balance screens for a logged-in member 2 against the test server from ServerTest, and
 * checks both the rendered views and the server's stored records. Each test logs in, builds an
 * activity through Robolectric, waits with waitUntil for the asynchronous load, then presses
 * buttons and compares toasts and stored fields. The member, balance and log helpers read the
 * store directly, so an assertion sees what the server kept and not only what the screen shows.
 * The tests rely on the seeded data: a balance of 268.50 and four log entries for member 2.
 */
package com.pelteria.module.balance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.util.dialog.AlertDialog;
import com.pelteria.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static com.pelteria.module.Screen.count;
import static com.pelteria.module.Screen.row;
import static com.pelteria.module.Screen.text;
import static com.pelteria.module.Screen.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BalanceTest extends ServerTest {
    /** The pay button ignores a press within a second of the last one, which may be another test's. */
    @Before
    public void pauseForThePayButton() throws InterruptedException {
        // 1100 ms leaves a 100 ms margin over the one-second window, so the first press in a test
        // is not swallowed.
        Thread.sleep(1100);
    }

    /**
     * Member 2 is the user every test logs in as. The record comes straight from the server store,
     * so a change the server made shows here without reloading a screen.
     */
    private JsonObject member() {
        return server.store().find("members", "id", 2);
    }

    private double balance() {
        return member().get("balance").getAsDouble();
    }

    /**
     * Log entries are matched by the string "2" in userId, while the member is found by the number
     * 2.
     */
    private List<JsonObject> log() {
        return server.store().where("balanceLog", "userId", "2");
    }

    /**
     * Sets the whole text in one call instead of key by key; the view must be an EditText or the
     * cast fails.
     */
    private void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void balanceAndItsLogNewestFirstWithTheReturnReason() {
        login("2");
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.balanceList);
        // Four rows is the seeded log. Waiting on the count makes sure the load has finished
        // before any row is read.
        waitUntil(() -> count(rv) == 4);
        assertEquals("我的余额", text(a, R.id.title));
        assertEquals("268.50", text(a, R.id.tv_balance));
        // Row 0 is the newest entry, a spend shown with a minus sign and the 元 suffix. Row 3, the
        // oldest, is a credit with a plus sign.
        assertEquals("订单支付", text(row(rv, 0), R.id.growth_name));
        assertEquals("-184.00元", text(row(rv, 0), R.id.growth_num));
        assertEquals("+452.50元", text(row(rv, 3), R.id.growth_num));
        View returned = row(rv, 2);
        assertEquals("余额提现", text(returned, R.id.growth_name));
        assertEquals("(已退回)", text(returned, R.id.status));
        // Clicking a returned withdrawal opens a dialog with the reason. getRootView reaches the
        // dialog's own view tree, where the title and message ids are looked up.
        returned.findViewById(R.id.ll_item).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        assertEquals("退回原因", text(reason.findViewById(R.id.txt_title).getRootView(), R.id.txt_title));
        assertEquals("支付宝账户姓名不符，请核对后重新提交", text(reason.findViewById(R.id.txt_msg).getRootView(), R.id.txt_msg));

        // Both buttons only start another screen, so getNextStartedActivity is read right after
        // each press without waiting.
        a.findViewById(R.id.btn_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_withdraw).performClick();
        assertEquals(WithdrawActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledAlipayAndWeChatPayLeaveTheBalance() throws InterruptedException {
        login("2");
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // No payment method is picked first, so this press goes through Alipay, and the cancel it
        // gets back shows as a toast.
        r.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "用户中途取消".equals(toast()));

        Thread.sleep(1100); // the pay button ignores a second press within a second
        r.findViewById(R.id.layout_wxpay).performClick();
        r.findViewById(R.id.btn_pay).performClick();
        // WeChat Pay works through a started activity. The test waits for that intent, then builds
        // WXPayEntryActivity from it to play the payment callback.
        waitUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(r).getNextStartedActivity()).setup();
        // Advancing the main looper by 500 ms runs what the entry screen posts with a delay,
        // including the cancel toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("微信支付取消", toast());

        // After both cancels the balance is still 268.50, the log still has four entries, and the
        // recharge screen stays open for another try.
        assertEquals(268.5, balance(), 0.001);
        assertEquals(4, log().size());
        assertEquals(3, server.store().table("recharges").size());
        assertTrue(!r.isFinishing());
    }

    @Test
    public void paidRechargesAddTheirAmountToTheFen() throws InterruptedException {
        login("2");
        // Alipay, 100 元.
        PayTask.nextResultStatus = "9000";
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        r.findViewById(R.id.btn_money_100).performClick();
        r.findViewById(R.id.btn_pay).performClick();
        waitUntil(r::isFinishing);
        assertEquals("充值成功", toast());
        assertEquals(368.5, balance(), 0.001);

        // WeChat Pay, another amount: 19.99 goes out as 1999 fen.
        Thread.sleep(1100);
        // 0 is WeChat Pay's success code, so the entry screen reports the payment as made.
        WXAPIFactory.nextPayErrCode = 0;
        RechargeActivity w = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        w.findViewById(R.id.layout_wxpay).performClick();
        // The other-amount choice is itself an EditText: it is clicked to select it, then filled
        // with the amount.
        w.findViewById(R.id.btn_money_other).performClick();
        type(w, R.id.btn_money_other, "19.99");
        w.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(w::isFinishing);
        assertEquals("充值成功", toast());
        // 368.50 + 19.99 = 388.49, and the two paid recharges bring the log from four entries to
        // six.
        assertEquals(388.49, balance(), 0.001);
        assertEquals(6, log().size());
    }

    @Test
    public void prepaidCardAddsItsValueOnceAndWrongOrUsedCardsAreRefused() {
        login("2");
        CardActivity c = Robolectric.buildActivity(CardActivity.class).setup().get();
        // The first use of a valid card number and password credits 100.00, so 268.50 becomes
        // 368.50 and the screen closes.
        type(c, R.id.et_cardid, "8800000000000001");
        type(c, R.id.et_password, "123456");
        c.findViewById(R.id.btn_ok).performClick();
        waitUntil(c::isFinishing);
        assertEquals("充值成功，100.00元已存入余额", toast());
        assertEquals(368.5, balance(), 0.001);

        CardActivity again = Robolectric.buildActivity(CardActivity.class).setup().get();
        type(again, R.id.et_cardid, "8800000000000001");
        type(again, R.id.et_password, "123456");
        again.findViewById(R.id.btn_ok).performClick();
        // The same card a second time is refused. The screen stays open, so the same activity
        // takes the next two tries.
        waitUntil(() -> "该充值卡已被使用".equals(toast()));
        // A wrong password gets the shared number-or-password message, which does not say which
        // part is wrong.
        type(again, R.id.et_cardid, "8800000000000002");
        type(again, R.id.et_password, "000000");
        again.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "卡号或密码错误".equals(toast()));
        // This card is already marked as used in the seeded data, though this test never redeemed
        // it.
        type(again, R.id.et_cardid, "8800000000000003");
        type(again, R.id.et_password, "111111");
        again.findViewById(R.id.btn_ok).performClick();
        waitUntil(() -> "该充值卡已被使用".equals(toast()));
        // None of the three refusals closes the screen or changes the 368.50 balance.
        assertTrue(!again.isFinishing());
        assertEquals(368.5, balance(), 0.001);
    }

    @Test
    public void bindAlipayStoresTheAccountAndName() {
        login("2");
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The bind hint is checked only after the balance text fills in, which shows the member
        // load has finished.
        waitUntil(() -> text(w, R.id.tv_balance).length() > 0);
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_bind).getVisibility());
        // With no bound Alipay account the press is refused at once, so the toast is checked
        // without waiting.
        w.findViewById(R.id.btn_pay).performClick();
        assertEquals("您未绑定支付宝，请先绑定", toast());
        w.findViewById(R.id.layout_alipay).performClick();
        Intent bind = shadowOf(w).getNextStartedActivity();
        assertEquals(BindAlipayActivity.class.getName(), bind.getComponent().getClassName());

        BindAlipayActivity b = Robolectric.buildActivity(BindAlipayActivity.class, bind).setup().get();
        // Lets the bind screen finish its start-up work before the fields are filled.
        idle();
        type(b, R.id.et_aliPayAccount, "zhangsan@example.com");
        type(b, R.id.et_truename, "张三");
        b.findViewById(R.id.btn_ok).performClick();
        waitUntil(b::isFinishing);
        assertEquals("绑定成功", toast());
        // The server keeps the account, the real name and a bound flag of 1 on the member record.
        assertEquals("zhangsan@example.com", member().get("aliPayAccount").getAsString());
        assertEquals("张三", member().get("realName").getAsString());
        assertEquals(1, member().get("isAliPayAccount").getAsInt());
    }

    @Test
    public void withdrawToTheBoundAccountWithinTheBalanceShowsInTheLog() {
        login("2");
        // The bound account and a card balance of 100 are set on the stored member before the
        // screen loads. The withdrawable part shown below is 268.50 − 100 = 168.50.
        member().addProperty("aliPayAccount", "zhangsan@example.com");
        member().addProperty("realName", "张三");
        member().addProperty("isAliPayAccount", 1);
        member().addProperty("cardBalance", 100.0);
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitUntil(() -> "268.50".equals(text(w, R.id.tv_balance)));
        assertEquals("当前可提现 ¥168.50", text(w, R.id.tv_nowwithdraw_money));
        assertEquals("已绑定", text(w, R.id.tv_txt_state));
        assertEquals("(zhangsan@example.com)", text(w, R.id.tv_state));

        // Above the balance: refused on the screen; above the withdrawable part: by the server.
        type(w, R.id.et_money, "300");
        w.findViewById(R.id.btn_pay).performClick();
        // Each withdrawal first asks for confirmation in an AlertDialog whose positive button is a
        // static field.
        AlertDialog.btn_pos.performClick();
        // 300 is above the 268.50 balance, so the screen refuses it itself and the toast is there
        // at once.
        assertEquals("提现金额大于账户余额!", toast());
        type(w, R.id.et_money, "200");
        w.findViewById(R.id.btn_pay).performClick();
        AlertDialog.btn_pos.performClick();
        // 200 is within the balance but above the 168.50 withdrawable part. Only the server
        // refuses it, so the test must wait.
        waitUntil(() -> "可提现余额不足".equals(toast()));
        assertEquals(268.5, balance(), 0.001);

        // 100.5 fits both limits. The server takes it off the balance, 268.50 − 100.50 = 168.00,
        // and the app moves on to the success screen.
        type(w, R.id.et_money, "100.5");
        w.findViewById(R.id.btn_pay).performClick();
        AlertDialog.btn_pos.performClick();
        waitUntil(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent ok = shadowOf(w).getNextStartedActivity();
        assertEquals(WithdrawSuccessActivity.class.getName(), ok.getComponent().getClassName());
        WithdrawSuccessActivity s = Robolectric.buildActivity(WithdrawSuccessActivity.class, ok).setup().get();
        // The success screen shows the time as year-month-day followed by hours, minutes and
        // seconds.
        assertTrue(text(s, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(168.0, balance(), 0.001);

        BalanceActivity b = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        RecyclerView rv = b.findViewById(R.id.balanceList);
        // The withdrawal adds a fifth log entry. It sits first as the newest, is pending review
        // and shows as a debit.
        waitUntil(() -> count(rv) == 5);
        assertEquals("168.00", text(b, R.id.tv_balance));
        assertEquals("余额提现", text(row(rv, 0), R.id.growth_name));
        assertEquals("(待审核)", text(row(rv, 0), R.id.status));
        assertEquals("-100.50元", text(row(rv, 0), R.id.growth_num));
    }

    @Test
    public void amountTypedOverASelectionAndPayBeforeTheUserLoaded() {
        login("2");
        // With the server path changed the member load fails and ends in a toast, which the test
        // waits for.
        General.path_home = "http://127.0.0.1:1/";
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        waitUntil(() -> toast() != null);
        // Pressing pay with no loaded user is refused with its own message, ahead of the amount
        // checks.
        w.findViewById(R.id.btn_pay).performClick();
        assertEquals("未获取到用户信息", toast());

        EditText money = w.findViewById(R.id.et_money);
        money.setText("12.34");
        // Replacing all five characters of 12.34 with 5 gives the valid amount 5, which the field
        // accepts.
        money.getText().replace(0, 5, "5");
        assertEquals("5", money.getText().toString());
        money.setText("123");
        // Swapping the middle 2 of 123 for 9 gives 193, which is also accepted.
        money.getText().replace(1, 2, "9");
        assertEquals("193", money.getText().toString());
        // Inserting 1.2.3 at the end would give 1931.2.3, not a valid amount, so the field turns
        // the edit down and keeps 193.
        money.getText().replace(3, 3, "1.2.3");
        assertEquals("193", money.getText().toString());
    }
}

package com.pelteria.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelteria.R;
import com.pelteria.ServerTest;
import com.pelteria.general.General;
import com.pelteria.login.bean.LoginBean;
import com.pelteria.mian.MainActivity;
import com.pelteria.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 WeChat login and J3 binding a phone after it. */
public class WeChatLoginTest extends ServerTest {

    /** LoginActivity -> WeChat stand-in -> WXEntryActivity -> server; returns what WXEntryActivity opens. */
    private Intent weChatLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(LoginActivity.activity == login);
        login.findViewById(R.id.btn_wx_login).performClick();
        Intent wx = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        waitUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void memberWithoutPhoneGoesToBindPhone() {
        Intent next = weChatLogin();
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        LoginBean.LoginItem item = (LoginBean.LoginItem) next.getExtras().getSerializable("LoginData");
        assertEquals("1", item.getId());
        assertEquals("oWxStandIn0001", item.getWeChatLid());
        assertEquals("", item.getPhone());
        assertNull(General.userId);
    }

    @Test
    public void memberWithPhoneLandsOnMineTab() {
        server.store().find("members", "id", 1).addProperty("phone", "13900000001");
        Intent next = weChatLogin();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("lx"));
        assertEquals("1", General.userId);
        assertEquals("13900000001", General.userphone);
        assertEquals("微信小明", General.username);
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        assertTrue(main.findViewById(R.id.tab_menu_mine).isSelected());
    }

    @Test
    public void newMemberKeepsTheWeChatSex() {
        // Without member 1 the sign-in makes a new member; the stand-in WeChat account is male (sex 1).
        server.store().remove("members", server.store().find("members", "id", 1));
        weChatLogin();
        assertEquals(1, server.store().find("members", "weChatLid", "oWxStandIn0001").get("gender").getAsInt());
    }

    @Test
    public void refusedCodeClosesTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_wx_login).performClick();
        Intent wx = shadowOf(login).getNextStartedActivity();
        wx.putExtra("_wxapi_sendauth_resp_token", ""); // WeChat's token endpoint refuses it (errcode 40029)
        final WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
        waitUntil(entry::isFinishing);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    private WxLoginActivity bindScreen() {
        JsonObject m = server.store().find("members", "id", 1);
        LoginBean.LoginItem item = new LoginBean.LoginItem();
        item.setId("1");
        item.setWeChatLid(m.get("weChatLid").getAsString());
        item.setNickname(m.get("nickname").getAsString());
        item.setPhone("");
        Bundle b = new Bundle();
        b.putSerializable("LoginData", item);
        WxLoginActivity a = Robolectric.buildActivity(WxLoginActivity.class, new Intent().putExtras(b)).setup().get();
        waitUntil(() -> !server.store().table("tokens").isEmpty());
        idle();
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void bindPhoneWithSmsCodeLogsIn() {
        WxLoginActivity a = bindScreen();
        type(a, R.id.login_edt_phone, "13900000001");
        a.findViewById(R.id.getyzm).performClick();
        waitUntil(() -> "验证码发送成功,请注意查收！".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.store().smsCodes.get("13900000001");
        idle();
        assertTrue(((TextView) a.findViewById(R.id.count_txt)).getText().toString().endsWith("秒"));

        type(a, R.id.login_edt_yzm, code);
        ((android.widget.CheckBox) a.findViewById(R.id.login_agree)).setChecked(true);
        a.findViewById(R.id.login_img_logbtn).performClick();
        waitUntil(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("login", next.getStringExtra("lx"));
        assertEquals("1", General.userId);
        assertEquals("13900000001", General.userphone);
        assertEquals("13900000001", server.store().find("members", "id", 1).get("phone").getAsString());
    }

    @Test
    public void bindPhoneRefusesWrongCodeAndBadNumbers() {
        WxLoginActivity a = bindScreen();
        // A bad number is caught before anything is sent.
        type(a, R.id.login_edt_phone, "1390000");
        a.findViewById(R.id.getyzm).performClick();
        assertEquals("手机号码位数不对", ShadowToast.getTextOfLatestToast());
        idle();
        type(a, R.id.login_edt_phone, "12900000001");
        a.findViewById(R.id.getyzm).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(server.store().smsCodes.isEmpty());

        type(a, R.id.login_edt_phone, "13900000001");
        a.findViewById(R.id.getyzm).performClick();
        waitUntil(() -> server.store().smsCodes.containsKey("13900000001"));
        idle();
        String wrong = server.store().smsCodes.get("13900000001").equals("000000") ? "111111" : "000000";
        type(a, R.id.login_edt_yzm, wrong);
        a.findViewById(R.id.login_img_logbtn).performClick();
        assertEquals("请阅读并同意协议", ShadowToast.getTextOfLatestToast());
        idle();
        ((android.widget.CheckBox) a.findViewById(R.id.login_agree)).setChecked(true);
        a.findViewById(R.id.login_img_logbtn).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", server.store().find("members", "id", 1).get("phone").getAsString());
        assertNull(General.userId);
        assertTrue(!a.isFinishing());
    }

    @Test
    public void agreementOpensInWebPage() {
        WxLoginActivity a = bindScreen();
        a.findViewById(R.id.tv_agreement).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgressWebViewActivity.class.getName(), next.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(ProgressWebViewActivity.class, next).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(next.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        idle();
    }

    @Test
    public void failedCodeRequestOffersResend() {
        WxLoginActivity a = bindScreen();
        server.stop(); // the network drops
        type(a, R.id.login_edt_phone, "13900000001");
        a.findViewById(R.id.getyzm).performClick();
        waitUntil(() -> "验证码发送失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.count_txt).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.resend).getVisibility());
    }
}

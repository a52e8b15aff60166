/*
 * Mirrors the JSON in the result string with one nested object from which only trade_no is kept;
 * other keys in that JSON have no field here.
 */
package com.pelteria.module.pay.alipay;

/**
 * 支付宝同步返回的 result（JSON）
 */
public class AliPayResult {
    /**
     * Named exactly like the JSON key, underscores included; renaming it breaks name-based
     * mapping.
     */
    private AlipayTradeAppPayResponse alipay_trade_app_pay_response;

    public AlipayTradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponse alipay_trade_app_pay_response) {
        this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
    }

    public static class AlipayTradeAppPayResponse {
        private String trade_no;//支付宝交易号

        public String getTrade_no() {
            return trade_no;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }
    }
}

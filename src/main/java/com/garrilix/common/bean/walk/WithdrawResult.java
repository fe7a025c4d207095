/*
 * Primitive fields default to false and 0f, and strings to null. A result that never set is_big or
 * money therefore reads as not big and zero. isIs_big is the bean getter for the field is_big.
 */
package com.garrilix.common.bean.walk;

/** The answer to a withdrawal. */
public class WithdrawResult {
    private boolean is_big;
    private String withdraw_tips2;
    private String detx_btn_text;
    private String waiter_url;
    private float money;

    public boolean isIs_big() { return is_big; }
    public void setIs_big(boolean value) { is_big = value; }
    public String getWithdraw_tips2() { return withdraw_tips2; }
    public void setWithdraw_tips2(String value) { withdraw_tips2 = value; }
    public String getDetx_btn_text() { return detx_btn_text; }
    public void setDetx_btn_text(String value) { detx_btn_text = value; }
    public String getWaiter_url() { return waiter_url; }
    public void setWaiter_url(String value) { waiter_url = value; }
    public float getMoney() { return money; }
    public void setMoney(float value) { money = value; }
}

/*
 * Server configuration as a plain bean whose getters and setters keep the snake_case key names.
 * userData starts as an empty UserData, so getUserData() is non-null until null is set. The flags
 * default to false and 0, and the strings to null.
 */
package com.garrilix.common.bean;

/** The app's configuration from the server. */
public class AppConfigBean {
    private UserData userData = new UserData();
    private boolean is_show_wechat_sign_in;
    private int cpad_switch_gbdz;
    private String guoduye_time;
    private String xehb_ad_cp_rate;

    public UserData getUserData() { return userData; }
    public void setUserData(UserData userData) { this.userData = userData; }
    public boolean isIs_show_wechat_sign_in() { return is_show_wechat_sign_in; }
    public void setIs_show_wechat_sign_in(boolean value) { is_show_wechat_sign_in = value; }
    public int getCpad_switch_gbdz() { return cpad_switch_gbdz; }
    public void setCpad_switch_gbdz(int value) { cpad_switch_gbdz = value; }
    public String getGuoduye_time() { return guoduye_time; }
    public void setGuoduye_time(String value) { guoduye_time = value; }
    public String getXehb_ad_cp_rate() { return xehb_ad_cp_rate; }
    public void setXehb_ad_cp_rate(String value) { xehb_ad_cp_rate = value; }

    /**
     * Nested user flags; is_xryd defaults to false.
     */
    public static class UserData {
        private boolean is_xryd;

        public boolean isIs_xryd() { return is_xryd; }
        public void setIs_xryd(boolean value) { is_xryd = value; }
    }
}

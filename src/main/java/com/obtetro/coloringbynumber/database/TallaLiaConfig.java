package com.obtetro.coloringbynumber.database;

/**
 * The "best of the week" settings from the remote config.
 */
public class TallaLiaConfig {
    public boolean best_week_item;
    public boolean best_week_float;
    public String best_week_float_url;
    public String best_week_float_type;
    public boolean best_week_window;
    public String best_week_window_img;
    public String best_week_item_img;
    public String best_week_bg_top_pic;
    public String best_week_bg_bottom_pic;
    public String best_week_bg_top_lottie;
}

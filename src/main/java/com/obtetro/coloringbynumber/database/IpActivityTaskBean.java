package com.obtetro.coloringbynumber.database;

/**
 * A task of the IP activity; its type picks which count must be reached.
 */
public class IpActivityTaskBean {
    public String task_type;
    public String tool_num;
    public String theme_id;
    public String theme_finish_num;
    public String share_type;
    public String action_type;
    public String login_day;
}

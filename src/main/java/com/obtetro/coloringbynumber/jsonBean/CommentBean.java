package com.obtetro.coloringbynumber.jsonBean;

/**
 * The subject a comment page is asked for.
 */
public class CommentBean {
    public String module_id;
    public int game_type;
    public String image_url;
    public String text;
}

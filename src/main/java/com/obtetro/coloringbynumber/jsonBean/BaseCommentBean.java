package com.obtetro.coloringbynumber.jsonBean;

import java.util.List;

/**
 * A subject's comments and its detail page.
 */
public class BaseCommentBean {
    public List<CommentBean> comments_info;
    public SubjectInfo subject_info;

    public static class SubjectInfo {
        public String detail_url;
    }
}

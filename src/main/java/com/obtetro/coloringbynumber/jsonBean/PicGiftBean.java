/*
 * Plain data holder: a pop-up type code and the list of gift pictures.
 */
package com.obtetro.coloringbynumber.jsonBean;

import com.obtetro.coloringbynumber.database.ImgInfo;

import java.util.List;

/**
 * The daily picture gift.
 */
public class PicGiftBean {
    public int popType;
    public List<ImgInfo> giftList;
}

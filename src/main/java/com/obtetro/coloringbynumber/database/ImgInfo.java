/*
 * Data object for one paintable template. It carries the server's metadata and media URLs together
 * with local paint state such as progress, painted status and hint gifts. Apart from plain getters
 * and setters, it has two behaviours: getSignature builds a cache key from four fields, and
 * getItemType gives every instance the same multi-item view type. The handle field has only a
 * getter, so it is read but never set in code here.
 */
package com.obtetro.coloringbynumber.database;

/**
 * A template (picture to paint) as sent by the server and stored with its local paint state.
 */
public class ImgInfo implements com.chad.library.adapter.base.entity.MultiItemEntity {
    /**
     * Boxed Long so an unsaved template can hold null instead of a real key.
     */
    private Long id;
    private String name;
    private String typeId;
    private String year;
    private String month;
    private String activeTime;
    /**
     * One of the four parts of getSignature, so a new server updateTime alone is enough to change
     * the key.
     */
    private String updateTime;
    private int isNew;
    private int weight;
    private int sequence;
    private int saleType;
    private int android_saleType;
    private String contentUrl;
    private String thumbnailUrl;
    private String okUrl;
    private String finishPicUrl;
    /**
     * Also part of getSignature; it is concatenated as Java prints a float, so 0.5f becomes "0.5"
     * and 1f becomes "1.0".
     */
    private float paintProgress;
    /**
     * AdapterStory shows the finished mark only when this is exactly 2; it is also part of
     * getSignature.
     */
    private int isPainted;
    private int isSubscriptionUsed;
    private int toolGiftCount;
    private String enterLocation;
    private boolean isHide;
    private boolean isShare;
    private boolean isNewbiePic;
    private String category;
    private String countryExclude;
    private String tag;
    private String shape;
    private String proportion;
    private String title;
    private String sub_title;
    private String introduce;
    private boolean isShowIntroduce;
    private String themeId;
    private String templateType;
    private String relation;
    private String audio1;
    private String audio2;
    private String audios;
    private String audioDomain;
    private String contentColor;
    private String introduceBg_top;
    private String introduceBg_bottom;
    private String introduceBg_color;
    private String continue_btn_color;
    private int bonusId;
    /** Row operation sent by the server with a template (1 upsert, 2 update, 3 delete, 4 replace content); not stored. */
    private int handle;

    /**
     * With no setter, a template built in code keeps the int default 0, which is none of the four
     * listed operations.
     */
    public int getHandle() {
        return handle;
    }

    /** Image cache key: changes when the picture is repainted or updated on the server. */
    public String getSignature() {
        // Joins four fields with underscores. For example, name "a", updateTime "t", progress 0.5
        // and isPainted 1 give "a_t_0.5_1". A null name or updateTime appears as the text "null".
        // A change to any of the four fields gives a new key, so an image cached under the old key
        // is not reused.
        return name + "_" + updateTime + "_" + paintProgress + "_" + isPainted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Changing the name changes getSignature's result.
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        // A new value changes getSignature's result and, with it, the cache key of this template's
        // image.
        this.updateTime = updateTime;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getAndroid_saleType() {
        return android_saleType;
    }

    public void setAndroid_saleType(int android_saleType) {
        this.android_saleType = android_saleType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOkUrl() {
        return okUrl;
    }

    public void setOkUrl(String okUrl) {
        this.okUrl = okUrl;
    }

    public String getFinishPicUrl() {
        return finishPicUrl;
    }

    public void setFinishPicUrl(String finishPicUrl) {
        this.finishPicUrl = finishPicUrl;
    }

    public float getPaintProgress() {
        return paintProgress;
    }

    public void setPaintProgress(float paintProgress) {
        // Every saved change in progress produces a new signature, so an image keyed by it is
        // fetched or drawn again after each change.
        this.paintProgress = paintProgress;
    }

    public int getIsPainted() {
        return isPainted;
    }

    public void setIsPainted(int isPainted) {
        // Changes both the signature and whether AdapterStory shows the finished mark for this
        // template.
        this.isPainted = isPainted;
    }

    public int getIsSubscriptionUsed() {
        return isSubscriptionUsed;
    }

    public void setIsSubscriptionUsed(int isSubscriptionUsed) {
        this.isSubscriptionUsed = isSubscriptionUsed;
    }

    public int getToolGiftCount() {
        return toolGiftCount;
    }

    public void setToolGiftCount(int toolGiftCount) {
        this.toolGiftCount = toolGiftCount;
    }

    public String getEnterLocation() {
        return enterLocation;
    }

    public void setEnterLocation(String enterLocation) {
        this.enterLocation = enterLocation;
    }

    public boolean getIsHide() {
        return isHide;
    }

    public void setIsHide(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean getIsShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public boolean getIsNewbiePic() {
        return isNewbiePic;
    }

    public void setIsNewbiePic(boolean isNewbiePic) {
        this.isNewbiePic = isNewbiePic;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCountryExclude() {
        return countryExclude;
    }

    public void setCountryExclude(String countryExclude) {
        this.countryExclude = countryExclude;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getProportion() {
        return proportion;
    }

    public void setProportion(String proportion) {
        this.proportion = proportion;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public boolean getIsShowIntroduce() {
        return isShowIntroduce;
    }

    public void setIsShowIntroduce(boolean isShowIntroduce) {
        this.isShowIntroduce = isShowIntroduce;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getAudio1() {
        return audio1;
    }

    public void setAudio1(String audio1) {
        this.audio1 = audio1;
    }

    public String getAudio2() {
        return audio2;
    }

    public void setAudio2(String audio2) {
        this.audio2 = audio2;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }

    public String getAudioDomain() {
        return audioDomain;
    }

    public void setAudioDomain(String audioDomain) {
        this.audioDomain = audioDomain;
    }

    public String getContentColor() {
        return contentColor;
    }

    public void setContentColor(String contentColor) {
        this.contentColor = contentColor;
    }

    public String getIntroduceBg_top() {
        return introduceBg_top;
    }

    public void setIntroduceBg_top(String introduceBg_top) {
        this.introduceBg_top = introduceBg_top;
    }

    public String getIntroduceBg_bottom() {
        return introduceBg_bottom;
    }

    public void setIntroduceBg_bottom(String introduceBg_bottom) {
        this.introduceBg_bottom = introduceBg_bottom;
    }

    public String getIntroduceBg_color() {
        return introduceBg_color;
    }

    public void setIntroduceBg_color(String introduceBg_color) {
        this.introduceBg_color = introduceBg_color;
    }

    public String getContinue_btn_color() {
        return continue_btn_color;
    }

    public void setContinue_btn_color(String continue_btn_color) {
        this.continue_btn_color = continue_btn_color;
    }

    public int getBonusId() {
        return bonusId;
    }

    public void setBonusId(int bonusId) {
        this.bonusId = bonusId;
    }

    /** Every template shows in the one template cell of the grid (type 9 of AdapterTemplateDetail). */
    @Override
    public int getItemType() {
        // Returns a constant that ignores every field, so no template can choose another cell
        // layout; a multi-item adapter given ImgInfo items needs type 9 registered to a layout.
        return 9;
    }
}

/*
 * Plain entity holding one set of user counters and open-day values, which UserPropertyBeanDao
 * maps column by column to a table through its getters and setters.
 */
package com.obtetro.coloringbynumber.database;

/**
 * The user properties reported to analytics, kept in one row.
 */
public class UserPropertyBean {
    /**
     * Boxed so it can be null before the first insert; the DAO then lets SQLite assign the row id
     * and writes it back through setId.
     */
    private Long id;
    private int hint_acquired;
    private int reward_watched;
    private int pic_finished;
    private int pic_taped;
    /**
     * Besides id, the only field that can be null; the int fields have no null state, so their
     * columns are declared NOT NULL.
     */
    private String open_date;
    private int open_day;
    private int kouzhao_activity_state;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getHint_acquired() {
        return hint_acquired;
    }

    public void setHint_acquired(int hint_acquired) {
        this.hint_acquired = hint_acquired;
    }

    public int getReward_watched() {
        return reward_watched;
    }

    public void setReward_watched(int reward_watched) {
        this.reward_watched = reward_watched;
    }

    public int getPic_finished() {
        return pic_finished;
    }

    public void setPic_finished(int pic_finished) {
        this.pic_finished = pic_finished;
    }

    public int getPic_taped() {
        return pic_taped;
    }

    public void setPic_taped(int pic_taped) {
        this.pic_taped = pic_taped;
    }

    public String getOpen_date() {
        return open_date;
    }

    public void setOpen_date(String open_date) {
        this.open_date = open_date;
    }

    public int getOpen_day() {
        return open_day;
    }

    public void setOpen_day(int open_day) {
        this.open_day = open_day;
    }

    public int getKouzhao_activity_state() {
        return kouzhao_activity_state;
    }

    public void setKouzhao_activity_state(int kouzhao_activity_state) {
        this.kouzhao_activity_state = kouzhao_activity_state;
    }
}

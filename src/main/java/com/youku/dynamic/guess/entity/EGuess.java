/*
 * Plain data holder for one guessing entry, kept from shrinking by @Keep: display title, jump link
 * and image, numeric group, integral, time and count fields, prize and question identifiers, and
 * its list of EOption choices.
 */
package com.youku.dynamic.guess.entity;

import android.support.annotation.Keep;

import com.youku.raptor.framework.model.entity.BaseEntity;

import java.util.List;

/**
 * description: 竞猜Entity类
 */

@Keep
public class EGuess extends BaseEntity {

    public String title;
    public String jumpMoreUrl;
    public String image;

    public long group_id;
    public long integral;

    public long end_time;
    public long all_bet_people;

    public String prize_info;
    public String prize_id;

    public String question_id;
    public List<EOption> option_list;

    public int mode;
    public int seal_status;
    public int min_bet_num;

    /**
     * Reports valid whatever the field values, so nothing is checked here.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}

/*
 * Data holder, kept from shrinking by @Keep, for one option of a guess: its name, id, odds, bet
 * count, a choice flag and an is_right marker.
 */
package com.youku.dynamic.guess.entity;

import android.support.annotation.Keep;

import com.youku.raptor.framework.model.entity.BaseEntity;

@Keep
public class EOption extends BaseEntity {
    public boolean is_choice;
    public float odds;
    public String name;
    public long bet_people;
    public long id;
    public int is_right;

    /**
     * Always valid, whatever the fields hold.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "EOption{" +
                "is_choice=" + is_choice +
                ", odds=" + odds +
                ", name='" + name + '\'' +
                ", bet_people=" + bet_people +
                ", id=" + id +
                ", is_right=" + is_right +
                '}';
    }
}

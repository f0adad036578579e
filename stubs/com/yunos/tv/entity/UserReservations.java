// Stand-in for the host's program reservation.
package com.yunos.tv.entity;

public class UserReservations {
    public String id;
    public String title;
    public String image;

    public UserReservations(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }
}

/*
 * Carries a notification's title, body and date as plain strings, fixed by the constructor with no
 * setters; whatever is passed replaces the empty-string defaults, null included.
 */
package coop.amul.orderapp.VO;

import java.io.Serializable;

public class NotificationVO implements Serializable {

    private String noti_title = "";
    private String noti_body = "";
    private String noti_date = "";

    public NotificationVO(String noti_title, String noti_body, String noti_date) {
        this.noti_title = noti_title;
        this.noti_body = noti_body;
        this.noti_date = noti_date;
    }

    public String getNoti_title() {
        return noti_title;
    }

    public String getNoti_body() {
        return noti_body;
    }

    public String getNoti_date() {
        return noti_date;
    }
}

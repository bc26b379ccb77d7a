/*
 * Holds one comment record: author id and name, text, date, comment id and a JSON array of likes.
 * It is filled either by the six-argument constructor or by setters on an empty instance.
 */
package com.main.data.common;

import org.json.JSONArray;

public class ItemComment {
    private String idUser, comment;
    private String name, date, cID;
    /**
     * Starts as an empty array, so the no-argument constructor never leaves likes null; the full
     * constructor replaces it with whatever it is given, null included.
     */
    private JSONArray jsonArrayLikes = new JSONArray();

    public ItemComment() {
    }

    public ItemComment(String idUser, String name, String comment,
                       String date, String cId, JSONArray jsonArrayLikes) {
        super();
        this.idUser = idUser;
        this.comment = comment;
        this.name = name;
        this.date = date;
        this.cID = cId;
        this.jsonArrayLikes = jsonArrayLikes;
    }

    public JSONArray getJsonArrayLikes() {
        return jsonArrayLikes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getcID() {
        return cID;
    }

    public void setcID(String cID) {
        this.cID = cID;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getIdUser() {
        return idUser;
    }

    public String getComment() {
        return comment;
    }
}

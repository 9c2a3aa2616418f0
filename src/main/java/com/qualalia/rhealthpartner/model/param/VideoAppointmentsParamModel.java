/*
 * Adds one Users_Id string to PostParamModel, which stays null until setUsers_Id stores it.
 */
package com.qualalia.rhealthpartner.model.param;

public class VideoAppointmentsParamModel extends PostParamModel {

    private String Users_Id;

    public String getUsers_Id() {
        return Users_Id;
    }

    public void setUsers_Id(String users_Id) {
        Users_Id = users_Id;
    }

}

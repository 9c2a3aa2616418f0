/*
 * Adds a single scheduleTimeSlotId string to the PostParamModel base; it stays null until
 * setScheduleTimeSlotId stores a value.
 */
package com.qualalia.rhealthpartner.model.param;

public class SaveCallProgressParamModel extends PostParamModel {

    private String scheduleTimeSlotId;



    public String getScheduleTimeSlotId() {
        return scheduleTimeSlotId;
    }

    public void setScheduleTimeSlotId(String scheduleTimeSlotId) {
        this.scheduleTimeSlotId = scheduleTimeSlotId;
    }

}

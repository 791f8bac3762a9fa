/*
 * Holds models of a location reply. Room pairs a room id with its room name and is Serializable,
 * so it can be put in an Intent or Bundle.
 */
package com.evvolin.kiosoft2.responseModels;

import java.io.Serializable;

public class LocationResponse {

    public static class Room implements Serializable {
        private String room_id;
        private String room_name;

        public Room(String room_id, String room_name) {
            this.room_id = room_id;
            this.room_name = room_name;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }
    }
}

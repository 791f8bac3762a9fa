/*
 * Holds a room-status reply as plain mutable objects: a top-level integer status and a DataBean
 * with per-kind available and total counts and lists of per-machine entries. Each getter and
 * setter only reads or writes its own field, with no validation or derived values. Unset ints stay
 * 0 and unset lists and strings stay null, so callers must null-check before iterating or
 * comparing.
 */
package com.evvolin.kiosoft2.RoomStatus;

import java.util.List;

public class RoomStatesBean {

    /**
     * Top-level status code; no value of it is interpreted anywhere in this class.
     */
    private int status;
    /**
     * Null until setData is called, so getData returns null on an unfilled bean.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Counts and per-machine lists for one room. Each count pair is stored separately from the
     * lists, so nothing here keeps dryer_available at or below dryer_total or ties either count to
     * the size of dryers.
     */
    public static class DataBean {

        /**
         * Free text; this class never checks or compares it.
         */
        private String data_status;
        private int dryer_available;
        private int dryer_total;
        private int wash_available;
        private int wash_total;
        private int vending_machine_available;
        private int vending_machine_total;
        private List<DryersBean> dryers;
        private List<WashersBean> washers;
        /**
         * Vending machine entries are typed as WashersBean, so they expose label_id, status_text,
         * satus and left_time exactly as washer entries do.
         */
        private List<WashersBean> vending_machines;

        public String getData_status() {
            return data_status;
        }

        public void setData_status(String data_status) {
            this.data_status = data_status;
        }

        public int getDryer_available() {
            return dryer_available;
        }

        public void setDryer_available(int dryer_available) {
            this.dryer_available = dryer_available;
        }

        public int getDryer_total() {
            return dryer_total;
        }

        public void setDryer_total(int dryer_total) {
            this.dryer_total = dryer_total;
        }

        public int getWash_available() {
            return wash_available;
        }

        public void setWash_available(int wash_available) {
            this.wash_available = wash_available;
        }

        public int getWash_total() {
            return wash_total;
        }

        public void setWash_total(int wash_total) {
            this.wash_total = wash_total;
        }

        public List<DryersBean> getDryers() {
            return dryers;
        }

        public void setDryers(List<DryersBean> dryers) {
            this.dryers = dryers;
        }

        public List<WashersBean> getWashers() {
            return washers;
        }

        public void setWashers(List<WashersBean> washers) {
            this.washers = washers;
        }

        public int getVending_machine_total() {
            return vending_machine_total;
        }

        public void setVending_machine_total(int vending_machine_total) {
            this.vending_machine_total = vending_machine_total;
        }

        public int getVending_machine_available() {
            return vending_machine_available;
        }

        public void setVending_machine_available(int vending_machine_available) {
            this.vending_machine_available = vending_machine_available;
        }

        /**
         * Returns the stored list object itself, so changes made through it are seen by every
         * later caller of this getter.
         */
        public List<WashersBean> getVending_machines() {
            return vending_machines;
        }

        public void setVending_machines(List<WashersBean> vending_machines) {
            this.vending_machines = vending_machines;
        }

        /**
         * One dryer entry. All four fields are strings, left_time included, so any arithmetic on
         * the time needs parsing by the caller.
         */
        public static class DryersBean {

            private String label_id;
            private String status_text;
            private String satus;
            private String left_time;

            public String getLabel_id() {
                return label_id;
            }

            public void setLabel_id(String label_id) {
                this.label_id = label_id;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getSatus() {
                return satus;
            }

            public void setSatus(String satus) {
                this.satus = satus;
            }

            public String getLeft_time() {
                return left_time;
            }

            public void setLeft_time(String left_time) {
                this.left_time = left_time;
            }
        }

        /**
         * Has the same four fields as DryersBean but is a separate type, so editing one class
         * leaves the other unchanged.
         */
        public static class WashersBean {

            private String label_id;
            private String status_text;
            private String satus;
            private String left_time;

            public String getLabel_id() {
                return label_id;
            }

            public void setLabel_id(String label_id) {
                this.label_id = label_id;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getSatus() {
                return satus;
            }

            public void setSatus(String satus) {
                this.satus = satus;
            }

            public String getLeft_time() {
                return left_time;
            }

            public void setLeft_time(String left_time) {
                this.left_time = left_time;
            }
        }
    }
}

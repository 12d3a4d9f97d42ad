/*
 * Gson fills this reply from ZrqApi.getHolterEcg, one HolterEcg per record in list. HolterEcg is
 * Serializable and holds only primitives and Strings, so a whole record can be serialized, for
 * example into an Android Intent extra. Times come as strings and are not parsed here.
 */
package com.tortenix.cr.model.response;

import java.util.List;

/**
 * 心电记录应答: the ECG records of the patient.
 */
public class GetHolterEcgResponse extends Result {
    /**
     * This is null when the reply has no "list" key. Callers should check for null before
     * iterating.
     */
    private List<HolterEcg> list;

    public List<HolterEcg> getList() {
        return list;
    }

    /**
     * This is the only setter in the reply. It lets code outside Gson replace the records.
     */
    public void setList(List<HolterEcg> list) {
        this.list = list;
    }

    /**
     * 心电记录: collectTime as the server writes it ("yyyy-MM-ddTHH:mm:ss"), length as "HH:mm:ss".
     */
    public static class HolterEcg implements java.io.Serializable {
        /**
         * This is a primitive, so a record whose JSON lacks "id" reads as 0.
         */
        private int id;
        private String collectTime;
        private int status;
        private String reportPath;
        private int channel;
        /**
         * Has the same name as the fileCode query parameter of FileApi.downloadReport.
         */
        private String fileCode;
        private String userid;
        private int eventCount;
        private String proSport;
        private String sportLog;
        private String feedback;
        /**
         * This is a string, unlike SportData's int length. It has to be parsed before any
         * arithmetic, e.g. "00:30:00".
         */
        private String length;
        /**
         * This is the same name as the opType that GetHolterEcgRequest sends.
         */
        private int opType;

        public int getId() {
            return id;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public int getStatus() {
            return status;
        }

        public String getReportPath() {
            return reportPath;
        }

        public int getChannel() {
            return channel;
        }

        public String getFileCode() {
            return fileCode;
        }

        public String getUserid() {
            return userid;
        }

        public int getEventCount() {
            return eventCount;
        }

        public String getProSport() {
            return proSport;
        }

        public String getSportLog() {
            return sportLog;
        }

        public String getFeedback() {
            return feedback;
        }

        public String getLength() {
            return length;
        }

        public int getOpType() {
            return opType;
        }
    }
}

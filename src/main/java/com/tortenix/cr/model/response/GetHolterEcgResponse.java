package com.tortenix.cr.model.response;

import java.util.List;

/**
 * 心电记录应答: the ECG records of the patient.
 */
public class GetHolterEcgResponse extends Result {
    private List<HolterEcg> list;

    public List<HolterEcg> getList() {
        return list;
    }

    public void setList(List<HolterEcg> list) {
        this.list = list;
    }

    /**
     * 心电记录: collectTime as the server writes it ("yyyy-MM-ddTHH:mm:ss"), length as "HH:mm:ss".
     */
    public static class HolterEcg implements java.io.Serializable {
        private int id;
        private String collectTime;
        private int status;
        private String reportPath;
        private int channel;
        private String fileCode;
        private String userid;
        private int eventCount;
        private String proSport;
        private String sportLog;
        private String feedback;
        private String length;
        private int opType;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCollectTime() {
            return collectTime;
        }

        public void setCollectTime(String collectTime) {
            this.collectTime = collectTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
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

        public void setFileCode(String fileCode) {
            this.fileCode = fileCode;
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

        public void setProSport(String proSport) {
            this.proSport = proSport;
        }

        public String getSportLog() {
            return sportLog;
        }

        public void setSportLog(String sportLog) {
            this.sportLog = sportLog;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }
    }
}

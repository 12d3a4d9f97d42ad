package com.tortenix.cr.model.response;

import java.util.List;

/**
 * 家庭成员应答: the family of the patient, the patient included.
 */
public class GetFamilyResponse extends Result {
    private List<PatientInfo> list;

    public List<PatientInfo> getList() {
        return list;
    }
}

package com.tortenix.cr.model.response;

import java.util.List;

/**
 * 运动处方应答: the doctor's prescriptions of the patient.
 */
public class GetProSportsResponse extends Result {
    private List<SportData> list;

    public List<SportData> getList() {
        return list;
    }
}

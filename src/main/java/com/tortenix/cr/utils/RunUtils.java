package com.tortenix.cr.utils;

/**
 * 运动记录的拼接符与运动类型名称
 */
public class RunUtils {

    /**
     * 单元分隔符: cells of proSport, sportLog and feedback. RunResultActivity splits on
     * "[" + split_cell + "]", so it is one character.
     */
    public static final String split_cell = "|";

    /**
     * 行分隔符: one row per prescription in proSport.
     */
    public static final String split_row = "#";

    /**
     * 1有氧运动，2抗阻运动，3柔性运动
     */
    public static String getSportTypeDesc(int sportType) {
        switch (sportType) {
            case 1:
                return "有氧运动";
            case 2:
                return "抗阻运动";
            case 3:
                return "柔性运动";
            default:
                return "";
        }
    }
}

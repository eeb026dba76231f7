/*
 * Pairs role identifier strings with integer group codes, and converts in both directions, from
 * code to identifier and from identifier to code.
 */
package com.melvivia.ntpark.bean.enums;

public enum RoleEnum {
//    xmjl-项目实施人员
    XMJL("yhdw-xm", 1),
//    XCFZER-巡查负责人
    XCFZER("yhdw-xc", 1),
//    MMGS-苗木公司负责人
    MMGS("rare_tree", 2),
//    YHK_COMM-养护库相关人员
    YHK_COMM("yhk-common", 3),
//    YHK_YZDB-养护库盐渍地班相关人员
    YHK_YZDB("yhk-yzdb", 3),
//    YHK_LD-养护库相关领导
    YHK_LD("yhk-ld", 3),
//    HGK_KY-委勘察人
    HGK_KY("hgk-bsy", 4),
//    HGK_KZ-恢复库相关领导
    HGK_KZ("hgk-ld", 4),
    FGLD("fgld", 4),
    CLD("cld", 4),
    HGK_JL("hgk-jl", 4),
    XCXCY("yhdw-zzxc", 1);

    private String status;
    private int code;

    private RoleEnum(String status, int code) {
        this.status = status;
        this.code = code;
    }

    public String getStatus() {
        return status;
    }
    public int getCode() {
        return code;
    }
    /**
     * Several constants share a code, so the first one in declaration order wins: code 1 gives
     * "yhdw-xm" from XMJL, never the identifier of XCFZER or XCXCY, and code 4 gives "hgk-bsy".
     */
    public static String getStatusByCode(int code) {
        for (RoleEnum status : values()) {
            if (status.code == code) {
                return status.status;
            }
        }
        return null;
    }

    /**
     * The match is exact and case-sensitive; an unknown or null identifier returns 0, a code that
     * no constant uses.
     */
    public static int getCodeByStatus(String status) {
        for (RoleEnum statusEnum : values()) {
            if (statusEnum.status.equals(status)) {
                return statusEnum.code;
            }
        }
        return 0;
    }
}

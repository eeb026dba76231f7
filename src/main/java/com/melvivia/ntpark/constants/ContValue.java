/*
 * Central string constants: package-name prefixes, cache key strings, a stored-login key, a header
 * name and the server endpoints. Most endpoints are built by appending a relative path to
 * BASE_URL, so the host and prefix for them live in one place. All fields are static final
 * compile-time constants, which javac inlines into every class that reads them, so after editing a
 * value, recompile the classes that use it and not just this one.
 */
package com.melvivia.ntpark.constants;

/**
 * 常量定义
 */
public class ContValue {


    /**
     * Private constructor: the class carries only static fields and is never instantiated.
     */
    private ContValue() {
    }


    // ====================== 常量 ======================== //
    public static final String PACKAGE_URL = "com.melvivia.ntpark.activity.";
    public static final String BASE_PACKAGE_URL = "com.melvivia.ntpark.";
    public static final String BFRAGMENT_URL = "com.melvivia.ntpark.fragment.";

    // cache
    public static final String CACHE_LVDI = "cachelvdi_";
    public static final String CACHE_MM = "cachemm_";
    public static final String CACHE_SS = "cachess_";

    public static final String CACHE_SJLD = "cachesjlvdi_";
    public static final String CACHE_SJMM = "cachesjmm_";
    public static final String CACHE_SJSS = "cachesjss_";

    // 登录信息
    public static final String LOGIN_MODEL = "login_model";


    // ====================== 接口地址 ======================= //

    // 用户登录、版本升级
    public static final String DOMAIN_URL = "https://portal.example";
    public static final String BASE_IMG_URL = "https://203.0.113.10/api/profile/upload";
    public static final String SLIMG_URL = "https://203.0.113.10/api/profile/thumb";

    /**
     * Ends with a slash, so the paths joined to it below carry no leading slash. Adding one on
     * either side would produce a double slash.
     */
    public static final String BASE_URL = "https://203.0.113.10/api/";
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String USERINFO_URL = BASE_URL + "getInfo";
    public static final String UPDATE_URL = BASE_URL + "app/upgrade/getVersion";
    public static final String UPLOAD_FILE_URL = BASE_URL + "common/uploadImage";

    /**
     * This is the name of an HTTP header, not a URL.
     */
    public static final String HEAD_AUTHTOKEN = "authorization";

    // 基建管理
    public static final String YF_LIST_URL = BASE_URL + "jjyf/jbd/getDeptList";
    public static final String YFKC_LIST_URL = BASE_URL + "jjyf/jbdkc/getDeptList";
    public static final String JBD_DW_URL = BASE_URL + "jjyf/jbd/yhdwryList";
    public static final String JBD_QZ_URL = BASE_URL + "jjyf/jbdkc/qzzp";
    public static final String NOTICE_LIST_URL = BASE_URL + "jjyf/notice/list";
    public static final String YFHF_URL = BASE_URL + "jjyf/rz/getList";

    public static final String YFJBDDW_URL = BASE_URL + "jjyf/rz/getDwList";
    public static final String YFJLRZ_URL = BASE_URL + "jjyf/rz/getRzlist";


    public static final String JBD_QS_URL = BASE_URL + "jjyf/jbd/qs";
    /**
     * Unlike ADD_JLRZ_URL and its neighbours, this ends with a slash, so a final path segment is
     * appended where it is used. For example, JBD_XQ_URL + "7" gives jjyf/jbd/7 under BASE_URL.
     */
    public static final String JBD_XQ_URL = BASE_URL + "jjyf/jbd/";
    public static final String ADD_JLRZ_URL = BASE_URL + "jjyf/rz";
    public static final String JBD_SH = BASE_URL + "jjyf/jbdkc/tjsh";

    // 基建管理
    public static final String YFKC_XCLOC_URL = BASE_URL + "jjyf/xcgl";
    public static final String YFKC_KSXC_URL = BASE_URL + "jjyf/xcgl/start";
    public static final String YFKC_JSXC_URL = BASE_URL + "jjyf/xcgl/over";
    public static final String YFKC_XCXQ_URL = BASE_URL + "jjyf/xcgl/getCurrentXcgl";
    public static final String YFKC_KCDADD_URL = BASE_URL + "jjyf/kcd";
    public static final String YFKC_KCDLIST_URL = BASE_URL + "jjyf/kcd/list";
    public static final String YFKC_KCDW_URL = BASE_URL + "jjyf/jbdkc/ryList";

    public static final String HGK_YFSX_URL = BASE_URL + "jjyf/jbdkc/hgklist";


    public static final String SJ_TB_URL = BASE_URL + "sjgl/kcrwd/kcList/yhdw";
    public static final String SJ_XQ_URL = BASE_URL + "sjgl/kcrwd/";
    public static final String SJ_QS_URL = BASE_URL + "sjgl/sj/yhQsKcRwd";
    public static final String SJKC_TB_URL = BASE_URL + "sjgl/kcrwd/add";
    public static final String CZ_QS_URL = BASE_URL + "sjgl/rwd/yhQsRwd";


    // 安全管理
    public static final String GET_TENDER_DETAIL = BASE_URL + "business/tenderinfo/positionList/";
    public static final String GET_YH_TYPE_URL = BASE_URL + "daily/yhtype/listNoPage";
    public static final String POST_YH_LIST_URL = BASE_URL + "daily/yh/getDailyYhList";
    /**
     * ADD_YH_RECORD_URL and YH_DETAIL_URL differ only by the trailing slash. The second is a
     * prefix for an appended segment, so neither may be normalised into the other.
     */
    public static final String ADD_YH_RECORD_URL = BASE_URL + "daily/yh";
    public static final String YH_DETAIL_URL = BASE_URL + "daily/yh/";

    public static final String GET_USER_TENDER_URL = BASE_URL + "daily/ssdzx/getTenderByUserId";
    public static final String ADD_QJ_URL = BASE_URL + "daily/kq/leave";
    public static final String QJ_LIST_URL = BASE_URL + "daily/kq/leaveList";

    public static final String SSWX_LIST_URL = BASE_URL + "daily/sswh/list";
    public static final String ADD_SSWX_URL = BASE_URL + "daily/sswh";
    public static final String KFSXX_LIST_URL = BASE_URL + "daily/detail/list";
    public static final String CLEAN_LIST_URL = BASE_URL + "daily/bj/list";
    public static final String ADD_CLEAN_URL = BASE_URL + "daily/bj";

    // 考核相关
    public static final String KH_LIST_URL = BASE_URL + "daily/kh/dwDailyList";
    public static final String KHXM_LIST_URL = BASE_URL + "daily/kh/dailyList";
    public static final String KH_DETAIL_URL = BASE_URL + "daily/kh/khDetail";
    /**
     * Same trailing-slash prefix pattern: KH_MX_URL expects an appended segment, while its
     * siblings are complete paths.
     */
    public static final String KH_MX_URL = BASE_URL + "daily/kh/";
    public static final String YHK_ADD_KH_URL = BASE_URL + "daily/kh/add";
    public static final String TENDER_LIST_URL = BASE_URL + "daily/kh/tenderList";

    public static final String KH_ZG_URL = BASE_URL + "daily/kh/commitZg";

    public static final String THREE_DETAIL_URL = BASE_URL + "business/tree/getTreeByCodes";
    public static final String THREE_YH_LIST_URL = BASE_URL + "business/conserve/list";
    /**
     * Each THREE_*_DETAIL_URL is its folder with a trailing slash, and each THREE_ADD_*_URL is the
     * same folder without it, e.g. business/patrol/ versus business/patrol.
     */
    public static final String THREE_CONV_DETAIL_URL = BASE_URL + "business/conserve/";
    public static final String THREE_XC_LIST_URL = BASE_URL + "business/patrol/list";
    public static final String THREE_XC_DETAIL_URL = BASE_URL + "business/patrol/";
    public static final String THREE_FZ_LIST_URL = BASE_URL + "business/reju/list";
    public static final String THREE_FZ_DETAIL_URL = BASE_URL + "business/reju/";

    public static final String THREE_ADD_CONV_URL = BASE_URL + "business/conserve";
    public static final String THREE_ADD_XC_URL = BASE_URL + "business/patrol";
    public static final String THREE_ADD_FZ_URL = BASE_URL + "business/reju";


    // 点名打卡
    public static final String KQ_LIST_URL = BASE_URL + "daily/kq/kqList";
    public static final String KQ_QD_URL = BASE_URL + "daily/kq/add";
    public static final String KQ_QT_URL = BASE_URL + "daily/kq/off";
    public static final String KQ_LOC_URL = BASE_URL + "daily/kq/addCoordinate";
    public static final String KQ_DETAIL_URL = BASE_URL + "daily/kq/checkIn";
    /**
     * In this group only KQ_DETAIL_ID_URL takes an appended segment; KQ_DETAIL_URL is a complete
     * path.
     */
    public static final String KQ_DETAIL_ID_URL = BASE_URL + "daily/kq/detail/";

    // 巡查
    public static final String XC_LIST_URL = BASE_URL + "sjgl/sj/appSjList";
    public static final String EVENT_DETAIL_URL = BASE_URL + "sjgl/sj/appDetail/";
    public static final String XC_ADD_URL = BASE_URL + "sjgl/sj/add";
    public static final String EVENT_DEAL_URL = BASE_URL + "sjgl/sj/appXccz";

    public static final String MMGS_ZG_URL = BASE_URL + "business/xczg/list";
    public static final String MMGS_XCTB_URL = BASE_URL + "business/xczg";
    public static final String MMGS_ZGXQ_URL = BASE_URL + "business/xczg/";

    // 案件管理
    public static final String CASE_LIST_URL = BASE_URL + "sjxt/ajgl/tender/list";
    public static final String CASE_JAJY_URL = BASE_URL + "sjxt/ajgl/closeSuggest";
    /**
     * This is a prefix ending in a slash, while the other case paths here are complete, e.g.
     * sjxt/ajgl/return.
     */
    public static final String CASE_DETAIL_URL = BASE_URL + "sjxt/ajgl/";
    public static final String CASE_BACK_URL = BASE_URL + "sjxt/ajgl/return";
    public static final String CASE_TB_URL = BASE_URL + "sjxt/ajgl/handle";
    public static final String CASE_YAN_URL = BASE_URL + "sjxt/ajgl/delayApply";

}

/*
 * Fixed values shared by the one-card code: numeric response codes that Utils.showToastFromCode
 * switches on, two-digit interface identifiers, recharge channel strings, and recharge product
 * type numbers matching the product_id that Utils.recharge documents (2 wallet, 3 water
 * dispenser). The nested classes only hold constants and have no behaviour.
 */
package com.belviro.main.one_card_solution;

/**
 *
 * 定义好的参数
 */
public final class Constants {
    /**
     * Not final and package-private, so any class in this package can change this value at
     * runtime.
     */
    static int PAGENO = 20;

    /**
     * 响应代码
     */
    public class Code{

        /**
         * Utils.showToastFromCode uses these as switch cases: 0 yields an empty message and no
         * toast, and each 56xxx code shows its own text.
         */
        public static final int SUCCESS = 0;			 //成功状态码
        public static final int SYSTEM_CLOSED = 56001;	//一卡通系统已关闭
        public static final int INTERFACE_CLOSED = 56002;		//接口服务暂停或关闭
        public static final int APPID_NOT_FONUD = 56003;//appId不存在
        public static final int SIGN_FAILD = 56004;		//签名验证失败
        public static final int MAN_NOT_FOUND = 56020;		//人员不存在
        public static final int CARD_NOT_FOUND = 56021;		//卡号不存在
        public static final int STATUS_ERROR = 56022;		//卡处理非正常状态，不能进行充值
        public static final int DEAL_EXIST = 56023;		//订单重复提交
        public static final int DEAL_NOT_FOUND = 56024;		//订单不存在
    }

    /**
     * 接口名
     */
    public class Method{

            //查询学生或工号卡号
            public static final String METHOD_CARD_NUMBER_EQUERY = "01";
            //挂失
            public static final String METHOD_REPORT_LOSS = "02";
            //充值
            public static final String METHOD_RECHARGE = "03";
            //查询某笔交易详细信息
            public static final String METHOD_DEAL_DETAIL_EQUERY = "04";
            //查询线上所有交易分页查询
            public static final String METHOD_DEAL_STATUS_EQUERY = "05";
            //查询余额
            public static final String METHOD_MEONEY_EQUERY = "06";
            //查询线上所有交易
            public static final String METHOD_ALL_DEAL_EQUERY = "07";
            //查询线上所有挂失记录
            public static final String METHOD_LOST_CARD_EQUERY = "08";
            //查询充值记录
            public static final String METHOD_RECHARGE_EQUNERY = "09";
    }


    /**
     * 充值渠道
     */
    public class RechargeChannel{

        /**
         * Each channel value is a lowercase string that goes into the recharge JSON's channel
         * field exactly as written.
         */
        public static final String alipay = "alipay";//支付宝

        public static final String yeepay_wap = "yeepay_wap";//银行卡

        public static final String  wx = "wx";//微信

        public static final String cdcardzn = "cdcardzn";//哦通卡
    }

    /**
     * 充值类型
     */
    public class RechargeType{
        /**
         * 钱包
         */
        public static final int TYPE_MONEY = 2;

        /**
         * 饮水机 水卡
         */
        public static final int TYPE_WATER = 3;


    }


}

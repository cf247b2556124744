/*
 * Constants shared across the app: request command codes, the success and failure result codes,
 * storage paths and string tags. Most command codes count up from 10001 just above SUCCESS_HTTP at
 * 10000, but they are not in declaration order; for example 10087 sits between 10059 and 10060.
 * Not every value is unique: 10148 belongs to both setRid_Http and driverFreeInsurance_Http, and
 * 10149 to both insuranceCheckInterface_Http and SOSInterface_Http. A switch over these codes can
 * therefore list only one constant of each pair, and any code comparing them cannot tell the two
 * apart. FAILURE_HTTP at 40001 lies outside the command range.
 */
package com.obbero.pinpin.http;

import android.os.Environment;

/**
 * 功能描述: 执行操作
 */
public class HttpStaticApi {
	/**
	 * Host and port are kept as separate strings, so any code that joins them must add its own
	 * separator.
	 */
	public static final String IP = "192.168.0.0.1";
	/**
	 * The port is text, not an int, so it can be concatenated directly without conversion.
	 */
	public static final String PORT = "8008";
	/**
	 * 请求成功
	 */
	public static final int SUCCESS_HTTP = 10000;
	/**
	 * 请求失败
	 */
	public static final int FAILURE_HTTP = 40001;

	/**
	 * 设置个推的rid
	 */
	public static final int setRid_Http = 10148;

	/**
	 * 用户登录
	 */
	public static final int logon_Http = 10001;
	/**
	 * 发布行程
	 */
	public static final int driversRelease_Http = 10002;
	/**
	 * 寻找乘客行程
	 */
	public static final int passengerRelease_Http = 10003;
	/**
	 * 按路线匹配
	 */
	public static final int groupMatching_Http = 10004;
	/**
	 * 按距离匹配
	 */
	public static final int distanceMatching_Http = 10005;
	/**
	 * 按达到时间匹配（完美匹配）
	 */
	public static final int perfectMatching_Http = 10006;
	/**
	 * 按路线匹配的邀请
	 */
	public static final int groupMatchingInvite_Http = 10007;
	/**
	 * 按距离匹配的邀请
	 */
	public static final int distanceMatchingInvite_Http = 10008;
	/**
	 * 按完美匹配的邀请
	 */
	public static final int perfectMatchingInvite_Http = 10009;
	/**
	 * 获取我的资料
	 */
	public static final int myMaterials_Http = 10010;
	/**
	 * 获取他人资料
	 */
	public static final int otherMaterials_Http = 10011;
	/**
	 * 周边活动列表
	 */
	public static final int groupNearby_Http = 10012;
	/**
	 * 设置活动列表
	 */
	public static final int groupSetup_Http = 10013;
	/**
	 * 推荐活动列表
	 */
	public static final int groupRecommendation_Http = 10014;
	/**
	 * 我的活动列表
	 */
	public static final int groupMy_Http = 10015;
	/**
	 * 下载最新的app
	 */
	public static final int updataApk_Http = 10016;
	/**
	 * 下载车辆列表
	 */
	public static final int vehicleList_Http = 10017;
	/**
	 * 新增车辆
	 */
	public static final int addVehicle_Http = 10018;
	/**
	 * 标签的列表
	 */
	public static final int ownerLabelList_Http = 10019;

	/**
	 * 拼趣首页热门搜索
	 */
	public static final int groupHotSearch_Http = 10020;
	/**
	 * 拼趣首页活动列表
	 */
	public static final int groupActivityList_Http = 10021;
	/**
	 * 拼趣洗牌列表
	 */
	public static final int groupShuffling_Http = 10022;
	/**
	 * 修改名字
	 */
	public static final int personInfo_Name = 10023;
	/**
	 * 修改情感
	 */
	public static final int personInfo_Emotion = 10024;
	/**
	 * 修改性别
	 */
	public static final int personInfo_Genner = 10025;
	/**
	 * 修改生日
	 */
	public static final int personInfo_Birthday = 10026;
	/**
	 * Takes 10027, one above personInfo_Birthday at 10026 and one below groupShufflingDetails_Http
	 * at 10028.
	 */
	public static final int CarBrand_Birthday = 10027;
	/**
	 * 展示详细今天洗牌活动资料
	 */
	public static final int groupShufflingDetails_Http = 10028;
	/**
	 * 账户余额数据
	 */
	public static final int personAccountBalance_Http = 10029;
	/**
	 * 车主个人行驶证
	 */
	public static final int personDrivingLicence_Http = 10030;
	/**
	 * 修改支付密码
	 */
	public static final int ModifyCashPwd_Http = 10031;
	/**
	 * 车型
	 */
	public static final int CarModel_Http = 10032;
	/**
	 * 车牌
	 */
	public static final int licensePlate_Http = 10033;
	/**
	 * 车牌颜色
	 */
	public static final int licenseColor_Http = 10034;
	/**
	 * 获取验证码验证码
	 */
	public static final int logon_getcode = 10035;
	/**
	 * 验证验证码
	 */
	public static final int logon_forgetpwd = 10036;
	/**
	 * 修改新密码
	 */
	public static final int logon_modifypwd = 10037;
	/**
	 * 获取个人信息
	 */
	public static final int personInfo_All = 10038;
	/**
	 * 获取账户余额明细
	 */
	public static final int person_AccountBalance = 10039;
	/**
	 * 第三方登陆
	 */
	public static final int logon_ThirdLogin = 10040;
	/**
	 * 修改图像上传
	 */
	public static final int personSteerLicence_Http = 10041;

	/**
	 * 沙漏 提现上传
	 */
	public static final int personVoucherAdd_Http = 10042;
	/**
	 * 个人资料中修改其他
	 */
	public static final int PROFILE_DELETE_HEAD_OTHER_HTTP = 10043;
	/**
	 * 注册第一部提交
	 */
	public static final int registerOne = 10044;
	/**
	 * 注册第二步提交
	 */
	public static final int registerTwo = 10045;
	/**
	 * 我的分享
	 */
	public static final int shareApp = 10046;
	/**
	 * 推广
	 */
	public static final int shareTuiGuang = 10047;
	/**
	 * 等级
	 */
	public static final int myLevel = 10048;
	/**
	 * 评论
	 */
	public static final int comment = 10049;
	/**
	 * 是否有未支付的订单
	 */
	public static final int getPayStatus = 10050;
	/**
	 * 支付
	 */
	public static final int pay = 10051;
	/**
	 * 每月保险余额
	 */
	public static final int insuranceSurplus = 10052;
	/**
	 * 购买保险
	 */
	public static final int buyInsurance = 10053;
	/**
	 * 找乘客列表
	 */
	public static final int driversInvitedetails_HTTP = 10054;
	/**
	 * 接单
	 */
	public static final int driversTakeApply_HTTP = 10055;
	/**
	 * Numbered directly after driversTakeApply_HTTP at 10055, so the two values differ only by
	 * one.
	 */
	public static final int passengerTakeApply_HTTP = 10056;
	/**
	 * 发布的邀请列表
	 */
	public static final int passengerInviteMy_HTTP = 10057;
	/**
	 * 查看路线列表
	 */
	public static final int ownerRouteList_Http = 10058;
	/**
	 * 接单
	 */
	public static final int driversOngoingOrderDetails_HTTP = 10059;
	/**
	 * 删除路线
	 */
	public static final int ownerRouteDelete_Http = 10087;
	/**
	 * 新加路线
	 */
	public static final int ownerRouteAdd_Http = 10060;
	/**
	 * 用户评论
	 */
	public static final int ownerUserComment_Http = 10061;
	/**
	 * 乘客填写单据
	 */
	public static final int passengerOngoingOrderDetails_HTTP = 10062;
	/**
	 * 乘客填写单据
	 */
	public static final int passengerFillOrdersDetails_HTTP = 10063;
	/**
	 * 车主填写单据
	 */
	public static final int driversFillOrdersDetails_HTTP = 10064;
	/**
	 * 车主取消撤销
	 */
	public static final int driversCancelDisinvitedInterface_HTTP = 10065;
	/**
	 * 乘客取消撤销
	 */
	public static final int passengerCancelDisinvitedInterface_HTTP = 10066;
	/**
	 * 乘客收到通知
	 */
	public static final int passengerSreceiveApply_HTTP = 10068;
	/**
	 * 车主收到通知
	 */
	public static final int driverSreceiveApply_HTTP = 10067;
	/**
	 * 车主拒绝
	 */
	public static final int driverSrejectApply_HTTP = 10069;
	/**
	 * 乘客拒绝
	 */
	public static final int passengerSrejectApply_HTTP = 10070;
	/**
	 * 车主接单后取消
	 */
	public static final int driversCancelOrderInterface_HTTP = 10071;
	/**
	 * 乘客取消接单
	 */
	public static final int passengerCancelOrderInterface_HTTP = 10072;
	/**
	 * 车主到达终点
	 */
	public static final int driversReachEndInterface_HTTP = 10073;
	/**
	 * 车主释放车多人释放
	 */
	public static final int driversReleaseInterface_HTTP = 10074;
	/**
	 * 乘客提现
	 */
	public static final int passengerReleaseInterface_HTTP = 10075;
	/**
	 * 按路线匹配结果【找乘客】
	 */
	public static final int driversGroupmatchingResultsInterface_HTTP = 10076;
	/**
	 * 按照距离匹配结果【找乘客】
	 */
	public static final int driversDistancematchingResultsInterface_HTTP = 10078;
	/**
	 * 按照完美匹配结果【找乘客】
	 */
	public static final int passengerperfectmatchingResultsInterface_HTTP = 10079;
	/**
	 * 车主按照距离邀请乘客
	 */
	public static final int InvitePassengerInterface_HTTP = 10080;

	/**
	 * 乘客按照距离邀请车主
	 */
	public static final int InviteDriversInterface_HTTP = 10081;
	/**
	 * 车主完美匹配通知乘客
	 */
	public static final int driversInvitationInterface_HTTP = 10082;
	/**
	 * 乘客完美匹配通知司机
	 */
	public static final int passengerInvitationInterface_HTTP = 10083;

	/**
	 * 车主资料 车主用
	 */
	public static final int ownerUserInfo_Http = 10084;
	/**
	 * 对路线进行宣传
	 */
	public static final int generalize = 10091;
	/**
	 * 我发起的车主
	 */
	public static final int ownerOwnerList = 10088;
	/**
	 * 我发起的乘客
	 */
	public static final int ownerPassengerList = 10089;
	/**
	 * 查看最佳路线
	 */
	public static final int carbonBest = 10090;
	/**
	 * 车主上传数据
	 */
	public static final int ownerUserInform_Http = 10086;
	/**
	 * 碳排放计算
	 */
	public static final int carbonEmission = 10085;
	/**
	 * 甩人接口车主发布数据后
	 */
	public static final int driversApplyInterface_HTTP = 10092;
	/**
	 * 甩人接口乘客发送数据
	 */
	public static final int passengerApplyInterface_HTTP = 10093;
	/**
	 * 车主消息列表页（我的）
	 */
	public static final int driversOngoingInterface_HTTP = 10094;
	/**
	 * 乘客消息列表页面
	 */
	public static final int passengerOngoingInterface_HTTP = 10095;
	/**
	 * 车主点击完成请求
	 */
	public static final int driversCompleteInterface_HTTP = 10096;
	/**
	 * 大转盘按钮 发送请求
	 */
	public static final int lineBeginGame_Http = 10098;
	/**
	 * 环线大转盘按钮 发送请求
	 */
	public static final int circuitBeginGame_Http = 10097;
	/**
	 * 大转盘开始
	 */
	public static final int lineGetGameResult_Http = 10100;

	/**
	 * 大转盘环线结束
	 */
	public static final int circuitGetGameResult_Http = 10099;
	/**
	 * 大转盘结束
	 */
	public static final int lineGame_Http = 10101;

	/**
	 * Follows lineGame_Http at 10101. The codes just above are declared out of order:
	 * circuitBeginGame_Http at 10097 comes after lineBeginGame_Http at 10098, and 10099 comes
	 * after 10100.
	 */
	public static final int passengerCompleteInterface_Http = 10102;
	/**
	 * 详细小趣资料
	 */
	public static final int groupdetail_Http = 10103;
	/**
	 * 搜索小趣
	 */
	public static final int searchgroup_Http = 10104;
	/**
	 * 单线列表
	 */
	public static final int linelist_Http = 10105;
	/**
	 * 拼趣击 加入小趣
	 */
	public static final int joingroup_Http = 10106;

	/**
	 * 我的粉丝数
	 */
	public static final int myFans = 10107;
	/**
	 * 查询身份接口
	 */
	public static final int login_identities = 10108;
	/**
	 * 我的消息
	 */
	public static final int message_Http = 10109;

	/**
	 * 删除消息
	 */
	public static final int messagedel_Http = 10110;
	/**
	 * 缺陷中心 确认audit
	 */
	public static final int audit_Http = 10111;
	/**
	 * 删除某条消息
	 */
	public static final int deleteinfo_Http = 10112;
	/**
	 * 支付成功回调接口
	 */
	public static final int paySuccess = 10113;
	/**
	 * 个人身份验证获取驾照
	 */
	public static final int personGetLicence_JiaShi = 10114;
	/**
	 * 个人身份验证获取行驶证
	 */
	public static final int personGetLicence_XingShi = 10115;
	/**
	 * 分摊检测是否进行拼点
	 */
	public static final int apportion = 10116;

	/**
	 * 车主搭乘乘客数据列表
	 */
	public static final int driversPassengersGetonInterface = 10117;
	/**
	 * 车主表现的公里数和安全值列表
	 */
	public static final int addup_Http = 10118;
	/**
	 * 车主表现的公里数和安全值添加
	 */
	public static final int addUpDetailed_Http = 10119;

	/**
	 * 车主取消发布=一口价
	 */
	public static final int driversCancelPublishingInterface_Http = 10120;

	/**
	 * 乘客取消发布=一口价
	 */
	public static final int passengerCancelPublishingInterface_Http = 10121;
	/**
	 * 车主不想摇了-被邀请甩人
	 */
	public static final int driversDisinvitedInterface_Http = 10122;
	/**
	 * 乘客不想摇了-被邀请甩人
	 */
	public static final int passengerDisinvitedInterface_Http = 10123;
	/**
	 * 重点优惠券查询
	 */
	public static final int couponsListInterface_Http = 10124;

	/**
	 * 重点优惠券绑定
	 */
	public static final int shakeListInterface_Http = 10125;

	/**
	 * 车主确定生成订单
	 */
	public static final int driversTakeInterface_Http = 10126;
	/**
	 * 乘客确认生成订单
	 */
	public static final int passengerTakeInterface_Http = 10127;
	/**
	 * 车主拒绝生成订单
	 */
	public static final int driversRejectInterface_Http = 10128;
	/**
	 * 乘客拒绝生成订单
	 */
	public static final int passengerRejectInterface_Http = 10129;
	/**
	 * 所有人接口
	 */
	public static final int driversCancelInterface_Http = 10130;
	/**
	 * 所有人接口
	 */
	public static final int passengerCancelInterface_Http = 10131;
	/**
	 * 提交个人资料
	 */
	public static final int submitPersonalInterface_Http = 10132;
	/**
	 * 车主推送邀请的信息给乘客,乘客未登陆
	 */
	public static final int driversPushInterface_Http = 10133;
	/**
	 * 乘客推送邀请的信息给车主,车主未登陆
	 */
	public static final int passengerPushInterface_Http = 10134;
	/**
	 * 双方都点击摇一摇
	 */
	public static final int passengerShakeStartInterface_Http = 10135;
	/**
	 * 双方都点击摇一摇
	 */
	public static final int driversShakeStartInterface_Http = 10136;
	/**
	 * 上车
	 */
	public static final int passengerGetonInterface_Http = 10137;

	/**
	 * 付款单查询
	 */
	public static final int passengerPayListInterface_Http = 10138;

	/**
	 * 付款
	 */
	public static final int passengerPayInterface_Http = 10139;
	/**
	 * 获取用户所有信息
	 */
	public static final int personalInformationInterface_Http = 10140;
	/**
	 * 评价
	 */
	public static final int evaluationInterface_Http = 10141;

	/**
	 *
	 * 车主评价标签列表
	 */
	public static final int CommentTagListInterface_Http = 10142;
	/**
	 *
	 * 车主评价standards
	 */
	public static final int driverSevaluationInterface_Http = 10143;
	/**
	 *
	 * 乘客pay-sign
	 */
	public static final int passengerPaySignInterface_Http = 10144;
	/**
	 *
	 * 评分个数
	 */
	public static final int appraisecountInterface_Http = 10145;
	/**
	 *
	 * 提现
	 */
	public static final int withdrawalInterface_Http = 10146;
	/**
	 *
	 * 车主pay-sign
	 */
	public static final int driverInsurancePaySignInterface_Http = 10147;
	/**
	 *
	 * 车主免费投保
	 */
	public static final int driverFreeInsurance_Http = 10148;
	/**
	 *
	 * 判断车主是否要买保险
	 */
	public static final int insuranceCheckInterface_Http = 10149;
	/**
	 *
	 * 判断乘客是否要买保险
	 */
	public static final int insurancePassengerCheckInterface_Http = 10150;
	/**
	 *
	 * 上车购买保險
	 */
	public static final int passengerInsuranceRequestInterface_Http = 10151;

	/**
	 *
	 * 不买保险
	 */
	public static final int passengerPayNothingInterface_Http = 10152;
	/**
	 *
	 * 求助接口
	 */
	public static final int SOSInterface_Http = 10149;
	/**
	 *
	 * 提交 意见反馈 opinion
	 */
	public static final int opinionInterface_Http = 10153;
	/**
	 * Not final, so it is a mutable flag shared by the whole process; it starts false and any
	 * class can change it.
	 */
	public static boolean logoupdataApk = false;
	/**
	 * 离线存放路线录音
	 */
	public static final String phoneticSend_ROUTE_FLAG = Environment.getExternalStorageDirectory()
			+ "/pinpincar/phonetic/send";
	/**
	 * Each path is evaluated once, at class initialization, by joining the external storage
	 * directory's path string with a fixed suffix. This path and the send path above have no
	 * trailing slash, so callers must add a separator before a file name.
	 */
	public static final String phoneticReceive_ROUTE_FLAG = Environment.getExternalStorageDirectory()
			+ "/pinpincar/phonetic/receive";
	/**
	 * Ends in a slash, so a file name can be appended directly.
	 */
	public static final String updataApk_FLAG = Environment.getExternalStorageDirectory()
			+ "/pinpincar/updata/";
	/**
	 * Each of these four tags holds its own name in upper case as its string value; compare them
	 * with equals, not by reference.
	 */
	public static final String RECORD_FLAG="RECORD";
	public static final String GROUPNEWS_FLAG="GROUPNEWS";
	public static final String LOGON_FLAG="LOGON";
	public static final String EXIT_FLAG="EXIT";
	/**
	 * Like the update folder, it ends in a slash and is fixed when the class loads.
	 */
	public static final String DB_PATH = Environment.getExternalStorageDirectory()
			+ "/pinpincar/db/";
}

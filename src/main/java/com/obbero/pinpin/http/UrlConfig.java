/*
 * Holds the server request addresses the app calls, as string constants built from one base
 * address. Each address is ROOT, a query mark and an r= route naming a module and an action.
 * Templates with %1$s-style markers are meant for String.format, which fills uid, token, ids and
 * coordinates by position. The other constants carry only the route and leave any parameters to
 * the caller. Nothing here keeps state or sends requests, so the constants can be read in any
 * order.
 */
package com.obbero.pinpin.http;

/**
 * 地址定义文件
 * 
 * 
 */
public class UrlConfig {
	/**
	 * Every other address is derived from this base by concatenation, so changing the host, port
	 * or script path here moves all routes at once. These are compile-time constant expressions,
	 * so classes that use them hold copies of the values and must be rebuilt after a change.
	 */
	public static final String ROOT = "https://www.rideshare.example:8080/v1/index.php";
	/**
	 * LINK is ROOT plus the query mark, so LINK + "r=..." and ROOT + "?r=..." give identical
	 * strings. Both spellings appear below and either can be used.
	 */
	public static final String LINK = ROOT + "?";


	/**
	 * Plain route with no placeholders. Passing it through String.format is harmless, but any uid,
	 * token or other data has to be sent by the caller outside this string.
	 */
	public static final String BUY_INSURANCE = LINK + "r=default/person/insuranceSucceed";


	//检查保险剩余天数
	public static final String INSURANCE_SURPLUS = LINK + "r=default/person/insuranceDate";


	/**
	 * Filled by position, uid first and token second: String.format(LINE_LIST, "7", "ab") ends in
	 * lineList&uid=7&token=ab. Fewer than two arguments makes String.format throw
	 * MissingFormatArgumentException, and extra arguments are ignored.
	 */
	public static final String LINE_LIST = LINK + "r=default/group/lineList&uid=%1$s&token=%2$s";

	/**
	 * Creating and uploading a group take no placeholders, unlike the listing and deleting
	 * templates around them.
	 */
	public static final String CREATE_GROUP = LINK + "r=default/group/messageAdd";

	public static final String UPLOAD_GROUP = LINK + "r=default/group/uploadGroup";

	public static final String MY_GROUP = LINK + "r=default/group/myGroup&uid=%1$s&token=%2$s";

	/**
	 * The third argument becomes id. String.format inserts values exactly as given, so a value
	 * containing & or spaces must be URL-encoded before formatting, or the query splits in the
	 * wrong place.
	 */
	public static final String INFO_DEL = LINK + "r=default/group/infoDel&uid=%1$s&token=%2$s&id=%3$s";

	/**
	 * Coordinates go latitude before longitude here, as the third and fourth arguments. The game
	 * routes further down use the opposite order, so check each template before passing a
	 * position.
	 */
	public static final String GROUP_NEAR_GROUP = LINK + "r=default/group/nearGroup&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s";
	// GROUPDETAIL id 群id
	public static final String GROUP_DETAIL = LINK + "r=default/group/groupDetails&uid=%1$s&token=%2$s&id=%3$s";
	// AUDIT type s 申请结果 0：拒绝 1：同意
	public static final String AUDIT = LINK + "r=default/group/audit&uid=%1$s&token=%2$s&gid=%3$s&type=%4$s&info_id=%5$s";

	/**
	 * Same three-argument shape as GROUP_DETAIL: uid, token, then the group id.
	 */
	public static final String JOIN_GROUP = LINK + "r=default/group/joinGroup&uid=%1$s&token=%2$s&id=%3$s";

	/**
	 * The fifth argument, the search name, is free text. It needs URL encoding before it is
	 * formatted in, because the template adds no escaping.
	 */
	public static final String SEARCH_GROUP = LINK + "r=default/group/searchGroup&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s&name=%5$s";

	/**
	 * Same argument order as GROUP_NEAR_GROUP, so a call that formats one can format the other
	 * with the same values.
	 */
	public static final String GROUP_RECOMMEND = LINK + "r=default/group/groupRecommend&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s";
	//热门搜索
	public static final String GROUP_HOT_SEARCH =  LINK + "r=default/group/hotSearch";
	public static final String GROUP_ACTIVITY_LIST = LINK + "r=default/group/activityList";
	/**
	 * Single-placeholder template: String.format(GROUP_ACTIVITY_DETAILS, 12) ends in
	 * activityDetails&id=12. %1$s accepts a number as well as a string.
	 */
	public static final String GROUP_ACTIVITY_DETAILS = LINK + "r=default/group/activityDetails&id=%1$s";
	public static final String GROUP_SHUFFLING = LINK + "r=default/person/shuffling";
	public static final String GROUP_SHUFFLING_DETAILS = LINK + "r=default/group/shufflingDetails&id=%1$s";
	/**
	 * The passenger and driver matching routes differ only in module: line on the passenger side,
	 * circuit on the driver side. This split recurs through the rest of the class.
	 */
	public static final String PASSENGERMATCHINGRESULTS = LINK + "r=default/line/matching";
	public static final String DRIVERSMATCHINGRESULTS = LINK + "r=default/circuit/matching";
	public static final String SOSInterface = LINK+"r=default/person/sos";
	public static final String DRIVERS_INVITEDETAILS = LINK+"r=default/circuit/inviteDetail";
	public static final String InviteDriversInterface = LINK+"r=default/owner/inviteowner";
	public static final String InvitePassengerInterface = LINK+"r=default/owner/invitePassenger";
	public static final String SHAREAPP = ROOT+ "?r=default/person/shareApp";
	public static final String CommentTagListInterface =LINK+"r=default/person/getCommentTagList";
	public static final String APPORTION =LINK+"r=default/person/apportion";

	/**
	 * The pay and pay-success routes both sit in the line module and carry no parameters in the
	 * string.
	 */
	public static final String ROUTE_PAY = LINK + "r=default/line/pay";

	//点赞接口
	public static final String ROUTE_COMMENT = ROOT+ "?r=default/circuit/comment";
	//检测是否支付过
	public static final String ROUTE_GETPAYSTATUS = ROOT+"?r=default/circuit/getPayStatus";
	/**
	 * Mirrors ROUTE_COMMENT above, with the line module in place of circuit.
	 */
	public static final String ROUTE_LINE_COMMENT = ROOT+"?r=default/line/comment";

	public static final String LOGON_THIRDLOGIN = ROOT+"?r=default/login/thirdLogin";
	/**
	 * The third argument fills member. uid and token come first, as in the other templates.
	 */
	public static final String OWNER_ROUTELIST = ROOT+"?r=default/owner/routeList&uid=%1$s&token=%2$s&member=%3$s";


	public static final String PAY_SUCCESS = LINK + "r=default/line/paySuccess";

	/**
	 * Unlike most templates, the page number is the first argument and uid and token follow, so
	 * the call must be String.format(MESSAGE, page, uid, token).
	 */
	public static final String MESSAGE = LINK + "r=default/group/message&page=%1$s&uid=%2$s&token=%3$s";

	public static final String MESSAGE_DEL = LINK + "r=default/group/messageDel&uid=%1$s&token=%2$s";


	//注册
	public static final String REGISTER_GETCODE = ROOT + "?r=default/login/getCode";

	public static final String REGISTER_ONE = ROOT + "?r=default/login/registerOne";

	/**
	 * The two registration steps use different actions, registerOne and register, and neither
	 * string carries parameters.
	 */
	public static final String REGISTER_TWO = ROOT + "?r=default/login/register";
	//登录
	public static final String REGISTER_LOGIN = ROOT + "?r=default/login/dologin";
	//忘记密码
	public static final String REGISTER_FORGET_PWD = ROOT + "?r=default/login/forgetPassword";
	//修改密码
	public static final String REGISTER_MODIFY_PWD = ROOT + "?r=default/login/passwordEdit";
	//版本信息
	public static final String updataApkInterface = LINK + "r=default/login/version";
	/**
	 * Ends in an empty versions= parameter, so the caller appends the version text directly to the
	 * string. It differs from updataApkInterface above only in the capital D and this trailing
	 * parameter.
	 */
	public static final String upDataApkInterface = LINK + "r=default/login/version&versions=";
	//打开app
	public static final String LOGIN_IDENTITIES = LINK + "r=default/login/identities&uid=%1$s&token=%2$s&member=%3$s";
	//个人信息接口
	public static final String PERSION_MY_INFO = LINK + "r=default/person/infoSetting";
	//会员等级
	public static final String PERSION_MY_LEVEL = LINK + "r=default/person/myGrade";
	//占卜图文
	public static final String PERSON_INSTRUCTIONS = LINK + "r=default/person/instructions";
	//乘客指南
	public static final String PERSON_PASSENGERGUIDE = LINK + "r=default/person/passengerGuide";
	
	public static final String PERSON_CARBON_EMISSION = LINK + "r=default/person/carbonEmission";
	//车主指南
	public static final String PERSON_OWNERGUIDE = LINK + "r=default/person/ownerGuide";
	//地址 附加uid和token
	public static final String PERSON_ACCOUNT_BALANCE = LINK + "r=default/person/authentication&uid=%1$s&token=%2$s";
	//我的账户余额
	public static final String PERSION_MYACCOUNT_BALANCE = LINK + "r=default/person/accountBalance";
	//我的推广码 
	public static final String SHARE_TUIGUANG = LINK + "r=default/person/share";

	//我的粉丝
	public static final String MY_FANS = LINK + "r=default/person/myFans";

	//我的等级
	public static final String MY_GRADE = LINK + "r=default/person/myGrade";
	
	//修改性别
	public static final String PERSON_MODIFY_GENDER = LINK + "r=default/person/genderEdit";
	
	/**
	 * PERSION_MY_LEVEL and MY_GRADE above hold the same myGrade route. The profile edit routes
	 * from here down to signatureEdit carry no placeholders, so the edited value and the user's
	 * identity have to be supplied separately.
	 */
	public static final String PERSON_MODIFY_NICKNAME = LINK + "r=default/person/nameEdit";
	
	public static final String PERSON_MODIFY_BIRTHDAY =LINK + "r=default/person/birthdayEdit";
	
	public static final String PERSON_MODIFY_AGE =LINK + "r=default/person/ageEdit";
	
	public static final String PERSON_MODIFY_EMOTION = LINK + "r=default/person/emotionEdit";
	
	public static final String PERSON_MODIFY_PROFFETION = LINK + "r=default/person/professionEdit";
	
	public static final String PERSON_MODIFY_SIGNATURE = LINK + "r=default/person/signatureEdit";
	/* 证照 */
	// 司机证
	public static final String PERSON_DRIVING_LICENCE = LINK
			+ "r=default/person/drivingLicence&uid=%1$s&token=%2$s&assistant=%3$s&just=%4$s";
	// 副驾驶证
	public static final String PERSON_STEER_LICENCE = LINK
			+ "r=default/person/steerLicence&uid=%1$s&token=%2$s&assistant=%3$s&just=%4$s";
	// 身份证 登本 + 行车
	public static final String PERSON_GET_LICENCE = LINK
			+ "r=default/person/getLicence&uid=%1$s&token=%2$s&type=%3$s";
	
	//奖励政策
	public static final String PERSON_REWARDPOLICY = LINK + "r=default/person/rewardPolicy";
	
	/**
	 * Has no query parameters, unlike the licence templates just above, which take uid, token and
	 * two more values.
	 */
	public static final String PERSON_UPLOADLICENCE = LINK + "r=default/person/uploadLicence";
	
	public static final String PERSON_INSURANCE = LINK + "r=default/person/insurance";
	
	public static final String PERSON_GENERALIZE = LINK + "r=default/person/generalize";
	
	/**
	 * The carbon, voucher and avatar routes are plain person-module actions with nothing to
	 * format.
	 */
	public static final String PERSON_CARBON_BEST = LINK + "r=default/person/carbonBest";
	//获取代金券
	public static final String PERSON_VOUCHER_ADD = LINK + "r=default/person/voucherAdd";
	//设置头像
	public static final String PERSON_MODIFYHEADICON = LINK + "r=default/person/logoEdit";
	//上传其它头像
	public static final String PROFILE_HEAD_OTHER = LINK + "r=default/person/photoEdit";
	//删除其它头像
	public static final String PROFILE_DELETE_HEAD_OTHER = LINK + "r=default/person/photoDel";
	
	//-------------------------司机端接口-----------------------------------------
	public static final String shakeListInterface = ROOT + "?r=default/passenger/orderCancel";//摇摇行程 接口（摇摇列表）
	/**
	 * shakeListInterface just above resolves to the passenger orderCancel route, the same string
	 * as passengerDisinvitedInterface and passengerCancelPublishingInterface. This constant and
	 * the next use the driver module.
	 */
	public static final String driversShakeInterface  = ROOT + "?r=default/driver/gameHistory";//摇摇行程（摇摇列表）
	public static final String driversShakeStartInterface = ROOT + "?r=default/driver/gameStart";//司机端摇摇行程开始 接口（）
	
	
	//-------------------------乘客端接口----------------------------------------
	public static final String passengerPeripheryInterface = ROOT + "?r=default/passenger/orderGetByDistance";//乘客端拉取周边行程列表（大厅）
	/**
	 * Passenger routes use the passenger module for listing, publishing and applying, and the line
	 * module for invites and order details.
	 */
	public static final String passengerInvitationInterface = ROOT + "?r=default/passenger/orderPublishedGet";//乘客端读取已发布行程（大厅）
	public static final String passengerReleaseInterface = ROOT + "?r=default/passenger/orderPublish";//乘客端发布行程（大厅）
	public static final String passengerInviteInterface = ROOT + "?r=default/passenger/orderApplyDirect";//乘客端邀请/申请（大厅）
	public static final String passengerNewsInterface = ROOT + "?r=default/passenger/orderInDetailGet";//乘客端行程消息（大厅）
	public static final String passengerShakeInterface  = ROOT + "?r=default/passenger/gameHistory";//摇摇行程（摇摇列表）
	public static final String passengerShakeStartInterface = ROOT + "?r=default/passenger/gameStart";//乘客端摇摇行程开始 接口（）
	
	//拼单订单
	public static final String passengerTakeInterface = ROOT + "?r=default/passenger/orderAccept";//乘客端单 接单（）
	public static final String passengerRejectInterface = ROOT + "?r=default/passenger/orderRefuse";//乘客端单 不接单（）
	public static final String passengerCancelInterface = ROOT + "?r=default/passenger/dealCancel";//乘客端单 取消（）
	public static final String passengerCompleteInterface = ROOT + "?r=default/passenger/dealWasCompletedGet";//拼单已完成 订单列表（订单列表）
	public static final String passengerOngoingInterface = ROOT + "?r=default/passenger/dealNotCompletedGet";//拼单进行中 订单列表（订单列表）
	/**
	 * These two passenger insurance routes mirror freeInsuranceInterface and
	 * insuranceCheckInterface in the driver section, differing only in module.
	 */
	public static final String passengerInsuranceRequestInterface = ROOT+ "?r=default/passenger/insuranceFree";
	public static final String insurancePassengerCheckInterface = ROOT+ "?r=default/passenger/insuranceCheck";

	/**
	 * Payment signing goes to the alipay module rather than the passenger one.
	 * driverinsurancePaySignInterface further down uses the same module.
	 */
	public static final String passengerPaySignInterface = ROOT + "?r=default/alipay/pincheSign";
	// 拼车对应

	public static final String passengerPushInterface = ROOT + "?r=default/passenger/driverShortInfoGet";//乘客端 接口（拼车侧滑列表）
	public static final String passengerOngoingOrderDetails = ROOT + "?r=default/line/orderDetails";//乘客端 拼车订单详情 接口（订单详情）
	public static final String passengerApplyInterface = ROOT + "?r=default/passenger/orderAppliedGet";//乘客端 拉取申请接单信息 接口（大厅
	public static final String passengerGetonInterface = ROOT + "?r=default/passenger/onCar";//乘客端 上车 (订单详情)
	public static final String passengerSevaluationInterface = ROOT + "?r=default/passenger/dealComment";//乘客端 评价 （订单详情 司机评价乘客）
	
	/**
	 * confirmPay, onPay and payNothing are three separate passenger actions. None of them has
	 * placeholders, so the order data travels outside the address.
	 */
	public static final String passengerPayInterface = ROOT + "?r=default/passenger/confirmPay";//乘客端 支付 （拼车）
	public static final String passengerPayListInterface = ROOT + "?r=default/passenger/onPay";
	public static final String passengerPayNothingInterface = ROOT + "?r=default/passenger/payNothing";
	
	/**
	 * Same route as passengerCancelPublishingInterface and shakeListInterface. Editing one of
	 * these three strings leaves the other two unchanged.
	 */
	public static final String passengerDisinvitedInterface = ROOT + "?r=default/passenger/orderCancel";//乘客端 拼车 取消邀约 接口（）

	/**
	 * The invite, fill-in, accept and apply detail routes from here down use the line module, the
	 * passenger counterparts of the circuit routes in the driver section.
	 */
	public static final String passengerCancelDisinvitedInterface = ROOT + "?r=default/line/cancelInvite";//乘客取消 邀请 接口（大厅)
	public static final String passengerFillOrdersDetails = ROOT + "?r=default/line/indentDetails";//乘客填写行程订单详情 接口（大厅单）
	public static final String passengerInviteMy = ROOT + "?r=default/line/inviteDetails";//这边是被邀请订单详情（大厅单）
	public static final String passengerSreceiveApplyInterface = ROOT + "?r=default/line/acceptApply";//乘客端 同意司机 申请接口（订单详情）
	public static final String passengerCancelPublishingInterface = ROOT + "?r=default/passenger/orderCancel";//乘客发布取消（详情）
	public static final String passengerTakeApply = ROOT + "?r=default/line/applyDetails";//乘客申请接口（乘客信息详情）
	public static final String passengerCancelOrderInterface = ROOT + "?r=default/line/cancelOrder";//乘客未支付取消行程接口

	/**
	 * The game result routes differ only in module: driver for the first, passenger for the
	 * second.
	 */
	public static final String circuitGetGameResult = ROOT + "?r=default/driver/gameResult";//乘客摇摇历史订单详情 接口（摇摇历史详情/司机端）
	public static final String lineGetGameResult = ROOT + "?r=default/passenger/gameResult";//乘客摇摇历史订单详情 接口（摇摇历史详情/乘客端）
	/**
	 * Takes six positional arguments in the order uid, token, act_id, lng, lat, gesture. Longitude
	 * comes first here, so String.format(lineBeginGame, u, t, 3, 116.4, 39.9, g) puts 116.4 in lng
	 * and 39.9 in lat.
	 */
	public static final String lineBeginGame = ROOT + "?r=default/line/beginGame&uid=%1$s&token=%2$s&act_id=%3$s&lng=%4$s&lat=%5$s&gesture=%6$s";//乘客端 开始 摇一摇 接口（摇摇列表）借用
	/**
	 * Takes the first three of lineBeginGame's arguments in the same order, so the same uid, token
	 * and act_id values can be reused.
	 */
	public static final String lineGame = ROOT + "?r=default/line/game&uid=%1$s&token=%2$s&act_id=%3$s";//闲情列表
	
	//司机端的接口
	public static final String circuitBeginGame = ROOT + "?r=default/circuit/beginGame&uid=%1$s&token=%2$s&act_id=%3$s&lng=%4$s&lat=%5$s&gesture=%6$s";//司机端 开始 摇一摇 接口（摇摇列表）
	
	
	//司机端接口
	public static final String driverSrejectApplyInterface= ROOT+"?r=default/circuit/refuseApply";//司机端 拒绝乘客 申请接口（订单详情）
	/**
	 * In the driver section, the circuit module holds the apply, invite and order-detail actions,
	 * and the driver module holds the hall listing, publishing and deal actions. This matches the
	 * line/passenger split on the passenger side.
	 */
	public static final String driversSreceiveApplyInterface = ROOT+"?r=default/circuit/acceptApply";//司机端 同意乘客申请 接口（订单详情）
	public static final String driversPeripheryInterface = ROOT + "?r=default/driver/orderGetByDistance";//司机端拉取周边行程列表（大厅）
	public static final String driversInviteInterface = ROOT + "?r=default/driver/orderApplyDirect";//司机端邀请/申请（大厅）
	public static final String driversRejectInterface = ROOT + "?r=default/driver/orderRefuse";//司机端单 不接单（）
	public static final String driversCancelInterface = ROOT + "?r=default/driver/dealCancel";//司机端单 接单（详情 取消单）
	public static final String driversTakeApply = ROOT+"?r=default/circuit/applyDetails";//司机行程申请接口（乘客信息详情）
	/**
	 * Same driver orderCancel route as driversCancelPublishingInterface. A change to one string
	 * does not reach the other.
	 */
	public static final String driversDisinvitedInterface = ROOT + "?r=default/driver/orderCancel";//司机端取消发布（大厅）
	public static final String driversCancelDisinvitedInterface = ROOT + "?r=default/circuit/cancelInvite";//司机端取消邀约 （大厅）
	/**
	 * Counterpart of passengerTakeInterface, with the module swapped from passenger to driver.
	 */
	public static final String driversTakeInterface = ROOT + "?r=default/driver/orderAccept";//司机端单 接单（）
	public static final String driversFillOrdersDetails = ROOT + "?r=default/circuit/indentDetails";//司机填写行程订单详情 接口（大厅单）
	public static final String driversInvitationInterface = ROOT + "?r=default/driver/orderPublishedGet";//司机端读取已发布行程（大厅）
	public static final String driversPushInterface = ROOT + "?r=default/driver/passengerShortInfoGet";//司机端 推送详情 接口（侧滑列表）
	public static final String driversCancelPublishingInterface = ROOT + "?r=default/driver/orderCancel";//司机端 发布取消（行程状态列表）
	public static final String driversOngoingInterface = ROOT + "?r=default/driver/dealNotCompletedGet";//司机进行中 订单列表（订单列表）
	public static final String driversApplyInterface = ROOT + "?r=default/driver/orderAppliedGet";//司机端 拉取申请接单信息 接口（接单列表）
	/**
	 * The completed and ongoing deal lists use the driver module, while the cancel and detail
	 * routes that follow use circuit.
	 */
	public static final String driversCompleteInterface = ROOT + "?r=default/driver/dealWasCompletedGet";//司机端获取成交 接口（订单列表）
	public static final String driversCancelOrderInterface = ROOT + "?r=default/circuit/cancelOrder";//司机端取消订单（进行中）
	public static final String driversOngoingOrderDetails = ROOT + "?r=default/circuit/orderDetails";//司机端 拼车订单详情 接口（订单详情）
	/**
	 * Boarding confirmation and arrival at the destination are separate circuit actions, each
	 * taking its order data outside the string.
	 */
	public static final String driversPassengersGeton = ROOT + "?r=default/circuit/haveGotOn";//司机端 乘客已上车 接口（订单详情）
	public static final String driversReachEndInterface = ROOT + "?r=default/circuit/affirmDestination";//司机端  到达目的地 接口（订单详情）
	public static final String driversNewsInterface = ROOT + "?r=default/driver/orderInDetailGet";//司机端消息接口
	public static final String driverSevaluationInterface = ROOT+"?r=default/driver/dealComment";//司机端 拼车划单完成 后评价接口（）

	/**
	 * Except for this signing route, which sits in alipay beside passengerPaySignInterface, the
	 * driver insurance routes use the driver module.
	 */
	public static final String driverinsurancePaySignInterface = ROOT+ "?r=default/alipay/driverInsuranceSign";
	public static final String driverInsuranceInterface = ROOT+ "?r=default/driver/insuranceBefore";//获取司机保险
	public static final String freeInsuranceInterface = ROOT+ "?r=default/driver/insuranceFree";//申请免费保险
	public static final String insuranceCheckInterface = ROOT+ "?r=default/driver/insuranceCheck";//免费保险查看是否通过
	/**
	 * Driver counterpart of passengerReleaseInterface. Among the person routes below,
	 * evaluationInterface and evaluationOtherInterface hold the same getCommentList string. The
	 * owner templates again take uid and token as their first two arguments, with lat before lng.
	 */
	public static final String driversReleaseInterface = ROOT + "?r=default/driver/orderPublish";//司机重新发布 （行程信息状态列表）


	/*司机个人信息接口*/
	public static final String personalInformationInterface = ROOT+"?r=default/person/myInfo";
	/*司机个人信息修改接口*/
	public static final String submitPersonalInterface = ROOT+"?r=default/person/infoEdit";
	/*司机端个人详细信息查看接口*/
	public static final String personalOtherInformationInterface = ROOT+"?r=default/person/otherInfo";

	/*司机是否提现接口*/
	public static final String withdrawalInterface = ROOT+"?r=default/person/setWithdraw";
	/*累计收入接口*/
	public static final String addUpInterface = ROOT+"?r=default/person/getWallet";

	/** 累计收入 - 收入明细接口 */
	public static final String addUpDetailedOneInterface = ROOT+"?r=default/person/getRevenueList";

	/** 累计收入 - 付款明细接口 */
	public static final String addUpDetailedTwoInterface = ROOT+"?r=default/person/getPayList";

	/** 累计收入 - 提现明细接口 */
	public static final String addUpDetailedThreeInterface = ROOT+"?r=default/person/getWithdrawList";

	/** 意见反记接口 */
	public static final String opinionInterface = ROOT+"?r=default/person/feedback";

	/** 司机端代金券接口 */
	public static final String couponsListInterface = ROOT+"?r=default/person/voucherList";

	/** 个人评价详细 */
	public static final String evaluationInterface = ROOT+"?r=default/person/getCommentList";
	/** 个人评价详细 */
	public static final String evaluationOtherInterface = ROOT+"?r=default/person/getCommentList";

	/** 个人评价数量 */
	public static final String appraiseNumberInterface  = ROOT+"?r=default/person/getCommentStat";
	/** 推送接口 */
	public static final String setRidInterface  = ROOT+"?r=default/person/setRid";

	/** 司机端bug接口 */
	public static final String bugInterface  = ROOT+"?r=default/person/debug";

	/*标签列表*/
	public static  final String OWNER_LABEL_LIST  = ROOT+"?r=default/owner/labelList";
	/*车主附近拼友列表*/
	public static  final String OWNER_PASSENGER_LIST  = ROOT+"?r=default/owner/passengerList&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s";
	/*车主附近车友列表*/
	public static  final String OWNER_OWNER_LIST  = ROOT+"?r=default/owner/ownerList&uid=%1$s&token=%2$s&lat=%3$s&lng=%4$s";
	/*车主个人信息详情*/
	public static  final String OWNER_USERINFO  = ROOT+"?r=default/owner/userInfo&uid=%1$s&token=%2$s&id=%3$s";
	/*车主个人信息评价*/
	public static  final String OWNER_USER_COMMENT  = ROOT+"?r=default/owner/userComment&uid=%1$s&token=%2$s&id=%3$s";
	/*车主个人信息举报*/
	public static  final String OWNER_USERINFORM  = ROOT+"?r=default/owner/userInform&uid=%1$s&token=%2$s&id=%3$s&type=%4$s";
	/*司机端发布拼线路*/
	public static  final String OWNER_ROUTE_ADD = ROOT + "?r=default/owner/routeAdd";
	/*车主端删除拼线路*/
	public static  final String OWNER_ROUTE_DELETE = ROOT + "?r=default/owner/routeDelete&uid=%1$s&token=%2$s&id=%3$s";

}

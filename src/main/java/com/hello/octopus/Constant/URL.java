/*
 * Builds every server endpoint by appending a path to BASEURL, grouped into nested interfaces
 * whose fields are implicitly public static final. Because BASEURL comes from System.getProperty,
 * none of these strings is a compile-time constant: each is computed when its interface is first
 * initialized, not copied into callers. The group an endpoint sits in does not fix its path
 * prefix; User, for example, holds paths under /user, /barst, /common, /friend and /appinter.
 */
package com.hello.octopus.Constant;

public interface URL {

    /**
     * Reads the octopus.baseurl system property once, when URL is first initialized, and falls
     * back to the default if it is absent; setting the property later changes nothing. The base
     * should have no trailing slash because every path starts with one: with base B, User.register
     * is B + "/user/register".
     */
    String BASEURL = System.getProperty("octopus.baseurl", "https://api.app-server.example");
    /**
     * CHECKVERSON and CHECKVERSONNEW differ only in the "_new" suffix of the path.
     */
    String CHECKVERSON = BASEURL + "/appinter/upgrade";
    String CHECKVERSONNEW = BASEURL + "/appinter/upgrade_new";


    /**
     * These fields read URL.BASEURL when User is first initialized, which in turn initializes URL
     * if that has not happened yet.
     */
    interface User {
        String uploadBjPic = BASEURL + "/user/uploadBjPic"; // 上传背景图
        String getById = BASEURL + "/user/getById"; // 根据id查询用户信息（用于查询用户信息，头像昵称等）
        String getIsUpdateIdCardNo = BASEURL + "/user/getIsUpdateIdCardNo"; // 根据id查询实名认证更改次数
        String updateNickName = BASEURL + "/user/updateNickName"; // 更新昵称（用于更新昵称）
        String register = BASEURL + "/user/register"; //  注册（用于注册）
        String getCode = BASEURL + "/user/sendVerificationCode"; //：发送验证码（用于发送验证码）
        String convenientLogin = BASEURL + "/user/login";   //---登录
        String updatePassword = BASEURL + "/user/updatePassword"; // -更新密码
        String getBalance = BASEURL + "/user/getBalance"; //  获取余额
        String complain = BASEURL + "/user/complain"; //---投诉
        String callBar = BASEURL + "/barst/callBar"; // 呼叫酒吧
        String underTheMachine = BASEURL + "/barst/underTheMachine"; //  下机
        /**
         * recommend targets /common/shareInterCafe. Several field names here and in Order differ
         * from their paths, so search by path text when matching server calls.
         */
        String recommend = BASEURL + "/common/shareInterCafe"; // 分享接口
        String QRCode = BASEURL + "/user/getQRCode"; //---获取二维码
        String uploadHeadPic = BASEURL + "/user/uploadHeadPic"; // 上传用户头像
        String updateSex = BASEURL + "/user/updateSex"; // 更改性别
        // 关注页面
        String myHomePage = BASEURL + "/friend/myHomePage"; // 我的个人主页
        String otherHomePage = BASEURL + "/friend/otherHomePage"; // 其他人的个人主页（详细资料页面）
        String feedback = BASEURL + "/user/feedback"; // 反馈意见
        String historyReserve = BASEURL + "/appinter/historyReserve"; // 历史预约
        String currentReserve = BASEURL + "/appinter/currentReserve"; // 当前预约
        String applyenter = BASEURL + "/appinter/applyForAdmission"; // 申请入驻
        /**
         * bindMobile and bindMobilenew are separate endpoints, /user/bindMobile and
         * /user/bindMobile_new.
         */
        String bindMobile = BASEURL + "/user/bindMobile"; // 绑定或更换手机
        String bindMobilenew = BASEURL + "/user/bindMobile_new"; // 绑定或更换手机
        String bindIdCard = BASEURL + "/user/bindIdCard"; //  绑定或更换身份证
        String getHistoryReserveSeat = BASEURL + "/barst/getHistoryReserveSeat"; //  历史预约座位信息
        String getCurrentReserveSeat = BASEURL + "/barst/getCurrentReserveSeat"; // 当前预约座位信息
        String forgetPayPassword = BASEURL + "/user/forgetPayPassword"; // 忘记支付密码
        String setPayPassword = BASEURL + "/user/setPayPassword"; // 设置支付密码

        String updatePayPassword = BASEURL + "/user/updatePayPassword"; // 修改支付密码
        String thirdLogin = BASEURL + "/user/thirdLogin"; // 三方登陆
        String resetPassword = BASEURL + "/user/resetPassword"; // 重置密码
        String captchaLogin = BASEURL + "/user/captchaLogin"; // 验证码登陆
        String bindOrUnBindThirdLogin = BASEURL + "/user/bindOrUnBindThirdLogin"; // 三方登陆绑定和解除绑定
        String getRechargePrice = BASEURL + "/user/getRechargePrice"; //获取充值金额
        String createRechargeOrder = BASEURL + "/user/createRechargeOrder"; //微信或支付宝
        String myFlowAccount = BASEURL + "/user/myFlowAccount"; //财务流水

        String blacklist = BASEURL + "/friend/blacklist"; //好友黑名单列表
        String recommendrule = BASEURL + "/common/invitaionRule"; //邀请规则
        String recommendrecord = BASEURL + "/common/getMyInvitationRecord"; //我的邀请记录
        String createUnLockCode = BASEURL + "/barst/createUnLockCode"; //开锁
        String saveInvitationRecord = BASEURL + "/common/saveInvitationRecord"; //保存邀请记录
        String rechargeAgreement = BASEURL + "/user/rechargeAgreement"; //充值协议

    }

    /**
     * Shares its simple name with Constant.Message, a different type, so a class importing both
     * must qualify one of them.
     */
    interface Message {
        String getSysNotice = BASEURL + "/dynamic/getSysNotice"; // 系统消息(通知)
        String deleteSysNotice = BASEURL + "/dynamic/deleteSysNotice";
        String getTips = BASEURL + "/friend/getTips"; // 右上角气泡状态
    }

    interface Collection {
        String collecOperation = BASEURL + "/appinter/collecOperation"; // 添加/取消收藏
        String myCollections = BASEURL + "/appinter/myCollections"; // 收藏的interefe列表
    }

    /**
     * sign and wxpaySign are separate signing endpoints under /zfbpayment and /wxpayment.
     * getCellCount maps to /barst/getSeatCount, getFoods2 to /barst/getTimePackage and
     * checkFriends to /barst/isHaveReserve.
     */
    interface Order {
        String sign = BASEURL + "/zfbpayment/sign"; // 支付宝交易签名串生成
        String wxpaySign = BASEURL + "/wxpayment/sign"; // 微信交易签名串生成

        String getCellCount = BASEURL + "/barst/getSeatCount"; // 根据interefeid查询包厢数量
        String getInterCafe = BASEURL + "/appinter/getInterCafe"; // 查询interfecafe列表（可按region查询）
        String getFoods = BASEURL + "/appinter/getFoods"; // 查询food列表（如果传入interefeCafeid则返回酒吧菜单）
        String getFoods2 = BASEURL + "/barst/getTimePackage"; // 套餐查询
        String reserveSucDetail = BASEURL + "/appinter/reserveSucDetail"; // 预约成功
        String interCafeDetail = BASEURL + "/appinter/interCafeDetail"; //--interefecafe详细（下单页）
        String reserveCell = BASEURL + "/appinter/reserveCell"; // 预约包厢
        String reserveSeatDetail = BASEURL + "/barst/reserveSeatDetail"; // 抢座详情
        String checkSeat = BASEURL + "/barst/checkSeat"; // 检测共享座位攻略
        String reserveSeat = BASEURL + "/barst/reserveSeat"; // 预约座位
        String cancelReserve = BASEURL + "/barst/cancelReserve"; //  取消预约
        String cancelOrder = BASEURL + "/barst/cancelOrder"; //  结束订单
        String balancePayOrder = BASEURL + "/barst/balancePay"; //  余额支付
        String getRegion = BASEURL + "/appinter/getRegion"; // 根据pid查询区域信息（type为1查询省）
        String searchKeyInterCafe = BASEURL + "/appinter/searchKeyInterCafe"; // 关键字搜索
        String checkSeatsState = BASEURL + "/barst/checkSeatsState"; // 选取座位时查询座位状态（用于查询是否可用）
        String unlockSeatsState = BASEURL + "/barst/unlockSeatsState"; // 解锁座位
        String checkFriends = BASEURL + "/barst/isHaveReserve"; // 查询是否已有预约
        String cafeBanner = BASEURL + "/appinter/cafeBanner"; // 商家位
        /**
         * cafeBanner and banner are distinct paths, /appinter/cafeBanner and /appinter/banner.
         */
        String banner = BASEURL + "/appinter/banner"; // banner

    }


    /**
     * checkGame is under /user, while the rest of Find is under /dynamic.
     */
    interface Find {
        String getDynamic = BASEURL + "/dynamic/getDynamic"; // 朋友圈内容查询（分页）
        String getNearbyPeople = BASEURL + "/dynamic/getNearbyPeople"; // 周边人
        String getDynamicByPeople = BASEURL + "/dynamic/getDynamicByPeople"; // 某个人的动态栏
        String makePraise = BASEURL + "/dynamic/makePraise"; // 点赞
        String makeComment = BASEURL + "/dynamic/makeComment"; // 评论
        String release = BASEURL + "/dynamic/release"; // 发布动态
        String delete = BASEURL + "/dynamic/delete"; // 删除动态
        String deleteComment = BASEURL + "/dynamic/deleteComment"; // 删除评论
        String detail = BASEURL + "/dynamic/detail"; // 详情
        String checkGame = BASEURL + "/user/checkGame";
        String getGames = BASEURL + "/dynamic/getGames";
        String report = BASEURL + "/dynamic/report";
    }


    /**
     * updateShowJurisdiction sits under /user; the other Friend paths are under /friend.
     */
    interface Friend {
        String searchFriend = BASEURL + "/friend/searchFriend"; // 根据关键字查询用户信息
        String apply = BASEURL + "/friend/apply"; // 向某人发送好友请求
        String mobileFriends = BASEURL + "/friend/mobileFriends"; // 查询用户手机号和某个list里的手机号匹配
        String myFriends = BASEURL + "/friend/myFriends"; // 查询当前用户好友列表value-当前用户身份-0：粉丝模式1：桌主模式
        String deleteApply = BASEURL + "/friend/deleteApply"; // 删除某条好友申请记录
        String agreeApply = BASEURL + "/friend/agreeApply"; // 同意某好友求请求
        String acceptRecord = BASEURL + "/friend/acceptRecord";
        String inviteFriends = BASEURL + "/friend/inviteFriends"; // 邀请好友
        String updateFriendNickName = BASEURL + "/friend/updateFriendNickName"; // 添加好友备注
        String deleteFriend = BASEURL + "/friend/deleteFriend"; // 删除好友
        String updateShowJurisdiction = BASEURL + "/user/updateShowJurisdiction"; // 查看权限设置（界面显示？）
    }

    /**
     * Holds a single endpoint, under /appinter like most lookups in Order.
     */
    interface Location {
        String hotCity = BASEURL + "/appinter/hotCity"; // 热门城市
    }

}

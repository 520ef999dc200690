/*
 * Collects app-wide constants. As interface members, the top-level fields are implicitly public
 * static final, and the nested classes are static member classes. Most codes are strings such as
 * "0" or "1", so they are matched with equals, while the chat types and Times are ints compared
 * with ==. Final fields set from literals are compile-time constants that other classes copy in
 * when compiled, so changing one means recompiling every class that uses it.
 */
package com.hello.octopus.Constant;

/**
 * 说明:  全局常量
 */
public interface Constant {

    String account_login_other_device = "com.wishes.account.login.other.device";
    String account_login_in_other_device = "8";

    String ACCOUNT_REMOVED = "account_removed";

    String ACCOUNT_CONFLICT = "conflict";

    String APP_ID = "YOUR_WECHAT_APP_ID";
    String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    String PUSH_DEVICE_TYPE = "2"; //设备类型：1-IOS（苹果）、2-Android（安卓）

    String EXTRA_USER_ID = "userId";
    String EXTRA_CHAT_TYPE = "chatType";

    String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    String ACTION_GROUP_CHANAGED = "action_group_changed";

    String CHAT_ROBOT = "item_robots";
    String GROUP_USERNAME = "item_groups";
    String CHAT_ROOM = "item_chatroom";
    String NEW_FRIENDS_USERNAME = "item_new_friends";
    String KEY_USERNAME = "username";

    class Message {
        public final static String stranger = "2";
        public final static String notice = "1";

    }

    //聊天室类型
    int CHATTYPE_GROUP = 2;
    /**
     * CHATTYPE_SINGLE is 1, CHATTYPE_GROUP 2 and CHATTYPE_CHATROOM 3; unlike most codes here they
     * are ints.
     */
    int CHATTYPE_CHATROOM = 3;
    int CHATTYPE_SINGLE = 1;

    class Config {
        public final static String deviceType = "1";
        //手机系统类型

        public final static String APP_VERSION_NAME = "versionName";
        /**
         * APP_VERSION_NAME and APP_VERSION_CODE hold key names, "versionName" and "versionCode",
         * not version values.
         */
        public final static String APP_VERSION_CODE = "versionCode";


    }

    //是否被拉黑
    class Friends {
        /**
         * Several of these share a value: isFocus and twoFocus are both "1", and stronger,
         * NotBlackUser and isNotFocus are all "0". A matched string alone therefore can't tell
         * which of them was meant; its meaning depends on the field it is compared with.
         */
        public final static String isFocus = "1"; //是否关注好友:1-是 0-否
        public final static String isBlackUser = "2";//是否拉黑好友：1-已拉黑 2-拉黑别人的 3-俩者皆是 0-都不是
        public final static String focusUser = "2"; //关注用户
        public final static String twoFocus = "1"; //俩人关注
        public final static String stronger = "0"; //单项关注
        public final static String focusMe = "3"; //被别人关注

        public final static String blackUser = "1"; //已拉黑对方
        public final static String twoBlackUser = "3"; //俩者互相拉黑
        public final static String NotBlackUser = "0"; //没有互相拉黑
        public final static String isNotFocus = "0"; //否，没关注

    }
    class aboutWish {
        /**
         * isBeing and Zan are both "0", and beDone, isZan and isOpen are all "1", so the group
         * mixes codes for different fields.
         */
        public final static String isBeing = "0";  //未做
        public final static String beDone = "1"; //是否完成:0-未做 1-已做
        public final static String postpone = "2";  // 推迟去做
        public final static String give_up = "3";  // 放弃

        public final static String Zan = "0"; //未点赞
        public final static String isZan = "1"; //是否点赞:0-未点赞 1-已点赞
        public final static String isOpen = "1"; //公开（梦想心愿专用）
        public final static String isClose = "2"; //私密（梦想心愿专用）

    }

    // 消息类型
    class NoticeType {
        /**
         * These fields are not final, so any class can reassign them at run time, and they are not
         * copied into callers at compile time. The codes are 1, 2, 3, 4, 8 and 12, not a
         * continuous range.
         */
        public static String systemNotice = "1"; // "1"-系统通知
        public static String focusNotice = "2";//"2"-关注通知
        public static String commentNotice = "3";//"3"-评论通知
        public static String zanNotice = "4";//“4”-点赞通知
        public static String atNotice = "8";//“8”-@通知
        public static String isTime = "12";//23:59提醒未完成心愿 ：12
    }

    // HttpResponseStatus
    class HttpResponseStatus {
        /**
         * Codes are strings, so matching uses equals; "0" is success and "1000" is
         * sessionInValidate.
         */
        public final static String sessionInValidate = "1000";
        public final static String success = "0";
        public final static String isExist = "2";
        public final static String resetPassword_error = "2000";
    }

    // 资源标识
    class Resource {
        // 心愿记录的图片
        public static String picWishRecord = "picWishRecord";
    }

    // 1 文件夹 2 图片 3 word 4 pdf 5 rar或zip 6 其他 7 txt 8 excel 9 ppt
    class FileType {
        public static String folder = "1";
        public static String image = "2";
        public static String word = "3";
        public static String pdf = "4";
        public static String rar_or_zip = "5";
        public static String other = "6";
        public static String txt = "7";
        public static String excle = "8";
        public static String excel = "8";
        public static String ppt = "9";
    }

    class ContentType {
        public static String text = "1";
        public static String voice = "2";
        public static String image = "3";

    }

    class BooleanValue {
        public static final String false_value = "1";
        public static final String true_value = "0";
    }

    class CanViewValue {
        public static final String false_value = "2";
        public static final String true_value = "1";
    }

    class Sex {

        public static final String man = "1";

        public static final String womam = "2";

    }

    // 推送类型
    class PushType {
        //消息类
        public final static String msgType = "1";

    }

    // 时间配置
    class Times {
        /**
         * These are millisecond values: MILLIS_IN_TOTAL is 60 * 1000 = 60000, which is 60 steps of
         * COUNT_DOWN_INTERVAL (1000), and LAUCHER_DIPLAY_MILLIS is 2000.
         */
        public static final int MILLIS_IN_TOTAL = 60 * 1000;
        public static final int COUNT_DOWN_INTERVAL = 1000;
        public static final int LAUCHER_DIPLAY_MILLIS = 2 * 1000;
    }

    String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    //单位@固定值（@所有人）（群聊天专用）
    String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
    String MESSAGE_ATTR_AT_MSG = "em_at_list";
    String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    /**
     * 是否跳转到祝福
     */
    boolean isRejuct = false;
}

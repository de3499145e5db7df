/*
 * Holds one user's profile, account, vehicle, group and review data as plain mutable properties,
 * and lets the whole object cross Android component boundaries as a Parcelable. Identity rests on
 * uid alone: equals and hashCode ignore every other field. The display-name helpers fall back from
 * the group nickname, to the value DraftManager.getBeiz returns for uid, to nick. The nested Medal
 * and PersonTag types are Parcelable too and travel inside the parent parcel as typed lists. The
 * parcel format is positional, so writeToParcel and CREATOR must name the same fields in the same
 * order with the same types, and any field left out of both comes back at its default.
 */
package com.dratetia.libraries.clforum.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratetia.libraries.clforum.DraftManager;
import com.dratetia.libraries.clforum.model.forum.ForumModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only the implicit no-argument constructor, which CREATOR also uses, so every field starts at
 * its Java default or its initializer until a setter or the parcel fills it.
 */
public class UserInfo implements Parcelable {

    /**
     * String codes kept as constants; none of the methods shown here compare admin_type against
     * them.
     */
    public static final String ADMIN_TYPE_NORMAL = "0";
    public static final String ADMIN_TYPE_MANAGER = "1";
    public static final String ADMIN_TYPE_YUNYHING = "2";
    /**
     * The one field that equals, hashCode and getBeizName read, so it decides whether two
     * instances count as the same user.
     */
    private String uid;
    private String nick;
    private String reg_ip;
    private String reg_time;
    private String reg_openid;
    private String sign;
    /**
     * Not written to or read from the parcel, so an unparceled copy has invite_code null.
     */
    private String invite_code;
    // 认证
    private int auth;

    /**
     * The selection flag is in neither writeToParcel nor CREATOR, so it resets to false on any
     * copy that crosses a parcel.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    private boolean isSelected;
    public boolean isUpdated_bis() {
        return isUpdated_bis;
    }

    public void setUpdated_bis(boolean isUpdated_bis) {
        this.isUpdated_bis = isUpdated_bis;
    }

    /**
     * Like isSelected, this flag is not parcelled and comes back false after unparceling.
     */
    private boolean isUpdated_bis;  //是否更新过商户信息
    /**
     * -1还没判断，0不需要手机号，1需要手机号
     */
    public int if_need_phone = -1;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    // 类型
    private String type;

    // 身份
    private String identity;
    /**
     * Count-like values such as gold and topics are held as text, so any arithmetic on them needs
     * a parse by the caller, and null or non-numeric text must be handled there.
     */
    private String gold;
    private String topics;

    /**
     * Not parcelled; after a parcel round trip ask_daren is null even if it was set before.
     */
    private Medal ask_daren; //问答达人

    /**
     * Not parcelled, so identity_auth is null on the receiving side of a parcel.
     */
    private Medal identity_auth;

    public Medal getIdentity_auth() {
        return identity_auth;
    }

    public void setIdentity_auth(Medal identity_auth) {
        this.identity_auth = identity_auth;
    }

    /**
     * Parcelled near the end of the stream with writeTypedList and createTypedArrayList using
     * Medal.CREATOR, so each element must be a Medal whose own parcel order is self-consistent.
     */
    private List<Medal> identity_medal; // 勋章

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private String posts;
    private String kernels;
    private String favorites;
    private String exp;
    private String sex;
    private String avatar;
    //被赞次数
    private String admires;
    //点赞状态
    private int ifadmired;
    /**
     * Parcelled as a string, between admires and imgs, in both directions.
     */
    private String gods;
    private String imgs;
    private String forums;
    /**
     * One of the int fields in the parcel; writeInt and readInt must stay at matching positions,
     * or every later field shifts.
     */
    private int level;
    private String ctime;
    private String cartype;
    private String cityid;
    private String city_name;
    /**
     * Left out of the parcel, so is_ban reads 0 after unparceling.
     */
    private int is_ban;
    private String phone;

    /**
     * Not parcelled; an unparceled copy reports 0.0f.
     */
    private float win_percent;

    public float getWin_percent() {
        return win_percent;
    }

    public void setWin_percent(float win_percent) {
        this.win_percent = win_percent;
    }

    public int getAdmires_num() {
        return admires_num;
    }

    public void setAdmires_num(int admires_num) {
        this.admires_num = admires_num;
    }

    /**
     * Left out of the parcel, so it reads 0 on a copy; the String admires field, by contrast, is
     * parcelled.
     */
    private int admires_num;

    /**
     * Not parcelled; a copy from a parcel has remain_time 0.
     */
    private long remain_time;

    public long getRemain_time() {
        return remain_time;
    }

    public void setRemain_time(long remain_time) {
        this.remain_time = remain_time;
    }

    /**
     * ifadmired is not parcelled, so this getter returns 0 on an unparceled copy.
     */
    public int getIfadmired() {
        return ifadmired;
    }

    public void setIfadmired(int ifadmired) {
        this.ifadmired = ifadmired;
    }

    //审核原因
    private String reason;
    //审核状态
    private String status;
    //审核未通过原因
    private String rfu_reason;
    //车牌
    private String change_carnum;
    // 是否有发言特权
    private int speech_enable;
    //不能发言的提示
    private String no_speech_hint;
    private String pinyinStr;

    /**
     * reason, status and rfu_reason sit outside the parcel format and come back null after a round
     * trip.
     */
    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRfu_reason() {
        return rfu_reason;
    }

    public void setRfu_reason(String rfu_reason) {
        this.rfu_reason = rfu_reason;
    }

    /**
     * Both no and prefix are parcelled, in that order, right after power.
     */
    private String no;
    private String prefix;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Parcelled right after friend_time and before following_total.
     */
    private String name;
    private String following_total;
    private String follower_total;
    /**
     * Relationship flags are ints and are parcelled in the order is_following, is_follower,
     * is_ignore.
     */
    private int is_following;
    private int is_follower;
    private int is_ignore;//对方是否把自己屏蔽
    private int is_son_manager; //假车主
    /**
     * Parcelled as an int after is_son_manager.
     */
    private int power; //权限

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getIs_son_manager() {
        return is_son_manager;
    }

    public void setIs_son_manager(int is_son_manager) {
        this.is_son_manager = is_son_manager;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    /**
     * 是否认证
     */
    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * True only when auth is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean isAuth() {
        return getAuth() == 1;
    }

    /**
     * Parcelled right after identity_medal with PersonTag.CREATOR; a null list comes back null and
     * an empty list comes back empty.
     */
    private List<PersonTag> user_title;// 个人权限标签

    public List<PersonTag> getUser_title() {
        return user_title;
    }

    public void setUser_title(List<PersonTag> user_title) {
        this.user_title = user_title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFollowing_total() {
        return following_total;
    }

    public void setFollowing_total(String following_total) {
        this.following_total = following_total;
    }

    public String getFollower_total() {
        return follower_total;
    }

    public void setFollower_total(String follower_total) {
        this.follower_total = follower_total;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public int getIs_follower() {
        return is_follower;
    }

    public void setIs_follower(int is_follower) {
        this.is_follower = is_follower;
    }

    public int getIs_ignore() {
        return is_ignore;
    }

    public void setIs_ignore(int is_ignore) {
        this.is_ignore = is_ignore;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getReg_ip() {
        return reg_ip;
    }

    public void setReg_ip(String reg_ip) {
        this.reg_ip = reg_ip;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_openid() {
        return reg_openid;
    }

    public void setReg_openid(String reg_openid) {
        this.reg_openid = reg_openid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getKernels() {
        return kernels;
    }

    public void setKernels(String kernels) {
        this.kernels = kernels;
    }

    public String getFavorites() {
        return favorites;
    }

    public void setFavorites(String favorites) {
        this.favorites = favorites;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAdmires() {
        return admires;
    }

    public void setAdmires(String admires) {
        this.admires = admires;
    }

    public String getGods() {
        return gods;
    }

    public void setGods(String gods) {
        this.gods = gods;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getForums() {
        return forums;
    }

    public void setForums(String forums) {
        this.forums = forums;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public int getIs_ban() {
        return is_ban;
    }

    public void setIs_ban(int is_ban) {
        this.is_ban = is_ban;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    //驾龄
    private int driving_years;
    /**
     * Wallpaper text and wallpaper_num are parcelled separately, the string early and the count
     * late in the stream.
     */
    private String wallpaper;
    // 安全等级
    private int secure_level;
    private String last_topic_time;
    private String car_name;
    private String carno;
    /**
     * Public and outside the parcel format, so need_card reads 0 on an unparceled copy.
     */
    public int need_card;
    /**
     * Kept as text and parcelled as a string between last_topic_time and level_up_percent.
     */
    private String need_exp; //下一个等级所需要的经验值

    private String level_up_percent;//升级提示

    private int is_manager;
    private int is_helper;
    /**
     * Starts as an empty list, so a fresh object, or one built by CREATOR, never returns null here
     * unless setLast_imgs stores null; the list is not parcelled.
     */
    private List<ImageModel> last_imgs = new ArrayList<>();
    /**
     * Map of lists of ForumModel, not written to the parcel, so it is null on any unparceled copy.
     */
    private HashMap<String, ArrayList<ForumModel>> admin;

    //车辆加油进度
    private float fuel_percent;
    /**
     * Parcelled as a string directly after fuel_percent, which goes through writeFloat and
     * readFloat.
     */
    private String fuel_time;

    /**
     * gold_up and exp_up are not parcelled and come back as 0.
     */
    private int gold_up;
    private int exp_up;
    /**
     * The logo and its height and width are all strings and are parcelled in the order small_logo,
     * small_logo_h, small_logo_w.
     */
    private String small_logo;
    private String small_logo_h;
    private String small_logo_w;

    public String getSmall_logo() {
        return small_logo;
    }

    public void setSmall_logo(String small_logo) {
        this.small_logo = small_logo;
    }

    public String getSmall_logo_h() {
        return small_logo_h;
    }

    public void setSmall_logo_h(String small_logo_h) {
        this.small_logo_h = small_logo_h;
    }

    public String getSmall_logo_w() {
        return small_logo_w;
    }

    public void setSmall_logo_w(String small_logo_w) {
        this.small_logo_w = small_logo_w;
    }

    //自己有的可用激活码数量
    private String actCodeNums;
    //输入激活码时的提示
    private String actCodeHint;

    public String getActCodeNums() {
        return actCodeNums;
    }

    public void setActCodeNums(String actCodeNums) {
        this.actCodeNums = actCodeNums;
    }

    public String getActCodeHint() {
        return actCodeHint;
    }

    public void setActCodeHint(String actCodeHint) {
        this.actCodeHint = actCodeHint;
    }

    //管理员的级别
    private String admin_type;

    /**
     * Not parcelled; reads 0 after a round trip.
     */
    private int rank;//排名用

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * admin_type is not parcelled, so a copy returns null here.
     */
    public String getAdmin_type() {
        return admin_type;
    }

    public void setAdmin_type(String admin_type) {
        this.admin_type = admin_type;
    }

    public String getChange_carnum() {
        return change_carnum;
    }

    public void setChange_carnum(String change_carnum) {
        this.change_carnum = change_carnum;
    }

    public int getSpeech_enable() {
        return speech_enable;
    }

    public void setSpeech_enable(int speech_enable) {
        this.speech_enable = speech_enable;
    }

    public String getNo_speech_hint() {
        return no_speech_hint;
    }

    public void setNo_speech_hint(String no_speech_hint) {
        this.no_speech_hint = no_speech_hint;
    }

    public String getPinyinStr() {
        return pinyinStr;
    }

    public void setPinyinStr(String pinyinStr) {
        this.pinyinStr = pinyinStr;
    }

    public String getFriend_time() {
        return friend_time;
    }

    public void setFriend_time(String friend_time) {
        this.friend_time = friend_time;
    }

    // 成为好友时间
    private String friend_time;

    /**
     * Returns the stored list itself, so a caller that adds to or clears it changes this object's
     * list.
     */
    public List<ImageModel> getLast_imgs() {
        return last_imgs;
    }

    /**
     * Stores the given reference without copying; passing null replaces the initial empty list
     * with null.
     */
    public void setLast_imgs(List<ImageModel> last_imgs) {
        this.last_imgs = last_imgs;
    }

    public int getDriving_years() {
        return driving_years;
    }

    public void setDriving_years(int driving_years) {
        this.driving_years = driving_years;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public int getSecure_level() {
        return secure_level;
    }

    public void setSecure_level(int secure_level) {
        this.secure_level = secure_level;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCarno() {
        return carno;
    }

    public void setCarno(String carno) {
        this.carno = carno;
    }

    public String getLast_topic_time() {
        return last_topic_time;
    }

    public void setLast_topic_time(String last_topic_time) {
        this.last_topic_time = last_topic_time;
    }

    public String getNeed_exp() {
        return need_exp;
    }

    public void setNeed_exp(String need_exp) {
        this.need_exp = need_exp;
    }

    public String getLevel_up_percent() {
        return level_up_percent;
    }

    public void setLevel_up_percent(String level_up_percent) {
        this.level_up_percent = level_up_percent;
    }

    public int getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(int is_manager) {
        this.is_manager = is_manager;
    }

    public int getIs_helper() {
        return is_helper;
    }

    public void setIs_helper(int is_helper) {
        this.is_helper = is_helper;
    }

    /**
     * Hands back the stored map itself; changes made through it change this object.
     */
    public HashMap<String, ArrayList<ForumModel>> getAdmin() {
        return admin;
    }

    public void setAdmin(HashMap<String, ArrayList<ForumModel>> admin) {
        this.admin = admin;
    }

    public float getFuel_percent() {
        return fuel_percent;
    }

    public void setFuel_percent(float fuel_percent) {
        this.fuel_percent = fuel_percent;
    }

    public String getFuel_time() {
        return fuel_time;
    }

    public void setFuel_time(String fuel_time) {
        this.fuel_time = fuel_time;
    }

    public int getGold_up() {
        return gold_up;
    }

    public void setGold_up(int gold_up) {
        this.gold_up = gold_up;
    }

    public int getExp_up() {
        return exp_up;
    }

    public void setExp_up(int exp_up) {
        this.exp_up = exp_up;
    }

    /**
     * Rebuilds a UserInfo by reading values in exactly the order writeToParcel wrote them; an
     * added, removed or reordered field on one side only makes every later read land on the wrong
     * value or type.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel parcel) {
            // Field initializers run here, so last_imgs starts as an empty list and if_need_phone
            // starts at -1 before the parcel overwrites it.
            UserInfo userInfo = new UserInfo();
            userInfo.uid = parcel.readString();
            userInfo.nick = parcel.readString();
            userInfo.sign = parcel.readString();
            userInfo.reg_ip = parcel.readString();
            userInfo.reg_time = parcel.readString();
            userInfo.reg_openid = parcel.readString();
            userInfo.type = parcel.readString();
            userInfo.identity = parcel.readString();
            userInfo.gold = parcel.readString();
            userInfo.topics = parcel.readString();
            userInfo.posts = parcel.readString();
            userInfo.kernels = parcel.readString();
            userInfo.favorites = parcel.readString();
            userInfo.exp = parcel.readString();
            userInfo.sex = parcel.readString();
            userInfo.avatar = parcel.readString();
            userInfo.admires = parcel.readString();
            userInfo.gods = parcel.readString();
            userInfo.imgs = parcel.readString();
            userInfo.forums = parcel.readString();
            // level is the first int in the stream, after twenty strings; moving it on one side
            // breaks every later read.
            userInfo.level = parcel.readInt();
            userInfo.ctime = parcel.readString();
            userInfo.cartype = parcel.readString();
            userInfo.cityid = parcel.readString();
            userInfo.city_name = parcel.readString();
            userInfo.phone = parcel.readString();
            userInfo.last_topic_time = parcel.readString();
            userInfo.need_exp = parcel.readString();
            userInfo.level_up_percent = parcel.readString();
            userInfo.driving_years = parcel.readInt();
            userInfo.wallpaper = parcel.readString();
            userInfo.secure_level = parcel.readInt();
            userInfo.car_name = parcel.readString();
            userInfo.carno = parcel.readString();
            userInfo.is_manager = parcel.readInt();
            userInfo.is_helper = parcel.readInt();
            // fuel_percent is the only float in the stream, so the read must use readFloat to
            // match writeFloat.
            userInfo.fuel_percent = parcel.readFloat();
            userInfo.fuel_time = parcel.readString();
            userInfo.small_logo = parcel.readString();
            userInfo.small_logo_h = parcel.readString();
            userInfo.small_logo_w = parcel.readString();
            userInfo.actCodeNums = parcel.readString();
            userInfo.actCodeHint = parcel.readString();
            userInfo.change_carnum = parcel.readString();
            userInfo.speech_enable = parcel.readInt();
            userInfo.no_speech_hint = parcel.readString();
            userInfo.pinyinStr = parcel.readString();
            userInfo.friend_time = parcel.readString();
            userInfo.name = parcel.readString();
            userInfo.following_total = parcel.readString();
            userInfo.follower_total = parcel.readString();
            userInfo.is_following = parcel.readInt();
            userInfo.is_follower = parcel.readInt();
            userInfo.is_ignore = parcel.readInt();
            userInfo.auth = parcel.readInt();
            userInfo.is_son_manager = parcel.readInt();
            userInfo.power = parcel.readInt();
            userInfo.no = parcel.readString();
            userInfo.prefix = parcel.readString();
            userInfo.group_manage = parcel.readInt();
            // last_msg_time is the only long in the stream and must be read with readLong to match
            // writeLong.
            userInfo.last_msg_time = parcel.readLong();
            userInfo.group_num = parcel.readString();
            userInfo.act_num = parcel.readString();
            userInfo.act_group_num = parcel.readString();
            userInfo.birthday = parcel.readString();
            userInfo.city_fid = parcel.readString();
            userInfo.band_fid = parcel.readString();
            userInfo.star_type = parcel.readString();
            userInfo.if_online = parcel.readInt();
            userInfo.wallpaper_num = parcel.readInt();
            userInfo.group_nick = parcel.readString();
            userInfo.order_tag = parcel.readString();
            userInfo.group_identity = parcel.readInt();
            userInfo.is_member = parcel.readInt();
            userInfo.join_time = parcel.readString();
            userInfo.popularity = parcel.readString();
            // Restores if_need_phone as written, so an unset value of -1 survives the round trip.
            userInfo.if_need_phone = parcel.readInt();
            userInfo.is_carzone = parcel.readInt();
            userInfo.carzone_car = parcel.readInt();
            // A list written as null comes back null here, and an empty list comes back as an
            // empty ArrayList.
            userInfo.identity_medal = parcel.createTypedArrayList(Medal.CREATOR);
            userInfo.user_title = parcel.createTypedArrayList(PersonTag.CREATOR);
            // Counters adopts, today and yesterday follow the two typed lists, as in
            // writeToParcel.
            userInfo.adopts = parcel.readInt();
            userInfo.today = parcel.readInt();
            userInfo.yesterday = parcel.readInt();
            userInfo.word = parcel.readString();
            // maxUploadPic is the last value in the stream; new fields added after it must be
            // written last as well.
            userInfo.maxUploadPic = parcel.readInt();

            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int i) {
            // The array comes back with every slot null; the caller fills it.
            return new UserInfo[i];
        }
    };


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the parcel in a fixed order that CREATOR.createFromParcel mirrors read for read;
        // when adding a field, put its write and its read at the same position with matching
        // types.
        parcel.writeString(uid);
        parcel.writeString(nick);
        parcel.writeString(sign);
        parcel.writeString(reg_ip);
        parcel.writeString(reg_time);
        parcel.writeString(reg_openid);
        parcel.writeString(type);
        parcel.writeString(identity);
        parcel.writeString(gold);
        parcel.writeString(topics);
        parcel.writeString(posts);
        parcel.writeString(kernels);
        parcel.writeString(favorites);
        parcel.writeString(exp);
        parcel.writeString(sex);
        parcel.writeString(avatar);
        parcel.writeString(admires);
        parcel.writeString(gods);
        parcel.writeString(imgs);
        parcel.writeString(forums);
        parcel.writeInt(level);
        parcel.writeString(ctime);
        parcel.writeString(cartype);
        parcel.writeString(cityid);
        parcel.writeString(city_name);
        parcel.writeString(phone);
        parcel.writeString(last_topic_time);
        parcel.writeString(need_exp);
        parcel.writeString(level_up_percent);
        parcel.writeInt(driving_years);
        parcel.writeString(wallpaper);
        parcel.writeInt(secure_level);
        parcel.writeString(car_name);
        parcel.writeString(carno);
        parcel.writeInt(is_manager);
        parcel.writeInt(is_helper);
        // writeFloat must match readFloat in CREATOR at the same position.
        parcel.writeFloat(fuel_percent);
        parcel.writeString(fuel_time);
        parcel.writeString(small_logo);
        parcel.writeString(small_logo_h);
        parcel.writeString(small_logo_w);
        parcel.writeString(actCodeNums);
        parcel.writeString(actCodeHint);
        parcel.writeString(change_carnum);
        parcel.writeInt(speech_enable);
        parcel.writeString(no_speech_hint);
        parcel.writeString(pinyinStr);
        parcel.writeString(friend_time);
        parcel.writeString(name);
        parcel.writeString(following_total);
        parcel.writeString(follower_total);
        parcel.writeInt(is_following);
        parcel.writeInt(is_follower);
        parcel.writeInt(is_ignore);
        parcel.writeInt(auth);
        parcel.writeInt(is_son_manager);
        parcel.writeInt(power);
        parcel.writeString(no);
        parcel.writeString(prefix);
        parcel.writeInt(group_manage);
        // Written as a long, between group_manage and group_num.
        parcel.writeLong(last_msg_time);
        parcel.writeString(group_num);
        parcel.writeString(act_num);
        parcel.writeString(act_group_num);
        parcel.writeString(birthday);
        parcel.writeString(city_fid);
        parcel.writeString(band_fid);
        parcel.writeString(star_type);
        parcel.writeInt(if_online);
        parcel.writeInt(wallpaper_num);
        parcel.writeString(group_nick);
        parcel.writeString(order_tag);
        parcel.writeInt(group_identity);
        parcel.writeInt(is_member);
        parcel.writeString(join_time);
        parcel.writeString(popularity);
        parcel.writeInt(if_need_phone);
        parcel.writeInt(is_carzone);
        parcel.writeInt(carzone_car);
        // writeTypedList accepts a null list and marks it so that createTypedArrayList returns
        // null on read.
        parcel.writeTypedList(identity_medal);
        parcel.writeTypedList(user_title);
        parcel.writeInt(adopts);
        parcel.writeInt(today);
        parcel.writeInt(yesterday);
        parcel.writeString(word);
        // The final write; CREATOR ends with the matching readInt.
        parcel.writeInt(maxUploadPic);

    }

    public String getStar_type() {
        return star_type;
    }

    public void setStar_type(String star_type) {
        this.star_type = star_type;
    }

    public String getCity_fid() {
        return city_fid;
    }

    public void setCity_fid(String city_fid) {
        this.city_fid = city_fid;
    }

    public String getBand_fid() {
        return band_fid;
    }

    public void setBand_fid(String band_fid) {
        this.band_fid = band_fid;
    }

    // 生日
    private String birthday;
    // 擅长城市
    private String city_fid;
    // 擅长车款
    private String band_fid;
    // 星座
    private String star_type;

    // 坐标
    private String lat;
    /**
     * lat and lng are strings and are not parcelled, so both are null on a copy.
     */
    private String lng;
    // 靓照数量
    private int wallpaper_num;

    /**
     * order_tag and group_identity are parcelled, right after group_nick.
     */
    private String order_tag;//群组中用户的标签
    private int group_identity;//是不是群主，0 是普通用户
    private String join_time;//群加入的时间
    private String popularity;
    /**
     * Parcelled after is_carzone, just before the two typed lists.
     */
    private int carzone_car;//1认证车主和非车主标识
    private int is_carzone;//是否车圈有身份

    /**
     * Returns identity_medal, the same list that is parcelled, though the getter name differs from
     * the field name.
     */
    public List<Medal> getMedal() {
        return identity_medal;
    }

    public void setMedal(List<Medal> identity_medal) {
        this.identity_medal = identity_medal;
    }

    /**
     * Parcelled as an int after user_title.
     */
    private int adopts;//群主推荐数，选为精华时，群主推荐数+1，取消选中时-1
    private int today;//今日进帖子数量
    private int yesterday;//昨日进帖子数量
    private String word;

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public int getYesterday() {
        return yesterday;
    }

    public void setYesterday(int yesterday) {
        this.yesterday = yesterday;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getAdopts() {
        return adopts;
    }

    public void setAdopts(int adopts) {
        this.adopts = adopts;
    }

    public int getIs_carzone() {
        return is_carzone;
    }

    public void setIs_carzone(int is_carzone) {
        this.is_carzone = is_carzone;
    }

    public int getCarzone_car() {
        return carzone_car;
    }

    public void setCarzone_car(int carzone_car) {
        this.carzone_car = carzone_car;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    /**
     * Returns an int, despite the "is" prefix: -1, 0 or 1 as the field doc describes, or any other
     * int a setter stored.
     */
    public int isIf_need_phone() {
        return if_need_phone;
    }

    public void setIf_need_phone(int if_need_phone) {
        this.if_need_phone = if_need_phone;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public String getJoin_time() {
        return join_time;
    }

    public void setJoin_time(String join_time) {
        this.join_time = join_time;
    }

    public int getGroup_identity() {
        return group_identity;
    }

    public void setGroup_identity(int group_identity) {
        this.group_identity = group_identity;
    }

    public String getOrder_tag() {
        return order_tag;
    }

    public void setOrder_tag(String order_tag) {
        this.order_tag = order_tag;
    }

    public String getGroup_nick() {
        return group_nick;
    }

    /**
     * Uses group_nick unless TextUtils.isEmpty finds it null or empty, then falls back to
     * getBeizName. For example, group_nick "" with nick "Tom" and no value from DraftManager gives
     * "Tom".
     */
    public String getGroup_nickOrBeiz() {
        return TextUtils.isEmpty(group_nick) ? getBeizName() : group_nick;
    }

    public void setGroup_nick(String group_nick) {
        this.group_nick = group_nick;
    }

    // 群中成员的昵称
    private String group_nick;
    // 是不是群成员
    private int is_member;

    public int getWallpaper_num() {
        return wallpaper_num;
    }

    public void setWallpaper_num(int wallpaper_num) {
        this.wallpaper_num = wallpaper_num;
    }

    public int getIf_online() {
        return if_online;
    }

    public void setIf_online(int if_online) {
        this.if_online = if_online;
    }

    // 是否在线
    private int if_online;
    /**
     * Not parcelled, so it is null after a round trip.
     */
    private String last_seven_money;

    public String getLast_seven_money() {
        return last_seven_money;
    }

    public void setLast_seven_money(String last_seven_money) {
        this.last_seven_money = last_seven_money;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private String group_num; //他加入的群数
    private String act_num; //他参加的活动数
    private String act_group_num; //他参加活动创建的群数

    public String getGroup_num() {
        return group_num;
    }

    public void setGroup_num(String group_num) {
        this.group_num = group_num;
    }

    public String getAct_num() {
        return act_num;
    }

    public void setAct_num(String act_num) {
        this.act_num = act_num;
    }

    public String getAct_group_num() {
        return act_group_num;
    }

    public void setAct_group_num(String act_group_num) {
        this.act_group_num = act_group_num;
    }

    /**
     * A long value that is parcelled right after group_manage.
     */
    private long last_msg_time;//最近一条消息的时间

    public long getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(long last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    private int group_manage;

    public int getGroup_manage() {
        return group_manage;
    }

    public void setGroup_manage(int group_manage) {
        this.group_manage = group_manage;
    }

    /**
     * Kept separate from uid; equals and hashCode ignore it and it is not parcelled.
     */
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Medal getAsk_daren() {
        return ask_daren;
    }

    public void setAsk_daren(Medal ask_daren) {
        this.ask_daren = ask_daren;
    }

    /**
     * 备注名
     */
    public String getBeizName() {
        // Asks DraftManager for a value keyed by uid and falls back to nick when that value is
        // null or empty, so the result is nick whenever no value comes back; nick itself may be
        // null.
        String beiz = DraftManager.getBeiz(uid);
        return TextUtils.isEmpty(beiz) ? nick : beiz;
    }

    /**
     * 按uid判断是否同一用户
     */
    @Override
    public boolean equals(Object o1) {
        // Compares only uid, so two objects with the same uid are equal even if every other field
        // differs; this matches hashCode, which also reads only uid.
        if (o1 != null && o1 instanceof UserInfo)
            return getUid().equals(((UserInfo) o1).getUid());
        return false;
    }

    @Override
    public int hashCode() {
        // A null uid hashes to 0; otherwise the hash is the String hash of uid, in line with
        // equals.
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * Parcelled last in the stream.
     */
    private int maxUploadPic;

    public int getMaxUploadPic() {
        return maxUploadPic;
    }

    public void setMaxUploadPic(int maxUploadPic) {
        this.maxUploadPic = maxUploadPic;
    }

    /**
     * 是否是女生
     */
    public boolean isWoman(){
        // Only the exact string "0" counts; null or any other value gives false.
        return "0".equals(this.sex);
    }
    /**
     * True only for "1", so a null or unknown sex makes both isMan and isWoman false.
     */
    public boolean isMan(){
        return "1".equals(this.sex);
    }

    // 勋章
    public static class Medal implements Parcelable {

        /**
         * Medal fields are filled either through setters after the public constructor or from a
         * parcel through the protected constructor.
         */
        private String big_icon;
        private int id;
        private int cate_id;
        private String name;
        private int if_can_auth;
        private int if_honor;
        private int if_hide;
        private int status;
        private String color;

        private String icon;

        private String title;

        private String tip;

        private String content;

        private String url;

        public String getBig_icon() {
            return big_icon;
        }

        public void setBig_icon(String big_icon) {
            this.big_icon = big_icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCate_id() {
            return cate_id;
        }

        public void setCate_id(int cate_id) {
            this.cate_id = cate_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIf_can_auth() {
            return if_can_auth;
        }

        public void setIf_can_auth(int if_can_auth) {
            this.if_can_auth = if_can_auth;
        }

        public int getIf_honor() {
            return if_honor;
        }

        public void setIf_honor(int if_honor) {
            this.if_honor = if_honor;
        }

        public int getIf_hide() {
            return if_hide;
        }

        public void setIf_hide(int if_hide) {
            this.if_hide = if_hide;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Public no-argument constructor, so a Medal can be built empty and filled through its
         * setters.
         */
        public Medal() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order written here must match the reads in Medal(Parcel) one for one:
            // string, two ints, string, four ints, then six strings.
            dest.writeString(this.big_icon);
            dest.writeInt(this.id);
            dest.writeInt(this.cate_id);
            dest.writeString(this.name);
            dest.writeInt(this.if_can_auth);
            dest.writeInt(this.if_honor);
            dest.writeInt(this.if_hide);
            dest.writeInt(this.status);
            dest.writeString(this.color);
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.tip);
            dest.writeString(this.content);
            dest.writeString(this.url);
        }

        /**
         * Reads back in the same order writeToParcel wrote; CREATOR calls this, so a change to the
         * field list must touch both methods.
         */
        protected Medal(Parcel in) {
            this.big_icon = in.readString();
            this.id = in.readInt();
            this.cate_id = in.readInt();
            this.name = in.readString();
            this.if_can_auth = in.readInt();
            this.if_honor = in.readInt();
            this.if_hide = in.readInt();
            this.status = in.readInt();
            this.color = in.readString();
            this.icon = in.readString();
            this.title = in.readString();
            this.tip = in.readString();
            this.content = in.readString();
            this.url = in.readString();
        }

        /**
         * UserInfo passes this creator to createTypedArrayList when it reads identity_medal.
         */
        public static final Creator<Medal> CREATOR = new Creator<Medal>() {
            @Override
            public Medal createFromParcel(Parcel source) {
                return new Medal(source);
            }

            @Override
            public Medal[] newArray(int size) {
                return new Medal[size];
            }
        };
    }

    /**
     * A title and a color, both strings, parcelled in that order; UserInfo carries a list of these
     * in user_title.
     */
    public static class PersonTag implements Parcelable {

        private String title;
        private String color;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        /**
         * Writes title then color; createFromParcel reads them in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.color);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PersonTag> CREATOR = new Creator<PersonTag>() {
            @Override
            public PersonTag createFromParcel(Parcel source) {
                // Builds through the implicit constructor and fills the fields directly, mirroring
                // writeToParcel.
                PersonTag personTag = new PersonTag();
                personTag.title = source.readString();
                personTag.color = source.readString();
                return personTag;
            }

            @Override
            public PersonTag[] newArray(int size) {
                // Returns an array of the given size with every slot null.
                return new PersonTag[size];
            }
        };
    }
}

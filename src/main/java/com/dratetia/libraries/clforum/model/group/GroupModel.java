/*
 * Holds one group's data (identifiers, name and description, owner details, membership and join
 * settings, heat figures, activity fields and an attached location point) as get/set properties,
 * and makes it an Android Parcelable. The nested GroupType is itself Parcelable, with its own
 * writer and CREATOR. GroupModel embeds it through writeParcelable, as it does the PoiModel
 * location. GroupModel.writeToParcel and its CREATOR must stay in lockstep: values are written in
 * one fixed sequence and read back by position, with the nested objects' own data sitting inside
 * that sequence.
 */
package com.dratetia.libraries.clforum.model.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.location.PoiModel;

/**
 * Plain mutable bean with a no-argument constructor; its CREATOR assigns the private fields
 * directly rather than going through the setters.
 */
public class GroupModel implements Parcelable {
    private String id;
    private String name;
    private String uid;
    private String fid;
    private String description;
    private String status;
    private String vip;
    private GroupType type;
    private String logo;
    private String join_limit;
    /**
     * members is a string here, while GroupType.members is an int; the two are separate values and
     * are parcelled separately.
     */
    private String members;
    private String mtime;
    private String ctime;
    private String show_addr;
    private String im_id;
    private int is_join;
    private String owner_avatar;
    private String owner_nick;
    private int owner_auth;
    private String hide_members;
    private String official;
    private String act2_id;
    /**
     * heat is kept as a string alongside the int heat_level and heat_percent, and no code here
     * derives one of them from the others.
     */
    private String heat;
    private String group_type;
    private int heat_level;
    private int is_new_user;

    private int heat_percent;
    private int managers;
    private String group_nick;
    private int group_identity;
    private String qrcode_url;
    private PoiModel poi_info; //行动点信息

    public String getAct_time() {
        return act_time;
    }

    public void setAct_time(String act_time) {
        this.act_time = act_time;
    }

    public String getAct_status() {
        return act_status;
    }

    private String act_time; //活动时间
    private String act_status; //活动状态

    private String msg_type; //私信类型
    private String msg_uid; //私信用户

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg_uid() {
        return msg_uid;
    }

    public void setMsg_uid(String msg_uid) {
        this.msg_uid = msg_uid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAct2_id() {
        return act2_id;
    }

    public void setAct2_id(String act2_id) {
        this.act2_id = act2_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /**
     * Returns the nested GroupType object, not the group_type string; the two are held and
     * parcelled independently.
     */
    public GroupModel.GroupType getType() {
        return type;
    }

    public void setType(GroupModel.GroupType type) {
        this.type = type;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getJoin_limit() {
        return join_limit;
    }

    public void setJoin_limit(String join_limit) {
        this.join_limit = join_limit;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getShow_addr() {
        return show_addr;
    }

    public void setShow_addr(String show_addr) {
        this.show_addr = show_addr;
    }

    public String getIm_id() {
        return im_id;
    }

    public void setIm_id(String im_id) {
        this.im_id = im_id;
    }

    public int getIs_join() {
        return is_join;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }

    public String getOwner_nick() {
        return owner_nick;
    }

    public void setOwner_nick(String owner_nick) {
        this.owner_nick = owner_nick;
    }

    public int getOwner_auth() {
        return owner_auth;
    }

    public void setOwner_auth(int owner_auth) {
        this.owner_auth = owner_auth;
    }

    public String getHide_members() {
        return hide_members;
    }

    public void setHide_members(String hide_members) {
        this.hide_members = hide_members;
    }

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public int getHeat_level() {
        return heat_level;
    }

    public void setHeat_level(int heat_level) {
        this.heat_level = heat_level;
    }

    public PoiModel getPoi_info() {
        return poi_info;
    }

    public void setPoi_info(PoiModel poi_info) {
        this.poi_info = poi_info;
    }

    public void setAct_status(String act_status) {
        this.act_status = act_status;
    }

    public String getGroup_type() {
        return group_type;
    }

    public void setGroup_type(String group_type) {
        this.group_type = group_type;
    }

    public String getRand_type() {
        return rand_type;
    }

    private String rand_type;


    public void setRand_type(String rand_type) {
        this.rand_type = rand_type;
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A group category made of a title, a type code and member and manager counts, flattened as
     * two strings followed by two ints.
     */
    public static class GroupType implements Parcelable {
        private String title;
        private String type;
        private int members;
        private int managers;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getMembers() {
            return members;
        }

        public void setMembers(int members) {
            this.members = members;
        }

        public int getManagers() {
            return managers;
        }

        public void setManagers(int managers) {
            this.managers = managers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title, type, members and managers in that order. The nested CREATOR reads the
         * same four values in the same order, so the two must change together.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.type);
            dest.writeInt(this.members);
            dest.writeInt(this.managers);
        }

        /**
         * Invoked by the outer CREATOR through readParcelable; it fills the fields directly, which
         * it can do because it lives inside GroupType.
         */
        public static final Creator<GroupType> CREATOR = new Creator<GroupType>() {
            @Override
            public GroupType createFromParcel(Parcel in) {
                GroupType result = new GroupType();
                result.title = in.readString();
                result.type = in.readString();
                result.members = in.readInt();
                result.managers = in.readInt();
                return result;
            }

            @Override
            public GroupType[] newArray(int size) {
                return new GroupType[size];
            }
        };
    }

    public int getHeat_percent() {
        return heat_percent;
    }

    public void setHeat_percent(int heat_percent) {
        this.heat_percent = heat_percent;
    }

    /**
     * This managers count belongs to the group itself and is separate from type.getManagers(), so
     * a caller has to choose which one it means.
     */
    public int getManagers() {
        return managers;
    }

    public void setManagers(int managers) {
        this.managers = managers;
    }

    public String getGroup_nick() {
        return group_nick;
    }

    public void setGroup_nick(String group_nick) {
        this.group_nick = group_nick;
    }

    public int getGroup_identity() {
        return group_identity;
    }

    public void setGroup_identity(int group_identity) {
        this.group_identity = group_identity;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    /**
     * Wire order for the whole group: strings and ints interleave, and two nested Parcelables
     * (type and poi_info) are embedded in place. The CREATOR below reads position by position, so
     * inserting a field means adding the write and the matching read at the same point in both
     * methods. For example, writing heat_level before heat would make the reader call readString
     * on an int slot and shift every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.uid);
        dest.writeString(this.fid);
        dest.writeString(this.description);
        dest.writeString(this.status);
        dest.writeString(this.vip);
        // writeParcelable writes GroupType's class name and then calls its writeToParcel, so its
        // four values sit between vip and logo in the stream; a null type is written as a null
        // marker.
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.logo);
        dest.writeString(this.join_limit);
        dest.writeString(this.members);
        dest.writeString(this.mtime);
        dest.writeString(this.ctime);
        dest.writeString(this.show_addr);
        dest.writeString(this.im_id);
        dest.writeInt(this.is_join);
        dest.writeString(this.owner_avatar);
        dest.writeString(this.owner_nick);
        dest.writeInt(this.owner_auth);
        dest.writeString(this.hide_members);
        dest.writeString(this.official);
        dest.writeString(this.act2_id);
        dest.writeString(this.heat);
        dest.writeInt(this.heat_level);
        // The location point uses the same scheme, and a null poi_info comes back as null.
        dest.writeParcelable(this.poi_info, flags);
        dest.writeString(this.act_status);
        dest.writeString(this.group_type);
        dest.writeInt(this.heat_percent);
        dest.writeInt(this.managers);
        dest.writeString(this.group_nick);
        dest.writeInt(this.group_identity);
        dest.writeInt(this.is_new_user);
        dest.writeString(this.qrcode_url);
    }

    /**
     * Recreates a GroupModel from a parcel written by writeToParcel above, with one read per write
     * in identical order.
     */
    public static final Creator<GroupModel> CREATOR = new Creator<GroupModel>() {
        @Override
        public GroupModel createFromParcel(Parcel source) {
            GroupModel model = new GroupModel();
            model.id = source.readString();
            model.name = source.readString();
            model.uid = source.readString();
            model.fid = source.readString();
            model.description = source.readString();
            model.status = source.readString();
            model.vip = source.readString();
            // GroupType's class loader lets readParcelable resolve the class name written by
            // writeParcelable to GroupType.CREATOR; a null written there comes back as null.
            model.type = source.readParcelable(GroupType.class.getClassLoader());
            model.logo = source.readString();
            model.join_limit = source.readString();
            model.members = source.readString();
            model.mtime = source.readString();
            model.ctime = source.readString();
            model.show_addr = source.readString();
            model.im_id = source.readString();
            model.is_join = source.readInt();
            model.owner_avatar = source.readString();
            model.owner_nick = source.readString();
            model.owner_auth = source.readInt();
            model.hide_members = source.readString();
            model.official = source.readString();
            model.act2_id = source.readString();
            model.heat = source.readString();
            model.heat_level = source.readInt();
            // Uses PoiModel's class loader for the same reason, and the returned object replaces
            // poi_info as a whole.
            model.poi_info = source.readParcelable(PoiModel.class.getClassLoader());
            model.act_status = source.readString();
            model.group_type = source.readString();
            model.heat_percent = source.readInt();
            model.managers = source.readInt();
            model.group_nick = source.readString();
            model.group_identity = source.readInt();
            model.is_new_user = source.readInt();
            model.qrcode_url = source.readString();
            return model;
        }

        @Override
        public GroupModel[] newArray(int size) {
            return new GroupModel[size];
        }
    };
}

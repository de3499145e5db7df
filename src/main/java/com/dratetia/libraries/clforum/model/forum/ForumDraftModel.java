/*
 * Describes a post draft as mutable fields and three nested types. The fields cover target ids,
 * text, image and voice paths, upload counters, state and type codes, tag and exposure info, and a
 * loading flag. DraftImage tracks one image's local path, server URL and upload state. DraftExtra
 * carries extra lists of car models, rank texts and two lists of video paths. VideoPath pairs one
 * path with a state int. Only DraftExtra and VideoPath implement Parcelable, each through a
 * matching writeToParcel and Parcel constructor. DraftExtra rebuilds its video lists with
 * VideoPath.CREATOR, so both nested types must keep their write and read sequences aligned.
 */
package com.dratetia.libraries.clforum.model.forum;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clforum.model.DraftImagePath;
import com.dratetia.libraries.clforum.model.news.ForumCarModel;

import java.util.List;

/**
 * 草稿model
 */
public class ForumDraftModel {
    private static final long serialVersionUID = 1L;
    private String fid;            //板块ID
    private String tid;            //话题ID
    /**
     * A primitive int, so it reads 0 until setDid is called.
     */
    private int did;             //草稿ID
    private String bname;
    private String title;
    private String content;        //内容
    /**
     * Exposed through getImgPath and setImgPath rather than accessors named after the field.
     */
    private List<DraftImagePath> imgModel;
    private String uid;
    /**
     * A boxed Long that is null until set, so unboxing getCtime() into a long before setCtime
     * throws a NullPointerException.
     */
    private Long ctime;
    private String ac_token;
    private int state;            //稿件状态: -1-失败；0-草稿；1-上传中；2-发送中；3-发送成功
    private int stype;            //稿件类型：0 新话题,1 回复主题,2 回复评论,3 话题点评，4 行健风云
    private int quote;            //引用 0--》不是, 1-》是
    /**
     * Nothing in this class keeps this count or imgPathSuccess in step with imgModel or imgs;
     * callers that change one must update the others.
     */
    private int imgSuccess;       //已上传图片张数
    private String imgPathSuccess;       //已上传图片路径
    private String voicePath;          //录音
    private int voiceSec;
    private String at_friend;
    private String exposureType;//话题曝光 对象类型
    private String exposureCarno;//话题曝光 carno
    private int pub;              //过滤掉不能支持的private_type
    private String authId; //匹配贴吧成功后 存取贴吧ID


    private String tagId;             //话题 id
    private String tagName;           //话题名称
    private String voice_upload_path; //草稿实时上传录音

    /**
     * Runtime flag read through isLoading() and changed through setLoading; no code here stores or
     * restores it.
     */
    private boolean isLoading;
    /**
     * A list separate from imgModel, with its own element type; null until setImgs is called.
     */
    private List<DraftImage> imgs;


    /**
     * Null until set.
     */
    private DraftExtra draftExtra;


    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the imgModel field; callers receive the same list instance, so changes to it show up
     * in this draft.
     */
    public List<DraftImagePath> getImgPath() {
        return imgModel;
    }

    public void setImgPath(List<DraftImagePath> imgModel) {
        this.imgModel = imgModel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getCtime() {
        return ctime;
    }

    public void setCtime(Long ctime) {
        this.ctime = ctime;
    }


    public String getAc_token() {
        return ac_token;
    }

    public void setAc_token(String ac_token) {
        this.ac_token = ac_token;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getQuote() {
        return quote;
    }

    public void setQuote(int quote) {
        this.quote = quote;
    }


    public int getImgSuccess() {
        return imgSuccess;
    }

    public void setImgSuccess(int imgSuccess) {
        this.imgSuccess = imgSuccess;
    }

    public String getImgPathSuccess() {
        return imgPathSuccess;
    }

    public void setImgPathSuccess(String imgPathSuccess) {
        this.imgPathSuccess = imgPathSuccess;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public List<DraftImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<DraftImage> imgs) {
        this.imgs = imgs;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getAt_friend() {
        return at_friend;
    }

    public void setAt_friend(String at_friend) {
        this.at_friend = at_friend;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceSec() {
        return voiceSec;
    }

    public void setVoiceSec(int voiceSec) {
        this.voiceSec = voiceSec;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getPub() {
        return pub;
    }

    public void setPub(int pub) {
        this.pub = pub;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public DraftExtra getDraftExtra() {
        return draftExtra;
    }

    public void setDraftExtra(DraftExtra draftExtra) {
        this.draftExtra = draftExtra;
    }

    public void setExposureType(String exposureType) {
        this.exposureType = exposureType;
    }

    public String getExposureType() {
        return exposureType;
    }

    public String getExposureCarno() {
        return exposureCarno;
    }

    public void setExposureCarno(String exposureCarno) {
        this.exposureCarno = exposureCarno;
    }

    public String getVoice_upload_path() {
        return voice_upload_path;
    }

    public void setVoice_upload_path(String voice_upload_path) {
        this.voice_upload_path = voice_upload_path;
    }

    public static class DraftImage {
        /**
         * Intended values for imageState. A new DraftImage has imageState 0, which equals
         * FAIL_STATE, until setImageState is called.
         */
        public static final int FAIL_STATE = 0;
        public static final int SUCCESS_STATE = 1;
        /**
         * Boxed Integer, so it defaults to null, unlike the int fields that default to 0.
         */
        private Integer imageId; //图片绑定的id
        private String imageUrl;//图片的地址
        private int imageState;//图片上传的状态
        private int imageDraftId;//图片id
        private String imageDescribe;//图片描述
        private String imageSuccessUrl;//图片服务器地址

        public DraftImage() {
        }

        public Integer getImageId() {
            return imageId;
        }

        public void setImageId(Integer imageId) {
            this.imageId = imageId;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getImageState() {
            return imageState;
        }

        public void setImageState(int imageState) {
            this.imageState = imageState;
        }

        public int getImageDraftId() {
            return imageDraftId;
        }

        public void setImageDraftId(int imageDraftId) {
            this.imageDraftId = imageDraftId;
        }

        public String getImageDescribe() {
            return imageDescribe;
        }

        public void setImageDescribe(String imageDescribe) {
            this.imageDescribe = imageDescribe;
        }


        public String getImageSuccessUrl() {
            return imageSuccessUrl;
        }

        public void setImageSuccessUrl(String imageSuccessUrl) {
            this.imageSuccessUrl = imageSuccessUrl;
        }
    }

    /**
     * Parcelable holder for the draft's list-valued extras. Unlike the outer class, it can be
     * placed in a Parcel directly.
     */
    public static class DraftExtra implements Parcelable {

        private String                featureId;
        /**
         * writeTypedList requires the element type to be Parcelable, and reading relies on
         * ForumCarModel.CREATOR.
         */
        private List<ForumCarModel>   carModels;
        private List<String>          rankTexts;
        private List<VideoPath>       videoPath;
        private List<VideoPath>       longVideoPath;
        private String                ask_tag;
        private String                user_ask_tag;

        public String getFeatureId() {
            return featureId;
        }

        public void setFeatureId(String featureId) {
            this.featureId = featureId;
        }

        public List<ForumCarModel> getCarModels() {
            return carModels;
        }

        public void setCarModels(List<ForumCarModel> carModels) {
            this.carModels = carModels;
        }

        public List<String> getRankTexts() {
            return rankTexts;
        }

        public void setRankTexts(List<String> rankTexts) {
            this.rankTexts = rankTexts;
        }


        public List<VideoPath> getVideoPath() {
            return videoPath;
        }

        public List<VideoPath> getLongVideoPath() {
            return longVideoPath;
        }

        public void setLongVideoPath(List<VideoPath> longVideoPath) {
            this.longVideoPath = longVideoPath;
        }

        public void setVideoPath(List<VideoPath> videoPath) {
            this.videoPath = videoPath;
        }

        public String getAsk_tag() {
            return ask_tag;
        }

        public void setAsk_tag(String ask_tag) {
            this.ask_tag = ask_tag;
        }

        public String getUser_ask_tag() {
            return user_ask_tag;
        }

        public void setUser_ask_tag(String user_ask_tag) {
            this.user_ask_tag = user_ask_tag;
        }

        public DraftExtra() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes featureId, carModels, rankTexts, videoPath, longVideoPath, ask_tag and
            // user_ask_tag in that order, which the Parcel constructor must mirror.
            dest.writeString(this.featureId);
            // writeTypedList stores only each element's contents, not its class name, so the
            // reader has to name the creator itself. A null list is written as -1 and comes back
            // null.
            dest.writeTypedList(this.carModels);
            // String lists use the dedicated writeStringList, and createStringArrayList reads them
            // back, with null again preserved.
            dest.writeStringList(this.rankTexts);
            dest.writeTypedList(this.videoPath);
            dest.writeTypedList(this.longVideoPath);
            dest.writeString(this.ask_tag);
            dest.writeString(this.user_ask_tag);
        }

        /**
         * Each read must line up with the write at the same position. For example, swapping the
         * videoPath and longVideoPath lines would silently exchange the two lists, since both hold
         * VideoPath.
         */
        protected DraftExtra(Parcel in) {
            this.featureId    = in.readString();
            this.carModels    = in.createTypedArrayList(ForumCarModel.CREATOR);
            this.rankTexts    = in.createStringArrayList();
            this.videoPath    = in.createTypedArrayList(VideoPath.CREATOR);
            this.longVideoPath= in.createTypedArrayList(VideoPath.CREATOR);
            this.ask_tag      = in.readString();
            this.user_ask_tag = in.readString();
        }

        /**
         * Lets Android and enclosing parcel code rebuild a DraftExtra from a Parcel.
         */
        public static final Creator<DraftExtra> CREATOR = new Creator<DraftExtra>() {
            @Override
            public DraftExtra createFromParcel(Parcel source) {
                return new DraftExtra(source);
            }

            @Override
            public DraftExtra[] newArray(int size) {
                return new DraftExtra[size];
            }
        };
    }

    /**
     * Parcelable pair of a path and an int state, stored inside DraftExtra's two video lists.
     */
    public static class VideoPath implements Parcelable {

        private String  path;
        /**
         * Starts at 0 for both constructors unless set or read from a parcel.
         */
        private int state = 0;

        public VideoPath() {
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // path is written first and state second; the Parcel constructor reads them in that
            // order.
            dest.writeString(this.path);
            dest.writeInt(this.state);
        }

        protected VideoPath(Parcel in) {
            this.path= in.readString();
            this.state = in.readInt();
        }

        /**
         * Passed to createTypedArrayList in DraftExtra's Parcel constructor to rebuild each
         * VideoPath element.
         */
        public static final Creator<VideoPath> CREATOR = new Creator<VideoPath>() {
            @Override
            public VideoPath createFromParcel(Parcel source) {
                return new VideoPath(source);
            }

            @Override
            public VideoPath[] newArray(int size) {
                return new VideoPath[size];
            }
        };
    }

}

package cn.branonex.baojia.model;

import java.util.List;

/** A page of pictures; page is the number to ask for next. */
public class PicListResponse extends DataResponse<PicListResponse.PicPage> {
    /**
     * page stays a string so it can go straight back as getPictureList's page; list holds
     * CarPicModel items.
     */
    public static class PicPage {
        private String page;
        private List<CarPicModel> list;

        public String getPage() {
            return page;
        }

        public List<CarPicModel> getList() {
            return list;
        }
    }
}

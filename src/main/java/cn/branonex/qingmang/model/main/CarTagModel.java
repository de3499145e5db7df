/*
 * One class spans the whole tree, since sub holds children of the same type. It is Serializable,
 * so its sub tree is written out along with it.
 */
package cn.branonex.qingmang.model.main;

import java.io.Serializable;
import java.util.List;

/** A car brand, series or model; code is its spelling (brands are indexed by its first letter). */
public class CarTagModel implements Serializable {
    private String category_id;
    private String category_name;
    private String code;
    private String logo;
    private String pic2;
    /**
     * The next level down, of the same type as this one.
     */
    private List<CarTagModel> sub;
    /**
     * Only this field, id, name and code have setters; logo, pic2 and sub have getters alone.
     */
    private String parentCategoryName;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLogo() {
        return logo;
    }

    public String getPic2() {
        return pic2;
    }

    public List<CarTagModel> getSub() {
        return sub;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }
}

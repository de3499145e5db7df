package cn.branonex.qingmang.model.motor;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The chart's car series: all the server sent, and those shown now (all until a search narrows them). */
public class MotorData {
    /**
     * Gson fills mOriginCarModels from the JSON key list, and the shown list falls back to it
     * lazily, so before any search both getters return the same list object.
     */
    @SerializedName("list")
    public List<CarModel> mOriginCarModels;
    public List<CarModel> mMotorCarModels;

    public List<CarModel> getMotorCarModels() {
        // Null means no narrowing yet: the first read adopts the origin list itself, not a copy.
        if (mMotorCarModels == null) {
            mMotorCarModels = mOriginCarModels;
        }
        return mMotorCarModels;
    }

    public void setMotorCarModels(List<CarModel> carModels) {
        // Passing null makes the next read fall back to the origin list again.
        mMotorCarModels = carModels;
    }

    public List<CarModel> getOriginCarModels() {
        return mOriginCarModels;
    }
}

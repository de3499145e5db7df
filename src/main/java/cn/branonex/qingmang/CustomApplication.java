/*
 * Tinker application shell; the constructor passes Tinker the ApplicationLike class that holds the
 * real startup and the loader class to use.
 */
package cn.branonex.qingmang;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * 应用入口委托给CustomApplicationLike
 */
public class CustomApplication extends TinkerApplication {

    public CustomApplication() {
        super(7,
                "cn.branonex.qingmang.tinker.CustomApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}

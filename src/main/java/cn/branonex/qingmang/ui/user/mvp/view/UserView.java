/*
 * The contract a personal-centre screen implements: it makes its own presenter and shows the rows
 * it is given.
 */
package cn.branonex.qingmang.ui.user.mvp.view;

import com.dratetia.libraries.clui.list.ListData;

/** The personal centre as its presenter sees it. */
public interface UserView<P> {
    P createPresenter();

    void showData(ListData data);
}

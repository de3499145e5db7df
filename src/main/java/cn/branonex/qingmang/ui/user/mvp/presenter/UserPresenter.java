/*
 * Connects the personal centre's view and repository: refresh loads the rows synchronously on the
 * calling thread and hands them straight to the view's showData.
 */
package cn.branonex.qingmang.ui.user.mvp.presenter;

import cn.branonex.qingmang.ui.user.mvp.repository.UserRepository;
import cn.branonex.qingmang.ui.user.mvp.view.UserView;

public class UserPresenter {
    private final UserView<UserPresenter> view;
    private final UserRepository repository;

    public UserPresenter(UserView<UserPresenter> view, UserRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    public void refresh() {
        view.showData(repository.load());
    }
}

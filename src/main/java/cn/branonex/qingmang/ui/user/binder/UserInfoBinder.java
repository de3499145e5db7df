/*
 * Binds the personal centre's header row from a UserHeader whose user is null when signed out.
 * When signed in, it shows the user's nickname, signature and avatar, and a tap opens the profile.
 * When signed out, it shows fixed sign-in text, and a tap opens the login module's page if the
 * courier provides one.
 */
package cn.branonex.qingmang.ui.user.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.base.MultiTypeAdapter;
import cn.branonex.qingmang.model.UserHeader;
import cn.branonex.qingmang.ui.user.ProfileActivity;

import com.dratetia.support.courier.ClLoginCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.imageloader.ImageLoader;
import com.dratetia.support.imageloader.ImageRequest;

/** The header: the user's avatar, nickname and signature opening the profile, or a sign-in offer. */
public class UserInfoBinder extends MultiTypeAdapter.ItemBinder<UserHeader> {

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.item_user_header, parent, false);
    }

    @Override
    protected void onBind(View view, final UserHeader header) {
        TextView nick = (TextView) view.findViewById(R.id.user_nick);
        TextView sign = (TextView) view.findViewById(R.id.user_sign);
        // A null user is the signed-out case. The repository passes null whenever the account is
        // not logged in, even if user info is saved.
        if (header.user == null) {
            nick.setText("登录/注册");
            sign.setText("登录后享受更多服务");
        } else {
            nick.setText(header.user.getNick());
            sign.setText(header.user.getSign());
            // Only the signed-in branch loads an image; the signed-out branch leaves the avatar
            // view as it is.
            ImageLoader.displayImage(view.getContext(), new ImageRequest.ImageRequestBuilder().withDefaults()
                    .url(header.user.getAvatar()).into((ImageView) view.findViewById(R.id.user_avatar)).build());
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header captured at bind time decides; a later sign-in shows here only after
                // the row is bound again.
                if (header.user != null) {
                    ProfileActivity.start(v.getContext());
                    return;
                }
                ClLoginCourierClient login = CourierManager.getInstance().getClient(ClLoginCourierClient.class);
                if (login != null) {
                    login.enterLogin(v.getContext());
                }
            }
        });
    }
}

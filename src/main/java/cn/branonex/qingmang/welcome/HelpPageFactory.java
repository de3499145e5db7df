/*
 * Builds the fragments of the first-run help pager. Each page keeps in its arguments only the
 * resource id of a picture array and its own index in that array, and it decodes its picture when
 * its view is made. UpdateHelpPageFactory reuses the same page with a different array.
 */
package cn.branonex.qingmang.welcome;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branonex.qingmang.R;

/** The first-run help pages: each shows its picture from the help_pages array. */
public final class HelpPageFactory {

    private HelpPageFactory() {
    }

    public static Fragment newInstance(int position) {
        return HelpPage.create(R.array.help_pages, position);
    }

    public static class HelpPage extends Fragment {

        static HelpPage create(int pictures, int position) {
            Bundle args = new Bundle();
            // These are kept in the arguments rather than in fields, so a page that the system
            // recreates through its empty constructor still finds them.
            args.putInt("pictures", pictures);
            args.putInt("position", position);
            HelpPage page = new HelpPage();
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView picture = new ImageView(inflater.getContext());
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TypedArray pictures = getResources().obtainTypedArray(getArguments().getInt("pictures"));
            picture.setImageDrawable(pictures.getDrawable(getArguments().getInt("position")));
            // Recycling the TypedArray after the one drawable is read hands it back to the
            // resources.
            pictures.recycle();
            return picture;
        }
    }
}

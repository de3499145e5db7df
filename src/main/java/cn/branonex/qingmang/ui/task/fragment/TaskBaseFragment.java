/*
 * Builds the shared layout in onCreateView, then calls the subclass's load from onViewCreated, so
 * subclasses can use the views and api there. Subclasses enqueue calls with TaskCallback
 * subclasses whose onSuccess fills the list through showRows; failures and non-success codes end
 * in a toast, and answers arriving after the fragment has left its activity are dropped.
 */
package cn.branonex.qingmang.ui.task.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.qingmang.R;
import cn.branonex.qingmang.api.TaskApi;
import cn.branonex.qingmang.model.task.TaskResponse;

import com.dratetia.support.network.ServiceLocator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The task screens' lists: a header line, an optional action button and rows of text, filled
 * from the task API. Failed answers show the server's message.
 */
public abstract class TaskBaseFragment extends Fragment {

    /**
     * Set in onCreateView; null before it runs.
     */
    protected TextView headerView;
    protected Button actionButton;
    protected ListView listView;
    protected ArrayAdapter<String> adapter;
    protected TaskApi api;

    /**
     * A replacing layout must still contain tvHeader, btnAction and listView, since onCreateView
     * casts them.
     */
    protected int getLayoutId() {
        return R.layout.fragment_task_common;
    }

    /** Looks up what the screen adds and asks the server for the first content. */
    protected abstract void load();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        headerView = (TextView) view.findViewById(R.id.tvHeader);
        actionButton = (Button) view.findViewById(R.id.btnAction);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        api = ServiceLocator.get(TaskApi.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so getView() is non-null inside load.
        load();
    }

    protected void showRows(List<String> rows) {
        // Replaces rather than appends: each answer shows only its own rows.
        adapter.clear();
        adapter.addAll(rows);
    }

    protected void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Hands a successful answer to onSuccess while the screen is still there. */
    protected abstract class TaskCallback<T extends TaskResponse<?>> implements Callback<T> {

        protected abstract void onSuccess(T body);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // No activity means the fragment is detached, where getString and the views cannot be
            // used, so the answer is dropped.
            if (getActivity() == null) {
                return;
            }
            T body = response.body();
            // Code 1 is the only success; any other code shows the server's msg.
            if (body != null && body.code == 1) {
                onSuccess(body);
            } else {
                // A missing body, such as after an HTTP error, shows the generic network error.
                toast(body == null ? getString(R.string.task_network_error) : body.msg);
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Network failures show a toast only while attached.
            if (getActivity() != null) {
                toast(getString(R.string.task_network_error));
            }
        }
    }
}

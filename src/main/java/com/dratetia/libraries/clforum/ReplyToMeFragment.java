/*
 * Reuses MyReplyFragment's screen for the replies other users left to the signed-in user, fetched
 * with a different request and shown in a two-line row format.
 */
package com.dratetia.libraries.clforum;

import com.dratetia.libraries.clforum.api.ForumService;
import com.dratetia.libraries.clforum.model.ApiResponse;
import com.dratetia.libraries.clforum.model.dratetia.ReplyMeMsgModel;

import java.util.List;

import retrofit2.Call;

/** The replies to the signed-in user: the reply, and the post of the user's it answers (else the topic). */
public class ReplyToMeFragment extends MyReplyFragment {

    public static ReplyToMeFragment newInstance() {
        return new ReplyToMeFragment();
    }

    @Override
    protected Call<ApiResponse<List<ReplyMeMsgModel>>> request(ForumService service) {
        return service.getRepliesToMe();
    }

    @Override
    protected String row(ReplyMeMsgModel reply) {
        // The quoted post wins over the topic title. With neither present, the second line is
        // empty.
        String answered = reply.getQuote() != null ? reply.getQuote().getContent()
                : reply.getTopic() == null ? "" : reply.getTopic().getTitle();
        // For example, reply "B" quoting "Q" reads "B", a new line, then "回复：Q".
        return (reply.getPost() == null ? "" : reply.getPost().getContent()) + "\n回复：" + answered;
    }
}

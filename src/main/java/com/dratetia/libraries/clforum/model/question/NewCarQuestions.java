/*
 * A read-only pair: the forum's model and its questions, each a ForumTopicModel. Either one stays
 * null when the answer leaves it out.
 */
package com.dratetia.libraries.clforum.model.question;

import com.dratetia.libraries.clforum.model.forum.ForumModel;
import com.dratetia.libraries.clforum.model.forum.ForumTopicModel;

import java.util.List;

/** The new-car questions and the forum they are asked in. */
public class NewCarQuestions {
    private ForumModel forum;
    private List<ForumTopicModel> topic;

    public ForumModel getForum() {
        return forum;
    }

    public List<ForumTopicModel> getTopic() {
        return topic;
    }
}

/*
 * Wraps two lists in ApiResponse's data: related cars and related topics, each with its own nested
 * row type.
 */
package com.dratetia.libraries.clforum.model.info;

import com.dratetia.libraries.clforum.model.ApiResponse;

import java.util.List;

/** The cars and topics related to an article. */
public class RelevantResponse extends ApiResponse<RelevantResponse.RelevantData> {

    public static class RelevantData {
        /**
         * Either list stays null when the answer leaves it out, so check it before iterating.
         */
        private List<RelevantCar> relevant_car;
        private List<RelevantTopic> relevant_topic;

        public List<RelevantCar> getRelevant_car() {
            return relevant_car;
        }

        public List<RelevantTopic> getRelevant_topic() {
            return relevant_topic;
        }

        public static class RelevantCar {
            /**
             * id has no getter, so only a related car's name reaches callers.
             */
            private String id;
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class RelevantTopic {
            /**
             * A related topic exposes both its tid and its title through getters.
             */
            private String tid;
            private String title;

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

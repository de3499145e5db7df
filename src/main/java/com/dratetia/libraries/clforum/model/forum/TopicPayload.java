/*
 * Holds, through plain getters and setters, the parts of a post that go with its text: one voice
 * path, lists of video and long-video paths, car models and rank texts. Nothing is set by default,
 * so each getter returns null until its setter runs, and each setter stores the list reference it
 * is handed.
 */
package com.dratetia.libraries.clforum.model.forum;

import com.dratetia.libraries.clforum.model.news.ForumCarModel;

import java.util.List;

/** What an edit or an activity sends besides its text: uploaded voice and video paths, votes. */
public class TopicPayload {
    private String voicePath;
    private List<String> videoPath;
    private List<String> longVideoPath;
    private List<ForumCarModel> carModels;
    private List<String> rankTexts;

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public List<String> getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(List<String> videoPath) {
        this.videoPath = videoPath;
    }

    public List<String> getLongVideoPath() {
        return longVideoPath;
    }

    public void setLongVideoPath(List<String> longVideoPath) {
        this.longVideoPath = longVideoPath;
    }

    public List<ForumCarModel> getCarModels() {
        return carModels;
    }

    public void setCarModels(List<ForumCarModel> carModels) {
        this.carModels = carModels;
    }

    public List<String> getRankTexts() {
        return rankTexts;
    }

    public void setRankTexts(List<String> rankTexts) {
        this.rankTexts = rankTexts;
    }
}

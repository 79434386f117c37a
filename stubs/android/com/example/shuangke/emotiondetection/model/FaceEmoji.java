// Stand-in for the face-emotion camera module's result entry (a device module that is not served).
package com.example.shuangke.emotiondetection.model;

public class FaceEmoji {
    private String emotion;
    private double score;

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}

/*
 * Holds an image reference and a course id as text, a plain bean with a getter and setter for
 * each.
 */
package com.valdavio.littleant.elearning.moudle;

public class Advance {
    private String image;
    private String courseId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}

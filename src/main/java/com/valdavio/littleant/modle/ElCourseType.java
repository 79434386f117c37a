/*
 * Tree node for course types: an id, a name and a list of child ElCourseType nodes. The child list
 * starts as an empty ArrayList, so a fresh node can be iterated without a null check.
 */
package com.valdavio.littleant.modle;

import java.util.ArrayList;
import java.util.List;

public class ElCourseType {
    private String id;
    private String name;
    private List<ElCourseType> courseTypes = new ArrayList<ElCourseType>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ElCourseType> getCourseTypes() {
        return courseTypes;
    }

    /**
     * Replaces the child list with the given reference, which may be null and so undoes the
     * empty-list default.
     */
    public void setCourseTypes(List<ElCourseType> courseTypes) {
        this.courseTypes = courseTypes;
    }
}

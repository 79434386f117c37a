/*
 * Holds the e-learning server's endpoint URLs as compile-time string constants. Every endpoint
 * except DEFAULT_AVATAR is SERVER_URL plus a path, and SERVER_URL itself is assembled from IP and
 * PORT.
 */
package com.valdavio.littleant.elearning.global;

public interface Constants {
/**
 * Changing IP or PORT moves every endpoint built from SERVER_URL at once.
 */
public static final String IP = "192.168.1.12";
    public static final String PORT = "8080";
    /**
     * Interface fields are implicitly public, static and final. Because these are constant
     * expressions, their values are copied into the classes that use them at compile time, so
     * changing them requires recompiling those users too.
     */
    public static final String SERVER_URL = "http://" + IP + ":" + PORT + "/elearning/";
    /**
     * This is an absolute value not built from SERVER_URL, so it does not follow changes to IP or
     * PORT.
     */
    public static final String DEFAULT_AVATAR = "http://www.edu-portal.example/For_Education/userPhoto/default_avatar.png";
    public static final String LOGIN_URL = SERVER_URL + "login/AntLogin";
    public static final String COURSE_LIST = SERVER_URL + "/course/list";
    public static final String COURSE_CATGORY = SERVER_URL + "courseType/findCourseType";
    public static final String FIND_COURSE = SERVER_URL + "/course/findCourseById";
    public static final String FIND_USER = SERVER_URL + "user/findById";
    public static final String FIND_ORDER_COURSE = SERVER_URL + "/order/findOderByUserIdByCourseId";
    public static final String ADDCOLLECTION = SERVER_URL + "/collection/add";

    public static final String SEND_PHONE_YANZHENG = SERVER_URL + "/login/sendMessage";
    public static final String PHONE_LOGIN = SERVER_URL + "/login/PhoneLogin";
    public static final String SELECTORDER=SERVER_URL+"/order/list";
    public static final String FINDVIDEO=SERVER_URL+"/video/findById";
    public static final String GET_SUBJECT=SERVER_URL+"/courseType/findSubject";
    public static final String GET_GRADE=SERVER_URL+"/courseType/findClass";
    public static final String COLLECTION_COURSE=SERVER_URL+"/course/listByCollect";
    public static final String CANCELCOLLECTION=SERVER_URL+"/collection/update";
    public static final String ADDCOMMENT=SERVER_URL+"/evaluate/add";
    public static final String All_ADVANCE=SERVER_URL+"/advance/findAdvance";
    public static final String SELF_COURSE = SERVER_URL + "/course/findCourseByUserId";

}

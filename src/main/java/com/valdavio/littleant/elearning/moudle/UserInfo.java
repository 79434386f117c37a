package com.valdavio.littleant.elearning.moudle;

public class UserInfo {
}

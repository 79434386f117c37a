/*
 * Subclass of Users that adds no fields or methods of its own.
 */
package com.valdavio.littleant.modle;

public class LoginUser extends Users {
}

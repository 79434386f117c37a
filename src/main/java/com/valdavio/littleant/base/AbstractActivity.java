/*
 * Abstract layer over BaseActivity that adds no members of its own.
 */
package com.valdavio.littleant.base;

public abstract class AbstractActivity extends BaseActivity {
}

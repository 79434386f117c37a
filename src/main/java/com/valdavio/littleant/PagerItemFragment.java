package com.valdavio.littleant;

import com.valdavio.littleant.base.BaseFragment;

/**
 * PagerFragment 中的一页
 */
public abstract class PagerItemFragment extends BaseFragment {
}

package com.hello.octopus.base;

/**
 * Support fragment hosted by a BaseActivity; same shape as BaseV4Fragment (protected activity).
 */
public class BaseFragment extends BaseV4Fragment {
}

package com.tortenix.cr.ui.base;

/**
 * 无标题栏的界面基类: a screen whose layout has no common toolbar; mToolbar and tvTitle stay null.
 */
public abstract class NobarBaseActivity extends BaseActivity {
}

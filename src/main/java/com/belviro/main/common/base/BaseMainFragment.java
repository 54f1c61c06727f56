package com.belviro.main.common.base;

/**
 * @ClassName: BaseMainFragment
 * @Description: 基础配置Fragment类
 */
public abstract class BaseMainFragment extends BaseFragment {
}

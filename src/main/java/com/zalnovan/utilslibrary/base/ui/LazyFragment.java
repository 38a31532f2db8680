package com.zalnovan.utilslibrary.base.ui;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment的基类 (base of BaseToolbarFragment; subclasses load their data themselves).
 */
public abstract class LazyFragment extends Fragment {
}
